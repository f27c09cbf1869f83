/*
 * Holds the full input state of one Tasseldo calculation variant as named properties, and moves
 * that state to and from XML. The public constructor builds a variant with a default terrain,
 * calculation point group and groundwater. The nested importer reads those three parts first,
 * hands them to the private constructor, and then fills every other property from attributes and
 * child elements. Nearly every editable property carries a listener that calls setAsModified on
 * the variant, so an edit anywhere marks the whole variant as modified. Cloning exports the
 * variant to XML, gives the copy the module's next serial and imports it back through the same
 * importer. Derived values, such as sublayer cotations, the largest load density and the
 * discretization info for a shape, are computed on demand from the current properties.
 */
package evrilio.foxta.business.module.tasseldo;

import java.util.AbstractMap;
import java.util.Map;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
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
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardCalculationPointGroup;
import evrilio.foxta.business.foxtaobject.StandardGroundwater;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.datapanel.TasseldoCalculationPointDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoConsolidationDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoEntityLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilBehaviorDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.property.BooleanProperty;
import evrilio.property.DefaultBooleanProperty;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.DefaultListProperty;
import evrilio.property.DefaultObjectAffectationProperty;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalBooleanProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalIntegerProperty;
import evrilio.property.InternalListProperty;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.ListProperty;
import evrilio.property.ObjectProperty;
import evrilio.property.ReadOnlyIntegerProperty;
import evrilio.property.ReadOnlyListProperty;
import evrilio.property.ReadOnlyObjectProperty;
import evrilio.property.StringProperty;
import evrilio.property.SwitchableListProperty;

/**
 * One calculation variant of a Tasseldo module. It acts as a Variant for the GUI and calculation,
 * as a terrain holder kept in step with the database, as an XML-exportable object with its own
 * importer, and as a container of entities and surveys. State lives in property objects rather
 * than plain fields, so panels can bind to them and listeners can react to edits.
 */
public class TasseldoVariant extends AbstractModifiable
		implements Variant<TasseldoVariant>, SynchronizableTerrainable, XMLExportable<TasseldoVariant, TasseldoVariant.TasseldoVariantImporter>,
		EntityContainer, SurveyContainer {

	/**
	 * Owning module. It is exposed only read-only, and getClone asks it for the next serial when a
	 * copy is made.
	 */
	private final InternalObjectProperty<Tasseldo> tasseldo;
	/**
	 * Serial number of the variant inside its module. The importer defaults it to the module's
	 * variant count when the attribute is absent.
	 */
	private final InternalIntegerProperty serial;
	/**
	 * User-visible title of the calculation. getIdentifier returns this value, so it also serves
	 * as the variant's identifier.
	 */
	private final InternalStringProperty calculationTitle;
	/**
	 * Soil terrain. getSubdivisionCotations reads its layers, and the importer inspects it to
	 * decide the behavior type. It is exposed read-only, and no modification listener is attached
	 * to it here.
	 */
	private final InternalObjectProperty<Terrain> terrain;
	private final InternalObjectProperty<PrintType> printType;
	private final InternalObjectProperty<StratigraphyDefinitionType> stratigraphyDefinitionType;
	/**
	 * Surveys of the variant. They are exported as "survey" children of a "surveys" element, and
	 * the importer re-creates each one through the importer registered for its "type" attribute.
	 */
	private final InternalListProperty<Survey> surveys;
	private final InternalObjectProperty<InterpolationMethod> interpolationMethod;
	private final InternalObjectProperty<SettlementType> settlementType;
	private final InternalBooleanProperty flexibilityMatrix;
	private final InternalDoubleProperty effectiveVerticalConstraint;
	/**
	 * Entities of the variant. getMaximalLoadAmplitude treats those whose role is an ExternalLoad
	 * as loads, and the legacy import path builds this list from old distributed loads.
	 */
	private final InternalSwitchableListProperty<Entity> entities;
	/**
	 * Producible sets. The importer always rebuilds them as DefaultProducibleSet instances,
	 * whatever they were when exported.
	 */
	private final InternalListProperty<ProducibleSet> producibleSets;
	/**
	 * Maps each discretization scope to its discretization info. It starts with one VARIANT_SCOPE
	 * entry, which getDiscretizationInfoFor can fall back to when no more specific scope applies.
	 */
	private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;
	/**
	 * Calculation point group. The public constructor sets it to a standard group, and the
	 * importer builds it from the "calculationPoints" child. It is exposed read-only.
	 */
	private final InternalObjectProperty<CalculationPointGroup> calculationPoints;
	private final InternalObjectProperty<Groundwater> groundwater;
	/**
	 * Switch for the consolidation inputs. The stored value comes from the attribute of the same
	 * name, or from "consolidationDatesActivated" in XML that lacks that attribute.
	 */
	private final InternalBooleanProperty consolidationEnabled;
	private final InternalBooleanProperty instantaneousReconsolidationTime;
	private final InternalBooleanProperty constraintConsolidation;
	private final InternalBooleanProperty drainageEnabled;
	/**
	 * Consolidation time settings: a step time, a final time and four intermediate times. Each one
	 * is exported and imported as a double attribute of the same name.
	 */
	private final InternalDoubleProperty consolidationStepTime;
	private final InternalDoubleProperty consolidationFinalTime;
	private final InternalDoubleProperty consolidationFirstIntermediateTime;
	private final InternalDoubleProperty consolidationSecondIntermediateTime;
	private final InternalDoubleProperty consolidationThirdIntermediateTime;
	private final InternalDoubleProperty consolidationFourthIntermediateTime;
	private final InternalObjectProperty<DrainageType> drainageType;
	private final InternalDoubleProperty drainageMeshDiameter;
	private final InternalDoubleProperty equivalentDrainageDiameter;
	/**
	 * Whether the variant is in step with the database. It is readable and writable through the
	 * SynchronizableTerrainable methods as well as through its property accessor.
	 */
	private final InternalBooleanProperty databaseSynchronized;
	/**
	 * Helper objects built with this variant as their owner. They are exposed only read-only, and
	 * none of them is written to XML except the records held by the record container.
	 */
	private final InternalObjectProperty<TasseldoSoilTableModel> terrainTableModel;
	private final InternalObjectProperty<TasseldoResultManager> resultManager;
	private final InternalObjectProperty<TasseldoInteractionDiagramManager> interactionDiagramManager;
	private final InternalObjectProperty<RecordContainer> recordContainer;
	/**
	 * Soil behavior type. The importer reads it from XML, then upgrades it to
	 * LINEAR_AND_NON_LINEAR if any soil layer uses a non-linear law.
	 */
	private final InternalObjectProperty<TasseldoBehaviorType> behaviorType;

	/**
	 * Optional calculation switches. They are exported and imported under their own attribute
	 * names, and each defaults to false when the attribute is absent.
	 */
	private final InternalBooleanProperty advancedParametersActivated;
	private final InternalBooleanProperty horizontalDisplacementCalculation;
	private final InternalBooleanProperty horizontalStressCalculation;
	private final InternalBooleanProperty rigidityMatrixGeneration;
	private final InternalBooleanProperty burmisterStressAndDisplacement;
	private final InternalBooleanProperty consolidationCalculation;

	/**
	 * Builds a new variant with default content: a standard terrain, a standard calculation point
	 * group, a standard groundwater and a title taken from the label resources. Every editable
	 * property gets a listener that marks this variant as modified.
	 */
	public TasseldoVariant(final Tasseldo tasseldo, final int serial) {
		this.tasseldo = new DefaultObjectProperty<>("tasseldo", tasseldo);
		this.serial = new DefaultIntegerProperty("serial", serial);
		// The default title is a localized label, while the private import constructor starts with
		// an empty title and then overwrites it from XML.
		this.calculationTitle = new FoxtaStringProperty("calculationTitle", Resource.getLabel("titre_calcul"));
		this.calculationTitle.addModificationListener(type -> this.setAsModified(this));
		// The terrain, calculation points and groundwater are new standard instances here. In the
		// private constructor they come from the importer instead.
		this.terrain = new DefaultObjectProperty<>("terrain", new StandardTerrain());
		this.printType = new DefaultObjectProperty<>("printType", PrintType.NORMAL_PRINT);
		this.printType.addModificationListener(type -> this.setAsModified(this));
		this.stratigraphyDefinitionType = new DefaultObjectProperty<>("stratigraphyDefinitionType", StratigraphyDefinitionType.BY_LAYERS);
		this.stratigraphyDefinitionType.addModificationListener(type -> this.setAsModified(this));
		this.surveys = new DefaultListProperty<>("surveys");
		this.surveys.addModificationListener(type -> this.setAsModified(this));
		this.interpolationMethod = new DefaultObjectProperty<>("interpolationMethod", InterpolationMethod.NON_LINEAR);
		this.interpolationMethod.addModificationListener(type -> this.setAsModified(this));
		this.settlementType = new DefaultObjectProperty<>("settlementType", SettlementType.ELASTICAL_3D);
		this.settlementType.addModificationListener(type -> this.setAsModified(this));
		this.flexibilityMatrix = new DefaultBooleanProperty("flexibilityMatrix");
		this.flexibilityMatrix.addModificationListener(type -> this.setAsModified(this));
		// The effective vertical constraint starts at 0.0001, and the importer replaces it with
		// the exported value.
		this.effectiveVerticalConstraint = new DefaultDoubleProperty("effectiveVerticalConstraint", 0.0001);
		this.effectiveVerticalConstraint.addModificationListener(type -> this.setAsModified(this));
		this.entities = new DefaultListProperty<>("entities");
		this.entities.addModificationListener(type -> this.setAsModified(this));
		this.producibleSets = new DefaultListProperty<>("producibleSets");
		this.discretizationInfos = new DefaultObjectAffectationProperty<>("discretizationInfos");
		this.discretizationInfos.addModificationListener(type -> this.setAsModified(this));
		// Seeds the affectation with a single entry for the whole-variant scope. This gives
		// getDiscretizationInfoFor at least one candidate when the shape passes that scope's
		// check.
		this.discretizationInfos
				.initialize(new SmartList<>(1).add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
		this.calculationPoints = new DefaultObjectProperty<>("calculationPoints", new StandardCalculationPointGroup());
		this.groundwater = new DefaultObjectProperty<>("groundwater", new StandardGroundwater());
		this.consolidationEnabled = new DefaultBooleanProperty("consolidationEnabled");
		this.consolidationEnabled.addModificationListener(type -> this.setAsModified(this));
		this.instantaneousReconsolidationTime = new DefaultBooleanProperty("instantaneousReconsolidationTime", false);
		this.instantaneousReconsolidationTime.addModificationListener(type -> this.setAsModified(this));
		this.constraintConsolidation = new DefaultBooleanProperty("constraintConsolidation", false);
		this.constraintConsolidation.addModificationListener(type -> this.setAsModified(this));
		this.drainageEnabled = new DefaultBooleanProperty("drainageEnabled", false);
		this.drainageEnabled.addModificationListener(type -> this.setAsModified(this));
		this.consolidationStepTime = new DefaultDoubleProperty("consolidationStepTime");
		this.consolidationStepTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationFinalTime = new DefaultDoubleProperty("consolidationFinalTime");
		this.consolidationFinalTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationFirstIntermediateTime = new DefaultDoubleProperty("consolidationFirstIntermediateTime");
		this.consolidationFirstIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationSecondIntermediateTime = new DefaultDoubleProperty("consolidationSecondIntermediateTime");
		this.consolidationSecondIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationThirdIntermediateTime = new DefaultDoubleProperty("consolidationThirdIntermediateTime");
		this.consolidationThirdIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationFourthIntermediateTime = new DefaultDoubleProperty("consolidationFourthIntermediateTime");
		this.consolidationFourthIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.drainageType = new DefaultObjectProperty<>("drainageType", DrainageType.SIMPLE_UPWARDS);
		this.drainageType.addModificationListener(type -> this.setAsModified(this));
		this.drainageMeshDiameter = new DefaultDoubleProperty("drainageMeshDiameter");
		this.drainageMeshDiameter.addModificationListener(type -> this.setAsModified(this));
		this.equivalentDrainageDiameter = new DefaultDoubleProperty("equivalentDrainageDiameter");
		this.equivalentDrainageDiameter.addModificationListener(type -> this.setAsModified(this));
		this.databaseSynchronized = new DefaultBooleanProperty("databaseSynchronized");
		this.databaseSynchronized.addModificationListener(type -> this.setAsModified(this));
		// The table model, the result manager, the interaction diagram manager and the record
		// container each receive this variant as their owner when they are created.
		this.terrainTableModel = new DefaultObjectProperty<>("terrainTableModel", new TasseldoSoilTableModel(this));
		this.resultManager = new DefaultObjectProperty<>("resultManager", new TasseldoResultManager(this));
		this.interactionDiagramManager = new DefaultObjectProperty<>("interactionDiagramManager", new TasseldoInteractionDiagramManager(this));
		this.recordContainer = new DefaultObjectProperty<>("recordContainer", new RecordContainer(this));

		// The optional calculation switches are created unset here. The XML import reads each one
		// from its own attribute.
		this.horizontalDisplacementCalculation = new DefaultBooleanProperty("consolidationEnabled");
		this.horizontalDisplacementCalculation.addModificationListener(type -> this.setAsModified(this));
		this.advancedParametersActivated = new DefaultBooleanProperty("advancedParametersActivated");
		this.advancedParametersActivated.addModificationListener(type -> this.setAsModified(this));
		this.horizontalStressCalculation = new DefaultBooleanProperty("consolidationEnabled");
		this.horizontalStressCalculation.addModificationListener(type -> this.setAsModified(this));
		this.rigidityMatrixGeneration = new DefaultBooleanProperty("consolidationEnabled");
		this.rigidityMatrixGeneration.addModificationListener(type -> this.setAsModified(this));
		this.burmisterStressAndDisplacement = new DefaultBooleanProperty("consolidationEnabled");
		this.burmisterStressAndDisplacement.addModificationListener(type -> this.setAsModified(this));
		this.consolidationCalculation = new DefaultBooleanProperty("consolidationEnabled");
		this.consolidationCalculation.addModificationListener(type -> this.setAsModified(this));

		this.behaviorType = new DefaultObjectProperty<>("behaviorType", TasseldoBehaviorType.LINEAR);
		this.behaviorType.addModificationListener(type -> this.setAsModified(this));
	}

	/**
	 * Import-only constructor. It receives the terrain, calculation point group and groundwater
	 * that the importer has already built, and it wires the same modification listeners as the
	 * public constructor. The importer overwrites the title and the remaining properties
	 * afterwards.
	 */
	private TasseldoVariant(final Tasseldo tasseldo, final int serial, Terrain terrain, CalculationPointGroup calculationPointsGroup, Groundwater groundwater) {
		this.tasseldo = new DefaultObjectProperty<>("tasseldo", tasseldo);
		this.serial = new DefaultIntegerProperty("serial", serial);
		// The title starts empty because the importer always sets it from the "calculationTitle"
		// attribute.
		this.calculationTitle = new FoxtaStringProperty("calculationTitle", "");
		this.calculationTitle.addModificationListener(type -> this.setAsModified(this));
		this.terrain = new DefaultObjectProperty<>("terrain", terrain);
		this.printType = new DefaultObjectProperty<>("printType", PrintType.NORMAL_PRINT);
		this.printType.addModificationListener(type -> this.setAsModified(this));
		this.stratigraphyDefinitionType = new DefaultObjectProperty<>("stratigraphyDefinitionType", StratigraphyDefinitionType.BY_LAYERS);
		this.stratigraphyDefinitionType.addModificationListener(type -> this.setAsModified(this));
		this.surveys = new DefaultListProperty<>("surveys");
		this.surveys.addModificationListener(type -> this.setAsModified(this));
		this.interpolationMethod = new DefaultObjectProperty<>("interpolationMethod", InterpolationMethod.NON_LINEAR);
		this.interpolationMethod.addModificationListener(type -> this.setAsModified(this));
		this.settlementType = new DefaultObjectProperty<>("settlementType", SettlementType.ELASTICAL_3D);
		this.settlementType.addModificationListener(type -> this.setAsModified(this));
		this.flexibilityMatrix = new DefaultBooleanProperty("flexibilityMatrix");
		this.flexibilityMatrix.addModificationListener(type -> this.setAsModified(this));
		this.effectiveVerticalConstraint = new DefaultDoubleProperty("effectiveVerticalConstraint", 0.0001);
		this.effectiveVerticalConstraint.addModificationListener(type -> this.setAsModified(this));
		this.entities = new DefaultListProperty<>("entities");
		this.entities.addModificationListener(type -> this.setAsModified(this));
		this.producibleSets = new DefaultListProperty<>("producibleSets");
		this.discretizationInfos = new DefaultObjectAffectationProperty<>("discretizationInfos");
		this.discretizationInfos.addModificationListener(type -> this.setAsModified(this));
		this.discretizationInfos
				.initialize(new SmartList<>(1).add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
		// The point group and groundwater are taken as given, so the variant holds exactly the
		// objects the importer produced.
		this.calculationPoints = new DefaultObjectProperty<>("calculationPoints", calculationPointsGroup);
		this.groundwater = new DefaultObjectProperty<>("groundwater", groundwater);
		this.consolidationEnabled = new DefaultBooleanProperty("consolidationEnabled");
		this.consolidationEnabled.addModificationListener(type -> this.setAsModified(this));
		this.instantaneousReconsolidationTime = new DefaultBooleanProperty("instantaneousReconsolidationTime", false);
		this.instantaneousReconsolidationTime.addModificationListener(type -> this.setAsModified(this));
		this.constraintConsolidation = new DefaultBooleanProperty("constraintConsolidation", false);
		this.constraintConsolidation.addModificationListener(type -> this.setAsModified(this));
		this.drainageEnabled = new DefaultBooleanProperty("drainageEnabled", false);
		this.drainageEnabled.addModificationListener(type -> this.setAsModified(this));
		this.consolidationStepTime = new DefaultDoubleProperty("consolidationStepTime");
		this.consolidationStepTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationFinalTime = new DefaultDoubleProperty("consolidationFinalTime");
		this.consolidationFinalTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationFirstIntermediateTime = new DefaultDoubleProperty("consolidationFirstIntermediateTime");
		this.consolidationFirstIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationSecondIntermediateTime = new DefaultDoubleProperty("consolidationSecondIntermediateTime");
		this.consolidationSecondIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationThirdIntermediateTime = new DefaultDoubleProperty("consolidationThirdIntermediateTime");
		this.consolidationThirdIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.consolidationFourthIntermediateTime = new DefaultDoubleProperty("consolidationFourthIntermediateTime");
		this.consolidationFourthIntermediateTime.addModificationListener(type -> this.setAsModified(this));
		this.drainageType = new DefaultObjectProperty<>("drainageType", DrainageType.SIMPLE_UPWARDS);
		this.drainageType.addModificationListener(type -> this.setAsModified(this));
		this.drainageMeshDiameter = new DefaultDoubleProperty("drainageMeshDiameter");
		this.drainageMeshDiameter.addModificationListener(type -> this.setAsModified(this));
		this.equivalentDrainageDiameter = new DefaultDoubleProperty("equivalentDrainageDiameter");
		this.equivalentDrainageDiameter.addModificationListener(type -> this.setAsModified(this));
		this.databaseSynchronized = new DefaultBooleanProperty("databaseSynchronized");
		this.databaseSynchronized.addModificationListener(type -> this.setAsModified(this));
		this.terrainTableModel = new DefaultObjectProperty<>("terrainTableModel", new TasseldoSoilTableModel(this));
		this.resultManager = new DefaultObjectProperty<>("resultManager", new TasseldoResultManager(this));
		this.interactionDiagramManager = new DefaultObjectProperty<>("interactionDiagramManager", new TasseldoInteractionDiagramManager(this));
		this.recordContainer = new DefaultObjectProperty<>("recordsContainer", new RecordContainer(this));

		this.horizontalDisplacementCalculation = new DefaultBooleanProperty("consolidationEnabled");
		this.horizontalDisplacementCalculation.addModificationListener(type -> this.setAsModified(this));
		this.advancedParametersActivated = new DefaultBooleanProperty("advancedParametersActivated");
		this.advancedParametersActivated.addModificationListener(type -> this.setAsModified(this));
		this.horizontalStressCalculation = new DefaultBooleanProperty("consolidationEnabled");
		this.horizontalStressCalculation.addModificationListener(type -> this.setAsModified(this));
		this.rigidityMatrixGeneration = new DefaultBooleanProperty("consolidationEnabled");
		this.rigidityMatrixGeneration.addModificationListener(type -> this.setAsModified(this));
		this.burmisterStressAndDisplacement = new DefaultBooleanProperty("consolidationEnabled");
		this.burmisterStressAndDisplacement.addModificationListener(type -> this.setAsModified(this));
		this.consolidationCalculation = new DefaultBooleanProperty("consolidationEnabled");
		this.consolidationCalculation.addModificationListener(type -> this.setAsModified(this));

		this.behaviorType = new DefaultObjectProperty<>("behaviorType", TasseldoBehaviorType.LINEAR);
		this.behaviorType.addModificationListener(type -> this.setAsModified(this));
	}

	/**
	 * Record container that holds the variant's records. exportToXML writes every record it holds,
	 * and the importer adds each one back through addOrUpdateRecord.
	 */
	public ReadOnlyObjectProperty<RecordContainer> recordContainerProperty() {
		return this.recordContainer;
	}

	public ReadOnlyObjectProperty<Tasseldo> tasseldoProperty() {
		return this.tasseldo;
	}

	@Override
	public Tasseldo getEnclosingModule() {
		return this.tasseldo.get();
	}

	public ReadOnlyIntegerProperty serialProperty() {
		return this.serial;
	}

	@Override
	public int getSerial() {
		return this.serial.get();
	}

	public StringProperty calculationTitleProperty() {
		return this.calculationTitle;
	}

	/**
	 * The identifier of the variant is its calculation title, so renaming the title changes what
	 * this method returns.
	 */
	@Override
	public String getIdentifier() {
		return this.calculationTitle.get();
	}

	/**
	 * Returns a preparator that fills a variant panel with six data panels. They are added in a
	 * fixed order: parameters, soil layers, soil behavior, loads, consolidation dates and
	 * calculation points. Each panel is titled from the label resources.
	 */
	@Override
	public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
		return new InputPanel.VariantPanelPreparator() {
			@Override
			public void prepare(final InputPanel.VariantPanel panel) {
				// The variant is taken from the panel rather than from this instance, so the
				// preparator works for whichever Tasseldo variant the panel shows.
				final TasseldoVariant variant = (TasseldoVariant) panel.getVariant();
				panel.addDataPanel(new TasseldoParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
				panel.addDataPanel(new TasseldoSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
				panel.addDataPanel(new TasseldoSoilBehaviorDataPanel(variant), Resource.getLabel("panel_data_comportement_titre"));
				panel.addDataPanel(new TasseldoEntityLoadDataPanel(variant), Resource.getLabel("panel_data_charges"));
				panel.addDataPanel(new TasseldoConsolidationDataPanel(variant), Resource.getLabel("panel_data_dates_consolidation"));
				panel.addDataPanel(new TasseldoCalculationPointDataPanel(variant), Resource.getLabel("panel_data_points_calcul"));
			}
		};
	}

	/**
	 * Calculation is never blocked for this variant type, because the method always returns false.
	 */
	@Override
	public boolean isCalculationBlockedMode() {
		return false;
	}

	/**
	 * The animation follows the result manager's log file and polls it at the module's cycle
	 * delay. A new animation object is created on each call.
	 */
	@Override
	public CalculationAnimation getCalculationAnimation() {
		return new TextFileCalculationAnimation<TasseldoVariant>(this, TasseldoResultManager.LOG) {
			@Override
			public long getCycleDelay() {
				return Tasseldo.CYCLE_DELAY;
			}
		};
	}

	/**
	 * This variant type has no extra database action, so it always returns a null-object
	 * implementation.
	 */
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		return new NullAdditionalDatabaseSpecialAction();
	}

	/**
	 * Chooses the discretization info whose scope applies to the shape and has the highest
	 * priority. Scopes are visited in the affectation's sorted order, and a later scope replaces
	 * the current choice only when its priority is strictly greater. For example, if scopes with
	 * priorities 0 and 5 both apply, the priority 5 scope wins, and of two applicable scopes with
	 * equal priority the first one visited is kept.
	 */
	@Override
	public DiscretizationInfo getDiscretizationInfoFor(Discretizable discretizable) {
		// Stays null until an applicable scope is found. The lookup below is then done with
		// whatever scope was chosen.
		DiscretizationInfoScope chosenScope = null;
		for (Map.Entry<DiscretizationInfoScope, DiscretizationInfo> candidate : this.discretizationInfos.sortedList()) {
			// isConcerned filters out scopes that do not cover the shape, and the priority test
			// keeps only the strongest applicable scope.
			if (candidate.getKey().isConcerned(discretizable) && (chosenScope == null || candidate.getKey().getPriority() > chosenScope.getPriority())) {
				chosenScope = candidate.getKey();
			}
		}
		return this.discretizationInfos.get(chosenScope);
	}

	/**
	 * Returns the largest density among the loads of the variant. The running maximum starts at 1,
	 * so the result is never below 1. For example, loads with densities 0.5 and 3 give 3, while
	 * loads with densities 0.2 and 0.8, or no loads at all, give 1.
	 */
	public double getMaximalLoadAmplitude() {
		// Loads are the entities whose role is an ExternalLoad. Filtering first lets the loop
		// below cast each role without a type check.
		ReadOnlyListProperty<Entity> loads = ListPropertyUtils.filterListProperty(this.entitiesProperty(), candidate -> candidate.getRole() instanceof ExternalLoad);
		double maxAmplitude = 1;
		for (Entity load : loads) {
			if (((ExternalLoad) load.getRole()).densityProperty().get() > maxAmplitude) {
				maxAmplitude = ((ExternalLoad) load.getRole()).densityProperty().get();
			}
		}
		return maxAmplitude;
	}

	/**
	 * Returns the cotations of every sublayer boundary, from the terrain's reference cotation down
	 * through each layer's subdivisions. The array holds the total subdivision count plus one
	 * values. Each layer is split evenly between its top, which is the reference cotation for the
	 * first layer and the previous layer's cotation for the others, and its own cotation. A layer
	 * with zero subdivisions adds nothing.
	 */
	public double[] getSubdivisionCotations() {
		// The first pass only counts sublayers, so the array can be sized before any value is
		// filled in.
		int numSublayers = 0;
		for (int layerIndex = 0; layerIndex < this.terrain.get().getSoilLayerCount(); ++layerIndex) {
			numSublayers = numSublayers + this.terrain.get().getSoilLayerAt(layerIndex).getSubdivisionsCount();
		}

		// Worked example: reference 0, layer cotations -2 and -5, with 2 and 3 subdivisions. That
		// gives 5 sublayers and the array [0, -1, -2, -3, -4, -5].
		double[] cotations = new double[numSublayers + 1];

		// Index 0 is the top of the first layer, so the fill loop below starts writing at index 1.
		cotations[0] = this.terrain.get().getReferenceCotation();
		int currentSublayerIndex = 1;

		for (int layerIndex = 0; layerIndex < this.terrain.get().getSoilLayerCount(); ++layerIndex) {
			double referenceCotation;
			// The first layer starts at the reference cotation, and each following layer starts
			// where the previous one ended.
			if (layerIndex == 0) {
				referenceCotation = this.terrain.get().getReferenceCotation();
			} else {
				referenceCotation = this.terrain.get().getCotationAt(layerIndex - 1);
			}
			double cotationAt = this.terrain.get().getCotationAt(layerIndex);

			// Sublayer index k of a layer with n subdivisions ends at fraction (k+1)/n of the way
			// down. The last one ends at fraction 1, which places it exactly on the layer's own
			// cotation.
			for (int subdivisionIndex = 0; subdivisionIndex < this.terrain.get().getSoilLayerAt(layerIndex).getSubdivisionsCount(); ++subdivisionIndex) {
				double fraction = (double) (subdivisionIndex + 1) / (double) this.terrain.get().getSoilLayerAt(layerIndex).getSubdivisionsCount();
				// Linear interpolation between the layer top and bottom. For a layer from -2 to -3
				// with 3 subdivisions, the first fraction is 1/3 and gives -2.3333..., which the
				// next line stores as -2.3333. The post-increment in the next line reads and
				// writes the same slot, then moves the index on.
				cotations[currentSublayerIndex] = (1 - fraction) * referenceCotation + fraction * cotationAt;
				// rounded to four decimals
				cotations[currentSublayerIndex] = Math.round(cotations[currentSublayerIndex++] * 10000.0) / 10000.0;
			}
		}

		// The last value equals the cotation of the last layer, because each layer's final
		// fraction is 1.
		return cotations;
	}

	@Override
	public ReadOnlyObjectProperty<Terrain> terrainProperty() {
		return this.terrain;
	}

	/**
	 * Same terrain object that terrainProperty holds; this form is for callers that need only the
	 * current value.
	 */
	@Override
	public Terrain getTerrain() {
		return terrain.get();
	}

	/**
	 * The enum-valued settings below are exposed writable. exportToXML stores each one as an
	 * attribute, and the importer reads them back in the full import path.
	 */
	public ObjectProperty<PrintType> printTypeProperty() {
		return this.printType;
	}

	public ObjectProperty<StratigraphyDefinitionType> stratigraphyDefinitionTypeProperty() {
		return this.stratigraphyDefinitionType;
	}

	@Override
	public ListProperty<Survey> surveysProperty() {
		return this.surveys;
	}

	public ObjectProperty<InterpolationMethod> interpolationMethodProperty() {
		return this.interpolationMethod;
	}

	public ObjectProperty<SettlementType> settlementTypeProperty() {
		return this.settlementType;
	}

	public ObjectProperty<TasseldoBehaviorType> behaviorTypeProperty() {
		return this.behaviorType;
	}

	public BooleanProperty flexibilityMatrixProperty() {
		return this.flexibilityMatrix;
	}

	public DoubleProperty effectiveVerticalConstraintProperty() {
		return this.effectiveVerticalConstraint;
	}

	/**
	 * The entities list is exposed writable and switchable, so callers can edit loads and other
	 * entities directly. Each edit marks the variant as modified through the listener set in the
	 * constructor.
	 */
	@Override
	public SwitchableListProperty<Entity> entitiesProperty() {
		return this.entities;
	}

	public ListProperty<ProducibleSet> producibleSetsProperty() {
		return this.producibleSets;
	}

	/**
	 * The calculation point group and the groundwater are exposed only read-only, because the
	 * objects are fixed when the variant is constructed.
	 */
	public ReadOnlyObjectProperty<CalculationPointGroup> calculationPointsProperty() {
		return this.calculationPoints;
	}

	public ReadOnlyObjectProperty<Groundwater> groundwaterProperty() {
		return groundwater;
	}

	public BooleanProperty consolidationEnabledProperty() {
		return this.consolidationEnabled;
	}

	public BooleanProperty instantaneousReconsolidationTimeProperty() {
		return this.instantaneousReconsolidationTime;
	}

	public BooleanProperty constraintConsolidationProperty() {
		return this.constraintConsolidation;
	}

	public BooleanProperty drainageEnabledProperty() {
		return this.drainageEnabled;
	}

	public DoubleProperty consolidationStepTimeProperty() {
		return this.consolidationStepTime;
	}

	public DoubleProperty consolidationFinalTimeProperty() {
		return this.consolidationFinalTime;
	}

	public DoubleProperty consolidationFirstIntermediateTimeProperty() {
		return this.consolidationFirstIntermediateTime;
	}

	public DoubleProperty consolidationSecondIntermediateTimeProperty() {
		return this.consolidationSecondIntermediateTime;
	}

	public DoubleProperty consolidationThirdIntermediateTimeProperty() {
		return this.consolidationThirdIntermediateTime;
	}

	public DoubleProperty consolidationFourthIntermediateTimeProperty() {
		return this.consolidationFourthIntermediateTime;
	}

	public ObjectProperty<DrainageType> drainageTypeProperty() {
		return this.drainageType;
	}

	public DoubleProperty drainageMeshDiameterProperty() {
		return this.drainageMeshDiameter;
	}

	public DoubleProperty equivalentDrainageDiameterProperty() {
		return this.equivalentDrainageDiameter;
	}

	public BooleanProperty databaseSynchronizedProperty() {
		return this.databaseSynchronized;
	}

	/**
	 * Reads the same boolean that databaseSynchronizedProperty exposes, so the two always agree.
	 */
	@Override
	public boolean isDatabaseSynchronized() {
		return this.databaseSynchronized.get();
	}

	/**
	 * Setting the value goes through the property, so its modification listener marks the variant
	 * as modified.
	 */
	@Override
	public void setDatabaseSynchronized(final boolean databaseSynchronized) {
		this.databaseSynchronized.set(databaseSynchronized);
	}

	public ReadOnlyObjectProperty<TasseldoSoilTableModel> terrainTableModelProperty() {
		return this.terrainTableModel;
	}

	/**
	 * Returns the soil table model through its generic table model type, for code that only needs
	 * table access.
	 */
	@Override
	public DirectTableModel getTerrainTableModel() {
		return this.terrainTableModel.get();
	}

	public ReadOnlyObjectProperty<TasseldoResultManager> resultManagerProperty() {
		return this.resultManager;
	}

	/**
	 * The result manager is created once per variant in the constructor, and this returns that
	 * same instance each time.
	 */
	@Override
	public TasseldoResultManager getResultManager() {
		return this.resultManager.get();
	}

	public ReadOnlyObjectProperty<TasseldoInteractionDiagramManager> interactionDiagramManagerProperty() {
		return interactionDiagramManager;
	}

	@Override
	public TasseldoInteractionDiagramManager getInteractionDiagramManager() {
		return interactionDiagramManager.get();
	}

	public BooleanProperty advancedParametersActivatedProperty() {
		return this.advancedParametersActivated;
	}

	public BooleanProperty horizontalDisplacementCalculationProperty() {
		return this.horizontalDisplacementCalculation;
	}

	public BooleanProperty horizontalStressCalculationProperty() {
		return this.horizontalStressCalculation;
	}

	public BooleanProperty rigidityMatrixGenerationProperty() {
		return this.rigidityMatrixGeneration;
	}

	public BooleanProperty burmisterStressAndDisplacementProperty() {
		return this.burmisterStressAndDisplacement;
	}

	public BooleanProperty consolidationCalculationProperty() {
		return this.consolidationCalculation;
	}

	/**
	 * Writes the whole variant as one element. Scalar settings become attributes. The terrain,
	 * calculation points and groundwater become typed child content, and surveys, records,
	 * entities and producible sets each go into their own wrapper element. The importer reads back
	 * the same names, so renaming any attribute or child here requires the matching change in
	 * importFromXML.
	 */
	@Override
	public SmartElement exportToXML(final String elementName) {
		final SmartElement element = new DefaultSmartElement(elementName);
		// The serial is written here, and getClone overwrites it on the exported element before
		// importing the copy.
		element.setAttribute2("serial", this.serial.get());
		element.setAttribute2("calculationTitle", this.calculationTitle.get());
		// The terrain is added with the child name "terrain". The importer looks for that child
		// and its optional "type" attribute to choose the matching importer.
		element.addContent2(this.terrain.get(), "terrain");
		// The print type is passed as the enum itself rather than by name. The importer reads it
		// as a PrintType attribute, and it also accepts a "printType" child element with a "value"
		// attribute.
		element.setAttribute2("printType", this.printType.get());
		// Writing this attribute is what sends the importer down its full path; XML that lacks it
		// goes through the older "charges" path instead.
		element.setAttribute2("stratigraphyDefinitionType", this.stratigraphyDefinitionType.get().name());
		// The wrapper element is added to the parent before it is filled, and each survey is
		// exported under the child name the importer looks for.
		final SmartElement surveys = new DefaultSmartElement("surveys");
		element.addContent2(surveys);
		for (final Survey list : this.surveys) {
			surveys.addContent2(list.exportToXML("survey"));
		}
		// Records come from the record container rather than from a field of this class, and each
		// one is written as a "record" child.
		final SmartElement records = new DefaultSmartElement("records");
		element.addContent2(records);
		for (final Record record : this.recordContainer.get().getAllRecords()) {
			records.addContent2(record.exportToXML("record"));
		}
		element.setAttribute2("interpolationMethod", this.interpolationMethod.get().name());
		element.setAttribute2("settlementType", this.settlementType.get().name());
		// The flexibility matrix is written as 1 or 0 rather than as a boolean. The importer reads
		// it with the boolean prototype.
		element.setAttribute2("flexibilityMatrix", this.flexibilityMatrix.get() ? 1 : 0);
		element.setAttribute2("effectiveVerticalConstraint", this.effectiveVerticalConstraint.get());
		SmartElement entitiesElement = new DefaultSmartElement("entities");
		element.addContent2(entitiesElement);
		// Entities are written in list order, and the importer rebuilds them in the same order.
		for (Entity entity : this.entities) {
			entitiesElement.addContent2(entity.exportToXML("entity"));
		}
		SmartElement producibleSetsElement = new DefaultSmartElement("producibleSets");
		element.addContent2(producibleSetsElement);
		// Each producible set is exported under "producibleSet", the child name the importer
		// iterates.
		for (ProducibleSet child : this.producibleSets) {
			producibleSetsElement.addContent2(child.exportToXML("producibleSet"));
		}

		// The calculation points and groundwater are written as typed children, so the importer
		// can pick their importers from the "type" attribute.
		element.addContent2(this.calculationPoints.get(), "calculationPoints");
		element.addContent2(this.groundwater.get(), "groundwater");
		// From here on, each boolean and double setting is written as an attribute named after its
		// property. The importer reads them back with defaults where the attribute may be absent.
		element.setAttribute2("consolidationEnabled", this.consolidationEnabled.get());
		element.setAttribute2("instantaneousReconsolidationTime", this.instantaneousReconsolidationTime.get());
		element.setAttribute2("constraintConsolidation", this.constraintConsolidation.get());
		element.setAttribute2("drainageEnabled", this.drainageEnabled.get());
		element.setAttribute2("consolidationStepTime", this.consolidationStepTime.get());
		element.setAttribute2("consolidationFinalTime", this.consolidationFinalTime.get());
		element.setAttribute2("consolidationFirstIntermediateTime", this.consolidationFirstIntermediateTime.get());
		element.setAttribute2("consolidationSecondIntermediateTime", this.consolidationSecondIntermediateTime.get());
		element.setAttribute2("consolidationThirdIntermediateTime", this.consolidationThirdIntermediateTime.get());
		element.setAttribute2("consolidationFourthIntermediateTime", this.consolidationFourthIntermediateTime.get());
		element.setAttribute2("drainageType", this.drainageType.get().name());
		element.setAttribute2("drainageMeshDiameter", this.drainageMeshDiameter.get());
		element.setAttribute2("equivalentDrainageDiameter", this.equivalentDrainageDiameter.get());
		element.setAttribute2("databaseSynchronized", this.databaseSynchronized.get());
		element.setAttribute2("advancedParametersActivated", this.advancedParametersActivated.get());
		element.setAttribute2("horizontalDisplacementCalculation", this.horizontalDisplacementCalculation.get());
		element.setAttribute2("horizontalStressCalculation", this.horizontalStressCalculation.get());
		element.setAttribute2("rigidityMatrixGeneration", this.rigidityMatrixGeneration.get());
		element.setAttribute2("burmisterStressAndDisplacement", this.burmisterStressAndDisplacement.get());
		element.setAttribute2("consolidationCalculation", this.consolidationCalculation.get());
		// The behavior type is passed as the enum itself. The importer reads it as a
		// TasseldoBehaviorType attribute and falls back to LINEAR.
		element.setAttribute2("behaviorType", this.behaviorType.get());

		return element;
	}

	/**
	 * Copies the variant by exporting it to XML and importing it again through
	 * TasseldoVariantImporter. The copy is built from the exported XML and receives a new serial
	 * from the module. If the import throws, the error is logged against the main frame and null
	 * is returned.
	 */
	@Override
	public TasseldoVariant getClone() {
		// The importer resolves the owning module from the "tasseldo" reference, so it must be
		// registered before importing.
		ReferenceContainer refContainer = new DefaultReferenceContainer();
		refContainer.addReference("tasseldo", this.tasseldo.get());
		SmartElement rootElement = this.exportToXML("clone");
		// Replaces the exported serial with the module's next one, so the copy does not reuse the
		// original's serial.
		rootElement.setAttribute2("serial", this.getEnclosingModule().generateNextSerial());
		try {
			// The clone XML always carries stratigraphyDefinitionType, so the import takes the
			// full path rather than the legacy "charges" path.
			return new TasseldoVariantImporter().importFromXML(rootElement, refContainer);
		} catch (Exception e) {
			// Any failure is reported through the common logger with the main frame, instead of
			// being passed to the caller.
			Common.getLogger().error(e, MainFrame.getMainFrame(), new Runnable[0]);
		}
		return null;
	}

	/**
	 * Rebuilds a TasseldoVariant from an element written by exportToXML, or from an older layout
	 * that stores loads under a "charges" child. It expects a "tasseldo" reference in the
	 * container and registers the new variant under "variante" for nested importers. It returns
	 * null, after logging a warning, whenever a typed child has no matching importer.
	 */
	public static class TasseldoVariantImporter implements XMLImporter<TasseldoVariant> {
		@Override
		public TasseldoVariant importFromXML(final SmartElement element, final ReferenceContainer refContainer)
				throws ReferenceNotFoundException, Exception {
			// The terrain must be read first, because the private constructor needs it. If the
			// child has no "type" attribute, the standard terrain importer is used.
			final String terrainTypeName;
			if (element.getChild2("terrain").attributeExists2("type")) {
				terrainTypeName = element.getChild2("terrain").getAttributeValue2("type");
			} else {
				terrainTypeName = StandardTerrain.class.getSimpleName();
			}
			// The importer is chosen by type name through XmlImporterProvider, and its result is
			// cast to Terrain.
			Terrain terrain = (Terrain) XmlImporterProvider.getImporter(terrainTypeName, Terrain.class)
					.importFromXML(element.getChild2("terrain"), refContainer);
			// A null terrain stops the whole import, so no partially built variant is returned.
			if (terrain == null) {
				Common.getLogger().warn("Unknown type of terrain found (" + terrainTypeName + ")");
				return null;
			}
			// The calculation point group follows the same rule as the terrain: its own "type"
			// attribute, or the standard group by default, and a null result aborts the import.
			final String calculationPointsTypeName;
			if (element.getChild2("calculationPoints").attributeExists2("type")) {
				calculationPointsTypeName = element.getChild2("calculationPoints").getAttributeValue2("type");
			} else {
				calculationPointsTypeName = StandardCalculationPointGroup.class.getSimpleName();
			}
			CalculationPointGroup cpGroup = (CalculationPointGroup) XmlImporterProvider.getImporter(calculationPointsTypeName, CalculationPointGroup.class)
					.importFromXML(element.getChild2("calculationPoints"), refContainer);
			if (cpGroup == null) {
				Common.getLogger().warn("Unknown type of calculation point group found (" + calculationPointsTypeName + ")");
				return null;
			}
			// The groundwater is resolved the same way. It is the last of the three objects the
			// constructor needs.
			final String gwTypeName;
			if (element.getChild2("groundwater").attributeExists2("type")) {
				gwTypeName = element.getChild2("groundwater").getAttributeValue2("type");
			} else {
				gwTypeName = StandardGroundwater.class.getSimpleName();
			}
			Groundwater groundwater = (Groundwater) XmlImporterProvider.getImporter(gwTypeName, Groundwater.class)
					.importFromXML(element.getChild2("groundwater"), refContainer);
			if (groundwater == null) {
				Common.getLogger().warn("Unknown type of groundwater found (" + gwTypeName + ")");
				return null;
			}
			// The owning module must already be registered as "tasseldo" in the reference
			// container.
			Tasseldo tasseldo = (Tasseldo) refContainer.getReference("tasseldo", Tasseldo.class);
			// If there is no "serial" attribute, the module's current variant count is used as the
			// serial.
			int serial = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
					((Tasseldo) refContainer.getReference("tasseldo", Tasseldo.class)).getVariantCount());
			// From this point the variant exists with its terrain, calculation points and
			// groundwater. Every other property still holds its constructor default until it is
			// initialized below.
			TasseldoVariant variant = new TasseldoVariant(tasseldo, serial, terrain, cpGroup, groundwater);
			// Registering the variant before its children are imported lets nested importers look
			// it up under "variante".
			refContainer.addReference("variante", variant);
			// The title is read without a default, in both the full and the legacy path.
			variant.calculationTitle.initialize(element.getAttributeValue2("calculationTitle"));
			// The print type may be an attribute, or in other XML a "printType" child whose
			// "value" attribute holds the enum.
			if (element.attributeExists2("printType")) {
				variant.printType.initialize(element.getAttributeValue2(PrintType.class, "printType"));
			} else {
				// This path requires the "printType" child to be present when the attribute is
				// missing.
				variant.printType.initialize(XMLUtils.importEnumFromXML(PrintType.class, element.getChild2("printType").getAttributeValue2("value")));
			}

			// The presence of this attribute selects the full import path. Without it, only the
			// legacy "charges" loads are read, and the remaining properties keep their defaults.
			if (element.attributeExists2("stratigraphyDefinitionType")) {

				variant.stratigraphyDefinitionType.initialize(StratigraphyDefinitionType.valueOf(element.getAttributeValue2("stratigraphyDefinitionType")));
				// A missing "surveys" element leaves the survey list empty, while a survey of
				// unknown type aborts the whole import.
				SmartElement surveys = element.getChild2("surveys");
				List2<Survey> list = new SmartList<>();
				if (surveys != null) {
					List2<SmartElement> childList = surveys.getChildren2("survey");
					for (SmartElement child : childList) {
						String typeName = child.getAttributeValue2("type");
						// Each survey is imported by the importer registered for its "type"
						// attribute.
						Survey survey = (Survey) XmlImporterProvider.getImporter(typeName, Survey.class).importFromXML(child, refContainer);
						if (survey == null) {
							Common.getLogger().warn("Unknown type of survey found (" + typeName + ")");
							return null;
						} else {
							list.add(survey);
						}
					}
				}
				// The survey list is installed in one step after every survey has been read.
				variant.surveys.initialize(list);

				// Records are optional. Each one is added to the variant's record container
				// through addOrUpdateRecord, and an unknown record type returns null.
				SmartElement records = element.getChild2("records");
				if (records != null) {
					List2<SmartElement> recordList = records.getChildren2("record");
					for (SmartElement child : recordList) {
						String typeName = child.getAttributeValue2("type");
						Record record = (Record) XmlImporterProvider.getImporter(typeName, Record.class).importFromXML(child, refContainer);
						if (record == null) {
							Common.getLogger().warn("Unknown type of record found (" + typeName + ")");
							return null;
						} else {
							variant.recordContainer.get().addOrUpdateRecord(record);
						}
					}
				}

				// The interpolation and settlement enums are parsed by name with valueOf, so these
				// attributes must hold exact enum constant names.
				variant.interpolationMethod.initialize(InterpolationMethod.valueOf(element.getAttributeValue2("interpolationMethod")));
				variant.settlementType.initialize(SettlementType.valueOf(element.getAttributeValue2("settlementType")));
				// The flexibility matrix is read with the boolean prototype, and exportToXML
				// writes it as 1 or 0.
				variant.flexibilityMatrix.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "flexibilityMatrix"));
				variant.effectiveVerticalConstraint.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effectiveVerticalConstraint"));

				// Entities are optional as a group, but an entity of unknown type aborts the
				// import.
				SmartElement entities = element.getChild2("entities");
				List2<Entity> entityList = new SmartList<>();
				if (entities != null) {
					List2<SmartElement> childList = entities.getChildren2("entity");
					for (SmartElement child : childList) {
						String typeName = child.getAttributeValue2("type");
						// The variant is registered as "parentModifiable" before each entity
						// import, so each entity importer finds this variant in the container.
						refContainer.addReference("parentModifiable", variant);
						Entity entity = (Entity) XmlImporterProvider.getImporter(typeName, Entity.class).importFromXML(child, refContainer);
						if (entity == null) {
							Common.getLogger().warn("Unknown type of entity found (" + typeName + ")");
							return null;
						} else {
							entityList.add(entity);
						}
					}
				}
				// The entity list is installed in one step, after all entities have been imported
				// in document order.
				variant.entities.initialize(entityList);

				// Each producible set is imported as a DefaultProducibleSet, with the variant
				// registered as "parentModifiable" just before it.
				SmartElement producibleSetsElement = element.getChild2("producibleSets");
				List2<ProducibleSet> producibleSetList = new SmartList<>();
				if (producibleSetsElement != null) {
					List2<SmartElement> childList = producibleSetsElement.getChildren2("producibleSet");
					for (SmartElement child : childList) {
						refContainer.addReference("parentModifiable", variant);
						ProducibleSet producibleSet = XMLUtils.importFromXML(DefaultProducibleSet.class, child, refContainer);
						producibleSetList.add(producibleSet);
					}
				}
				variant.producibleSets.initialize(producibleSetList);

				// consolidationEnabled falls back to the "consolidationDatesActivated" attribute,
				// and to false if neither attribute is present.
				variant.consolidationEnabled.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationEnabled",
						element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationDatesActivated", false)));
				variant.instantaneousReconsolidationTime.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "instantaneousReconsolidationTime", false));
				variant.constraintConsolidation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "constraintConsolidation", false));
				variant.drainageEnabled.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "drainageEnabled", false));
				// The consolidation times are read without defaults, unlike the boolean flags next
				// to them.
				variant.consolidationStepTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationStepTime"));
				variant.consolidationFinalTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationFinalTime"));
				variant.consolidationFirstIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationFirstIntermediateTime"));
				variant.consolidationSecondIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationSecondIntermediateTime"));
				variant.consolidationThirdIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationThirdIntermediateTime"));
				variant.consolidationFourthIntermediateTime.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationFourthIntermediateTime"));
				// The drainage type is parsed by name with valueOf, so its attribute must hold an
				// exact enum constant name.
				variant.drainageType.initialize(DrainageType.valueOf(element.getAttributeValue2("drainageType")));
				variant.drainageMeshDiameter.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "drainageMeshDiameter"));
				variant.equivalentDrainageDiameter.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "equivalentDrainageDiameter"));
				variant.databaseSynchronized.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false));
				// Each optional calculation switch defaults to false when its attribute is absent.
				variant.horizontalDisplacementCalculation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "horizontalDisplacementCalculation", false));
				variant.advancedParametersActivated.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "advancedParametersActivated", false));
				variant.horizontalStressCalculation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "horizontalStressCalculation", false));
				variant.rigidityMatrixGeneration.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "rigidityMatrixGeneration", false));
				variant.burmisterStressAndDisplacement.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "burmisterStressAndDisplacement", false));
				variant.consolidationCalculation.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationCalculation", false));

				// The stored behavior type, or LINEAR when the attribute is missing. The loop
				// below may still upgrade it.
				variant.behaviorType.initialize(element.getAttributeValue2(TasseldoBehaviorType.class, "behaviorType", TasseldoBehaviorType.LINEAR));

				// Any soil layer whose behavior law is not LINEAR_ELASTICAL forces the
				// LINEAR_AND_NON_LINEAR behavior type, whatever value was read from XML.
				SoilLayer[] soilLayers = variant.terrainProperty().get().getSoilLayers();
				for (SoilLayer layer : soilLayers) {
					if (layer.getBehaviorLawType() != BehaviorLawType.LINEAR_ELASTICAL) {
						variant.behaviorType.initialize(TasseldoBehaviorType.LINEAR_AND_NON_LINEAR);
					}
				}

			} else {
				// no stratigraphy attribute: loads are read from the "charges" group and turned into entities
				variant.stratigraphyDefinitionType.initialize(StratigraphyDefinitionType.BY_LAYERS);
				// The load group's importer is chosen from the "charges" child's "type" attribute,
				// or the standard group importer is used by default.
				final String charges_typename;
				if (element.getChild2("charges").attributeExists2("type")) {
					charges_typename = element.getChild2("charges").getAttributeValue2("type");
				} else {
					charges_typename = StandardSoilDistributedLoadGroup.class.getSimpleName();
				}
				SoilDistributedLoadGroup sdlg = (SoilDistributedLoadGroup) XmlImporterProvider.getImporter(charges_typename, SoilDistributedLoadGroup.class)
						.importFromXML(element.getChild2("charges"), refContainer);
				// A load group with no matching importer aborts the import with a warning.
				if (sdlg == null) {
					Common.getLogger().warn("Unknown type of soil distributed load group found (" + charges_typename + ")");
					return null;
				} else {
					// Each old distributed load becomes an AloneEntity with an external load role
					// and a rectangle geometry.
					List2<Entity> list = new SmartList<>();
					for (SoilDistributedLoad sdl : sdlg.getLoads()) {
						StandardExternalLoad load = new StandardExternalLoad();
						// The load's charge becomes the density, and its z coordinate becomes the
						// load's z.
						load.densityProperty().set(sdl.getCharge());
						load.zProperty().set(sdl.getCoordinates().getZ());
						// The x and y coordinates and the orientation are copied onto the
						// rectangle.
						StandardRectangle geo = new StandardRectangle();
						geo.xProperty().set(sdl.getCoordinates().getX());
						geo.yProperty().set(sdl.getCoordinates().getY());
						geo.orientationProperty().set(sdl.getOrientation());
						// The load's y width becomes the rectangle's height, and its x length
						// becomes the rectangle's width.
						geo.heightProperty().set(sdl.getYWidth());
						geo.widthProperty().set(sdl.getXLength());
						AloneEntity entity = new AloneEntity();
						entity.setRole(load);
						entity.setGeometry(geo);
						list.add(entity);
					}
					// The converted loads replace the entity list. Surveys, records and every
					// setting not read in this branch keep the values set by the private
					// constructor.
					variant.entities.initialize(list);
				}
			}

			// A fully built variant is returned only when no child was rejected above.
			return variant;
		}
	}
}
