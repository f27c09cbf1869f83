/*
 * Builds the load data tab of a foundation calculation variant, with three blocks side by side in
 * a flow layout: a table of head loads, a form for the conditions at the foundation base, and a
 * block of distributed loads that can be switched on or off. Every control writes straight into
 * the shared variant, from spinner listeners, table models or check boxes, and then calls
 * notifyInputPanel(). The base form rebuilds its size row when the foundation shape changes and
 * opens a circular or rectangular wizard that is handed the spinners themselves. updateDataPanel()
 * brings the distributed block back in line with the variant, and isCorrectlyFilled() decides
 * whether the tab's values are usable.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.ModeTangentiel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.SemiprofDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofHeadLoadTableModel;
import evrilio.foxta.gui.wizard.SemiprofCircularBaseLawWizard;
import evrilio.foxta.gui.wizard.SemiprofRectangularBaseLawWizard;

/**
 * Panel des données dans l'onglet "données charge"
 */
public class SemiprofLoadDataPanel extends AbstractSemiprofFrontViewDataPanel {
    /**
     * Flow-layout container that holds the three blocks; it is kept as a field so that
     * updateDataPanel() can revalidate it.
     */
    private final JPanel mainPanel;
    /**
     * Kept as a field because updateDataPanel() has to resync this block with the variant after
     * the variant changes elsewhere.
     */
    private final ChargeRepartiesPanel chargesRepartiesPanel;
    /**
     * Each shape has its own data bank, created once per panel, so the values typed into the
     * circular wizard and the rectangular wizard stay apart and last for as long as this panel
     * does.
     */
    private final WizardDataBank circularBaseWizardDataBank = new DefaultWizardDataBank();
    private final WizardDataBank rectangularBaseWizardDataBank = new DefaultWizardDataBank();

    /**
     * Construit le panel des données
     *
     * @param variant variante de calcul
     */
    public SemiprofLoadDataPanel(SemiprofVariant variant) {
        // The parent receives the variant and the title label; the inherited variant field is what
        // every listener below reads and writes.
        super(Resource.getLabel("panel_data_conditions_limites"), variant);
        this.mainPanel = new JPanel(new FlowLayout());
        mainPanel.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(mainPanel);
        // The head loads, base conditions and distributed loads blocks are added in this order,
        // which is the order they take in the flow layout.
        mainPanel.add(createHeadLoadsPanel());
        mainPanel.add(createFootConditionPannel());
        this.chargesRepartiesPanel = new ChargeRepartiesPanel();
        mainPanel.add(chargesRepartiesPanel);
    }

    /**
     * Construction du panel des charges en tête
     *
     * @return Panel des charges en tête
     */
    private JPanel createHeadLoadsPanel() {
        // The table sits in the center of a border layout and the button bar in the south, so the
        // table takes all the remaining space.
        final JPanel headLoadsPanel = new JPanel(new BorderLayout());

        // Créer le tableModel et le tableau associé
        final SemiprofHeadLoadTableModel model = new SemiprofHeadLoadTableModel(variant);
        final XTable headLoadsTable = new XTable(model);
        final JScrollPane headLoadsScrollPane = new JScrollPane(headLoadsTable);
        headLoadsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        headLoadsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Integer cells are centered, Double cells are formatted per column through the model, and
        // Double cells are edited with SmartCellEditor.
        headLoadsTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        headLoadsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        headLoadsTable.setDefaultEditor(Double.class, new SmartCellEditor());

        // Bordure et label
        headLoadsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("chargement_multiple_en_tete")));

        headLoadsPanel.add(headLoadsScrollPane, "Center");

        // Panel des boutons et ajout au panel des charges en tête
        final ARMIEButtonsPanel armieButtonsPanel = new ARMIEButtonsPanel(0, false, true, true, false);
        armieButtonsPanel.setTable(headLoadsTable, Resource.getLabel("table_chargement_multiple"));
        JPanel buttonsContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsContainer.add(armieButtonsPanel);
        JPanel southPanel = new JPanel(new BorderLayout());
        headLoadsPanel.add(southPanel, "South");
        southPanel.add(buttonsContainer, "East");
        final JButton headLoadsHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        headLoadsHelpButton.setToolTipText(Resource.getLabel("chargement_multiple_en_tete"));
        // The help image is the French version only when the manager's language is exactly "FR";
        // any other language gets the English image.
        headLoadsHelpButton.addActionListener(event -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), "chargement_multiple_en_tete", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_CHARGE_TETE_FR.getIcon(0.7f).getImage() : Images.SEMIPROF_CHARGE_TETE_EN.getIcon(0.7f).getImage()));

        JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        westPanel.add(headLoadsHelpButton);
        final JButton mobilisationButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        mobilisationButton.setToolTipText(Resource.getLabel("chargement_multiple_en_tete"));
        // The image depends on the variant's tangential mode at click time: NEGLECTED shows the
        // first figure, VERTICAL the second, and any other mode the third.
        mobilisationButton.addActionListener(event -> {
            if (((SemiprofVariant) variant).getModeTangentiel() == ModeTangentiel.NEGLECTED) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "dimensions", false, Images.SEMIPROF_MOBILISATION_3D_1.getIcon(0.7f).getImage());
            } else if (((SemiprofVariant) variant).getModeTangentiel() == ModeTangentiel.VERTICAL) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "dimensions", false, Images.SEMIPROF_MOBILISATION_3D_2.getIcon(0.7f).getImage());
            } else {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "dimensions", false, Images.SEMIPROF_MOBILISATION_3D_3.getIcon(0.7f).getImage());
            }
        });
        westPanel.add(mobilisationButton);

        southPanel.add(westPanel, "West");

        // Row-changing actions go through the table's direct model, then revalidate the scroll
        // pane so its scroll bars follow the new row count, then call notifyInputPanel().
        armieButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                headLoadsTable.getDirectTableModel().addDefaultRow();
                headLoadsScrollPane.revalidate();
                notifyInputPanel();
            }
        });

        armieButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // getSelectedRow() returns -1 when nothing is selected; in that case no row is
                // removed, but the revalidate and the notification still run.
                if (headLoadsTable.getSelectedRow() > -1) {
                    headLoadsTable.getDirectTableModel().removeRow(headLoadsTable.getSelectedRow());
                }
                headLoadsScrollPane.revalidate();
                notifyInputPanel();
            }
        });

        armieButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                headLoadsTable.getDirectTableModel().removeAllRows();
                headLoadsScrollPane.revalidate();
                notifyInputPanel();
            }
        });

        armieButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The advanced editor receives this panel as well as the table and the frame.
                new AdvancedTableEditor(MainFrame.getMainFrame(), headLoadsTable, SemiprofLoadDataPanel.this);
            }
        });

        // This listener also catches plain cell edits, which do not go through the button
        // handlers, so every change to the head loads reaches notifyInputPanel().
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent event) {
                notifyInputPanel();
            }
        });

        return headLoadsPanel;
    }

    /**
     * Construction du panel des conditions en pied d'ouvrage
     *
     * @return Panel des conditions en pied d'ouvrage
     */
    private JPanel createFootConditionPannel() {
        // Initialiser les différents contrôles
        final Dimension labelSize = new Dimension(200, 24);
        // The shared sizes keep the rows aligned: every section title uses the 200-pixel label
        // size, every field label uses the 130-pixel size, and every spinner is 100 pixels wide.
        final Dimension comboSize = new Dimension(130, 24);
        final Dimension spinnerSize = new Dimension(100, 24);

        // Forme de la fondation
        final JLabel shapeLabel = new JLabel(Resource.getLabel("forme_fondation"));
        shapeLabel.setPreferredSize(labelSize);

        final GUIFactory.PJComboBox foundationShapeComboBox = GUIFactory.createComboBox(FoundationShape.class);
        foundationShapeComboBox.setPreferredSize(comboSize);
        foundationShapeComboBox.setSelectedItem2(variant.getFoundationShape());

        // Dimensions de la fondation
        final JLabel dimensionsLabel = new JLabel(Resource.getLabel("dimensions"));
        dimensionsLabel.setPreferredSize(labelSize);

        // => Longueur
        final JLabel lengthLabel = new JLabel(Resource.getLabel("longueur_l"));
        lengthLabel.setPreferredSize(comboSize);

        // Every spinner here starts from the variant's current value, accepts 0 up to 1E100 with a
        // step of 1, and pushes each change back into the variant before calling
        // notifyInputPanel().
        final JSpinner lengthSpinner = GUIFactory.createSpinnerNum(variant.getWidth(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        lengthSpinner.setPreferredSize(spinnerSize);
        lengthSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                variant.setWidth((Double) lengthSpinner.getValue());
                notifyInputPanel();
            }
        });

        // => Largeur
        final JLabel widthLabel = new JLabel(Resource.getLabel("largeur_b"));
        widthLabel.setPreferredSize(comboSize);

        final JSpinner widthSpinner = GUIFactory.createSpinnerNum(variant.getLength(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        widthSpinner.setPreferredSize(spinnerSize);
        widthSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                variant.setLength((Double) widthSpinner.getValue());
                notifyInputPanel();
            }
        });

        // => Diamètre
        final JLabel diameterLabel = new JLabel(Resource.getLabel("diametre_b"));
        diameterLabel.setPreferredSize(comboSize);

        final JSpinner diameterSpinner = GUIFactory.createSpinnerNum(variant.getDiameter(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        diameterSpinner.setPreferredSize(spinnerSize);
        diameterSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                variant.setDiameter((Double) diameterSpinner.getValue());
                notifyInputPanel();
            }
        });

        // Loi de mobilisation verticale
        final JLabel verticalStiffnessLabel = new JLabel(Resource.getLabel("raideur_verticale_base"));
        verticalStiffnessLabel.setPreferredSize(labelSize);

        // => raideur verticale
        final JLabel kvLabel = new JLabel(Resource.getLabel("kv"));
        kvLabel.setPreferredSize(comboSize);

        // The two stiffness spinners use the scientific formatter, while the limit and size
        // spinners use the two-decimal formatter.
        final JSpinner verticalSurfaceStiffnessSpinner = GUIFactory.createSpinnerNum(variant.getVerticalSurfaceStiffness(), 0, 1E100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        verticalSurfaceStiffnessSpinner.setPreferredSize(spinnerSize);
        verticalSurfaceStiffnessSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                variant.setVerticalSurfaceStiffness((Double) verticalSurfaceStiffnessSpinner.getValue());
                notifyInputPanel();
            }
        });

        // => contrainte de compression limite
        final JLabel compressionLabel = new JLabel(Resource.getLabel("qmax"));
        compressionLabel.setPreferredSize(comboSize);

        final JSpinner limitCompressionConstraintSpinner = GUIFactory.createSpinnerNum(variant.getLimitCompressionConstraint(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        limitCompressionConstraintSpinner.setPreferredSize(spinnerSize);
        limitCompressionConstraintSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                variant.setLimitCompressionConstraint((Double) limitCompressionConstraintSpinner.getValue());
                notifyInputPanel();
            }
        });

        // Loi de mobilisation tangentielle
        final JLabel tangentialStiffnessLabel = new JLabel(Resource.getLabel("raideur_tangentielle_base"));
        tangentialStiffnessLabel.setPreferredSize(labelSize);

        // => raideur tangentielle
        final JLabel khLabel = new JLabel(Resource.getLabel("kh"));
        khLabel.setPreferredSize(comboSize);

        final JSpinner tangentialSurfaceStiffnessSpinner = GUIFactory.createSpinnerNum(variant.getTangentialSurfaceStiffness(),
                0, 1E100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        tangentialSurfaceStiffnessSpinner.setPreferredSize(spinnerSize);
        tangentialSurfaceStiffnessSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                variant.setTangentialSurfaceStiffness((Double) tangentialSurfaceStiffnessSpinner.getValue());
                notifyInputPanel();
            }
        });

        // => Glissement limite
        final JLabel shearLabel = new JLabel(Resource.getLabel("deltamax"));
        shearLabel.setPreferredSize(comboSize);

        final JSpinner limitShearConstraintSpinner = GUIFactory.createSpinnerNum(variant.getLimitShearConstraint(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        limitShearConstraintSpinner.setPreferredSize(spinnerSize);
        limitShearConstraintSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                variant.setLimitShearConstraint((Double) limitShearConstraintSpinner.getValue());
                notifyInputPanel();
            }
        });

        // Horizontal gap placed between the two fields of the size, vertical and tangential rows.
        final int strutWidth = 20;

        // Panel principal englobant
        final JPanel footPanel = new JPanel(new BorderLayout());
        // The block keeps a minimum height of 220 pixels; its content scrolls only horizontally,
        // because the vertical bar is disabled.
        footPanel.setMinimumSize(new Dimension(0, 220));
        final JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        JScrollPane contentScrollPane = new JScrollPane(contentPanel);
        contentScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        contentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        footPanel.add(contentScrollPane);
        // Bordure et label
        footPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("conditions_base")));

        // Construire les différents panels et les ajouter au panel principal
        // Ligne 1: Forme de la fondation
        final JButton foundationWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2f), "base_wizard_tooltip");
        // The rows are stacked top to bottom by the Y-axis box layout of contentPanel, and each
        // row is a left-aligned flow panel.
        final JPanel shapePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        shapePanel.add(shapeLabel);
        shapePanel.add(foundationShapeComboBox);
        shapePanel.add(foundationWizardButton);
        contentPanel.add(shapePanel);

        // Ligne 2: Dimensions de la fondation
        final JPanel foundationSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        foundationSizePanel.add(dimensionsLabel);
        // The size row is filled according to the variant's shape when the runnable runs:
        // RECTANGULAR shows length and width separated by the strut, and any other shape shows
        // only the diameter.
        Runnable populateFoundationSizePanel = () -> {
            // The dimensions label is added inside the runnable because the shape listener empties
            // the row with removeAll() before running it again; without this line the title would
            // disappear after the first change of shape.
            foundationSizePanel.add(dimensionsLabel);
            if (((SemiprofVariant) variant).getFoundationShape() == FoundationShape.RECTANGULAR) {
                foundationSizePanel.add(lengthLabel);
                foundationSizePanel.add(lengthSpinner);
                foundationSizePanel.add(Box.createHorizontalStrut(strutWidth));
                foundationSizePanel.add(widthLabel);
                foundationSizePanel.add(widthSpinner);
            } else {
                foundationSizePanel.add(diameterLabel);
                foundationSizePanel.add(diameterSpinner);
            }
        };
        // The first run fills the row for the shape that the variant holds when the panel is
        // built.
        populateFoundationSizePanel.run();
        contentPanel.add(foundationSizePanel);

        // Ligne 3: Loi de mobilisation verticale du sol sous le plan
        final JButton verticalLawHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        verticalLawHelpButton.setToolTipText(Resource.getLabel("loi_mobilisation_verticale_base"));
        // The figure is chosen by the variant's shape at click time, CIRCULAR or any other shape,
        // and then by language, as in the head load help.
        verticalLawHelpButton.addActionListener(event -> {
            if (((SemiprofVariant) variant).getFoundationShape() == FoundationShape.CIRCULAR) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_verticale_base", false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG6_1_FR.getIcon(0.8f).getImage() : Images.SEMIPROF_FIG6_1_EN.getIcon(0.8f).getImage());
            } else {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_verticale_base", false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG6_2_FR.getIcon(0.8f).getImage() : Images.SEMIPROF_FIG6_2_EN.getIcon(0.8f).getImage());
            }
        });
        final JPanel verticalLawPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        verticalLawPanel.add(verticalStiffnessLabel);
        verticalLawPanel.add(kvLabel);
        verticalLawPanel.add(verticalSurfaceStiffnessSpinner);
        verticalLawPanel.add(Box.createHorizontalStrut(strutWidth));
        verticalLawPanel.add(compressionLabel);
        verticalLawPanel.add(limitCompressionConstraintSpinner);
        verticalLawPanel.add(verticalLawHelpButton);
        contentPanel.add(verticalLawPanel);

        // Ligne 4: Loi de mobilisation tangentielle du sol sous le plan
        final JButton tangentialLawHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        tangentialLawHelpButton.setToolTipText(Resource.getLabel("loi_mobilisation_tangentielle_base"));
        tangentialLawHelpButton.addActionListener(event -> {
            if (((SemiprofVariant) variant).getFoundationShape() == FoundationShape.CIRCULAR) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_tangentielle_base", false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG7_1_FR.getIcon(0.8f).getImage() : Images.SEMIPROF_FIG7_1_EN.getIcon(0.8f).getImage());
            } else {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_tangentielle_base", false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG7_2_FR.getIcon(0.8f).getImage() : Images.SEMIPROF_FIG7_2_EN.getIcon(0.8f).getImage());
            }
        });
        final JPanel tangentialLawPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tangentialLawPanel.add(tangentialStiffnessLabel);
        tangentialLawPanel.add(khLabel);
        tangentialLawPanel.add(tangentialSurfaceStiffnessSpinner);
        tangentialLawPanel.add(Box.createHorizontalStrut(strutWidth));
        tangentialLawPanel.add(shearLabel);
        tangentialLawPanel.add(limitShearConstraintSpinner);
        tangentialLawPanel.add(tangentialLawHelpButton);
        // This zero-width strut keeps the row at least 24 pixels tall when the check box hides
        // every other component in it, so the layout does not jump.
        tangentialLawPanel.add(Box.createVerticalStrut(24));
        final JCheckBox tangentialStiffnessCheckBox = GUIFactory.createCheckBox("prise_compte_raideur_tangentielle_base",
                null, true, "prise_compte_raideur_tangentielle_base");
        // The check box starts from the variant's flag, and the handler below stores each toggle
        // back into the variant.
        tangentialStiffnessCheckBox.setSelected(variant.isShowTangentialStiffness());
        // The handler hides or shows the six tangential components together: the title, the kh
        // label and spinner, the limit slip label and spinner, and the help button.
        tangentialStiffnessCheckBox.addActionListener(event -> {
            ((SemiprofVariant) variant).setShowTangentialStiffness(tangentialStiffnessCheckBox.isSelected());
            tangentialStiffnessLabel.setVisible(tangentialStiffnessCheckBox.isSelected());
            khLabel.setVisible(tangentialStiffnessCheckBox.isSelected());
            tangentialSurfaceStiffnessSpinner.setVisible(tangentialStiffnessCheckBox.isSelected());
            shearLabel.setVisible(tangentialStiffnessCheckBox.isSelected());
            limitShearConstraintSpinner.setVisible(tangentialStiffnessCheckBox.isSelected());
            tangentialLawHelpButton.setVisible(tangentialStiffnessCheckBox.isSelected());
        });
        // The same visibility is applied once here, because the action listener fires only on user
        // clicks and the first display must match the initial state of the check box.
        tangentialStiffnessLabel.setVisible(tangentialStiffnessCheckBox.isSelected());
        khLabel.setVisible(tangentialStiffnessCheckBox.isSelected());
        tangentialSurfaceStiffnessSpinner.setVisible(tangentialStiffnessCheckBox.isSelected());
        shearLabel.setVisible(tangentialStiffnessCheckBox.isSelected());
        limitShearConstraintSpinner.setVisible(tangentialStiffnessCheckBox.isSelected());
        tangentialLawHelpButton.setVisible(tangentialStiffnessCheckBox.isSelected());
        JPanel tangentialCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tangentialCheckPanel.add(tangentialStiffnessCheckBox);
        contentPanel.add(tangentialCheckPanel);
        contentPanel.add(tangentialLawPanel);

        // Ajouter les listeners

        // => Forme de la fondation
        foundationShapeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // A selection change fires one DESELECTED event for the old item and one SELECTED
                // event for the new item; returning early keeps the rebuild and the notification
                // down to a single pass per change.
                if (event.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                variant.setFoundationShape((FoundationShape) foundationShapeComboBox.getSelectedItem2());
                // The row is emptied and then refilled for the new shape; revalidate() and
                // repaint() are needed because components were swapped in a panel that is already
                // on screen.
                foundationSizePanel.removeAll();
                populateFoundationSizePanel.run();
                foundationSizePanel.revalidate();
                foundationSizePanel.repaint();

                notifyInputPanel();
            }
        });

        // => Wizard
        foundationWizardButton.addActionListener(event -> {
            // The wizard is chosen by the variant's shape when the button is pressed. It receives
            // the spinners themselves rather than their values, so any value it sets on a spinner
            // fires that spinner's listener and reaches the variant. It also receives whether the
            // tangential stiffness is enabled, plus the data bank kept for that shape.
            if (((SemiprofVariant) variant).getFoundationShape() == FoundationShape.CIRCULAR) {
                new SemiprofCircularBaseLawWizard(diameterSpinner, verticalSurfaceStiffnessSpinner, limitCompressionConstraintSpinner,
                        tangentialSurfaceStiffnessSpinner, limitShearConstraintSpinner, tangentialStiffnessCheckBox.isSelected(), circularBaseWizardDataBank);
            } else {
                new SemiprofRectangularBaseLawWizard(widthSpinner, lengthSpinner, verticalSurfaceStiffnessSpinner,
                        limitCompressionConstraintSpinner, tangentialSurfaceStiffnessSpinner, limitShearConstraintSpinner, tangentialStiffnessCheckBox.isSelected(),
                        rectangularBaseWizardDataBank);
            }
        });

        return footPanel;
    }

    @Override
    public void updateDataPanel() {
        // The distributed block is resynced with the variant first; then the main panel and that
        // block's scroll pane are revalidated, and everything is repainted before the
        // notification.
        this.chargesRepartiesPanel.updateDataPanel();
        this.mainPanel.revalidate();
        this.chargesRepartiesPanel.revalidateScrollPane();
        repaint();

        notifyInputPanel();
    }

    @Override
    public boolean isCorrectlyFilled() {
        // Every check runs and only clears the flag; values equal to zero pass, and only strictly
        // negative values or an empty head load table make the result false.
        boolean valid = true;
        // Length and width are checked only for a RECTANGULAR shape, and the diameter only for any
        // other shape. For example, a rectangular base with length 2.0 and width -1.0 fails here
        // even when its diameter is negative.
        if (variant.getFoundationShape() == FoundationShape.RECTANGULAR) {
            if (variant.getLength() < 0.0) {
                valid = false;
            }
            if (variant.getWidth() < 0.0) {
                valid = false;
            }
        } else {
            if (variant.getDiameter() < 0.0) {
                valid = false;
            }
        }
        // The tangential stiffness and the limit slip are checked even when the tangential check
        // box is cleared, because the check reads only the variant's values.
        if (variant.getVerticalSurfaceStiffness() < 0.0) {
            valid = false;
        }
        if (variant.getLimitCompressionConstraint() < 0.0) {
            valid = false;
        }
        if (variant.getTangentialSurfaceStiffness() < 0.0) {
            valid = false;
        }
        if (variant.getLimitShearConstraint() < 0.0) {
            valid = false;
        }
        // At least one head load is required, so a table emptied with the delete-all button makes
        // the tab invalid.
        if (variant.getHeadLoadCount() == 0) {
            valid = false;
        }

        return valid;
    }

    @Override
    public String getErrorTooltip() {
        // The tooltip text comes from a single label key, whatever the check was that failed.
        return Resource.getLabel("tip_semiprof_onglet_charges");
    }

    /**
     * Private class panel des charges reparties
     */
    private class ChargeRepartiesPanel extends JPanel {
        /**
         * The block takes both fields from the outer variant; the check box decides whether the
         * table's scroll pane is part of the layout at all.
         */
        private final JCheckBox chargesRepartiesCheckBox;
        private final JScrollPane chargesRepartiesScrollPane;

        private ChargeRepartiesPanel() {
            super(new BorderLayout());

            // Créer le checkbox des charges réparties
            this.chargesRepartiesCheckBox = GUIFactory.createCheckBox("activer_charges_reparties_lineiques",
                    null, variant.isDistributedLoadEnabled(), "activer_charges_reparties_lineiques");

            // Créer le tableModel et le tableau associé
            final SemiprofDistributedLoadTableModel model = new SemiprofDistributedLoadTableModel(variant);
            final XTable chargesRepartiesTable = new XTable(model);
            // Any change to the distributed load model, cell edits included, calls
            // notifyInputPanel() on the outer panel.
            chargesRepartiesTable.getModel().addTableModelListener(new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent event) {
                    notifyInputPanel();
                }
            });
            chargesRepartiesScrollPane = new JScrollPane(chargesRepartiesTable);
            chargesRepartiesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            chargesRepartiesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            chargesRepartiesTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
            chargesRepartiesTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
            chargesRepartiesTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
            // One SmartCellEditor instance is shared by the String and Double columns of this
            // table.
            final SmartCellEditor editor = new SmartCellEditor();
            chargesRepartiesTable.setDefaultEditor(String.class, editor);
            chargesRepartiesTable.setDefaultEditor(Double.class, editor);

            // Créer le panel et le décorer
            setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("charges_reparties_normales_fondation")));

            // Ajouter la checkbox et le tableau au panel des charges réparties
            add(chargesRepartiesCheckBox, "North");
            add(chargesRepartiesScrollPane, "Center");

            // Panel des boutons
            final ARMIEButtonsPanel repartiesArdsPanel = new ARMIEButtonsPanel(1, false, true, false, false);
            // The button bar starts enabled or disabled according to the variant's flag, and the
            // check box handler keeps the two in step.
            repartiesArdsPanel.setEnabled(chargesRepartiesCheckBox.isSelected());
            repartiesArdsPanel.setTable(chargesRepartiesTable, Resource.getLabel("table_charges_reparties"));

            repartiesArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    new AdvancedTableEditor(MainFrame.getMainFrame(), chargesRepartiesTable, SemiprofLoadDataPanel.this);
                }
            });

            // Ajouter le boutton d'affichage et de masquage des charges réparties
            this.chargesRepartiesCheckBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // The table is shown by adding its scroll pane back to the center of the
                    // border layout, and hidden by removing it. The variant flag, the button bar
                    // and the main frame's graphical panel are then updated, so the drawing
                    // follows the choice too.
                    if (chargesRepartiesCheckBox.isSelected()) {
                        add(chargesRepartiesScrollPane, "Center");
                    } else {
                        remove(chargesRepartiesScrollPane);
                    }
                    variant.setDistributedLoadEnabled(chargesRepartiesCheckBox.isSelected());
                    repartiesArdsPanel.setEnabled(chargesRepartiesCheckBox.isSelected());
                    revalidate();
                    repaint();
                    MainFrame.getMainFrame().getGraphicalPanel().updateAll();

                    notifyInputPanel();
                }
            });

            // Ajouter le panel des boutons au panel des charges
            JPanel eastPanel = new JPanel();
            eastPanel.add(repartiesArdsPanel);
            add(eastPanel, "East");
        }

        private void updateDataPanel() {
            // setSelected() does not fire the action listener, so this method repeats by hand the
            // add or remove of the scroll pane that the listener would have done for the variant's
            // current flag.
            chargesRepartiesCheckBox.setSelected(variant.isDistributedLoadEnabled());
            if (chargesRepartiesCheckBox.isSelected()) {
                chargesRepartiesPanel.add(chargesRepartiesScrollPane, "Center");
            } else {
                chargesRepartiesPanel.remove(chargesRepartiesScrollPane);
            }
            chargesRepartiesPanel.revalidate();
        }

        /**
         * Lets the outer updateDataPanel() revalidate the table's scroll pane without access to
         * the private field.
         */
        private void revalidateScrollPane() {
            chargesRepartiesScrollPane.revalidate();
        }
    }
}
