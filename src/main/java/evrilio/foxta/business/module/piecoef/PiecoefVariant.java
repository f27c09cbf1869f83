package evrilio.foxta.business.module.piecoef;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SynchronizedList;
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
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.DistributedLoad;
import evrilio.foxta.business.foxtaobject.DistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.GzCurve;
import evrilio.foxta.business.foxtaobject.LocalLoad;
import evrilio.foxta.business.foxtaobject.LocalLoadGroup;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardLocalLoad;
import evrilio.foxta.business.foxtaobject.StandardLocalLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.datapanel.PiecoefLoadDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefParametersDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefSoilAndPileDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefSoilDeformingDataPanel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;

/**
 * This class defines a Piecoef calculation.
 */
public class PiecoefVariant extends AbstractModifiable implements Variant<PiecoefVariant>, SynchronizableTerrainable,
        XMLExportable<PiecoefVariant, PiecoefVariant.PiecoefVariantImporter> {

    /**
     * The master module.
     */
    private final Piecoef piecoef;

    /**
     * The variant serial number (unchangeable after variant creation).
     */
    private final int serial;

    /**
     * Title of the calculation.
     */
    private String titreCalcul;

    /**
     * Number of pile division.
     */
    private int nombreIncrements;

    /**
     * Number of calculation iteration per pile section.
     */
    private int nombreIterations;

    /**
     * Type of calculation.
     *
     * @see TypeCalcul
     */
    private TypeCalcul typeCalcul;

    /**
     * Soil description (incomplete at instantiation).
     */
    private final Terrain terrain;

    /**
     * Pile description.
     */
    private final Pile pieu;

    /**
     * List of local (i.e. at a point) forces.
     */
    private final LocalLoadGroup chargesPonctuellesGroupe;

    /**
     * List of distributed forces.
     */
    private final DistributedLoadGroup chargesRepartiesGroupe;

    /**
     * Shows if forces are activated.
     */
    private boolean chargesRepartiesActivated;

    /**
     * Shows if forced deflection is activated.
     */
    private boolean deformeeImposeeActivated;

    /**
     * List of Gz values.
     */
    private final SynchronizedList<GzValue> gzValues;

    /**
     * Shows if translation is forced.
     */
    private boolean translationForced;

    /**
     * Shows if rotation is forced.
     */
    private boolean rotationForced;

    /**
     * Value of forced translation.
     */
    private double translationForcedValue;

    /**
     * Value of forced rotation.
     */
    private double rotationForcedValue;

    /**
     * The GZ curve data.
     */
    private final GzCurve gzCurve;

    /**
     * Shows if shear deformations are taken into account.
     */
    private boolean shearDeformations;

    /**
     * The interaction diagram manager.
     */
    private PiecoefInteractionDiagramManager interactionDiagramManager;

    /**
     * Flag that shows if multiple head loads exist.
     */
    private boolean multipleHeadLoads;

    /**
     * The head loads.
     */
    private final SynchronizedList<HeadLoad> headLoads;

    /**
     * Family of this variant.
     */
    private String family;

    /**
     * Shows if this variant is synchronized with the database.
     */
    private boolean databaseSynchronized;

    /**
     * The table model for accessing the terrain (cotation, natures, etc.).
     */
    private final PiecoefSoilTableModel terrainTableModel;

    /**
     * Informs if influence of the terrain degradation is enabled.
     */
    private boolean degradationInfluenceEnabled;

    /**
     * The top level of the terrain degradation (when enabled).
     */
    private double degradationTopCotation;

    /**
     * The bottom level of the terrain degradation (when enabled).
     */
    private double degradationBottomCotation;

    /**
     * The result manager for this variant.
     */
    private final PiecoefResultManager resultManager;

    /**
     * Instantiate a {@code PiecoefVariant}.
     *
     * @param piecoef The master module
     * @param serial The serial number.
     * @param terrain The soil used for this variant.
     * @param pieu The pile used for this variant.
     * @param chargesPonctuellesGroupe The group of local loads used for this
     * variant.
     * @param chargesRepartiesGroupe The group of distributed loads used for
     * this variant.
     */
    private PiecoefVariant(Piecoef piecoef, int serial, Terrain terrain, Pile pieu,
            LocalLoadGroup chargesPonctuellesGroupe, DistributedLoadGroup chargesRepartiesGroupe) {
        // This constructor is used only by the importer; it takes already-imported terrain, pile
        // and load groups and leaves the interaction diagram manager null until the importer sets
        // it.
        this.piecoef = piecoef;
        this.serial = serial;

        // Les données concernant ces attributs sont enregistrées dans le fichier
        this.terrain = terrain;
        this.pieu = pieu;
        // The terrain is linked back to the pile here, so both constructors keep terrain and pile
        // pointing at each other.
        this.terrain.setPile(pieu);
        this.chargesPonctuellesGroupe = chargesPonctuellesGroupe;
        this.chargesRepartiesGroupe = chargesRepartiesGroupe;
        this.gzCurve = new GzCurve();

        this.gzValues = new SynchronizedList<GzValue>();
        this.headLoads = new SynchronizedList<HeadLoad>();
        this.family = "";
        this.terrainTableModel = new PiecoefSoilTableModel(this);
        // Degradation fields and family get the same defaults as in the public constructor; the
        // importer overwrites them afterwards.
        this.degradationInfluenceEnabled = false;
        this.degradationBottomCotation = 0.0;
        this.degradationTopCotation = 0.0;
        this.resultManager = new PiecoefResultManager(this);
        this.interactionDiagramManager = null;
    }

    /**
     * Instantiate a {@code PiecoefVariant}.
     *
     * @param piecoef The master module
     * @param serial The serial number (not changed after creating variant).
     */
    public PiecoefVariant(Piecoef piecoef, int serial) {
        this.piecoef = piecoef;
        this.serial = serial;
        this.gzCurve = new GzCurve();

        titreCalcul = Resource.getLabel("titre_calcul");

        this.terrain = new StandardTerrain();
        // The pile is built on the terrain and then set on it, so the two are linked both ways.
        this.pieu = new StandardPile(terrain);
        this.terrain.setPile(pieu);
        // A new variant starts with the ERRONE calculation type until the user picks one.
        typeCalcul = TypeCalcul.ERRONE;

        nombreIncrements = 20;
        nombreIterations = 100;

        this.chargesPonctuellesGroupe = new StandardLocalLoadGroup(Resource.getLabel("charges_ponctuelles"));
        // The point load group always starts with one load at index 0 for the pile head; point
        // loads therefore stay one index ahead of soil layers and distributed loads.
        this.chargesPonctuellesGroupe.addLoad(new StandardLocalLoad(Resource.getLabel("charge") + "0", 0, pieu));
        this.chargesRepartiesGroupe = new StandardDistributedLoadGroup(Resource.getLabel("charges_reparties"));

        this.chargesRepartiesActivated = false;
        this.gzValues = new SynchronizedList<GzValue>();
        this.headLoads = new SynchronizedList<HeadLoad>();

        this.family = "";
        this.databaseSynchronized = false;
        this.terrainTableModel = new PiecoefSoilTableModel(this);
        this.degradationInfluenceEnabled = false;
        this.degradationBottomCotation = 0.0;
        this.degradationTopCotation = 0.0;
        this.resultManager = new PiecoefResultManager(this);
        this.interactionDiagramManager = new PiecoefInteractionDiagramManager(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSerial() {
        return serial;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return getCalculationTitle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Piecoef getEnclosingModule() {
        return piecoef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
        return new InputPanel.VariantPanelPreparator() {

            @Override
            public void prepare(InputPanel.VariantPanel panel) {
                PiecoefVariant variant = (PiecoefVariant) panel.getVariant();
                // Les jeux de données du module Piecoef
                panel.addDataPanel(new PiecoefParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
                panel.addDataPanel(new PiecoefSoilAndPileDataPanel(variant), Resource.getLabel("panel_data_pieu_charges"));
                panel.addDataPanel(new PiecoefLoadDataPanel(variant), Resource.getLabel("panel_data_charges_reparties"));
                // The soil-deforming panel title depends on whether the calculation type is a
                // buckling type when the panel is prepared.
                panel.addDataPanel(new PiecoefSoilDeformingDataPanel(variant),
                        Resource.getLabel(variant.getTypeCalcul().isFlambement()
                        ? "panel_data_deformee_sol2"
                        : "panel_data_deformee_sol"));
            }
        };
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * The calculation is blocked while the interaction diagram mode is enabled.
     * </p>
     */
    @Override
    public boolean isCalculationBlockedMode() {
        // interactionDiagramManager is null on a variant built by the private constructor until
        // the importer assigns it, so this call relies on the import having finished.
        return interactionDiagramManager.isEnabled();
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * For this application, no animation process is available. The result
     * returned is of the {@link evrilio.foxta.business.module.NullCalculationAnimation} type.
     * </p>
     */
    @Override
    public CalculationAnimation getCalculationAnimation() {
        return new NullCalculationAnimation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PiecoefResultManager getResultManager() {
        return resultManager;
    }

    /**
     * Get the interaction diagram manager.
     *
     * @return The interaction diagram manager.
     *
     * @see #interactionDiagramManager
     */
    @Override
    public PiecoefInteractionDiagramManager getInteractionDiagramManager() {
        return interactionDiagramManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DirectTableModel getTerrainTableModel() {
        return terrainTableModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDatabaseSynchronized() {
        return databaseSynchronized;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDatabaseSynchronized(boolean databaseSynchronized) {
        // Each setter marks the variant as modified only when the value actually changes; the same
        // pattern follows in every setter below.
        if (this.databaseSynchronized != databaseSynchronized) {
            setAsModified(this);
        }

        this.databaseSynchronized = databaseSynchronized;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
        return new AdditionalDatabaseSpecialAction() {

            /**
             * Set the reference cotation of this specify object.
             * <p>
             * The implementation must assure that the first load of the distributed load group
             * of this object shall start at the same cotation.
             *
             * @param cotation The reference cotation. This cotation represents the
             * head of the specify object.
             */
            @Override
            public void setReferenceCotation(double cotation) {
                ((LocalLoad) chargesPonctuellesGroupe.getLoad(0)).setCoteBase(cotation);

                // The first distributed load exists only when at least one soil layer exists, so
                // its start level is set only for a non-empty terrain.
                if (!terrain.isEmpty()) {
                    ((DistributedLoad) chargesRepartiesGroupe.getLoad(0)).setZ1(cotation);
                }
            }

            /**
             * Set the cotation value of a specific object. This value shall be done
             * between the {@code indice} specify layer.
             *
             * @param indice The index of the modified cotation value. The first index
             * must be 0, not 1. 
             */
            @Override
            public void setCotationAt(int indice, double cotation) {
                ((LocalLoad) chargesPonctuellesGroupe.getLoad(indice + 1)).setCoteBase(cotation);
                ((DistributedLoad) chargesRepartiesGroupe.getLoad(indice)).setZ2(cotation);

                // The next distributed load starts where this layer ends; for the last layer there
                // is no next load, the getLoad call throws and the exception is ignored.
                try {
                    // Si c'est la dernière couche, la variable est déjà réglée
                    ((DistributedLoad) chargesRepartiesGroupe.getLoad(indice + 1)).setZ1(cotation);
                } catch (IllegalArgumentException e) {
                }
            }
        };
    }

    /**
     * Add a cotation.
     *
     * @param cote The cotation.
     * @see Terrain#addSoilLayerAtCotation(double)
     */
    public void addCote(double cote) {
        // Adding a layer also adds one point load and one distributed load, keeping the counts at
        // layers + 1 point loads and layers distributed loads.
        terrain.addSoilLayerAtCotation(cote);
        // Le module d'élasticité du pieu vaut 0 par défaut pour une nouvelle couche
        terrain.getLastSoilLayer().setPileModule(0);
        terrain.getLastSoilLayer().setPileDiameter(0);
        terrain.getLastSoilLayer().setPilePerimeter(0);
        terrain.getLastSoilLayer().setPileSection(0);
        terrain.getLastSoilLayer().setSubdivisionsCount(10);

        // The new point load is named after the new layer count and placed at the new layer's
        // bottom level, e.g. a third layer gives the label suffix "3" at getCotationAt(2).
        addChargePonctuelle(new StandardLocalLoad(Resource.getLabel("charge") + terrain.getSoilLayerCount(), terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));
        double premiereCote;

        // The new distributed load spans from the previous layer's bottom, or the reference level
        // for the first layer, down to the new layer's bottom.
        if (terrain.getSoilLayerCount() == 1) {
            premiereCote = terrain.getReferenceCotation();
        } else {
            premiereCote = terrain.getCotationAt(terrain.getSoilLayerCount() - 2);
        }

        addChargeRepartie(new StandardDistributedLoad(Resource.getLabel("charge") + terrain.getSoilLayerCount(), premiereCote, terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));
    }

    /**
     * Removes a soil layer defined by the {@code index} parameter.
     *
     * @param index The index of the soil layer.
     */
    public void removeSol(int index) {
        DistributedLoad chargeReparti;

        terrain.removeSoilLayerAt(index);
        // Point load index + 1 matches layer index because point load 0 is the pile head.
        removeChargePonctuelle(index + 1);
        chargeReparti = removeChargeRepartie(index);
        // The load after the removed one takes over the removed load's start level and start
        // value, so the distributed loads stay continuous; when the removed layer was last,
        // getLoad throws and the exception is ignored.
        try {
            // Si ce n'est pas la dernière couche
            getChargesRepartiesGroupe().getLoad(index).setZ1(chargeReparti.getZ1());
            getChargesRepartiesGroupe().getLoad(index).setCharge1(chargeReparti.getCharge1());
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Get the variant family.
     *
     * @return The variant family.
     */
    public String getFamily() {
        return family;
    }

    /**
     * Set the variant family.
     *
     * @param family The variant family.
     */
    public void setFamily(String family) {
        // family must not be null, since equals is called on the current value; the same holds for
        // titreCalcul in setCalculationTitle.
        if (!this.family.equals(family)) {
            setAsModified(this);
        }

        this.family = family;
    }

    /**
     * Get the gz curve of this calculation.
     *
     * @return The gz curve of this calculation.
     */
    public GzCurve getGzCurve() {
        return gzCurve;
    }

    /**
     * Return if the rotation will be forced for each pile top.
     *
     * @return {@code true} if the rotation will be forced for each pile top, {@code false} otherwise.
     */
    public boolean isRotationForced() {
        return rotationForced;
    }

    /**
     * Set the rotation forced.
     *
     * @param rotationForced The rotation forced value.
     * @see #isRotationForced()
     */
    public void setRotationForced(boolean rotationForced) {
        if (this.rotationForced != rotationForced) {
            setAsModified(this);
        }

        this.rotationForced = rotationForced;
    }

    /**
     * Return if the translation will be forced for each pile top.
     *
     * @return {@code true} if the translation will be forced for each pile top, {@code false} otherwise.
     */
    public boolean isTranslationForced() {
        return translationForced;
    }

    /**
     * Set the translation forced.
     *
     * @param translationForced The translation forced.
     * @see #isTranslationForced()
     */
    public void setTranslationForced(boolean translationForced) {
        if (this.translationForced != translationForced) {
            setAsModified(this);
        }

        this.translationForced = translationForced;
    }

    /**
     * Return the forced rotation value applied to each pile top.
     *
     * @return The rotation forced value.
     */
    public double getRotationForcedValue() {
        return rotationForcedValue;
    }

    /**
     * Set the rotation forced value. This value will be forced to each pile top.
     *
     * @param rotationForcedValue The rotation forced value to set.
     */
    public void setRotationForcedValue(double rotationForcedValue) {
        if (this.rotationForcedValue != rotationForcedValue) {
            setAsModified(this);
        }

        this.rotationForcedValue = rotationForcedValue;
    }

    /**
     * Return the forced translation value applied to each pile top.
     *
     * @return The forced translation value.
     */
    public double getTranslationForcedValue() {
        return translationForcedValue;
    }

    /**
     * Set the forced translation value to be applied for each pile top.
     *
     * @param translationForcedValue The forced translation value.
     */
    public void setTranslationForcedValue(double translationForcedValue) {
        if (this.translationForcedValue != translationForcedValue) {
            setAsModified(this);
        }

        this.translationForcedValue = translationForcedValue;
    }

    /**
     * Shows if distributed loads are activated.
     *
     * @return true if distributed loads are activated, false otherwise.
     *
     * @see #chargesRepartiesActivated
     */
    public boolean isChargesRepartiesActivated() {
        return chargesRepartiesActivated;
    }

    /**
     * Set the activated status of the distributed loads.
     *
     * @param chargesRepartiesActivated The activated status of the distributed loads.
     * @see #isChargesRepartiesActivated()
     */
    public void setChargesRepartiesActivated(boolean chargesRepartiesActivated) {
        if (this.chargesRepartiesActivated != chargesRepartiesActivated) {
            setAsModified(this);
        }

        this.chargesRepartiesActivated = chargesRepartiesActivated;
    }

    /**
     * Shows if forced deflection is activated.
     *
     * @return true if forced deflection is activated, false otherwise.
     *
     * @see #deformeeImposeeActivated
     */
    public boolean isDeformeeImposeeActivated() {
        return deformeeImposeeActivated;
    }

    /**
     * Set the activated status of forced deflection.
     *
     * @param deformeeImposeeActivated The activated status of forced deflection.
     * @see #isDeformeeImposeeActivated()
     */
    public void setDeformeeImposeeActivated(boolean deformeeImposeeActivated) {
        if (this.deformeeImposeeActivated != deformeeImposeeActivated) {
            setAsModified(this);
        }

        this.deformeeImposeeActivated = deformeeImposeeActivated;
    }

    /**
     * Retourne la {@code index} ème valeur de Gz (l'indice commence à 0).
     *
     * @param index The index of the Gz value.
     *
     * @return La {@code index} ème valeur de Gz.
     *
     * @see #gzValues
     */
    public GzValue getGzValueAt(int index) {
        // Access to the Gz values and head loads goes through each list's lock object so reads,
        // additions and removals do not interleave.
        synchronized (gzValues.getLockObject()) {
            return gzValues.get(index);
        }
    }

    /**
     * Retourne le nombre de valeurs de Gz.
     *
     * @return Le nombre de valeurs de Gz.
     */
    public int getGzValuesCount() {
        synchronized (gzValues.getLockObject()) {
            return gzValues.size();
        }
    }

    /**
     * Ajoute une valeur de Gz.
     */
    public void addGzValue() {
        synchronized (gzValues.getLockObject()) {
            setAsModified(this);
            gzValues.add(new GzValue());
        }
    }

    /**
     * Ajoute une valeur de Gz.
     *
     * @param value1 La 1ère valeur.
     * @param value2 La 2ème valeur.
     */
    public void addGzValue(double value1, double value2) {
        synchronized (gzValues.getLockObject()) {
            setAsModified(this);
            gzValues.add(new GzValue(value1, value2));
        }
    }

    /**
     * Supprime la valeur de Gz à l'indice {@code index}.
     *
     * @param index L'index de la valeur de Gz à supprimer. L'indice commence à partir de 0.
     */
    public void removeGzValueAt(int index) {
        synchronized (gzValues.getLockObject()) {
            gzValues.remove(index);
            setAsModified(this);
        }
    }

    /**
     * Supprime toutes les valeurs de Gz.
     */
    public void removeAllGzValues() {
        synchronized (gzValues.getLockObject()) {
            setAsModified(this);
            gzValues.clear();
        }
    }

    /**
     * Get the {@code index} th head load.
     *
     * @param index The index of the head load. The index starts from 0.
     * @return The {@code index} th head load.
     * @see HeadLoad
     */
    public HeadLoad getHeadLoadAt(int index) {
        synchronized (headLoads.getLockObject()) {
            return headLoads.get(index);
        }
    }

    /**
     * Get the number of head loads.
     *
     * @return The number of head loads.
     */
    public int getHeadLoadsCount() {
        synchronized (headLoads.getLockObject()) {
            return headLoads.size();
        }
    }

    /**
     * Add a head load in this variant.
     */
    public void addHeadLoad() {
        synchronized (headLoads.getLockObject()) {
            setAsModified(this);
            headLoads.add(new HeadLoad());
        }
    }

    /**
     * Add a head load in this variant.
     *
     * @param minimumValue The min value (minimum following algebraic order).
     * @param maximumValue The max value (maximum following algebraic order).
     * @see HeadLoad
     */
    public void addHeadLoad(double minimumValue, double maximumValue) {
        synchronized (headLoads.getLockObject()) {
            setAsModified(this);
            headLoads.add(new HeadLoad(minimumValue, maximumValue));
        }
    }

    /**
     * Remove the head load at the {@code index} th position.
     *
     * @param index The index. Note that 0 is the first index.
     */
    public void removeHeadLoadAt(int index) {
        synchronized (headLoads.getLockObject()) {
            headLoads.remove(index);
            setAsModified(this);
        }
    }

    /**
     * Remove all the head loads.
     */
    public void removeAllHeadLoads() {
        synchronized (headLoads.getLockObject()) {
            setAsModified(this);
            headLoads.clear();
        }
    }

    /**
     * Ajoute une charge ponctuelle.
     *
     * @param chargePonctuelle La charge ponctuelle à ajouter.
     *
     * @see #chargesPonctuellesGroupe
     */
    private void addChargePonctuelle(LocalLoad chargePonctuelle) {
        chargesPonctuellesGroupe.addLoad(chargePonctuelle);
    }

    /**
     * Removes a point load.
     *
     * @param index The index of the point load.
     * @return The removed point load.
     * @see #chargesPonctuellesGroupe
     */
    private LocalLoad removeChargePonctuelle(int index) {
        return chargesPonctuellesGroupe.removeLoad(index);
    }

    /**
     * Removes all the point loads.
     */
    public void removeChargesPonctuelles() {
        chargesPonctuellesGroupe.removeLoads();
    }

    /**
     * Renvoie le groupe de charges ponctuelles.
     *
     * @return Le groupe de charges ponctuelles.
     *
     * @see #chargesPonctuellesGroupe
     */
    public LocalLoadGroup getChargesPonctuellesGroupe() {
        return chargesPonctuellesGroupe;
    }

    /**
     * Ajoute une charge répartie .
     *
     * @param chargeReparti La charge répartie à ajouter.
     *
     * @see #chargesRepartiesGroupe
     */
    private void addChargeRepartie(DistributedLoad chargeReparti) {
        chargesRepartiesGroupe.addLoad(chargeReparti);
    }

    /**
     * Removes a distributed load.
     *
     * @param index The index of the distributed load to remove.
     * @return Returns the distributed load removed.
     */
    private DistributedLoad removeChargeRepartie(int index) {
        return chargesRepartiesGroupe.removeLoad(index);
    }

    /**
     * Removes all the distributed loads.
     */
    public void removeChargesReparties() {
        chargesRepartiesGroupe.removeLoads();
    }

    /**
     * Renvoie le groupe de charges réparties.
     *
     * @return Le groupe de charges réparties.
     */
    public DistributedLoadGroup getChargesRepartiesGroupe() {
        return chargesRepartiesGroupe;
    }

    /**
     * Gets the title for this calculation.
     *
     * @return The title for this calculation.
     *
     * @see #titreCalcul
     */
    public String getCalculationTitle() {
        return titreCalcul;
    }

    /**
     * Set the title for this calculation.
     *
     * @param titreCalcul The title for this calculation.
     *
     * @see #getCalculationTitle()
     */
    public void setCalculationTitle(String titreCalcul) {
        if (!this.titreCalcul.equals(titreCalcul)) {
            setAsModified(this);
        }

        this.titreCalcul = titreCalcul;
    }

    /**
     * Gets the increment number.
     *
     * @return The increment number.
     *
     * @see #nombreIncrements
     */
    public int getNombreIncrements() {
        return nombreIncrements;
    }

    /**
     * Set the increment number.
     *
     * @param nombreIncrements The increment number.
     *
     * @see #getNombreIncrements()
     */
    public void setNombreIncrements(int nombreIncrements) {
        if (this.nombreIncrements != nombreIncrements) {
            setAsModified(this);
        }

        this.nombreIncrements = nombreIncrements;
    }

    /**
     * Gets the maximum iteration number.
     *
     * @return The maximum iteration number.
     *
     * @see #nombreIterations
     */
    public int getNombreIterations() {
        return nombreIterations;
    }

    /**
     * Set the maximum iteration number.
     *
     * @param nombreIterations The maximum iteration number.
     *
     * @see #getNombreIterations()
     */
    public void setNombreIterations(int nombreIterations) {
        if (this.nombreIterations != nombreIterations) {
            setAsModified(this);
        }

        this.nombreIterations = nombreIterations;
    }

    /**
     * Gets the type of calculation.
     *
     * @return The type of calculation.
     *
     * @see #typeCalcul
     */
    public TypeCalcul getTypeCalcul() {
        return typeCalcul;
    }

    /**
     * Set the type of calculation.
     *
     * @param typeCalcul The type of calculation.
     * @return True if the type of calculation has changed.
     *
     * @see #getTypeCalcul()
     */
    public boolean setTypeCalcul(TypeCalcul typeCalcul) {
        if (this.typeCalcul == typeCalcul) {
            return false;
        } else {
            setAsModified(this);
            this.typeCalcul = typeCalcul;

            return true;
        }
    }

    /**
     * Gets the string associated with this type of calculation.
     *
     * @return The string associated with this type of calculation.
     */
    public String getTypeCalculString() {
        switch (typeCalcul) {
            case ERRONE:
                return Resource.getLabel("errone");
            case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_11") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_111");
            case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_11") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_112");
            case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_12") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_121");
            case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_12") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_122");
            case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_12") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_123");
            case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_12") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_124");
            case SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_13");
            case SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_14");
            case FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE:
                return Resource.getLabel("type_calcul_item_2") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_21");
            case FLAMBEMENT_SAISIE_MANUELLE:
                // This case joins its labels with a space, while the others use the section sign
                // as separator.
                return Resource.getLabel("type_calcul_item_2") + " "
                        + Resource.getLabel("type_calcul_item_22");
            // The assisted 3-level entry returns the same label pair as the first two levels of
            // the elastic pressiometric cases.
            case SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS:
                return Resource.getLabel("type_calcul_item_1") + "\u00a7"
                        + Resource.getLabel("type_calcul_item_11");
            // A null typeCalcul makes the switch throw before this default is reached; the default
            // only covers enum constants not listed.
            default:
                return "";
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Terrain getTerrain() {
        return terrain;
    }

    /**
     * Get the pile description.
     *
     * @return The pile description.
     * @see #pieu
     */
    public Pile getPile() {
        return pieu;
    }

    /**
     * Tells if the shear deformations are taken into account in the computation.
     *
     * @return True if the shear deformations are taken into account in the computation.
     */
    public boolean isShearDeformations() {
        return shearDeformations;
    }

    /**
     * Set the flag to know if the shear deformations are taken into account in the computation.
     *
     * @param shearDeformations The flag to know if the shear deformations are taken into account in the computation.
     */
    public void setShearDeformations(boolean shearDeformations) {
        if (this.shearDeformations != shearDeformations) {
            setAsModified(this);
        }

        this.shearDeformations = shearDeformations;
    }

    /**
     * Tells if the multiple head loads mode is enabled for the calculation.
     *
     * @return True if the multiple head loads mode is enabled for the calculation.
     */
    public boolean isMultipleHeadLoads() {
        return multipleHeadLoads;
    }

    /**
     * Set the flag to know if the multiple head loads mode is enabled for the calculation.
     *
     * @param multipleHeadLoads The flag to know if the multiple head loads mode is enabled for the calculation.
     */
    public void setMultipleHeadLoads(boolean multipleHeadLoads) {
        if (this.multipleHeadLoads != multipleHeadLoads) {
            setAsModified(this);
        }

        this.multipleHeadLoads = multipleHeadLoads;
    }

    /**
     * Flag to inform if influence of the terrain degradation influence is enabled.
     *
     * @return true if influence of the terrain degradation influence is enabled.
     */
    public boolean isDegradationInfluenceEnabled() {
        return degradationInfluenceEnabled;
    }

    /**
     * Set the flag to inform if influence of the terrain degradation influence is enabled.
     *
     * @param degradationInfluenceEnabled The flag to inform if influence of the terrain degradation influence is enabled.
     */
    public void setDegradationInfluenceEnabled(boolean degradationInfluenceEnabled) {
        if (this.degradationInfluenceEnabled != degradationInfluenceEnabled) {
            setAsModified(this);
        }

        this.degradationInfluenceEnabled = degradationInfluenceEnabled;
    }

    /**
     * Get the top level of the terrain degradation (when enabled).
     *
     * @return The top level of the terrain degradation (when enabled).
     */
    public double getDegradationTopCotation() {
        return degradationTopCotation;
    }

    /**
     * Set the top level of the terrain degradation (when enabled).
     *
     * @param degradationTopCotation The top level of the terrain degradation (when enabled).
     */
    public void setDegradationTopCotation(double degradationTopCotation) {
        if (this.degradationTopCotation != degradationTopCotation) {
            setAsModified(this);
        }

        this.degradationTopCotation = degradationTopCotation;
    }

    /**
     * Get the bottom level of the terrain degradation (when enabled).
     *
     * @return The bottom level of the terrain degradation (when enabled).
     */
    public double getDegradationBottomCotation() {
        return degradationBottomCotation;
    }

    /**
     * Sets the bottom level of the terrain degradation (when enabled).
     *
     * @param degradationBottomCotation The bottom level of the terrain degradation (when enabled).
     */
    public void setDegradationBottomCotation(double degradationBottomCotation) {
        if (this.degradationBottomCotation != degradationBottomCotation) {
            setAsModified(this);
        }

        this.degradationBottomCotation = degradationBottomCotation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SmartElement exportToXML(String tag) {
        SmartElement element = new DefaultSmartElement(tag);
        element.setAttribute2("serial", serial);
        element.addContent2(chargesPonctuellesGroupe, "chargesPonctuellesGroupe");
        element.setAttribute2("chargesRepartiesActivated", chargesRepartiesActivated);
        element.addContent2(chargesRepartiesGroupe, "chargesRepartiesGroupe");
        element.setAttribute2("deformeeImposeeActivated", deformeeImposeeActivated);

        // Gz values and head loads are exported as repeated child elements, the newer layout the
        // importer reads.
        for (int i = 0; i < getGzValuesCount(); i++) {
            element.addContent2(getGzValueAt(i), "gzValue");
        }

        element.setAttribute2("nombreIncrements", nombreIncrements);
        element.setAttribute2("nombreIterations", nombreIterations);
        element.addContent2(pieu, "pieu");
        element.addContent2(terrain, "terrain");
        element.setAttribute2("titreCalcul", titreCalcul);
        element.setAttribute2("typeCalcul", typeCalcul);
        element.setAttribute2("translationForced", translationForced);
        element.setAttribute2("translationForcedValue", translationForcedValue);
        element.setAttribute2("rotationForced", rotationForced);
        element.setAttribute2("rotationForcedValue", rotationForcedValue);
        element.setAttribute2("shearDeformations", shearDeformations);
        element.setAttribute2("multipleHeadLoads", multipleHeadLoads);

        for (int i = 0; i < getHeadLoadsCount(); i++) {
            element.addContent2(getHeadLoadAt(i), "headLoad");
        }

        element.setAttribute2("family", family);
        // databaseSynchronized is saved and restored, so a clone keeps the source's
        // synchronization flag.
        element.setAttribute2("databaseSynchronized", databaseSynchronized);
        element.setAttribute2("degradationInfluenceEnabled", degradationInfluenceEnabled);
        element.setAttribute2("degradationTopCotation", degradationTopCotation);
        element.setAttribute2("degradationBottomCotation", degradationBottomCotation);
        element.addContent2(interactionDiagramManager, "interactionDiagramManager");

        return element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PiecoefVariant getClone() {
        // A clone is built by exporting to XML and importing back, so every field written by
        // exportToXML is copied and nothing else is.
        ReferenceContainer references = new DefaultReferenceContainer();
        references.addReference("piecoef", piecoef);

        SmartElement element = exportToXML("clone");
        // The exported serial is overwritten with a fresh one from the module, so the clone never
        // shares the source's serial.
        element.setAttribute2("serial", getEnclosingModule().generateNextSerial());

        try {
            // Any import failure is logged and null is returned, so callers must handle a null
            // clone.
            return new PiecoefVariantImporter().importFromXML(element, references);
        } catch (Exception e) {
            Common.getLogger().error(e, MainFrame.getMainFrame(), new Runnable[0]);
            return null;
        }
    }

    /**
     * This class is able to import a PiecoefVariant from a xml.
     */
    public static class PiecoefVariantImporter implements XMLImporter<PiecoefVariant> {

        /**
         * {@inheritDoc}
         */
        @Override
        public PiecoefVariant importFromXML(SmartElement element, ReferenceContainer references)
                throws ReferenceNotFoundException, Exception {

            // Each child object's concrete class comes from its "type" attribute, falling back to
            // the standard implementation when the attribute is absent.
            String terrainClassName = element.getChild2("terrain").attributeExists2("type")
                    ? element.getChild2("terrain").getAttributeValue2("type")
                    : StandardTerrain.class.getSimpleName();
            Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(terrainClassName,
                    element.getChild2("terrain"), references);

            // An unknown terrain, pile or load group type aborts the whole import with null rather
            // than throwing.
            if (terrain == null) {
                Common.getLogger().warn("Unknown type of terrain found (" + terrainClassName + ")");
                return null;
            }

            // Terrain and pile are registered before the pile and load groups are imported, so
            // those importers can resolve them by reference.
            references.addReference("terrain", terrain);

            String pileClassName = element.getChild2("pieu").attributeExists2("type")
                    ? element.getChild2("pieu").getAttributeValue2("type")
                    : StandardPile.class.getSimpleName();
            Pile pile = AutomaticXMLImporter.instance(Pile.class).importFromXML(pileClassName,
                    element.getChild2("pieu"), references);

            if (pile == null) {
                Common.getLogger().warn("Unknown type of pile found (" + pileClassName + ")");
                return null;
            }

            references.addReference("pieu", pile);

            String localLoadGroupClassName = element.getChild2("chargesPonctuellesGroupe").attributeExists2("type")
                    ? element.getChild2("chargesPonctuellesGroupe").getAttributeValue2("type")
                    : StandardLocalLoadGroup.class.getSimpleName();

            LocalLoadGroup localLoadGroup = XmlImporterProvider.getImporter(localLoadGroupClassName, LocalLoadGroup.class)
                    .importFromXML(element.getChild2("chargesPonctuellesGroupe"), references);

            if (localLoadGroup == null) {
                Common.getLogger().warn("Unknown type of local load group found (" + localLoadGroupClassName + ")");
                return null;
            }

            String distributedLoadGroupClassName = element.getChild2("chargesRepartiesGroupe").attributeExists2("type")
                    ? element.getChild2("chargesRepartiesGroupe").getAttributeValue2("type")
                    : StandardDistributedLoadGroup.class.getSimpleName();

            DistributedLoadGroup distributedLoadGroup = XmlImporterProvider.getImporter(distributedLoadGroupClassName, DistributedLoadGroup.class)
                    .importFromXML(element.getChild2("chargesRepartiesGroupe"), references);

            if (distributedLoadGroup == null) {
                Common.getLogger().warn("Unknown type of distributed load group found (" + distributedLoadGroupClassName + ")");
                return null;
            }

            // The serial attribute falls back to the module's current variant count when absent; a
            // clone always carries an explicit serial set by getClone, so the fallback only serves
            // files without it.
            PiecoefVariant variant = new PiecoefVariant(references.getReference("piecoef", Piecoef.class),
                    (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                            references.getReference("piecoef", Piecoef.class).getVariantCount()),
                    terrain, pile, localLoadGroup, distributedLoadGroup);

            references.addReference("variant", variant);

            // The interaction diagram manager is imported after the variant is registered as
            // "variant", because its importer may look that reference up; the private constructor
            // leaves this field null until this point.
            variant.interactionDiagramManager = (PiecoefInteractionDiagramManager) XMLUtils.importFromXML(
                    PiecoefInteractionDiagramManager.class, element.getChild2("interactionDiagramManager"), references);

            variant.chargesRepartiesActivated = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "chargesRepartiesActivated");
            variant.deformeeImposeeActivated = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "deformeeImposeeActivated");

            // Ancien fichier utilisant des listes de child
            if (element.childExists2("gzValues")) {
                Sequence<SmartElement> gzValues = element.getChildren2("gzValues");
                Sequence<SmartElement> sousGzValues1 = gzValues.get(0).getChildren2("gzValue");
                Sequence<SmartElement> sousGzValues2 = gzValues.get(1).getChildren2("gzValue");

                // The loop runs over the first list's size, so the second list must hold at least
                // as many entries or the indexed read fails.
                for (int i = 0; i < sousGzValues1.size(); i++) {
                    variant.gzValues.add(new GzValue(
                            (Double) sousGzValues1.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE, "value"),
                            (Double) sousGzValues2.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE, "value")));
                }
            } else {
                references.addReference("variante", variant);

                Sequence<SmartElement> gzValuesElements = element.getChildren2("gzValue");
                for (SmartElement gzValueElement : gzValuesElements) {
                    variant.gzValues.add(XMLUtils.importFromXML(GzValue.class, gzValueElement, references));
                }
            }

            variant.nombreIncrements = (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIncrements");
            variant.nombreIterations = (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIterations");
            variant.titreCalcul = (String) element.getAttributeValue2("titreCalcul");

            // typeCalcul is read as an attribute when present, otherwise from the "value"
            // attribute of a child element of the same name.
            if (element.attributeExists2("typeCalcul")) {
                variant.typeCalcul = (TypeCalcul) element.getAttributeValue2(TypeCalcul.class, "typeCalcul");
            } else {
                variant.typeCalcul = (TypeCalcul) XMLUtils.importEnumFromXML(TypeCalcul.class,
                        element.getChild2("typeCalcul").getAttributeValue2("value"));
            }

            variant.translationForced = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "translationForced");
            variant.translationForcedValue = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "translationForcedValue");

            variant.rotationForced = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "rotationForced");
            variant.rotationForcedValue = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "rotationForcedValue");

            // These two flags default to false when the attribute is missing, unlike the forced
            // translation and rotation attributes above, which are read with no default.
            variant.shearDeformations = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "shearDeformations", false);
            variant.multipleHeadLoads = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "multipleHeadLoads", false);

            // The "variante" reference is registered again before the head loads are imported,
            // since the else branch above is the only other place that adds it.
            references.addReference("variante", variant);

            Sequence<SmartElement> headLoadsElements = element.getChildren2("headLoad");

            for (SmartElement headLoadElement : headLoadsElements) {
                variant.headLoads.add(XMLUtils.importFromXML(HeadLoad.class, headLoadElement, references));
            }

            // Family, database and degradation settings default to the same values the
            // constructors use when their attributes are missing.
            variant.family = (String) element.getAttributeValue2(XMLExportablePrototype.STRING, "family", "");
            variant.databaseSynchronized = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
            variant.degradationInfluenceEnabled = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationInfluenceEnabled", false);
            variant.degradationTopCotation = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationTopCotation", 0.0);
            variant.degradationBottomCotation = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationBottomCotation", 0.0);

            // Le mode élastique avec données pressiométriques est remplacé par le mode élastoplastique
            if (variant.typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique()) {
                variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE);
            }

            return variant;
        }
    }
}
