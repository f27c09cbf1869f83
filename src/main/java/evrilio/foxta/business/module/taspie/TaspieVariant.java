package evrilio.foxta.business.module.taspie;

import static evrilio.common.xml.XMLExportablePrototype.BOOLEAN;
import static evrilio.common.xml.XMLExportablePrototype.DOUBLE;
import static evrilio.common.xml.XMLExportablePrototype.INTEGER;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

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
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.SettlementCurve;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.TaspieCalculationParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspieParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspiePileDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSettlementDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilAndPileDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilDataPanel;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;

/**
 * TASPIE calculation variant, associating a terrain and a pile.
 * @see Taspie
 */
public class TaspieVariant extends AbstractModifiable implements Variant<TaspieVariant>, SynchronizableTerrainable, XMLExportable<TaspieVariant, TaspieVariant.TaspieVariantImporter> {

    /**
     * The calculation title.
     */
    private String titreCalcul;
    /**
     * The enclosing module.
     */
    private final Taspie taspie;
    /**
     * The serial.
     */
    private final int serial;
    /**
     * The stress type : refill or floor.
     */
    private int stressType;
    /**
     * The pile mode : single or infinite network.
     */
    private PileMode pileMode;
    /**
     * Law for lateral friction mobilization.
     */
    private LateralFrictionMobilisationLaw lateralFrictionMobilizationLaw;
    /**
     * The terrain.
     */
    private final Terrain terrain;
    /**
     * The pile.
     */
    private final Pile pieu;
    /**
     * The service load.
     */
    private double serviceLoad;
    /**
     * The print level.
     */
    private int printLevel;
    /**
     * Coefficient for negative friction.
     * @see #setCoefficientFrottementNegatif(double)
     */
    private double negativeFrictionCoefficient;
    /**
     * The imposed settlement code : 1 if the imposed settlement is active, 0 otherwise.
     */
    private int codeTassementImpose;
    /**
     * The imposed settlement activation.
     */
    private boolean _isTassementImposeActive;
    /** The frank and zhao informations. */
    private final List2<NiveauFrankEtZhao> _frankEtZhao;
    /** The settlement levels. */
    private final List2<SettlementLevel> settlements;
    /**
     * The tip constraint.
     */
    private double cdContraintePointe;
    /**
     * The convergence criteria.
     */
    private double critereConvergence;
    /**
     * The R coefficient value.
     */
    private double coefR;
    /**
     * The Y max value.
     */
    private double ypMax;
    /**
     * The Y min value.
     */
    private double ypMin;
    /**
     * The X max value.
     */
    private double xMax;
    /**
     * The X min value.
     */
    private double xMin;
    /**
     * The "Nx pas" (maybe Number Of X steps) value.
     */
    private int nxPas;
    /**
     * The "coef Ymin" for unknown significance value.
     */
    private double coefYmin;
    /**
     * The "Ny min" for unknown significance value.
     */
    private int nyMin;
    /**
     * The "Nr pas" (maybe Number Of R steps) value.
     */
    private int nrPas;
    /**
     * The "n change" for unknown meaning value.
     */
    private int nChange;
    /**
     * The "refoulement" flag : 1 if activated, 0 otherwise.
     */
    private int codeRefoulement;
    /**
     * The calculation step number.
     */
    private int nbPasCalcul;
    /**
     * The "Ny max" value.
     */
    private int nyMax;
    /**
     * The X maille value.
     */
    private double xMaille;
    /**
     * The Y maille value.
     */
    private double yMaille;
    /**
     * The law of mobilization at tip level.
     */
    private String typeLoiPointeSol;
    /**
     * The same young modulus option.
     */
    private boolean isModuleConstant;
    /**
     * The same young modulus value.
     */
    private double moduleConstant;
    /**
     * The same pile diameter option.
     */
    private boolean isDiametreConstant;
    /**
     * The same pile diameter value.
     */
    private double diametreConstant;
    /**
     * The same pile section option.
     */
    private boolean isSectionConstante;
    /**
     * The same pile section value.
     */
    private double sectionConstante;
    /**
     * The same pile perimeter option.
     */
    private boolean isPerimetreConstant;
    /**
     * The same pile perimeter value.
     */
    private double perimetreConstant;
    /**
     * The equivalent pile surface.
     */
    private double surfaceEqPieu;
    /**
     * Indicates if eQPieu is automatically calculated.
     */
    private boolean _eqPieuAuto;
    /**
     * Indicates if ypMax is automatically calculated.
     */
    private boolean _ypMaxAuto;
    /**
     * Indicates if only the old calculation engine is to be considered.
     */
    private boolean onlyOldEngine;
    /**
     * The settlement curve.
     */
    private final SettlementCurve settlementCurve;
    /**
     * Is deep stratum option available.
     */
    private boolean isDeepLayerActivated;
    /**
     * Deep stratum cotation.
     */
    private double deepLayerCotation;
    /**
     * Deep stratum thickness.
     */
    private double deepLayerThickness;
    /**
     * Deep stratum young modulus.
     */
    private double deepLayerYoungModulus;
    /**
     * Deep stratum Poisson coefficient.
     */
    private double deepLayerPoissonCoefficient;
    /**
     * Is geogrid option available.
     */
    private boolean isGeogridActivated;
    /**
     * Cotation of the geogrid.
     */
    private double geogridCotation;
    /**
     * Length following X axis.
     */
    private double geogridXLength;
    /**
     * Length following Y axis.
     */
    private double geogridYLength;
    /**
     * Rigidity following X axis.
     */
    private double geogridXRigidity;
    /**
     * Rigidity following Y axis.
     */
    private double geogridYRigidity;
    /**
     * Sole area.
     */
    private double soleArea;
    /**
     * Sole perimeter.
     */
    private double solePerimeter;
    /**
     * Sole vertical load.
     */
    private double soleVerticalLoad;
    /**
     * Number of piles under the sole.
     */
    private int numberOfPiles;
    /**
     * Kq1 profile point.
     */
    private double tipResistanceKq1Coefficient;
    /**
     * Qp1 profile point.
     */
    private double tipResistanceQp1Coefficient;
    /**
     * Kq2 profile point.
     */
    private double tipResistanceKq2Coefficient;
    /**
     * Qp2 profile point.
     */
    private double tipResistanceQp2Coefficient;
    /**
     * Indicates if negative friction is active.
     */
    private boolean isNegativeFrictionActive;
    /**
     * Is increment free displacement option enabled.
     */
    private boolean isIncrementFreeDisplacementActive;
    /**
     * The point par point friction informations.
     */
    private final List2<NiveauPointParPoint> _pointParPoint;
    /**
     * The point par point tip resistance informations.
     */
    private final List2<NiveauPointParPointPointe> _pointParPointPointe;
    /**
     * The synchronization state with the database.
     */
    private boolean databaseSynchronized;
    /**
     * Terrain table model.
     */
    private final TaspieSoilTableModel terrainTableModel;
    /**
     * Result manager.
     */
    private final TaspieResultManager resultManager;
    /**
     * InteractionDiagramManager for variant.
     */
    private final TaspieInteractionDiagramManager interactionDiagramManager;

    /**
     * This special constructor is only used by the TaspieVariantImporter class.
     * @param enclosingModule the enclosing module
     * @param serial the variant serial
     * @param terrain the variant terrain
     * @param pile the variant pile
     */
    private TaspieVariant(Taspie enclosingModule, int serial, Terrain terrain, Pile pile) {
        this.taspie = enclosingModule;
        this.serial = serial;
        this.terrain = terrain;
        this.pieu = pile;
        // The pile must be attached to the terrain before the lists and the table model are built,
        // because later calculations read the pile data through the terrain layers.
        terrain.setPile(pieu);
        this.settlementCurve = new SettlementCurve();
        this.settlements = (List2) new SmartList();
        this._frankEtZhao = (List2) new SmartList();
        this._pointParPoint = (List2) new SmartList();
        this._pointParPointPointe = (List2) new SmartList();
        // The importer overwrites these defaults afterwards; they only stand for attributes
        // missing from the XML.
        initialiseValeurs();
        this.terrainTableModel = new TaspieSoilTableModel(this);

        // The listener is registered after the table model exists; it recomputes ypMax on every
        // soil table change.
        setTerrainTableModelListener();

        this.resultManager = new TaspieResultManager(this);

        this.interactionDiagramManager = new TaspieInteractionDiagramManager(this);
    }

    /**
     * Creates a new TaspieVariant object.
     * @param enclosingModule the module that contains this variant
     * @param serial the variant serial
     */
    public TaspieVariant(Taspie enclosingModule, int serial) {
        this.taspie = enclosingModule;
        this.serial = serial;

        this.terrain = new StandardTerrain();
        this.pieu = new StandardPile(this.terrain);
        this.terrain.setPile(pieu);

        this.settlementCurve = new SettlementCurve();

        this._frankEtZhao = (List2) new SmartList();
        this._pointParPoint = (List2) new SmartList();
        this._pointParPointPointe = (List2) new SmartList();
        this.settlements = (List2) new SmartList();

        // A criterion of zero or less would be replaced by 1e-3, so 0.0001 is kept as given.
        setCritereConvergence(0.0001d);
        // This 0.0 is overwritten to 0.9 by initialiseValeurs below, so coefR starts at 0.9.
        setCoefR(0.0d);
        setCoefficientFrottementNegatif(1.0d);
        setChargeService(0.0d);
        setContraintePointe(0.0d);
        this.titreCalcul = Resource.getLabel("titre_calcul");

        this.printLevel = 2;
        this.stressType = 1;
        this.pileMode = PileMode.SINGLE_PILE;
        this.lateralFrictionMobilizationLaw = LateralFrictionMobilisationLaw.FRANK_ET_ZHAO;
        this.xMaille = 1.0d;
        this.yMaille = 1.0d;
        this.codeTassementImpose = 0;

        initialiseValeurs();

        this.codeRefoulement = 0;
        this.nbPasCalcul = 20;
        this.nyMax = 100;
        this.typeLoiPointeSol = Resource.getLabel("sol_granulaire");
        this.isModuleConstant = false;
        this.moduleConstant = 0.0d;
        this.isDiametreConstant = false;
        this.diametreConstant = 0.0d;
        this.isSectionConstante = false;
        this.sectionConstante = 0.0d;
        this.isPerimetreConstant = false;
        this.perimetreConstant = 0.0d;
        this._isTassementImposeActive = false;
        this.databaseSynchronized = false;
        this.terrainTableModel = new TaspieSoilTableModel(this);

        setTerrainTableModelListener();

        this.resultManager = new TaspieResultManager(this);

        this.interactionDiagramManager = new TaspieInteractionDiagramManager(this);
    }

    /**
     * Returns the serial.
     * The serial should never change, this is the reason why there is no setter for this parameter.
     * @return the serial of the object
     */
    @Override
    public int getSerial() {
        return serial;
    }

    /**
     * Sets this object as listener of the terrain table model.
     */
    private void setTerrainTableModelListener() {
        // The listener is marked non-neutralizable so that ypMax keeps following table edits even
        // when the table model's listeners are neutralized.
        @DirectTableModel.NotNeutralizable
        class YpMaxTableModelListener implements TableModelListener {
            @Override
            public void tableChanged(TableModelEvent e) {
                calculateYpMax();
            }
        }

        terrainTableModel.addTableModelListener(new YpMaxTableModelListener());
    }

    /**
     * Populates calculation parameters.
     */
    private void initialiseValeurs() {

        this._ypMaxAuto = true;
        this._eqPieuAuto = true;
        this.ypMin = 0.00000001d;
        this.ypMax = 0.0401d;
        this.xMin = 0.0d;
        this.xMax = 0.0401d;
        this.nxPas = 100;
        this.surfaceEqPieu = 1.0d;
        this.coefYmin = 0.7d;
        this.nyMin = 1000;
        this.nrPas = 400;
        this.nChange = 20;
        this.coefR = 0.9d;

    }

    /**
     * Returns the variant identifier.
     * @return the calculation title
     */
    @Override
    public String getIdentifier() {
        return getCalculationTitle();
    }

    /**
     * Returns the enclosing module.
     * @return the enclosing module
     */
    @Override
    public Taspie getEnclosingModule() {
        return taspie;
    }

    /**
     * Returns the variant panel preparator.
     * @return the variant panel preparator
     */
    @Override
    public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
        return new InputPanel.VariantPanelPreparator() {
            @Override
            public void prepare(InputPanel.VariantPanel variantPanel) {
                TaspieVariant variant = (TaspieVariant) variantPanel.getVariant();
                variantPanel.addDataPanel(new TaspieParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
                variantPanel.addDataPanel(new TaspieSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
                variantPanel.addDataPanel(new TaspiePileDataPanel(variant), Resource.getLabel("panel_data_domaine_pieu_titre"));
                variantPanel.addDataPanel(new TaspieSoilAndPileDataPanel(variant), Resource.getLabel("panel_data_param_sols_titre"));
                variantPanel.addDataPanel(new TaspieSettlementDataPanel(variant), Resource.getLabel("panel_data_tassements_titre"));
                variantPanel.addDataPanel(new TaspieCalculationParametersDataPanel(variant), Resource.getLabel("panel_data_param_calcul_titre"));

                // The fifth tab, the settlement panel at index 4, is enabled only when the mode is
                // not the infinite network.
                variantPanel.setDataPanelEnabledAt(pileMode != PileMode.PILE_ON_INFINITE_NETWORK, 4);
            }
        };
    }

    /**
     * Returns the "CalculationBlockedMode" renderer.
     * @return false by default
     */
    @Override
    public boolean isCalculationBlockedMode() {
        return false;
    }

    /**
     * Returns the calculation animation for the variant.
     * @return the calculation animation
     */
    @Override
    public CalculationAnimation getCalculationAnimation() {
        return new NullCalculationAnimation();
    }

    /**
     * Returns the result manager.
     * @return the result manager
     */
    @Override
    public TaspieResultManager getResultManager() {
        return this.resultManager;
    }

    /**
     * Returns the interaction diagram manager.
     * @return the interaction diagram manager
     */
    @Override
    public TaspieInteractionDiagramManager getInteractionDiagramManager() {
        return this.interactionDiagramManager;
    }

    /**
     * Returns the terrain table model.
     * @return the terrain table model
     */
    @Override
    public DirectTableModel getTerrainTableModel() {
        return this.terrainTableModel;
    }

    /**
     * Returns the synchronization state with the database.
     * @return true if the object has been synchronized with the database
     */
    @Override
    public boolean isDatabaseSynchronized() {
        return this.databaseSynchronized;
    }

    /**
     * Sets the synchronization state with the database.
     * @param databaseSynchronized the synchronization state with database
     */
    @Override
    public void setDatabaseSynchronized(boolean databaseSynchronized) {
        if (this.databaseSynchronized != databaseSynchronized) {
            setAsModified(this);
        }
        this.databaseSynchronized = databaseSynchronized;
    }

    /**
     * Returns the action that has to be performed before saving this object in the database.
     * @return the action that has to be performed before saving this object in the database
     */
    @Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
        return new NullAdditionalDatabaseSpecialAction();
    }

    /**
     * Adds cotation.
     * Informs the Terrain class for data input.
     * @param theCote the cote to add
     */
    public void addCote(double theCote) {
        // After the new layer is added, the last layer is the one just added, and each option that
        // is on copies its shared value into that layer.
        terrain.addSoilLayerAtCotation(theCote);

        if (isModuleConstant()) {
            if (isDiametreConstant()) {
                if (isPerimetreConstant()) {
                    if (isSectionConstante()) {
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    } else {
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                    }
                } else {
                    if (isSectionConstante()) {
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    } else {
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                    }
                }
            } else {
                if (isPerimetreConstant()) {
                    if (isSectionConstante()) {
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    } else {
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                    }
                } else {
                    if (isSectionConstante()) {// section seulement
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    } else {// module seulement
                        terrain.getLastSoilLayer().setPileModule(getModuleConstant());
                    }
                }
            }
        } else {
            if (isDiametreConstant()) {
                if (isPerimetreConstant()) {
                    if (isSectionConstante()) {
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    } else {
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                    }
                } else {
                    if (isSectionConstante()) {
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    } else {
                        terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
                    }
                }
            } else {
                if (isPerimetreConstant()) {
                    if (isSectionConstante()) {
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    } else {
                        terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
                    }
                } else {
                    if (isSectionConstante()) {// section seulement
                        terrain.getLastSoilLayer().setPileSection(getSectionConstante());
                    }//sinon rien
                }
            }
        }

        // Every soil layer has one Frank and Zhao entry and one point-by-point entry at the same
        // index; adding a layer adds both, and removeSol removes both.
        addFrottementPressio(0.0d, 0.0d, 0, 0.0d);
        addDeplacementsFrottements();
    }

    /**
     * Removes soil.
     * @param index the index of the soil to remove
     */
    public void removeSol(int index) {
        terrain.removeSoilLayerAt(index);
        // The removal checks index <= size, so an index equal to the size gets past the check and
        // fails in the list instead of raising the IllegalArgumentException.
        removeFrottementPressioAt(index);
        removeDeplacementsFrottements(index);
    }

    /**
     * Returns the stress type.
     * @return the stress type
     */
    public int getTypeContrainte() {
        return this.stressType;
    }

    /**
     * Sets the stress type.
     * @param stressType the new stress type
     * @throws IllegalArgumentException if the parameter is not 1 or 2
     */
    public void setTypeContrainte(int stressType) {
        if (stressType != 1 && stressType != 2) {
            throw new IllegalArgumentException("<Taspie> Incorrect stress type : " + stressType);
        }
        if (this.stressType != stressType) {
            this.stressType = stressType;
            setAsModified(this);
        }
    }

    /**
     * Indicates if the stress type is floor.
     * @return true if the stress type is floor, false otherwise
     */
    public boolean isTypeDallage() {
        return this.stressType == 1;
    }

    /**
     * Indicates if the stress type is fill.
     * @return true if the stress type is fill, false otherwise
     */
    public boolean isTypeRemblai() {
        return this.stressType == 2;
    }

    /**
     * Returns the pile mode.
     * @return the pile mode
     */
    public PileMode getPileMode() {
        return this.pileMode;
    }

    /**
     * Sets the pile mode.
     * @param pileMode the new pile mode
     */
    public void setPileMode(PileMode pileMode) {
        if (this.pileMode != pileMode) {
            setAsModified(this);
        }
        this.pileMode = pileMode;
    }

    /**
     * Returns the lateral friction mobilization law parameter.
     * @return the lateral friction mobilization law parameter
     */
    public LateralFrictionMobilisationLaw getLateralFrictionMobilisationLaw() {
        return this.lateralFrictionMobilizationLaw;
    }

    /**
     * Sets the lateral friction mobilization law parameter.
     * @param lateralFrictionMobilizationLaw the new lateral friction mobilization law parameter
     */
    public void setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw lateralFrictionMobilizationLaw) {
        if (this.lateralFrictionMobilizationLaw != lateralFrictionMobilizationLaw) {
            setAsModified(this);
        }
        this.lateralFrictionMobilizationLaw = lateralFrictionMobilizationLaw;
    }

    /**
     * Returns the terrain.
     * @return the variant terrain
     */
    @Override
    public Terrain getTerrain() {
        return this.terrain;
    }

    /**
     * Returns the pile.
     * @return the variant pile
     */
    public Pile getPile() {
        return this.pieu;
    }

    /**
     * Returns the print level.
     * @return the print level
     */
    public int getCodeImpression() {
        return this.printLevel;
    }

    /**
     * Sets the print level.
     * @param printLevel the new print level
     */
    public void setCodeImpression(int printLevel) {
        if (this.printLevel != printLevel) {
            setAsModified(this);
        }
        this.printLevel = printLevel;
    }

    /**
     * Returns the settlement curve.
     * @return the settlement curve
     */
    public SettlementCurve getSettlementCurve() {
        return settlementCurve;
    }

    /**
     * Indicates if only the old engine has to be used.
     * @return true if only the old engine has to be used
     */
    public boolean isOnlyOldEngine() {
        return onlyOldEngine;
    }

    /**
     * Sets the only old engine.
     * @param onlyOldEngine the only old engine
     */
    public void setOnlyOldEngine(boolean onlyOldEngine) {
        if (this.onlyOldEngine != onlyOldEngine) {
            setAsModified(this);
        }
        this.onlyOldEngine = onlyOldEngine;
    }

    /**
     * Indicates if the old engine has to be used.
     * @return always false
     */
    public boolean shouldUseOldEngine() {
        return false;
    }

    /**
     * Indicates if the new engine has to be used.
     * @return the opposite of the indication of the should have to be used old engine
     */
    public boolean shouldUseNewEngine() {
        return !shouldUseOldEngine();
    }

    /**
     * Indicates if the imposed settlement is enabled.
     * @return true if the imposed settlement is enabled
     */
    public boolean isTassementImposeActive() {
        return _isTassementImposeActive;
    }

    /**
     * Returns the imposed settlement code.
     * @return 1 if tassement impose, 0 otherwise
     */
    public int getCodeTassementImpose() {
        return this.codeTassementImpose;
    }

    /**
     * Enables or not the imposed settlement.
     * @param enable true to enable the imposed settlement, false otherwise
     */
    public void setTassementImposeActive(boolean enable) {
        if (_isTassementImposeActive != enable) {
            setAsModified(this);
        }
        _isTassementImposeActive = enable;
        this.codeTassementImpose = _isTassementImposeActive ? 1 : 0;
    }

    /**
     * Returns the number of "frottement pression" elements.
     * @return the number of "frottement pression" elements
     */
    public int getFrottementsPressioCount() {
        return _frankEtZhao.size();
    }

    /**
     * Returns the "frottement pression" element at the given index.
     * @param index the index of the "frottement pression" element
     * @return the "frottement pression" element
     */
    public NiveauFrankEtZhao getFrottementsPressioAt(int index) {
        return _frankEtZhao.get(index);
    }

    /**
     * Returns the settlements values.
     * @return the settlements values
     */
    public List2<SettlementLevel> getSettlements() {
        return settlements;
    }

    /**
     * Returns the "refoulement" flag.
     * @return the "refoulement" flag
     */
    public int getCodeRefoulement() {
        return this.codeRefoulement;
    }

    /**
     * Returns the calculation title.
     * @return the calculation title
     */
    public String getCalculationTitle() {
        return this.titreCalcul;
    }

    /**
     * Sets the calculation title.
     * @param title the calculation title
     */
    public void setCalculationTitle(String title) {
        // A null current title throws a NullPointerException here; a null new title only marks the
        // variant as modified.
        if (!this.titreCalcul.equals(title)) {
            setAsModified(this);
        }
        this.titreCalcul = title;
    }

    /**
     * Sets the reference cotation.
     * @param cotation the reference cotation
     */
    void setCoteRef(double cotation) {
        if (terrain.getReferenceCotation() != cotation) {
            setAsModified(this);
        }
        terrain.setReferenceCotation(cotation);
    }

    /**
     * Indicates if the "refoulement" option is activated.
     * @return true if the "refoulement" option is activated
     */
    public boolean isAvecRefoulement() {
        return this.codeRefoulement == 1;
    }

    /**
     * Sets the "refoulement" option.
     * @param avecRefoulement true if the "refoulement" option is enabled, false otherwise
     */
    public void setAvecRefoulement(boolean avecRefoulement) {
        if ((this.codeRefoulement == 1) != avecRefoulement) {
            setAsModified(this);
        }
        if (avecRefoulement) {
            this.codeRefoulement = 1;
        } else {
            this.codeRefoulement = 0;
        }
    }

    /**
     * Returns the convergence criteria value.
     * @return the convergence criteria value
     */
    public double getCritereConvergence() {
        return this.critereConvergence;
    }

    /**
     * Sets the convergence criteria value.
     * @param criteria the new convergence criteria value
     */
    public void setCritereConvergence(double criteria) {
        if (this.critereConvergence != criteria) {
            setAsModified(this);
        }
        // The modified check runs on the raw argument before it is replaced, so a value of zero or
        // less still marks the variant as modified even when the stored 1e-3 does not change.
        if (criteria <= 0) {
            criteria = 1.0e-3;
        }
        this.critereConvergence = criteria;
    }

    /**
     * Returns the ypMin value.
     * @return the ypMin value
     */
    public double getYpMin() {
        return this.ypMin;
    }

    /**
     * Sets the ypMin value.
     * @param ypMin the new ypMin value
     */
    public void setYpMin(double ypMin) {
        if (this.ypMin != ypMin) {
            setAsModified(this);
        }
        this.ypMin = ypMin;
    }

    /**
     * Returns the xMin value.
     * @return the xMin value
     */
    public double getXMin() {
        return this.xMin;
    }

    /**
     * Sets the xMin value.
     * @param xMin the new xMin value
     */
    public void setXMin(double xMin) {
        if (this.xMin != xMin) {
            setAsModified(this);
        }
        this.xMin = xMin;
    }

    /**
     * Returns the xMax value.
     * @return the xMax value
     */
    public double getXMax() {
        return this.xMax;
    }

    /**
     * Sets the xMax value.
     * @param xMax the new xMax value
     */
    public void setXMax(double xMax) {
        if (this.xMax != xMax) {
            setAsModified(this);
        }
        this.xMax = xMax;
    }

    /**
     * Returns the nxPas value.
     * @return the nxPas value
     */
    public int getNxPas() {
        return this.nxPas;
    }

    /**
     * Sets the nxPas value.
     * @param nxPas the new nxPas value
     */
    public void setNxPas(int nxPas) {
        if (this.nxPas != nxPas) {
            setAsModified(this);
        }
        this.nxPas = nxPas;
    }

    /**
     * Returns the surfaceEqPieu value.
     * @return the surfaceEqPieu value
     */
    public double getEQPieu() {
        return this.surfaceEqPieu;
    }

    /**
     * Sets the surfaceEqPieu value.
     * @param eqPieu the new surfaceEqPieu value
     */
    public void setEqPieu(double eqPieu) {
        if (this.surfaceEqPieu != eqPieu) {
            setAsModified(this);
        }
        this.surfaceEqPieu = eqPieu;
    }

    /**
     * Returns the coefYmin value.
     * @return the coefYmin value
     */
    public double getCoefYmin() {
        return this.coefYmin;
    }

    /**
     * Sets the coefYmin value.
     * @param coefYmin the new coefYmin value
     */
    public void setCoefYmin(double coefYmin) {
        if (this.coefYmin != coefYmin) {
            setAsModified(this);
        }
        this.coefYmin = coefYmin;
    }

    /**
     * Returns the nyMin value.
     * @return the nyMin value
     */
    public int getNyMin() {
        return this.nyMin;
    }

    /**
     * Sets the nyMin value.
     * @param nyMin the new nyMin value
     */
    public void setNyMin(int nyMin) {
        if (this.nyMin != nyMin) {
            setAsModified(this);
        }
        this.nyMin = nyMin;
    }

    /**
     * Returns the nrPas value.
     * @return the nrPas value
     */
    public int getNrPas() {
        return this.nrPas;
    }

    /**
     * Sets the nrPas value.
     * @param nrPas the new nrPas value
     */
    public void setNrPas(int nrPas) {
        if (this.nrPas != nrPas) {
            setAsModified(this);
        }
        this.nrPas = nrPas;
    }

    /**
     * Returns the nChange value.
     * @return the nChange value
     */
    public int getNChange() {
        return this.nChange;
    }

    /**
     * Sets the nChange value.
     * @param nChange the new nChange value
     */
    public void setNChange(int nChange) {
        if (this.nChange != nChange) {
            setAsModified(this);
        }
        this.nChange = nChange;
    }

    /**
     * Returns the coefR value.
     * @return the coefR value
     */
    public double getCoefR() {
        return this.coefR;
    }

    /**
     * Sets the coefR value.
     * @param coefR the new coefR value
     */
    public void setCoefR(double coefR) {
        if (this.coefR != coefR) {
            setAsModified(this);
        }
        this.coefR = coefR;
    }

    /**
     * Returns the ypMax auto calculation state.
     * @return the ypMax auto calculation state
     */
    public boolean isYpMaxAutoCalculated() {
        return _ypMaxAuto;
    }

    /**
     * Sets the ypMax auto calculation state.
     * @param autoCalculated the new ypMax auto calculation state
     */
    public void setYpMaxAutoCalculated(boolean autoCalculated) {
        if (autoCalculated != _ypMaxAuto) {
            setAsModified(this);
        }
        _ypMaxAuto = autoCalculated;
    }

    /**
     * Returns the eQPieu auto calculation state.
     * @return the eQPieu auto calculation state
     */
    public boolean isEqPieuAutoCalculated() {
        return _eqPieuAuto;
    }

    /**
     * Sets the eQPieu auto calculation state.
     * @param autoCalculated the new eQPieu auto calculation state
     */
    public void setEqPieuAutoCalculated(boolean autoCalculated) {
        if (autoCalculated != _eqPieuAuto) {
            setAsModified(this);
        }
        _eqPieuAuto = autoCalculated;

    }

    /**
     * Calculates the maximum settlement.
     * The returned value is also stored in the objects.
     * @return the maximum settlement if ypMax is automatically calculated, the existing ypMax otherwise
     */
    public synchronized double calculateYpMax() {
        if (!isYpMaxAutoCalculated()) {
            return ypMax;
        }

        // The user flag is lowered during the recalculation and raised only at the end; an
        // exception thrown in between leaves it lowered.
        setUserCurrentlyTheKing(false);

        double limitedYpMax;

        // With the point-by-point law the tip limit is the displacement of the last tip point, so
        // those points are expected in increasing displacement order; with no points the limit is
        // zero.
        if (lateralFrictionMobilizationLaw == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
            if (getNbContraintesPpP() > 0) {
                limitedYpMax = getNiveauPointParPointPointeAt(getNbContraintesPpP() - 1).getDeplacementPointe();
            } else {
                limitedYpMax = 0.0d;
            }
        } else {
            if (terrain.getSoilLayerCount() > 0) {
                double coefficientAMultiplierModule;

                if (getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin"))) {
                    coefficientAMultiplierModule = 11.0d;
                } else {
                    coefficientAMultiplierModule = 4.8d;
                }

                double module = getFrankEtZhaoModule(terrain.getSoilLayerCount() - 1);

                double r;
                if (pieu.isCircular()) {
                    r = terrain.getLastSoilLayer().getPileDiameter();
                } else {
                    // For a non-circular pile the section is turned into the diameter of the
                    // circle of the same area. For example, a section of 0.25 gives sqrt(4 * 0.25
                    // / pi), about 0.564.
                    r = Math.sqrt((4 * terrain.getLastSoilLayer().getPileSection()) / Math.PI);
                }

                double delta;
                // A zero or negative diameter, or a zero stiffness, gives a zero limit instead of
                // dividing by zero.
                if (r > 0.0) {
                    // The stiffness is 11 for fine soil and 4.8 otherwise, times the last layer's
                    // module divided by the diameter. The limit is 3 * tip stress / stiffness. For
                    // example, a module of 10, a diameter of 0.5 and a tip stress of 1 give 4.8 *
                    // 10 / 0.5 = 96, and then 3 / 96, about 0.031.
                    delta = coefficientAMultiplierModule * module / r;

                    if (delta != 0.0) {
                        delta = (3 * cdContraintePointe) / delta;
                    } else {
                        delta = 0.0d;
                    }
                } else {
                    delta = 0.0d;
                }

                limitedYpMax = delta;
            } else {
                limitedYpMax = 0.0d;

            }

        }
        double deplMaxi;
        if (pileMode == PileMode.SINGLE_PILE) {
            deplMaxi = limitedYpMax;
        } else {
            // In network mode the displacement adds up, layer by layer, load * thickness / E and
            // friction * thickness / E. The friction grows by half the weight of each layer and
            // half the weight of the layer above it; layers of the existing-layer origin
            // contribute nothing.
            double deplacement2 = 0.0d;
            double frottement = 0.0d;

            for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
                SoilLayer soilLayer = terrain.getSoilLayerAt(i);

                double epaisseur = terrain.getThicknessAt(i);
                double moduleYoung = soilLayer.getYoungModulus();

                if (moduleYoung != 0.0d) {
                    deplacement2 += (serviceLoad * epaisseur) / moduleYoung;

                    if (i == 0) {
                        if (terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER) {
                            frottement = 0.0d;
                        } else {
                            frottement = (soilLayer.getVolumicWeight() * epaisseur) / 2.0d;
                        }
                    } else {
                        // For i > 0 this adds half the weight of the current layer and half the
                        // weight of the previous one. For example, two fill layers with weight 20
                        // and thickness 2 give 20 after the first layer and 20 + 20 + 20 = 60
                        // after the second.
                        frottement = frottement + (terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0.0d : ((soilLayer.getVolumicWeight() * epaisseur) / 2.0d)) +
                                (terrain.getSoilLayerAt(i - 1).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0.0d : ((terrain.getSoilLayerAt(i - 1).getVolumicWeight() * terrain.getThicknessAt(i - 1)) / 2.0d));
                    }

                    deplacement2 += (frottement * epaisseur) / moduleYoung;

                } else {
                    deplacement2 = 0.0d;
                    limitedYpMax = 0.0d;
                }

            }

            // The larger of the tip limit and the network displacement wins.
            deplMaxi = Math.max(limitedYpMax, deplacement2);

        }

        // A NaN or infinite result leaves xMax untouched and stores a fixed fallback in ypMax, but
        // the raw deplMaxi is still returned, so callers can receive NaN or infinity while the
        // stored ypMax is finite.
        if (Double.isNaN(deplMaxi) || Double.isInfinite(deplMaxi)) {
            ypMax = 0.03125d; // fallback value
        } else {
            // xMax follows ypMax only while the two are equal, so an xMax the user set to a
            // different value is kept; both start at 0.0401, so on a fresh variant xMax tracks
            // every recalculation.
            if (xMax == ypMax) {
                xMax = deplMaxi;
            }
            ypMax = deplMaxi;
        }

        setUserCurrentlyTheKing(true);

        return deplMaxi;
    }

    /**
     * Calculates the equivalent pile surface.
     * The returned value is also stored in the objects.
     * @return the equivalent pile surface if surfaceEqPieu is automatically calculated, the existing surfaceEqPieu otherwise
     */
    public synchronized double calculateEQPieu() {
        if (!isEqPieuAutoCalculated()) {
            return surfaceEqPieu;
        }

        setUserCurrentlyTheKing(false);
        // The equivalent surface is the pile cross-section of the first layer divided by the mesh
        // cell area. For example, a diameter of 0.5 in a 1 by 1 cell gives pi * 0.25 * 0.25, about
        // 0.196.
        double mailleElementaire = xMaille * yMaille;

        // A zero cell area leaves the stored surface unchanged and returns it.
        if (mailleElementaire != 0.0d) {

            try {
                double eqPieu;

                if (pieu.isCircular()) {
                    double diam = getTerrain().getSoilLayerAt(0).getPileDiameter();
                    eqPieu = Math.PI * (diam / 2) * (diam / 2);
                } else {
                    eqPieu = getTerrain().getSoilLayerAt(0).getPileSection();
                }

                surfaceEqPieu = eqPieu / mailleElementaire;
            } catch (IndexOutOfBoundsException ex) {
                // With no soil layers this returns 0 but keeps the old stored value, and the user
                // flag stays lowered because the method returns before it is raised again.
                return 0.0d;
            }
        }

        setUserCurrentlyTheKing(true);
        return surfaceEqPieu;
    }

    /**
     * Returns the Y max value.
     * @return the Y max value
     */
    public double getYpMax() {
        return ypMax;
    }

    /**
     * Sets the Y max value.
     * @param ypMax the new Y max value
     */
    public void setYpMax(double ypMax) {
        if (this.ypMax != ypMax) {
            setAsModified(this);
        }
        this.ypMax = ypMax;
    }

    /**
     * Returns the X maille value.
     * @return the X maille value
     */
    public double getXmaille() {
        // While the module holds no variants, the mesh getters report 0 and the step count reports
        // 1 instead of the stored values.
        if (taspie.getVariantCount() == 0) {
            return 0.0d;
        }
        return this.xMaille;
    }

    /**
     * Sets the xMaille value.
     * @param xMaille the new X maille value
     */
    public void setXmaille(double xMaille) {
        if (this.xMaille != xMaille) {
            setAsModified(this);
        }
        this.xMaille = xMaille;
    }

    /**
     * Returns the Y maille value.
     * @return the Y maille value
     */
    public double getYmaille() {
        if (taspie.getVariantCount() == 0) {
            return 0.0d;
        }
        return this.yMaille;
    }

    /**
     * Sets the Y maille value.
     * @param yMaille the new Y maille value
     */
    public void setYmaille(double yMaille) {
        if (this.yMaille != yMaille) {
            setAsModified(this);
        }
        this.yMaille = yMaille;
    }

    /**
     * Returns the calculation step number.
     * @return the calculation step number
     */
    public int getNbPasCalcul() {
        if (taspie.getVariantCount() == 0) {
            return 1;
        }
        return this.nbPasCalcul;
    }

    /**
     * Returns the negative friction coefficient.
     * @return the negative friction coefficient
     */
    public double getCoefficientFrottementNegatif() {
        return this.negativeFrictionCoefficient;
    }

    /**
     * Sets the negative friction coefficient.
     * @param frottementNegatif the new negative friction coefficient
     */
    public void setCoefficientFrottementNegatif(double frottementNegatif) {
        if (this.negativeFrictionCoefficient != frottementNegatif) {
            setAsModified(this);
        }
        this.negativeFrictionCoefficient = frottementNegatif;
    }

    /**
     * Returns the service load value.
     * @return the service load value
     */
    public double getChargeService() {
        return serviceLoad;
    }

    /**
     * Sets the service load value.
     * @param chargeService the new service load value
     */
    public void setChargeService(double chargeService) {
        if (this.serviceLoad != chargeService) {
            setAsModified(this);
        }
        this.serviceLoad = chargeService;
    }

    /**
     * Returns the tip constraint value.
     * @return the tip constraint value
     */
    public double getContraintePointe() {
        return this.cdContraintePointe;
    }

    /**
     * Sets the tip constraint value.
     * @param value the tip constraint value
     */
    public void setContraintePointe(double value) {
        if (this.cdContraintePointe != value) {
            setAsModified(this);
        }
        this.cdContraintePointe = value;
    }

    /**
     * Returns the tip constraint informations for the given index.
     * @param index the index of the tip constraint informations
     * @return the tip constraint informations
     */
    public double[] getContraintePpPAt(int index) {
        if (index >= 0 && index < _pointParPointPointe.size()) {
            return new double[]{_pointParPointPointe.get(index).getDeplacementPointe(),
                _pointParPointPointe.get(index).getContraintePointe()};
        } else {
            return null;
        }
    }

    /**
     * Returns the tip constraint informations for the given index.
     * @param index the index of the tip constraint informations
     * @return the tip constraint informations
     */
    public NiveauPointParPointPointe getNiveauPointParPointPointeAt(int index) {
        return _pointParPointPointe.get(index);
    }

    /**
     * Removes the tip constraint informations for the given index.
     * @param index the index of the tip constraint informations
     */
    public void removeContraintePpPAt(int index) {
        _pointParPointPointe.remove(index);
    }

    /**
     * Adds the tip constraint informations.
     * @param deplacementPointe the deplacementPointe
     * @param contraintePointe the tip constraint value
     */
    public void addContraintePpP(double deplacementPointe, double contraintePointe) {
        _pointParPointPointe.add(new NiveauPointParPointPointe(deplacementPointe, contraintePointe));

    }

    /**
     * Returns the number of "point par point" tip constraints.
     * @return the number of "point par point" tip constraints
     */
    public int getNbContraintesPpP() {
        return _pointParPointPointe.size();
    }

    /**
     * Stores the tip constraint informations for the given index.
     * @param index the index of the tip constraint informations
     * @param deplacementPointe the new deplacementPointe
     * @param contraintePointe the new tip constraint value
     */
    public void setContraintesPointePpPAt(int index, double deplacementPointe, double contraintePointe) {
        if (index >= 0 && index < _pointParPointPointe.size()) {
            _pointParPointPointe.get(index).setDeplacementPointe(deplacementPointe);
            _pointParPointPointe.get(index).setContraintePointe(contraintePointe);
        }
        // The variant is marked as modified even when the index is out of range and nothing
        // changes.
        setAsModified(this);
    }

    /**
     * Sets the calculation step number.
     * @param nbPasCalcul the new calculation step number
     */
    public void setNbPasCalcul(int nbPasCalcul) {
        // Values of zero or less are clamped to one step before the comparison.
        if (nbPasCalcul <= 0) {
            nbPasCalcul = 1;
        }
        if (this.nbPasCalcul != nbPasCalcul) {
            setAsModified(this);
        }
        this.nbPasCalcul = nbPasCalcul;
    }

    /**
     * Returns the law of mobilization at tip level law.
     * @return the law of mobilization at tip level law
     */
    public String getTypeLoiSolContraintePointe() {
        return this.typeLoiPointeSol;
    }

    /**
     * Sets the law of mobilization at tip level law.
     * @param typeLoi the new law of mobilization at tip level law
     */
    public void setTypeLoiSolContraintePointe(String typeLoi) {
        if (!this.typeLoiPointeSol.equals(typeLoi)) {
            setAsModified(this);
        }
        this.typeLoiPointeSol = typeLoi;
    }

    /**
     * Returns the same youngModulus option.
     * @return the same youngModulus option
     */
    public boolean isModuleConstant() {
        return isModuleConstant;
    }

    /**
     * Sets the same youngModulus option.
     * @param isModuleConstant the sameModule option
     */
    public void setModuleConstant(boolean isModuleConstant) {
        if (this.isModuleConstant != isModuleConstant) {
            setAsModified(this);
        }
        this.isModuleConstant = isModuleConstant;
    }

    /**
     * Returns the same youngModulus value.
     * @return the same youngModulus value
     */
    public double getModuleConstant() {
        return moduleConstant;
    }

    /**
     * Sets the same youngModulus value.
     * @param moduleConstant the sameModule value
     */
    public void setModuleConstant(double moduleConstant) {
        if (this.moduleConstant != moduleConstant) {
            setAsModified(this);
        }
        this.moduleConstant = moduleConstant;
    }

    /**
     * Returns the same pile diameter option.
     * @return the same pile diameter option
     */
    public boolean isDiametreConstant() {
        return isDiametreConstant;
    }

    /**
     * Sets the same pile diameter option.
     * @param isDiametreConstant the sameDiametre option
     */
    public void setDiametreConstant(boolean isDiametreConstant) {
        if (this.isDiametreConstant != isDiametreConstant) {
            setAsModified(this);
        }
        this.isDiametreConstant = isDiametreConstant;
    }

    /**
     * Returns the same pile diameter value.
     * @return the same pile diameter value
     */
    public double getDiametreConstant() {
        return diametreConstant;
    }

    /**
     * Sets the same pile diameter value.
     * @param diametreConstant the sameDiametre value
     */
    public void setDiametreConstant(double diametreConstant) {
        if (this.diametreConstant != diametreConstant) {
            setAsModified(this);
        }
        this.diametreConstant = diametreConstant;
    }

    /**
     * Returns the same pile section option.
     * @return the same pile section option
     */
    public boolean isSectionConstante() {
        return isSectionConstante;
    }

    /**
     * Sets the same pile section option.
     * @param isSectionConstante the sameSection option
     */
    public void setSectionConstante(boolean isSectionConstante) {
        if (this.isSectionConstante != isSectionConstante) {
            setAsModified(this);
        }
        this.isSectionConstante = isSectionConstante;
    }

    /**
     * Returns the same pile section value.
     * @return the same pile section value
     */
    public double getSectionConstante() {
        return sectionConstante;
    }

    /**
     * Sets the same pile section value.
     * @param sectionConstante the sameSection value
     */
    public void setSectionConstante(double sectionConstante) {
        if (this.sectionConstante != sectionConstante) {
            setAsModified(this);
        }
        this.sectionConstante = sectionConstante;
    }

    /**
     * Indicates if the deep layer option is activated.
     * @return true if the the deep layer option is activated
     */
    public boolean isDeepLayerActivated() {
        return isDeepLayerActivated;
    }

    /**
     * Sets the deep layer option activation state.
     * @param isDeepLayerActivated the new deep layer option activation state
     */
    public void setIsDeepLayerActivated(boolean isDeepLayerActivated) {
        if (this.isDeepLayerActivated != isDeepLayerActivated) {
            setAsModified(this);
        }
        this.isDeepLayerActivated = isDeepLayerActivated;
    }

    /**
     * Returns deep layer cotation.
     * @return the deep layer cotation
     */
    public double getDeepLayerLevel() {
        return deepLayerCotation;
    }

    /**
     * Sets the deep layer cotation.
     * @param deepLayerCotation the deep layer cotation
     */
    public void setDeepLayerLevel(double deepLayerCotation) {
        if (this.deepLayerCotation != deepLayerCotation) {
            setAsModified(this);
        }
        this.deepLayerCotation = deepLayerCotation;
    }

    /**
     * Returns deep layer thickness.
     * @return the deep layer thickness
     */
    public double getDeepLayerThickness() {
        return deepLayerThickness;
    }

    /**
     * Sets the deep layer thickness.
     * @param deepLayerThickness the deep layer thickness
     */
    public void setDeepLayerThickness(double deepLayerThickness) {
        if (this.deepLayerThickness != deepLayerThickness) {
            setAsModified(this);
        }
        this.deepLayerThickness = deepLayerThickness;
    }

    /**
     * Returns deep layer young modulus.
     * @return the deep layer young modulus
     */
    public double getDeepLayerElasticDeformationModulus() {
        return deepLayerYoungModulus;
    }

    /**
     * Sets the deep layer young modulus.
     * @param deepLayerYoungModulus the deep layer young modulus
     */
    public void setDeepLayerElasticDeformationModulus(double deepLayerYoungModulus) {
        if (this.deepLayerYoungModulus != deepLayerYoungModulus) {
            setAsModified(this);
        }
        this.deepLayerYoungModulus = deepLayerYoungModulus;
    }

    /**
     * Returns deep layer Poisson coefficient.
     * @return the deep layer Poisson coefficient
     */
    public double getDeepLayerPoissonCoefficient() {
        return deepLayerPoissonCoefficient;
    }

    /**
     * Sets the deep layer Poisson coefficient.
     * @param deepLayerPoissonCoefficient the deep layer Poisson coefficient
     */
    public void setDeepLayerPoissonCoefficient(double deepLayerPoissonCoefficient) {
        if (this.deepLayerPoissonCoefficient != deepLayerPoissonCoefficient) {
            setAsModified(this);
        }
        this.deepLayerPoissonCoefficient = deepLayerPoissonCoefficient;
    }

    /**
     * Indicates if the negative friction option is activated.
     * @return true if the the negative friction option is activated
     */
    public boolean isNegativeFrictionActive() {
        return isNegativeFrictionActive;
    }

    /**
     * Sets the negative friction option activation state.
     * @param isNegativeFrictionActive the new negative friction option activation state
     */
    public void setIsNegativeFrictionActive(boolean isNegativeFrictionActive) {
        if (this.isNegativeFrictionActive != isNegativeFrictionActive) {
            setAsModified(this);
        }
        this.isNegativeFrictionActive = isNegativeFrictionActive;
    }

    /**
     * Indicates if the increment free displacement option is activated.
     * @return true if the the increment free displacement option is activated
     */
    public boolean isIncrementFreeDisplacementActive() {
        return isIncrementFreeDisplacementActive;
    }

    /**
     * Sets the incrementFreeDisplacement activation option.
     * @param isIncrementFreeDisplacementActive true if the increment free displacement option is activated
     */
    public void setIsIncrementFreeDisplacementActive(boolean isIncrementFreeDisplacementActive) {
        if (this.isIncrementFreeDisplacementActive != isIncrementFreeDisplacementActive) {
            setAsModified(this);
        }
        this.isIncrementFreeDisplacementActive = isIncrementFreeDisplacementActive;
    }

    /**
     * Indicates if the geogrid option is activated.
     * @return true if the the geogrid option is activated
     */
    public boolean isGeogridActivated() {
        return isGeogridActivated;
    }

    /**
     * Sets the geogrid option activation state.
     * @param isGeogridActivated the new geogrid option activation state
     */
    public void setIsGeogridActivated(boolean isGeogridActivated) {
        if (this.isGeogridActivated != isGeogridActivated) {
            setAsModified(this);
        }
        this.isGeogridActivated = isGeogridActivated;
    }

    /**
     * Returns the geogrid cotation.
     * @return the geogrid cotation
     */
    public double getGeogridLevel() {
        return geogridCotation;
    }

    /**
     * Sets the geogrid cotation.
     * @param geogridCotation the geogrid cotation
     */
    public void setGeogridLevel(double geogridCotation) {
        if (this.geogridCotation != geogridCotation) {
            setAsModified(this);
        }
        this.geogridCotation = geogridCotation;
    }

    /**
     * Returns geogrid length along the X axis.
     * @return the geogrid length along the X axis
     */
    public double getGeogridXSize() {
        return geogridXLength;
    }

    /**
     * Sets the geogrid length along the X axis.
     * @param geogridXLength the geogrid length along the X axis
     */
    public void setGeogridXSize(double geogridXLength) {
        if (this.geogridXLength != geogridXLength) {
            setAsModified(this);
        }
        this.geogridXLength = geogridXLength;
    }

    /**
     * Returns geogrid length along the Y axis.
     * @return the geogrid length along the Y axis
     */
    public double getGeogridYSize() {
        return geogridYLength;
    }

    /**
     * Sets the geogrid length along the Y axis.
     * @param geogridYLength the geogrid length along the Y axis
     */
    public void setGeogridYSize(double geogridYLength) {
        if (this.geogridYLength != geogridYLength) {
            setAsModified(this);
        }
        this.geogridYLength = geogridYLength;
    }

    /**
     * Returns the rigidity along the Y axis.
     * @return the rigidity along the Y axis
     */
    public double getGeogridYRigidity() {
        return geogridYRigidity;
    }

    /**
     * Sets the rigidity along the Y axis.
     * @param geogridYRigidity the rigidity along the Y axis
     */
    public void setGeogridYRigidity(double geogridYRigidity) {
        if (this.geogridYRigidity != geogridYRigidity) {
            setAsModified(this);
        }
        this.geogridYRigidity = geogridYRigidity;
    }

    /**
     * Returns the rigidity along the X axis.
     * @return the rigidity along the X axis
     */
    public double getGeogridXRigidity() {
        return geogridXRigidity;
    }

    /**
     * Sets the rigidity along the X axis.
     * @param geogridXRigidity the rigidity along the X axis
     */
    public void setGeogridXRigidity(double geogridXRigidity) {
        if (this.geogridXRigidity != geogridXRigidity) {
            setAsModified(this);
        }
        this.geogridXRigidity = geogridXRigidity;
    }

    /**
     * Returns the sole area.
     * @return the sole area
     */
    public double getSoleArea() {
        return soleArea;
    }

    /**
     * Sets the sole area.
     * @param soleArea the sole area
     */
    public void setSoleArea(double soleArea) {
        if (this.soleArea != soleArea) {
            setAsModified(this);
        }
        this.soleArea = soleArea;
    }

    /**
     * Returns the solePerimeter.
     * @return the sole solePerimeter
     */
    public double getSolePerimeter() {
        return solePerimeter;
    }

    /**
     * Sets the solePerimeter.
     * @param solePerimeter the solePerimeter
     */
    public void setSolePerimeter(double solePerimeter) {
        if (this.solePerimeter != solePerimeter) {
            setAsModified(this);
        }
        this.solePerimeter = solePerimeter;
    }

    /**
     * Returns the vertical load on the sole.
     * @return the vertical load on the sole
     */
    public double getSoleVerticalLoad() {
        return soleVerticalLoad;
    }

    /**
     * Sets the vertical load on the sole.
     * @param vl the vertical load on the sole
     */
    public void setSoleVerticalLoad(double vl) {
        if (this.soleVerticalLoad != vl) {
            setAsModified(this);
        }
        this.soleVerticalLoad = vl;
    }

    /**
     * Returns the number of piles.
     * @return the number of piles
     */
    public int getPileCount() {
        return numberOfPiles;
    }

    /**
     * Sets the number of piles.
     * @param pileCount number of piles.
     */
    public void setPileCount(int pileCount) {
        if (this.numberOfPiles != pileCount) {
            setAsModified(this);
        }
        this.numberOfPiles = pileCount;
    }

    /**
     * Returns the tip resistance profile Kq1 coefficient.
     * @return tip resistance profile Kq1 coefficient
     */
    public double getContraintePointeKq1() {
        return tipResistanceKq1Coefficient;
    }

    /**
     * Sets the tip resistance Kq1 coefficient.
     * @param tipResistanceKq1Coefficient the tip resistance Kq1 coefficient
     */
    public void setContraintePointeKq1(double tipResistanceKq1Coefficient) {
        if (this.tipResistanceKq1Coefficient != tipResistanceKq1Coefficient) {
            setAsModified(this);
        }
        this.tipResistanceKq1Coefficient = tipResistanceKq1Coefficient;
    }

    /**
     * Returns the tip resistance profile Qp1 coefficient.
     * @return tip resistance profile Qp1 coefficient
     */
    public double getContraintePointeQp1() {
        return tipResistanceQp1Coefficient;
    }

    /**
     * Sets the tip resistance Qp1 coefficient.
     * @param tipResistanceQp1Coefficient the tip resistance Qp1 coefficient
     */
    public void setContraintePointeQp1(double tipResistanceQp1Coefficient) {
        if (this.tipResistanceQp1Coefficient != tipResistanceQp1Coefficient) {
            setAsModified(this);
        }
        this.tipResistanceQp1Coefficient = tipResistanceQp1Coefficient;
    }

    /**
     * Returns the tip resistance profile Kq2 coefficient.
     * @return tip resistance profile Kq2 coefficient
     */
    public double getContraintePointeKq2() {
        return tipResistanceKq2Coefficient;
    }

    /**
     * Sets the tip resistance Kq2 coefficient.
     * @param tipResistanceKq2Coefficient the tip resistance Kq2 coefficient
     */
    public void setContraintePointeKq2(double tipResistanceKq2Coefficient) {
        if (this.tipResistanceKq2Coefficient != tipResistanceKq2Coefficient) {
            setAsModified(this);
        }
        this.tipResistanceKq2Coefficient = tipResistanceKq2Coefficient;
    }

    /**
     * Returns the tip resistance profile Qp2 coefficient.
     * @return tip resistance profile Qp2 coefficient
     */
    public double getContraintePointeQp2() {
        return tipResistanceQp2Coefficient;
    }

    /**
     * Sets the tip resistance Qp2 coefficient.
     * @param tipResistanceQp2Coefficient the tip resistance Qp2 coefficient
     */
    public void setContraintePointeQp2(double tipResistanceQp2Coefficient) {
        if (this.tipResistanceQp2Coefficient != tipResistanceQp2Coefficient) {
            setAsModified(this);
        }
        this.tipResistanceQp2Coefficient = tipResistanceQp2Coefficient;
    }

    /**
     * Returns the same pile perimeter option.
     * @return the same pile perimeter option
     */
    public boolean isPerimetreConstant() {
        return isPerimetreConstant;
    }

    /**
     * Sets the same pile perimeter option.
     * @param isPerimetreConstant the samePerimetre option
     */
    public void setPerimetreConstant(boolean isPerimetreConstant) {
        if (this.isPerimetreConstant != isPerimetreConstant) {
            setAsModified(this);
        }
        this.isPerimetreConstant = isPerimetreConstant;
    }

    /**
     * Returns the same pile perimeter value.
     * @return the same pile perimeter value
     */
    public double getPerimetreConstant() {
        return perimetreConstant;
    }

    /**
     * Sets the same pile perimeter value.
     * @param perimetreConstant the samePerimetre value
     */
    public void setPerimetreConstant(double perimetreConstant) {
        if (this.perimetreConstant != perimetreConstant) {
            setAsModified(this);
        }
        this.perimetreConstant = perimetreConstant;
    }

    /**
     * Adds "frottement pression" informations.
     * @param module the calculated module
     * @param frankAndZhaoFriction the maximum friction
     * @param type the soil type (granular or fine)
     * @param alpha the alpha coefficient
     */
    private void addFrottementPressio(double module, double frankAndZhaoFriction, int type, double alpha) {
        setAsModified(this);
        _frankEtZhao.add(new NiveauFrankEtZhao(module, frankAndZhaoFriction, type, alpha));

    }

    /**
     * Sets the "frottement pression" informations at the given index.
     * @param index the index of the "frottement pression" informations
     * @param module the calculated module
     * @param frankAndZhaoFriction the maximum friction
     * @param type the soil type (granular or fine)
     * @param alpha the alpha coefficient
     */
    public void setFrottementPressioAt(int index, double module, double frankAndZhaoFriction, int type, double alpha) {
        // An index at or past the end appends a new entry instead of replacing one; negative
        // indexes fail in the list.
        if (index < _frankEtZhao.size()) {
            if (_frankEtZhao.get(index).getFrottement() != frankAndZhaoFriction || _frankEtZhao.get(index).getModule() != module || _frankEtZhao.get(index).getType() != type || _frankEtZhao.get(index).getAlpha() != alpha) {
                setAsModified(this);
            }
            _frankEtZhao.get(index).setFrottement(frankAndZhaoFriction);
            _frankEtZhao.get(index).setModule(module);
            _frankEtZhao.get(index).setType(type);
            _frankEtZhao.get(index).setAlpha(alpha);
        } else {
            addFrottementPressio(module, frankAndZhaoFriction, type, alpha);
        }

    }

    /**
     * Removes "frottement pression" informations at the given index.
     * @param index the index to remove the "frottement pression" informations
     */
    private void removeFrottementPressioAt(int index) {
        if (index >= 0 && index <= _frankEtZhao.size()) {
            setAsModified(this);
            _frankEtZhao.remove(index);
        } else {
            throw new IllegalArgumentException("removeFrottementPressioAt() cannot remove the " + index + " / " + _frankEtZhao.size() + " element of the list");
        }

    }

    /**
     * Returns soil type for "frottement pression" informations at the given index.
     * @param index the index of the "frottement pression" informations
     * @return the soil type, 0 for fine soil, 1 for granular soil
     */
    int getFrankEtZhaoType(int index) {
        if (_frankEtZhao.isEmpty() || index >= _frankEtZhao.size() || index < 0) {
            return 0;
        } else {
            return _frankEtZhao.get(index).getType();
        }
    }

    /**
     * Returns the calculated module for "frottement pression" informations at the given index.
     * @param index the index of the "frottement pression" informations
     * @return the calculated module
     */
    double getFrankEtZhaoModule(int index) {
        if (_frankEtZhao.isEmpty() || index >= _frankEtZhao.size() || index < 0) {
            return 0.0d;
        } else {
            return _frankEtZhao.get(index).getModule();
        }
    }

    /**
     * Adds "frottement deplacement" informations.
     */
    private void addDeplacementsFrottements() {
        _pointParPoint.add(new NiveauPointParPoint());
    }

    /**
     * Removes "frottement deplacement" informations at the given index.
     * @param index the index to remove the "frottement deplacement" informations
     */
    private void removeDeplacementsFrottements(int index) {
        _pointParPoint.remove(index);
    }

    /**
     * Returns "frottement deplacement" informations at the given index.
     * @param index the index of the "frottement deplacement" informations
     * @return the "frottement deplacement" informations
     */
    public List2<Object[]> getFrottementPpPAt(int index) {
        if (index >= 0 && index < _pointParPoint.size()) {
            return _pointParPoint.get(index).toArray();
        } else {
            return null;
        }
    }

    /**
     * Returns the "frottement deplacement" informations at the given index.
     * @param index the index of the "frottement deplacement" informations
     * @return the "frottement deplacement" informations at the given index
     */
    public NiveauPointParPoint getFrottementsDeplacementsAt(int index) {
        if (_pointParPoint.isEmpty()) {
            return null;
        } else {
            return _pointParPoint.get(index);
        }
    }

    /**
     * Returns true if the object contains displacement informations, false otherwise.
     * @return true if the object contains displacement informations, false otherwise
     */
    public boolean hasDeplacements() {
        return !_pointParPoint.isEmpty();
    }

    /**
     * Returns "frottement pression" informations.
     * @param linkedToJList true if the informations are to be displayed in a JList,
     *                      false if they are to be used as data
     * @return the array containing the "frottement pression" informations.
     */
    public List2<Object[]> getFrottementPressio(boolean linkedToJList) {
        List2<Object[]> result = (List2) new SmartList();

        for (int i = 0; i < _frankEtZhao.size(); i++) {
            Object lastElement = null;

            if (lateralFrictionMobilizationLaw == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
                if (linkedToJList) {
                    lastElement = _frankEtZhao.get(i).getType() == 0 ? Resource.getLabel("sol_fin") : Resource.getLabel("sol_granulaire");
                } else {
                    // As data, the soil type is shifted by one, so fine soil (0) gives 1 and
                    // granular soil gives 2. Other laws show the alpha value with its sign
                    // flipped.
                    lastElement = _frankEtZhao.get(i).getType() + 1;
                }
            } else {
                lastElement = -_frankEtZhao.get(i).getAlpha();

            }

            // Row i reads soil layer i, so the Frank and Zhao list must not be longer than the
            // layer list.
            Object[] information = new Object[]{
                terrain.getSoilLayerAt(i).getName(),
                terrain.getCotationAt(i),
                _frankEtZhao.get(i).getModule(),
                _frankEtZhao.get(i).getFrottement(),
                lastElement
            };
            result.add(information);
        }

        return result;
    }

    /**
     * Exports this object to an XML element.
     * @param tagName the name of the tag
     * @return the generated XML element
     */
    @Override
    public SmartElement exportToXML(String tagName) {
        SmartElement result = new DefaultSmartElement(tagName);

        result.setAttribute2("serial", serial);

        for (NiveauFrankEtZhao frankEtZhao : _frankEtZhao) {
            result.addContent2(frankEtZhao, "frankEtZhao");
        }

        result.setAttribute2("lateralFrictionMobilisationLaw", lateralFrictionMobilizationLaw);
        result.setAttribute2("isTassementImposeActive", _isTassementImposeActive);

        for (NiveauPointParPoint pointParPoint : _pointParPoint) {
            result.addContent2(pointParPoint, "pointParPoint");
        }

        for (NiveauPointParPointPointe pointParPointPointe : _pointParPointPointe) {
            result.addContent2(pointParPointPointe, "pointParPointPointe");
        }

        for (SettlementLevel settlement : settlements) {
            result.addContent2(settlement, "settlementLevel");
        }

        result.setAttribute2("chargeService", serviceLoad);
        result.setAttribute2("codeImpression", printLevel);
        result.setAttribute2("codeRefoulement", codeRefoulement);
        result.setAttribute2("codeTassementImpose", codeTassementImpose);
        result.setAttribute2("pileMode", pileMode);
        result.setAttribute2("codeTypeContrainte", stressType);
        result.setAttribute2("coeffFrottementNeg", negativeFrictionCoefficient);
        result.setAttribute2("contraintePointe", cdContraintePointe);
        result.setAttribute2("critereConvergence", critereConvergence);
        result.setAttribute2("isModuleConstant", isModuleConstant);
        result.setAttribute2("moduleConstant", moduleConstant);
        result.setAttribute2("isDiametreConstant", isDiametreConstant);
        result.setAttribute2("diametreConstant", diametreConstant);
        result.setAttribute2("isSectionConstante", isSectionConstante);
        result.setAttribute2("sectionConstante", sectionConstante);
        result.setAttribute2("isPerimetreConstant", isPerimetreConstant);
        result.setAttribute2("perimetreConstant", perimetreConstant);
        result.setAttribute2("nbPasCalcul", nbPasCalcul);
        result.setAttribute2("nyMax", nyMax);
        result.addContent2(pieu, "pieu");
        result.addContent2(terrain, "terrain");
        result.setAttribute2("titreCalcul", titreCalcul);
        result.setAttribute2("typeLoiPointeSol", typeLoiPointeSol);
        result.setAttribute2("xMaille", xMaille);
        result.setAttribute2("yMaille", yMaille);
        result.setAttribute2("ypMax", ypMax);
        result.setAttribute2("ypMin", ypMin);
        result.setAttribute2("coefRelaxation", coefR);
        result.setAttribute2("xMin", xMin);
        result.setAttribute2("xMax", xMax);
        result.setAttribute2("nxPas", nxPas);
        result.setAttribute2("eQPieu", surfaceEqPieu);
        result.setAttribute2("nyMin", nyMin);
        result.setAttribute2("nrPas", nrPas);
        result.setAttribute2("coefYmin", coefYmin);
        result.setAttribute2("nChange", nChange);
        result.setAttribute2("eqPieuAuto", _eqPieuAuto);
        result.setAttribute2("ypMaxAuto", _ypMaxAuto);
        result.setAttribute2("onlyOldEngine", onlyOldEngine);
        result.setAttribute2("databaseSynchronized", databaseSynchronized);
        result.setAttribute2("isDeepLayerActivated", isDeepLayerActivated);
        result.setAttribute2("deepLayerLevel", deepLayerCotation);
        result.setAttribute2("deepLayerThickness", deepLayerThickness);
        result.setAttribute2("deepLayerElasticDeformationModulus", deepLayerYoungModulus);
        result.setAttribute2("deepLayerPoissonCoefficient", deepLayerPoissonCoefficient);
        result.setAttribute2("isGeogridActivated", isGeogridActivated);
        result.setAttribute2("geogridLevel", geogridCotation);
        result.setAttribute2("geogridXSize", geogridXLength);
        result.setAttribute2("geogridYSize", geogridYLength);
        result.setAttribute2("geogridXRigidity", geogridXRigidity);
        result.setAttribute2("geogridYRigidity", geogridYRigidity);
        result.setAttribute2("soleArea", soleArea);
        result.setAttribute2("solePerimeter", solePerimeter);
        result.setAttribute2("soleVerticalLoad", soleVerticalLoad);
        result.setAttribute2("pileCount", numberOfPiles);
        result.setAttribute2("contraintePointeKq1", tipResistanceKq1Coefficient);
        result.setAttribute2("contraintePointeQp1", tipResistanceQp1Coefficient);
        result.setAttribute2("contraintePointeKq2", tipResistanceKq2Coefficient);
        result.setAttribute2("contraintePointeQp2", tipResistanceQp2Coefficient);
        result.setAttribute2("isNegativeFrictionManual", isNegativeFrictionActive);
        result.setAttribute2("isIncrementFreeDisplacementActive", isIncrementFreeDisplacementActive);

        return result;
    }

    /**
     * Returns the variant clone.
     * @return the variant clone
     */
    @Override
    public TaspieVariant getClone() {
        ReferenceContainer container = new DefaultReferenceContainer();
        container.addReference("taspie", taspie);

        // The altered element is to avoid problems with serials.
        // A clone should not have the same serial as the initial object.
        SmartElement element = exportToXML("clone");
        // The serial is replaced before the import so that the clone gets a new serial instead of
        // sharing the original's.
        element.setAttribute2("serial", getEnclosingModule().generateNextSerial());

        try {
            return new TaspieVariantImporter().importFromXML(element, container);
        } catch (Exception ex) {
            // An import failure is logged and null is returned, so callers of getClone must handle
            // null.
            Common.getLogger().error(ex, MainFrame.getMainFrame());
            return null;
        }
    }

    /**
     * Returns the negative skin friction value (qsn) for the given layer.
     * @param layerIndex the index of the layer
     * @return the qsn value
     */
    public double getQsn(int layerIndex) {
        double friction;

        // Without the negative friction option, or with qsn set equal to qsl, the positive
        // friction of the active law is used. Imposed mode takes the layer's own qsn; any other
        // mode gives 0.
        if (getTerrain().getSoilLayerAt(layerIndex).getQsnMode() == QsnMode.EQUALS_QSL || !isNegativeFrictionActive()) {
            if (getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
                friction = getFrottementsPressioAt(layerIndex).getFrottement();
            } else if (getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
                friction = getFrottementsPressioAt(layerIndex).getFrottement();
            } else if (getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
                List2<Object[]> frottements = getFrottementPpPAt(layerIndex);
                // The point-by-point case takes column 2 of the last row of that layer.
                friction = (Double) frottements.get(frottements.size() - 1)[2];
            } else {
                friction = getTerrain().getSoilLayerAt(layerIndex).getKf2();
            }
        } else if (getTerrain().getSoilLayerAt(layerIndex).getQsnMode() == QsnMode.IMPOSED) {
            friction = getTerrain().getSoilLayerAt(layerIndex).getQsn();
        } else {
            friction = 0.0d;
        }
        return friction;
    }

    /**
     * Returns the ktanDelta value.
     * @param layerIndex the index of the layer
     * @return the ktanDelta value
     */
    public double getKtanDelta(int layerIndex) {
        double ktanDelta;

        // A nonzero value is returned only in the by-ktanDelta mode with negative friction active.
        if (getTerrain().getSoilLayerAt(layerIndex).getQsnMode() == QsnMode.BY_KTANDELTA && isNegativeFrictionActive()) {
            ktanDelta = getTerrain().getSoilLayerAt(layerIndex).getKTanDelta();
        } else {
            ktanDelta = 0;
        }
        return ktanDelta;

    }

    /**
     * XMLImporter implementation for TaspieVariant class.
     */
    public static class TaspieVariantImporter implements XMLImporter<TaspieVariant> {

        /**
         * Creates a new importer.
         */
        public TaspieVariantImporter() {
            super();
        }

        /**
         * Fills the TaspieVariant object.
         * @param element the SmartElement to import
         * @param referenceContainer the reference container to link objects
         * @throws ReferenceNotFoundException if a reference is not found
         * @return the imported TaspieVariant
         * @throws java.lang.Exception if there is an import exception
         */
        @Override
        public TaspieVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            String terrainClassName;
            // A terrain without a type attribute is read as a standard terrain; an unknown type
            // aborts the import with null.
            if (element.getChild2("terrain").attributeExists2("type")) {
                terrainClassName = element.getChild2("terrain").getAttributeValue2("type");
            } else {
                terrainClassName = StandardTerrain.class.getSimpleName();
            }
            Terrain terrain = (Terrain) AutomaticXMLImporter.instance(Terrain.class).importFromXML(terrainClassName, element.getChild2("terrain"), referenceContainer);
            if (terrain == null) {
                Common.getLogger().warn("Unknown type of terrain found (" + terrainClassName + ")");
                return null;
            }

            // The terrain is registered before the pile is imported so that the pile's import can
            // refer to it.
            referenceContainer.addReference("terrain", terrain);

            String pileClassName;
            if (element.getChild2("pieu").attributeExists2("type")) {
                pileClassName = element.getChild2("pieu").getAttributeValue2("type");
            } else {
                pileClassName = StandardPile.class.getSimpleName();
            }
            Pile pile = (Pile) AutomaticXMLImporter.instance(Pile.class).importFromXML(pileClassName, element.getChild2("pieu"), referenceContainer);
            if (pile == null) {
                Common.getLogger().warn("Unknown type of pile found (" + pileClassName + ")");
                return null;
            }

            // The serial defaults to the module's current variant count when the attribute is
            // missing.
            TaspieVariant variant = new TaspieVariant((Taspie) referenceContainer.getReference("taspie", Taspie.class),
                    (Integer) element.getAttributeValue2(INTEGER, "serial", ((Taspie) referenceContainer.getReference("taspie", Taspie.class)).getVariantCount()), terrain, pile);
            referenceContainer.addReference("variante", variant);

            Iterator elements;

            for (elements = element.getChildren2("frankEtZhao").iterator(); elements.hasNext();) {
                SmartElement smartElement = (SmartElement) elements.next();
                variant._frankEtZhao.add(XMLUtils.importFromXML(NiveauFrankEtZhao.class, smartElement, referenceContainer));
            }

            // In the older format the law came from two flags: Frank and Zhao takes priority, then
            // point by point, and Monnet otherwise.
            if (element.attributeExists2("isFrankEtZhaoUtilise")) {
                Boolean isFrankEtZhaoUtilise = (Boolean) element.getAttributeValue2(BOOLEAN, "isFrankEtZhaoUtilise");
                Boolean isPointParPointUtilise = (Boolean) element.getAttributeValue2(BOOLEAN, "isPointParPointUtilise");

                if (isFrankEtZhaoUtilise) {
                    variant.lateralFrictionMobilizationLaw = LateralFrictionMobilisationLaw.FRANK_ET_ZHAO;
                } else if (isPointParPointUtilise) {
                    variant.lateralFrictionMobilizationLaw = LateralFrictionMobilisationLaw.POINT_PAR_POINT;
                } else {
                    variant.lateralFrictionMobilizationLaw = LateralFrictionMobilisationLaw.MONNET;
                }
            } else {
                variant.lateralFrictionMobilizationLaw = (LateralFrictionMobilisationLaw) XMLUtils.importEnumFromXML(LateralFrictionMobilisationLaw.class, element.getAttributeValue2("lateralFrictionMobilisationLaw"));
            }

            // codeTassementImpose is read separately further down and is not derived from this
            // flag, so the two can disagree after an import.
            variant._isTassementImposeActive = (Boolean) element.getAttributeValue2(BOOLEAN, "isTassementImposeActive");

            for (elements = element.getChildren2("pointParPoint").iterator(); elements.hasNext();) {
                SmartElement smartElement = (SmartElement) elements.next();
                variant._pointParPoint.add(XMLUtils.importFromXML(NiveauPointParPoint.class, smartElement, referenceContainer));
            }

            for (elements = element.getChildren2("pointParPointPointe").iterator(); elements.hasNext();) {
                SmartElement smartElement = (SmartElement) elements.next();
                variant._pointParPointPointe.add(XMLUtils.importFromXML(NiveauPointParPointPointe.class, smartElement, referenceContainer));
            }

            // Settlements come from three formats, newest first. In the older two, entry 0 takes
            // the reference cotation and entry n takes the cotation of layer n - 1.
            if (element.childExists2("settlementLevel")) {
                // The most recent format
                for (elements = element.getChildren2("settlementLevel").iterator(); elements.hasNext();) {
                    SmartElement smartElement = (SmartElement) elements.next();
                    variant.settlements.add(XMLUtils.importFromXML(SettlementLevel.class, smartElement, referenceContainer));
                }
            } else if (element.childExists2("imposedSettlement")) {
                int index = 0;

                for (elements = element.getChildren2("imposedSettlement").iterator(); elements.hasNext();) {
                    SmartElement smartElement = (SmartElement) elements.next();
                    double cotation;

                    if (index == 0) {
                        cotation = variant.getTerrain().getReferenceCotation();
                    } else {
                        cotation = variant.getTerrain().getCotationAt(index - 1);
                    }

                    variant.settlements.add(new SettlementLevel(cotation, (Double) smartElement.getAttributeValue2(DOUBLE, "value"), 0.0d));
                    index++;
                }
            } else {
                int index = 0;

                for (elements = element.getChildren2("tassementImpose").iterator(); elements.hasNext();) {
                    SmartElement smartElement = (SmartElement) elements.next();
                    double cotation;

                    if (index == 0) {
                        cotation = variant.getTerrain().getReferenceCotation();
                    } else {
                        cotation = variant.getTerrain().getCotationAt(index - 1);
                    }

                    variant.settlements.add(new SettlementLevel(cotation, (Double) smartElement.getAttributeValue2(DOUBLE, "val"), 0.0d));
                    index++;
                }
            }


            if (element.attributeExists2("chargeService")) {
                variant.serviceLoad = (Double) element.getAttributeValue2(DOUBLE, "chargeService");
            } else {
                variant.serviceLoad = (Double) element.getChild2("chargeService").getAttributeValue2(DOUBLE, "val");
            }

            variant.printLevel = (Integer) element.getAttributeValue2(INTEGER, "codeImpression");
            variant.codeRefoulement = (Integer) element.getAttributeValue2(INTEGER, "codeRefoulement");
            variant.codeTassementImpose = (Integer) element.getAttributeValue2(INTEGER, "codeTassementImpose");


            if (element.attributeExists2("codeTypeCalcul")) {
                // In the older format, code 1 means single pile and any other value means infinite
                // network.
                variant.pileMode = (Integer) element.getAttributeValue2(INTEGER, "codeTypeCalcul") == 1 ? PileMode.SINGLE_PILE : PileMode.PILE_ON_INFINITE_NETWORK;
            } else {
                variant.pileMode = (PileMode) XMLUtils.importEnumFromXML(PileMode.class, element.getAttributeValue2("pileMode"));
            }

            variant.stressType = (Integer) element.getAttributeValue2(INTEGER, "codeTypeContrainte");

            if (element.attributeExists2("coeffFrottementNeg")) {
                variant.negativeFrictionCoefficient = (Double) element.getAttributeValue2(DOUBLE, "coeffFrottementNeg");
            } else {
                variant.negativeFrictionCoefficient = (Double) element.getChild2("coeffFrottementNeg").getAttributeValue2(DOUBLE, "val");
            }

            if (element.attributeExists2("contraintePointe")) {
                variant.cdContraintePointe = (Double) element.getAttributeValue2(DOUBLE, "contraintePointe");
            } else {
                variant.cdContraintePointe = (Double) element.getChild2("contraintePointe").getAttributeValue2(DOUBLE, "val");
            }

            if (element.attributeExists2("critereConvergence")) {
                variant.critereConvergence = (Double) element.getAttributeValue2(DOUBLE, "critereConvergence");
            } else {
                variant.critereConvergence = (Double) element.getChild2("critereConvergence").getAttributeValue2(DOUBLE, "val");
            }

            variant.isModuleConstant = (Boolean) element.getAttributeValue2(BOOLEAN, "isModuleConstant");
            variant.moduleConstant = (Double) element.getAttributeValue2(DOUBLE, "moduleConstant");
            variant.isDiametreConstant = (Boolean) element.getAttributeValue2(BOOLEAN, "isDiametreConstant", false);
            variant.diametreConstant = (Double) element.getAttributeValue2(DOUBLE, "diametreConstant", 0.0d);
            variant.isSectionConstante = (Boolean) element.getAttributeValue2(BOOLEAN, "isSectionConstante", false);
            variant.sectionConstante = (Double) element.getAttributeValue2(DOUBLE, "sectionConstante", 0.0d);
            variant.isPerimetreConstant = (Boolean) element.getAttributeValue2(BOOLEAN, "isPerimetreConstant", false);
            variant.perimetreConstant = (Double) element.getAttributeValue2(DOUBLE, "perimetreConstant", 0.0d);

            variant.nbPasCalcul = (Integer) element.getAttributeValue2(INTEGER, "nbPasCalcul");
            variant.nyMax = (Integer) element.getAttributeValue2(INTEGER, "nyMax");

            // redundant
            variant.terrain.setPile(variant.pieu);

            variant.titreCalcul = element.getAttributeValue2("titreCalcul");
            // The tip law is read against the list of the two accepted labels.
            variant.typeLoiPointeSol = element.getAttributeValue2("typeLoiPointeSol", new String[]{Resource.getLabel("sol_fin"), Resource.getLabel("sol_granulaire")});

            variant.xMaille = (Double) element.getAttributeValue2(DOUBLE, "xMaille");
            variant.yMaille = (Double) element.getAttributeValue2(DOUBLE, "yMaille");
            variant.ypMax = (Double) element.getAttributeValue2(DOUBLE, "ypMax");
            variant.ypMin = (Double) element.getAttributeValue2(DOUBLE, "ypMin");


            if (element.attributeExists2("coefRelaxation")) {
                variant.coefR = (Double) element.getAttributeValue2(DOUBLE, "coefRelaxation");
            } else if (element.childExists2("coefRelaxation")) {
                variant.coefR = (Double) element.getChild2("coefRelaxation").getAttributeValue2(DOUBLE, "val");
            } else {
                variant.coefR = 0.0d;
            }

            if (element.attributeExists2("xMin")) {
                variant.xMin = (Double) element.getAttributeValue2(DOUBLE, "xMin");
            } else if (element.childExists2("xMin")) {
                variant.xMin = (Double) element.getChild2("xMin").getAttributeValue2(DOUBLE, "val");
            } else {
                variant.xMin = 0.0d;
            }

            if (element.attributeExists2("xMax")) {
                variant.xMax = (Double) element.getAttributeValue2(DOUBLE, "xMax");
            } else if (element.childExists2("xMax")) {
                variant.xMax = (Double) element.getChild2("xMax").getAttributeValue2(DOUBLE, "val");
            } else {
                // An xMax missing from the file takes ypMax, so the two start equal and xMax keeps
                // following calculateYpMax.
                variant.xMax = variant.ypMax;
            }

            if (element.attributeExists2("nxPas")) {
                variant.nxPas = (Integer) element.getAttributeValue2(INTEGER, "nxPas");
            } else if (element.childExists2("nxPas")) {
                variant.nxPas = (Integer) element.getChild2("nxPas").getAttributeValue2(INTEGER, "val");
            } else {
                variant.nxPas = 100;
            }

            if (element.attributeExists2("eQPieu")) {
                variant.surfaceEqPieu = (Double) element.getAttributeValue2(DOUBLE, "eQPieu");
            } else if (element.childExists2("eQPieu")) {
                variant.surfaceEqPieu = (Double) element.getChild2("eQPieu").getAttributeValue2(DOUBLE, "val");
            } else {
                variant.surfaceEqPieu = 1.0d;
            }

            if (element.attributeExists2("coefYmin")) {
                variant.coefYmin = (Double) element.getAttributeValue2(DOUBLE, "coefYmin");
            } else if (element.childExists2("coefYmin")) {
                variant.coefYmin = (Double) element.getChild2("coefYmin").getAttributeValue2(DOUBLE, "val");
            } else {
                variant.coefYmin = 0.7d;
            }

            if (element.attributeExists2("nyMin")) {
                variant.nyMin = (Integer) element.getAttributeValue2(INTEGER, "nyMin");
            } else if (element.childExists2("nyMin")) {
                variant.nyMin = (Integer) element.getChild2("nyMin").getAttributeValue2(INTEGER, "val");
            } else {
                variant.nyMin = 1000;
            }

            if (element.attributeExists2("nrPas")) {
                variant.nrPas = (Integer) element.getAttributeValue2(INTEGER, "nrPas");
            } else if (element.childExists2("nrPas")) {
                variant.nrPas = (Integer) element.getChild2("nrPas").getAttributeValue2(INTEGER, "val");
            } else {
                variant.nrPas = 400;
            }

            if (element.attributeExists2("nChange")) {
                variant.nChange = (Integer) element.getAttributeValue2(INTEGER, "nChange");
            } else if (element.childExists2("nChange")) {
                variant.nChange = (Integer) element.getChild2("nChange").getAttributeValue2(INTEGER, "val");
            } else {
                variant.nChange = 20;
            }

            // Attributes added in later formats fall back to their defaults so that older files
            // still load.
            variant._eqPieuAuto = (Boolean) element.getAttributeValue2(BOOLEAN, "eqPieuAuto", true);
            variant._ypMaxAuto = (Boolean) element.getAttributeValue2(BOOLEAN, "ypMaxAuto", true);
            variant.onlyOldEngine = (Boolean) element.getAttributeValue2(BOOLEAN, "onlyOldEngine", false);
            variant.databaseSynchronized = (Boolean) element.getAttributeValue2(BOOLEAN, "databaseSynchronized", false);
            variant.isDeepLayerActivated = (Boolean) element.getAttributeValue2(BOOLEAN, "isDeepLayerActivated", false);
            variant.deepLayerCotation = (Double) element.getAttributeValue2(DOUBLE, "deepLayerLevel", 0.0d);
            variant.deepLayerThickness = (Double) element.getAttributeValue2(DOUBLE, "deepLayerThickness", 0.0d);
            variant.deepLayerYoungModulus = (Double) element.getAttributeValue2(DOUBLE, "deepLayerElasticDeformationModulus", 0.0d);
            variant.deepLayerPoissonCoefficient = (Double) element.getAttributeValue2(DOUBLE, "deepLayerPoissonCoefficient", 0.0d);
            variant.isGeogridActivated = (Boolean) element.getAttributeValue2(BOOLEAN, "isGeogridActivated", false);
            variant.geogridCotation = (Double) element.getAttributeValue2(DOUBLE, "geogridLevel", 0.0d);
            variant.geogridXLength = (Double) element.getAttributeValue2(DOUBLE, "geogridXSize", 0.0d);
            variant.geogridYLength = (Double) element.getAttributeValue2(DOUBLE, "geogridYSize", 0.0d);
            variant.geogridXRigidity = (Double) element.getAttributeValue2(DOUBLE, "geogridXRigidity", 0.0d);
            variant.geogridYRigidity = (Double) element.getAttributeValue2(DOUBLE, "geogridYRigidity", 0.0d);
            variant.soleArea = (Double) element.getAttributeValue2(DOUBLE, "soleArea", 0.0d);
            variant.solePerimeter = (Double) element.getAttributeValue2(DOUBLE, "solePerimeter", 0.0d);
            variant.soleVerticalLoad = (Double) element.getAttributeValue2(DOUBLE, "soleVerticalLoad", 0.0d);
            variant.numberOfPiles = (Integer) element.getAttributeValue2(INTEGER, "pileCount", 0);
            variant.tipResistanceKq1Coefficient = (Double) element.getAttributeValue2(DOUBLE, "contraintePointeKq1", 0.0d);
            variant.tipResistanceQp1Coefficient = (Double) element.getAttributeValue2(DOUBLE, "contraintePointeQp1", 0.0d);
            variant.tipResistanceKq2Coefficient = (Double) element.getAttributeValue2(DOUBLE, "contraintePointeKq2", 0.0d);
            variant.tipResistanceQp2Coefficient = (Double) element.getAttributeValue2(DOUBLE, "contraintePointeQp2", 0.0d);
            variant.isNegativeFrictionActive = (Boolean) element.getAttributeValue2(BOOLEAN, "isNegativeFrictionManual", false);
            variant.isIncrementFreeDisplacementActive = (Boolean) element.getAttributeValue2(BOOLEAN, "isIncrementFreeDisplacementActive", false);

            return variant;
        }
    }
}
