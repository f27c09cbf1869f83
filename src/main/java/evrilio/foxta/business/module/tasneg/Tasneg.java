/*
 * Keeps one Tasneg module in a static field, created when the class loads, and builds variants
 * numbered from the module's serial counter. The nested importer reads a saved module in either of
 * two layouts. It registers the new module as the "tasneg" reference before any variant is
 * imported, so each variant can reach its enclosing module and the module's variant count.
 */
package evrilio.foxta.business.module.tasneg;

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

public class Tasneg extends AbstractModule<TasnegVariant>
	implements XMLExportable<Tasneg, Tasneg.TasnegImporter> {

	static {
		createNewTasneg();
	}

	private static Tasneg module;

	public static Tasneg createNewTasneg() {
		setModule(new Tasneg());
		return getModule();
	}

	public static Tasneg getModule() {
		return module;
	}

	public static void setModule(Tasneg aModule) {
		module = aModule;
	}

	/**
	 * The importer uses this constructor instead of the no-argument one so that addVariant is
	 * skipped and the variant list is filled only from the XML.
	 */
	private Tasneg(Object dummy) {
	}

	private Tasneg() {
		addVariant(null);
	}

	public String getVariantedThing() {
		return Resource.getLabel("pieux");
	}

	public String getCurrentVariantedThing() {
		return Resource.getLabel("pieux_courants");
	}

	public TasnegVariant createVariant() {
		return new TasnegVariant(this, generateNextSerial());
	}

	public boolean isLicenseValidFor(VersionType type) {
		return false;
	}

	public String getName() {
		return "Tasneg";
	}

	public String getAdditionalName() {
		return "";
	}

	public String getModuleBigram() {
		return "TN";
	}

	public String getCommand(VersionType versionType) {
		return (versionType == VersionType.EVALUATION) ? "tasneg_eval.exe": "tasneg_ldk.exe";
	}

	public SmartElement exportToXML(String name) {
		return exportToXMLImpl(name);
	}

	public static class TasnegImporter implements XMLImporter<Tasneg> {
		public Tasneg importFromXML(SmartElement parentElement, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			referenceContainer.addReference("currentModule", "Tasneg");
			Tasneg result = new Tasneg(null);
			referenceContainer.addReference("tasneg", result);

			// When neither child tag is present the file uses the old layout. There the parent
			// element itself holds one variant's data, which becomes variant 0, and the next
			// serial is set to 1.
			if (!parentElement.childExists2("variante") && !parentElement.childExists2("variant")) {
				// Old format
				result.addVariant(XMLUtils.importFromXML(TasnegVariant.class, parentElement, referenceContainer));
				result.setCurrentVariant(0);
				result.nextSerial = 1;
			} else {
				// If both tag names exist, "variante" wins. The current index comes from
				// "varianteCourante" when that attribute is present, otherwise from
				// "currentVariantIndex".
				Sequence elements = parentElement.getChildren2(parentElement.childExists2("variante") ? "variante" : "variant");
				for (int i = 0 ; i < elements.size() ; i++) {
					result.addVariant(XMLUtils.importFromXML(TasnegVariant.class, (SmartElement) elements.get(i), referenceContainer));
				}
				result.setCurrentVariant(parentElement.attributeExists2("varianteCourante") ? ((Integer) parentElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante")).intValue() : ((Integer) parentElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex")).intValue());
				// Without a nextSerial attribute the number of imported variants is used; for
				// example, three variants give a next serial of 3.
				result.nextSerial = ((Integer) parentElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", Integer.valueOf(result.getVariantCount()))).intValue();
			}

			return result;
		}
	}
}
