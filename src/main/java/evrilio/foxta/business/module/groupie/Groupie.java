/*
 * Keeps one shared module instance in a static field, built with a default variant when the class
 * loads and replaceable through createNewGroupie or setModule. The display name and executable
 * depend on the version type and on the current variant's plus mode. Import builds an empty
 * instance and registers it in the reference container before reading variants. It accepts either
 * a single-variant element or a list of variant children.
 */
package evrilio.foxta.business.module.groupie;

import java.awt.Color;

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

public class Groupie extends AbstractModule<GroupieVariant> implements
		XMLExportable<Groupie, Groupie.GroupieImporter> {

	/**
	 * Shared instance returned by getModule; each createNewGroupie call replaces it, and setModule
	 * stores whatever it is given, including null.
	 */
	private static Groupie module;

	public static final Color[] FAMILY_COLORS = new Color[] {
		new Color(120, 0, 0),
		new Color(0, 120, 60),
		new Color(120, 60, 0),
		new Color(0, 120, 120),
		new Color(120, 0, 120),
		new Color(120, 120, 0),
		new Color(0, 60, 120),
		new Color(120, 0, 60),
		new Color(60, 120, 0),
		new Color(0, 0, 120),
		new Color(0, 120, 0),
		new Color(60, 0, 120),
	};

	private static final long CYCLE_DELAY = 0x75;

	/**
	 * The parameter only selects this overload, which starts with no variant; the importer adds
	 * the variants itself.
	 */
	private Groupie(final Object forImport) {

		// Rien à faire
	}

	private Groupie() {

		// Une variante par défaut
		this.addVariant(null);
	}

	public static Groupie createNewGroupie() {

		Groupie.module = new Groupie();
		return Groupie.module;
	}

	public static Groupie getModule() {

		return Groupie.module;
	}

	public static void setModule(final Groupie module) {

		Groupie.module = module;
	}

	static {

		// Static initializers run in textual order, so every field above is set before this first
		// instance is built, and getModule returns it from class load on.
		Groupie.createNewGroupie();
	}

	@Override
	public String getVariantedThing() {

		return Resource.getLabel("semelle");
	}

	@Override
	public String getCurrentVariantedThing() {

		return Resource.getLabel("semelle_courante");
	}

	@Override
	public GroupieVariant createVariant() {

		// Each new variant takes the module's next serial, which the importer restores through
		// nextSerial.
		return new GroupieVariant(this, this.generateNextSerial());
	}

	@Override
	public boolean isLicenseValidFor(final VersionType versionType) {

		return (versionType == VersionType.COMPLETE) ||
			(versionType == VersionType.PILES) ||
			(versionType == VersionType.EVALUATION);
	}

	@Override
	public String getName() {

		if (this.getCurrentVariant().isPlusMode()) {
			return "Groupie+";
		}
		return "Groupie";
	}

	@Override
	public String getAdditionalName() {

		return "";
	}

	@Override
	public String getModuleBigram() {

		return "GP";
	}

	@Override
	public String getCommand(final VersionType versionType) {

		// Four executables: the version type picks eval or ldk, and the plus mode picks the
		// prefix. For example, EVALUATION in plus mode gives groupieplus_eval.exe, while any other
		// type, even one isLicenseValidFor refuses, gives an ldk name.
		if (versionType == VersionType.EVALUATION) {
			if (!this.getCurrentVariant().isPlusMode()) {
				return "groupie_eval.exe";
			} else {
				return "groupieplus_eval.exe";
			}
		} else {
			if (!this.getCurrentVariant().isPlusMode()) {
				return "groupie_ldk.exe";
			} else {
				return "groupieplus_ldk.exe";
			}
		}
	}

	@Override
	public SmartElement exportToXML(final String label) {

		return this.exportToXMLImpl(label);
	}

	public static class GroupieImporter implements XMLImporter<Groupie> {

		@Override
		public Groupie importFromXML(final SmartElement element, final ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception {

			refContainer.addReference("currentModule", "Groupie");
			final Groupie groupie = new Groupie(null);
			refContainer.addReference("groupie", groupie);

			// Old layout: there is no variant child under either name, so the element itself is
			// imported as the single variant, made current at index 0, with next serial 1.
			if (!element.childExists2("variante") && !element.childExists2("variant")) {
				// Ancien format : une seule variante
				groupie.addVariant(XMLUtils.importFromXML(GroupieVariant.class, element, refContainer));
				groupie.setCurrentVariant(0);
				groupie.nextSerial = 1;
			} else {
				// When both child names exist, only the variante children are read.
				final Sequence children = element.getChildren2(element.childExists2("variante") ? "variante" : "variant");
				for (int i = 0; i < children.size(); i++) {
					groupie.addVariant(XMLUtils.importFromXML(GroupieVariant.class,
						(SmartElement) children.get(i), refContainer));
				}
				// The varianteCourante attribute wins over currentVariantIndex when both are
				// present.
				groupie.setCurrentVariant(element.attributeExists2("varianteCourante")
					? ((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante")).intValue()
					: ((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex")).intValue());
				// Without a nextSerial attribute the variant count is used; for example, three
				// imported variants give 3.
				groupie.nextSerial = (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial",
					Integer.valueOf(groupie.getVariantCount()));
			}
			return groupie;
		}
	}
}
