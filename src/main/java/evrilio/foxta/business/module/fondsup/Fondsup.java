/*
 * Keeps one Fondsup module in a static field that is built when the class loads and replaced by
 * createNewFondsup or setModule. The module owns a list of FondsupVariant objects, and
 * createVariant numbers each new one with generateNextSerial. It reports labels, bigram and
 * license rule, and picks the executable by version type. FondsupImporter rebuilds a module from
 * XML by importing each variant element, then restoring the current variant index and the next
 * serial.
 */
package evrilio.foxta.business.module.fondsup;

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

public class Fondsup extends
		AbstractModule<FondsupVariant> implements
		XMLExportable<Fondsup, Fondsup.FondsupImporter> {
	/**
	 * Shared instance read by getModule; each createNewFondsup or setModule call replaces it for
	 * every caller.
	 */
	private static Fondsup module;

	static { // do not allow empty Fondsup, so create at least one
		// Runs once at class load, so getModule has an instance before any explicit create or set.
		createNewFondsup();
	}

	public static Fondsup createNewFondsup() {
		Fondsup.module = new Fondsup();
		return Fondsup.module;
	}

	public static Fondsup getModule() {
		return Fondsup.module;
	}

	public static void setModule(Fondsup fondsup) {
		Fondsup.module = fondsup;
	}

	/**
	 * Does not call addVariant(null), so on import the variant list is filled only with variants
	 * read from XML.
	 */
	@SuppressWarnings("unused")
	private Fondsup(Object dummy) {
		// Constructeur a utiliser uniquement pour l'import de la module
	}

	private Fondsup() {
		addVariant(null);
	}
	
	@Override
	public String getVariantedThing(){
		return Resource.getLabel("fondation");
	}

	@Override
	public String getCurrentVariantedThing(){
		return Resource.getLabel("fondation_courante");	
	}

	@Override
	public FondsupVariant createVariant() {
		return new FondsupVariant(this, generateNextSerial());
	}

	@Override
	public boolean isLicenseValidFor(VersionType version) {
		// Any other version type, null included, gives false.
		return version == VersionType.COMPLETE
				|| version == VersionType.LT || version == VersionType.EVALUATION;
	}

	@Override
	public String getName() {
		return "Fondsup";
	}

	@Override
	public String getAdditionalName() {
		return "";
	}

	@Override
	public String getModuleBigram() {
		return "FS";
	}

	@Override
	public String getCommand(VersionType version) {
		// Only EVALUATION selects the evaluation executable; every other value, null included,
		// takes the second branch.
		if (version == VersionType.EVALUATION)
			return "fondsup_eval.exe";
		else
			return "fondsup_ldk.exe";
	}

	@Override
	public SmartElement exportToXML(String name) {
		return exportToXMLImpl(name);
	}
	
	public static class FondsupImporter implements
			XMLImporter<Fondsup> {
		@Override
		public Fondsup importFromXML(SmartElement element,
				ReferenceContainer refContainer)
				throws ReferenceNotFoundException, Exception {

			// Update current module
			refContainer.addReference("currentModule", "Fondsup");
			
			Fondsup fondsup = new Fondsup(null);

			// Registered before the variants are imported, so the module is already in
			// refContainer while they are read.
			refContainer.addReference("fondsup", fondsup);

			if(element.childExists2("variante") || element.childExists2("variant")) {
				// When both child names exist, only the "variante" children are read.
				Sequence<SmartElement> variants = element.getChildren2(element.childExists2("variante") ? "variante" : "variant");
				for(int i = 0; i < variants.size(); i++) {
					FondsupVariant variant = (FondsupVariant)XMLUtils.importFromXML(FondsupVariant.class, variants.get(i), refContainer);
					fondsup.addVariant(variant);
				}
				
				// si le nouveau nom (french) existe, c'est lui qu'on utilise, sinon, c'est l'ancien (english)
				fondsup.setCurrentVariant(element.attributeExists2("varianteCourante") ? 
						element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante") : 
							element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
				
				// Without a nextSerial attribute the variant count is used: three imported
				// variants give 3.
				fondsup.nextSerial = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", fondsup.getVariantCount());
			}
			else {
				// Older layout: the element itself is read as the only variant, made current at
				// index 0, with the next serial set to 1.
				FondsupVariant variant = (FondsupVariant)XMLUtils.importFromXML(FondsupVariant.class, element, refContainer);
				fondsup.addVariant(variant);
				fondsup.setCurrentVariant(0);
				fondsup.nextSerial = 1;
			}

			return fondsup;
		}
	}
}
