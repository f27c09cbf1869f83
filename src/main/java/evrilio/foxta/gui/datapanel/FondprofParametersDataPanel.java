/*
 * Builds the parameters tab for a pile-foundation calculation variant. It covers the calculation
 * choices, the pile geometry, and a weighting section with two cards: one for the older frameworks
 * and one for EC7. Every control writes its change straight into the shared variant, then calls
 * internallyUpdate and notifyInputPanel. internallyUpdate picks the coefficient set, refreshes the
 * sibling data panels at indices 1 and 2, refreshes both coefficient tables and resets the
 * visibility of dependent controls. updateDataPanel works the other way, pushing the variant's
 * state back into the widgets mostly through non-notifying setters. isCorrectlyFilled checks the
 * minimum required inputs.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.CaretListener;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.CoefficientSet;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondprof.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondprofCoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7CoefficientTableModel;

/**
 * The panel keeps no copy of the parameters. Every widget reads from and writes into the inherited
 * variant, which is the only state shared by the constructor, the listeners and updateDataPanel.
 */
public class FondprofParametersDataPanel extends AbstractDataPanel<FondprofVariant> {
	
	// Panel choix :
	private final JTextField calculationTitleTextField;
	/**
	 * The selected framework decides which weighting card is shown and which older-framework
	 * controls are enabled. internallyUpdate reads this combo's selection rather than the variant
	 * to decide between the F62 and DTU coefficient sets.
	 */
	private final GUIFactory.PJComboBox<CadreCalcul> regulatoryFrameworkComboBox;
	/**
	 * Index 0 maps to the pressiometer results (variant.isPressio() true) and index 1 to the
	 * penetrometer results.
	 */
	private final GUIFactory.PJComboBox<String> pressioPenetroComboBox;
	private final GUIFactory.PJComboBox<TraitementDonnees> dataProcessingTypeComboBox;
	/**
	 * Holds the variant's pasCalcul as a decimal. isCorrectlyFilled rejects any value at or below
	 * zero.
	 */
	private final JSpinner calculationStepCountSpinner;
	
	// Panel geo pieu :
	private final GUIFactory.PJComboBox<String> pileGeometryComboBox;
	/**
	 * The diameter pair is shown only for circular piles, while the perimeter and section pairs
	 * are shown only for the other shape; setDiametreSectionPerimetreVisible switches them
	 * together.
	 */
	private final JLabel diameterLabel;
	private final JSpinner diameterSpinner;
	private final JLabel perimeterLabel;
	private final JSpinner perimeterSpinner;
	private final JLabel sectionLabel;
	private final JSpinner sectionSpinner;
	
	// Panel ponderation :
	private final JPanel ponderationPanel;
	/**
	 * Switches ponderationPanel between the OLD_CARD and EC7_CARD children according to whether
	 * the framework reports isEC7.
	 */
	private final SmartCardLayout ponderationCardLayout;
	// -- F62 & DTU
	private final JLabel foundationTypeLabel;
	/**
	 * Index 0 is the ordinary pile and index 1 the micropile. It is enabled only under
	 * FASCICULE_62.
	 */
	private final GUIFactory.PJComboBox<String> foundationTypeComboBox;
	private final JLabel implementationModeLabel;
	/**
	 * Index 0 sets refoulant to true, index 1 to false. It is enabled only for a non-micropile
	 * under FASCICULE_62.
	 */
	private final GUIFactory.PJComboBox<String> implementationModeComboBox;
	private final JLabel loadModeLabel;
	/**
	 * Index 0 means compression and index 1 traction. Its selection is mirrored into
	 * loadModeComboBox2, and back, through non-notifying setters so the two listeners never
	 * trigger each other.
	 */
	private final GUIFactory.PJComboBox<String> loadModeComboBox;
	/**
	 * The label, spinner and value label share one row. The editable spinner appears only for
	 * CHOIX_UTILISATEUR, and the read-only value label only for FASCICULE_62 or DTU_13_2.
	 */
	private final JLabel combinationCountLabel;
	private final JSpinner combinationCountSpinner;
	private final GUIFactory.PJLabel combinationCountValueLabel;
	/**
	 * Coefficient table for the older frameworks: column 0 holds the row labels and each further
	 * column is one combination, which a right-click on the header can rename.
	 */
	private final DynamicXTable coefficientTable;
	private final JPopupMenu popupMenu;
	private final JMenuItem changeNameMenuItem;
	/**
	 * Pixel x of the last right-click on the coefficient table header, not a column index. The
	 * rename action converts it to a column only when the menu item is chosen.
	 */
	private int lastClickIndex;
	private final JLabel combinationTipLabel;
	// -- EC 7
	private final GUIFactory.PJComboBox<FondprofPileClassItem> pileClassComboBox;
	/**
	 * Rebuilt from the selected class each time the class changes. Item 0 is always a placeholder
	 * wrapping a null category.
	 */
	private final GUIFactory.PJComboBox<FondprofPileCategoryItem> pileCategoryComboBox;
	/**
	 * EC7-card twin of loadModeComboBox; both write the same compression flag of the pile.
	 */
	private final GUIFactory.PJComboBox<String> loadModeComboBox2;
	private final JCheckBox anchorInChalkCheckBox, lengthyPileCheckBox, experimentRealizedCheckBox;
	private final JButton experimentRealizedHelpButton;
	/**
	 * EC7 coefficient table with either 2 or 4 rows. updateEC7CoefficientTableSize adjusts its
	 * height and the asterisk note from the current row count.
	 */
	private final DynamicXTable coefficientTable2;
	private final JButton diameterHelpButton, detailButton;
	/**
	 * Shown only while the EC7 table has 4 rows.
	 */
	private final JLabel asteriskLabel;
	
	// Constantes
	private final static String OLD_CARD = "OLD_CARD";
	private final static String EC7_CARD = "EC7_CARD";
	
	
	/**
	 * Every widget is created and initialised from the variant first, and the pile flags are
	 * normalised before the weighting combos read them. The item, change and action listeners are
	 * attached only at the end, so the initial selections made here never write back to the
	 * variant or start an update.
	 */
	public FondprofParametersDataPanel(FondprofVariant fondprofVariant) {
		// Passes the tab title and the variant up. The code below reads the variant through the
		// inherited field.
		super(Resource.getLabel("panel_data_parametres"), fondprofVariant);		
		
		calculationTitleTextField = new JTextField(this.variant.getCalculationTitle());
		calculationTitleTextField.setPreferredSize(new Dimension(340, 24));
		calculationTitleTextField.setMaximumSize(new Dimension(340, 24));
		
		regulatoryFrameworkComboBox = GUIFactory.createComboBox(CadreCalcul.EC7,  CadreCalcul.EC7_NEW, CadreCalcul.FASCICULE_62, CadreCalcul.CHOIX_UTILISATEUR);
		// setSelectedItem2 runs before any listener is attached, so choosing the initial framework
		// here has no side effect.
		regulatoryFrameworkComboBox.setSelectedItem2(this.variant.getCadreCalcul());
		regulatoryFrameworkComboBox.setPreferredSize(new Dimension(340, 24));
		regulatoryFrameworkComboBox.setMaximumSize(new Dimension(340, 24));
		
		pressioPenetroComboBox = GUIFactory.createComboBox(Resource.getLabel("resultats_pressiometre"), Resource.getLabel("resultats_penetrometre"));
		pressioPenetroComboBox.setSelectedIndex(this.variant.isPressio() ? 0 : 1);
		pressioPenetroComboBox.setPreferredSize(new Dimension(340, 24));
		pressioPenetroComboBox.setMaximumSize(new Dimension(340, 24));
		
		dataProcessingTypeComboBox = GUIFactory.createComboBox(TraitementDonnees.class);
		dataProcessingTypeComboBox.setSelectedItem2(this.variant.getTraitementDonnees());
		dataProcessingTypeComboBox.setPreferredSize(new Dimension(340, 24));
		dataProcessingTypeComboBox.setMaximumSize(new Dimension(340, 24));
		
		// The spinner starts from the variant's step value. Its tooltip text comes from the
		// resource key default_value_0_5.
		calculationStepCountSpinner = GUIFactory.createSpinnerNum(this.variant.getPasCalcul(), 0.001, 1.0e10, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_00);
		calculationStepCountSpinner.setToolTipText(Resource.getLabel("default_value_0_5"));
		calculationStepCountSpinner.setPreferredSize(new Dimension(340, 24));
		calculationStepCountSpinner.setMaximumSize(new Dimension(340, 24));
		
		
		
		// Vertical stack of label/control rows. Each label is fixed at 150 pixels wide and each
		// control at 340, with 5-pixel struts between rows.
		JPanel choicePanel = new JPanel(null);
		choicePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_choix")));
		choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.PAGE_AXIS));
		
		JLabel titreCalculLabel = new JLabel(Resource.getLabel("titre_calcul"));
		titreCalculLabel.setPreferredSize(new Dimension(150, 24));
		titreCalculLabel.setMaximumSize(new Dimension(150, 24));
		choicePanel.add(GUIFactory.createPanel(titreCalculLabel, calculationTitleTextField));
		choicePanel.add(Box.createVerticalStrut(5));
		
		JLabel cadreReglementaireLabel = GUIFactory.createLabel("cadre_reglementaire", "tip_cadre_reglementaire");
		cadreReglementaireLabel.setPreferredSize(new Dimension(150, 24));
		cadreReglementaireLabel.setMaximumSize(new Dimension(150, 24));
		choicePanel.add(GUIFactory.createPanel(cadreReglementaireLabel, regulatoryFrameworkComboBox));
		choicePanel.add(Box.createVerticalStrut(5));
		
		JLabel methodeDimenLabel = new JLabel(Resource.getLabel("methode_dimensionnement"));
		methodeDimenLabel.setPreferredSize(new Dimension(150, 24));
		methodeDimenLabel.setMaximumSize(new Dimension(150, 24));
		choicePanel.add(GUIFactory.createPanel(methodeDimenLabel, pressioPenetroComboBox));
		choicePanel.add(Box.createVerticalStrut(5));

		JLabel traitementDonneesLabel = GUIFactory.createLabel("traitement_donnees", "tip_traitement_donnees");
		traitementDonneesLabel.setPreferredSize(new Dimension(150, 24));
		traitementDonneesLabel.setMaximumSize(new Dimension(150, 24));
		choicePanel.add(GUIFactory.createPanel(traitementDonneesLabel, dataProcessingTypeComboBox));
		choicePanel.add(Box.createVerticalStrut(5));

		JLabel pasCalculLabel = new JLabel(Resource.getLabel("pas_calcul"));
		pasCalculLabel.setPreferredSize(new Dimension(150, 24));
		pasCalculLabel.setMaximumSize(new Dimension(150, 24));
		choicePanel.add(GUIFactory.createPanel(pasCalculLabel, calculationStepCountSpinner));
		
		choicePanel.setMinimumSize(new Dimension(450, 150));
		
		
		
		// Grid layout for the geometry rows: each label spans grid columns 0-1 and each control
		// starts at grid column 2.
		JPanel geometryPanel = new JPanel(new GridBagLayout());
		geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie_pieu")));
		geometryPanel.setMinimumSize(new Dimension(450, 190));
		
		pileGeometryComboBox = GUIFactory.createImageComboBox(new String[] { Resource.getLabel("btn_section_circulaire"), Resource.getLabel("btn_section_quelconque") }, Images.getIconsArray(24, Images.FORME_CIRCULAIRE, Images.FORME_QUELCONQUE));
		// Index 0 is the circular shape, matching setCircular(index == 0) in the listener below.
		pileGeometryComboBox.setSelectedIndex(this.variant.getPile().isCircular() ? 0 : 1);
		pileGeometryComboBox.setPreferredSize(new Dimension(340, 24));
		pileGeometryComboBox.setMaximumSize(new Dimension(340, 24));
		
		diameterSpinner = GUIFactory.createSpinnerNum(this.variant.getPileDiameter(), .0, 100.0,  .1, 60, GUIFactory.DECIMAL_FORMATTER_00);
		diameterSpinner.setPreferredSize(new Dimension(340, 24));
		diameterSpinner.setMaximumSize(new Dimension(340, 24));
		
		perimeterSpinner = GUIFactory.createSpinnerNum(this.variant.getPilePerimeter(), .0, 100.0,  .1, 60, GUIFactory.DECIMAL_FORMATTER_000);
		perimeterSpinner.setPreferredSize(new Dimension(340, 24));
		perimeterSpinner.setMaximumSize(new Dimension(340, 24));
		
		sectionSpinner = GUIFactory.createSpinnerNum(this.variant.getPileSection(), .0, 100.0,  .1, 60, GUIFactory.DECIMAL_FORMATTER_000);
		sectionSpinner.setPreferredSize(new Dimension(340, 24));
		sectionSpinner.setMaximumSize(new Dimension(340, 24));
		
		
		// One constraints object is reused for every add, with the grid position and span passed
		// to buildConstraints on each call.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(3, 1, 3, 1);

		JLabel formeLabel = new JLabel(Resource.getLabel("forme"));
		formeLabel.setPreferredSize(new Dimension(150, 24));
		formeLabel.setMaximumSize(new Dimension(150, 24));
		geometryPanel.add(formeLabel, GUIFactory.buildConstraints(constraints, 0, 0, 2, 1));
		geometryPanel.add(pileGeometryComboBox, GUIFactory.buildConstraints(constraints, 2, 0, 3, 1));
		
		diameterLabel = new JLabel(Resource.getLabel("diametre2"));
		diameterLabel.setPreferredSize(new Dimension(150, 24));
		diameterLabel.setMaximumSize(new Dimension(150, 24));
		geometryPanel.add(diameterLabel, GUIFactory.buildConstraints(constraints, 0, 1, 2, 1));
		geometryPanel.add(diameterSpinner, GUIFactory.buildConstraints(constraints, 2, 1, 2, 1));

		sectionLabel = new JLabel(Resource.getLabel("section2"));
		sectionLabel.setPreferredSize(new Dimension(150, 24));
		sectionLabel.setMaximumSize(new Dimension(150, 24));
		geometryPanel.add(sectionLabel, GUIFactory.buildConstraints(constraints, 0, 2, 2, 1));
		geometryPanel.add(sectionSpinner, GUIFactory.buildConstraints(constraints, 2, 2, 2, 1));
		
		perimeterLabel = new JLabel(Resource.getLabel("perimetre2"));
		perimeterLabel.setPreferredSize(new Dimension(150, 24));
		perimeterLabel.setMaximumSize(new Dimension(150, 24));
		geometryPanel.add(perimeterLabel, GUIFactory.buildConstraints(constraints, 0, 3, 2, 1));
		geometryPanel.add(perimeterSpinner, GUIFactory.buildConstraints(constraints, 2, 3, 2, 1));

		diameterHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		diameterHelpButton.setToolTipText(Resource.getLabel("aide_fondprof_diametre_ec7"));
		// Opens a non-modal image dialog. The image is the French help picture when the main
		// frame's language is "FR" and the English one otherwise.
		diameterHelpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_section", false, 
						MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 
								Images.AIDE_FONDPROF_EC7.getIcon(1.0f).getImage() : Images.AIDE_FONDPROF_EC7_EN.getIcon(1.0f).getImage());
			}
		});
		// The diameter help appears only for EC7 frameworks; internallyUpdate and updateDataPanel
		// keep applying this same rule.
		diameterHelpButton.setVisible(variant.getCadreCalcul().isEC7());
		geometryPanel.add(diameterHelpButton , GUIFactory.buildConstraints(constraints, 0, 4, 2, 1));
		
		
		// Panel Ponderation ---------------------------------------------------
		String[] pileTypeNames = new String[] {Resource.getLabel("pieu_type_pieu"), Resource.getLabel("pieu_type_micropieu")};
		String[] modeMiseOeuvreNames = new String[] {Resource.getLabel("mise_en_oeuvre_avec_refoulement"), Resource.getLabel("mise_en_oeuvre_sans_refoulement")};
		String[] modeChargementNames = new String[] {Resource.getLabel("travail_en_compression"), Resource.getLabel("travail_en_traction")};
		// Normalises the pile before the weighting combos copy its flags. Outside FASCICULE_62,
		// the pile is forced to an ordinary displacement pile, and CHOIX_UTILISATEUR also forces
		// compression, because those combos are disabled there.
		if (this.variant.getCadreCalcul() != CadreCalcul.FASCICULE_62) {
			this.variant.getPile().setMicropieu(false);
			this.variant.getPile().setRefoulant(true);
			if (this.variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR) {
				this.variant.getPile().setEnCompression(true);
			}
		}
		else if (this.variant.getPile().isMicropieu()) { // Pour le micropieu, la mise en oeuvre est refoulante et le chargement "en compression"
			this.variant.getPile().setRefoulant(true);
			this.variant.getPile().setEnCompression(true);
		}
		
		foundationTypeLabel = new JLabel(Resource.getLabel("type_fondation2"));
		foundationTypeLabel.setPreferredSize(new Dimension(150, 24));
		foundationTypeLabel.setMaximumSize(new Dimension(150, 24));
		foundationTypeLabel.setEnabled(this.variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		
		foundationTypeComboBox = GUIFactory.createComboBox(pileTypeNames);
		foundationTypeComboBox.setSelectedIndex(this.variant.getPile().isMicropieu() ? 1 : 0);
		foundationTypeComboBox.setPreferredSize(new Dimension(340, 24));
		foundationTypeComboBox.setMaximumSize(new Dimension(340, 24));
		foundationTypeComboBox.setEnabled(this.variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		
		implementationModeLabel = new JLabel(Resource.getLabel("mode_mise_oeuvre"));
		implementationModeLabel.setPreferredSize(new Dimension(150, 24));
		implementationModeLabel.setMaximumSize(new Dimension(150, 24));
		// Enabled only for FASCICULE_62 with the ordinary pile type (index 0), i.e. not for a
		// micropile.
		implementationModeLabel.setEnabled(this.variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0);
		
		implementationModeComboBox = GUIFactory.createImageComboBox(modeMiseOeuvreNames, Images.getIconsArray(24, Images.PIEU_REFOULANT, Images.PIEU_NON_REFOULANT));
		implementationModeComboBox.setSelectedIndex(this.variant.getPile().isRefoulant() ? 0 : 1);
		implementationModeComboBox.setPreferredSize(new Dimension(340, 24));
		implementationModeComboBox.setMaximumSize(new Dimension(340, 24));
		implementationModeComboBox.setEnabled(this.variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0);
	
		loadModeLabel = new JLabel(Resource.getLabel("mode_chargement"));
		loadModeLabel.setPreferredSize(new Dimension(150, 24));
		loadModeLabel.setMaximumSize(new Dimension(150, 24));
		// The load mode is editable for an F62 ordinary pile or under DTU_13_2. Every other
		// framework keeps it disabled at its forced value.
		loadModeLabel.setEnabled((this.variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0) || this.variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
		
		
		loadModeComboBox = GUIFactory.createImageComboBox(modeChargementNames, Images.getIconsArray(24, Images.PIEU_COMPRESSION, Images.PIEU_EXTRACTION));
			loadModeComboBox.setSelectedIndex(this.variant.getPile().isEnCompression() ? 0 : 1);
		loadModeComboBox.setPreferredSize(new Dimension(340, 24));
		loadModeComboBox.setMaximumSize(new Dimension(340, 24));
		
		loadModeComboBox.setEnabled((this.variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0) || this.variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
		
		
		combinationCountLabel = GUIFactory.createLabel("nombre_combinaisons", "tip_available_for_user_define_only");
		combinationCountLabel.setEnabled(this.variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
		combinationCountLabel.setPreferredSize(new Dimension(150, 24));
		combinationCountLabel.setMaximumSize(new Dimension(150, 24));
		
		// User-defined combination count, limited from 1 to 10 in steps of 1.
		combinationCountSpinner = GUIFactory.createSpinnerNum(this.variant.getManualCombinationsCount(), 1, 10, 1, 70);
		combinationCountSpinner.setVisible(this.variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
		combinationCountSpinner.setPreferredSize(new Dimension(340, 24));
		combinationCountSpinner.setMaximumSize(new Dimension(340, 24));
		
		// The text is recomputed on each read as the coefficient table's column count minus the
		// label column; for example, 4 model columns show "3". While the table or its model is not
		// yet available, the catch returns an empty string.
		combinationCountValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
			@Override
			public String getText() {
				try {
					return "" + (coefficientTable.getModel().getColumnCount() - 1);
				}
				catch (NullPointerException ex) {
					return "";
				}
			}
		});
		// Disabled so the count reads as information and not as an input.
		combinationCountValueLabel.setEnabled(false);
		combinationCountValueLabel.setVisible(this.variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 || this.variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
		combinationCountValueLabel.setPreferredSize(new Dimension(340, 24));
		combinationCountValueLabel.setMaximumSize(new Dimension(340, 24));
		
		FondprofCoefficientTableModel tableModel = new FondprofCoefficientTableModel(this.variant);
		coefficientTable = new DynamicXTable(tableModel);
		// Any edit of the coefficient model runs the same update and notification as a widget
		// change, so other panels see edited coefficients straight away.
		coefficientTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				internallyUpdate();
				notifyInputPanel();
			}
		});
		coefficientTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Cell (1, 1) being editable is the test that the coefficients are user-defined;
				// only then does a right-click on the header open the rename popup.
				if (SwingUtilities.isRightMouseButton(e) && coefficientTable.isCellEditable(1, 1)) {
					createPopupAt(coefficientTable.getTableHeader(), e.getX(), e.getY());
				}
			}
		});
		coefficientTable.setDefaultEditor(Double.class, new SmartCellEditor());
		// The Double renderer gives row 0 the tip_coeff_qs tooltip and row 1 the tip_coeff_qp
		// tooltip, on top of the column-based formatting of its parent class.
		ColumnedFormattedRenderer cellRenderer = new ColumnedFormattedRenderer(tableModel) {
			@Override
			public Component getTableCellRendererComponent(final JTable table, Object value, boolean selected, boolean hasFocus, final int row, final int column) {
				super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
				
				if (row == 0) {
					setToolTipText(Resource.getLabel("tip_coeff_qs"));
				}
				else if (row == 1) {
					setToolTipText(Resource.getLabel("tip_coeff_qp"));
				}
				
				return this;
			}
		};
		cellRenderer.setAlignement(ColumnedFormattedRenderer.CENTER);
		coefficientTable.setDefaultRenderer(Double.class, cellRenderer);
		// String cells, i.e. the row labels, get the same row-based tooltips as the numeric cells.
		coefficientTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
				JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
				
				if (row == 0) {
					setToolTipText(Resource.getLabel("tip_coeff_qs"));
				}
				else if (row == 1) {
					setToolTipText(Resource.getLabel("tip_coeff_qp"));
				}
				
				return tableCellRendererComponent;
			}
		});
		// The table height is pinned at 55 pixels, enough for its two coefficient rows without
		// scrolling.
		coefficientTable.setMinimumSize(new Dimension(450, 55));
		coefficientTable.setPreferredSize(new Dimension(500, 55));
		coefficientTable.setMaximumSize(new Dimension(2000, 55));
		
		coefficientTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
		coefficientTable.getTableHeader().getColumnModel().getColumn(0).setWidth(170);
		// The 170-pixel width of the label column is reapplied after each column update, so it
		// survives changes in the number of combination columns.
		coefficientTable.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
			@Override
			public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent e) {
				coefficientTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
				coefficientTable.getTableHeader().getColumnModel().getColumn(0).setWidth(170);
				coefficientTable.doLayout();
			}
		});
		coefficientTable.setAutoResizeMode(DynamicXTable.AUTO_RESIZE_ALL_COLUMNS);
		
		// Neither scrollbar is ever shown, so the fixed 60-pixel height has to fit the whole
		// table.
		JScrollPane table0ScrollPane = new JScrollPane(coefficientTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		table0ScrollPane.setMinimumSize(new Dimension(450, 60));
		table0ScrollPane.setPreferredSize(new Dimension(500, 60));
		table0ScrollPane.setMaximumSize(new Dimension(2000, 60));
		
		
		ponderationCardLayout = new SmartCardLayout();
		ponderationPanel = new JPanel(ponderationCardLayout);
		ponderationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("systeme_ponderation")));
		
		JPanel oldPonderationPanel = new JPanel(null);
		oldPonderationPanel.setLayout(new BoxLayout(oldPonderationPanel, BoxLayout.PAGE_AXIS));
		oldPonderationPanel.setMinimumSize(new Dimension(450, 240));
		
		oldPonderationPanel.add(GUIFactory.createPanel(foundationTypeLabel, foundationTypeComboBox));
		oldPonderationPanel.add(GUIFactory.createPanel(implementationModeLabel, implementationModeComboBox));
		oldPonderationPanel.add(GUIFactory.createPanel(loadModeLabel, loadModeComboBox));
		oldPonderationPanel.add(Box.createVerticalStrut(15));
		oldPonderationPanel.add(GUIFactory.createPanel(combinationCountLabel, combinationCountSpinner, combinationCountValueLabel));
		oldPonderationPanel.add(GUIFactory.createPanel(table0ScrollPane));
		
		combinationTipLabel = new JLabel(Resource.getLabel("clic_droit_renommer"));
		combinationTipLabel.setVisible(this.variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
		oldPonderationPanel.add(GUIFactory.createPanel(combinationTipLabel));
		
		
		
		ponderationPanel.add(oldPonderationPanel, OLD_CARD);
		
		
		JPanel ec7PonderationPanel = new JPanel(null);
		ec7PonderationPanel.setLayout(new BoxLayout(ec7PonderationPanel, BoxLayout.PAGE_AXIS));
		ec7PonderationPanel.setMinimumSize(new Dimension(450, 240));
		
		
		JLabel pileClassLabel = new JLabel(Resource.getLabel("ec7_classe_pieu"));
		pileClassLabel.setPreferredSize(new Dimension(150, 24));
		pileClassLabel.setMaximumSize(new Dimension(150, 24));
		
		pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
		// The index is shifted by one for the placeholder. For example, a class at position 2 of
		// EC7PileClass.values() selects item 3.
		pileClassComboBox.setSelectedIndex(1 + Tools.indexOf(EC7PileClass.values(), this.variant.getPile().getPileClass()));
		pileClassComboBox.setPreferredSize(new Dimension(340, 24));
		pileClassComboBox.setMaximumSize(new Dimension(340, 24));
		
		
		ec7PonderationPanel.add(GUIFactory.createPanel(pileClassLabel, pileClassComboBox));
		
		
		JLabel pileCategoryLabel = new JLabel(Resource.getLabel("ec7_categorie_pieu"));
		pileCategoryLabel.setPreferredSize(new Dimension(150, 24));
		pileCategoryLabel.setMaximumSize(new Dimension(150, 24));
		
		pileCategoryComboBox = GUIFactory.createComboBox(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
		// The category is preselected only when a real class is chosen; with the placeholder
		// class, the category list holds only its own placeholder.
		if (pileClassComboBox.getSelectedItem2().getPileClass() != null) {
			pileCategoryComboBox.setSelectedIndex(1 + Tools.indexOf(pileClassComboBox.getSelectedItem2().getPileClass().getPileCategories(), this.variant.getPile().getPileCategory()));
		}
		pileCategoryComboBox.setPreferredSize(new Dimension(340, 24));
		pileCategoryComboBox.setMaximumSize(new Dimension(340, 24));
		// Wraps the combo's existing renderer instead of replacing it.
		pileCategoryComboBox.setRenderer(new FondprofPileCategoryRenderer(pileCategoryComboBox.getRenderer()));
		
		// The tooltip repeats the selected item's text, and it is refreshed each time the category
		// changes.
		pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
		
		ec7PonderationPanel.add(GUIFactory.createPanel(pileCategoryLabel, pileCategoryComboBox));
		
		
		JLabel loadMode2Label = new JLabel(Resource.getLabel("mode_chargement"));
		loadMode2Label.setPreferredSize(new Dimension(150, 24));
		loadMode2Label.setMaximumSize(new Dimension(150, 24));
		
		loadModeComboBox2 = GUIFactory.createImageComboBox(modeChargementNames, Images.getIconsArray(24, Images.PIEU_COMPRESSION, Images.PIEU_EXTRACTION));
		loadModeComboBox2.setSelectedIndex(this.variant.getPile().isEnCompression() ? 0 : 1);
		loadModeComboBox2.setPreferredSize(new Dimension(340, 24));
		loadModeComboBox2.setMaximumSize(new Dimension(340, 24));
		
		
		anchorInChalkCheckBox = new JCheckBox(Resource.getLabel("ancrage_dans_craie"));
		anchorInChalkCheckBox.setSelected(this.variant.isAnchorInChalk());
		// The chalk-anchoring option needs a category that allows it, and it is hidden under
		// EC7_NEW.
		anchorInChalkCheckBox.setVisible(this.variant.getPile().getPileCategory() != null && this.variant.getPile().getPileCategory().isAnchorInChalkPossible()
				&& this.variant.getCadreCalcul() != CadreCalcul.EC7_NEW);
		lengthyPileCheckBox = new JCheckBox(Resource.getLabel("pieu_de_grande_longueur"));
		lengthyPileCheckBox.setSelected(this.variant.isLengthyPile());
		// The long-pile option depends only on the category allowing it, not on the framework.
		lengthyPileCheckBox.setVisible(this.variant.getPile().getPileCategory() != null && this.variant.getPile().getPileCategory().isLengthyPilePossible());
		ec7PonderationPanel.add(GUIFactory.createPanel(anchorInChalkCheckBox, Box.createHorizontalStrut(50), lengthyPileCheckBox));
		
		ec7PonderationPanel.add(GUIFactory.createPanel(loadMode2Label, loadModeComboBox2));
		
		experimentRealizedCheckBox = new JCheckBox(Resource.getLabel("essais_realises"));
		experimentRealizedCheckBox.setSelected(this.variant.isExperimentRealized());
		// The tests-performed option applies only under EC7_NEW, in traction (not compression),
		// with a category chosen. The help button below follows the same rule.
		experimentRealizedCheckBox.setVisible(this.variant.getPile().getPileCategory() != null && !this.variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		
		experimentRealizedHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		experimentRealizedHelpButton.setToolTipText(Resource.getLabel("aide_fondprof_essais_realises"));
		experimentRealizedHelpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_essais_realises", false, 
						MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 
								Images.AIDE_FONDPROF_ESSAIS_REALISES.getIcon(1.0f).getImage() : Images.AIDE_FONDPROF_ESSAIS_REALISES.getIcon(1.0f).getImage());
			}
		});
		experimentRealizedHelpButton.setVisible(this.variant.getPile().getPileCategory() != null && !this.variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		
		ec7PonderationPanel.add(GUIFactory.createPanel(experimentRealizedCheckBox, experimentRealizedHelpButton));
		
		FondprofEC7CoefficientTableModel tableModel2 = new FondprofEC7CoefficientTableModel(this.variant);
		coefficientTable2 = new DynamicXTable(tableModel2);
		ColumnedFormattedRenderer cellRenderer2 = new ColumnedFormattedRenderer(tableModel2) {
			@Override
			public Component getTableCellRendererComponent(final JTable table, Object value, boolean selected, boolean hasFocus, final int row, final int column) {
				super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
				
				// With 4 rows the tooltips come from four keys, one per row (qs_1, qs_2, qp_1,
				// qp_2). With any other count, row 0 gets tip_coeff_qs and all later rows get
				// tip_coeff_qp.
				if (table.getRowCount() == 4) {
					if (row == 0) {
						setToolTipText(Resource.getLabel("tip_coeff_qs_1"));
					}
					else if (row == 1) {
						setToolTipText(Resource.getLabel("tip_coeff_qs_2"));
					}
					else if (row == 2) {
						setToolTipText(Resource.getLabel("tip_coeff_qp_1"));
					}
					else {
						setToolTipText(Resource.getLabel("tip_coeff_qp_2"));
					}
				}
				else {
					if (row == 0) {
						setToolTipText(Resource.getLabel("tip_coeff_qs"));
					}
					else {
						setToolTipText(Resource.getLabel("tip_coeff_qp"));
					}
				}
				
				// A cell whose formatted text is exactly "-1,000" is shown as a dash. The match
				// depends on the formatter producing three decimals with a comma separator.
				if (getText().equals("-1,000")) {
					setText("-");
				}
				
				return this;
			}
		};
		cellRenderer2.setAlignement(ColumnedFormattedRenderer.CENTER);
		coefficientTable2.setDefaultRenderer(Double.class, cellRenderer2);
		coefficientTable2.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
				JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);

				if (table.getRowCount() == 4) {
					if (row == 0) {
						setToolTipText(Resource.getLabel("tip_coeff_qs_1"));
					}
					else if (row == 1) {
						setToolTipText(Resource.getLabel("tip_coeff_qs_2"));
					}
					else if (row == 2) {
						setToolTipText(Resource.getLabel("tip_coeff_qp_1"));
					}
					else {
						setToolTipText(Resource.getLabel("tip_coeff_qp_2"));
					}
				}
				else {
					if (row == 0) {
						setToolTipText(Resource.getLabel("tip_coeff_qs"));
					}
					else {
						setToolTipText(Resource.getLabel("tip_coeff_qp"));
					}
				}

				return tableCellRendererComponent;
			}
		});
		// Initial height is 50 pixels for a 2-row model and 100 otherwise.
		// updateEC7CoefficientTableSize later uses 55 and 91 instead.
		coefficientTable2.setMinimumSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 50 : 100));
		coefficientTable2.setPreferredSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 50 : 100));
		coefficientTable2.setMaximumSize(new Dimension(2000, tableModel2.getRowCount() == 2 ? 50 : 100));
		
		coefficientTable2.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
		coefficientTable2.getTableHeader().getColumnModel().getColumn(0).setMinWidth(170);
		
		JScrollPane table2ScrollPane = new JScrollPane(coefficientTable2, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		table2ScrollPane.setMinimumSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 55 : 100));
		table2ScrollPane.setPreferredSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 55 : 100));
		table2ScrollPane.setMaximumSize(new Dimension(2000, tableModel2.getRowCount() == 2 ? 55 : 100));
		
		
		detailButton = new JButton(Images.POINT_INTERROGATION.getIcon(.4f));
		detailButton.setToolTipText(Resource.getLabel("detail_ponderations"));
		detailButton.setEnabled(this.variant.getPile().getPileCategory() != null);
		// Opens the weighting detail dialog for the current variant. The button is enabled only
		// while a pile category is set.
		detailButton.addActionListener(e -> new FondprofDetailDialog((FondprofVariant) variant));
		
		ec7PonderationPanel.add(GUIFactory.createPanel(table2ScrollPane, GUIFactory.createPanel(detailButton)));
	
		
		asteriskLabel = new JLabel(Resource.getLabel("asterisque_eurocode_7"));
		
		ec7PonderationPanel.add(GUIFactory.createPanel(asteriskLabel));
		
		// Initial state of the asterisk note; updateEC7CoefficientTableSize keeps it in step with
		// the table's row count afterwards.
		asteriskLabel.setVisible(coefficientTable2.getRowCount() == 4);
		
		
		
		ponderationPanel.add(ec7PonderationPanel, EC7_CARD);
		
		
		// The starting card follows the same isEC7 rule that updateDataPanel applies.
		ponderationCardLayout.show(ponderationPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
		ponderationPanel.revalidate();
		
		// Panel principal
		JPanel mainPanel = new JPanel(null);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		// The three titled sections are stacked vertically, followed by an empty panel, and the
		// whole stack sits in a scroll pane.
		mainPanel.add(choicePanel);
		mainPanel.add(geometryPanel);
		mainPanel.add(ponderationPanel);
		mainPanel.add(new JPanel());
				
		add(new JScrollPane(mainPanel), BorderLayout.CENTER);
		
		
		popupMenu = new JPopupMenu();
		// A single menu item is reused for every header right-click; the target column is resolved
		// from lastClickIndex when it fires.
		changeNameMenuItem = GUIFactory.createMenuItem(popupMenu, "changer_nom");
		
		// ItemListeners et ActionListeners -------------------------------------
		
		pileGeometryComboBox.addItemListener(new ItemListener() {
			// Each listener below follows the same order: write the new value into the variant,
			// then internallyUpdate (which derives the coefficient set from it), then
			// notifyInputPanel.
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Besides storing the shape, this swaps the diameter row against the section and
				// perimeter rows.
				variant.getPile().setCircular(pileGeometryComboBox.getSelectedIndex() == 0);
				setDiametreSectionPerimetreVisible(pileGeometryComboBox.getSelectedIndex() == 0);
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		foundationTypeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A micropile is index 1.
				variant.getPile().setMicropieu(foundationTypeComboBox.getSelectedIndex() == 1);
				if (foundationTypeComboBox.getSelectedIndex() == 0) {
					implementationModeLabel.setEnabled(true);
					implementationModeComboBox.setEnabled(true);
					loadModeLabel.setEnabled(true);
					loadModeComboBox.setEnabled(true);
				}
				else {
					// These use the notifying setSelectedIndex, so the mode and load listeners
					// also run and store displacement and compression in the pile, as the
					// constructor's micropile rule does.
					implementationModeComboBox.setSelectedIndex(0);
					implementationModeLabel.setEnabled(false);
					implementationModeComboBox.setEnabled(false);
					loadModeComboBox.setSelectedIndex(0);
					loadModeLabel.setEnabled(false);
					loadModeComboBox.setEnabled(false);
				}
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		implementationModeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				variant.getPile().setRefoulant(implementationModeComboBox.getSelectedIndex() == 0);
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		loadModeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				variant.getPile().setEnCompression(loadModeComboBox.getSelectedIndex() == 0);
				// Mirrors the selection into the EC7 combo without firing its listener, which
				// would otherwise write back here.
				loadModeComboBox2.setSelectedIndexWithoutNotifyingItemListeners(loadModeComboBox.getSelectedIndex());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		
		dataProcessingTypeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				variant.setTraitementDonnees(dataProcessingTypeComboBox.getSelectedItem2());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		// A caret listener fires on every caret move as well as on edits, so the title is
		// rewritten and a full update runs even when the cursor only moves.
		calculationTitleTextField.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				variant.setCalculationTitle(calculationTitleTextField.getText());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		regulatoryFrameworkComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The framework is stored first because the branches below and internallyUpdate
				// read it back from the variant.
				variant.setCadreCalcul(regulatoryFrameworkComboBox.getSelectedItem2());
				
				// F62 enables all pile-type controls and replaces the count spinner with the
				// read-only count.
				if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
					ponderationCardLayout.show(ponderationPanel, OLD_CARD);
					foundationTypeLabel.setEnabled(true);
					foundationTypeComboBox.setEnabled(true);
					implementationModeLabel.setEnabled(true);
					implementationModeComboBox.setEnabled(true);
					loadModeLabel.setEnabled(true);
					loadModeComboBox.setEnabled(true);
					combinationCountLabel.setEnabled(false);
					combinationCountSpinner.setVisible(false);
					combinationCountValueLabel.setVisible(true);
					((JPanel) combinationCountValueLabel.getParent()).revalidate();
				}
				else if (variant.getCadreCalcul() == CadreCalcul.DTU_13_2) {
					ponderationCardLayout.show(ponderationPanel, OLD_CARD);
					foundationTypeComboBox.setSelectedIndex(0);
					foundationTypeLabel.setEnabled(false);
					foundationTypeComboBox.setEnabled(false);
					implementationModeComboBox.setSelectedIndex(0);
					implementationModeLabel.setEnabled(false);
					implementationModeComboBox.setEnabled(false);
					loadModeLabel.setEnabled(true);
					loadModeComboBox.setEnabled(true);
					combinationCountLabel.setEnabled(false);
					combinationCountSpinner.setVisible(false);
					combinationCountValueLabel.setVisible(true);
					((JPanel) combinationCountValueLabel.getParent()).revalidate();
				}
				else if (variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR) {
					ponderationCardLayout.show(ponderationPanel, OLD_CARD);
					foundationTypeComboBox.setSelectedIndex(0);
					foundationTypeLabel.setEnabled(false);
					foundationTypeComboBox.setEnabled(false);
					implementationModeComboBox.setSelectedIndex(0);
					implementationModeLabel.setEnabled(false);
					implementationModeComboBox.setEnabled(false);
					loadModeComboBox.setSelectedIndex(0);
					// Resetting the EC7 load combo through the notifying setter also fires its
					// listener, which copies index 0 back into loadModeComboBox silently.
					loadModeComboBox2.setSelectedIndex(0);
					loadModeLabel.setEnabled(false);
					loadModeComboBox.setEnabled(false);
					combinationCountLabel.setEnabled(true);
					combinationCountSpinner.setVisible(true);
					combinationCountValueLabel.setVisible(false);
					((JPanel) combinationCountValueLabel.getParent()).revalidate();
				}
				else {
					ponderationCardLayout.show(ponderationPanel, EC7_CARD);
				}
				
				// These visibility rules depend on the framework, since EC7_NEW hides chalk
				// anchoring and shows tests performed, so they are reapplied after every framework
				// change.
				anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null
						&& pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW);
				lengthyPileCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
				experimentRealizedCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression()&& variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
				experimentRealizedHelpButton.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression()&& variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
				ponderationPanel.revalidate();
				
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		
		diameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The spinners hold Double values because they were built from double arguments.
				// The combination count spinner below holds Integer.
				variant.setPileDiameter((Double) diameterSpinner.getValue());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		perimeterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.setPilePerimeter((Double) perimeterSpinner.getValue());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		sectionSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.setPileSection((Double) sectionSpinner.getValue());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		calculationStepCountSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.setPasCalcul((Double) calculationStepCountSpinner.getValue());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		combinationCountSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.setManualCombinationsCount((Integer) combinationCountSpinner.getValue());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		changeNameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Turns the stored header x into a column. Column 0 holds the row labels and is
				// never renamed; an x outside every column gives -1 and is skipped as well.
				int columnIndex = coefficientTable.getTableHeader().getColumnModel().getColumnIndexAtX(lastClickIndex);
				if (columnIndex > 0) {
					String newTitle = GUIFactory.createSimpleDialog(MainFrame.getMainFrame(), Resource.getLabel("changer_titre"), Resource.getLabel("changer_titre_max_10_car") + " :", coefficientTable.getDirectTableModel().getColumnName(columnIndex));
					
					// A null result is taken as a cancelled dialog and leaves the name unchanged.
					if (newTitle == null) {
						return;
					}
					
					newTitle = newTitle.trim();
					
					// Titles are capped at 10 characters after trimming. For example, "
					// Combination12 " becomes "Combination12", then "Combinatio".
					if (newTitle.length() > 10) {
						newTitle = newTitle.substring(0, 10); 
					}
					
					// A title that is blank after trimming keeps the column's current name.
					if (newTitle.isEmpty()) {
						newTitle = coefficientTable.getDirectTableModel().getColumnName(columnIndex);
					}
					
					((FondprofCoefficientTableModel) coefficientTable.getDirectTableModel()).setColumnName(columnIndex, newTitle);
					coefficientTable.repaint();
					// Only the data panel at index 2 is refreshed after a rename, and no
					// internallyUpdate runs.
					MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
				}
			}
		});
		
		
		pileClassComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The new class is stored first and the category list is rebuilt from it. Any
				// category chosen before no longer applies to the new list.
				variant.getPile().setPileClass(pileClassComboBox.getSelectedItem2().getPileClass());
				pileCategoryComboBox.setNewValues(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
				
				// Two items means the placeholder plus a single category, so that category is
				// selected and stored automatically.
				if (pileCategoryComboBox.getItemCount() == 2) {
					pileCategoryComboBox.setSelectedIndex(1);
					variant.getPile().setPileCategory(pileCategoryComboBox.getSelectedItem2().getPileCategory());
					
					anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null
							&& pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW);
					lengthyPileCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
					experimentRealizedCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
					experimentRealizedHelpButton.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
				}
				else {
					pileCategoryComboBox.setSelectedIndex(0);
					variant.getPile().setPileCategory(null);
					
					anchorInChalkCheckBox.setVisible(false);
					lengthyPileCheckBox.setVisible(false);
					experimentRealizedCheckBox.setVisible(false);
					experimentRealizedHelpButton.setVisible(false);
				}
				ponderationPanel.revalidate();
				
				internallyUpdate();
				notifyInputPanel();
				// The tooltip is refreshed last, from whatever item the branch above selected.
				pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
			}
		});
		
		pileCategoryComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The placeholder item stores a null category, which isCorrectlyFilled rejects for
				// EC7 frameworks.
				variant.getPile().setPileCategory(pileCategoryComboBox.getSelectedItem2().getPileCategory());
				
				anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null
						&& pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW);
				lengthyPileCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
				experimentRealizedCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
				experimentRealizedHelpButton.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
				ponderationPanel.revalidate();
				
				internallyUpdate();
				notifyInputPanel();
				pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
			}
		});
		
		pressioPenetroComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				variant.setPressio(pressioPenetroComboBox.getSelectedIndex() == 0);
				internallyUpdate();
				notifyInputPanel();
				// Refreshes the data panel at index 1 of the current variant panel once more after
				// the general update.
				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
			}
		});
		
		loadModeComboBox2.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The older-framework combo is synced silently first, then the shared compression
				// flag is written from this combo.
				loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(loadModeComboBox2.getSelectedIndex());
				variant.getPile().setEnCompression(loadModeComboBox2.getSelectedIndex() == 0);
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		// An action listener reacts to user clicks but not to setSelected, so updateDataPanel can
		// set these boxes without writing back to the variant.
		anchorInChalkCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variant.setAnchorInChalk(anchorInChalkCheckBox.isSelected());
				internallyUpdate();
				notifyInputPanel();
			}
		});

		lengthyPileCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variant.setLengthyPile(lengthyPileCheckBox.isSelected());
				internallyUpdate();
				notifyInputPanel();
			}
		});
		
		experimentRealizedCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variant.setExperimentRealized(experimentRealizedCheckBox.isSelected());
				internallyUpdate();
				notifyInputPanel();
			}
		});
	}
	
	/**
	 * The click x is stored for the rename action. The menu opens only over a combination column,
	 * since index 0 is the label column and -1 means no column.
	 */
	private void createPopupAt(final JTableHeader tableHeader, final int x, final int y) {
		lastClickIndex = x;
		
		if (coefficientTable.getTableHeader().getColumnModel().getColumnIndexAtX(lastClickIndex) > 0) {
			popupMenu.show(tableHeader, x, y);
		}
	}
	
	/**
	 * No-op override.
	 */
	@Override
	public void clearSelections() {
	}

	/**
	 * The tab offers only the global front real view, which is also its default.
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}
	
	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		// Vertical coordinate system with axes labelled X and Z. The bounds are 0.0 and 23.0, then
		// the cotation of the last soil layer (index count - 1) and the terrain's reference
		// cotation.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(new DefaultGraphicalBounds(0.0, 23.0, variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1), variant.getTerrain().getReferenceCotation())).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * True shows only the diameter row for a circular pile; false shows only the perimeter and
	 * section rows.
	 */
	private void setDiametreSectionPerimetreVisible(boolean selected) {
		diameterLabel.setVisible(selected);
		diameterSpinner.setVisible(selected);
		perimeterLabel.setVisible(!selected);
		perimeterSpinner.setVisible(!selected);
		sectionLabel.setVisible(!selected);
		sectionSpinner.setVisible(!selected);
	}
	
	@Override
	public synchronized void updateDataPanel() {
		regulatoryFrameworkComboBox.setSelectedItem2WithoutNotifyingItemListeners(variant.getCadreCalcul());
		pressioPenetroComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.isPressio() ? 0 : 1);
		dataProcessingTypeComboBox.setSelectedItem2WithoutNotifyingItemListeners(variant.getTraitementDonnees());
		calculationStepCountSpinner.setValue(variant.getPasCalcul());
		
		pileGeometryComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isCircular() ? 0 : 1);
		setDiametreSectionPerimetreVisible(variant.getPile().isCircular());
		diameterSpinner.setValue(variant.getPileDiameter());
		perimeterSpinner.setValue(variant.getPilePerimeter());
		sectionSpinner.setValue(variant.getPileSection());
		
		// The help button's parent is revalidated so the geometry grid relays out when the button
		// appears or disappears.
		diameterHelpButton.setVisible(variant.getCadreCalcul().isEC7());
		((JPanel) diameterHelpButton.getParent()).revalidate();
		
		ponderationCardLayout.show(ponderationPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
		ponderationPanel.revalidate();
		
		foundationTypeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		foundationTypeComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isMicropieu() ? 1 : 0);
		foundationTypeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		// Here the micropile test reads the pile directly, while the load-mode lines below test
		// the foundation combo, which was set from the same flag just above.
		implementationModeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.getPile().isMicropieu());
		implementationModeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.getPile().isMicropieu());
		loadModeLabel.setEnabled((variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0) || variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
		loadModeComboBox.setEnabled((variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0) || variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
		implementationModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isRefoulant() ? 0 : 1);
		loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isEnCompression() ? 0 : 1);
		combinationCountLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
		combinationCountSpinner.setValue(variant.getManualCombinationsCount());
		combinationCountSpinner.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
		combinationCountValueLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 || variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
		((JPanel) combinationCountValueLabel.getParent()).revalidate();
		combinationTipLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
		
		// Classes are matched by identity, so a null pile class selects the placeholder at index
		// 0.
		for (int i = 0; i < pileClassComboBox.getItemCount(); i++) {
			if (pileClassComboBox.getItemAt(i).getPileClass() == variant.getPile().getPileClass()) {
				pileClassComboBox.setSelectedIndexWithoutNotifyingItemListeners(i);
				break;
			}
		}
		// The category list must be rebuilt from the class just selected before the pile's
		// category can be matched against it.
		pileCategoryComboBox.setNewValues(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
		// Categories are matched by identity in the same way; a null category selects the
		// placeholder.
		for (int i = 0; i < pileCategoryComboBox.getItemCount(); i++) {
			if (pileCategoryComboBox.getItemAt(i).getPileCategory() == variant.getPile().getPileCategory()) {
				pileCategoryComboBox.setSelectedIndexWithoutNotifyingItemListeners(i);
				break;
			}
		}		
		pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
		
		// The EC7 load combo follows the pile's compression flag, the same as loadModeComboBox
		// above.
		loadModeComboBox2.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isEnCompression() ? 0 : 1);
		anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible()
				&& variant.getCadreCalcul() != CadreCalcul.EC7_NEW);
		anchorInChalkCheckBox.setSelected(variant.isAnchorInChalk());
		lengthyPileCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
		lengthyPileCheckBox.setSelected(variant.isLengthyPile());
		experimentRealizedCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		experimentRealizedCheckBox.setSelected(variant.isExperimentRealized());
		experimentRealizedHelpButton.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		ponderationPanel.revalidate();
		
		detailButton.setEnabled(variant.getPile().getPileCategory() != null);
		// The EC7 table's row count may have changed with the variant, so its height and the
		// asterisk note are recomputed here.
		updateEC7CoefficientTableSize();
		
		((FondprofCoefficientTableModel) coefficientTable.getModel()).refresh();
	}
	
	/**
	 * Sizes the EC7 table and its scroll pane to 55 pixels for 2 rows or 91 otherwise. The scroll
	 * pane is reached as the table's parent's parent (viewport, then scroll pane), so the table
	 * must already sit in its scroll pane.
	 */
	private void updateEC7CoefficientTableSize() {
		coefficientTable2.setMinimumSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
		coefficientTable2.setPreferredSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
		coefficientTable2.setMaximumSize(new Dimension(2000, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
		((JScrollPane) coefficientTable2.getParent().getParent()).setMinimumSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
		((JScrollPane) coefficientTable2.getParent().getParent()).setPreferredSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
		((JScrollPane) coefficientTable2.getParent().getParent()).setMaximumSize(new Dimension(2000, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
		((JScrollPane) coefficientTable2.getParent().getParent()).revalidate();
		
		// The asterisk note is tied to the 4-row layout of the EC7 table.
		asteriskLabel.setVisible(coefficientTable2.getRowCount() == 4);
	}
	
	@Override
	public boolean isCorrectlyFilled() {
		if (variant.getPasCalcul() <= .0) {
			return false;
		}
		
		Pile pile = variant.getPile();
		
		// A circular pile needs a non-zero diameter, while any other shape needs both section and
		// perimeter. For example, a non-circular pile with section 0.5 and perimeter 0 fails.
		if ((pile.isCircular() && variant.getPileDiameter() == .0) || (!pile.isCircular() && (variant.getPileSection() == .0 || variant.getPilePerimeter() == .0))) {
			return false;
		}
		
		// EC7 requires both levels to be chosen; a null class or a null category (the placeholder)
		// makes the tab incomplete.
		if (variant.getCadreCalcul().isEC7()) {
			if (variant.getPile().getPileClass() == null) {
				return false;
			}
			if (variant.getPile().getPileCategory() == null) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_fondprof_onglet_parametres");
	}
	
	@Override
	public GraphicsPrintShot<FondprofVariant> getGraphicsPrintShot() {
		// The print shot takes this panel plus the graphical panel's current visibilities and view
		// type.
		return new FondprofGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
	
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// Both the terrain and the pile are always drawn in this tab.
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point point, Point2D worldPoint, ViewType viewType) {
		// This tab provides no hover information and no configuration panel.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}
	
	/**
	 * Central refresh run after every change. It derives the coefficient set, refreshes the
	 * sibling data panels and the coefficient table, reapplies the visibility of dependent
	 * controls, resizes the EC7 table and redraws the graphics.
	 */
	protected void internallyUpdate() {
		combinationTipLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
		
		// The framework flags come from the combo's selection, while the pile flags come from the
		// variant.
		boolean f62 = regulatoryFrameworkComboBox.getSelectedItem2() == CadreCalcul.FASCICULE_62;
		boolean dtu = regulatoryFrameworkComboBox.getSelectedItem2() == CadreCalcul.DTU_13_2;
		boolean micropieu = variant.getPile().isMicropieu();
		boolean refoulant = variant.getPile().isRefoulant();
		boolean enCompression = variant.getPile().isEnCompression();
		
		// Any framework other than F62 or DTU falls to MANUEL, including the EC7 ones and
		// CHOIX_UTILISATEUR.
		if (!f62 && !dtu) {
			variant.setCoefficientSet(CoefficientSet.MANUEL);
		}
		else if (f62 && micropieu) {
			variant.setCoefficientSet(CoefficientSet.F62_MICROPIEUX);
		}
		else if (f62 && enCompression && refoulant) {
			variant.setCoefficientSet(CoefficientSet.F62_PIEUX_COMPR_REFOUL);
		}
		else if (f62 && enCompression && !refoulant) {
			variant.setCoefficientSet(CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL);
		}
		else if (f62 && !enCompression && refoulant) {
			variant.setCoefficientSet(CoefficientSet.F62_PIEUX_EXTR_REFOUL);
		}
		else if (f62 && !enCompression && !refoulant) {
			variant.setCoefficientSet(CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL);
		}
		else if (dtu && enCompression) {
			variant.setCoefficientSet(CoefficientSet.DTU132_COMP);
		}
		else if (dtu && !enCompression) {
			variant.setCoefficientSet(CoefficientSet.DTU132_EXTR);
		}
		
		// The data panels at indices 2 and 1 of the current variant panel are refreshed after the
		// coefficient set changes.
		MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
		MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
		
		((FondprofCoefficientTableModel) coefficientTable.getModel()).refresh();
		
		// The header is revalidated because the refresh can change the columns and their names.
		coefficientTable.getTableHeader().revalidate();
		
		// Recomputed here as well because the compression flag, which these depend on, changes
		// through the load-mode listeners.
		experimentRealizedCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		experimentRealizedHelpButton.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		detailButton.setEnabled(variant.getPile().getPileCategory() != null);
		diameterHelpButton.setVisible(variant.getCadreCalcul().isEC7());
		((JPanel) diameterHelpButton.getParent()).revalidate();
		updateEC7CoefficientTableSize();
		// The graphics are redrawn after every parameter change.
		MainFrame.getMainFrame().updateGraphics();
		ponderationPanel.repaint();
	}
	
	
	/**
	 * Returns one more item than there are classes, with the null placeholder first; this layout
	 * is what the +1 index offsets elsewhere rely on.
	 */
	private static FondprofPileClassItem[] createPileClassItems() {
		EC7PileClass[] pileClasses = EC7PileClass.values();
		
		FondprofPileClassItem[] result = new FondprofPileClassItem[1 + pileClasses.length];
		result[0] = new FondprofPileClassItem(null);
		
		for (int i = 0; i < pileClasses.length; i++) {
			result[1 + i] = new FondprofPileClassItem(pileClasses[i]);
		}
		
		return result;
	}

	/**
	 * A null argument or the placeholder class yields a one-element array holding only the
	 * placeholder. Otherwise the placeholder comes first, followed by each category of the class;
	 * for example, a class with 3 categories gives 4 items, and a class with 1 category gives the
	 * 2 items that the class listener auto-selects.
	 */
	private static FondprofPileCategoryItem[] createPileCategoryItems(FondprofPileClassItem pileClass) {
		if (pileClass == null || pileClass.getPileClass() == null) {
			FondprofPileCategoryItem[] result = new FondprofPileCategoryItem[1];
			result[0] = new FondprofPileCategoryItem(null);
			return result;
		}
		
		EC7PileCategory[] pileCategories = pileClass.getPileClass().getPileCategories();
	
		FondprofPileCategoryItem[] result = new FondprofPileCategoryItem[1 + pileCategories.length];
		result[0] = new FondprofPileCategoryItem(null);
		
		for (int i = 0; i < pileCategories.length; i++) {
			result[1 + i] = new FondprofPileCategoryItem(pileCategories[i]);
		}
		
		return result;
	}

}
