/*
 * Holds the input data of one Tasneg calculation: title, terrain, groundwater, calculation model,
 * Hc determination mode, pile spacing, additional-constraint settings and a database-synchronised
 * flag. It also owns a soil table model, a result manager and an interaction diagram manager, each
 * built with a reference back to this variant. exportToXML writes the values as attributes and
 * terrain and groundwater as child elements. The nested importer rebuilds a variant through a
 * private constructor and needs the enclosing module already registered as "tasneg", which
 * Tasneg's importer does first.
 */
package evrilio.foxta.business.module.tasneg;

import java.awt.geom.Point2D;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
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
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.foxtaobject.NetworkPileSet;
import evrilio.foxta.business.foxtaobject.StandardGroundwater;
import evrilio.foxta.business.foxtaobject.StandardNetworkPileSet;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.datapanel.TasnegAdditionalConstraintDataPanel;
import evrilio.foxta.gui.datapanel.TasnegHcDeterminationDataPanel;
import evrilio.foxta.gui.datapanel.TasnegParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasnegSoilDataPanel;
import evrilio.foxta.gui.tablemodel.TasnegSoilTableModel;

public class TasnegVariant extends AbstractModifiable
	implements Variant<TasnegVariant>, SynchronizableTerrainable, XMLExportable<TasnegVariant, TasnegVariant.TasnegVariantImporter> {

	private final Tasneg tasneg;
	/**
	 * Fixed at construction: the module supplies it through generateNextSerial, or the importer
	 * reads it from XML.
	 */
	private final int serial;
	private String calculationTitle;
	/**
	 * Terrain and groundwater are final and have no setters, so a variant keeps the same two
	 * objects for its whole life. On import they arrive through the private constructor.
	 */
	private final Terrain terrain;
	private final Groundwater groundwater;
	private CalculationModelType calculationModelType;
	private HcParameterDetermination hcParameterDetermination;
	private double q1Constraint;
	/**
	 * Pile spacing along x and y, read by getPilesPoints.
	 */
	private double dx;
	private double dy;
	private boolean uniformAdditionalConstraint;
	private double xqCoefficient;
	/**
	 * Both constructors build a new set. exportToXML does not write it, so an imported variant
	 * gets a newly constructed one.
	 */
	private final NetworkPileSet variablePilesSwitcher;
	private boolean databaseSynchronized;

	private final TasnegSoilTableModel terrainTableModel;
	private final TasnegResultManager resultManager;
	private final TasnegInteractionDiagramManager interactionDiagramManager;

	/**
	 * Used by Tasneg.createVariant. It sets the defaults: OEDOMETRICAL and Q_MOY_EQUALS_SIGMA_ZERO
	 * for the two enums, q1Constraint 0, uniform constraint on, xqCoefficient 1, spacing 5 by 5,
	 * and not database-synchronised.
	 */
	public TasnegVariant(Tasneg tasneg, int serial) {
		this.tasneg = tasneg;
		this.serial = serial;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = new StandardTerrain();
		this.groundwater = new StandardGroundwater();
		this.calculationModelType = CalculationModelType.OEDOMETRICAL;
		this.hcParameterDetermination = HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO;
		this.q1Constraint = 0.0d;
		this.uniformAdditionalConstraint = true;
		this.xqCoefficient = 1.0d;
		this.dx = 5.0d;
		this.dy = 5.0d;
		this.variablePilesSwitcher = new StandardNetworkPileSet();
		this.databaseSynchronized = false;

		// These three collaborators receive this during construction, after every data field above
		// has been set.
		this.terrainTableModel = new TasnegSoilTableModel(this);
		this.resultManager = new TasnegResultManager(this);
		this.interactionDiagramManager = new TasnegInteractionDiagramManager(this);
	}

	/**
	 * Import-only constructor. It sets only the final fields, so calculationTitle and both enums
	 * stay null and the numbers stay at zero until TasnegVariantImporter assigns them.
	 */
	private TasnegVariant(Tasneg tasneg, int serial, Terrain aTerrain, Groundwater aGroundwater) {
		this.tasneg = tasneg;
		this.serial = serial;
		this.terrain = aTerrain;
		this.groundwater = aGroundwater;
		this.variablePilesSwitcher = new StandardNetworkPileSet();

		this.terrainTableModel = new TasnegSoilTableModel(this);
		this.resultManager = new TasnegResultManager(this);
		this.interactionDiagramManager = new TasnegInteractionDiagramManager(this);
	}

	public int getSerial() {
		return serial;
	}

	public String getIdentifier() {
		return calculationTitle;
	}

	public Tasneg getEnclosingModule() {
		return tasneg;
	}

	public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
		// Adds the four input tabs in this order: parameters, soil layers, additional constraint
		// and Hc parameter. Each tab is titled by a resource label.
		return new InputPanel.VariantPanelPreparator() {
			public void prepare(InputPanel.VariantPanel variantPanel) {
				TasnegVariant variant = (TasnegVariant) variantPanel.getVariant();
				variantPanel.addDataPanel(new TasnegParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
				variantPanel.addDataPanel(new TasnegSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
				variantPanel.addDataPanel(new TasnegAdditionalConstraintDataPanel(variant), Resource.getLabel("panel_data_supplement_contrainte_titre"));
				variantPanel.addDataPanel(new TasnegHcDeterminationDataPanel(variant), Resource.getLabel("panel_data_parametre_hc_titre"));
			}
		};
	}

	public boolean isCalculationBlockedMode() {
		return false;
	}

	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}

	public TasnegResultManager getResultManager() {
		return resultManager;
	}

	public TasnegInteractionDiagramManager getInteractionDiagramManager() {
		return interactionDiagramManager;
	}

	public DirectTableModel getTerrainTableModel() {
		return terrainTableModel;
	}

	public boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}

	public void setDatabaseSynchronized(boolean isDatabaseSynchronized) {
		if (databaseSynchronized != isDatabaseSynchronized) {
			setAsModified(this);
		}
		this.databaseSynchronized = isDatabaseSynchronized;
	}

	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		return new NullAdditionalDatabaseSpecialAction();
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	public void setCalculationTitle(String calculationTitle) {
		// The title is compared with equals on the current value, so that value must be non-null;
		// the public constructor ensures this by setting it from a resource label. An equal but
		// distinct string does not mark the variant as modified.
		if (!this.calculationTitle.equals(calculationTitle)) {
			setAsModified(this);
		}
		this.calculationTitle = calculationTitle;
	}

	public Terrain getTerrain() {
		return terrain;
	}

	public Groundwater getGroundwater() {
		return groundwater;
	}

	public NetworkPileSet getVariablePilesSwitcher() {
		return variablePilesSwitcher;
	}

	/**
	 * Returns a new 3-by-3 grid of nine points centred on the origin, ordered by x column and then
	 * by y row. With dx = dy = 5 the order is (-5,-5), (-5,0), (-5,5), (0,-5), and so on up to
	 * (5,5).
	 */
	public Point2D[] getPilesPoints() {
		return new Point2D[]{
			new Point2D.Double(- dx, - dy),
			new Point2D.Double(- dx, 0.0d),
			new Point2D.Double(- dx, dy),
			new Point2D.Double(0.0d, - dy),
			new Point2D.Double(0.0d, 0.0d),
			new Point2D.Double(0.0d, dy),
			new Point2D.Double(dx, - dy),
			new Point2D.Double(dx, 0.0d),
			new Point2D.Double(dx, dy),
		};
	}

	public CalculationModelType getCalculationModelType() {
		return calculationModelType;
	}

	public void setCalculationModelType(CalculationModelType calculationModelType) {
		// The enums are compared by identity. Passing null is accepted and counts as a change from
		// any set value.
		if (this.calculationModelType != calculationModelType) {
			setAsModified(this);
		}
		this.calculationModelType = calculationModelType;
	}

	public HcParameterDetermination getHcParameterDetermination() {
		return hcParameterDetermination;
	}

	public void setHcParameterDetermination(HcParameterDetermination hcParameterDetermination) {
		if (this.hcParameterDetermination != hcParameterDetermination) {
			setAsModified(this);
		}
		this.hcParameterDetermination = hcParameterDetermination;
	}

	public double getDx() {
		return dx;
	}

	public void setDx(double dx) {
		if (this.dx != dx) {
			setAsModified(this);
		}
		this.dx = dx;
	}

	public double getDy() {
		return dy;
	}

	public void setDy(double dy) {
		if (this.dy != dy) {
			setAsModified(this);
		}
		this.dy = dy;
	}

	public double getQ1Constraint() {
		return q1Constraint;
	}

	public void setQ1Constraint(double q1Constraint) {
		if (this.q1Constraint != q1Constraint) {
			setAsModified(this);
		}
		this.q1Constraint = q1Constraint;
	}

	public boolean isUniformAdditionalConstraint() {
		return uniformAdditionalConstraint;
	}

	public void setUniformAdditionalConstraint(boolean uniformAdditionalConstraint) {
		if (this.uniformAdditionalConstraint != uniformAdditionalConstraint) {
			setAsModified(this);
		}
		this.uniformAdditionalConstraint = uniformAdditionalConstraint;
	}

	public double getXqCoefficient() {
		return xqCoefficient;
	}

	public void setXqCoefficient(double xqCoefficient) {
		if (this.xqCoefficient != xqCoefficient) {
			setAsModified(this);
		}
		this.xqCoefficient = xqCoefficient;
	}

	public SmartElement exportToXML(String name) {

		SmartElement element = new DefaultSmartElement(name);
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle);
		// Groundwater and terrain go in as child elements, which the importer reads back under
		// these same names.
		element.addContent2(groundwater, "groundwater");
		element.addContent2(terrain, "terrain");
		// The enums are written as attributes. The importer also accepts an older form in which
		// each enum is a child element carrying a value attribute.
		element.setAttribute2("calculationModelType", calculationModelType);
		element.setAttribute2("hcParameterDetermination", hcParameterDetermination);
		element.setAttribute2("dx", dx);
		element.setAttribute2("dy", dy);
		element.setAttribute2("q1Constraint", q1Constraint);
		element.setAttribute2("uniformAdditionalConstraint", uniformAdditionalConstraint);
		element.setAttribute2("xqCoefficient", xqCoefficient);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);

		return element;
	}

	public TasnegVariant getClone() {

		return null;
	}

	public static class TasnegVariantImporter implements XMLImporter<TasnegVariant> {
		public TasnegVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			String terrainType;
			// A terrain element without a type attribute is read as StandardTerrain. The
			// groundwater element below uses the same fallback.
			if (element.getChild2("terrain").attributeExists2("type")) {
				terrainType = element.getChild2("terrain").getAttributeValue2("type");
			} else {
				terrainType = StandardTerrain.class.getSimpleName(); // Legacy
			}
			// The type name selects which Terrain implementation to import. A null result means no
			// importer matched that name; the whole variant import then logs a warning and returns
			// null.
			Terrain terrain = (Terrain) AutomaticXMLImporter.instance(Terrain.class).importFromXML(terrainType, element.getChild2("terrain"), referenceContainer);
			if (terrain == null) {
				Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
				return null;
			}

			String groundwaterType;
			if (element.getChild2("groundwater").attributeExists2("type")) {
				groundwaterType = element.getChild2("groundwater").getAttributeValue2("type");
			} else {
				groundwaterType = StandardGroundwater.class.getSimpleName(); // Legacy
			}
			Groundwater groundwater = (Groundwater) AutomaticXMLImporter.instance(Groundwater.class).importFromXML(groundwaterType, element.getChild2("groundwater"), referenceContainer);
			if (groundwater == null) {
				Common.getLogger().warn("Unknown type of groundwater found (" + groundwaterType + ")");
				return null;
			}

			// When there is no serial attribute, the serial falls back to the number of variants
			// the "tasneg" module holds at that moment. For example, with two variants already
			// added, the next variant gets 2.
			TasnegVariant variant = new TasnegVariant(
				referenceContainer.getReference("tasneg", Tasneg.class),
				((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", Integer.valueOf(referenceContainer.getReference("tasneg", Tasneg.class).getVariantCount()))).intValue(),
				terrain, groundwater);
			// The variant is registered as "variante" only once it exists, so the terrain and
			// groundwater imported earlier cannot look it up.
			referenceContainer.addReference("variante", variant);
			// Fields are assigned directly rather than through the setters, so rebuilding a
			// variant from XML never calls setAsModified.
			variant.calculationTitle = element.getAttributeValue2("calculationTitle");
			if (element.attributeExists2("calculationModelType")) {
				variant.calculationModelType = (CalculationModelType) element.getAttributeValue2(CalculationModelType.class, "calculationModelType");
			} else {
				variant.calculationModelType = (CalculationModelType) XMLUtils.importEnumFromXML(CalculationModelType.class, element.getChild2("calculationModelType").getAttributeValue2("value"));
			}
			if (element.attributeExists2("hcParameterDetermination")) {
				variant.hcParameterDetermination = (HcParameterDetermination) element.getAttributeValue2(HcParameterDetermination.class, "hcParameterDetermination");
			} else {
				variant.hcParameterDetermination = (HcParameterDetermination) XMLUtils.importEnumFromXML(HcParameterDetermination.class, element.getChild2("hcParameterDetermination").getAttributeValue2("value"));
			}
			variant.dx = ((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dx")).doubleValue();
			variant.dy = ((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dy")).doubleValue();
			variant.q1Constraint = ((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "q1Constraint")).doubleValue();
			variant.uniformAdditionalConstraint = ((Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "uniformAdditionalConstraint")).booleanValue();
			variant.xqCoefficient = ((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xqCoefficient")).doubleValue();
			// Only this attribute has a default, false, used when the file lacks it. The other
			// numeric and boolean attributes are read without a default.
			variant.databaseSynchronized = ((Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", Boolean.valueOf(false))).booleanValue();
			return variant;
		}
	}
}
