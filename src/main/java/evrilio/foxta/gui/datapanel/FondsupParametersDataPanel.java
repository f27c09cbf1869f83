/*
 * Edits the parameters of a FondsupVariant through a Swing panel: the regulatory framework,
 * dimensioning data origin, data treatment, calculation step, foundation shape and dimensions,
 * ground levels and slope proximity. The constructor builds four titled sections, stacks them in a
 * scroll pane, fills each widget from the variant, and then attaches listeners. Each listener
 * writes its edit straight back into the variant, revalidates and repaints, and calls
 * notifyInputPanel. Some listeners also refresh data panels 1 and 2 of the current variant panel.
 * The combos depend on each other: the framework combo gates the dimensioning origin combo, and
 * the origin combo gates the data treatment combo and the calculation step row. The overridden
 * methods build the drawing's vertical coordinate system from the terrain and foundation levels,
 * list the objects to draw, and validate the variant.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Foundation.FoundationType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * The only fields are widgets. The edited values live in the inherited variant, which the
 * listeners update on every change, so nothing is held here to be copied back later.
 */
public class FondsupParametersDataPanel extends AbstractDataPanel<FondsupVariant> {

    // Spécification du cadre réglementaire.
    private final PJComboBox<RegulatoryFramework> regulatoryFrameworkComboBox;

    // Spécification du pressio et des courbes de pénétro.
    private final PJComboBox<DimensioningDataOrigin> pressioPenetroComboBox;

    // Spécification de la forme de la fondation.
    private final PJComboBox<FoundationType> foundationShapeComboBox;

    // Panels contenant les paramètres de la fondation - suivant sa forme
    private final JPanel _jpLongueur;
    /**
     * The width row is shown at construction for RECTANGULAR and FLAKED foundations. Later it is
     * shown for combo indices 0 and 2.
     */
    private final JPanel _jpLargeur;
    private final JSpinner _jsLongueur;
    private final JSpinner _jsLargeur;
    private final JPanel _jpCote;
    private final JSpinner _jsCote;
    private final JPanel _jpDiametre;
    /**
     * The diameter row is visible at construction only for CIRCULAR foundations. Afterwards it is
     * visible for any combo index above 2.
     */
    private final JSpinner diameterSpinner;

    //Hauteur de la base de la fondation.
    private final JSpinner foundationBaseLevelSpinner;

    // Cotation du terrain
    private final JSpinner initialTNSpinner; // Cotation de TN initial du terrain
    /**
     * Edits to this spinner are stored both as the terrain reference cotation and as the final
     * cotation of the additional layer. updateDataPanel refreshes the spinner from the reference
     * cotation.
     */
    private final JSpinner finalTNSpinner; // Cotation du TN final du terrain

    // checkbox indiquant la proximité à un talus, panel dépendant du cocher de la checkbox
    private final JCheckBox nearSlopeCheckBox;
    /**
     * The slope distance and angle spinners sit inside nearSlopePanel, which is visible only while
     * the near-slope checkbox is selected.
     */
    private final JSpinner slopeDistanceSpinner;
    private final JSpinner slopeAngleSpinner;
    private final JPanel nearSlopePanel;
    /**
     * This combo is forced back to index 0 and disabled whenever the dimensioning origin combo is
     * at index 2.
     */
    private final PJComboBox<TraitementDonnees> _jcbTraitementDonnees;
    /**
     * This label is kept as a field so the origin listener can hide it together with
     * calculationStepSpinner when the origin is at index 2.
     */
    private final JLabel _labelCalculationStep;
    private final JSpinner calculationStepSpinner;

    /**
     * Every widget gets its starting value from the variant before any listener is attached, so
     * that setup does not write back into the variant. The one exception is the closing block
     * after the listeners, whose reset of the data treatment combo does go through its listener.
     */
    public FondsupParametersDataPanel(FondsupVariant variant) {
        super(Resource.getLabel("panel_data_parametres"), variant);

        // Each row pairs a label of REF_WIDTH pixels with an input of REC_WIDTH pixels, so the
        // columns line up across all sections.
        int REF_WIDTH = 180; // nombre de pixel pour un JLabel (dans la BoxLayout)
        int REC_WIDTH = 250; // nombre de pixel pour un JSpinner (dans la BoxLayout)

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);

        //*********************************************************************
        // PANEL "CHOIX"
        JPanel _jpChoix = new JPanel(null);
        _jpChoix.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_choix")));
        _jpChoix.setLayout(new BoxLayout(_jpChoix, BoxLayout.PAGE_AXIS));
        // composant permettant de choisir le cadre réglementaire
        regulatoryFrameworkComboBox = GUIFactory.createComboBox(RegulatoryFramework.class);
        regulatoryFrameworkComboBox.setSelectedItem2(variant.getRegulatoryFramework());
        // BoxLayout stretches components up to their maximum size, so capping the maximum at the
        // preferred size keeps each row at 250 by 24 pixels instead of filling the panel.
        regulatoryFrameworkComboBox.setPreferredSize(new Dimension(REC_WIDTH, 24));
        regulatoryFrameworkComboBox.setMaximumSize(new Dimension(REC_WIDTH, 24));
        // libellé associé au composant
        JLabel regulatoryFrameworkLabel = GUIFactory.createLabel("cadre_reglementaire", "tip_cadre_reglementaire");
        regulatoryFrameworkLabel.setPreferredSize(new Dimension(REF_WIDTH, 24));
        regulatoryFrameworkLabel.setMaximumSize(new Dimension(REF_WIDTH, 24));
        // ajout du panel au panel de choix
        _jpChoix.add(GUIFactory.createPanel(new Component[]{regulatoryFrameworkLabel, regulatoryFrameworkComboBox}));

        // composant permettant de choisir la méthode de dimensionnement
        pressioPenetroComboBox = GUIFactory.createComboBox(DimensioningDataOrigin.class);
        pressioPenetroComboBox.setSelectedItem2(variant.getDimensioningDataOrigin());
        pressioPenetroComboBox.setPreferredSize(new Dimension(REC_WIDTH, 24));
        pressioPenetroComboBox.setMaximumSize(new Dimension(REC_WIDTH, 24));
        // The origin combo starts enabled only when the framework combo is at index 0. The
        // framework listener applies the same rule on every later change.
        pressioPenetroComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 0);
        // libellé associé au composant
        JLabel dimensioningLabel = new JLabel(Resource.getLabel("methode_dimensionnement"));
        dimensioningLabel.setPreferredSize(new Dimension(REF_WIDTH, 24));
        dimensioningLabel.setMaximumSize(new Dimension(REF_WIDTH, 24));
        // ajout du panel au panel de choix
        _jpChoix.add(GUIFactory.createPanel(new Component[]{dimensioningLabel, pressioPenetroComboBox}));

        // composant permettant de spécifier le pas de calcul
        calculationStepSpinner = GUIFactory.createSpinnerNum(variant.getPasCalcul(), 0, 10000000, 0.5, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        // The step ranges from 0 to 10,000,000 in increments of 0.5. A value of 0 is accepted
        // here, but isCorrectlyFilled rejects it unless the origin is SHEARING_PROPERTIES.
        calculationStepSpinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
        calculationStepSpinner.setPreferredSize(new Dimension(REC_WIDTH, 24));

        _jcbTraitementDonnees = GUIFactory.createComboBox(TraitementDonnees.class);
        _jcbTraitementDonnees.setSelectedItem2(variant.getTraitementDonnees());
        _jcbTraitementDonnees.setMaximumSize(new Dimension(REC_WIDTH, 24));
        _jcbTraitementDonnees.setPreferredSize(new Dimension(REC_WIDTH, 24));
        // libellé associé au composant
        JLabel _labeltTraitementDonnees = GUIFactory.createLabel("traitement_donnees", "tip_traitement_donnees");
        _labeltTraitementDonnees.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _labeltTraitementDonnees.setPreferredSize(new Dimension(REF_WIDTH, 24));
        // ajout du panel au panel de choix
        _jpChoix.add(GUIFactory.createPanel(new Component[]{_labeltTraitementDonnees, _jcbTraitementDonnees}));

        // The label is built from the pas_calcul_fondsup resource key. Its row is added last to
        // the choice section, below the data treatment row.
        _labelCalculationStep = new JLabel(Resource.getLabel("pas_calcul_fondsup"));
        _labelCalculationStep.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _labelCalculationStep.setPreferredSize(new Dimension(REF_WIDTH, 24));
        // ajout du panel au panel de choix
        _jpChoix.add(GUIFactory.createPanel(new Component[]{_labelCalculationStep, calculationStepSpinner}));

        // The minimum size keeps the section from collapsing below 450 by 90 pixels when the
        // window shrinks.
        _jpChoix.setMinimumSize(new Dimension(450, 90));

        //*********************************************************************
        // PANEL "TYPE DE FONDATION"
        // panel concernant la fondation
        JPanel _jpTypeFondation = new JPanel(null);
        _jpTypeFondation.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_fondation")));
        _jpTypeFondation.setLayout(new BoxLayout(_jpTypeFondation, BoxLayout.PAGE_AXIS));

        foundationShapeComboBox = GUIFactory.createComboBox(FoundationType.class);
        // The shape combo lists the FoundationType constants and starts on the foundation's
        // current type.
        foundationShapeComboBox.setSelectedItem2(variant.getFoundation().getFoundationType());
        foundationShapeComboBox.setMaximumSize(new Dimension(REC_WIDTH, 24));
        foundationShapeComboBox.setPreferredSize(new Dimension(REC_WIDTH, 24));

        // The four dimension spinners accept 0 upward in steps of 1. isCorrectlyFilled still
        // requires a strictly positive value for the dimensions that the chosen shape uses.
        _jsLongueur = GUIFactory.createSpinnerNum(variant.getFoundation().getLength(), 0, 10e99, 1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        _jsLongueur.setMaximumSize(new Dimension(REC_WIDTH, 24));
        _jsLongueur.setPreferredSize(new Dimension(REC_WIDTH, 24));

        _jsLargeur = GUIFactory.createSpinnerNum(variant.getFoundation().getWidth(), 0, 10e99, 1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        _jsLargeur.setMaximumSize(new Dimension(REC_WIDTH, 24));
        _jsLargeur.setPreferredSize(new Dimension(REC_WIDTH, 24));

        _jsCote = GUIFactory.createSpinnerNum(variant.getFoundation().getSquareLength(), 0, 10e99, 1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        _jsCote.setMaximumSize(new Dimension(REC_WIDTH, 24));
        _jsCote.setPreferredSize(new Dimension(REC_WIDTH, 24));

        diameterSpinner = GUIFactory.createSpinnerNum(variant.getFoundation().getDiameter(), 0, 10e99, 1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        diameterSpinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
        diameterSpinner.setPreferredSize(new Dimension(REC_WIDTH, 24));

        // The four rows start empty and are filled with a label and spinner just below. They are
        // kept as fields so the shape listener and updateDataPanel can toggle their visibility.
        _jpLongueur = GUIFactory.createPanel(false, false, new Component[0]);
        _jpLargeur = GUIFactory.createPanel(false, false, new Component[0]);
        _jpCote = GUIFactory.createPanel(false, false, new Component[0]);
        _jpDiametre = GUIFactory.createPanel(false, false, new Component[0]);

        JLabel _jlLongueur = new JLabel(Resource.getLabel("longueur_m_fondsup"));
        _jlLongueur.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _jlLongueur.setPreferredSize(new Dimension(REF_WIDTH, 24));
        _jpLongueur.add(_jlLongueur);
        _jpLongueur.add(_jsLongueur);
        JLabel _jlLargeur = new JLabel(Resource.getLabel("largeur_m_fondsup"));
        _jlLargeur.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _jlLargeur.setPreferredSize(new Dimension(REF_WIDTH, 24));
        _jpLargeur.add(_jlLargeur);
        _jpLargeur.add(_jsLargeur);
        JLabel _jlCote = new JLabel(Resource.getLabel("cote_m_fondsup"));
        _jlCote.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _jlCote.setPreferredSize(new Dimension(REF_WIDTH, 24));
        _jpCote.add(_jlCote);
        _jpCote.add(_jsCote);
        JLabel _jlDiametre = new JLabel(Resource.getLabel("diametre_m_fondsup"));
        _jlDiametre.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _jlDiametre.setPreferredSize(new Dimension(REF_WIDTH, 24));
        _jpDiametre.add(_jlDiametre);
        _jpDiametre.add(diameterSpinner);
        // The starting visibility is chosen by FoundationType constant: RECTANGULAR or FLAKED
        // shows length and width, SQUARE shows the side, and CIRCULAR shows the diameter. Later
        // toggles go through the index-based branches in the shape listener and updateDataPanel.
        _jpLongueur.setVisible(variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR
                || variant.getFoundation().getFoundationType() == FoundationType.FLAKED);
        _jpLargeur.setVisible(variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR
                || variant.getFoundation().getFoundationType() == FoundationType.FLAKED);
        _jpCote.setVisible(variant.getFoundation().getFoundationType() == FoundationType.SQUARE);
        _jpDiametre.setVisible(variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR);

        JLabel _labelTypeFondation = new JLabel(Resource.getLabel("forme_fondation"));
        _labelTypeFondation.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _labelTypeFondation.setPreferredSize(new Dimension(REF_WIDTH, 24));
        _jpTypeFondation.add(GUIFactory.createPanel(new Component[]{_labelTypeFondation, foundationShapeComboBox}));
        _jpTypeFondation.add(_jpLongueur);
        _jpTypeFondation.add(_jpLargeur);
        _jpTypeFondation.add(_jpCote);
        _jpTypeFondation.add(_jpDiametre);
        // The strut adds 10 pixels of space below the last visible dimension row.
        _jpTypeFondation.add(Box.createVerticalStrut(10));
        _jpTypeFondation.setMinimumSize(new Dimension(450, 120));

        //*********************************************************************
        // PANEL "PARAMETRES DU SOL"
        // panel représentant les paramètres du sol

        JPanel _jpParametresSol = new JPanel(null);
        _jpParametresSol.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_sol")));
        _jpParametresSol.setLayout(new BoxLayout(_jpParametresSol, BoxLayout.PAGE_AXIS));

        // composant permettant de spécifier la cotation du TN initial
        initialTNSpinner = GUIFactory.createSpinnerNum(
                variant.getTerrain().getAdditionalLayerInitialCotation(), -10e99, 10e99, 1.0, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        // The initial TN, final TN and base level spinners accept negative values (down to
        // -10e99), because they are levels rather than lengths.
        initialTNSpinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
        initialTNSpinner.setPreferredSize(new Dimension(REC_WIDTH, 24));

        // composant permettant de spécifier la cotation du TN final
        finalTNSpinner = GUIFactory.createSpinnerNum(
                variant.getTerrain().getAdditionalLayerFinalCotation(), -10e99, 10e99, 1.0, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        finalTNSpinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
        finalTNSpinner.setPreferredSize(new Dimension(REC_WIDTH, 24));

        // The foundation base level starts from the foundation's base cotation. isCorrectlyFilled
        // requires it to be no higher than the final TN.
        foundationBaseLevelSpinner = GUIFactory.createSpinnerNum(variant.getFoundation().getBaseCotation(), -10e99,
                10e99, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
        foundationBaseLevelSpinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
        foundationBaseLevelSpinner.setPreferredSize(new Dimension(REC_WIDTH, 24));

        // libellé associé au composant
        JLabel _labelTNInitial = new JLabel(Resource.getLabel("tn_initial"));
        _labelTNInitial.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _labelTNInitial.setPreferredSize(new Dimension(REF_WIDTH, 24));
        // ajout du panel au panel de configuration du modèle
        _jpParametresSol.add(GUIFactory.createPanel(new Component[]{_labelTNInitial, initialTNSpinner}));

        // libellé associé au composant
        JLabel _labelTNFinal = new JLabel(Resource.getLabel("tn_final"));
        _labelTNFinal.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _labelTNFinal.setPreferredSize(new Dimension(REF_WIDTH, 24));
        // ajout du panel au panel de configuration du modèle
        _jpParametresSol.add(GUIFactory.createPanel(new Component[]{_labelTNFinal, finalTNSpinner}));

        JLabel baseLevelLabel = new JLabel(Resource.getLabel("cote_base_fondation"));
        baseLevelLabel.setMaximumSize(new Dimension(REF_WIDTH, 24));
        baseLevelLabel.setPreferredSize(new Dimension(REF_WIDTH, 24));
        // ajout du panel au panel de configuration du modèle
        _jpParametresSol.add(GUIFactory.createPanel(new Component[]{baseLevelLabel, foundationBaseLevelSpinner}));

        // libellé associé au composant
        JLabel _labelBaseModele = new JLabel(Resource.getLabel("base_modele_m"));
        _labelBaseModele.setMaximumSize(new Dimension(REF_WIDTH, 24));
        _labelBaseModele.setPreferredSize(new Dimension(REF_WIDTH, 24));
        _jpParametresSol.setMinimumSize(new Dimension(450, 120));

        //*********************************************************************
        // PANEL "TALUS"
        // panel représentant les paramètres du talus
        JPanel _jpTalus = new JPanel(null);
        _jpTalus.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("talus")));
        _jpTalus.setLayout(new BoxLayout(_jpTalus, BoxLayout.PAGE_AXIS));

        nearSlopeCheckBox = GUIFactory.createCheckBox("proximite_talus", null,
                variant.isNearSlope(), null);
        // The two-row grid holds the distance row and the angle row. The whole grid is shown or
        // hidden as one unit when the checkbox changes.
        nearSlopePanel = new JPanel(new GridLayout(2, 1, 10, 20));
        JLabel slopeDistanceLabel = new JLabel(Resource.getLabel("distance_fondation_talus"));
        slopeDistanceLabel.setMaximumSize(new Dimension(REF_WIDTH, 24));
        slopeDistanceLabel.setPreferredSize(new Dimension(REF_WIDTH, 24));
        // The slope distance is bounded to 0–1000 in steps of 1. isCorrectlyFilled separately
        // rejects negative values when the foundation is near a slope.
        slopeDistanceSpinner = GUIFactory.createSpinnerNum(variant.getSlopeDistance(), 0.0, 1000.0, 1.0, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        slopeDistanceSpinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
        slopeDistanceSpinner.setPreferredSize(new Dimension(REC_WIDTH, 24));
        nearSlopePanel.add(GUIFactory.createPanel(new Component[]{slopeDistanceLabel, slopeDistanceSpinner}));
        JLabel slopeAngleLabel = new JLabel(Resource.getLabel("pente_talus_proximite_fondation"));
        slopeAngleLabel.setMaximumSize(new Dimension(REF_WIDTH, 24));
        slopeAngleLabel.setPreferredSize(new Dimension(REF_WIDTH, 24));
        // The angle spinner uses DECIMAL_FORMATTER_0, unlike the other spinners, and allows up to
        // 90. isCorrectlyFilled rejects any angle of 90 or more, so the spinner's top value never
        // validates.
        slopeAngleSpinner = GUIFactory.createSpinnerNum(variant.getSlopeAngle(), 0.0, 90.0, 1.0, 100,
                GUIFactory.DECIMAL_FORMATTER_0);
        slopeAngleSpinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
        slopeAngleSpinner.setPreferredSize(new Dimension(REC_WIDTH, 24));
        nearSlopePanel.add(GUIFactory.createPanel(new Component[]{slopeAngleLabel, slopeAngleSpinner}));

        // The slope rows start hidden unless the variant is already marked as near a slope.
        nearSlopePanel.setVisible(variant.isNearSlope());
        final JPanel jp = new JPanel(new BorderLayout(20, 20));
        JPanel titrePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titrePanel.add(nearSlopeCheckBox);
        JButton btnAide = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "tip_btn_aide_talus");
        // The help button shows the AIDE_FONDSUP_CHARGEMENTS image at scale 1.0 in a dialog, a
        // larger view than the 0.4-scaled icon on the button.
        btnAide.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Appel d'une image plus grande pour mieux visualiser le schéma
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_talus",
                        false, Images.AIDE_FONDSUP_CHARGEMENTS.getIcon(1.0f).getImage());
            }
        });
        titrePanel.add(Box.createHorizontalStrut(20));
        titrePanel.add(btnAide);
        jp.add(titrePanel, BorderLayout.NORTH);
        jp.add(nearSlopePanel, BorderLayout.CENTER);
        _jpTalus.add(jp, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));

        _jpTalus.add(Box.createVerticalStrut(10));
        _jpTalus.setMinimumSize(new Dimension(450, 160));
        _jpTalus.setMaximumSize(new Dimension(10000, 160));

        //*********************************************************************
        // AJOUT DES ELEMENTS GRAPHIQUES A L'ONGLET PRINCIPAL

        // Initialisation du "conteneur" principal
        JPanel conteneur = new JPanel(null);
        conteneur.setLayout(new BoxLayout(conteneur, BoxLayout.PAGE_AXIS));

        conteneur.add(_jpChoix);
        conteneur.add(_jpTypeFondation);
        conteneur.add(_jpParametresSol);
        conteneur.add(_jpTalus);

        // All four sections go into one scroll pane, so the minimum sizes set above cause
        // scrolling instead of clipping when space is short.
        JScrollPane scrollPane = new JScrollPane(conteneur);
        this.add(scrollPane, BorderLayout.CENTER);

        //*********************************************************************
        // LISTE DES LISTENERS
        // listener pour le composant foundationShapeComboBox
        foundationShapeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // JComboBox sends one event for the deselected item and one for the newly selected
                // item. Returning on DESELECTED makes the body run once per change.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                // Index 0 shows length and width, 1 shows the side, 2 shows only the width, and
                // any other index shows the diameter.
                if (foundationShapeComboBox.getSelectedIndex() == 0) {
                    _jpCote.setVisible(false);
                    _jpDiametre.setVisible(false);
                    _jpLongueur.setVisible(true);
                    _jpLargeur.setVisible(true);
                }
                else if (foundationShapeComboBox.getSelectedIndex() == 1) {
                    _jpCote.setVisible(true);
                    _jpDiametre.setVisible(false);
                    _jpLongueur.setVisible(false);
                    _jpLargeur.setVisible(false);
                }
                else if (foundationShapeComboBox.getSelectedIndex() == 2) {
                    _jpCote.setVisible(false);
                    _jpDiametre.setVisible(false);
                    _jpLongueur.setVisible(false);
                    _jpLargeur.setVisible(true);
                }
                else {
                    _jpCote.setVisible(false);
                    _jpDiametre.setVisible(true);
                    _jpLongueur.setVisible(false);
                    _jpLargeur.setVisible(false);
                }

                // The type is stored after the visibility update. Data panel 2 is then refreshed
                // so it can reflect the new shape.
                FondsupParametersDataPanel.this.variant.getFoundation().setFoundationType(
                        (FoundationType) foundationShapeComboBox.getSelectedItem2());

                // mise à jour de l'onglet courant dans l'interface
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                        .getDataPanelAt(2).updateDataPanel();
                // Revalidating is needed because hiding or showing rows changes the layout.
                // Without it the section would keep its old height until the next layout pass.
                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant _jsLongueur
        _jsLongueur.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                // Each spinner listener casts the spinner value to Double and stores it in the
                // variant. It then revalidates, repaints and notifies the input panel, so the rest
                // of the interface learns about the edit at once.
                FondsupParametersDataPanel.this.variant.getFoundation().setLength(
                        (Double) _jsLongueur.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant _jsLargeur
        _jsLargeur.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                FondsupParametersDataPanel.this.variant.getFoundation().setWidth(
                        (Double) _jsLargeur.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant _jsCote
        _jsCote.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                FondsupParametersDataPanel.this.variant.getFoundation().setSquareLength(
                        (Double) _jsCote.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant diameterSpinner
        diameterSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                FondsupParametersDataPanel.this.variant.getFoundation().setDiameter(
                        (Double) diameterSpinner.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant foundationBaseLevelSpinner

        foundationBaseLevelSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                // Besides the usual notification, a change of base level refreshes data panel 2,
                // just as a change of shape does.
                FondsupParametersDataPanel.this.variant.getFoundation().setBaseCotation(
                        (Double) foundationBaseLevelSpinner.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
                // mise à jour de l'onglet courant dans l'interface
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                        .getDataPanelAt(2).updateDataPanel();

            }
        });

        // listener pour le composant initialTNSpinner
        initialTNSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                // Only the initial cotation of the additional layer is written. Its reference
                // cotation is left untouched, unlike in the final TN listener.
                FondsupParametersDataPanel.this.variant.getTerrain().setAdditionalLayerInitialCotation(
                        (Double) initialTNSpinner.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant finalTNSpinner
        finalTNSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                // The same value is stored twice: as the reference cotation and as the final
                // cotation of the additional layer. Both getCoordinateSystemInfo and
                // updateDataPanel read from these.
                FondsupParametersDataPanel.this.variant.getTerrain().setReferenceCotation((Double) finalTNSpinner.getValue());
                FondsupParametersDataPanel.this.variant.getTerrain().setAdditionalLayerFinalCotation(
                        (Double) finalTNSpinner.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant calculationStepSpinner
        calculationStepSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                // The calculation step is stored even while its row is hidden for origin index 2.
                // It is then simply not checked by isCorrectlyFilled when the origin is
                // SHEARING_PROPERTIES.
                FondsupParametersDataPanel.this.variant.setPasCalcul((Double) calculationStepSpinner.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant nearSlopeCheckBox
        nearSlopeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag is stored first, and then the slope rows follow the checkbox state, so
                // the panel and the variant agree after each click.
                FondsupParametersDataPanel.this.variant.setNearSlope(nearSlopeCheckBox.isSelected());
                nearSlopePanel.setVisible(nearSlopeCheckBox.isSelected());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le spinner de la distance du talus
        slopeDistanceSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                FondsupParametersDataPanel.this.variant.setSlopeDistance(
                        (Double) slopeDistanceSpinner.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // Listenner pour l'angle du talus
        slopeAngleSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                FondsupParametersDataPanel.this.variant.setSlopeAngle(
                        (Double) slopeAngleSpinner.getValue());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le composant _jcbTraitementDonnees
        _jcbTraitementDonnees.addItemListener(new ItemListener() {
            // Unlike the shape and origin listeners, this one has no DESELECTED filter. It
            // therefore stores the selection and notifies the input panel for both events of a
            // single change.
            public void itemStateChanged(ItemEvent e) {

                FondsupParametersDataPanel.this.variant.setTraitementDonnees((TraitementDonnees) _jcbTraitementDonnees.getSelectedItem2());

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
            }
        });

        // listener pour le choix du cadre réglementaire(combo)
        regulatoryFrameworkComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

                // The framework is stored on every event, including the DESELECTED one, using
                // whatever is currently selected.
                FondsupParametersDataPanel.this.variant.setRegulatoryFramework(
                        (RegulatoryFramework) regulatoryFrameworkComboBox.getSelectedItem2());

                // When the framework moves to index 1 and the origin sits at index 1, the origin
                // is reset to index 0. That setSelectedIndex runs the origin listener, with its
                // own variant write and refreshes, before this listener goes on.
                if (e.getStateChange() == ItemEvent.SELECTED &&
                        regulatoryFrameworkComboBox.getSelectedIndex() == 1) {
                    if (pressioPenetroComboBox.getSelectedIndex() == 1) {
                        pressioPenetroComboBox.setSelectedIndex(0);
                    }
                }

                // The origin combo stays editable only for framework index 0. Under any other
                // framework it is locked at its current (possibly reset) value.
                pressioPenetroComboBox.setEnabled(
                        regulatoryFrameworkComboBox.getSelectedIndex() == 0);

                FondsupParametersDataPanel.this.revalidate();
                FondsupParametersDataPanel.this.repaint();
                FondsupParametersDataPanel.this.notifyInputPanel();
                // mise à jour de l'onglet courant dans l'interface
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                        .getDataPanelAt(1).updateDataPanel();
                // Data panels 1 and 2 are both refreshed because the framework can affect what
                // they display.
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                        .getDataPanelAt(2).updateDataPanel();
            }
        });

        pressioPenetroComboBox.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {

                        // Skipping DESELECTED events means the variant update and the two panel
                        // refreshes happen once per selection.
                        if (e.getStateChange() == ItemEvent.DESELECTED) {
                            return;
                        }
                        FondsupParametersDataPanel.this.variant.setDimensioningDataOrigin(
                                (DimensioningDataOrigin) pressioPenetroComboBox.getSelectedItem2());

                        // Origin index 2 forces the data treatment combo back to index 0. That
                        // selection change runs the data treatment listener, which stores the
                        // value in the variant.
                        if (pressioPenetroComboBox.getSelectedIndex() == 2 &&
                                _jcbTraitementDonnees.getSelectedIndex() != 0) {
                            _jcbTraitementDonnees.setSelectedIndex(0);
                        }
                        // For origin index 2, the data treatment combo is disabled and the
                        // calculation step row is hidden. Any other index re-enables and shows
                        // them.
                        _jcbTraitementDonnees.setEnabled(
                                pressioPenetroComboBox.getSelectedIndex() != 2);
                        _labelCalculationStep.setVisible(
                                pressioPenetroComboBox.getSelectedIndex() != 2);
                        calculationStepSpinner.setVisible(
                                pressioPenetroComboBox.getSelectedIndex() != 2);


                        // After the dependent widgets change enabled state and visibility, the
                        // layout is refreshed and data panels 1 and 2 are updated to match the new
                        // origin.
                        FondsupParametersDataPanel.this.revalidate();
                        FondsupParametersDataPanel.this.repaint();
                        FondsupParametersDataPanel.this.notifyInputPanel();
                        // mise à jour de l'onglet courant dans l'interface
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                                .getDataPanelAt(1).updateDataPanel();
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                                .getDataPanelAt(2).updateDataPanel();

                    }
                });

        // At construction the origin listener has not fired yet, so its rules are applied here
        // once to match the starting origin. The data treatment listener is already attached, so a
        // reset here also writes to the variant and notifies the input panel.
        if (pressioPenetroComboBox.getSelectedIndex() == 2 &&
                _jcbTraitementDonnees.getSelectedIndex() != 0) {
            _jcbTraitementDonnees.setSelectedIndex(0);
        }
        _jcbTraitementDonnees.setEnabled(
                pressioPenetroComboBox.getSelectedIndex() != 2);
        _labelCalculationStep.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
        calculationStepSpinner.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
    }

    @Override
    public void clearSelections() {
    }
    @Override
    public Sequence<ViewType> getViewTypes() {
        // The panel offers a single view type, which is also the default.
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }
    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // calageReference is the drop from the final TN to a reference layer cotation. That layer
        // is layer 0 for SHEARING_PROPERTIES and the last layer otherwise. The value is 0 when the
        // terrain has no soil layers.
        double calageReference;
        if (variant.getTerrain().getSoilLayerCount() == 0) {
            calageReference = 0;
        }
        else {
            // Example: with a final TN of 10 and a last-layer cotation of -5 under a non-shearing
            // origin, calageReference is 15.
            calageReference = variant.getTerrain().getAdditionalLayerFinalCotation()
                    - (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0)
                            : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
        }
        // The candidates given to Tools.max are the initial TN, the final TN, and the base level
        // plus a third of calageReference (5/15). With a base of 8 and a calageReference of 15,
        // that third candidate is 13.
        double debouchement = Tools.max(
                variant.getTerrain().getAdditionalLayerInitialCotation(),
                variant.getTerrain().getAdditionalLayerFinalCotation(),
                variant.getFoundation().getBaseCotation() + 5.0 * calageReference / 15.0);
        // When the terrain is not empty, delta is the final TN minus the last layer's cotation.
        // Otherwise it is the initial TN minus the reference cotation. The second bound argument
        // is 27 plus delta.
        double delta = !variant.getTerrain().isEmpty() ? (variant.getTerrain().getAdditionalLayerFinalCotation())
                - variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
                : (variant.getTerrain().getAdditionalLayerInitialCotation())
                        - variant.getTerrain().getReferenceCotation();
        // The coordinate system is vertical with an increasing Z axis and no horizontal system.
        // Its third bound is the reference layer cotation (or the initial TN for an empty
        // terrain), and its fourth bound is debouchement.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Z")
                .setGraphicalBounds(
                        new DefaultGraphicalBounds(0, 27.0 + delta,
                                !variant.getTerrain().isEmpty() ? (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0)
                                        : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1))
                                        : (variant.getTerrain().getAdditionalLayerInitialCotation()),
                                debouchement))
                .build();
    }
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }
    @Override
    public void updateDataPanel() {
        // The final TN spinner is reloaded from the reference cotation. If this changes the
        // spinner's value, its listener copies it back into both the reference and final
        // cotations.
        finalTNSpinner.setValue(variant.getTerrain().getReferenceCotation());

        // These are the same index branches as in the shape listener. They restore row visibility
        // from the combo when another panel asks for a refresh.
        if (foundationShapeComboBox.getSelectedIndex() == 0) {
            _jpCote.setVisible(false);
            _jpDiametre.setVisible(false);
            _jpLongueur.setVisible(true);
            _jpLargeur.setVisible(true);
        }
        else if (foundationShapeComboBox.getSelectedIndex() == 1) {
            _jpCote.setVisible(true);
            _jpDiametre.setVisible(false);
            _jpLongueur.setVisible(false);
            _jpLargeur.setVisible(false);
        }
        else if (foundationShapeComboBox.getSelectedIndex() == 2) {
            _jpCote.setVisible(false);
            _jpDiametre.setVisible(false);
            _jpLongueur.setVisible(false);
            _jpLargeur.setVisible(true);
        }
        else {
            _jpCote.setVisible(false);
            _jpDiametre.setVisible(true);
            _jpLongueur.setVisible(false);
            _jpLargeur.setVisible(false);
        }
    }
    @Override
    public boolean isCorrectlyFilled() {

        // Validation returns false at the first failed rule. A calculation step of 0 or less is
        // only an error when the origin is not SHEARING_PROPERTIES, the case where the step row
        // can be visible.
        if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES &&
                variant.getPasCalcul() <= 0) {
            return false;
        }

        // A rectangle needs a strictly positive length and width. FLAKED needs only a positive
        // width, SQUARE a positive side, and CIRCULAR a positive diameter.
        if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR &&
                (variant.getFoundation().getLength() <= 0 || variant.getFoundation().getWidth() <= 0)) {
            return false;
        }

        if (variant.getFoundation().getFoundationType() == FoundationType.FLAKED &&
                variant.getFoundation().getWidth() <= 0) {
            return false;
        }

        if (variant.getFoundation().getFoundationType() == FoundationType.SQUARE &&
                variant.getFoundation().getSquareLength() <= 0) {
            return false;
        }

        if (variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR &&
                variant.getFoundation().getDiameter() <= 0) {
            return false;
        }

        // A rectangle's length must be at least its width. For example, length 2 with width 3
        // fails, while length 3 with width 2 passes.
        if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR &&
                variant.getFoundation().getLength() < variant.getFoundation().getWidth()) {
            return false;
        }

        // The levels must be ordered as base ≤ final TN ≤ initial TN. For example, initial 10,
        // final 9 and base 8 pass, while a base of 9.5 fails.
        if (variant.getFoundation().getBaseCotation() > variant.getTerrain().getAdditionalLayerFinalCotation()) {
            return false;
        }

        if (variant.getTerrain().getAdditionalLayerFinalCotation() > variant.getTerrain().getAdditionalLayerInitialCotation()) {
            return false;
        }

        if (variant.isNearSlope()) {
            // The slope values are checked only when the near-slope flag is set. In that case the
            // distance must be non-negative and the angle must lie in [0, 90).
            if (variant.getSlopeDistance() < 0 || variant.getSlopeAngle() < 0 || variant.getSlopeAngle() >= 90) {
                return false;
            }
        }
        return true;
    }
    @Override
    public String getErrorTooltip() {
        // This is a single fixed tooltip for the tab, whichever rule in isCorrectlyFilled failed.
        return Resource.getLabel("tip_fondsup_onglet_parametres");
    }
    @Override
    public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
        // The print shot takes the object visibilities and view type currently shown by the main
        // frame's graphical panel, rather than this panel's own defaults.
        return new FondsupGraphicsPrintShot(variant, this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // Both the terrain and the foundation are listed as visible, in that order.
        return new SmartList<FoxtaObjectVisibility>()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));
    }
    @Override
    public MouseHoverInfo getMouseHoverInfo(Point onScreenPoint, Point2D unliftedRealPoint, ViewType viewType) {
        // No hover information is provided, so callers receive null for every point and view type.
        return null;
    }
    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

}
