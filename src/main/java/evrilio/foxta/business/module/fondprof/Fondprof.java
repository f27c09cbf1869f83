package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.AbstractModule;

/**
 * The Fondprof class is the Fondprof module.
 */
public class Fondprof extends AbstractModule<FondprofVariant>
		implements XMLExportable<Fondprof, Fondprof.FondprofImporter> {

	/** The current instance of the Fondprof module */
	private static Fondprof module;

	static {
		// A module with one variant exists as soon as the class loads, so getModule never returns
		// null before setModule is called.
		createNewFondprof();
	}

	/**
	 * Creates a new Fondprof module and affects it to the field of this class.  
	 */
	public static Fondprof createNewFondprof() {
		return module = new Fondprof();
	}

	public static Fondprof getModule() {
		return module;
	}

	public static void setModule(Fondprof module) {
		Fondprof.module = module;
	}

	/**
	 * Creates the Fondprof module without any Variant. Used for recovery. 
	 * @param nothing is an unused parameter only useful to distinguish
	 * the constructors.
	 */
	private Fondprof(Object nothing) {
		// NOTE doesn't create a variant; used on recovery
	}

	/**
	 * Creates the Fondprof module with its first Variant. 
	 */
	private Fondprof() {
		addVariant(null);
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("pieu");
	}

	@Override
	public String getCurrentVariantedThing() {
		return Resource.getLabel("pieu_courant");
	}

	@Override
	public boolean isLicenseValidFor(VersionType licenseType) {
		return true;
	}

	@Override
	public String getName() {
		return "Fondprof";
	}

	@Override
	public String getAdditionalName() {
		return "";
	}

	@Override
	public String getModuleBigram() {
		return "FP";
	}

	@Override
	public String getCommand(VersionType licenseType) {
		if (licenseType == VersionType.EVALUATION) {
			return "fondprof_eval.exe";
		}
		return "fondprof_ldk.exe";
	}

	/**
	 * Creates a default variant to be added to the variant list.
	 */
	@Override
	public FondprofVariant createVariant() {
		return new FondprofVariant(this, generateNextSerial());
	}

	@Override
	public SmartElement exportToXML(String tag) {
		return exportToXMLImpl(tag);
	}

	/**
	 * An FondprofImporter gives an instance of Fondprof from Xml when restoring 
	 * the session 
	 */
	public static class FondprofImporter implements XMLImporter<Fondprof> {

		/**
		 * The importer reads the inputed Xml, adds the found variants, the id 
		 * of the current one and the next available serial to create its Fondprof
		 */
		@Override
		public Fondprof importFromXML(SmartElement smartElement,
				ReferenceContainer referenceContainer) throws ReferenceNotFoundException,
				Exception {
			// Registered before the variants are read, so variant importers can resolve these
			// references during their own import.
			referenceContainer.addReference("currentModule", "Fondprof");

			Fondprof fondprof = new Fondprof(null);
			referenceContainer.addReference("fondprof", fondprof);

			// check if the session stores its variants as children
			if (smartElement.childExists2("variante") || smartElement.childExists2("variant")) {
				// When both tags are present, only "variante" children are read.
				Sequence<SmartElement> usedVariants = smartElement.getChildren2(
						smartElement.childExists2("variante") ? // could be old (variante) or new (variant) tag
								"variante" : "variant");

				for (int i = 0; i < usedVariants.size(); i++) {
					fondprof.addVariant((FondprofVariant) XMLUtils.importFromXML(FondprofVariant.class,
							usedVariants.get(i), referenceContainer));
				}

				// sets the current variant index (could be old (varianteCourante) or new (currentVariantIndex) tag)
				int currentVariantIndex;
				if (smartElement.attributeExists2("varianteCourante"))
					currentVariantIndex = (Integer) smartElement.getAttributeValue2(
							XMLExportablePrototype.INTEGER, "varianteCourante");
				else
					currentVariantIndex = (Integer) smartElement.getAttributeValue2(
							XMLExportablePrototype.INTEGER, "currentVariantIndex");
				// The index is applied after all variants are added so that it refers to an
				// existing one.
				fondprof.setCurrentVariant(currentVariantIndex);

				// Defaults to the variant count when the attribute is absent, so new serials
				// follow the imported ones.
				fondprof.nextSerial = (Integer) smartElement.getAttributeValue2(
						XMLExportablePrototype.INTEGER, "nextSerial", fondprof.getVariantCount());
			} else {
				// the element itself is the single variant
				fondprof.addVariant((FondprofVariant) XMLUtils.importFromXML(FondprofVariant.class,
						smartElement, referenceContainer));
				fondprof.setCurrentVariant(0);
				// A single-variant file always restarts numbering at 1.
				fondprof.nextSerial = 1;
			}

			return fondprof;
		}
	}
}
