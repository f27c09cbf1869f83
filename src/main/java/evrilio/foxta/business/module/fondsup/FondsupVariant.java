/*
 * Holds every input of one shallow-foundation calculation case: the terrain and foundation, an
 * ordered list of loads, and the regulatory, slope, interface and seismic settings. Each setter
 * compares the new value with the stored one before assigning it and calls setAsModified only on a
 * difference; adding or removing a load always calls it. exportToXML writes every setting as an
 * attribute, and FondsupVariantImporter reads the same keys back with defaults equal to those of
 * the public constructor. getClone chains the two, and the panel preparator builds the three input
 * panels that edit this variant.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.StandardFoundation;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.FondsupLoadDataPanel;
import evrilio.foxta.gui.datapanel.FondsupParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondsupSoilDataPanel;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;

/**
 * One Fondsup calculation case: a shallow foundation on a terrain, its loads, the regulatory
 * framework with the data origin and soil behaviour it needs, the near slope and the EC8 seismic
 * check. Setters flag a modification only when the value changes.
 */
public class FondsupVariant extends AbstractModifiable
	implements Variant<FondsupVariant>, SynchronizableTerrainable, XMLExportable<FondsupVariant, FondsupVariant.FondsupVariantImporter> {

	/**
	 * Enclosing module; it also supplies the serial of a clone and the fallback serial on import.
	 */
	private final Fondsup fondsup;
	/**
	 * Fixed at construction: the public constructor takes it as given, the importer reads the
	 * "serial" attribute and getClone overwrites that attribute with the module's next serial
	 * before importing.
	 */
	private final int serial;
	/**
	 * Also returned by getIdentifier, so renaming the calculation changes the variant's
	 * identifier.
	 */
	private String calculationTitle;
	private final Terrain terrain;
	private final Foundation foundation;
	/**
	 * Exported as one "chargement" child per load in iteration order, and the importer appends
	 * them back in document order, so indexes used by getChargement survive a save and reload.
	 */
	private final List2<Load> chargements;
	private RegulatoryFramework regulatoryFramework;
	private DimensioningDataOrigin dimensioningDataOrigin;
	private TraitementDonnees traitementDonnees;
	private double pasCalcul;
	private boolean nearSlope;
	private double slopeDistance;
	private double slopeAngle;
	private double alpha;
	private EC7PressiometricalSoilCategory pressiometricalSoilCategory;
	private EC7BehaviorType behaviorType;
	private double cohesion;
	private double frictionAngle;
	private double netVolumicWeight;
	private InterfaceType interfaceType;
	private double interfaceContactAngle;
	private double interfaceCohesion;
	private double foundationWeight;
	private double loadLevel;
	private boolean ec85Check;
	private double seismicAcceleration;
	private SeismicBehavior seismicBehavior;
	private double seismicFrictionAngle;
	private double seismicShearingStiffness;
	private double totalVolumicWeight;
	private double seismicModelFactor;
	private boolean databaseSynchronized;

	/**
	 * Built in the private constructor from this variant, before the public constructor or the
	 * importer has filled the settings fields.
	 */
	private final FondsupSoilTableModel terrainTableModel;
	private final FondsupResultManager resultManager;
	private final FondsupInteractionDiagramManager interactionDiagramManager;

	/**
	 * New variant: EC7 from pressuremeter data processed by layers with a 0.5 step, consistent
	 * soil, rubbing interface, one blank load, no slope and no seismic check.
	 */
	public FondsupVariant(Fondsup fondsup, int serial) {
		// Delegates with a null foundation, so a StandardFoundation is built on the new terrain;
		// the private constructor also creates the empty load list that the last line appends to.
		this(fondsup, serial, new StandardTerrain(), null);
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.regulatoryFramework = RegulatoryFramework.EC7;
		this.dimensioningDataOrigin = DimensioningDataOrigin.PRESSUREMETER;
		this.traitementDonnees = TraitementDonnees.PAR_COUCHES;
		this.pasCalcul = 0.5;
		this.alpha = 0.5;
		this.pressiometricalSoilCategory = EC7PressiometricalSoilCategory.ARGILES_LIMONS;
		this.behaviorType = EC7BehaviorType.CONSISTENT_BEHAVIOR;
		this.interfaceType = InterfaceType.RUBBING;
		this.seismicBehavior = SeismicBehavior.CONSISTENT_BEHAVIOR;
		this.seismicModelFactor = 1.0;
		// One blank load: all five forces and moments at 0.0, coefP0 at 1.0 and no combination, in
		// the argument order of addChargement.
		this.chargements.add(new Load(0.0, 0.0, 0.0, 0.0, 0.0, 1.0, null));
	}

	/**
	 * Importer constructor (with the imported foundation) and base of the public one (foundation
	 * null: a new standard foundation on the terrain); the importer fills the other fields.
	 */
	private FondsupVariant(Fondsup fondsup, int serial, Terrain terrain, Foundation foundation) {
		this.fondsup = fondsup;
		this.serial = serial;
		this.terrain = terrain;
		// The importer always passes a non-null foundation, so only the public constructor reaches
		// the StandardFoundation branch.
		this.foundation = foundation != null ? foundation : new StandardFoundation(terrain);
		this.chargements = new SmartList<>();

		// These three objects are created once per variant and kept for its whole life; the
		// getters below return the same instances.
		this.terrainTableModel = new FondsupSoilTableModel(this);
		this.resultManager = new FondsupResultManager(this);
		this.interactionDiagramManager = new FondsupInteractionDiagramManager(this);
	}

	public int getSerial() {
		return serial;
	}

	public String getIdentifier() {
		return calculationTitle;
	}

	public Fondsup getEnclosingModule() {
		return fondsup;
	}

	public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
		// Each call returns a new preparator; it reads the variant back from the panel it is
		// given, not from this instance.
		return new InputPanel.VariantPanelPreparator() {
			public void prepare(InputPanel.VariantPanel variantPanel) {
				FondsupVariant variant = (FondsupVariant) variantPanel.getVariant();
				// Created first and kept in a local because the load panel receives it, which also
				// fixes the tab order as parameters, layers, loads.
				FondsupParametersDataPanel parametersPanel = new FondsupParametersDataPanel(variant);
				variantPanel.addDataPanel(parametersPanel, Resource.getLabel("panel_data_parametres_titre"));
				variantPanel.addDataPanel(new FondsupSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
				variantPanel.addDataPanel(new FondsupLoadDataPanel(variant, parametersPanel), Resource.getLabel("panel_data_chargements"));
			}
		};
	}

	public boolean isCalculationBlockedMode() {
		return false;
	}

	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}

	public FondsupResultManager getResultManager() {
		return resultManager;
	}

	public FondsupInteractionDiagramManager getInteractionDiagramManager() {
		return interactionDiagramManager;
	}

	public DirectTableModel getTerrainTableModel() {
		return terrainTableModel;
	}

	public boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}

	public void setDatabaseSynchronized(boolean databaseSynchronized) {
		// The comparison must come before the assignment: once the field is overwritten, old and
		// new values would always be equal and no change would ever be flagged.
		if (this.databaseSynchronized != databaseSynchronized)
			setAsModified(this);
		this.databaseSynchronized = databaseSynchronized;
	}

	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		return new NullAdditionalDatabaseSpecialAction();
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	public void setCalculationTitle(String calculationTitle) {
		// Compared with equals on the stored title, so passing null counts as a change and flags
		// the variant.
		if (!this.calculationTitle.equals(calculationTitle))
			setAsModified(this);
		this.calculationTitle = calculationTitle;
	}

	public Terrain getTerrain() {
		return terrain;
	}

	public Foundation getFoundation() {
		return foundation;
	}

	public int getNbChargements() {
		return chargements.size();
	}

	public Load getChargement(int index) {
		return chargements.get(index);
	}

	/**
	 * Appends a new load with the given values.
	 */
	public void addChargement(double vd, double hbd, double hld, double mbd, double mld, double coefP0, Combination combination) {
		// The new load goes at the end, so its index is the previous getNbChargements().
		chargements.add(new Load(vd, hbd, hld, mbd, mld, coefP0, combination));
		// Flagged unconditionally, unlike the setters, since adding a load always changes the
		// list.
		setAsModified(this);
	}

	public void removeChargementAt(int index) {
		chargements.remove(index);
		setAsModified(this);
	}

	public RegulatoryFramework getRegulatoryFramework() {
		return regulatoryFramework;
	}

	public void setRegulatoryFramework(RegulatoryFramework regulatoryFramework) {
		if (this.regulatoryFramework != regulatoryFramework)
			setAsModified(this);
		this.regulatoryFramework = regulatoryFramework;
	}

	public DimensioningDataOrigin getDimensioningDataOrigin() {
		return dimensioningDataOrigin;
	}

	public void setDimensioningDataOrigin(DimensioningDataOrigin dimensioningDataOrigin) {
		if (this.dimensioningDataOrigin != dimensioningDataOrigin)
			setAsModified(this);
		this.dimensioningDataOrigin = dimensioningDataOrigin;
	}

	public TraitementDonnees getTraitementDonnees() {
		return traitementDonnees;
	}

	public void setTraitementDonnees(TraitementDonnees traitementDonnees) {
		if (this.traitementDonnees != traitementDonnees)
			setAsModified(this);
		this.traitementDonnees = traitementDonnees;
	}

	public double getPasCalcul() {
		return pasCalcul;
	}

	public void setPasCalcul(double pasCalcul) {
		// Doubles are compared with !=, so 0.0 and -0.0 count as equal and no change is flagged,
		// while storing NaN over NaN flags a change each time.
		if (this.pasCalcul != pasCalcul)
			setAsModified(this);
		this.pasCalcul = pasCalcul;
	}

	public boolean isNearSlope() {
		return nearSlope;
	}

	public void setNearSlope(boolean nearSlope) {
		if (this.nearSlope != nearSlope)
			setAsModified(this);
		this.nearSlope = nearSlope;
	}

	public double getSlopeDistance() {
		return slopeDistance;
	}

	public void setSlopeDistance(double slopeDistance) {
		if (this.slopeDistance != slopeDistance)
			setAsModified(this);
		this.slopeDistance = slopeDistance;
	}

	public double getSlopeAngle() {
		return slopeAngle;
	}

	public void setSlopeAngle(double slopeAngle) {
		if (this.slopeAngle != slopeAngle)
			setAsModified(this);
		this.slopeAngle = slopeAngle;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		if (this.alpha != alpha)
			setAsModified(this);
		this.alpha = alpha;
	}

	public EC7PressiometricalSoilCategory getPressiometricalSoilCategory() {
		return pressiometricalSoilCategory;
	}

	public void setPressiometricalSoilCategory(EC7PressiometricalSoilCategory pressiometricalSoilCategory) {
		if (this.pressiometricalSoilCategory != pressiometricalSoilCategory)
			setAsModified(this);
		this.pressiometricalSoilCategory = pressiometricalSoilCategory;
	}

	public EC7BehaviorType getBehaviorType() {
		return behaviorType;
	}

	public void setBehaviorType(EC7BehaviorType behaviorType) {
		if (this.behaviorType != behaviorType)
			setAsModified(this);
		this.behaviorType = behaviorType;
	}

	public double getCohesion() {
		return cohesion;
	}

	public void setCohesion(double cohesion) {
		if (this.cohesion != cohesion)
			setAsModified(this);
		this.cohesion = cohesion;
	}

	public double getFrictionAngle() {
		return frictionAngle;
	}

	public void setFrictionAngle(double frictionAngle) {
		if (this.frictionAngle != frictionAngle)
			setAsModified(this);
		this.frictionAngle = frictionAngle;
	}

	public double getNetVolumicWeight() {
		return netVolumicWeight;
	}

	public void setNetVolumicWeight(double netVolumicWeight) {
		if (this.netVolumicWeight != netVolumicWeight)
			setAsModified(this);
		this.netVolumicWeight = netVolumicWeight;
	}

	public InterfaceType getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(InterfaceType interfaceType) {
		if (this.interfaceType != interfaceType)
			setAsModified(this);
		this.interfaceType = interfaceType;
	}

	public double getInterfaceContactAngle() {
		return interfaceContactAngle;
	}

	public void setInterfaceContactAngle(double interfaceContactAngle) {
		if (this.interfaceContactAngle != interfaceContactAngle)
			setAsModified(this);
		this.interfaceContactAngle = interfaceContactAngle;
	}

	public double getInterfaceCohesion() {
		return interfaceCohesion;
	}

	public void setInterfaceCohesion(double interfaceCohesion) {
		if (this.interfaceCohesion != interfaceCohesion)
			setAsModified(this);
		this.interfaceCohesion = interfaceCohesion;
	}

	public double getFoundationWeight() {
		return foundationWeight;
	}

	public void setFoundationWeight(double foundationWeight) {
		if (this.foundationWeight != foundationWeight)
			setAsModified(this);
		this.foundationWeight = foundationWeight;
	}

	public double getLoadLevel() {
		return loadLevel;
	}

	public void setLoadLevel(double loadLevel) {
		if (this.loadLevel != loadLevel)
			setAsModified(this);
		this.loadLevel = loadLevel;
	}

	/**
	 * @return true when the EC8 seismic check is asked
	 */
	public boolean getEC85Check() {
		return ec85Check;
	}

	public void setEC85Check(boolean ec85Check) {
		if (this.ec85Check != ec85Check)
			setAsModified(this);
		this.ec85Check = ec85Check;
	}

	public double getSeismicAcceleration() {
		return seismicAcceleration;
	}

	public void setSeismicAcceleration(double seismicAcceleration) {
		if (this.seismicAcceleration != seismicAcceleration)
			setAsModified(this);
		this.seismicAcceleration = seismicAcceleration;
	}

	public SeismicBehavior getSeismicBehavior() {
		return seismicBehavior;
	}

	public void setSeismicBehavior(SeismicBehavior seismicBehavior) {
		if (this.seismicBehavior != seismicBehavior)
			setAsModified(this);
		this.seismicBehavior = seismicBehavior;
	}

	public double getSeismicFrictionAngle() {
		return seismicFrictionAngle;
	}

	public void setSeismicFrictionAngle(double seismicFrictionAngle) {
		if (this.seismicFrictionAngle != seismicFrictionAngle)
			setAsModified(this);
		this.seismicFrictionAngle = seismicFrictionAngle;
	}

	public double getSeismicShearingStiffness() {
		return seismicShearingStiffness;
	}

	public void setSeismicShearingStiffness(double seismicShearingStiffness) {
		if (this.seismicShearingStiffness != seismicShearingStiffness)
			setAsModified(this);
		this.seismicShearingStiffness = seismicShearingStiffness;
	}

	public double getTotalVolumicWeight() {
		return totalVolumicWeight;
	}

	public void setTotalVolumicWeight(double totalVolumicWeight) {
		if (this.totalVolumicWeight != totalVolumicWeight)
			setAsModified(this);
		this.totalVolumicWeight = totalVolumicWeight;
	}

	public double getSeismicModelFactor() {
		return seismicModelFactor;
	}

	public void setSeismicModelFactor(double seismicModelFactor) {
		if (this.seismicModelFactor != seismicModelFactor)
			setAsModified(this);
		this.seismicModelFactor = seismicModelFactor;
	}

	public SmartElement exportToXML(String name) {
		SmartElement element = new DefaultSmartElement(name);
		// Written first so getClone can overwrite it with a fresh serial before importing.
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle);
		element.addContent2(terrain, "terrain");
		element.addContent2(foundation, "foundation");
		// Each load becomes its own "chargement" child; the importer reads them back with
		// getChildren2 under the same name.
		for (Load load : chargements)
			element.addContent2(load, "chargement");
		// Every attribute name here must match the key in FondsupVariantImporter, otherwise the
		// import silently falls back to the default for that field.
		element.setAttribute2("regulatoryFramework", regulatoryFramework);
		element.setAttribute2("dimensioningDataOrigin", dimensioningDataOrigin);
		element.setAttribute2("traitementDonnees", traitementDonnees);
		element.setAttribute2("pasCalcul", pasCalcul);
		element.setAttribute2("nearSlope", nearSlope);
		element.setAttribute2("slopeDistance", slopeDistance);
		element.setAttribute2("slopeAngle", slopeAngle);
		element.setAttribute2("alpha", alpha);
		element.setAttribute2("pressiometricalSoilCategory", pressiometricalSoilCategory);
		element.setAttribute2("behaviorType", behaviorType);
		element.setAttribute2("cohesion", cohesion);
		element.setAttribute2("frictionAngle", frictionAngle);
		element.setAttribute2("netVolumicWeight", netVolumicWeight);
		element.setAttribute2("interfaceType", interfaceType);
		element.setAttribute2("interfaceContactAngle", interfaceContactAngle);
		element.setAttribute2("interfaceCohesion", interfaceCohesion);
		element.setAttribute2("foundationWeight", foundationWeight);
		element.setAttribute2("loadLevel", loadLevel);
		element.setAttribute2("ec85Check", ec85Check);
		element.setAttribute2("seismicAcceleration", seismicAcceleration);
		element.setAttribute2("seismicBehavior", seismicBehavior);
		element.setAttribute2("seismicFrictionAngle", seismicFrictionAngle);
		element.setAttribute2("seismicShearingStiffness", seismicShearingStiffness);
		element.setAttribute2("totalVolumicWeight", totalVolumicWeight);
		element.setAttribute2("seismicModelFactor", seismicModelFactor);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		return element;
	}

	/**
	 * Copy through an XML round trip with a new serial; null, after logging, if the import fails.
	 */
	public FondsupVariant getClone() {
		// A fresh container holding only the module: the importer looks up "fondsup" in it, and
		// adds "terrain" and "variante" itself during the import.
		final ReferenceContainer rc = new DefaultReferenceContainer();
		rc.addReference("fondsup", fondsup);
		final SmartElement element = exportToXML("clone");
		// Overwrites the exported serial so the copy gets the module's next one instead of this
		// variant's.
		element.setAttribute2("serial", fondsup.generateNextSerial());
		try {
			// The terrain, foundation and loads of the copy come from the exported elements
			// through the same importer used for files.
			return new FondsupVariantImporter().importFromXML(element, rc);
		} catch (Exception ex) {
			// Any exception thrown by the import, checked or not, is logged against the main frame
			// and the caller receives null instead of a copy.
			Common.getLogger().error(ex, MainFrame.getMainFrame());
			return null;
		}
	}

	public static class FondsupVariantImporter implements XMLImporter<FondsupVariant> {
		public FondsupVariant importFromXML(SmartElement element, ReferenceContainer rc) throws ReferenceNotFoundException, Exception {
			// Older files have no "type" on the terrain or the foundation: standard ones are read.
			final String terrainType = element.getChild2("terrain").getAttributeValue2("type", StandardTerrain.class.getSimpleName());
			// The type string selects the Terrain implementation to read the element with; a type
			// it cannot resolve yields null.
			final Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(terrainType, element.getChild2("terrain"), rc);
			// An unreadable terrain stops the import with a warning and a null result, before any
			// foundation or variant is built.
			if (terrain == null) {
				Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
				return null;
			}
			// the foundation importer reads its terrain from the container
			rc.addReference("terrain", terrain);
			// without a foundation element, a new standard foundation is used
			final String foundationType = element.childExists2("foundation") ? element.getChild2("foundation").getAttributeValue2("type", StandardFoundation.class.getSimpleName()) : null;
			// The null check that follows can only fail on the imported branch, because the
			// StandardFoundation branch always yields an object.
			final Foundation foundation = foundationType == null ? new StandardFoundation(terrain)
					: AutomaticXMLImporter.instance(Foundation.class).importFromXML(foundationType, element.getChild2("foundation"), rc);
			if (foundation == null) {
				Common.getLogger().warn("Unknown type of foundation found (" + foundationType + ")");
				return null;
			}
			// Must already be in the container: both file loading and getClone are expected to
			// register the module under "fondsup" before calling.
			final Fondsup fondsup = rc.getReference("fondsup", Fondsup.class);
			// Without a "serial" attribute, the module's current variant count is used as the
			// serial.
			final FondsupVariant var = new FondsupVariant(fondsup,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", fondsup.getVariantCount()), terrain, foundation);
			// Registered before the loads are read, so the variant is already in the container
			// that each load import receives.
			rc.addReference("variante", var);
			// Fields are assigned directly instead of through the setters, so importing never
			// calls setAsModified.
			var.calculationTitle = element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			// A file with no "chargement" children yields an empty load list, whereas a variant
			// from the public constructor starts with one blank load.
			for (SmartElement load : element.getChildren2("chargement"))
				var.chargements.add(XMLUtils.importFromXML(Load.class, load, rc));
			// These enum and number defaults match the public constructor, so a missing attribute
			// gives the same value a new variant would have, for example a 0.5 step and alpha.
			var.regulatoryFramework = element.getAttributeValue2(RegulatoryFramework.class, "regulatoryFramework", RegulatoryFramework.EC7);
			var.dimensioningDataOrigin = element.getAttributeValue2(DimensioningDataOrigin.class, "dimensioningDataOrigin", DimensioningDataOrigin.PRESSUREMETER);
			var.traitementDonnees = element.getAttributeValue2(TraitementDonnees.class, "traitementDonnees", TraitementDonnees.PAR_COUCHES);
			var.pasCalcul = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pasCalcul", 0.5);
			var.nearSlope = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "nearSlope", false);
			var.slopeDistance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "slopeDistance", 0.0);
			var.slopeAngle = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "slopeAngle", 0.0);
			var.alpha = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.5);
			var.pressiometricalSoilCategory = element.getAttributeValue2(EC7PressiometricalSoilCategory.class, "pressiometricalSoilCategory", EC7PressiometricalSoilCategory.ARGILES_LIMONS);
			var.behaviorType = element.getAttributeValue2(EC7BehaviorType.class, "behaviorType", EC7BehaviorType.CONSISTENT_BEHAVIOR);
			var.cohesion = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cohesion", 0.0);
			var.frictionAngle = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "frictionAngle", 0.0);
			var.netVolumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "netVolumicWeight", 0.0);
			var.interfaceType = element.getAttributeValue2(InterfaceType.class, "interfaceType", InterfaceType.RUBBING);
			var.interfaceContactAngle = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "interfaceContactAngle", 0.0);
			var.interfaceCohesion = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "interfaceCohesion", 0.0);
			var.foundationWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "foundationWeight", 0.0);
			var.loadLevel = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "loadLevel", 0.0);
			var.ec85Check = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "ec85Check", false);
			var.seismicAcceleration = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seismicAcceleration", 0.0);
			var.seismicBehavior = element.getAttributeValue2(SeismicBehavior.class, "seismicBehavior", SeismicBehavior.CONSISTENT_BEHAVIOR);
			var.seismicFrictionAngle = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seismicFrictionAngle", 0.0);
			var.seismicShearingStiffness = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seismicShearingStiffness", 0.0);
			var.totalVolumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "totalVolumicWeight", 0.0);
			// Defaults to 1.0, the same model factor the public constructor sets, unlike the other
			// seismic numbers which default to 0.0.
			var.seismicModelFactor = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seismicModelFactor", 1.0);
			// Defaults to false, which is also the field's value in a variant from the public
			// constructor.
			var.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
			return var;
		}
	}
}
