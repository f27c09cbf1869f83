/*
 * Builds the soil and pile data panel for a TaspieVariant. A combo box picks the lateral friction
 * mobilisation law, and that choice switches two card panels between FRANK_ET_ZHAO, point-by-point
 * and SAISIE_ASSISTEE inputs. Around them sit tables for pressiometrical friction, soil layers
 * (_tableRappel), movement and friction pairs, head constraints and negative friction, plus
 * spinners for the contrainte pointe values. Every edit writes straight into the variant, then
 * calls calculateYpMax and notifyInputPanel, and some edits also refresh the graphical panel or
 * the other data panels. Focus and selection listeners set chart1Visible and chart2Visible, which
 * drive the chart visibilities and plot bounds reported back to the graphical panel.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.NiveauFrankEtZhao;
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.StringNumber;
import evrilio.foxta.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;
import evrilio.foxta.gui.tablemodel.TaspieHeadConstraintTableModel;
import evrilio.foxta.gui.tablemodel.TaspieMovementAndFrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspieNegativefrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSoil2TableModel;
import evrilio.foxta.gui.wizard.EC7KpcWizard;
import evrilio.foxta.gui.wizard.EC7QslWizard;
import evrilio.foxta.gui.wizard.TaspieBaseResistanceWizard;
import evrilio.foxta.gui.wizard.TaspieKtandWizard;
import evrilio.foxta.gui.wizard.TaspieLateralFrictionLawWizard;

public class TaspieSoilAndPileDataPanel extends AbstractDataPanel<TaspieVariant> implements ActionListener {
	/**
	 * Holds variant.getContraintePointe() and is shown in the FRANK_ET_ZHAO card of jpContraintes.
	 * The spinner accepts values from -1e6 to 1e6, but isCorrectlyFilled rejects exactly 0.0 for
	 * the FRANK_ET_ZHAO and MONNET laws.
	 */
	private final JSpinner jsContrainteLim;
	/**
	 * Offers two entries: index 0 stands for the "sol_fin" label and index 1 for "sol_granulaire".
	 * The variant stores the label text itself rather than the index.
	 */
	private final GUIFactory.PJComboBox<String> jcbTypeLoiSol;
	/**
	 * Friction table built on TaspieFrictionWithPressiometricalDataTableModel. Its row index is
	 * used as the soil layer index, both for setYqsSoilIndex and for the row colours.
	 */
	private final DynamicXTable _tableFrottementPressio;
	/**
	 * Point-by-point head constraint table. Its model rows are the (x, y) pairs that
	 * isCorrectlyFilled reads through getContraintePpPAt.
	 */
	private final XTable _tableContraintesPpP;
	/**
	 * One row per soil layer, with single selection. The selected row chooses which layer's
	 * movement and friction pairs _tableDeplacement shows.
	 */
	private final XTable _tableRappel;
	/**
	 * Movement and friction pairs for the layer currently selected in _tableRappel. Its scroll
	 * pane is hidden while no layer is selected.
	 */
	private final XTable _tableDeplacement;
	private final JScrollPane tableFrottementPressioScrollPane;
	private final JScrollPane tableContraintesPpPScrollPane;
	private final JScrollPane tableRappelScrollPane;
	private final JScrollPane tableDeplacementScrollPane;
	/**
	 * Button panel for _tableDeplacement. Its buttons are handled in actionPerformed, and it is
	 * disabled while no layer row is selected.
	 */
	private final ARMIEButtonsPanel pnlArdsFrottement;
	/**
	 * Button panel for _tableContraintesPpP. Its buttons are also routed to actionPerformed.
	 */
	private final ARMIEButtonsPanel pnlArdsPointe;
	private final GUIFactory.PJComboBox<LateralFrictionMobilisationLaw> jcbLoiMobilisation;
	/**
	 * Card panel with three cards, SAISIE_ASSISTEE, POINT_PAR_POINT and FRANK_ET_ZHAO, for the
	 * contrainte pointe inputs.
	 */
	private final JPanel jpContraintes;
	/**
	 * Card panel with only two cards, FRANK_ET_ZHAO and POINT_PAR_POINT. Every law other than
	 * POINT_PAR_POINT shows the FRANK_ET_ZHAO card here.
	 */
	private final JPanel jpFrottements;
	private final JPanel jpFrottementPointParPoint;
	/**
	 * Attached to every lateral friction widget. On focus it makes only the YQs chart visible,
	 * recalculates and refreshes the graphical panel.
	 */
	private final FocusListener frottementLateralFocusListener;
	/**
	 * The mirror of frottementLateralFocusListener for the contrainte pointe widgets: it makes
	 * only the YpQp chart visible. Change listeners also call it directly with a null event, which
	 * works because the event argument is never read.
	 */
	private final FocusListener contraintePointeFocusListener;
	/**
	 * chart1Visible maps to the YQs chart and chart2Visible to the YpQp chart in
	 * getFoxtaObjectVisibilities. The focus listeners always set exactly one of them to true.
	 */
	private boolean chart1Visible;
	private boolean chart2Visible;
	/**
	 * Built at the end of the constructor because it captures local spinners and a checkbox that
	 * are not fields. updateDataPanel runs it to copy the variant values back into those widgets.
	 */
	private final Runnable updateInputsDataPanel;

	/**
	 * Wraps the given components, in argument order, in a left-aligned FlowLayout row. It is used
	 * for the label, spinner and optional icon rows of the SAISIE_ASSISTEE card.
	 */
	private JPanel createRowPanel(final Component ... components) {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : components) {
			panel.add(component);
		}
		return panel;
	}

	/**
	 * The listeners are created first because the widgets built afterwards attach them. Most
	 * change and item listeners are registered only after each widget's initial value is set, so
	 * building the panel does not write back into the variant. The constructor ends by forcing a
	 * selection event on _tableRappel so that the movement table starts hidden.
	 */
	public TaspieSoilAndPileDataPanel(final TaspieVariant variant) {
		super(Resource.getLabel("panel_data_interaction_sol_pieu"), variant);
		frottementLateralFocusListener = new FocusAdapter() {
			public void focusGained(final FocusEvent evt) {
				// With a friction widget focused, only the YQs chart is shown.
				// getCoordinateSystemInfo then picks the positive-only bounds for the plot.
				chart1Visible = true;
				chart2Visible = false;
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				// The graphical panel reads the new chart visibilities through
				// getFoxtaObjectVisibilities during this refresh.
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				notifyInputPanel();
			}
		};
		contraintePointeFocusListener = new FocusAdapter() {
			public void focusGained(final FocusEvent evt) {
				chart1Visible = false;
				chart2Visible = true;
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				notifyInputPanel();
			}
		};
		// Both charts start visible until a friction or contrainte pointe widget first gets focus.
		chart1Visible = true;
		chart2Visible = true;
		final JPanel jpLawPanel = new JPanel();
		jpLawPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("loi_mobilisation_frottement_lateral")));
		jcbLoiMobilisation = GUIFactory.createComboBox(LateralFrictionMobilisationLaw.class);
		// This is set before the item listener is added near the end of the constructor, so the
		// initial selection does not trigger the law-switch handler.
		jcbLoiMobilisation.setSelectedItem2(variant.getLateralFrictionMobilisationLaw());
		// The very large width together with the height of 20 keeps the combo box one row tall
		// while letting it stretch across its panel.
		jcbLoiMobilisation.setMaximumSize(new Dimension(10000, 20));
		jpLawPanel.add(GUIFactory.createPanel(new Component[] { jcbLoiMobilisation }));
		// One GridBagConstraints object is reused for every buildConstraints call. Fields changed
		// on it later, such as weightx, weighty and insets, therefore apply to all calls made
		// after that change.
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		final int labelWidth = 17;
		final int fieldWidth = 13;
		final int bottomMargin = 10;
		final int spinnerWidth = 100;
		final JPanel jpContraintesFrankEtZhao = new JPanel(new GridBagLayout());
		jpContraintesFrankEtZhao.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_pointe")));
		final JLabel contrainteLimiteLabel = new JLabel(Resource.getLabel("contrainte_limite_pointe"), SwingConstants.LEFT);
		jsContrainteLim =
				GUIFactory.createSpinnerNum(variant.getContraintePointe(), -1e6, 1e6, 10, spinnerWidth,
						GUIFactory.DECIMAL_FORMATTER_0);
		((JSpinner.NumberEditor)jsContrainteLim.getEditor()).getTextField().addFocusListener(contraintePointeFocusListener);
		final JLabel typeLoiSolLabel = new JLabel(Resource.getLabel("type_loi"), SwingConstants.LEFT);
		jcbTypeLoiSol =
				GUIFactory
						.createComboBox(new String[] { Resource.getLabel("sol_fin"), Resource.getLabel("sol_granulaire") });
		// Any stored label other than "sol_fin" maps to index 1. For example, a variant holding
		// "sol_granulaire" selects index 1.
		jcbTypeLoiSol.setSelectedIndex(variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 0
				: 1);
		jcbTypeLoiSol.addFocusListener(contraintePointeFocusListener);
		int gbcRow = 0;
		jpContraintesFrankEtZhao.add(contrainteLimiteLabel, GUIFactory.buildConstraints(gridBagConstraints, 0, gbcRow, 2, 1, labelWidth));
		jpContraintesFrankEtZhao.add(jsContrainteLim, GUIFactory.buildConstraints(gridBagConstraints, 2, gbcRow, 1, 1, fieldWidth));
		gbcRow++;
		jpContraintesFrankEtZhao.add(typeLoiSolLabel, GUIFactory.buildConstraints(gridBagConstraints, 0, gbcRow, 2, 1, labelWidth));
		jpContraintesFrankEtZhao.add(jcbTypeLoiSol, GUIFactory.buildConstraints(gridBagConstraints, 2, gbcRow, 1, 1, fieldWidth));
		final JPanel jpContraintesSaisieAssistee = new JPanel();
		jpContraintesSaisieAssistee.setLayout(new BoxLayout(jpContraintesSaisieAssistee, BoxLayout.PAGE_AXIS));
		jpContraintesSaisieAssistee.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("contrainte_pointe")));
		// Every label of the SAISIE_ASSISTEE card shares this fixed size so that the spinners line
		// up in one column.
		final Dimension labelSize = new Dimension(350, 30);
		final GUIFactory.PJLabel kq1Label = GUIFactory.createLabel("kq1_kPa_per_m", labelSize);
		final GUIFactory.PJLabel qp1Label = GUIFactory.createLabel("qp1_kPa", labelSize);
		final GUIFactory.PJLabel kq2Label = GUIFactory.createLabel("kq2_kPa_per_m", labelSize);
		final GUIFactory.PJLabel qp2Label = GUIFactory.createLabel("qp2_kPa", labelSize);
		final JSpinner kq1Spinner =
				GUIFactory
						.createSpinnerNum(variant.getContraintePointeKq1(), -1e6, 1e6, 10, spinnerWidth,
								GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		final JSpinner qp1Spinner =
				GUIFactory
						.createSpinnerNum(variant.getContraintePointeQp1(), -1e6, 1e6, 10, spinnerWidth,
								GUIFactory.DECIMAL_FORMATTER_00);
		final JSpinner kq2Spinner =
				GUIFactory
						.createSpinnerNum(variant.getContraintePointeKq2(), -1e6, 1e6, 10, spinnerWidth,
								GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		final JSpinner qp2Spinner =
				GUIFactory
						.createSpinnerNum(variant.getContraintePointeQp2(), -1e6, 1e6, 10, spinnerWidth,
								GUIFactory.DECIMAL_FORMATTER_00);
		jpContraintesSaisieAssistee.add(createRowPanel(kq1Label, kq1Spinner));
		jpContraintesSaisieAssistee.add(createRowPanel(qp1Label, qp1Spinner));
		// The help button opens a non-modal image dialog. Because it is not focusable, clicking it
		// leaves focus, and therefore the visible chart, unchanged.
		final JButton jbHelpIcon = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "titre_aide_loi_pointe_taspie");
		jbHelpIcon.addActionListener(evt -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_loi_pointe_taspie", false,
				Images.TASPIE_LOI_POINTE_FIG2.getIcon(1.f).getImage()));
		jbHelpIcon.setFocusable(false);
		jpContraintesSaisieAssistee.add(createRowPanel(kq2Label, kq2Spinner, jbHelpIcon));
		final JButton jbAssistantIcon =
				GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f), "base_resistance_wizard_tooltip");
		// The wizard gets the four spinners themselves. Any value it puts into them reaches the
		// variant through the spinner change listeners registered below, not through a direct
		// write.
		jbAssistantIcon.addActionListener(evt ->  new TaspieBaseResistanceWizard(variant, baseResistanceWizardDataBank, kq1Spinner, qp1Spinner, kq2Spinner, qp2Spinner));
		jbAssistantIcon.setFocusable(false);
		jpContraintesSaisieAssistee.add(createRowPanel(qp2Label, qp2Spinner, jbAssistantIcon));
		jpContraintesSaisieAssistee.setMinimumSize(new Dimension(100, 200));
		// Each of the four spinners follows the same order: store the value in the variant, switch
		// to the YpQp chart and refresh the graphics, then recalculate and notify the input panel.
		// The validation rejects any of these four values that is zero or below, even though the
		// spinners accept values down to -1e6.
		kq1Spinner.addChangeListener(event -> {
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).setContraintePointeKq1((Double)kq1Spinner.getValue());
			contraintePointeFocusListener.focusGained(null);
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).calculateYpMax();
			notifyInputPanel();
		});
		qp1Spinner.addChangeListener(event -> {
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).setContraintePointeQp1((Double)qp1Spinner.getValue());
			contraintePointeFocusListener.focusGained(null);
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).calculateYpMax();
			notifyInputPanel();
		});
		kq2Spinner.addChangeListener(event -> {
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).setContraintePointeKq2((Double)kq2Spinner.getValue());
			contraintePointeFocusListener.focusGained(null);
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).calculateYpMax();
			notifyInputPanel();
		});
		qp2Spinner.addChangeListener(event -> {
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).setContraintePointeQp2((Double)qp2Spinner.getValue());
			contraintePointeFocusListener.focusGained(null);
			((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).calculateYpMax();
			notifyInputPanel();
		});
		final TaspieHeadConstraintTableModel tableContraintesModel = new TaspieHeadConstraintTableModel(variant);
		_tableContraintesPpP = new XTable(tableContraintesModel);
		// Unlike the pressiometrical friction table, edits here also refresh the other data panels
		// through updateAllWithoutDataPanel. That call passes this panel so that it is left out of
		// the refresh.
		_tableContraintesPpP.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(final TableModelEvent evt) {
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				notifyInputPanel();
				MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieSoilAndPileDataPanel.this);
			}
		});
		_tableContraintesPpP.addFocusListener(contraintePointeFocusListener);
		tableContraintesPpPScrollPane = new JScrollPane(_tableContraintesPpP);
		tableContraintesPpPScrollPane
		.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tableContraintesPpPScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Integer and Double cells both use SmartCellEditor. Double cells render column by column
		// with the model's formats.
		_tableContraintesPpP.setDefaultEditor(Integer.class, new SmartCellEditor());
		_tableContraintesPpP.setDefaultEditor(Double.class, new SmartCellEditor());
		_tableContraintesPpP.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableContraintesModel));
		_tableContraintesPpP.setDefaultRenderer(Integer.class, new FoxtaRenderer());
		final JPanel contraintesPoiertePanelPnl = new JPanel();
		// Uses the 4-argument ARMIEButtonsPanel form. Its button clicks reach this class's
		// actionPerformed once setActionListener(this) is called at the end of the constructor.
		pnlArdsPointe = new ARMIEButtonsPanel(1, false, false, true);
		pnlArdsPointe.setFocusListener(contraintePointeFocusListener);
		pnlArdsPointe.setTable(_tableContraintesPpP, "");
		contraintesPoiertePanelPnl.add(pnlArdsPointe);
		final JPanel contraintePointeParPointPnl = new JPanel(new BorderLayout());
		contraintePointeParPointPnl.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("contrainte_pointe")));
		contraintePointeParPointPnl.add(tableContraintesPpPScrollPane, BorderLayout.CENTER);
		contraintePointeParPointPnl.add(contraintesPoiertePanelPnl, BorderLayout.EAST);
		// The preferred size keeps the card area short whichever of the three cards is showing.
		jpContraintes = new JPanel(new CardLayout());
		jpContraintes.setPreferredSize(new Dimension(50, 120));
		// The same focus listener is put on the card panel and on each card so that focus landing
		// on any of them shows the YpQp chart.
		jpContraintes.addFocusListener(contraintePointeFocusListener);
		jpContraintesFrankEtZhao.addFocusListener(contraintePointeFocusListener);
		contraintePointeParPointPnl.addFocusListener(contraintePointeFocusListener);
		jpContraintesSaisieAssistee.addFocusListener(contraintePointeFocusListener);
		jpContraintes.add(jpContraintesFrankEtZhao, FRANK_ET_ZHAO);
		jpContraintes.add(contraintePointeParPointPnl, POINT_PAR_POINT);
		jpContraintes.add(jpContraintesSaisieAssistee, SAISIE_ASSISTEE);
		// Picks the starting card from the stored law. MONNET and any other law not named here
		// fall through to the FRANK_ET_ZHAO card.
		if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
			((CardLayout)jpContraintes.getLayout()).show(jpContraintes, SAISIE_ASSISTEE);
		} else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
			((CardLayout)jpContraintes.getLayout()).show(jpContraintes, POINT_PAR_POINT);
		} else {
			((CardLayout)jpContraintes.getLayout()).show(jpContraintes, FRANK_ET_ZHAO);
		}
		final TaspieFrictionWithPressiometricalDataTableModel tableFrottementModel =
				new TaspieFrictionWithPressiometricalDataTableModel(variant);
		_tableFrottementPressio = new DynamicXTable(tableFrottementModel);
		// Each time the table's columns are updated, the editor for the FRANK_ET_ZHAO case is
		// installed again: its last column gets a combo box of SoilLayer.SoilType values. For any
		// other law only the default Double editor is set.
		_tableFrottementPressio.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
			public void columnsUpdated(final DynamicXTable.ColumnsUpdateEvent evt) {
				if (TaspieSoilAndPileDataPanel.this.variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
					_tableFrottementPressio.getColumnModel().getColumn(_tableFrottementPressio.getColumnCount() - 1).setCellEditor(
							new DefaultCellEditor(SOIL_TYPE_COMBO_BOX));
				} else {
					_tableFrottementPressio.setDefaultEditor(Double.class, new SmartCellEditor());
				}
			}
		});
		// Edits to this table only recalculate and notify the input panel. They do not refresh the
		// other data panels.
		_tableFrottementPressio.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(final TableModelEvent evt) {
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				notifyInputPanel();
			}
		});
		_tableFrottementPressio.addFocusListener(frottementLateralFocusListener);
		tableFrottementPressioScrollPane = new JScrollPane(_tableFrottementPressio);
		tableFrottementPressioScrollPane
		.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tableFrottementPressioScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		_tableFrottementPressio.setDefaultEditor(Double.class, new SmartCellEditor());
		// Integer columns are rendered through FoxtaRenderer(0). String cells get each soil
		// layer's colour as their row background.
		_tableFrottementPressio.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		_tableFrottementPressio.setDefaultRenderer(String.class, new TaspieSoilColoredTableCellRenderer(new FoxtaRenderer()));
		_tableFrottementPressio.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableFrottementModel));
		// Selecting a row passes that row, or -1 when the selection is empty, as the module's YQs
		// soil index. It also switches the display to the YQs chart as if a friction widget had
		// gained focus.
		_tableFrottementPressio.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent evt) {
				TaspieSoilAndPileDataPanel.this.variant.getEnclosingModule().setYqsSoilIndex(
						_tableFrottementPressio.getSelectedRow());
				frottementLateralFocusListener.focusGained(null);
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				notifyInputPanel();
			}
		});
		// Applies the last-column soil type editor once for the initial columns. The
		// columns-update listener above repeats it whenever the columns change.
		if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
			_tableFrottementPressio.getColumnModel().getColumn(_tableFrottementPressio.getColumnCount() - 1).setCellEditor(
					new DefaultCellEditor(SOIL_TYPE_COMBO_BOX));
		}
		final JPanel frottementPressioPanel = new JPanel(new BorderLayout());
		frottementPressioPanel.add(tableFrottementPressioScrollPane, BorderLayout.CENTER);
		frottementPressioPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("frottement_pressio")));
		final JPanel tbfaButtonPnl = new JPanel();
		// The 5-argument ARMIEButtonsPanel form. Its MODIFY_TABLE button is wired here to open an
		// AdvancedTableEditor on the pressiometrical friction table.
		final ARMIEButtonsPanel tbfaARDSPanelPnl = new ARMIEButtonsPanel(1, false, true, false, false);
		tbfaARDSPanelPnl.setTable(_tableFrottementPressio, Resource.getLabel("table_frottement_pressio"));
		tbfaARDSPanelPnl.setFocusListener(frottementLateralFocusListener);
		tbfaARDSPanelPnl.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AdvancedTableEditor(MainFrame.getMainFrame(),
						_tableFrottementPressio, TaspieSoilAndPileDataPanel.this);
			}
		});
		tbfaButtonPnl.add(tbfaARDSPanelPnl);
		frottementPressioPanel.add(tbfaButtonPnl, BorderLayout.EAST);
		final JButton wizardPressioBtn =
				GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f), "frottement_pressio");
		// The wizard works on the table with a data bank kept for the life of this panel, and the
		// table is repainted after the wizard call returns.
		wizardPressioBtn.addActionListener(event -> {
			new TaspieLateralFrictionLawWizard(_tableFrottementPressio, lateralFrictionWizardDataBank);
			_tableFrottementPressio.repaint();
		});
		final JButton tbfaHelpBtn = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "titre_aide_frottement_lateral_taspie");
		tbfaHelpBtn.addActionListener(evt -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
				"titre_aide_frottement_lateral_taspie", false,
				Images.TASPIE_FROTTEMENT_LATERAL_FIG1.getIcon(1.f).getImage()));
		final JPanel wizardPressioPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		wizardPressioPnl.add(wizardPressioBtn);
		wizardPressioPnl.add(tbfaHelpBtn);
		frottementPressioPanel.add(wizardPressioPnl, BorderLayout.SOUTH);
		// This panel is the FRANK_ET_ZHAO card of jpFrottements and is also shown for
		// SAISIE_ASSISTEE. Only wizardPressioPnl's visibility differs between those two laws.
		final JPanel jpFrottementFrankEtZhao = new JPanel(new BorderLayout());
		jpFrottementFrankEtZhao.add(frottementPressioPanel, BorderLayout.CENTER);
		// From here on the shared constraints carry these weights and insets into the
		// point-by-point panel's buildConstraints calls.
		gridBagConstraints.weightx = .5;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		jpFrottementPointParPoint = new JPanel(new GridBagLayout());
		jpFrottementPointParPoint.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("frottement_point_par_point")));

		final TaspieSoil2TableModel tableFrottementPPPModel = new TaspieSoil2TableModel(variant);
		_tableRappel = new XTable(tableFrottementPPPModel);
		// Single selection makes sure that one layer index at most is passed to
		// setCurrentSoilIndex on the movement model.
		_tableRappel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_tableRappel.addFocusListener(frottementLateralFocusListener);
		tableRappelScrollPane = new JScrollPane(_tableRappel);
		tableRappelScrollPane
		.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tableRappelScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// String and Double cells both get each soil layer's colour as their row background. The
		// same row-to-layer mapping is used as in the pressiometrical friction table.
		_tableRappel.setDefaultRenderer(String.class, new TaspieSoilColoredTableCellRenderer(new FoxtaRenderer(null,
				true, true)));
		_tableRappel.setDefaultRenderer(Double.class,
				new TaspieSoilColoredTableCellRenderer(new ColumnedFormattedRenderer(tableFrottementPPPModel)));
		// Pushes the selected layer to the module and to the movement model, so that
		// _tableDeplacement then lists that layer's pairs. With no selection (-1) the movement
		// table is hidden and its buttons are disabled, and revalidate lays the panel out again
		// for that change.
		_tableRappel.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(final ListSelectionEvent evt) {
				TaspieSoilAndPileDataPanel.this.variant.getEnclosingModule().setYqsSoilIndex(
						_tableRappel.getSelectedRow());
				((TaspieMovementAndFrictionTableModel)_tableDeplacement.getDirectTableModel())
				.setCurrentSoilIndex(_tableRappel.getSelectedRow());
				tableDeplacementScrollPane.setVisible(_tableRappel.getSelectedRow() > -1);
				pnlArdsFrottement.setEnabled(_tableRappel.getSelectedRow() > -1);
				jpFrottementPointParPoint.revalidate();
				_tableDeplacement.repaint();
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				notifyInputPanel();
			}
		});
		tableRappelScrollPane.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("rappel_des_couches")));
		jpFrottementPointParPoint.add(tableRappelScrollPane, GUIFactory.buildConstraints(gridBagConstraints, 0, 0, 2,
				10, bottomMargin));
		final JPanel frottementDeplacementPnl = new JPanel(new BorderLayout());
		final TaspieMovementAndFrictionTableModel tableDeplacementModel = new TaspieMovementAndFrictionTableModel(variant);
		_tableDeplacement = new XTable(tableDeplacementModel);
		// Same handling as the head constraint table: recalculate, notify, then refresh the other
		// data panels.
		_tableDeplacement.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(final TableModelEvent evt) {
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				notifyInputPanel();
				MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieSoilAndPileDataPanel.this);
			}
		});
		_tableDeplacement.addFocusListener(frottementLateralFocusListener);
		tableDeplacementScrollPane = new JScrollPane(_tableDeplacement);
		tableDeplacementScrollPane
		.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tableDeplacementScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Slim scroll bars keep the movement table compact inside the point-by-point card.
		tableDeplacementScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(10, 50));
		tableDeplacementScrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(50, 10));
		_tableDeplacement.setDefaultEditor(Double.class, new SmartCellEditor());
		_tableDeplacement.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		_tableDeplacement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableDeplacementModel));
		final JPanel frottementDeplacementPanelPnl = new JPanel();
		pnlArdsFrottement = new ARMIEButtonsPanel(1, false, false, true);
		pnlArdsFrottement.setFocusListener(frottementLateralFocusListener);
		pnlArdsFrottement.setTable(_tableDeplacement, "");
		frottementDeplacementPanelPnl.add(pnlArdsFrottement);
		frottementDeplacementPnl.add(tableDeplacementScrollPane, BorderLayout.CENTER);
		frottementDeplacementPnl.add(frottementDeplacementPanelPnl, BorderLayout.EAST);
		frottementDeplacementPnl.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("deplacement_frottement")));
		jpFrottementPointParPoint.add(frottementDeplacementPnl, GUIFactory.buildConstraints(gridBagConstraints, 3, 0, 4,
				6, bottomMargin));
		// An empty label placed below the layer table in the grid.
		jpFrottementPointParPoint.add(new JLabel(""), GUIFactory.buildConstraints(gridBagConstraints, 0, 3, 2, 3, bottomMargin));
		jpFrottements = new JPanel(new CardLayout());
		jpFrottements.add(jpFrottementFrankEtZhao, FRANK_ET_ZHAO);
		jpFrottements.add(jpFrottementPointParPoint, POINT_PAR_POINT);
		// Only POINT_PAR_POINT shows the point-by-point friction card. FRANK_ET_ZHAO, MONNET and
		// SAISIE_ASSISTEE all show the pressiometrical friction card.
		if (variant.getLateralFrictionMobilisationLaw() != LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
			((CardLayout)jpFrottements.getLayout()).show(jpFrottements, FRANK_ET_ZHAO);
		} else {
			((CardLayout)jpFrottements.getLayout()).show(jpFrottements, POINT_PAR_POINT);
		}
		// Holds two EC7 wizard buttons that are hidden under SAISIE_ASSISTEE. The wizards are
		// opened with null arguments, so this panel passes them no variant or data bank.
		final JPanel jpAssistants = new JPanel();
		jpAssistants.setPreferredSize(new Dimension(50, 80));
		jpAssistants.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("assistants")));
		final JButton assistantQSBtn =
				GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(.5f), "assistant_qs", GUIConstants.DIM_30_30);
		assistantQSBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				new EC7QslWizard(null, null, true);
			}
		});
		final JButton assistantKPBtn =
				GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(.5f), "assistant_kp", GUIConstants.DIM_30_30);
		assistantKPBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				new EC7KpcWizard(null, null, true, null);
			}
		});
		jpAssistants.add(assistantQSBtn);
		jpAssistants.add(assistantKPBtn);
		final JPanel jpFrottementsNegatifs =
				new JPanel(new BorderLayout());
		jpFrottementsNegatifs.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("frottements_negatifs")));
		final JPanel frottementsNegatifsCenterPanel = new JPanel(new BorderLayout());
		final TaspieNegativefrictionTableModel negativeFrictionTableModel =
				new TaspieNegativefrictionTableModel(variant);
		// The negative friction table is a local variable, not a field, so clearSelections and
		// setSoilIndex never touch it.
		final XTable negativeFrictionTable = new XTable(negativeFrictionTableModel);
		final JScrollPane negativeFrictionTableScrolledPane = new JScrollPane(negativeFrictionTable);
		negativeFrictionTableScrolledPane.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		negativeFrictionTableScrolledPane.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		negativeFrictionTable.setDefaultEditor(Integer.class, new SmartCellEditor());
		negativeFrictionTable.setDefaultEditor(Double.class, new SmartCellEditor());
		negativeFrictionTable.setDefaultRenderer(Double.class,
				new ColumnedFormattedRenderer(negativeFrictionTableModel));
		negativeFrictionTable.setDefaultRenderer(String.class,
				new TaspieSoilColoredTableCellRenderer(new FoxtaRenderer(null, true, true)));
		// Cells of type QsnMode are edited through a combo box of the enum's values. StringNumber
		// cells use FoxtaRenderer(4) for display and SmartCellEditor for editing.
		negativeFrictionTable.setDefaultEditor(QsnMode.class,
				new DefaultCellEditor(GUIFactory.createComboBox(QsnMode.class)));
		negativeFrictionTable.setDefaultRenderer(StringNumber.class,
				new FoxtaRenderer(4));
		negativeFrictionTable.setDefaultEditor(StringNumber.class, new SmartCellEditor());
		frottementsNegatifsCenterPanel.add(negativeFrictionTableScrolledPane, BorderLayout.CENTER);
		// Starts from variant.isNegativeFrictionActive(). The table area and the help button below
		// follow its state.
		final JCheckBox cbDifferencierFrottementsNegatifs =
				GUIFactory.createCheckBox("differencier_frottements_negatifs", null, variant.isNegativeFrictionActive(), "differencier_frottements_negatifs");
		final JButton cbHelpButton =
				GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "titre_aide_frottement_negatif_taspie");
		cbHelpButton.addActionListener(event -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
				"titre_aide_frottement_negatif_taspie", false,
				Images.TASPIE_FROTTEMENT_LATERAL_FIG1BIS.getIcon(1.f).getImage()));
		final JPanel cbPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		cbPnl.add(GUIFactory.createPanel(new Component[] { cbDifferencierFrottementsNegatifs, Box.createHorizontalStrut(10), cbHelpButton }));
		jpFrottementsNegatifs.add(cbPnl, BorderLayout.NORTH);
		// The initial visibility mirrors the checkbox, because the action listener below runs only
		// on user clicks.
		frottementsNegatifsCenterPanel.setVisible(cbDifferencierFrottementsNegatifs.isSelected());
		cbHelpButton.setVisible(cbDifferencierFrottementsNegatifs.isSelected());
		// A click stores the flag in the variant and shows or hides the table and help button.
		// Unlike most other edits here, it does not call calculateYpMax.
		cbDifferencierFrottementsNegatifs.addActionListener(event -> {
			((TaspieVariant) TaspieSoilAndPileDataPanel.this.variant).setIsNegativeFrictionActive(cbDifferencierFrottementsNegatifs.isSelected());
			frottementsNegatifsCenterPanel.setVisible(cbDifferencierFrottementsNegatifs.isSelected());
			cbHelpButton.setVisible(cbDifferencierFrottementsNegatifs.isSelected());
			notifyInputPanel();
		});
		final JPanel frottementsNegatifsEastPnl = new JPanel();
		final ARMIEButtonsPanel negativeFrictionARMIEButtonsPanel = new ARMIEButtonsPanel(
				1, false, true, false, false);
		negativeFrictionARMIEButtonsPanel.setTable(negativeFrictionTable,
				Resource.getLabel("frottements_negatifs"));
		negativeFrictionARMIEButtonsPanel.addActionListener(
				ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
				(ActionListener) e -> new AdvancedTableEditor(MainFrame.getMainFrame(),
						negativeFrictionTable, TaspieSoilAndPileDataPanel.this));
		frottementsNegatifsEastPnl.add(negativeFrictionARMIEButtonsPanel);
		final JButton tnfaWizardBtn = GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f),
				"frottements_negatifs");
		// Uses its own data bank, separate from the lateral friction wizard's, and repaints the
		// table after the wizard call returns.
		tnfaWizardBtn.addActionListener(event -> {
			new TaspieKtandWizard(negativeFrictionTable, negativeFrictionWizardDataBank);
			negativeFrictionTable.repaint();
		});
		final JPanel frottementsNegatifsSouthPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		frottementsNegatifsSouthPnl.add(tnfaWizardBtn);
		frottementsNegatifsCenterPanel.add(frottementsNegatifsSouthPnl, BorderLayout.SOUTH);
		frottementsNegatifsCenterPanel.add(frottementsNegatifsEastPnl, BorderLayout.EAST);
		jpFrottementsNegatifs.add(frottementsNegatifsCenterPanel, BorderLayout.CENTER);
		// The panel is added to the data panel in this order: law selector, friction cards,
		// negative friction, contrainte pointe cards, assistants.
		final JPanel centralPnl = new JPanel();
		centralPnl.add(jpLawPanel);
		centralPnl.add(jpFrottements);
		centralPnl.add(jpFrottementsNegatifs);
		centralPnl.add(jpContraintes);
		centralPnl.add(jpAssistants);
		centralPnl.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(centralPnl);
		// Setting a spinner to a value different from its current one fires its change listener,
		// which writes the value back into the variant and recalculates.
		updateInputsDataPanel = () -> {
			kq1Spinner.setValue(((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).getContraintePointeKq1());
			qp1Spinner.setValue(((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).getContraintePointeQp1());
			kq2Spinner.setValue(((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).getContraintePointeKq2());
			qp2Spinner.setValue(((TaspieVariant)TaspieSoilAndPileDataPanel.this.variant).getContraintePointeQp2());
			cbDifferencierFrottementsNegatifs.setSelected(((TaspieVariant) TaspieSoilAndPileDataPanel.this.variant).isNegativeFrictionActive());
		};

		// These two starting visibilities match what the law-switch handler below sets for each
		// law.
		wizardPressioPnl.setVisible(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);
		jpAssistants.setVisible(variant.getLateralFrictionMobilisationLaw() != LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);
		// Stores the contrainte pointe value, switches to the YpQp chart, then recalculates and
		// notifies.
		jsContrainteLim.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent evt) {
				TaspieSoilAndPileDataPanel.this.variant.setContraintePointe(
						(Double) TaspieSoilAndPileDataPanel.this.jsContrainteLim.getValue());
				contraintePointeFocusListener.focusGained(null);
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				notifyInputPanel();

			}
		});
		// Keeps both card panels, the two assistant areas and the charts in step with the selected
		// law. SAISIE_ASSISTEE pairs the assisted contrainte pointe card with the pressiometrical
		// friction card. POINT_PAR_POINT shows both point-by-point cards. Any other law shows both
		// FRANK_ET_ZHAO cards.
		jcbLoiMobilisation.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent ie) {
				TaspieSoilAndPileDataPanel.this.variant.setLateralFrictionMobilisationLaw(
						jcbLoiMobilisation.getSelectedItem2());
				final CardLayout layoutPoint = ((CardLayout)TaspieSoilAndPileDataPanel.this.jpContraintes.getLayout());
				final CardLayout layoutFrottement = ((CardLayout)TaspieSoilAndPileDataPanel.this.jpFrottements.getLayout());
				if (TaspieSoilAndPileDataPanel.this.variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
					layoutPoint.show(jpContraintes, SAISIE_ASSISTEE);
					layoutFrottement.show(jpFrottements, FRANK_ET_ZHAO);
					jpAssistants.setVisible(false);
					wizardPressioPnl.setVisible(true);
				} else if (TaspieSoilAndPileDataPanel.this.variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
					layoutPoint.show(jpContraintes, POINT_PAR_POINT);
					layoutFrottement.show(jpFrottements, POINT_PAR_POINT);
					jpAssistants.setVisible(true);
					wizardPressioPnl.setVisible(false);
				} else {
					layoutPoint.show(jpContraintes, FRANK_ET_ZHAO);
					layoutFrottement.show(jpFrottements, FRANK_ET_ZHAO);
					jpAssistants.setVisible(true);
					wizardPressioPnl.setVisible(false);
				}
				// Clearing both soil tables runs their selection listeners with row -1. This
				// resets the module's YQs soil index and hides the movement table.
				_tableRappel.clearSelection();
				_tableFrottementPressio.clearSelection();
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				notifyInputPanel();
				// After a law change, the other data panels are refreshed as well, leaving this
				// panel out.
				MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieSoilAndPileDataPanel.this);
			}
		});
		jcbTypeLoiSol.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent ie) {
				// The label text, not the index, is what the variant stores, and updateDataPanel
				// maps it back to an index the same way.
				TaspieSoilAndPileDataPanel.this.variant.setTypeLoiSolContraintePointe(jcbTypeLoiSol
						.getSelectedIndex() == 0 ? Resource.getLabel("sol_fin") : Resource.getLabel("sol_granulaire"));
				contraintePointeFocusListener.focusGained(null);
				TaspieSoilAndPileDataPanel.this.variant.calculateYpMax();
				notifyInputPanel();
			}
		});
		// Both button panels share this object as their listener, and actionPerformed tells them
		// apart by the event source.
		pnlArdsPointe.setActionListener(this);
		pnlArdsFrottement.setActionListener(this);
		// Selecting row 0 and then clearing it makes sure the selection model reports a change
		// even when nothing was selected before. The listener then hides the movement table and
		// disables its buttons, because no row ends up selected.
		_tableRappel.getSelectionModel().setSelectionInterval(0, 0);
		_tableRappel.getSelectionModel().clearSelection();
	}

	/**
	 * Selects the same row in both soil tables, and their selection listeners push that index to
	 * the module and to the movement model. Any negative index clears both tables instead, for
	 * example -1.
	 */
	public void setSoilIndex(final int soilIndex) {
		if (soilIndex >= 0) {
			_tableFrottementPressio.getSelectionModel().setSelectionInterval(soilIndex, soilIndex);
			_tableRappel.getSelectionModel().setSelectionInterval(soilIndex, soilIndex);
		} else {
			_tableFrottementPressio.clearSelection();
			_tableRappel.clearSelection();
		}
	}

	/**
	 * For FRANK_ET_ZHAO and MONNET the index comes from the pressiometrical friction table. Every
	 * other law, including SAISIE_ASSISTEE and POINT_PAR_POINT, reads it from _tableRappel. The
	 * result is -1 when the table has no selection.
	 */
	public int getSoilIndex() {
		if (variant.getLateralFrictionMobilisationLaw() != LateralFrictionMobilisationLaw.FRANK_ET_ZHAO
				&& variant.getLateralFrictionMobilisationLaw() != LateralFrictionMobilisationLaw.MONNET) {
			return _tableRappel.getSelectedRow();
		} else {
			return _tableFrottementPressio.getSelectedRow();
		}
	}

	/**
	 * Clears all four field tables, which fires the selection listeners of the two soil tables.
	 * The negative friction table is not a field, so it is not cleared here.
	 */
	public void clearSelections() {
		_tableContraintesPpP.clearSelection();
		_tableDeplacement.clearSelection();
		_tableFrottementPressio.clearSelection();
		_tableRappel.clearSelection();
	}

	/**
	 * Inner class, so it reads the enclosing panel's variant each time a cell is painted. It needs
	 * every table row index to match a soil layer index in the terrain.
	 */
	private class TaspieSoilColoredTableCellRenderer extends ColoredTableCellRenderer {
		private TaspieSoilColoredTableCellRenderer(final TableCellRenderer renderer) {
			super(renderer);
		}

		protected Color getRowBackgroundColor(final int row) {
			return variant.getTerrain().getSoilLayerAt(row).getColor();
		}
	}

	/**
	 * Tells buttons apart by comparing the event source with the buttons of the two panels. A
	 * delete with no selected row does nothing. Whatever the source, the tail always recalculates,
	 * relays the panel out, repaints and notifies.
	 */
	public void actionPerformed(final ActionEvent evt) {
		final Object obj = evt.getSource();
		if (obj == pnlArdsFrottement.addButton) {
			_tableDeplacement.getDirectTableModel().addDefaultRow();
		} else if (obj == pnlArdsFrottement.deleteButton) {
			if (_tableDeplacement.getSelectedRow() > -1) {
				_tableDeplacement.getDirectTableModel().removeRow(
						_tableDeplacement.getSelectedRow());
			}
		} else if (obj == pnlArdsFrottement.modifyButton) {
			new AdvancedTableEditor(MainFrame
					.getMainFrame(), _tableDeplacement, TaspieSoilAndPileDataPanel.this);
		} else if (obj == pnlArdsFrottement.deleteAllButton) {
			_tableDeplacement.getDirectTableModel().removeAllRows();
		} else if (obj == pnlArdsPointe.addButton) {
			_tableContraintesPpP.getDirectTableModel().addDefaultRow();
		} else if (obj == pnlArdsPointe.deleteButton) {
			if (_tableContraintesPpP.getSelectedRow() > -1) {
				_tableContraintesPpP.getDirectTableModel().removeRow(
						_tableContraintesPpP.getSelectedRow());
			}
		} else if (obj == pnlArdsPointe.modifyButton) {
			new AdvancedTableEditor(MainFrame
					.getMainFrame(), _tableContraintesPpP, TaspieSoilAndPileDataPanel.this);
		} else if (obj == pnlArdsPointe.deleteAllButton) {
			_tableContraintesPpP.getDirectTableModel().removeAllRows();
		}
		variant.calculateYpMax();
		tableFrottementPressioScrollPane.revalidate();
		repaint();
		notifyInputPanel();
	}

	/**
	 * Returns false at the first failed rule. A terrain with no soil layers fails under every law.
	 * The remaining checks depend on which law is active.
	 */
	public boolean isCorrectlyFilled() {
		if (variant.getTerrain().getSoilLayerCount() <= 0) {
			return false;
		}

		// FRANK_ET_ZHAO and MONNET need a nonzero contrainte pointe, and a module and friction
		// above zero for every layer. MONNET also needs alpha in (0, 1]: for example, alpha 1.0
		// passes while 0 or 1.2 fails.
		if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO
				|| variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
			if (variant.getContraintePointe() == 0.0) {
				return false;
			}
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				final NiveauFrankEtZhao niveau = variant.getFrottementsPressioAt(i);
				if (niveau.getModule() <= 0) {
					return false;
				}
				if (niveau.getFrottement() <= 0) {
					return false;
				}
				if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
					if (niveau.getAlpha() <= 0 || niveau.getAlpha() > 1) {
						return false;
					}
				}
			}
		} else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
			// SAISIE_ASSISTEE needs all four contrainte pointe values and each layer's Kt1, Kt2,
			// Kf1 and Kf2 to be above zero. A value of exactly 0 fails.
			if (variant.getContraintePointeKq1() <= 0.0) {
				return false;
			}
			if (variant.getContraintePointeKq2() <= 0.0) {
				return false;
			}
			if (variant.getContraintePointeQp1() <= 0.0) {
				return false;
			}
			if (variant.getContraintePointeQp2() <= 0.0) {
				return false;
			}
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				if (variant.getTerrain().getSoilLayerAt(i).getKt1() <= 0) {
					return false;
				}
				if (variant.getTerrain().getSoilLayerAt(i).getKt2() <= 0) {
					return false;
				}
				if (variant.getTerrain().getSoilLayerAt(i).getKf1() <= 0) {
					return false;
				}
				if (variant.getTerrain().getSoilLayerAt(i).getKf2() <= 0) {
					return false;
				}
			}
		} else {
			// Any other law falls here, which shown here means POINT_PAR_POINT. It needs at least
			// one head constraint pair, and a single pair must not be (0, 0).
			if (variant.getNbContraintesPpP() == 0) {
				return false;
			}
			if (variant.getNbContraintesPpP() == 1 && variant.getContraintePpPAt(0)[0] == 0
					&& variant.getContraintePpPAt(0)[1] == 0) {
				return false;
			}
			// Each pair needs both values at or above zero, and strictly increasing first values.
			// For example, (0, 0), (1, 50), (1, 60) fails at the third pair because 1 >= 1.
			for (int i = 0; i < variant.getNbContraintesPpP(); i++) {
				if (variant.getContraintePpPAt(i)[0] < 0) {
					return false;
				}
				if (variant.getContraintePpPAt(i)[1] < 0) {
					return false;
				}
				if (i > 0) {
					if (variant.getContraintePpPAt(i - 1)[0] >= variant.getContraintePpPAt(i)[0]) {
						return false;
					}
				}
			}
			// Each soil layer applies the same rules to its movement and friction list. The list
			// must not be empty or hold only (0, 0), no value may be negative, and relative
			// movement must strictly increase.
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				if (variant.getFrottementsDeplacementsAt(i).size() == 0) {
					return false;
				}
				if (variant.getFrottementsDeplacementsAt(i).size() == 1
						&& variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(0) == 0
						&& variant.getFrottementsDeplacementsAt(i).getFrottementLateralAt(0) == 0) {
					return false;
				}
				for (int j = 0; j < variant.getFrottementsDeplacementsAt(i).size(); j++) {
					if (variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j) < 0) {
						return false;
					}
					if (variant.getFrottementsDeplacementsAt(i).getFrottementLateralAt(j) < 0) {
						return false;
					}
					if (j > 0) {
						if (variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j - 1)
								>= variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * The tooltip is the same whichever check failed in isCorrectlyFilled.
	 */
	public String getErrorTooltip() {
		return Resource.getLabel("tip_taspie_onglet_sol_pieu");
	}

	/**
	 * Copies the variant's state back into the widgets. If the law differs from what the combo
	 * shows, the selection change also runs the law-switch handler.
	 */
	public void updateDataPanel() {
		jcbLoiMobilisation.setSelectedItem2(variant.getLateralFrictionMobilisationLaw());
		jsContrainteLim.setValue(variant.getContraintePointe());
		jcbTypeLoiSol.setSelectedIndex(variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 0 : 1);
		updateInputsDataPanel.run();
		// Same select-then-clear step as at the end of the constructor. It forces a selection
		// event so that the movement table is hidden again after the reload.
		_tableRappel.getSelectionModel().setSelectionInterval(0, 0);
		_tableRappel.clearSelection();
		_tableFrottementPressio.clearSelection();
		tableContraintesPpPScrollPane.revalidate();
		tableDeplacementScrollPane.revalidate();
		tableFrottementPressioScrollPane.revalidate();
		tableRappelScrollPane.revalidate();
	}
	/**
	 * Static, so every instance of this panel shares one combo box. Each DefaultCellEditor created
	 * for the last FRANK_ET_ZHAO column wraps this same instance.
	 */
	private static final GUIFactory.PJComboBox<SoilLayer.SoilType> SOIL_TYPE_COMBO_BOX = GUIFactory.createComboBox(SoilLayer.SoilType.class);

	/**
	 * Card names for both CardLayouts. jpFrottements uses only FRANK_ET_ZHAO and POINT_PAR_POINT.
	 */
	private static final String SAISIE_ASSISTEE = "saisie_assistee";
	private static final String FRANK_ET_ZHAO = "frank_et_zhao";
	private static final String POINT_PAR_POINT = "saisie_point_par_point";


	/**
	 * One bank per wizard type, created with the panel. Each time the same wizard is opened from
	 * this panel, it is passed the same bank object.
	 */
	private final WizardDataBank lateralFrictionWizardDataBank = new DefaultWizardDataBank();
	private final WizardDataBank negativeFrictionWizardDataBank = new DefaultWizardDataBank();
	private final WizardDataBank baseResistanceWizardDataBank = new DefaultWizardDataBank();

	/**
	 * Takes the visibilities and view type currently held by the graphical panel, so the print
	 * shows what is on screen.
	 */
	public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
		return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * CURVE_VIEW is the only view offered, and it is also the default view.
	 */
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.CURVE_VIEW);
	}

	/**
	 * The first entry is the YQs chart with chart1Visible and the second is the YpQp chart with
	 * chart2Visible. Both start true, and focus changes make them exclusive.
	 */
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getEnclosingModule().getYQsChart(), chart1Visible)).add2(
				new DefaultFoxtaObjectVisibility(variant.getEnclosingModule().getYpQpChart(), chart2Visible));
	}

	public ViewType getDefaultViewType() {
		return ViewType.CURVE_VIEW;
	}

	/**
	 * Gives no hover information for any point or view.
	 */
	public MouseHoverInfo getMouseHoverInfo(final Point pixelPoint, final Point2D logicalPoint, final ViewType viewType) {
		return null;
	}

	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Picks bounds from which charts are visible. With both visible, the last two values span
	 * -27.33 to 27.33. With only YQs they span 0.67 to 27.33, and with only YpQp they are the
	 * mirror image, -27.33 to -0.67. With neither visible they shrink to the narrow -0.01 to 0.01
	 * range. The first two values stay at 0 and 26.67 in every case.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		final DefaultGraphicalBounds bounds;
		if (visibilityProvider.isFoxtaObjectVisible(variant.getEnclosingModule().getYQsChart())) {
			if (visibilityProvider.isFoxtaObjectVisible(variant.getEnclosingModule().getYpQpChart())) {
				bounds = new DefaultGraphicalBounds(0, 26.67, -27.33, 27.33);
			} else {
				bounds = new DefaultGraphicalBounds(0, 26.67, 0.67, 27.33);
			}
		} else {
			if (visibilityProvider.isFoxtaObjectVisible(variant.getEnclosingModule().getYpQpChart())) {
				bounds = new DefaultGraphicalBounds(0, 26.67, -27.33, -0.67);
			} else {
				bounds = new DefaultGraphicalBounds(0, 26.67, -0.01, 0.01);
			}
		}
		// No coordinate system or axis types are set, the labels and units are empty, the step is
		// 10 on both axes, there is no margin, and strict zoom is on.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(
				CoordinateSystemInfo.CoordinateSystemType.NONE).setHorizontalCoordinateSystemType(
						CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
						.setVerticalCoordinateSystemType(
								CoordinateSystemInfo.VerticalCoordinateSystemType.N_A).setHorizontalLabel("").setVerticalLabel("")
						.setGraphicalBounds(bounds).setWithoutMargin(true).setStepX(10).setStepY(10).setUnitX("").setUnitY("")
						.setStrictZoom(true).build();
	}

	/**
	 * No configuration panel is offered for any view type.
	 */
	public JPanel getConfigurationPanel(final ViewType viewType) {
		return null;
	}
}
