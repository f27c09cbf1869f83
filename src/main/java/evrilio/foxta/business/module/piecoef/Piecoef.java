/*
 * Describes the Piecoef+ module: labels, licensing, the executable to run for each version type,
 * variant creation, and XML import and export. One instance is held statically; it is created when
 * the class loads and can be replaced through createNewPiecoef or setModule. A new module starts
 * by calling addVariant(null). The importer instead uses the marker constructor, so only the
 * variants read from XML are added.
 */
package evrilio.foxta.business.module.piecoef;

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
import evrilio.foxta.business.module.Variant;

public class Piecoef extends AbstractModule<PiecoefVariant> implements XMLExportable<Piecoef, Piecoef.PiecoefImporter> {
	/**
	 * The shared current module; getModule returns whichever instance was last created or set.
	 */
	private static Piecoef module;
	
	static { 
		createNewPiecoef();
	}
	
	public static Piecoef createNewPiecoef() {
		module = new Piecoef();
		return module;
	}
	
	public static Piecoef getModule() {
		return module;
	}
	
	public static void setModule(Piecoef newModule) {
		module = newModule;
	}

	
	/**
	 * The argument is ignored; this distinct signature only skips the initial addVariant call made
	 * by the no-argument constructor.
	 */
	private Piecoef(Object marker) {}
	
	private Piecoef() {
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
	public boolean isLicenseValidFor(VersionType type) {
		return (type == VersionType.COMPLETE || type == VersionType.PILES || type == VersionType.EVALUATION);
	}

	@Override
	public String getName() {
		return "Piecoef+";
	}

	@Override
	public String getAdditionalName() {
		return "";
	}

	@Override
	public String getModuleBigram() {
		return "PC";
	}

	@Override
	public String getCommand(VersionType type) {
		// Only EVALUATION selects the evaluation executable; every other version type gets the
		// other one.
		if (type == VersionType.EVALUATION) {
			return "piecoefplus_eval.exe";
		} else {
			return "piecoefplus_ldk.exe";
		}
	}
	
	@Override
	public PiecoefVariant createVariant() {
		return new PiecoefVariant(this, generateNextSerial());
	}
	
	
	@Override
	public SmartElement exportToXML(String xmlTagName) {
		return exportToXMLImpl(xmlTagName);
	}
	
	public static class PiecoefImporter implements XMLImporter<Piecoef> {
		@Override
		public Piecoef importFromXML(SmartElement element, ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception {
			// These references are registered before any variant is imported, so variant importers
			// can look them up in the container.
			refContainer.addReference("currentModule", "Piecoef+");
			
			Piecoef piecoef = new Piecoef(null);
			refContainer.addReference("piecoef", piecoef);
			
			// Accepts both child tag spellings, preferring "variante" when such a child exists.
			Sequence children = element.getChildren2(element.childExists2("variante") ? "variante" : "variant");
			for (int i = 0; i < children.size(); i++) {
				piecoef.addVariant(XMLUtils.importFromXML(PiecoefVariant.class, (SmartElement)children.get(i), refContainer));
			}
			
			// The current variant index comes from "varianteCourante" if that attribute exists,
			// otherwise from "currentVariantIndex".
			piecoef.setCurrentVariant(element.attributeExists2("varianteCourante") ? (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante") : (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
			// With no "nextSerial" attribute, the serial counter resumes at the variant count; for
			// example, 3 imported variants give 3.
			piecoef.nextSerial = (Integer)element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", piecoef.getVariantCount());
			
			return piecoef;
		}
		
	}
}
