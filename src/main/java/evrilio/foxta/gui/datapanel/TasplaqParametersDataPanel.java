/*
 * Builds the Swing parameters tab for one TasplaqVariant and keeps it in step with that variant in
 * both directions. Every widget listener writes its value into the variant and calls
 * notifyInputPanel, and updateDataPanel copies the variant back into the widgets. The plate mode
 * chosen here decides which advanced-parameter panel shows and drives the graphical overrides at
 * the end: view types, drawing bounds, object visibilities and the local transform. The modes are
 * 3D without symmetry, or 2D as TASDISQ or TASPLAN. Switching between the two 2D modes while loads
 * exist goes through a dialog that lets the user delete, keep or cancel. The constructor sets
 * initial widget states before adding most listeners, so those initial values do not flow back
 * into the variant.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;

/**
 * Each widget reads and writes the inherited variant field, which the superclass constructor
 * receives; the constructor below reads it right after super returns.
 */
public class TasplaqParametersDataPanel extends AbstractDataPanel<TasplaqVariant> {
    /**
     * jchbReprendreMatrices and jchbSauvegarde are created disabled and nothing in this class
     * enables them, so their state changes only from code: the reset, the constructor defaults and
     * updateDataPanel.
     */
    private final JCheckBox jchbReprendreMatrices;
    private final JCheckBox jchbSauvegarde;
    private final JCheckBox _jchbActiverDecolPlasti;
    private final JLabel directResolutionLabel;
    private final JCheckBox directResolutionCheckBox;
    private final JCheckBox jchbActiverAvances;
    /**
     * Both spinners map to plate coordinates; jtfZ also drives the terrain reference level through
     * its change listener.
     */
    private final JSpinner jtfX;
    private final JSpinner jtfZ;
    private final GUIFactory.PJComboBox<String> jcbTypeImpression;
    private final JRadioButton twoDimensionsModeRadioButton;
    private final JRadioButton threeDimensionsModeRadioButton;
    private final JRadioButton tasdisqRadioButton;
    private final JRadioButton tasplanRadioButton;
    private final JPanel jpCadreTravail;
    private final JPanel jpParamAvances2D;
    private final JPanel jpParamAvances3D;
    private final JTextField calculationTitleTextField;
    /**
     * The 3D advanced widgets are local to the constructor, so this Runnable, built there, is the
     * only way later code (the advanced toggle and updateDataPanel) can copy the variant's 3D
     * settings back into them.
     */
    private final Runnable update3DAdvancedParameters;
    /**
     * Kind of mode switch passed to ModeSwitchAdvisorDialog; it only selects the warning text
     * shown.
     */
    private enum ModeSwitchType {
        THREE_DIMENSIONS_TO_TWO_DIMENSIONS,
        TWO_DIMENSIONS_TO_THREE_DIMENSIONS,
        TWO_DIMENSIONS_TO_TWO_DIMENSIONS,
    }

    /**
     * Result of ModeSwitchAdvisorDialog. DELETE clears the plate's distributed and nodal load
     * zones before the switch, NO_DELETE switches and keeps them, and CANCEL restores the previous
     * radio button and leaves the mode unchanged.
     */
    private enum ModeSwitchAction {
        DELETE,
        NO_DELETE,
        CANCEL,
    }

    /**
     * Reads the plate mode once at the start, so everything derived from plateMode below reflects
     * the mode as it was on entry; later mode changes go through the radio-button listeners
     * instead.
     */
    public TasplaqParametersDataPanel(TasplaqVariant tasplaqVariant) {
        super(Resource.getLabel("panel_data_parametres"), tasplaqVariant);
        Plate.PlateMode plateMode = variant.getPlate().getPlateMode();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        // Un peu ad-hoc comme constantes pour l'attribut gravity.raux
        int gravityWest = GridBagConstraints.WEST;
        int gravityEast = GridBagConstraints.EAST;
        int gravityCenter = GridBagConstraints.CENTER;
        int txtFieldWidth = 100;

        JPanel jPanel = new JPanel();
        jPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("mode_definition")));

        JLabel labelTitreCalcul = new JLabel(Resource.getLabel("titre_calcul"));

        // The field starts with the variant's title and the listener is added afterwards, so
        // construction fires no document event. Each of the three callbacks copies the whole
        // current text, so an insert, a removal or an attribute change all leave the variant
        // holding exactly what is displayed.
        calculationTitleTextField = new JTextField(variant.calculationTitleProperty().get(), 30);
        calculationTitleTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                variant.calculationTitleProperty().set(calculationTitleTextField.getText());
                notifyInputPanel();
            }

            public void removeUpdate(DocumentEvent e) {
                variant.calculationTitleProperty().set(calculationTitleTextField.getText());
                notifyInputPanel();
            }

            public void changedUpdate(DocumentEvent e) {
                variant.calculationTitleProperty().set(calculationTitleTextField.getText());
                notifyInputPanel();
            }
        });
        JPanel jpLeft = new JPanel(new GridLayout(3, 1));
        jPanel.add(jpLeft);
        ListenableButtonGroup dimensGrp = new ListenableButtonGroup();
        threeDimensionsModeRadioButton = new JRadioButton(Resource.getLabel("trois_dimensions"));
        dimensGrp.add(threeDimensionsModeRadioButton);
        jpLeft.add(labelTitreCalcul);
        jpLeft.add(threeDimensionsModeRadioButton);
        twoDimensionsModeRadioButton = new JRadioButton(Resource.getLabel("deux_dimensions"));
        dimensGrp.add(twoDimensionsModeRadioButton);
        jpLeft.add(twoDimensionsModeRadioButton);
        // Au set on ne passera pas dans le action performed
        twoDimensionsModeRadioButton.setSelected(plateMode.isUsableInTasplaq2D());
        threeDimensionsModeRadioButton.setSelected(plateMode.isUsableInTasplaq3D());

        JPanel jpRight = new JPanel(new GridLayout(3, 1));
        jPanel.add(jpRight);
        jpRight.add(calculationTitleTextField);

        ButtonGroup modalitesGrp = new ButtonGroup();
        tasdisqRadioButton = new JRadioButton(Resource.getLabel("axisymetrie"));
        modalitesGrp.add(tasdisqRadioButton);
        jpRight.add(tasdisqRadioButton);
        tasplanRadioButton = new JRadioButton(Resource.getLabel("deformations_planes"));
        modalitesGrp.add(tasplanRadioButton);
        jpRight.add(tasplanRadioButton);

        // When the panel opens in 3D neither 2D mode applies, so tasdisq is preselected; a later
        // click on the 2D button then reads that selection and switches to TASDISQ.
        if (plateMode.isUsableInTasplaq2D()) {
            // Pas d'evenements au set, mais il faut mettre à jour l'autre
            tasdisqRadioButton.setSelected(plateMode.isUsableInTasdisq());
            tasplanRadioButton.setSelected(plateMode.isUsableInTasplan());
        } else {
            tasdisqRadioButton.setSelected(true);
        }

        // The two 2D sub-mode buttons are usable only in a 2D mode; the dimension listeners below
        // enable or disable them when the user switches.
        tasdisqRadioButton.setEnabled(plateMode.isUsableInTasplaq2D());
        tasplanRadioButton.setEnabled(plateMode.isUsableInTasplaq2D());

        jpCadreTravail=new JPanel(new GridBagLayout());
        jpCadreTravail.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("cadre_travail")));

        // Abscisse origine de la plaque
        JLabel jlSymboleAbscisse=new JLabel(Resource.getLabel("symbole_abscisse_tasplaq"), SwingConstants.CENTER);
        JLabel jlAbscisseOrigine=new JLabel(Resource.getLabel("origine_plaque"));
        jtfX = GUIFactory.createSpinnerNum(variant.getPlate().getCoordinates().getX(), -1000, 1000, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        // The origin abscissa is editable only outside TASDISQ; in that mode the front-view bounds
        // start at 0 rather than at the plate's X. The mode-button listeners toggle this same
        // flag.
        jtfX.setEnabled(!plateMode.isUsableInTasdisq());

        // Cote de la plaque
        JLabel jlSymboleCote=new JLabel(Resource.getLabel("symbole_cote"), SwingConstants.CENTER);
        JLabel jlCotePlaque=new JLabel(Resource.getLabel("cote_plaque"));
        jtfZ = GUIFactory.createSpinnerNum(variant.getPlate().getCoordinates().getZ(), -1000000, 9000.0, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);

        jpCadreTravail.add(jlSymboleAbscisse, GUIFactory.buildConstraints(gridBagConstraints, 2,0, 1, 1, gravityCenter));
        jpCadreTravail.add(jlAbscisseOrigine, GUIFactory.buildConstraints(gridBagConstraints, 0,1, 2, 1, gravityWest));
        jpCadreTravail.add(jtfX, GUIFactory.buildConstraints(gridBagConstraints, 2,1, 1, 1, gravityWest));

        jpCadreTravail.add(jlSymboleCote, GUIFactory.buildConstraints(gridBagConstraints, 2,2, 1, 1, gravityCenter));
        jpCadreTravail.add(jlCotePlaque, GUIFactory.buildConstraints(gridBagConstraints, 0,3, 2, 1, gravityWest));
        jpCadreTravail.add(jtfZ, GUIFactory.buildConstraints(gridBagConstraints, 2,3, 1, 1, gravityWest));

        JPanel jpActiverAvances = new JPanel(new BorderLayout());
        jchbActiverAvances = GUIFactory.createCheckBox("activer_parametres_avances",
                null,
                variant.isAvancesActive(),
                "activer_parametres_avances");
        jpActiverAvances.add(jchbActiverAvances, BorderLayout.WEST);


        JLabel jlDecolPlasti = new JLabel(Resource.getLabel("activer_decol_plasti"));
        jlDecolPlasti.setToolTipText(Resource.getLabel("tip_activer_decol_plasti"));
        _jchbActiverDecolPlasti = new JCheckBox();
        _jchbActiverDecolPlasti.setToolTipText(Resource.getLabel("tip_activer_decol_plasti"));

        // Each advanced flag is shown checked only when advanced parameters are also active, so an
        // inactive block always opens with these boxes cleared, whatever the variant stored.
        _jchbActiverDecolPlasti.setSelected(variant.getPlate().isDecollementPlastificationManuel() && variant.isAvancesActive());
        _jchbActiverDecolPlasti.setPreferredSize(new Dimension(75, 15));

        jpParamAvances2D = new JPanel(new GridBagLayout());
        // This first visibility is overwritten at the end of the block once the 2D/3D test can be
        // applied. The 2D panel shows only with advanced parameters on and a mode that is not 3D,
        // and the 3D panel uses the opposite mode test, so at most one of them is visible.
        jpParamAvances2D.setVisible(jchbActiverAvances.isSelected());
        jpParamAvances2D.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_avances")));
        JLabel jlMatriceRaideurs = new JLabel(Resource.getLabel("reprise_matrice_raideur"), SwingConstants.LEFT);

        jchbReprendreMatrices = new JCheckBox();
        jchbReprendreMatrices.setSelected(variant.needsReprendreMatrice() && variant.isAvancesActive());
        jchbReprendreMatrices.setPreferredSize(new Dimension(75, 15));

        JLabel jlSauvegarde = new JLabel(Resource.getLabel("sauvegarde_matrices"), SwingConstants.LEFT);
        jchbSauvegarde = new JCheckBox();
        jchbSauvegarde.setSelected(variant.needsSauvegardeMatrice() && variant.isAvancesActive());
        jchbSauvegarde.setPreferredSize(new Dimension(75, 15));

        jlMatriceRaideurs.setEnabled(false);
        jchbReprendreMatrices.setEnabled(false);
        jlSauvegarde.setEnabled(false);
        jchbSauvegarde.setEnabled(false);


        JLabel jlTypeImpression = new JLabel(Resource.getLabel("type_impression"), SwingConstants.LEFT);
        jcbTypeImpression = GUIFactory.createComboBox(new String[]{Resource.getLabel("impression_reduite"), Resource.getLabel("impression_detaillee")});
        // Index 0 is the reduced print and index 1 the detailed one; the variant stores the index
        // itself, and both reset paths set it to 1.
        jcbTypeImpression.setSelectedIndex(variant.getTypeImpression());


        directResolutionLabel=new JLabel(Resource.getLabel("resolution_directe"), SwingConstants.LEFT);
        directResolutionLabel.setToolTipText(Resource.getLabel("resolution_directe_tooltip"));
        directResolutionLabel.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        directResolutionCheckBox=new JCheckBox();
        // Direct resolution shows checked when the variant has it or when advanced parameters are
        // off, which matches the reset value true applied by the advanced toggle and by the
        // inactive-defaults block.
        directResolutionCheckBox.setSelected(variant.isDirectResolution() || !variant.isAvancesActive());
        directResolutionCheckBox.setToolTipText(Resource.getLabel("resolution_directe_tooltip"));
        directResolutionCheckBox.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        directResolutionCheckBox.setPreferredSize(new Dimension(75, 15));
        // En 2D on n'a jamais la case à decocher
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D() && !directResolutionCheckBox.isSelected()) {
            variant.setDirectResolution(true);
            directResolutionCheckBox.setSelected(true);
        }

        // A separate constraints object with 1-pixel vertical insets is used for the initial
        // layout; the resize listener below rebuilds the same grid with insets that grow with the
        // panel height.
        GridBagConstraints secondGridBagConstraints = new GridBagConstraints();
        secondGridBagConstraints.insets=new Insets(1, 12, 1, 12);

        jpParamAvances2D.add(jlMatriceRaideurs, GUIFactory.buildConstraints(secondGridBagConstraints, 0, 0, 1, 1, gravityWest));
        jpParamAvances2D.add(jchbReprendreMatrices, GUIFactory.buildConstraints(secondGridBagConstraints, 1, 0, 1, 1, gravityEast));
        jpParamAvances2D.add(jlSauvegarde, GUIFactory.buildConstraints(secondGridBagConstraints, 0, 1, 1, 1, gravityWest));
        jpParamAvances2D.add(jchbSauvegarde, GUIFactory.buildConstraints(secondGridBagConstraints, 1, 1, 1, 1, gravityEast));
        jpParamAvances2D.add(jlTypeImpression, GUIFactory.buildConstraints(secondGridBagConstraints, 0, 2, 1, 1, gravityWest));
        jpParamAvances2D.add(jcbTypeImpression, GUIFactory.buildConstraints(secondGridBagConstraints, 1, 2, 1, 1, gravityEast));
        jpParamAvances2D.add(jlDecolPlasti, GUIFactory.buildConstraints(secondGridBagConstraints, 0, 3, 1, 1, gravityWest));
        jpParamAvances2D.add(_jchbActiverDecolPlasti, GUIFactory.buildConstraints(secondGridBagConstraints, 1, 3, 1, 1, gravityEast));
        jpParamAvances2D.add(directResolutionLabel, GUIFactory.buildConstraints(secondGridBagConstraints, 0, 4, 1, 1, gravityWest));
        jpParamAvances2D.add(directResolutionCheckBox, GUIFactory.buildConstraints(secondGridBagConstraints, 1, 4, 1, 1, gravityEast));
        jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());

        // On each resize the panel is emptied and the ten components are re-added in the same
        // cells with new insets, then revalidated so the layout is recomputed.
        jpParamAvances2D.addComponentListener(new ComponentAdapter() {
            public synchronized void componentResized(ComponentEvent e) {
                int gravityWest = GridBagConstraints.WEST;
                int gravityEast = GridBagConstraints.EAST;
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                // The vertical inset spreads extra height over the rows. Example: a height of 200
                // gives (200 - 120) / 20 = 4 pixels above and below each row; a height of 100
                // gives -1, which Math.max raises to 1.
                int inset = Math.max(1, (int) ((jpParamAvances2D.getHeight() - 120) / 20.));
                gridBagConstraints.insets = new Insets(inset, 12, inset, 12);
                jpParamAvances2D.removeAll();
                jpParamAvances2D.add(jlMatriceRaideurs, GUIFactory.buildConstraints(gridBagConstraints, 0, 0, 1, 1, gravityWest));
                jpParamAvances2D.add(jchbReprendreMatrices, GUIFactory.buildConstraints(gridBagConstraints, 1, 0, 1, 1, gravityEast));
                jpParamAvances2D.add(jlSauvegarde, GUIFactory.buildConstraints(gridBagConstraints, 0, 1, 1, 1, gravityWest));
                jpParamAvances2D.add(jchbSauvegarde, GUIFactory.buildConstraints(gridBagConstraints, 1, 1, 1, 1, gravityEast));
                jpParamAvances2D.add(jlTypeImpression, GUIFactory.buildConstraints(gridBagConstraints, 0, 2, 1, 1, gravityWest));
                jpParamAvances2D.add(jcbTypeImpression, GUIFactory.buildConstraints(gridBagConstraints, 1, 2, 1, 1, gravityEast));
                jpParamAvances2D.add(jlDecolPlasti, GUIFactory.buildConstraints(gridBagConstraints, 0, 3, 1, 1, gravityWest));
                jpParamAvances2D.add(_jchbActiverDecolPlasti, GUIFactory.buildConstraints(gridBagConstraints, 1, 3, 1, 1, gravityEast));
                jpParamAvances2D.add(directResolutionLabel, GUIFactory.buildConstraints(gridBagConstraints, 0, 4, 1, 1, gravityWest));
                jpParamAvances2D.add(directResolutionCheckBox, GUIFactory.buildConstraints(gridBagConstraints, 1, 4, 1, 1, gravityEast));
                jpParamAvances2D.revalidate();
            }
        });

        jpParamAvances3D = new VerticalStackPanel();
        jpParamAvances3D.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_avances")));
        // Shown only when advanced parameters are on and the plate mode is 3D, the mirror of the
        // 2D panel's test.
        jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());

        JLabel jNonLinearEffectLabel= new JLabel(Resource.getLabel("resolution_approchee"));
        jNonLinearEffectLabel.setPreferredSize(new Dimension(300, 15));
        JCheckBox jNonLinearEffectCheckBox=new JCheckBox();
        jNonLinearEffectCheckBox.setSelected(variant.isApprochedResolution());
        jNonLinearEffectCheckBox.setPreferredSize(new Dimension(100, 15));
        // Each 3D checkbox writes its own flag on user action only. setSelected does not call an
        // ActionListener, so update3DAdvancedParameters can refresh these boxes without writing
        // the values back.
        jNonLinearEffectCheckBox.addActionListener(e -> {
            variant.setApprochedResolution(jNonLinearEffectCheckBox.isSelected());
            notifyInputPanel();
        });
        jpParamAvances3D.add(GUIFactory.createPanel(new Component[]{jNonLinearEffectLabel, jNonLinearEffectCheckBox}));

        JLabel jMatriceRaideurAutomatiqueLabel=new JLabel(Resource.getLabel("calcul_auto_matrice_raideur"));
        jMatriceRaideurAutomatiqueLabel.setPreferredSize(new Dimension(300, 15));
        JCheckBox jMatriceRaideurAutomatiqueCheckBox=new JCheckBox();
        jMatriceRaideurAutomatiqueCheckBox.setSelected(variant.isMatriceRaideurAuto());
        jMatriceRaideurAutomatiqueCheckBox.setPreferredSize(new Dimension(100, 15));
        jMatriceRaideurAutomatiqueCheckBox.addActionListener(e -> {
            variant.setMatriceRaideurAuto(jMatriceRaideurAutomatiqueCheckBox.isSelected());
            notifyInputPanel();
        });
        jpParamAvances3D.add(GUIFactory.createPanel(new Component[]{jMatriceRaideurAutomatiqueLabel, jMatriceRaideurAutomatiqueCheckBox}));

        JLabel jSaveRigidityLabel=new JLabel(Resource.getLabel("sauvegarde_matrice_raideur"));
        jSaveRigidityLabel.setPreferredSize(new Dimension(300, 15));
        JCheckBox jSaveRigidityCheckBox=new JCheckBox();
        jSaveRigidityCheckBox.setSelected(variant.isSaveRigidityMatrix());
        jSaveRigidityCheckBox.setPreferredSize(new Dimension(100, 15));
        jSaveRigidityCheckBox.addActionListener(e -> {
            variant.setSaveRigidityMatrix(jSaveRigidityCheckBox.isSelected());
            notifyInputPanel();
        });
        jpParamAvances3D.add(GUIFactory.createPanel(new Component[]{jSaveRigidityLabel, jSaveRigidityCheckBox}));

        JLabel jDegradationLabel=new JLabel(Resource.getLabel("lois_de_degradation"));
        jDegradationLabel.setPreferredSize(new Dimension(300, 15));
        JCheckBox jDegradationCheckBox=new JCheckBox();
        jDegradationCheckBox.setSelected(variant.isDegradationLaw());
        jDegradationCheckBox.setPreferredSize(new Dimension(100, 15));
        jDegradationCheckBox.addActionListener(e -> {
            variant.setDegradationLaw(jDegradationCheckBox.isSelected());
            notifyInputPanel();
        });
        // The degradation-law row is added only when a file or directory named interne exists
        // relative to the working directory. Otherwise the row is left out and the variant flag is
        // forced to false, so a stored true cannot stay active without its checkbox.
        if (new File("interne").exists()) {
            jpParamAvances3D.add(GUIFactory.createPanel(new Component[]{jDegradationLabel, jDegradationCheckBox}));
        } else {
            variant.setDegradationLaw(false);
        }

        JLabel jULSCalculationLabel=new JLabel(Resource.getLabel("calculs_elu"));
        jULSCalculationLabel.setPreferredSize(new Dimension(300, 15));
        JCheckBox jULSCalculationCheckBox=new JCheckBox();
        jULSCalculationCheckBox.setSelected(variant.isUlsCalculation());
        jULSCalculationCheckBox.setPreferredSize(new Dimension(100, 15));
        jULSCalculationCheckBox.addActionListener(e -> {
            variant.setUlsCalculation(jULSCalculationCheckBox.isSelected());
            notifyInputPanel();
        });
        // Same interne test as above, applied to the ultimate limit state row.
        if (new File("interne").exists()) {
            jpParamAvances3D.add(GUIFactory.createPanel(new Component[]{jULSCalculationLabel, jULSCalculationCheckBox}));
        } else {
            variant.setUlsCalculation(false);
        }

        JLabel jRelativeToleranceLabel=new JLabel(Resource.getLabel("tolerance_relative"));
        jRelativeToleranceLabel.setPreferredSize(new Dimension(300, 15));
        // The tolerance spinner shows values in scientific notation; the advanced reset sets it
        // back to 0.0001.
        GUIFactory.PJSpinner jRelativeToleranceSpinner = GUIFactory.createSpinnerNum(variant.getRelativeTolerance(), -1000, 1000, 0.5, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        jRelativeToleranceSpinner.setPreferredSize(new Dimension(100, 15));
        // Unlike the checkboxes, a ChangeListener also fires on a programmatic setValue with a
        // different value. update3DAdvancedParameters writing this spinner therefore triggers the
        // listener, which stores the same value and notifies again.
        jRelativeToleranceSpinner.addChangeListener(e -> {
            variant.setRelativeTolerance((Double) jRelativeToleranceSpinner.getValue());
            notifyInputPanel();
        });
        jpParamAvances3D.add(GUIFactory.createPanel(new Component[]{jRelativeToleranceLabel, jRelativeToleranceSpinner}));

        // Copies the six 3D settings from the variant into their widgets. The advanced toggle
        // writes its reset values straight into the variant and then runs this, which is how those
        // values reach the screen.
        update3DAdvancedParameters = () -> {
            jMatriceRaideurAutomatiqueCheckBox.setSelected(variant.isMatriceRaideurAuto());
            jRelativeToleranceSpinner.setValue(variant.getRelativeTolerance());
            jNonLinearEffectCheckBox.setSelected(variant.isApprochedResolution());
            jDegradationCheckBox.setSelected(variant.isDegradationLaw());
            jSaveRigidityCheckBox.setSelected(variant.isSaveRigidityMatrix());
            jULSCalculationCheckBox.setSelected(variant.isUlsCalculation());
        };

        // Stacks the definition panel, the working frame and the advanced block from top to
        // bottom. The advanced block holds the toggle and both parameter panels, and their
        // visibility decides which one appears.
        JPanel jpAvances = new VerticalStackPanel();
        jpAvances.add(jpActiverAvances);
        jpAvances.add(jpParamAvances2D);
        jpAvances.add(jpParamAvances3D);

        JPanel mainPanel=new VerticalStackPanel();
        mainPanel.add(jPanel);
        mainPanel.add(jpCadreTravail);
        mainPanel.add(jpAvances);

        addCentralPanel(mainPanel);

        jchbActiverAvances.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent e) {
                // The reset runs only on a true-to-false transition. It compares the box with the
                // variant's previous state, which is why setAvancesActives is called only after
                // this test. The 3D values are written to the variant directly; the 2D values go
                // through their widgets, and those whose listeners do not fire on a programmatic
                // change are also written to the variant directly.
                if (!jchbActiverAvances.isSelected() && variant.isAvancesActive()) {
                    jchbReprendreMatrices.setSelected(false);
                    variant.setReprendreMatrice(false);
                    jchbSauvegarde.setSelected(false);
                    variant.setSauvegardeMatrice(false);
                    variant.setMatriceRaideurAuto(true);
                    variant.setApprochedResolution(false);
                    variant.setSaveRigidityMatrix(false);
                    variant.setDegradationLaw(false);
                    variant.setUlsCalculation(false);
                    variant.setRelativeTolerance(0.0001);
                    // Setting the combo index fires its item listener when the index changes,
                    // which stores 1 into the variant. The decollement checkbox also goes through
                    // its item listener, which updates the plate flag and removes the matching
                    // data panel.
                    jcbTypeImpression.setSelectedIndex(1);
                    _jchbActiverDecolPlasti.setSelected(false);
                    directResolutionCheckBox.setSelected(true);
                    variant.setDirectResolution(true);
                }
                // Runs on every toggle, in both directions, so the 3D widgets always show the
                // variant after a reset or after the advanced block is reopened.
                update3DAdvancedParameters.run();
                jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());
                jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());
                variant.setAvancesActives(jchbActiverAvances.isSelected());
                notifyInputPanel();
                // The graphical panel is refreshed because getFoxtaObjectVisibilities reads
                // isAvancesActive to decide whether the plasticized and unstuck node zones are
                // listed.
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
            }
        });

        // Switching to 2D picks TASDISQ or TASPLAN from whichever sub-mode button is currently
        // selected, with no confirmation dialog. Direct resolution is forced on because 2D offers
        // no choice.
        twoDimensionsModeRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tasdisqRadioButton.setEnabled(true);
                tasplanRadioButton.setEnabled(true);

                if (tasdisqRadioButton.isSelected()) {
                    variant.getPlate().setPlateMode(Plate.PlateMode.TASDISQ);
                    jtfX.setEnabled(false);
                } else {
                    variant.getPlate().setPlateMode(Plate.PlateMode.TASPLAN);
                    jtfX.setEnabled(true);
                }

                // Direct resolution is set in both the box and the variant, because setSelected
                // does not fire the box's ActionListener and the variant would otherwise keep its
                // old value.
                directResolutionLabel.setEnabled(false);
                directResolutionCheckBox.setSelected(true);
                variant.setDirectResolution(true);
                directResolutionCheckBox.setEnabled(false);
                // prepare receives the input panel's current variant panel after the new mode is
                // set. The visibility updates and both refreshes follow it, so they all see the
                // new mode.
                variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());
                jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().updateAll();
            }
        });
        // Switching to 3D always sets TASPLAQ_WITHOUT_SYMMETRY and re-enables the direct
        // resolution choice while keeping its current value.
        threeDimensionsModeRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                variant.getPlate().setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
                tasdisqRadioButton.setEnabled(false);
                tasplanRadioButton.setEnabled(false);

                directResolutionLabel.setEnabled(true);
                directResolutionCheckBox.setEnabled(true);
                variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());
                jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().updateAll();
            }
        });

        // Moving from TASPLAN to TASDISQ asks the user first when the plate has distributed or
        // nodal loads. On CANCEL both buttons go back to TASPLAN and the method returns before the
        // mode changes. DELETE clears both load lists and NO_DELETE keeps them. When the previous
        // mode is not usable in TASPLAN, no dialog is shown.
        tasdisqRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
                    // Both tests OR in the same bit, so the value only tells whether either count
                    // is positive. Example: zero distributed and two nodal loads give 0 | 1 = 1,
                    // which is not 0, so the dialog opens.
                    int deletingLevel = 0;
                    if (variant.getPlate().getNbChargesReparties() > 0) {
                        deletingLevel = deletingLevel | 1;
                    }
                    if (variant.getPlate().getNbChargesNoeuds() > 0) {
                        deletingLevel = deletingLevel | 1;
                    }
                    if (deletingLevel != 0) {
                        // The dialog is created and shown here, and getModeSwitchAction is read
                        // right after. It returns CANCEL if the window was closed or Annuler was
                        // pressed.
                        ModeSwitchAction modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.TWO_DIMENSIONS_TO_TWO_DIMENSIONS).getModeSwitchAction();
                        if (modeSwitchAction == ModeSwitchAction.CANCEL) {
                            tasplanRadioButton.setSelected(true);
                            tasdisqRadioButton.setSelected(false);
                            return;
                        } else if (modeSwitchAction == ModeSwitchAction.DELETE) {
                            variant.getPlate().getZonesChargementsRepartis().clear();
                            variant.getPlate().getZonesChargementsNoeuds().clear();
                        }
                    }
                }
                variant.getPlate().setPlateMode(Plate.PlateMode.TASDISQ);
                jtfX.setEnabled(false);
                variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().updateAll();
            }
        });

        // Mirror of the TASDISQ listener for moving from TASDISQ to TASPLAN with loads present:
        // the same dialog decides, and CANCEL restores the TASDISQ button. After the switch the
        // origin abscissa becomes editable again.
        tasplanRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                    int deletingLevel = 0;
                    if (variant.getPlate().getNbChargesReparties() > 0) {
                        deletingLevel = deletingLevel | 1;
                    }
                    if (variant.getPlate().getNbChargesNoeuds() > 0) {
                        deletingLevel = deletingLevel | 1;
                    }
                    if (deletingLevel != 0) {
                        ModeSwitchAction modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.TWO_DIMENSIONS_TO_TWO_DIMENSIONS).getModeSwitchAction();
                        if (modeSwitchAction == ModeSwitchAction.CANCEL) {
                            tasdisqRadioButton.setSelected(true);
                            tasplanRadioButton.setSelected(false);
                            return;
                        } else if (modeSwitchAction == ModeSwitchAction.DELETE) {
                            variant.getPlate().getZonesChargementsRepartis().clear();
                            variant.getPlate().getZonesChargementsNoeuds().clear();
                        }
                    }
                }
                variant.getPlate().setPlateMode(Plate.PlateMode.TASPLAN);
                jtfX.setEnabled(true);
                variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().updateAll();
            }
        });

        // Writes the edited abscissa straight into the plate coordinates; in TASPLAN this X shifts
        // the front and top view bounds and the local transform.
        jtfX.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.getPlate().getCoordinates().setX((double) jtfX.getValue());
                notifyInputPanel();
            }
        });

        // The plate level and the terrain reference level are written together, so both stay equal
        // after any edit here. The front-view bounds in getCoordinateSystemInfo are computed from
        // the terrain reference level.
        jtfZ.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.getPlate().getCoordinates().setZ((double) jtfZ.getValue());
                variant.getTerrain().setReferenceCotation((double) jtfZ.getValue());
                notifyInputPanel();
            }
        });
        jchbReprendreMatrices.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                variant.setReprendreMatrice(jchbReprendreMatrices.isSelected());
                notifyInputPanel();
            }
        });
        directResolutionCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                variant.setDirectResolution(directResolutionCheckBox.isSelected());
                notifyInputPanel();
            }
        });
        jchbSauvegarde.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                variant.setSauvegardeMatrice(jchbSauvegarde.isSelected());
                notifyInputPanel();
            }
        });
        // A JComboBox reports one item event for the deselected item and one for the selected
        // item. Both write the current index, so the variant ends with the same value.
        jcbTypeImpression.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.setTypeImpression(jcbTypeImpression.getSelectedIndex());
                notifyInputPanel();
            }
        });
        // With advanced parameters off, the variant's 2D advanced values are forced to their
        // defaults. This runs before the decollement item listener is added just below, so the
        // setSelected(false) here does not try to remove a data panel. updateDataPanel then copies
        // the defaults into the widgets.
        if (!variant.isAvancesActive()) {
            variant.setReprendreMatrice(false);
            variant.setSauvegardeMatrice(false);
            variant.setTypeImpression(1);
            variant.getPlate().setDecolPlastiManuel(false);
            variant.setDirectResolution(true);
            _jchbActiverDecolPlasti.setSelected(false);
            notifyInputPanel();
            updateDataPanel();
        }
        // Keeps the plate's manual decollement and plasticization flag equal to the box and adds
        // or removes the matching data panel. Example: with 5 data panels, unchecking removes
        // index 3; checking later, with 4 panels, passes 4 - 1 = 3 as the position to restore at.
        _jchbActiverDecolPlasti.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean activerDecolPlasti = _jchbActiverDecolPlasti.isSelected();
                variant.getPlate().setDecolPlastiManuel(activerDecolPlasti);
                // Ajoute/Supprime  le panel de donnees avant le dernier panel de donnees
                InputPanel.VariantPanel variantPanel = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel();
                try {
                    if (!activerDecolPlasti) {
                        variantPanel.deleteDataPanelAt(variantPanel.getDataPanelCount() - 2, "décollé et plastifié");
                    } else {
                        variantPanel.restoreDataPanelAt("décollé et plastifié", variantPanel.getDataPanelCount() - 1);
                    }
                } catch (Exception E) {
                    // nothing to do
                }
                // The graphical panel is refreshed because the decollement flag changes which
                // zones getFoxtaObjectVisibilities lists in 2D.
                notifyInputPanel();
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
            }
        });
    }

    /**
     * The tab counts as filled unless the manual decollement and plasticization flag is on while
     * the terrain is empty. Example: an empty terrain with the flag off gives true, and with the
     * flag on gives false; getErrorTooltip returns this tab's tip label.
     */
    @Override
    public boolean isCorrectlyFilled() {
        return !variant.getTerrain().isEmpty() || !variant.getPlate().isDecollementPlastificationManuel();
    }

    @Override
    public void clearSelections() {

    }

    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_parametres");
    }

    /**
     * Pushes the variant into every widget. setSelected on the checkboxes and radio buttons does
     * not fire their ActionListeners, so the mode switch, reset and dialog logic is not re-run.
     * The combo box and spinner listeners can still fire and write the same values back; jtfZ's
     * listener also sets the terrain reference level to the plate level.
     */
    @Override
    public void updateDataPanel() {
        jchbActiverAvances.setSelected(variant.isAvancesActive());


        // Only the two named 2D modes get 2D selections; any other mode takes the last branch as
        // 3D.
        if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASDISQ) {
            threeDimensionsModeRadioButton.setSelected(false);
            twoDimensionsModeRadioButton.setSelected(true);

            tasplanRadioButton.setSelected(false);
            tasdisqRadioButton.setSelected(true);
            jpParamAvances2D.setVisible(variant.isAvancesActive());
            jpParamAvances3D.setVisible(false);

        } else if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAN) {
            threeDimensionsModeRadioButton.setSelected(false);
            twoDimensionsModeRadioButton.setSelected(true);

            tasdisqRadioButton.setSelected(false);
            tasplanRadioButton.setSelected(true);
            jpParamAvances2D.setVisible(variant.isAvancesActive());
            jpParamAvances3D.setVisible(false);

        } else {
            // As in the constructor, tasdisq is selected in 3D, so a later click on the 2D button
            // lands on TASDISQ.
            tasdisqRadioButton.setSelected(true);
            twoDimensionsModeRadioButton.setSelected(false);
            threeDimensionsModeRadioButton.setSelected(true);
            jpParamAvances2D.setVisible(false);
            jpParamAvances3D.setVisible(variant.isAvancesActive());
        }

        jtfX.setValue(variant.getPlate().getCoordinates().getX());
        jtfZ.setValue(variant.getPlate().getCoordinates().getZ());

        jcbTypeImpression.setSelectedIndex(variant.getTypeImpression());
        jchbReprendreMatrices.setSelected(variant.needsReprendreMatrice());
        directResolutionLabel.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        directResolutionCheckBox.setSelected(variant.isDirectResolution());
        directResolutionCheckBox.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        // The working frame with the origin and level spinners is shown only in 2D modes.
        jpCadreTravail.setVisible(variant.getPlate().getPlateMode().isUsableInTasplaq2D());
        jchbSauvegarde.setSelected(variant.needsSauvegardeMatrice());
        jcbTypeImpression.setSelectedIndex(variant.getTypeImpression());
        update3DAdvancedParameters.run();
    }

    /**
     * Passes the variant, this panel, and the graphical panel's visibilities and view type as they
     * are at the time of the call.
     */
    @Override
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(variant, this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * 2D modes open on the front view, whose bounds use the plate thickness and level; other modes
     * open on the top view.
     */
    @Override
    public ViewType getDefaultViewType() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return ViewType.GLOBAL_FRONT_REAL_VIEW;
        } else {
            return ViewType.GLOBAL_TOP_REAL_VIEW;
        }
    }

    /**
     * Returns the drawing bounds and axis setup for a view. In 3D modes the bounds come from the
     * variant's entities. In 2D the front view plots X against a scaled Z, and the top view plots
     * X against Y; each is enlarged to include visible loads.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            // Starting from extreme sentinels, each point of a Punctual geometry and each node of
            // a Discretizable geometry's discretization widens the box; geometries of other kinds
            // are skipped.
            double minX = 1e100;
            double maxX = -1e100;
            double minY = 1e100;
            double maxY = -1e100;
            for (Entity entity : variant.entitiesProperty()) {
                for (Geometry geometry : entity.getGeometries()) {
                    if (geometry instanceof Punctual) {
                        Punctual pt = (Punctual) geometry;
                        double x = pt.getX();
                        double y = pt.getY();
                        if (x < minX) {
                            minX = x;
                        }
                        if (x > maxX) {
                            maxX = x;
                        }
                        if (y < minY) {
                            minY = y;
                        }
                        if (y > maxY) {
                            maxY = y;
                        }
                    } else if (geometry instanceof Discretizable) {
                        Discretizable pg = (Discretizable) geometry;
                        Discretized pgDiscr = pg.discretize(variant.getDiscretizationInfoFor(pg));
                        for (int i = 0; i < pgDiscr.getNodeCount(); i++) {
                            double x = pgDiscr.getX(i);
                            double y = pgDiscr.getY(i);
                            if (x < minX) {
                                minX = x;
                            }
                            if (x > maxX) {
                                maxX = x;
                            }
                            if (y < minY) {
                                minY = y;
                            }
                            if (y > maxY) {
                                maxY = y;
                            }
                        }
                    }
                }
            }
            // minX keeps its sentinel only when no point was found, for example when there are no
            // entities; a unit box from 0 to 1 on both axes is returned instead.
            if (minX == 1e100) {
                return CoordinateSystemInfoBuilder.instance().
                        setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                        setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
                        setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
                        setHorizontalLabel("X").setVerticalLabel("Y").
                        setGraphicalBounds(new DefaultGraphicalBounds(0, 1, 0, 1)).
                        build();
            }
            return CoordinateSystemInfoBuilder.instance().
                    setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                    setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
                    setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
                    setHorizontalLabel("X").setVerticalLabel("Y").
                    setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minY, maxY)).
                    build();
        }
        // Front view in 2D: the horizontal extent is the mesh's total X length and the vertical
        // one is the thickest compiled material zone, with Z values divided by xyRatio.
        if (viewType.isFrontView()) {
            Automatic2DMesh automatic2DMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
            double totalLength = automatic2DMesh.getTotalXLength();
            // An empty mesh gives a length of 0; replacing it with 13.33 keeps the later division
            // and the horizontal extent non-zero.
            if (totalLength == 0) {
                totalLength = 13.33;
            }
            double totalThickness = 0;
            // Takes the largest thickness over the compiled zones, reading 1.0 for a zone without
            // a thickness value. With no zones it stays 0 and is replaced by 1 below.
            for (ZoneValue zoneMateriau : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                if (zoneMateriau.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > totalThickness) {
                    totalThickness = zoneMateriau.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                }
            }
            if (totalThickness == 0) {
                totalThickness = 1;
            }
            // Vertical coordinates are divided by this ratio to scale the plate thickness against
            // its length. Example: a length of 20 and a thickness of 0.5 give 10 × 0.5 / 20 =
            // 0.25; with reference level 0 the vertical bounds run from 0 to 0.5 / 0.25 = 2.
            double xyRatio = (double) 10.0d * totalThickness / totalLength;
            GraphicalBounds graphicalBounds;
            // TASDISQ starts the horizontal range at 0; other 2D modes start it at the plate's X,
            // so moving the origin spinner shifts the view.
            if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                graphicalBounds = new DefaultGraphicalBounds(0.,
                        totalLength,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + totalThickness) / xyRatio);
            } else {
                graphicalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getX() + totalLength,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + totalThickness) / xyRatio);
            }
            // Each visible external load extends the union by its X span and by a band of 3.33
            // above its scaled Z level.
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad externalLoad = variant.getExternalLoad(i);
                    graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(externalLoad.getCoordinates().getX(),
                            externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
                            externalLoad.getCoordinates().getZ() / xyRatio,
                            externalLoad.getCoordinates().getZ() / xyRatio + 3.33));
                }
            }
            // Each concentrated load adds its minimum X position, shifted by the plate X when the
            // mode needs that translation. Its vertical band is padded by 3.33 × length / 5 on
            // both sides; for example, a length of 20 pads by 13.32.
            if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
                for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue loadingNoeuds = variant.getPlate().getChargesNoeuds(i);
                    try {
                        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(loadingNoeuds.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                loadingNoeuds.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * totalLength / 5.0,
                                (variant.getPlate().getCoordinates().getZ() + totalThickness) / xyRatio + 3.33 * totalLength / 5.0));
                    } catch (IndexOutOfBoundsException e) {
                        // rien à faire sans doute juste supprimée
                    }
                }
            }
            // Distributed loads do the same, but with their full span from minimum to maximum X.
            if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue loadingRepartis = variant.getPlate().getChargementsRepartis(i);
                    try {
                        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(loadingRepartis.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                loadingRepartis.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * totalLength / 5.0,
                                (variant.getPlate().getCoordinates().getZ() + totalThickness) / xyRatio + 3.33 * totalLength / 5.0));
                    } catch (IndexOutOfBoundsException e) {
                        // rien à faire sans doute juste supprimée
                    }
                }
            }
            // The ratio is handed to the builder together with the bounds whose vertical values
            // were divided by it.
            return CoordinateSystemInfoBuilder.instance().
                    setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                    setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
                    setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
                    setHorizontalLabel("X").setVerticalLabel("Z").
                    setGraphicalBounds(graphicalBounds).setXYRatio(xyRatio).
                    build();
        } else {
            // Top view in 2D. TASDISQ uses a square centred on 0 with a half-width equal to the
            // total length. Other 2D modes span from the plate X over the length, with a fixed
            // vertical range of -13.33 to 20.
            Automatic2DMesh automatic2DMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
            Plate plate = variant.getPlate();
            double totalLength = automatic2DMesh.getTotalXLength();
            if (totalLength == 0) {
                totalLength = 13.33;
            }
            GraphicalBounds graphicalBounds;
            if (plate.getPlateMode().isUsableInTasdisq()) {
                graphicalBounds = new DefaultGraphicalBounds(-totalLength,
                        totalLength,
                        -totalLength,
                        totalLength);
            } else {
                graphicalBounds = new DefaultGraphicalBounds(plate.getCoordinates().getX(),
                        plate.getCoordinates().getX() + totalLength,
                        -13.33,
                        20.0);
            }
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad externalLoad = variant.getExternalLoad(i);
                    // In TASDISQ an external load widens the square symmetrically out to its outer
                    // edge, X + length, on both axes. Otherwise it widens only the horizontal
                    // span, with the same fixed vertical range.
                    if (plate.getPlateMode().isUsableInTasdisq()) {
                        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(-externalLoad.getCoordinates().getX() - externalLoad.getXLength(),
                                externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
                                -externalLoad.getCoordinates().getX() - externalLoad.getXLength(),
                                externalLoad.getCoordinates().getX() + externalLoad.getXLength()));
                    } else {
                        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(externalLoad.getCoordinates().getX(),
                                externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
                                -13.33,
                                20.0));
                    }
                }
            }
            // A local view shifts the bounds left by the plate X, so the plate origin sits at 0.
            // Example: a plate X of 5 turns bounds 5..25 into 0..20; the vertical range is
            // unchanged.
            if (viewType.isLocal()) {
                graphicalBounds = new DefaultGraphicalBounds(AffineTransform.getTranslateInstance(-(plate.getCoordinates().getX()),
                        0).
                        createTransformedShape(new BoundsShapeBridge(graphicalBounds)).
                        getBounds2D());
            }
            return CoordinateSystemInfoBuilder.instance().
                    setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                    setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
                    setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
                    setHorizontalLabel("X").setVerticalLabel("Y").
                    setGraphicalBounds(graphicalBounds).
                    build();
        }
    }

    /**
     * TASDISQ offers the global top and front views, TASPLAN adds a local top view between them,
     * and any other mode offers only the global top view.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        List2<ViewType> viewTypes = new SmartList<>();
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.LOCAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
        }
        return viewTypes;
    }

    /**
     * Marks every listed object visible, whatever the view type. In 3D all sixteen entity objects
     * appear. In 2D the list always has the plate zone, the distributed, concentrated and
     * disabling zones, and the plate. It adds the plasticized and unstuck node zones when advanced
     * parameters and manual decollement are both on, and the external loads group when external
     * loads are enabled.
     */
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        List2<FoxtaObjectVisibility> visibilities = new SmartList<>();
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getMaterialEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedStiffnessEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getNothingEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstickingEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizationEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getLineicLoadEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getLineicStiffnessEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getImposedEdgeEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getLocalizedLoadEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getLocalizedStiffnessEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getImposedNodeEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getSoilFreeDisplacementEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getRefinementEntityFoxtaObject(), true));
            visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
        } else {
            if (variant.isExternalLoadsEnabled()) {
                if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
                } else {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
                }

            } else {
                if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
                } else {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
                }
            }
        }
        return visibilities;
    }

    /**
     * The mode checks are tried in order and the first match wins. TASPLAQ_WITHOUT_SYMMETRY
     * rotates by the plate orientation and moves to its X and Y. TASPLAN shifts by the plate X
     * only, with no rotation. Every other case uses the default specification.
     */
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new DefaultLocalTransformSpecification(variant.getPlate().getOrientation(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getCoordinates().getY());
            } else {
                return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            return new DefaultLocalTransformSpecification(0, variant.getPlate().getCoordinates().getX(), 0);
        }
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * No hover information is supplied for this panel; callers receive null.
     */
    @Override
    public MouseHoverInfo getMouseHoverInfo(Point pixelPoint, Point2D dataPoint, ViewType viewType) {
        return null;
    }

    /**
     * No configuration panel is offered for any view; null is returned.
     */
    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * Warning shown before a switch between 2D modes when loads exist. The constructor builds the
     * content and ends with setVisible(true), and callers read getModeSwitchAction right after
     * new.
     */
    private static class ModeSwitchAdvisorDialog extends LoggedDialog {
        /**
         * Starts as CANCEL, so closing the window or pressing Annuler, whose listener only
         * disposes, reports CANCEL.
         */
        private ModeSwitchAction modeSwitchAction = ModeSwitchAction.CANCEL;

        private ModeSwitchAdvisorDialog(ModeSwitchType modeSwitchType) {
            super(MainFrame.getMainFrame(), Resource.getLabel("avertissement"), true);
            // Fixed at 600 by 200, centred on the main frame and not resizable; closing the window
            // disposes it.
            setSize(600, 200);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setResizable(false);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            // ------ Content panel:
            JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
            contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
            // - Center label:
            JLabel jlMessage;
            // Chooses the message from the switch type; every value other than the two
            // cross-dimension switches shows the 2D-to-2D warning.
            if (modeSwitchType == ModeSwitchType.THREE_DIMENSIONS_TO_TWO_DIMENSIONS) {
                jlMessage = new JLabel(Resource.getLabel("avertissement_3_2_tasplaq"));
            } else if (modeSwitchType == ModeSwitchType.TWO_DIMENSIONS_TO_THREE_DIMENSIONS) {
                jlMessage = new JLabel(Resource.getLabel("avertissement_2_3_tasplaq"));
            } else {
                jlMessage = new JLabel(Resource.getLabel("avertissement_2_2_tasplaq"));
            }
            contentPanel.add(jlMessage, BorderLayout.CENTER);
            // - Buttons panel:
            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
            JButton jbSupprimer = new JButton(Resource.getLabel("supprimer_bouton"));
            jbSupprimer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each button stores its choice before dispose, so the value is set by the
                    // time the caller reads it.
                    modeSwitchAction = ModeSwitchAction.DELETE;
                    dispose();
                }
            });
            jbSupprimer.setPreferredSize(new Dimension(120, 22));
            buttonsPanel.add(jbSupprimer);
            JButton jbPasSupprimer = new JButton(Resource.getLabel("ne_pas_supprimer_bouton"));
            jbPasSupprimer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    modeSwitchAction = ModeSwitchAction.NO_DELETE;
                    dispose();
                }
            });
            jbPasSupprimer.setPreferredSize(new Dimension(120, 22));
            buttonsPanel.add(jbPasSupprimer);
            JButton jbAnnuler = new JButton(Resource.getLabel("annuler_bouton"));
            jbAnnuler.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            jbAnnuler.setPreferredSize(new Dimension(120, 22));
            buttonsPanel.add(jbAnnuler);
            setContentPane(contentPanel);
            setVisible(true);
        }

        /**
         * Returns the stored choice: DELETE, NO_DELETE, or CANCEL if neither of those buttons was
         * pressed.
         */
        private ModeSwitchAction getModeSwitchAction() {
            return modeSwitchAction;
        }
    }

}
