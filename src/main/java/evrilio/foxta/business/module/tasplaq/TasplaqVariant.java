/*
 * Holds the whole input of one plate calculation and hands it to the meshing, display and input
 * panels. The constructor builds the zone views, lineic load groups and entity renderers over the
 * lists of the plate and of the entities, so they follow later edits without being rebuilt.
 * getMaximalStep and generateAutomaticMesh put the coordinates of the zones and refinements on
 * sorted keys through Mesher.addKey and cut the gaps through Mesher.subdivide; in 3D the automatic
 * step comes from a Mesher run over the material entities. exportToXML and the nested
 * TasplaqVariantImporter read and write the same attribute and child names, and getClone copies
 * the variant through that round trip. The setters call setAsModified, the value setters only when
 * the value changes.
 */
package evrilio.foxta.business.module.tasplaq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import evrilio.common.Common;
import evrilio.common.Hatching;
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
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.PathEntityRenderer;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.PunctualEntityRenderer;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardLineicLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardPlate;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.datapanel.TasplaqDisablingDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDistributedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqEntityDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqMeshDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqPlateDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqSoilDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqUnstuckAndPlasticizedNodeDataPanel;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.property.DefaultListProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.StringProperty;
import evrilio.property.SwitchableListProperty;

/**
 * One plate calculation: the plate and its soil, and either (3D plate modes) the entities that
 * model the plate, meshed by {@link Mesher}, or (2D plate modes and older 3D projects) the zones of
 * the plate on the grid of {@link #generateAutomaticMesh()}; then the external loads on the soil,
 * the mesh settings and the kernel options. The last meshes built for the results are kept in
 * mesh1 (triangular) and mesh2 (rectangular). Every setter that changes a value marks the variant
 * as modified.
 */
public class TasplaqVariant extends AbstractModifiable
		implements Variant<TasplaqVariant>, SynchronizableTerrainable, EntityContainer, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter> {

	/** Number of elements along the largest side of the plate with the automatic maximal step. */
	private static final int AUTOMATIC_ELEMENT_COUNT = 20;

	/** Triangular mesh of the last results, null when none. */
	public TriangularMesh mesh1;
	/** Rectangular mesh of the last results, null when none. */
	public RectangularMesh mesh2;

	/**
	 * Enclosing module: it is the reference the importer looks up under "tasplaq", and it gives
	 * the new serial of a clone.
	 */
	private final Tasplaq tasplaq;
	/**
	 * Final, so a copy cannot take a new serial in place: getClone writes a fresh one into the
	 * exported element before the import reads it.
	 */
	private final int serial;
	/**
	 * The calculation title doubles as the identifier of the variant (getIdentifier), so two
	 * variants with the same title have the same identifier.
	 */
	private final InternalStringProperty calculationTitle;
	private final Plate plate;
	private final Terrain terrain;
	private final SoilDistributedLoadGroup externalLoadsGroup;
	/**
	 * Entities of the 3D plate modes; the importer fills it at once through initialize, and the
	 * renderers read it on each use through entitiesWith.
	 */
	private final InternalSwitchableListProperty<Entity> entities;
	/**
	 * One instance for the whole variant: getDiscretizationInfoFor returns it whatever shape is
	 * asked for, so every contour and path is discretized by the same rule.
	 */
	private final DiscretizationInfo discretizationInfo;
	/**
	 * Not final because the importer replaces the one built by the constructor with the one read
	 * from the "meshOptions" child.
	 */
	private MeshOptions meshOptions;
	/**
	 * The refinement coordinates and points are read by generateAutomaticMesh only while
	 * localizedRefinementsEnabled is true.
	 */
	private final List2<RefinementCoordinate> xRefinementCoordinates = new SmartList<>();
	private final List2<RefinementCoordinate> yRefinementCoordinates = new SmartList<>();
	private final List2<RefinementPoint> refinementPoints = new SmartList<>();
	/**
	 * The refinement intervals and surfaces are read by generateAutomaticMesh whatever
	 * localizedRefinementsEnabled is: their bounds become keys and their ratios shorten the step
	 * over them.
	 */
	private final List2<RefinementInterval> xRefinementIntervals = new SmartList<>();
	private final List2<RefinementInterval> yRefinementIntervals = new SmartList<>();
	private final List2<RefinementSurface> refinementSurfaces = new SmartList<>();

	private boolean databaseSynchronized = false;
	private boolean externalLoadsEnabled = false;
	/**
	 * Stored step; getMaximalStep returns it unless the automatic step is on and the plate has a
	 * positive extent. It is the value exported to XML, never the automatic one.
	 */
	private double maximalStep = 1.0;
	private boolean automaticMaximalStep = false;
	/**
	 * Switches the localized refinements (coordinates and points) of generateAutomaticMesh on or
	 * off.
	 */
	private boolean localizedRefinementsEnabled = false;
	private int typeImpression = 1;
	private double seuilDecollement = 0.0;
	private double seuilPlastification = 0.0;
	private double contrainteIni = 0.0;
	private boolean xkurDefined = false;
	private double xkur = 0.0;
	/**
	 * Kernel switches, kept as booleans; the matching getXxx methods give them as 1 or 0, the
	 * needsXxx and isXxx methods as booleans.
	 */
	private boolean reprendreMatrice = false;
	private boolean sauvegardeMatrice = false;
	private boolean calculIteratif = true;
	private boolean matriceRaideurAuto = true;
	private boolean saveRigidityMatrix = false;
	private boolean directResolution = true;
	private boolean approchedResolution = false;
	private boolean degradationLaw = false;
	private boolean ulsCalculation = false;
	/**
	 * Default 0.0001, the value a new variant and a variant read without the attribute get.
	 */
	private double relativeTolerance = 0.0001;
	private boolean avancesActives = false;

	/**
	 * Each zone view is built on a list owned by the plate, most of them with the material zones
	 * as second list, so edits to the plate's lists show through without rebuilding the view.
	 */
	private final PlateZone plateZone;
	private final DistributedLoadZone distributedLoadZone;
	private final ConcentratedLoadZone concentratedLoadZone;
	private final PlasticizedNodeZone plasticizedNodeZone;
	private final UnstuckNodeZone unstuckNodeZone;
	private final DisablingZone disablingZone;
	/**
	 * Both lineic load groups wrap the plate's own horizontal and vertical load lists; the count
	 * and index getters further down read those lists directly.
	 */
	private final LineicLoadGroup horizontalLineicLoadsGroup;
	private final LineicLoadGroup verticalLineicLoadsGroup;
	/** Renderers of the entities, by role type. */
	private final Map<Class<?>, FoxtaObject> entityRenderers = new HashMap<>();
	private final TasplaqSoilTableModel terrainTableModel;
	private final TasplaqResultManager resultManager;
	private final TasplaqInteractionDiagramManager interactionDiagramManager;

	/**
	 * New variant: a plate without symmetry, an empty soil and no entity.
	 */
	public TasplaqVariant(final Tasplaq tasplaq, final int serial) {
		// A new variant gets the default title and external load group label from the resources,
		// and a new plate, terrain and load group.
		this(tasplaq, serial, Resource.getLabel("titre_calcul"), new StandardPlate(), new StandardTerrain(),
				new StandardSoilDistributedLoadGroup(Resource.getLabel("surcharge_exterieure")));
	}

	/**
	 * Used by the importer and the public constructor; the zones, groups and renderers show the
	 * lists of the plate and of the entities, so they follow their changes.
	 */
	private TasplaqVariant(final Tasplaq tasplaq, final int serial, final String title, final Plate plate, final Terrain terrain,
			final SoilDistributedLoadGroup externalLoadsGroup) {
		this.tasplaq = tasplaq;
		this.serial = serial;
		this.calculationTitle = new FoxtaStringProperty("calculationTitle", title);
		// Any change of the title marks the variant as modified; the kind of change passed to the
		// listener is not looked at.
		this.calculationTitle.addModificationListener(type -> this.setAsModified(this));
		this.plate = plate;
		this.terrain = terrain;
		this.externalLoadsGroup = externalLoadsGroup;
		this.entities = new DefaultListProperty<>("entities");
		// Adding, removing or replacing an entity marks the variant as modified through the same
		// kind of listener as the title.
		this.entities.addModificationListener(type -> this.setAsModified(this));
		// The discretization rule is given this variant as its parent modifiable.
		this.discretizationInfo = new RoundAwareDiscretizationInfo().setParentModifiable(this);
		// A fresh set of mesh options for a new variant; the importer overwrites this field with
		// the options read from XML.
		this.meshOptions = new MeshOptions(this);

		// PlateZone takes the material zones only; the other zone views take their own list and
		// the material zones.
		plateZone = new PlateZone(plate.getZonesMateriau());
		distributedLoadZone = new DistributedLoadZone(plate.getZonesChargementsRepartis(), plate.getZonesMateriau());
		concentratedLoadZone = new ConcentratedLoadZone(plate.getZonesChargementsNoeuds(), plate.getZonesMateriau());
		plasticizedNodeZone = new PlasticizedNodeZone(plate.getZonesNoeudsPlastifies(), plate.getZonesMateriau());
		unstuckNodeZone = new UnstuckNodeZone(plate.getZonesNoeudsDecolles(), plate.getZonesMateriau());
		disablingZone = new DisablingZone(plate.getZonesDesactivees(), plate.getZonesMateriau());
		horizontalLineicLoadsGroup = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_horizontaux"), plate.getZonesHorizontalLineicLoads());
		verticalLineicLoadsGroup = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_verticaux"), plate.getZonesVerticalLineicLoads());

		// Colours and dashes of the entity icons.
		surfaceRenderer(Material.class, "plaque", Color.GREEN, new Color(0, 255, 0, 70), false);
		// The distributed loads and the distributed stiffnesses share colours; only the dashed
		// flag, true for the stiffness, tells them apart on screen.
		surfaceRenderer(DistributedLoad.class, "surcharge_repartie", Color.ORANGE, new Color(255, 200, 0, 70), false);
		surfaceRenderer(DistributedStiffness.class, "raideur_surfacique", Color.ORANGE, new Color(255, 200, 0, 70), true);
		// The areas without plate are filled with a hatching rather than a translucent colour, so
		// they stand out from the other surfaces.
		surfaceRenderer(Nothing.class, "sans_plaque", Color.DARK_GRAY, new Hatching(new Dimension(50, 50), Color.WHITE, Color.GRAY, false), false);
		surfaceRenderer(Unsticking.class, "decollement", Color.CYAN, new Color(0, 255, 255, 70), false);
		surfaceRenderer(Plasticization.class, "plastification", Color.PINK, new Color(255, 175, 175, 70), false);
		surfaceRenderer(ExternalLoad.class, "surcharge_exterieure", Color.RED, new Color(255, 0, 0, 70), false);
		// Refinement surfaces get a light grey stroke and an almost transparent white fill.
		surfaceRenderer(Refinement.class, "maillage_raffine", Color.LIGHT_GRAY, new Color(255, 255, 255, 80), false);
		// Named in full because the imported LineicLoad is the plate object of the foxtaobject
		// package, not this role.
		pathRenderer(evrilio.foxta.business.entity.role.LineicLoad.class, "surcharge_lineique", Color.BLUE, false);
		// Lineic stiffness reuses the blue of the lineic load and differs from it by being dashed,
		// as the surface and punctual stiffnesses do.
		pathRenderer(LineicStiffness.class, "raideur_lineique", Color.BLUE, true);
		pathRenderer(ImposedEdge.class, "segments_imposes", Color.BLACK, false);
		// Punctual renderers take a stroke and a fill colour and a last argument of 3 that all
		// four calls share.
		punctualRenderer(LocalizedLoad.class, "surcharge_ponctuelle", Color.RED, new Color(255, 0, 0, 70), false);
		punctualRenderer(LocalizedStiffness.class, "raideur_ponctuelle", Color.RED, new Color(255, 0, 0, 70), true);
		punctualRenderer(ImposedNode.class, "noeuds_imposes", Color.BLACK, Color.BLACK, false);
		punctualRenderer(SoilFreeDisplacement.class, "deformee_libre_sol", Color.BLUE, new Color(0, 0, 255, 70), false);

		// Built after every other field is set, since each of these three objects is handed this
		// variant.
		terrainTableModel = new TasplaqSoilTableModel(this);
		resultManager = new TasplaqResultManager(this);
		interactionDiagramManager = new TasplaqInteractionDiagramManager(this);
	}

	/**
	 * The entities whose role, or the role they hold in their group, is of the given type, read
	 * anew at each use.
	 */
	private Iterable<Entity> entitiesWith(final Class<? extends Role> roleType) {
		// The lambda returns a new filtered iterator on each call, so a renderer sees the current
		// entities; Mesher.role unwraps a group role, so an entity in a group is drawn by the role
		// it holds in the group.
		return () -> entities.stream().filter(entity -> roleType.isInstance(Mesher.role(entity))).iterator();
	}

	/**
	 * Each of these three helpers stores its renderer under the role class; a second call with the
	 * same class would replace the first, and the get...EntityFoxtaObject getters read from this
	 * map.
	 */
	private void surfaceRenderer(final Class<? extends Role> roleType, final String label, final Color stroke, final Paint fill, final boolean dashed) {
		entityRenderers.put(roleType, new SurfaceEntityRenderer(Resource.getLabel(label), entitiesWith(roleType), stroke, fill, dashed));
	}

	private void pathRenderer(final Class<? extends Role> roleType, final String label, final Color stroke, final boolean dashed) {
		entityRenderers.put(roleType, new PathEntityRenderer(Resource.getLabel(label), entitiesWith(roleType), stroke, dashed));
	}

	private void punctualRenderer(final Class<? extends Role> roleType, final String label, final Color stroke, final Color fill, final boolean dashed) {
		entityRenderers.put(roleType, new PunctualEntityRenderer(Resource.getLabel(label), entitiesWith(roleType), stroke, fill, dashed, 3));
	}

	@Override
	public int getSerial() {
		return serial;
	}

	@Override
	public String getIdentifier() {
		// The identifier is read from the title property at each call, so renaming the calculation
		// changes it at once.
		return calculationTitle.get();
	}

	public StringProperty calculationTitleProperty() {
		return calculationTitle;
	}

	@Override
	public Tasplaq getEnclosingModule() {
		return tasplaq;
	}

	/**
	 * Keeps the parameters panel and rebuilds the others, which depend on the plate mode: the
	 * entities in 3D, the plate zones, loads, disabled elements and (with the manual unsticking and
	 * plasticization) node zones in 2D; the mesh panel comes last.
	 */
	@Override
	public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
		return new InputPanel.VariantPanelPreparator() {
			@Override
			public void prepare(final InputPanel.VariantPanel panel) {
				// Deleting from the last index down to 1 keeps the indices still to delete valid
				// and leaves panel 0, the parameters panel, in place.
				for (int i = panel.getDataPanelCount() - 1; i >= 1; i--)
					panel.deleteDataPanelAt(i, "");
				final TasplaqVariant variant = (TasplaqVariant) panel.getVariant();
				// No panel left means this is the first preparation of the variant panel, so the
				// parameters panel is created once here and kept afterwards.
				if (panel.getDataPanelCount() == 0)
					panel.addDataPanel(new TasplaqParametersDataPanel(variant), Resource.getLabel("panel_data_parametres"));
				// The plate mode picks the set of panels: the 3D modes edit entities, the 2D modes
				// edit the zones of the plate.
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					panel.addDataPanel(new TasplaqSoilDataPanel(variant), Resource.getLabel("panel_data_couches"));
					panel.addDataPanel(new TasplaqEntityDataPanel(variant), Resource.getLabel("modelisation_projet"));
				} else {
					panel.addDataPanel(new TasplaqPlateDataPanel(variant), Resource.getLabel("panel_data_caracs_plaque"));
					panel.addDataPanel(new TasplaqSoilDataPanel(variant), Resource.getLabel("panel_data_couches"));
					panel.addDataPanel(new TasplaqDistributedLoadDataPanel(variant), Resource.getLabel("panel_data_chargements"));
					panel.addDataPanel(new TasplaqDisablingDataPanel(variant), Resource.getLabel("panel_data_desactivation_elts"));
					// Shown only with the manual unsticking and plasticization, which the parameters panel toggles.
					panel.addDataPanel(new TasplaqUnstuckAndPlasticizedNodeDataPanel(variant), Resource.getLabel("decollement_plastification_manuel"));
					// With the manual unsticking and plasticization off, the panel just added is
					// the last one, so it is deleted at index count − 1 before the mesh panel is
					// appended.
					if (!variant.getPlate().isDecollementPlastificationManuel())
						panel.deleteDataPanelAt(panel.getDataPanelCount() - 1, Tasplaq.UNSTUCK_AND_PLASTICIZED_NODES_DATA_PANEL);
				}
				// Added in both branches after the others, so the mesh panel is always the last
				// one.
				panel.addDataPanel(new TasplaqMeshDataPanel(variant), Resource.getLabel("panel_data_maille"));
			}
		};
	}

	@Override
	public boolean isCalculationBlockedMode() {
		// Always false: this variant never asks for the calculation blocked mode.
		return false;
	}

	@Override
	public CalculationAnimation getCalculationAnimation() {
		// The animation follows the text file named by TasplaqResultManager.LOG and refreshes
		// every Tasplaq.CYCLE_DELAY.
		return new TextFileCalculationAnimation<TasplaqVariant>(this, TasplaqResultManager.LOG) {
			@Override
			public long getCycleDelay() {
				return Tasplaq.CYCLE_DELAY;
			}
		};
	}

	@Override
	public TasplaqResultManager getResultManager() {
		return resultManager;
	}

	@Override
	public TasplaqInteractionDiagramManager getInteractionDiagramManager() {
		return interactionDiagramManager;
	}

	@Override
	public Terrain getTerrain() {
		return terrain;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
		return terrainTableModel;
	}

	@Override
	public boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}

	@Override
	public void setDatabaseSynchronized(final boolean databaseSynchronized) {
		// Value setters mark the variant as modified only when the new value differs from the
		// stored one, then store it; setting the same value again leaves the modified state as it
		// was.
		if (this.databaseSynchronized != databaseSynchronized)
			setAsModified(this);
		this.databaseSynchronized = databaseSynchronized;
	}

	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		// A new null action on every call; this variant adds no special action to the database
		// synchronisation.
		return new NullAdditionalDatabaseSpecialAction();
	}

	@Override
	public SwitchableListProperty<Entity> entitiesProperty() {
		return entities;
	}

	/**
	 * One discretization rule for every shape of the variant.
	 */
	@Override
	public DiscretizationInfo getDiscretizationInfoFor(final Discretizable discretizable) {
		// The argument is not looked at: every discretizable shape gets the one shared rule of the
		// variant.
		return discretizationInfo;
	}

	public Plate getPlate() {
		return plate;
	}

	public PlateZone getPlateZone() {
		return plateZone;
	}

	public DistributedLoadZone getDistributedLoadZone() {
		return distributedLoadZone;
	}

	public ConcentratedLoadZone getConcentratedLoadZone() {
		return concentratedLoadZone;
	}

	public PlasticizedNodeZone getPlasticizedNodeZone() {
		return plasticizedNodeZone;
	}

	public UnstuckNodeZone getUnstuckNodeZone() {
		return unstuckNodeZone;
	}

	public DisablingZone getDisablingZone() {
		return disablingZone;
	}

	public LineicLoadGroup getHorizontalLineicLoadsGroup() {
		return horizontalLineicLoadsGroup;
	}

	/**
	 * The lineic load count and index getters read the plate's lists directly rather than going
	 * through the lineic load groups.
	 */
	public LineicLoad getHorizontalLineicLoad(final int index) {
		return plate.getZonesHorizontalLineicLoads().get(index);
	}

	public int getHorizontalLineicLoadsCount() {
		return plate.getZonesHorizontalLineicLoads().size();
	}

	public LineicLoadGroup getVerticalLineicLoadsGroup() {
		return verticalLineicLoadsGroup;
	}

	public LineicLoad getVerticalLineicLoad(final int index) {
		return plate.getZonesVerticalLineicLoads().get(index);
	}

	public int getVerticalLineicLoadsCount() {
		return plate.getZonesVerticalLineicLoads().size();
	}

	public FoxtaObject getMaterialEntityFoxtaObject() {
		// Each renderer getter looks up a role class registered in the constructor, so it returns
		// the renderer built there for that role.
		return entityRenderers.get(Material.class);
	}

	public FoxtaObject getDistributedLoadEntityFoxtaObject() {
		return entityRenderers.get(DistributedLoad.class);
	}

	public FoxtaObject getDistributedStiffnessEntityFoxtaObject() {
		return entityRenderers.get(DistributedStiffness.class);
	}

	public FoxtaObject getNothingEntityFoxtaObject() {
		return entityRenderers.get(Nothing.class);
	}

	public FoxtaObject getUnstickingEntityFoxtaObject() {
		return entityRenderers.get(Unsticking.class);
	}

	public FoxtaObject getPlasticizationEntityFoxtaObject() {
		return entityRenderers.get(Plasticization.class);
	}

	public FoxtaObject getExternalLoadEntityFoxtaObject() {
		return entityRenderers.get(ExternalLoad.class);
	}

	public FoxtaObject getRefinementEntityFoxtaObject() {
		return entityRenderers.get(Refinement.class);
	}

	public FoxtaObject getLineicLoadEntityFoxtaObject() {
		return entityRenderers.get(evrilio.foxta.business.entity.role.LineicLoad.class);
	}

	public FoxtaObject getLineicStiffnessEntityFoxtaObject() {
		return entityRenderers.get(LineicStiffness.class);
	}

	public FoxtaObject getImposedEdgeEntityFoxtaObject() {
		return entityRenderers.get(ImposedEdge.class);
	}

	public FoxtaObject getLocalizedLoadEntityFoxtaObject() {
		return entityRenderers.get(LocalizedLoad.class);
	}

	public FoxtaObject getLocalizedStiffnessEntityFoxtaObject() {
		return entityRenderers.get(LocalizedStiffness.class);
	}

	public FoxtaObject getImposedNodeEntityFoxtaObject() {
		return entityRenderers.get(ImposedNode.class);
	}

	public FoxtaObject getSoilFreeDisplacementEntityFoxtaObject() {
		return entityRenderers.get(SoilFreeDisplacement.class);
	}

	public SoilDistributedLoadGroup getExternalLoadsGroup() {
		return externalLoadsGroup;
	}

	public SoilDistributedLoad getExternalLoad(final int index) {
		return externalLoadsGroup.getLoad(index);
	}

	public int getExternalLoadCount() {
		return externalLoadsGroup.getLoadCount();
	}

	public void addExternalLoad(final SoilDistributedLoad load) {
		// Adding or removing an external load, a refinement coordinate, point, interval or surface
		// marks the variant as modified every time, with no comparison.
		setAsModified(this);
		externalLoadsGroup.addLoad(load);
	}

	public void removeExternalLoad(final int index) {
		setAsModified(this);
		externalLoadsGroup.removeLoad(index);
	}

	public boolean isExternalLoadsEnabled() {
		return externalLoadsEnabled;
	}

	public void setExternalLoadsEnabled(final boolean externalLoadsEnabled) {
		if (this.externalLoadsEnabled != externalLoadsEnabled)
			setAsModified(this);
		this.externalLoadsEnabled = externalLoadsEnabled;
	}

	public MeshOptions getMeshOptions() {
		return meshOptions;
	}

	/**
	 * The longest element of the mesh: the given one, or with the automatic maximal step the
	 * largest side of the plate (its material entities in 3D, its zones in 2D) divided by
	 * AUTOMATIC_ELEMENT_COUNT.
	 */
	public double getMaximalStep() {
		// For example, with the automatic step on, a 3D plate whose material entities span 12 by 8
		// has an extent of 12, and the step is Tasplaq.round applied to 12 / 20 = 0.6.
		if (automaticMaximalStep) {
			double extent = 0;
			if (plate.getPlateMode().isUsableInTasplaq3D()) {
				// A throw-away Mesher reads only the entities whose own role is Material (the
				// filter does not unwrap group roles), and getBounds covers their contours, paths
				// and points; with no such entity it returns null and the extent stays 0.
				final Rectangle2D bounds = new Mesher(this).prepare(entity -> entity.getRole() instanceof Material).getBounds();
				if (bounds != null)
					extent = Math.max(bounds.getWidth(), bounds.getHeight());
			} else {
				// In 2D only the span of the x keys counts; the y keys are gathered into a set
				// that is thrown away.
				final TreeSet<Double> xKeys = new TreeSet<>();
				collectZoneKeys(xKeys, new TreeSet<>());
				if (!xKeys.isEmpty())
					extent = xKeys.last() - xKeys.first();
			}
			// An extent of 0 (no zone, or every key at one coordinate) falls back to the stored
			// maximal step.
			if (extent > 0)
				return Tasplaq.round(extent / AUTOMATIC_ELEMENT_COUNT);
		}
		return maximalStep;
	}

	/**
	 * The stored step can be changed while the automatic step is on; getMaximalStep ignores it
	 * until the automatic step is turned off or the plate has no extent.
	 */
	public void setMaximalStep(final double maximalStep) {
		if (this.maximalStep != maximalStep)
			setAsModified(this);
		this.maximalStep = maximalStep;
	}

	public boolean isAutomaticMaximalStep() {
		return automaticMaximalStep;
	}

	public void setAutomaticMaximalStep(final boolean automaticMaximalStep) {
		if (this.automaticMaximalStep != automaticMaximalStep)
			setAsModified(this);
		this.automaticMaximalStep = automaticMaximalStep;
	}

	public boolean isLocalizedRefinementsEnabled() {
		return localizedRefinementsEnabled;
	}

	public void setLocalizedRefinementsEnabled(final boolean localizedRefinementsEnabled) {
		if (this.localizedRefinementsEnabled != localizedRefinementsEnabled)
			setAsModified(this);
		this.localizedRefinementsEnabled = localizedRefinementsEnabled;
	}

	/**
	 * Adds the bounds of the zones and lineic loads of the plate to the keys of the grid; a nodal
	 * load counts by its point only.
	 */
	private void collectZoneKeys(final TreeSet<Double> xKeys, final TreeSet<Double> yKeys) {
		// The four bounds of every zone of these five lists become keys; addKey skips a value
		// within 1e-6 of a key already present, so shared edges give one key.
		for (final List2<ZoneValue> zones : Arrays.asList(plate.getZonesMateriau(), plate.getZonesDesactivees(), plate.getZonesChargementsRepartis(),
				plate.getZonesNoeudsDecolles(), plate.getZonesNoeudsPlastifies()))
			for (final ZoneValue zone : zones) {
				Mesher.addKey(xKeys, zone.getMinX());
				Mesher.addKey(xKeys, zone.getMaxX());
				Mesher.addKey(yKeys, zone.getMinY());
				Mesher.addKey(yKeys, zone.getMaxY());
			}
		// A nodal load zone stands for a point, so only its minimum corner becomes a key.
		for (final ZoneValue zone : plate.getZonesChargementsNoeuds()) {
			Mesher.addKey(xKeys, zone.getMinX());
			Mesher.addKey(yKeys, zone.getMinY());
		}
		// A horizontal lineic load runs along X: its begin and end positions are x keys and its
		// parallel position a y key; the vertical loads below swap the axes.
		for (final LineicLoad load : plate.getZonesHorizontalLineicLoads()) {
			Mesher.addKey(xKeys, load.getPerpendicularBeginPosition());
			Mesher.addKey(xKeys, load.getPerpendicularEndPosition());
			Mesher.addKey(yKeys, load.getParallelPosition());
		}
		for (final LineicLoad load : plate.getZonesVerticalLineicLoads()) {
			Mesher.addKey(yKeys, load.getPerpendicularBeginPosition());
			Mesher.addKey(yKeys, load.getPerpendicularEndPosition());
			Mesher.addKey(xKeys, load.getParallelPosition());
		}
	}

	/**
	 * Adds a refinement coordinate to the keys when it lies on the plate.
	 */
	private static void addRefinementKey(final TreeSet<Double> keys, final double min, final double max, final double key) {
		// Bounds are inclusive, so a refinement on the edge of the plate is kept; with a plate
		// from 0 to 10, a coordinate of 12 is dropped.
		if (key >= min && key <= max)
			Mesher.addKey(keys, key);
	}

	/**
	 * Builds the grid of the plate zones: the bounds of the zones and lineic loads, the localized
	 * refinements (coordinates and points, when enabled) and the bounds of the distributed
	 * refinements, within the plate; each gap between two of them is cut into equal elements no
	 * longer than the maximal step divided by the ratio of the refinement intervals and surfaces
	 * over it. An Automatic3DMesh for the 3D plate modes, else an Automatic2DMesh.
	 */
	public AutomaticMesh generateAutomaticMesh() {
		final TreeSet<Double> xKeys = new TreeSet<>();
		final TreeSet<Double> yKeys = new TreeSet<>();
		collectZoneKeys(xKeys, yKeys);
		// An empty axis gets the single key 0, so first and last below always exist; with no zone
		// at all the grid is the single coordinate 0 on each axis.
		if (xKeys.isEmpty())
			xKeys.add(0.0);
		if (yKeys.isEmpty())
			yKeys.add(0.0);
		// The bounds are taken from the zones before any refinement key is added; since the
		// refinement keys are clipped to them, they stay the bounds of the final grid.
		final double xMin = xKeys.first(), xMax = xKeys.last(), yMin = yKeys.first(), yMax = yKeys.last();
		// Only the coordinates and points depend on the switch; the interval and surface bounds
		// below are always added.
		if (localizedRefinementsEnabled) {
			for (final RefinementCoordinate coordinate : xRefinementCoordinates)
				addRefinementKey(xKeys, xMin, xMax, coordinate.getCoordinate());
			for (final RefinementCoordinate coordinate : yRefinementCoordinates)
				addRefinementKey(yKeys, yMin, yMax, coordinate.getCoordinate());
			for (final RefinementPoint point : refinementPoints) {
				addRefinementKey(xKeys, xMin, xMax, point.getX());
				addRefinementKey(yKeys, yMin, yMax, point.getY());
			}
		}
		for (final RefinementInterval interval : xRefinementIntervals) {
			addRefinementKey(xKeys, xMin, xMax, interval.getCoordinate1());
			addRefinementKey(xKeys, xMin, xMax, interval.getCoordinate2());
		}
		for (final RefinementInterval interval : yRefinementIntervals) {
			addRefinementKey(yKeys, yMin, yMax, interval.getCoordinate1());
			addRefinementKey(yKeys, yMin, yMax, interval.getCoordinate2());
		}
		for (final RefinementSurface surface : refinementSurfaces) {
			addRefinementKey(xKeys, xMin, xMax, surface.getX1());
			addRefinementKey(xKeys, xMin, xMax, surface.getX2());
			addRefinementKey(yKeys, yMin, yMax, surface.getY1());
			addRefinementKey(yKeys, yMin, yMax, surface.getY2());
		}
		// Read after the keys are gathered; in 2D with the automatic step on, getMaximalStep
		// gathers the zone keys a second time on its own sets.
		final double step = getMaximalStep();
		// The operator gets the middle of each gap and returns the step divided by the largest
		// ratio of the intervals and surfaces that contain it, starting from 1 so a ratio below 1
		// never lengthens the step. With a step of 1 and a gap from 2 to 4 whose middle 3 lies in
		// an interval of ratio 2, the gap is cut into equal elements no longer than 0.5, so at
		// least 4.
		final double[] x = Mesher.subdivide(xKeys, c -> {
			double ratio = 1;
			for (final RefinementInterval interval : xRefinementIntervals)
				if (interval.containsCoordinate(c))
					ratio = Math.max(ratio, interval.getRatio());
			for (final RefinementSurface surface : refinementSurfaces)
				if (surface.containsX(c))
					ratio = Math.max(ratio, surface.getRatio());
			return step / ratio;
		});
		// The 2D plate modes need only the abscissas; the y keys gathered above are not used.
		if (!plate.getPlateMode().isUsableInTasplaq3D())
			return new Automatic2DMesh(x);
		// Same cutting on the ordinates, with the y intervals and the surfaces tested by
		// containsY.
		return new Automatic3DMesh(x, Mesher.subdivide(yKeys, c -> {
			double ratio = 1;
			for (final RefinementInterval interval : yRefinementIntervals)
				if (interval.containsCoordinate(c))
					ratio = Math.max(ratio, interval.getRatio());
			for (final RefinementSurface surface : refinementSurfaces)
				if (surface.containsY(c))
					ratio = Math.max(ratio, surface.getRatio());
			return step / ratio;
		}));
	}

	public RefinementCoordinate getXRefinementCoordinate(final int index) {
		return xRefinementCoordinates.get(index);
	}

	public int getXRefinementCoordinateCount() {
		return xRefinementCoordinates.size();
	}

	public void addXRefinementCoordinate(final RefinementCoordinate coordinate) {
		setAsModified(this);
		xRefinementCoordinates.add(coordinate);
	}

	public void removeXRefinementCoordinate(final int index) {
		setAsModified(this);
		xRefinementCoordinates.remove(index);
	}

	public RefinementCoordinate getYRefinementCoordinate(final int index) {
		return yRefinementCoordinates.get(index);
	}

	public int getYRefinementCoordinateCount() {
		return yRefinementCoordinates.size();
	}

	public void addYRefinementCoordinate(final RefinementCoordinate coordinate) {
		setAsModified(this);
		yRefinementCoordinates.add(coordinate);
	}

	public void removeYRefinementCoordinate(final int index) {
		setAsModified(this);
		yRefinementCoordinates.remove(index);
	}

	public RefinementPoint getRefinementPoint(final int index) {
		return refinementPoints.get(index);
	}

	public int getRefinementPointCount() {
		return refinementPoints.size();
	}

	public void addRefinementPoint(final RefinementPoint point) {
		setAsModified(this);
		refinementPoints.add(point);
	}

	public void removeRefinementPoint(final int index) {
		setAsModified(this);
		refinementPoints.remove(index);
	}

	public RefinementInterval getXRefinementInterval(final int index) {
		return xRefinementIntervals.get(index);
	}

	public int getXRefinementIntervalCount() {
		return xRefinementIntervals.size();
	}

	public void addXRefinementInterval(final RefinementInterval interval) {
		setAsModified(this);
		xRefinementIntervals.add(interval);
	}

	public void removeXRefinementInterval(final int index) {
		setAsModified(this);
		xRefinementIntervals.remove(index);
	}

	public RefinementInterval getYRefinementInterval(final int index) {
		return yRefinementIntervals.get(index);
	}

	public int getYRefinementIntervalCount() {
		return yRefinementIntervals.size();
	}

	public void addYRefinementInterval(final RefinementInterval interval) {
		setAsModified(this);
		yRefinementIntervals.add(interval);
	}

	public void removeYRefinementInterval(final int index) {
		setAsModified(this);
		yRefinementIntervals.remove(index);
	}

	public RefinementSurface getRefinementSurface(final int index) {
		return refinementSurfaces.get(index);
	}

	public int getRefinementSurfaceCount() {
		return refinementSurfaces.size();
	}

	public void addRefinementSurface(final RefinementSurface surface) {
		setAsModified(this);
		refinementSurfaces.add(surface);
	}

	public void removeRefinementSurface(final int index) {
		setAsModified(this);
		refinementSurfaces.remove(index);
	}

	// ***************************************************************************************************
	// plate position, kept by the plate itself:

	public double getXP() {
		// The position of the plate lives in the plate's coordinates; these accessors read and
		// write it there, and the setters mark the variant as modified even when the value is the
		// same.
		return plate.getCoordinates().getX();
	}

	public void setXP(final double x) {
		setAsModified(this);
		plate.getCoordinates().setX(x);
	}

	public void setYP(final double y) {
		setAsModified(this);
		plate.getCoordinates().setY(y);
	}

	public double getZP() {
		return plate.getCoordinates().getZ();
	}

	public void setZP(final double z) {
		setAsModified(this);
		plate.getCoordinates().setZ(z);
	}

	/**
	 * Sets the orientation of the plate, in degrees.
	 */
	public void setTheta(final double theta) {
		// Unlike the value setters below, it marks the variant as modified without comparing with
		// the current orientation.
		setAsModified(this);
		plate.setOrientation(theta);
	}

	// ***************************************************************************************************
	// kernel options:

	/**
	 * Print type: 0 reduced, 1 detailed.
	 */
	public int getTypeImpression() {
		return typeImpression;
	}

	public void setTypeImpression(final int typeImpression) {
		if (this.typeImpression != typeImpression)
			setAsModified(this);
		this.typeImpression = typeImpression;
	}

	public double getSeuilDecollement() {
		return seuilDecollement;
	}

	public void setSeuilDecollement(final double seuilDecollement) {
		if (this.seuilDecollement != seuilDecollement)
			setAsModified(this);
		this.seuilDecollement = seuilDecollement;
	}

	public double getSeuilPlastification() {
		return seuilPlastification;
	}

	public void setSeuilPlastification(final double seuilPlastification) {
		if (this.seuilPlastification != seuilPlastification)
			setAsModified(this);
		this.seuilPlastification = seuilPlastification;
	}

	public double getContrainteIni() {
		return contrainteIni;
	}

	public void setContrainteIni(final double contrainteIni) {
		if (this.contrainteIni != contrainteIni)
			setAsModified(this);
		this.contrainteIni = contrainteIni;
	}

	public boolean isXkurDefined() {
		return xkurDefined;
	}

	public void setXkurDefined(final boolean xkurDefined) {
		if (this.xkurDefined != xkurDefined)
			setAsModified(this);
		this.xkurDefined = xkurDefined;
	}

	public double getXkur() {
		return xkur;
	}

	public void setXkur(final double xkur) {
		if (this.xkur != xkur)
			setAsModified(this);
		this.xkur = xkur;
	}

	public boolean needsReprendreMatrice() {
		return reprendreMatrice;
	}

	/**
	 * @return 1 when the stiffness matrix is taken again, else 0, as the input files write it
	 */
	public int getReprendreMatrice() {
		// The 0 or 1 form of a kernel switch; needsReprendreMatrice gives the same switch as a
		// boolean.
		return reprendreMatrice ? 1 : 0;
	}

	public void setReprendreMatrice(final boolean reprendreMatrice) {
		if (this.reprendreMatrice != reprendreMatrice)
			setAsModified(this);
		this.reprendreMatrice = reprendreMatrice;
	}

	public boolean needsSauvegardeMatrice() {
		return sauvegardeMatrice;
	}

	/**
	 * @return 1 when the matrices are saved, else 0
	 */
	public int getSauvegardeMatrice() {
		return sauvegardeMatrice ? 1 : 0;
	}

	public void setSauvegardeMatrice(final boolean sauvegardeMatrice) {
		if (this.sauvegardeMatrice != sauvegardeMatrice)
			setAsModified(this);
		this.sauvegardeMatrice = sauvegardeMatrice;
	}

	public boolean needsCalculIteratif() {
		return calculIteratif;
	}

	/**
	 * @return 1 for an iterative calculation, else 0
	 */
	public int getCalculIteratif() {
		return calculIteratif ? 1 : 0;
	}

	public void setCalculIteratif(final boolean calculIteratif) {
		if (this.calculIteratif != calculIteratif)
			setAsModified(this);
		this.calculIteratif = calculIteratif;
	}

	public boolean isMatriceRaideurAuto() {
		return matriceRaideurAuto;
	}

	public void setMatriceRaideurAuto(final boolean matriceRaideurAuto) {
		if (this.matriceRaideurAuto != matriceRaideurAuto)
			setAsModified(this);
		this.matriceRaideurAuto = matriceRaideurAuto;
	}

	public boolean isSaveRigidityMatrix() {
		return saveRigidityMatrix;
	}

	public void setSaveRigidityMatrix(final boolean saveRigidityMatrix) {
		if (this.saveRigidityMatrix != saveRigidityMatrix)
			setAsModified(this);
		this.saveRigidityMatrix = saveRigidityMatrix;
	}

	public boolean isDirectResolution() {
		return directResolution;
	}

	public void setDirectResolution(final boolean directResolution) {
		if (this.directResolution != directResolution)
			setAsModified(this);
		this.directResolution = directResolution;
	}

	public boolean isApprochedResolution() {
		return approchedResolution;
	}

	public void setApprochedResolution(final boolean approchedResolution) {
		if (this.approchedResolution != approchedResolution)
			setAsModified(this);
		this.approchedResolution = approchedResolution;
	}

	public boolean isDegradationLaw() {
		return degradationLaw;
	}

	public void setDegradationLaw(final boolean degradationLaw) {
		if (this.degradationLaw != degradationLaw)
			setAsModified(this);
		this.degradationLaw = degradationLaw;
	}

	public boolean isUlsCalculation() {
		return ulsCalculation;
	}

	public void setUlsCalculation(final boolean ulsCalculation) {
		if (this.ulsCalculation != ulsCalculation)
			setAsModified(this);
		this.ulsCalculation = ulsCalculation;
	}

	public double getRelativeTolerance() {
		return relativeTolerance;
	}

	public void setRelativeTolerance(final double relativeTolerance) {
		if (this.relativeTolerance != relativeTolerance)
			setAsModified(this);
		this.relativeTolerance = relativeTolerance;
	}

	public boolean isAvancesActive() {
		return avancesActives;
	}

	public void setAvancesActives(final boolean avancesActives) {
		if (this.avancesActives != avancesActives)
			setAsModified(this);
		this.avancesActives = avancesActives;
	}

	/**
	 * Attribute and child names here must match the ones TasplaqVariantImporter reads. The meshes
	 * are not written: they are built again with the results.
	 */
	@Override
	public SmartElement exportToXML(final String elementName) {
		// Every kernel option and setting is written as an attribute and every part as a child;
		// the importer reads each back by the same name, defaulting when it is absent.
		final SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle.get());
		element.addContent2(plate, "plate");
		element.addContent2(terrain, "terrain");
		element.addContent2(externalLoadsGroup, "externalLoads");
		element.addContent2(meshOptions, "meshOptions");
		// The entities are grouped under one "entities" child, each written as an "entity"
		// element, because the importer reads them as the "entity" children of that element.
		final SmartElement entitiesElement = new DefaultSmartElement("entities");
		element.addContent2(entitiesElement);
		for (final Entity entity : entities)
			entitiesElement.addContent2(entity.exportToXML("entity"));
		// The refinement lists are written as repeated children of the variant itself, one name
		// per list, in the order of each list, which is the order the importer rebuilds.
		for (final RefinementCoordinate coordinate : xRefinementCoordinates)
			element.addContent2(coordinate, "xRefinementCoordinate");
		for (final RefinementCoordinate coordinate : yRefinementCoordinates)
			element.addContent2(coordinate, "yRefinementCoordinate");
		for (final RefinementPoint point : refinementPoints)
			element.addContent2(point, "refinementPoint");
		for (final RefinementInterval interval : xRefinementIntervals)
			element.addContent2(interval, "xRefinementInterval");
		for (final RefinementInterval interval : yRefinementIntervals)
			element.addContent2(interval, "yRefinementInterval");
		for (final RefinementSurface surface : refinementSurfaces)
			element.addContent2(surface, "refinementSurface");
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		element.setAttribute2("externalLoadsEnabled", externalLoadsEnabled);
		// The stored step is written, not getMaximalStep, so with the automatic step on the
		// computed value is never saved.
		element.setAttribute2("maximalStep", maximalStep);
		element.setAttribute2("automaticMaximalStep", automaticMaximalStep);
		element.setAttribute2("localizedRefinementsEnabled", localizedRefinementsEnabled);
		element.setAttribute2("typeImpression", typeImpression);
		element.setAttribute2("seuilDecollement", seuilDecollement);
		element.setAttribute2("seuilPlastification", seuilPlastification);
		element.setAttribute2("contrainteIni", contrainteIni);
		element.setAttribute2("xkurDefined", xkurDefined);
		element.setAttribute2("xkur", xkur);
		element.setAttribute2("reprendreMatrice", reprendreMatrice);
		element.setAttribute2("sauvegardeMatrice", sauvegardeMatrice);
		element.setAttribute2("calculIteratif", calculIteratif);
		element.setAttribute2("matriceRaideurAuto", matriceRaideurAuto);
		element.setAttribute2("saveRigidityMatrix", saveRigidityMatrix);
		element.setAttribute2("directResolution", directResolution);
		element.setAttribute2("approchedResolution", approchedResolution);
		element.setAttribute2("degradationLaw", degradationLaw);
		element.setAttribute2("ulsCalculation", ulsCalculation);
		element.setAttribute2("relativeTolerance", relativeTolerance);
		element.setAttribute2("avancesActives", avancesActives);
		return element;
	}

	/**
	 * Copy through an XML round trip, with a new serial from the module; null when the import fails
	 * (the error is logged).
	 */
	@Override
	public TasplaqVariant getClone() {
		// The importer looks the module up under "tasplaq", so it is the only reference given
		// before the import.
		final ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		referenceContainer.addReference("tasplaq", tasplaq);
		final SmartElement element = exportToXML("clone");
		// Overwrites the serial just exported, so the copy takes the next serial of the module
		// rather than the one of this variant.
		element.setAttribute2("serial", tasplaq.generateNextSerial());
		try {
			return new TasplaqVariantImporter().importFromXML(element, referenceContainer);
		} catch (final Exception e) {
			// Any exception from the import is logged against the main frame and the method
			// returns null, so callers must check for null.
			Common.getLogger().error(e, MainFrame.getMainFrame());
		}
		return null;
	}

	/**
	 * Rebuilds a variant from XML; a missing plate, terrain or external load group is a new one, a
	 * missing attribute keeps the value of a new variant, and an element of unknown type is left out
	 * with a warning.
	 */
	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {

		@Override
		public TasplaqVariant importFromXML(final SmartElement element, final ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// The module must be in the reference container under "tasplaq"; getClone and the
			// project import put it there.
			final Tasplaq tasplaq = referenceContainer.getReference("tasplaq", Tasplaq.class);
			// A missing child gives null, and so does an element of unknown type; either way the
			// constructor call below receives a new default plate, terrain or load group.
			final Plate plate = element.childExists2("plate") ? (Plate) importChild(element.getChild2("plate"), Plate.class, referenceContainer) : null;
			final Terrain terrain = element.childExists2("terrain") ? (Terrain) importChild(element.getChild2("terrain"), Terrain.class, referenceContainer) : null;
			final SoilDistributedLoadGroup loads = element.childExists2("externalLoads")
					? (SoilDistributedLoadGroup) importChild(element.getChild2("externalLoads"), SoilDistributedLoadGroup.class, referenceContainer) : null;
			// A missing serial takes the number of variants of the module; a missing title takes
			// the default label.
			final TasplaqVariant variant = new TasplaqVariant(tasplaq,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", tasplaq.getVariantCount()),
					element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul")),
					plate != null ? plate : new StandardPlate(), terrain != null ? terrain : new StandardTerrain(),
					loads != null ? loads : new StandardSoilDistributedLoadGroup(Resource.getLabel("surcharge_exterieure")));
			// Registered first, so that the parts read below can find their variant.
			referenceContainer.addReference("variante", variant);
			// The variant is put under "parentModifiable" so that the parts read below attach to
			// it.
			referenceContainer.addReference("parentModifiable", variant);
			// Replaces the mesh options the constructor built with the ones read from XML.
			variant.meshOptions = XMLUtils.importFromXML(MeshOptions.class, element.getChild2("meshOptions"), referenceContainer);
			final List2<Entity> entities = new SmartList<>();
			for (final SmartElement child : element.getChild2("entities").getChildren2("entity")) {
				// Set again for each entity, since the parts of an entity may change it.
				referenceContainer.addReference("parentModifiable", variant);
				// An entity whose type has no importer is skipped with a warning by importInto, so
				// the list may hold fewer entities than the XML.
				importInto(entities, child, Entity.class, referenceContainer);
			}
			// The entities are set in one call on the list property once all are read.
			variant.entities.initialize(entities);
			// Read straight into the private lists, not through the add methods, so rebuilding the
			// variant does not mark it as modified.
			for (final SmartElement child : element.getChildren2("xRefinementCoordinate"))
				importInto(variant.xRefinementCoordinates, child, RefinementCoordinate.class, referenceContainer);
			for (final SmartElement child : element.getChildren2("yRefinementCoordinate"))
				importInto(variant.yRefinementCoordinates, child, RefinementCoordinate.class, referenceContainer);
			for (final SmartElement child : element.getChildren2("refinementPoint"))
				importInto(variant.refinementPoints, child, RefinementPoint.class, referenceContainer);
			for (final SmartElement child : element.getChildren2("xRefinementInterval"))
				importInto(variant.xRefinementIntervals, child, RefinementInterval.class, referenceContainer);
			for (final SmartElement child : element.getChildren2("yRefinementInterval"))
				importInto(variant.yRefinementIntervals, child, RefinementInterval.class, referenceContainer);
			for (final SmartElement child : element.getChildren2("refinementSurface"))
				importInto(variant.refinementSurfaces, child, RefinementSurface.class, referenceContainer);
			// Each attribute is assigned straight to its field, bypassing the setters, so the
			// import marks nothing as modified; a missing attribute keeps the initial value of the
			// field, the same as a new variant.
			variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", variant.databaseSynchronized);
			variant.externalLoadsEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "externalLoadsEnabled", variant.externalLoadsEnabled);
			variant.maximalStep = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maximalStep", variant.maximalStep);
			variant.automaticMaximalStep = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "automaticMaximalStep", variant.automaticMaximalStep);
			variant.localizedRefinementsEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "localizedRefinementsEnabled",
					variant.localizedRefinementsEnabled);
			variant.typeImpression = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "typeImpression", variant.typeImpression);
			variant.seuilDecollement = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilDecollement", variant.seuilDecollement);
			variant.seuilPlastification = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilPlastification", variant.seuilPlastification);
			variant.contrainteIni = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteIni", variant.contrainteIni);
			variant.xkurDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "xkurDefined", variant.xkurDefined);
			variant.xkur = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xkur", variant.xkur);
			variant.reprendreMatrice = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "reprendreMatrice", variant.reprendreMatrice);
			variant.sauvegardeMatrice = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "sauvegardeMatrice", variant.sauvegardeMatrice);
			variant.calculIteratif = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "calculIteratif", variant.calculIteratif);
			variant.matriceRaideurAuto = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "matriceRaideurAuto", variant.matriceRaideurAuto);
			variant.saveRigidityMatrix = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "saveRigidityMatrix", variant.saveRigidityMatrix);
			variant.directResolution = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "directResolution", variant.directResolution);
			variant.approchedResolution = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "approchedResolution", variant.approchedResolution);
			variant.degradationLaw = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationLaw", variant.degradationLaw);
			variant.ulsCalculation = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "ulsCalculation", variant.ulsCalculation);
			variant.relativeTolerance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "relativeTolerance", variant.relativeTolerance);
			variant.avancesActives = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "avancesActives", variant.avancesActives);
			return variant;
		}

		/**
		 * Imports an element through the importer of the class named by its "type" attribute, in the
		 * package of the base class; null (with a warning) when there is none.
		 */
		private static Object importChild(final SmartElement child, final Class<?> baseClass, final ReferenceContainer referenceContainer) throws Exception {
			// The "type" attribute names the class to import; without it no importer is looked for
			// and the element is reported as unknown.
			final String type = child.getAttributeValue2("type");
			final XMLImporter<?> importer = type == null ? null : XmlImporterProvider.getImporter(type, baseClass);
			final Object result = importer == null ? null : importer.importFromXML(child, referenceContainer);
			// Null comes either from a missing or unknown type or from an importer that returns
			// null; both log the element name and the type.
			if (result == null)
				Common.getLogger().warn("Unknown type of " + child.getName() + " found (" + type + ")");
			return result;
		}

		@SuppressWarnings("unchecked")
		private static <T> void importInto(final List2<T> list, final SmartElement child, final Class<?> baseClass, final ReferenceContainer referenceContainer)
				throws Exception {
			// A null result is dropped, so an unknown element leaves the list as it was instead of
			// adding a null.
			final Object result = importChild(child, baseClass, referenceContainer);
			if (result != null)
				list.add((T) result);
		}
	}
}
