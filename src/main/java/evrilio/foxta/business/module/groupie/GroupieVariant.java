/*
 * Holds one calculation variant of the Groupie module: a terrain, a pile group, external loads,
 * solver settings, soil-deforming values, families and laws, with a result manager and an
 * interaction-diagram manager built on top of it. Every list mutation calls setAsModified(this),
 * while scalar setters call it only when the new value differs from the stored one. exportToXML
 * writes the whole state into a SmartElement, the nested GroupieVariantImporter rebuilds a variant
 * from such an element, and getClone chains the two with a fresh serial. The importer registers
 * references in parentRC in a fixed order because later child imports resolve them from there.
 * getVariantPanelPreparator picks the data panels to show from the plus and advanced mode flags.
 */
package evrilio.foxta.business.module.groupie;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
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
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.PileGroup;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardPileGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.GroupieInitialStateDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedPileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusPileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDeformingDataPanel;
import evrilio.foxta.gui.datapanel.GroupieSockLoadDataPanel;
import evrilio.foxta.gui.datapanel.GroupieStiffnessDataPanel;

/**
 * Comprend la définition d'un terrain, d'un groupe de pieux et la liste des
 * efforts auxquels les pieux sont soumis. Les résultats dépendant directement
 * de ces éléments, ils sont directement stocké dans cet objet.
 */
public class GroupieVariant extends AbstractModifiable implements
        Variant<GroupieVariant>,
        XMLExportable<GroupieVariant, GroupieVariant.GroupieVariantImporter> {

    /**
     * Enclosing module. getClone registers it as the "groupie" reference and asks it for the next
     * serial; the importer reads it back from that same reference.
     */
    private final Groupie groupie;
    /**
     * Written as the "serial" attribute on export. getClone overwrites that attribute with a newly
     * generated serial, so a clone never reuses this value.
     */
    private final int serial;

    /**
     * Acts as both the identifier returned by getIdentifier and the user-editable calculation
     * title, so renaming also changes the identifier.
     */
    private String titreCalcul;
    private final Terrain terrain;
    private final PileGroup pilesGroup;
    private boolean raideurDeplacements;
    /**
     * The private constructor keeps the caller's list instead of building a new one, so the
     * importer can create the variant first and fill this list afterwards.
     */
    private final List2<ExternalLoad> externalLoads;
    /**
     * Drives several choices: which data panels are built, whether calculation is blocked, which
     * animation is returned, and on import whether pile Z values are converted.
     */
    private boolean plusMode;
    private boolean advancedMode;

    private MobilizationType mobilizationType;
    private StressType stressType;
    private int incrementCount;
    private double maximalStep;
    private double relativeTolerance;
    private int maximalIterationCount;
    private boolean pointStiffnessDefined;
    private boolean advancedParametersModified;
    private boolean useAzimuth;
    private final List2<SoilDeformingValue> soilDeformingValues;
    private final List2<Family> families;
    private final List2<Law> laws;

    private double footingThickness;
    private boolean useOptimizedAlgorithm;

    private boolean groupInfluenceEnabled;

    private boolean glProximityEnabled;

    /**
     * Built in both constructors once the lists exist, with a back reference to this variant.
     */
    private final GroupieResultManager resultManager;

    private final GroupieInteractionDiagramManager interactionDiagramManager;

    /**
     * New variants start in plus mode, non-advanced, pressiometrical mobilization, one increment,
     * step 0.5, tolerance 1e-4, 100 iterations and footing thickness 1.0. Most of these equal the
     * importer's fallbacks, but the importer falls back to false for plusMode, so a file without
     * that attribute loads outside plus mode.
     */
    public GroupieVariant(Groupie groupie, final int serial) {
        this.groupie = groupie;
        this.serial = serial;
        titreCalcul = Resource.getLabel("titre_calcul");
        terrain = new StandardTerrain();
        pilesGroup = new StandardPileGroup();
        raideurDeplacements = false;
        externalLoads = new SmartList<ExternalLoad>();

        plusMode = true;
        advancedMode = false;
        mobilizationType = MobilizationType.PRESSIOMETRICAL;
        stressType = StressType.PERMANENT_STRESSES_AT_TOP;
        incrementCount = 1;
        maximalStep = 0.5;
        relativeTolerance = 1e-4;
        maximalIterationCount = 100;
        pointStiffnessDefined = false;
        advancedParametersModified = false;
        useAzimuth = false;
        soilDeformingValues = new SmartList<SoilDeformingValue>();
        families = new SmartList<Family>();
        laws = new SmartList<Law>();
        footingThickness = 1.0;
        useOptimizedAlgorithm = false;

        resultManager = new GroupieResultManager(this);
        interactionDiagramManager = new GroupieInteractionDiagramManager(this);

        groupInfluenceEnabled = false;
        glProximityEnabled = false;
    }

    /**
     * Called from the importer in this class. Only the collaborators are set here; titreCalcul,
     * the mode flags and the solver settings keep Java defaults (null, false, 0) until
     * importFromXML assigns them.
     */
    private GroupieVariant(Groupie groupie, final int serial,
            Terrain terrain, List2<Pile> piles,
            List2<ExternalLoad> externalLoads) {
        this.groupie = groupie;
        this.serial = serial;
        this.terrain = terrain;
        // The imported piles are wrapped in a new StandardPileGroup rather than stored as a bare
        // list.
        pilesGroup = new StandardPileGroup(piles);
        this.externalLoads = externalLoads;
        soilDeformingValues = new SmartList<SoilDeformingValue>();
        families = new SmartList<Family>();
        laws = new SmartList<Law>();

        resultManager = new GroupieResultManager(this);
        interactionDiagramManager = new GroupieInteractionDiagramManager(this);

        groupInfluenceEnabled = false;
        glProximityEnabled = false;
    }

    @Override
    public int getSerial() {
        return serial;
    }

    public String getIdentifier() {
        return titreCalcul;
    }

    public Groupie getEnclosingModule() {
        return groupie;
    }

    public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
        return new InputPanel.VariantPanelPreparator() {

            public void prepare(InputPanel.VariantPanel panel) {
                // Panel 0 is kept and every later panel is deleted, walking from the last index
                // down to 1 so the indices not yet visited stay valid during deletion. The guard
                // skips the loop on an empty panel.
                if (panel.getDataPanelCount() > 0) {
                    for (int i = panel.getDataPanelCount() - 1; i >= 1; i--) {
                        panel.deleteDataPanelAt(i, "");
                    }
                }
                // Panels are built for the panel's own variant, while the mode flags and the
                // family list below are read from this instance.
                final GroupieVariant variant = (GroupieVariant) panel
                        .getVariant();
                // Resulting order in plus advanced mode on an empty panel with two families:
                // parameters, advanced piles, family 1, family 2, then external loads, which makes
                // five panels.
                if (plusMode) {
                    // The first panel is created only when the panel was empty. A kept panel 0 is
                    // reused as is, so its title is not changed by a mode switch.
                    if (panel.getDataPanelCount() == 0) {
                        panel.addDataPanel(new GroupiePileDataPanel(variant),
                                Resource.getLabel("panel_data_parametres_titre"));
                    }
                    if (advancedMode) {
                        panel.addDataPanel(
                                new GroupiePlusAdvancedPileDataPanel(variant),
                                Resource.getLabel("panel_data_pieux_titre"));
                        for (final Family family : families) {
                            // Each family gets its own panel. The "%f" placeholder is passed to
                            // Resource.getLabel together with the 1-based position, so the first
                            // family is labelled with "1".
                            panel.addDataPanel(
                                    new GroupiePlusAdvancedFamilyDataPanel(variant,
                                    family), Resource.getLabel(
                                    "panel_data_titre_famille",
                                    new String[]{"%f", ""
                                                + (getFamilyIndex(family) + 1)}));
                        }
                    } else {
                        panel.addDataPanel(
                                new GroupiePlusPileDataPanel(variant),
                                Resource.getLabel("panel_data_pieux_titre"));
                        panel.addDataPanel(
                                new GroupiePlusSoilDataPanel(variant),
                                Resource.getLabel("panel_data_sols_titre"));
                        panel.addDataPanel(
                                new GroupiePlusSoilDeformingDataPanel(variant),
                                Resource.getLabel("panel_data_deformee_sol"));
                    }
                } else {
                    // Outside plus mode the order is parameters and piles (only if absent),
                    // stiffness, initial state, then external loads, which is always added last.
                    if (panel.getDataPanelCount() == 0) {
                        panel.addDataPanel(new GroupiePileDataPanel(variant),
                                Resource.getLabel("panel_data_parametres_et_pieux_titre"));
                    }
                    panel.addDataPanel(
                            new GroupieStiffnessDataPanel(variant),
                            Resource.getLabel("panel_data_pieux_etendus_titre"));
                    panel.addDataPanel(
                            new GroupieInitialStateDataPanel(variant),
                            Resource.getLabel("panel_data_raideurs_titre"));
                }
                panel.addDataPanel(new GroupieSockLoadDataPanel(variant),
                        Resource.getLabel("panel_data_efforts_exterieurs_titre"));
            }
        };
    }

    @Override
    public boolean isCalculationBlockedMode() {
        // Calculations are blocked exactly when the variant is in plus mode.
        return isPlusMode();
    }

    @Override
    public CalculationAnimation getCalculationAnimation() {
        // In plus mode the animation follows the GroupieResultManager.LOG text file through
        // TextFileCalculationAnimation, with getCycleDelay overridden to return 123. Outside plus
        // mode a NullCalculationAnimation is returned.
        if (isPlusMode()) {
            return new TextFileCalculationAnimation<GroupieVariant>(this,
                    GroupieResultManager.LOG) {
                @Override
                public long getCycleDelay() {
                    return 123;
                }
            };
        } else {
            return new NullCalculationAnimation();
        }
    }

    public GroupieResultManager getResultManager() {
        return resultManager;
    }

    public GroupieInteractionDiagramManager getInteractionDiagramManager() {
        return interactionDiagramManager;
    }

    //Return the externalLoads contained in this variante object
    public ExternalLoad[] getExternalLoads() {
        // Copies the loads into a new array sized to the list, so resizing that array never
        // changes the variant.
        return (ExternalLoad[]) externalLoads.toArray(new ExternalLoad[externalLoads.size()]);
    }

    //Return a particular ExternalLoad according to an index
    public ExternalLoad getExternalLoad(final int index) {
        return (ExternalLoad) externalLoads.get(index);
    }

    //Suppress a particular ExternalLoad according to an index
    public void removeExternalLoad(final int index) {
        // The modified flag is set before the removal is attempted.
        setAsModified(this);
        externalLoads.remove(index);
    }

    //Add an ExternalLoad to the others
    public void addExternalLoad(final ExternalLoad externalLoad) {
        setAsModified(this);
        externalLoads.add(externalLoad);
    }

    //Return the number of external loads
    public int getExternalLoadCount() {
        return externalLoads.size();
    }

    //Creation of a new standard pile and add it to the pile group
    public Pile createAndAddNewPile() {
        // The new pile is bound to this variant's terrain and appended at the end of the group. It
        // is returned so the caller can fill it in.
        setAsModified(this);

        final StandardPile standardPile = new StandardPile(terrain);
        pilesGroup.addPile(standardPile);

        return standardPile;
    }

    //Removing a pile according to an index
    public Pile removePile(final int index) {
        // An out-of-range index yields null instead of an exception, but the variant has already
        // been flagged as modified by then.
        try {
            setAsModified(this);
            final Pile pile = pilesGroup.removePile(index);
            // The removed pile's family link is cleared so it no longer points into this variant.
            // The qualified type names the business-level Family, which is distinct from the
            // Family type held in families.
            pile.setFamily((evrilio.foxta.business.Family) null);
            return pile;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void removePiles() {
        setAsModified(this);
        // Every pile's family link is cleared before the group is emptied, matching what
        // removePile does for a single pile.
        for (final Pile pile : pilesGroup.getPiles()) {
            pile.setFamily((evrilio.foxta.business.Family) null);
        }
        pilesGroup.removePiles();
    }

    //Number of piles
    public int getPileCount() {
        return pilesGroup.getPileCount();
    }

    //Return pilesGroup
    public PileGroup getPilesGroup() {
        return pilesGroup;
    }

    //Return the title of the calculus
    public String getCalculationTitle() {
        return titreCalcul;
    }

    //Set a new title to the current calculus
    public void setCalculationTitle(String newTitreCalcul) {
        // Setting the same title again leaves the modified flag untouched; only a real change
        // flags the variant.
        if (!titreCalcul.equals(newTitreCalcul)) {
            setAsModified(this);
        }
        titreCalcul = newTitreCalcul;
    }

    public boolean isPlusMode() {
        return plusMode;
    }

    public void setPlusMode(final boolean plusMode) {
        // Same pattern as the other scalar setters: the variant is flagged only on a change, and
        // the assignment itself is unconditional.
        if (this.plusMode != plusMode) {
            setAsModified(this);
        }
        this.plusMode = plusMode;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    /**
     * The parameter is named extendedMode, which matches the legacy "extendedMode" attribute the
     * importer falls back to when "advancedMode" is missing.
     */
    public void setAdvancedMode(final boolean extendedMode) {
        if (this.advancedMode != extendedMode) {
            setAsModified(this);
        }
        this.advancedMode = extendedMode;
    }

    public MobilizationType getMobilizationType() {
        return mobilizationType;
    }

    public void setMobilizationType(final MobilizationType mobilizationType) {
        if (this.mobilizationType != mobilizationType) {
            setAsModified(this);
        }
        this.mobilizationType = mobilizationType;
    }

    public StressType getStressType() {
        return stressType;
    }

    public void setStressType(final StressType stressType) {
        if (this.stressType != stressType) {
            setAsModified(this);
        }
        this.stressType = stressType;
    }

    public int getIncrementCount() {
        return incrementCount;
    }

    public void setIncrementCount(final int incrementCount) {
        if (this.incrementCount != incrementCount) {
            setAsModified(this);
        }
        this.incrementCount = incrementCount;
    }

    public double getMaximalStep() {
        return maximalStep;
    }

    public void setMaximalStep(final double maximalStep) {
        if (this.maximalStep != maximalStep) {
            setAsModified(this);
        }
        this.maximalStep = maximalStep;
    }

    public double getRelativeTolerance() {
        return relativeTolerance;
    }

    public void setRelativeTolerance(final double relativeTolerance) {
        if (this.relativeTolerance != relativeTolerance) {
            setAsModified(this);
        }
        this.relativeTolerance = relativeTolerance;
    }

    public int getMaximalIterationCount() {
        return maximalIterationCount;
    }

    public void setMaximalIterationCount(final int maximalIterationCount) {
        if (this.maximalIterationCount != maximalIterationCount) {
            setAsModified(this);
        }
        this.maximalIterationCount = maximalIterationCount;
    }

    public boolean isPointStiffnessDefined() {
        return pointStiffnessDefined;
    }

    public void setPointStiffnessDefined(final boolean pointStiffnessDefined) {
        if (this.pointStiffnessDefined != pointStiffnessDefined) {
            setAsModified(this);
        }
        this.pointStiffnessDefined = pointStiffnessDefined;
    }

    public boolean isAdvancedParametersModified() {
        return advancedParametersModified;
    }

    public void setAdvancedParametersModified(
            final boolean advancedParametersModified) {
        if (this.advancedParametersModified != advancedParametersModified) {
            setAsModified(this);
        }
        this.advancedParametersModified = advancedParametersModified;
    }

    public boolean isUseAzimuth() {
        return useAzimuth;
    }

    public void setUseAzimuth(final boolean useAzimuth) {
        if (this.useAzimuth != useAzimuth) {
            setAsModified(this);
        }
        this.useAzimuth = useAzimuth;
    }

    public SoilDeformingValue getSoilDeformingValue(final int index) {
        return soilDeformingValues.get(index);
    }

    public SoilDeformingValue[] getSoilDeformingValues() {
        return soilDeformingValues.toArray(new SoilDeformingValue[soilDeformingValues.size()]);
    }

    public int getSoilDeformingValueCount() {
        return soilDeformingValues.size();
    }

    public void addSoilDeformingValue(final SoilDeformingValue soilDeformingValue) {
        // Unlike the external-load methods, these list methods mutate first and flag the variant
        // as modified afterwards.
        soilDeformingValues.add(soilDeformingValue);
        setAsModified(this);
    }

    public void addSoilDeformingValue(final SoilDeformingValue soilDeformingValue,
            final int index) {
        // Inserts at the given position and shifts later values one step toward the end.
        soilDeformingValues.add(index, soilDeformingValue);
        setAsModified(this);
    }

    public void removeSoilDeformingValue(final int index) {
        soilDeformingValues.remove(index);
        setAsModified(this);
    }

    public void removeSoilDeformingValue(
            final SoilDeformingValue soilDeformingValue) {
        soilDeformingValues.remove(soilDeformingValue);
        setAsModified(this);
    }

    public void removeSoilDeformingValues() {
        soilDeformingValues.clear();
        setAsModified(this);
    }

    public Family getFamily(final int index) {
        return families.get(index);
    }

    public Family[] getFamilies() {
        return families.toArray(new Family[families.size()]);
    }

    public int getFamilyIndex(Family family) {
        // Used by the panel preparator to number family panels, so the family order here sets the
        // displayed numbers.
        return families.indexOf(family);
    }

    public int getFamilyCount() {
        return families.size();
    }

    public void addFamily(final Family family) {
        families.add(family);
        setAsModified(this);
    }

    public void addFamily(final Family family, final int index) {
        families.add(index, family);
        setAsModified(this);
    }

    public void removeFamily(final int index) {
        families.remove(index);
        setAsModified(this);
    }

    public void removeFamily(final Family family) {
        families.remove(family);
        setAsModified(this);
    }

    public void removeFamilies() {
        families.clear();
        setAsModified(this);
    }

    public Color getFamilyColor(Family family) {
        // A pile without a family is drawn in black.
        if (family == null) {
            return Color.BLACK;
        }
        return family.getColor();
    }

    public Law getLaw(final int index) {
        // Out-of-range indices return null, unlike getFamily and getSoilDeformingValue, which pass
        // the index straight to the list.
        try {
            return laws.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public Law[] getLaws() {
        return laws.toArray(new Law[laws.size()]);
    }

    public int getLawIndex(Law law) {
        return laws.indexOf(law);
    }

    public int getLawCount() {
        return laws.size();
    }

    public void addLaw(final Law law) {
        laws.add(law);
        setAsModified(this);
    }

    public void addLaw(final Law law, final int index) {
        laws.add(index, law);
        setAsModified(this);
    }

    public void removeLaw(final int index) {
        laws.remove(index);
        setAsModified(this);
    }

    public void removeLaw(final Law law) {
        laws.remove(law);
        setAsModified(this);
    }

    public void removeLaws() {
        laws.clear();
        setAsModified(this);
    }

    public double getFootingThickness() {
        return footingThickness;
    }

    public void setFootingThickness(final double footingThickness) {
        // Also matters on import: a file without the "footingThickness" attribute gets the default
        // 1.0 and, in plus mode, a pile Z conversion.
        if (this.footingThickness != footingThickness) {
            setAsModified(this);
        }
        this.footingThickness = footingThickness;
    }

    public boolean getUseOptimizedAlgorithm() {
        return useOptimizedAlgorithm;
    }

    public void setUseOptimizedAlgorithm(final boolean useOptimizedAlgorithm) {
        if (useOptimizedAlgorithm != this.useOptimizedAlgorithm) {
            setAsModified(this);
        }
        this.useOptimizedAlgorithm = useOptimizedAlgorithm;
    }

    public boolean isGroupInfluenceEnabled() {
        return groupInfluenceEnabled;
    }

    public void setGroupInfluenceEnabled(final boolean groupInfluenceEnabled) {
        if (this.groupInfluenceEnabled != groupInfluenceEnabled) {
            setAsModified(this);
        }
        this.groupInfluenceEnabled = groupInfluenceEnabled;
    }

    public boolean isGLProximityEnabled() {
        return glProximityEnabled;
    }

    public void setGLProximityEnabled(final boolean glProximityEnabled) {
        if (this.glProximityEnabled != glProximityEnabled) {
            setAsModified(this);
        }
        this.glProximityEnabled = glProximityEnabled;
    }

    public Terrain getTerrain() {
        return terrain;
    }

    public Pile getPile(final int index) {
        try {
            // Returns null for an index outside the group instead of letting
            // IndexOutOfBoundsException escape.
            return pilesGroup.getPile(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public int getPileIndex(Pile pile) {
        return pilesGroup.getIndexOf(pile);
    }

    public boolean isRaideurDeplacements() {
        return raideurDeplacements;
    }

    public void setRaideurDeplacements(boolean raideurDeplacements) {
        if (this.raideurDeplacements != raideurDeplacements) {
            setAsModified(this);
        }
        this.raideurDeplacements = raideurDeplacements;
    }

    public SmartElement exportToXML(String elementLabel) {
        // Scalars are written as attributes and collections as child elements. Within each child
        // name the list order is kept, which the importer relies on for "pieu" and "sol" pairing.
        final SmartElement exportSmartElement = new DefaultSmartElement(elementLabel);

        exportSmartElement.setAttribute2("serial", serial);
        exportSmartElement.setAttribute2("titreCalcul", titreCalcul);
        exportSmartElement.setAttribute2("plusMode", plusMode);
        exportSmartElement.setAttribute2("advancedMode", advancedMode);

        // Laws are written before the terrain, but the importer looks children up by name, so this
        // order is not what sets the import sequence.
        for (final Law law : laws) {
            exportSmartElement.addContent2(law, "law");
        }
        // Piles are written in group order. On import each "pieu" element is paired by index with
        // the pile rebuilt from it.
        exportSmartElement.addContent2(terrain, "terrain");
        for (final Pile pile : pilesGroup.getPiles()) {
            exportSmartElement.addContent2(pile, "pieu");
        }
        exportSmartElement.setAttribute2("raideurDeplacements", raideurDeplacements);
        for (final ExternalLoad externalLoad : externalLoads) {
            exportSmartElement.addContent2(externalLoad, "externalLoad");
        }
        exportSmartElement.setAttribute2("mobilizationType", mobilizationType);
        exportSmartElement.setAttribute2("stressType", stressType);
        exportSmartElement.setAttribute2("incrementCount", incrementCount);
        exportSmartElement.setAttribute2("maximalStep", maximalStep);
        exportSmartElement.setAttribute2("relativeTolerance", relativeTolerance);
        exportSmartElement.setAttribute2("maximalIterationCount", maximalIterationCount);
        exportSmartElement.setAttribute2("pointStiffnessDefined", pointStiffnessDefined);
        exportSmartElement.setAttribute2("advancedParametersModified",
                advancedParametersModified);
        exportSmartElement.setAttribute2("useAzimuth", useAzimuth);
        for (final SoilDeformingValue soilDeformingValue : soilDeformingValues) {
            exportSmartElement.addContent2(soilDeformingValue,
                    "soilDeformingValue");
        }
        for (final Family family : families) {
            exportSmartElement.addContent2(family, "family");
        }
        exportSmartElement.setAttribute2("footingThickness", footingThickness);
        exportSmartElement.setAttribute2("useOptimizedAlgorithm", useOptimizedAlgorithm);
        exportSmartElement.setAttribute2("groupInfluenceEnabled", groupInfluenceEnabled);
        exportSmartElement.setAttribute2("glProximityEnabled", glProximityEnabled);

        return exportSmartElement;
    }

    public GroupieVariant getClone() {
        // Deep copy by an XML round trip. A fresh container holding only the "groupie" reference
        // is used, and the importer adds its own references to it.
        final ReferenceContainer referenceContainer = new DefaultReferenceContainer();
        referenceContainer.addReference("groupie", groupie);
        final SmartElement smartElement = exportToXML("clone");
        // Replaces the exported serial so the clone gets a new one from the module.
        smartElement.setAttribute2("serial", getEnclosingModule().generateNextSerial());
        try {
            return new GroupieVariantImporter().importFromXML(smartElement,
                    referenceContainer);
        } catch (Exception e) {
            Common.getLogger().error(e, MainFrame.getMainFrame());
        }
        return null;
    }

    public String getCloneName(Law originalLaw) {
        // Builds a free name for a copy of originalLaw. "Argile (2)" matches the pattern with
        // prefix "Argile " and gives the candidate "Argile (3)"; "Argile" does not match and gives
        // prefix "Argile " with candidate "Argile (1)". Only laws in the same
        // advanced/non-advanced mode as the original are compared. The greedy group means "A (1)
        // (2)" has prefix "A (1) ". A digit run beyond int range makes Integer.parseInt throw
        // NumberFormatException.
        final Pattern numericSuffixPattern = Pattern.compile("(.*)\\(([0-9]+)\\)");
        final Matcher suffixNumberMather = numericSuffixPattern.matcher(originalLaw.getUserName());

        String prefix;
        String newName;
        if (suffixNumberMather.matches()) {
            prefix = suffixNumberMather.group(1);
            newName = prefix
                    + "("
                    + (Integer.parseInt(suffixNumberMather.group(2)) + 1)
                    + ")";
        } else {
            prefix = originalLaw.getUserName() + " ";
            newName = prefix + "(1)";
        }
        boolean nameTaken = false;
        // The candidate is returned at once if no law of the same mode already uses it.
        for (final Law tmpLaw : laws) {
            if (tmpLaw.isAdvancedModeLaw() == originalLaw.isAdvancedModeLaw()
                    && tmpLaw.getUserName().equals(newName)) {
                nameTaken = true;
                break;
            }
        }
        if (!nameTaken) {
            return newName;
        }

        // Name already used: continue after the highest index used with the same prefix
        int newIndex = 1;
        // Example: with same-mode laws "Argile", "Argile (1)" and "Argile (4)", cloning "Argile"
        // tries "Argile (1)", finds it taken, sees 4 as the highest suffix for prefix "Argile "
        // and returns "Argile (5)". Starting at 1 means the result is at least "(2)".
        for (final Law tmpLaw : laws) {
            if (tmpLaw.isAdvancedModeLaw() == originalLaw.isAdvancedModeLaw()) {
                final Matcher tmpMatcher = numericSuffixPattern.matcher(tmpLaw.getUserName());
                if (tmpMatcher.matches()
                        && tmpMatcher.group(1).equals(prefix)) {
                    final int tmpIndex = Integer.parseInt(tmpMatcher.group(2));
                    if (tmpIndex > newIndex) {
                        newIndex = tmpIndex;
                    }
                }
            }
        }
        // The result is above every same-prefix index in use, so no same-mode law has this name.
        return prefix + "(" + (newIndex + 1) + ")";
    }
    ////////////////////////////////////////////////////////////////////////////
    //////////////////////////////XML Importer//////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    public static class GroupieVariantImporter implements XMLImporter<GroupieVariant> {

        /**
         * Rebuilds a variant in dependency order: terrain, piles, the variant itself, laws,
         * families, soil-layer law links, pile family links, external loads, then scalar
         * attributes. A missing or unknown terrain type aborts the import and returns null.
         * Unknown pile and law types are only warned about and skipped. When a scalar attribute is
         * absent, the default given in its read is used instead.
         */
        public GroupieVariant importFromXML(
                final SmartElement smartElement,
                final ReferenceContainer parentRC) throws ReferenceNotFoundException,
                Exception {
            String terrainClassName;
            // The "type" attribute chooses the Terrain class to instantiate. Without it,
            // StandardTerrain is assumed.
            if (smartElement.getChild2("terrain").attributeExists2("type")) {
                terrainClassName = smartElement.getChild2("terrain").getAttributeValue2("type");
            } else {
                terrainClassName = StandardTerrain.class.getSimpleName();
            }
            final Terrain terrain = (Terrain) AutomaticXMLImporter.instance(
                    Terrain.class).importFromXML(
                    terrainClassName,
                    smartElement.getChild2("terrain"), parentRC);
            if (terrain == null) {
                Common.getLogger().warn(
                        "Unknown type of terrain found ("
                        + terrainClassName + ")");
                return null;
            }
            // Registered before the piles are imported so that later imports can resolve the
            // terrain and its reference cotation from parentRC under "terrain" and "ternat1".
            parentRC.addReference("terrain", terrain);
            parentRC.addReference("ternat1", terrain.getReferenceCotation());
            final List2<Pile> piles = new SmartList<Pile>();
            final List2<SmartElement> pileElements = new SmartList<SmartElement>();
            String pileClassName;
            for (final SmartElement pileSmartElement : smartElement.getChildren2("pieu")) {
                if (pileSmartElement.attributeExists2("type")) {
                    pileClassName = pileSmartElement.getAttributeValue2("type");
                } else {
                    pileClassName = StandardPile.class.getSimpleName();
                }
                final Pile pile = (Pile) AutomaticXMLImporter.instance(
                        Pile.class).importFromXML(
                        pileClassName,
                        pileSmartElement, parentRC);
                // pileElements grows only alongside piles, which keeps the two lists aligned by
                // index for the family restoration below.
                if (pile != null) {
                    piles.add(pile);
                    pileElements.add(pileSmartElement);
                } else {
                    Common.getLogger().warn(
                            "Unknown type of pile found ("
                            + pileClassName + ")");
                }
            }
            final List2<ExternalLoad> externalLoads = new SmartList<ExternalLoad>();
            // The variant is created before laws and families so it can be registered as
            // "variante" for their imports. When "serial" is absent, the module's current variant
            // count is used instead.
            final GroupieVariant variant = new GroupieVariant(
                    (Groupie) parentRC.getReference("groupie", Groupie.class),
                    (Integer) smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER,
                    "serial",
                    ((Groupie) parentRC.getReference("groupie", Groupie.class)).getVariantCount()),
                    terrain, piles, externalLoads);
            parentRC.addReference("variante", variant);

            final List2<Law> laws = new SmartList<Law>();
            for (final SmartElement lawSmartElement : smartElement.getChildren2("law")) {
                // Only the "ManualLaw" and "PressiometricalLaw" types are built. Any other type is
                // warned about and dropped, so the law list can be shorter than the number of
                // "law" elements.
                if (lawSmartElement.getAttributeValue2("type").equals(
                        "ManualLaw")) {
                    laws.add(XMLUtils.importFromXML(ManualLaw.class,
                            lawSmartElement, parentRC));
                } else if (lawSmartElement.getAttributeValue2("type").equals(
                        "PressiometricalLaw")) {
                    laws.add(XMLUtils.importFromXML(PressiometricalLaw.class,
                            lawSmartElement, parentRC));
                } else {
                    Common.getLogger().warn(
                            "An unknown law type has been found ("
                            + lawSmartElement.getAttributeValue2("type")
                            + ")");
                }
            }
            // The laws become resolvable under "laws" before soil layers and piles restore their
            // links to them.
            parentRC.addReference("laws", laws);

            final List2<Family> families = new SmartList<Family>();
            for (final SmartElement familySmartElement : smartElement.getChildren2("family")) {
                families.add(XMLUtils.importFromXML(Family.class,
                        familySmartElement, parentRC));
            }
            // Families are registered before pile family links are restored.
            parentRC.addReference("families", families);

            final Sequence<SmartElement> sols = smartElement.getChild2("terrain").getChildren2("sol");
            // The i-th "sol" element restores laws on the i-th soil layer of the imported terrain,
            // so the terrain must have a layer at each such index.
            for (int i = 0; i < sols.size(); i++) {
                terrain.getSoilLayerAt(i).restoreLaws(
                        (SmartElement) sols.get(i), parentRC);
            }

            // Piles are paired by index with the "pieu" elements they were imported from; an
            // element skipped above for an unknown type has no pile and is left out.
            final List2<SmartElement> pieux = pileElements;
            for (int i = 0; i < pieux.size(); i++) {
                ((Pile) piles.get(i)).restoreNewFamily(
                        (SmartElement) pieux.get(i), parentRC);
            }

            for (final SmartElement externalLoadSmartElement : smartElement.getChildren2("externalLoad")) {
                // Loads go into the same list the variant was built with, so they end up in the
                // variant without any extra copy.
                externalLoads.add(XMLUtils.importFromXML(ExternalLoad.class,
                        externalLoadSmartElement, parentRC));
            }

            // Scalars are assigned directly to the fields, so none of this marks the freshly
            // imported variant as modified.
            variant.titreCalcul = smartElement.getAttributeValue2("titreCalcul");
            variant.raideurDeplacements = (Boolean) smartElement.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN, "raideurDeplacements", false);
            variant.plusMode = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "plusMode", false);
            // Reads "advancedMode" first, then the legacy "extendedMode", and defaults to false
            // when neither is present.
            variant.advancedMode = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "advancedMode",
                    smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "extendedMode",
                    false));
            variant.mobilizationType = (MobilizationType) smartElement.getAttributeValue2(
                    MobilizationType.class, "mobilizationType",
                    MobilizationType.PRESSIOMETRICAL);
            variant.stressType = (StressType) smartElement.getAttributeValue2(
                    StressType.class,
                    "stressType",
                    StressType.PERMANENT_STRESSES_AT_TOP);
            variant.incrementCount = (Integer) smartElement.getAttributeValue2(
                    XMLExportablePrototype.INTEGER, "incrementCount", 1);
            variant.maximalStep = (Double) smartElement.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE, "maximalStep", 0.5);
            variant.relativeTolerance = (Double) smartElement.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE, "relativeTolerance", 1e-4);
            variant.maximalIterationCount = (Integer) smartElement.getAttributeValue2(
                    XMLExportablePrototype.INTEGER, "maximalIterationCount", 100);
            variant.pointStiffnessDefined = (Boolean) smartElement.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN, "pointStiffnessDefined", false);
            variant.advancedParametersModified = (Boolean) smartElement.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN, "advancedParametersModified", false);
            variant.useAzimuth = (Boolean) smartElement.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN,
                    "useAzimuth",
                    false);
            for (final SmartElement soilDeformingValueSmartElement : smartElement.getChildren2("soilDeformingValue")) {
                variant.soilDeformingValues.add((SoilDeformingValue) XMLUtils.importFromXML(
                        SoilDeformingValue.class,
                        soilDeformingValueSmartElement, parentRC));
            }
            // The laws are moved into the variant only after soil layers and piles have used the
            // "laws" reference. That mapping is then dropped, while "terrain", "ternat1",
            // "variante" and "families" stay in parentRC.
            variant.laws.addAll(laws);
            parentRC.removeReferenceMappedWith("laws");
            variant.families.addAll(families);
            variant.footingThickness = (Double) smartElement.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE, "footingThickness", 1.0);
            variant.useOptimizedAlgorithm = (Boolean) smartElement.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN, "useOptimizedAlgorithm", false);
            variant.groupInfluenceEnabled = (Boolean) smartElement.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN, "groupInfluenceEnabled", false);
            variant.glProximityEnabled = (Boolean) smartElement.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN, "glProximityEnabled", false);

            // Projet sans la balise 'footingThickness' en mode plus : la cote de
            // référence est reportée sur la Z des pieux
            if (!smartElement.attributeExists2("footingThickness") && variant.plusMode) {
                // By this point footingThickness has already fallen back to 1.0. Every pile gets
                // the terrain's reference cotation as its Z value, and the number of converted
                // piles is logged.
                for (final Pile pile : variant.pilesGroup.getPiles()) {
                    pile.getCoordinates().setZ(
                            variant.terrain.getReferenceCotation());
                }
                Common.getLogger().info("Projet converti : La cote de r\u00e9f\u00e9rence a \u00e9t\u00e9 impact\u00e9e sur les Zp des "
                        + variant.pilesGroup.getPileCount()
                        + " pieux");
            }

            return variant;
        }
    }
}
