/*
 * Builds the Swing form that edits the consolidation settings of a TasseldoVariant, and supplies
 * the drawing data for the graphical views shown beside it. The constructor reads each variant
 * property into a checkbox, combo box, spinner or soil table, and adds a listener that writes user
 * changes back. Many of those listeners then call notifyInputPanel. The consolidation-enabled
 * checkbox gates every other input, and updateDataPanel reapplies that gating from the stored
 * variant. The remaining overrides feed the graphical panel: three real views, their bounds taken
 * from external-load geometries, red load renderers, calculation points and a print shot.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.GraphicalBounds;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;

/**This panel allows to define the consolidation dates for Foxta Tasseldo.
*/
public class TasseldoConsolidationDataPanel extends AbstractDataPanel<TasseldoVariant>  {

	/**
	 * Master switch for the form; the other checkboxes, both combo boxes, the spinners, the
	 * drainage help button and the table buttons are enabled only while it is selected, and the
	 * soil table scroll pane is visible only then.
	 */
	private final JCheckBox consolidationEnabledCheckBox;
	private final JCheckBox instantaneousReconsolidationTimeCheckBox;
	private final JCheckBox constraintConsolidationCheckBox;
	private final JCheckBox drainageEnabledCheckBox;
	private final PJComboBox<DrainageType> drainageConditions;
	private final PJSpinner consolidationStepTimeSpinner;
	private final PJSpinner consolidationFinalTimeSpinner;
	private final PJSpinner consolidationFirstIntermediateTimeSpinner;
	private final PJSpinner consolidationSecondIntermediateTimeSpinner;
	private final PJSpinner consolidationThirdIntermediateTimeSpinner;
	private final PJSpinner consolidationFourthIntermediateTimeSpinner;
	/**
	 * Shows the rows of the TasseldoConsolidationTableModel built in the constructor; the
	 * ARMIEButtonsPanel and the AdvancedTableEditor both act on this same table instance.
	 */
	private final DynamicXTable soilTable;
	private final JScrollPane soilTableScrollPane;
	private final ARMIEButtonsPanel soilTableButtons;
	/**
	 * This spinner and the one at the next field are enabled only when consolidation and the
	 * drainage checkbox are both selected, unlike the other spinners, which depend on
	 * consolidation alone.
	 */
	private final PJSpinner drainageMeshDiameterSpinner;
	private final PJSpinner equivalentDrainageDiameterSpinner;
	/**
	 * A two-entry combo box rather than a checkbox; index 1 stores true in
	 * consolidationCalculationProperty and index 0 stores false.
	 */
	private final PJComboBox<String> optionConsolidationCheckBox;
	private final JButton drainHelpButton;

	/**
	 * Puts a label with a fixed 100 by 28 preferred size before the spinner in a default
	 * FlowLayout panel, so the spinners of the step and date rows line up behind labels of equal
	 * width.
	 */
	private JPanel getStandardisedJLabelAndJSPinner(String label, JSpinner spinner) {

		JPanel cp=new JPanel();
		final JLabel jLabel=new JLabel(label);
		jLabel.setPreferredSize(new Dimension(100, 28));
		cp.add(jLabel);
		cp.add(spinner);

		return cp;
	}


	/**This constructor creates the panel.
	 * @param variant the Tasseldo variant edited by the panel.
	*/
	public TasseldoConsolidationDataPanel(TasseldoVariant variant) {
		// The superclass keeps the variant; every listener below reads it back as
		// TasseldoConsolidationDataPanel.this.variant, so all edits go to that one object.
		super(Resource.getLabel("panel_data_dates_consolidation_2"), variant);

		final JPanel activationPanel = new JPanel();
		activationPanel.setLayout(new BoxLayout(activationPanel, BoxLayout.Y_AXIS));
		final TitledBorder tb1 = BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("options_generales"));
		activationPanel.setBorder(tb1);
		consolidationEnabledCheckBox = new JCheckBox(Resource.getLabel("activer_dates_consolidation"));
		// Each control starts from the value stored in the variant, so reopening the panel shows
		// the saved settings.
		consolidationEnabledCheckBox.setSelected(variant.consolidationEnabledProperty().get());
		// This listener uses fields that are assigned further down the constructor; that works
		// because it only runs on a user click, after construction has finished.
		consolidationEnabledCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The property is written first and then read back for every setEnabled call, so
				// the gating below follows the stored value. The same rules are repeated in
				// updateDataPanel, and both places must change together.
				TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().set(consolidationEnabledCheckBox.isSelected());
				optionConsolidationCheckBox.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				instantaneousReconsolidationTimeCheckBox.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				drainageConditions.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				constraintConsolidationCheckBox.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				drainageEnabledCheckBox.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				consolidationStepTimeSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				consolidationFinalTimeSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				consolidationFirstIntermediateTimeSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				consolidationSecondIntermediateTimeSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				consolidationThirdIntermediateTimeSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				consolidationFourthIntermediateTimeSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				drainHelpButton.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				// The soil table is hidden, not disabled, when consolidation is off, so its rows
				// vanish from the form.
				soilTableScrollPane.setVisible(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				soilTableButtons.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get());
				// Example: consolidation on and drainage off leaves both diameter spinners
				// disabled; ticking drainage later enables them through the drainage listener.
				drainageMeshDiameterSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get() && drainageEnabledCheckBox.isSelected());
				equivalentDrainageDiameterSpinner.setEnabled(TasseldoConsolidationDataPanel.this.variant.consolidationEnabledProperty().get() && drainageEnabledCheckBox.isSelected());
				notifyInputPanel();
				}
		});

		optionConsolidationCheckBox = GUIFactory.createComboBox(new String [] {
			Resource.getLabel("solution_couple"),
			Resource.getLabel("solution_non_couple") });
		// JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new one
		// on each change; returning on DESELECTED means the property is written and
		// notifyInputPanel is called once per change.
		optionConsolidationCheckBox.addItemListener(ie -> {
			if (ie.getStateChange() == ItemEvent.DESELECTED) return;
				variant.consolidationCalculationProperty().set(optionConsolidationCheckBox.getSelectedIndex() == 1);
			notifyInputPanel();
		});
		// The stored value is applied after the listener is registered, so if this call changes
		// the selection the listener runs once during construction and writes the same value back.
		optionConsolidationCheckBox.setSelectedIndex(variant.consolidationCalculationProperty().get() ? 1 : 0);

		final JPanel actPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
		actPanel.add(consolidationEnabledCheckBox);
		actPanel.add(Box.createHorizontalStrut(10));
		actPanel.add(optionConsolidationCheckBox);
		activationPanel.add(actPanel);
		instantaneousReconsolidationTimeCheckBox = new JCheckBox(Resource.getLabel("temps_reconsolidation_instantane"));
		instantaneousReconsolidationTimeCheckBox.setSelected(variant.instantaneousReconsolidationTimeProperty().get());
		// Initial enabled state comes from the checkbox, which has just been set from the variant,
		// matching what the consolidation listener would compute.
		instantaneousReconsolidationTimeCheckBox.setEnabled(consolidationEnabledCheckBox.isSelected());
		instantaneousReconsolidationTimeCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				TasseldoConsolidationDataPanel.this.variant.instantaneousReconsolidationTimeProperty().set(instantaneousReconsolidationTimeCheckBox.isSelected());
				notifyInputPanel();
			}
		});

		constraintConsolidationCheckBox = new JCheckBox(Resource.getLabel("consolidation_contraintes"));
		constraintConsolidationCheckBox.setSelected(variant.constraintConsolidationProperty().get());
		constraintConsolidationCheckBox.setEnabled(consolidationEnabledCheckBox.isSelected());
		constraintConsolidationCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				TasseldoConsolidationDataPanel.this.variant.constraintConsolidationProperty().set(constraintConsolidationCheckBox.isSelected());
				notifyInputPanel();
			}
		});

		drainageEnabledCheckBox = new JCheckBox(Resource.getLabel("mise_place_systeme_drain"));
		drainageEnabledCheckBox.setSelected(variant.drainageEnabledProperty().get());
		drainageEnabledCheckBox.setEnabled(consolidationEnabledCheckBox.isSelected());
		drainageEnabledCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				TasseldoConsolidationDataPanel.this.variant.drainageEnabledProperty().set(drainageEnabledCheckBox.isSelected());
				// Both diameter spinners need consolidation and drainage; the consolidation state
				// is read from its checkbox here, which the consolidation listener keeps equal to
				// the stored property.
				drainageMeshDiameterSpinner.setEnabled(consolidationEnabledCheckBox.isSelected() && drainageEnabledCheckBox.isSelected());
				equivalentDrainageDiameterSpinner.setEnabled(consolidationEnabledCheckBox.isSelected() && drainageEnabledCheckBox.isSelected());
				notifyInputPanel();
			}
		});

		final JPanel activationPanel1=new JPanel(new WrapLayout(FlowLayout.LEFT));
		activationPanel1.add(instantaneousReconsolidationTimeCheckBox);
		activationPanel1.add(constraintConsolidationCheckBox);
		activationPanel1.add(drainageEnabledCheckBox);
		activationPanel.add(activationPanel1);
		drainageConditions = GUIFactory.createComboBox(DrainageType.class);
		// Same DESELECTED guard as the option combo box: only the newly selected DrainageType is
		// written to drainageTypeProperty.
		drainageConditions.addItemListener(ie -> {
			if (ie.getStateChange() == ItemEvent.DESELECTED) return;
				variant.drainageTypeProperty().set(drainageConditions.getSelectedItem2());
			notifyInputPanel();
		});
		// Selection is applied after the listener exists, so the listener may run during
		// construction with the stored value.
		drainageConditions.setSelectedItem2(variant.drainageTypeProperty().get());
		drainHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		drainHelpButton.setToolTipText(Resource.getLabel("aide_tasseldo_drainage"));
		drainHelpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The help image is chosen by the manager's language code: exactly "FR" gives the
				// French image, and any other code gives the English one.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasseldo_drainage",
						false,	(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
						Images.TASSELDO_DRAINAGE_FR.getIcon(1.0f).getImage() :
						Images.TASSELDO_DRAINAGE_EN.getIcon(1.0f).getImage()));
				}
			});
		final JPanel activationPanel2 = new JPanel(new WrapLayout(FlowLayout.LEFT));
		activationPanel2.add(new JLabel(Resource.getLabel("conditions_drainage")));
		activationPanel2.add(drainageConditions);
		activationPanel2.add(drainHelpButton);
		activationPanel.add(activationPanel2);

		final JPanel dataPanel=new JPanel(new BorderLayout());
		final TitledBorder tb=BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_dates_consolidation_2"));
		dataPanel.setBorder (tb);

		final JPanel dataPanel1 = new JPanel();
		dataPanel1.setLayout(new BoxLayout(dataPanel1, BoxLayout.Y_AXIS));
		dataPanel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		dataPanel.add(dataPanel1, BorderLayout.NORTH);
		// Step time panel
		final JPanel consolidationStepTimePanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
		dataPanel1.add(consolidationStepTimePanel);
		// Every time spinner here is built with the same numeric arguments and the whole-number
		// formatter; the drainage spinners further down use 0.5 and the two-decimal formatter
		// instead.
		consolidationStepTimeSpinner = GUIFactory.createSpinnerNum(
				variant.consolidationStepTimeProperty().get(), 0d, 1E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationStepTimeSpinner.setPreferredSize(new Dimension(100, 28));
		consolidationStepTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationStepTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				// The cast requires the spinner model to hand back a Double; any other value type
				// would throw a ClassCastException inside this listener.
				TasseldoConsolidationDataPanel.this.variant.consolidationStepTimeProperty().set(Double.valueOf((Double)consolidationStepTimeSpinner.getValue()));
				}
		});

		final JPanel jpStepTime = getStandardisedJLabelAndJSPinner(Resource.getLabel("delta_t_jour"), consolidationStepTimeSpinner);
		consolidationStepTimePanel.add(jpStepTime);

		// Intermediate and final times panel
		final JPanel consolidationTermsTimePanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
		dataPanel1.add(consolidationTermsTimePanel);
		// The first to fourth intermediate times and the final time repeat the step-time pattern:
		// initial value from the variant, gated by the consolidation checkbox, written back on
		// each change, and placed through the standardised label helper.
		consolidationFirstIntermediateTimeSpinner = GUIFactory.createSpinnerNum(
				variant.consolidationFirstIntermediateTimeProperty().get(), 0d, 1E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationFirstIntermediateTimeSpinner.setPreferredSize(new Dimension(100, 28));
		consolidationFirstIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationFirstIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				TasseldoConsolidationDataPanel.this.variant.consolidationFirstIntermediateTimeProperty().set(Double.valueOf((Double)consolidationFirstIntermediateTimeSpinner.getValue()));
				}
			});
		final JPanel consolidationstandardisedFirstIntermediateTimePanel = getStandardisedJLabelAndJSPinner(Resource.getLabel("t_1_jour"), consolidationFirstIntermediateTimeSpinner);
		consolidationTermsTimePanel.add(consolidationstandardisedFirstIntermediateTimePanel);

		consolidationSecondIntermediateTimeSpinner = GUIFactory.createSpinnerNum(
				variant.consolidationSecondIntermediateTimeProperty().get(), 0d, 1E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationSecondIntermediateTimeSpinner.setPreferredSize(new Dimension(100, 28));
		consolidationSecondIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationSecondIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				TasseldoConsolidationDataPanel.this.variant.consolidationSecondIntermediateTimeProperty().set(Double.valueOf((Double)consolidationSecondIntermediateTimeSpinner.getValue()));
				}
			});
		final JPanel consolidationStandardisedSecondIntermediateTimePanel = getStandardisedJLabelAndJSPinner(Resource.getLabel("t_2_jour"), consolidationSecondIntermediateTimeSpinner);
		consolidationTermsTimePanel.add(consolidationStandardisedSecondIntermediateTimePanel);

		consolidationThirdIntermediateTimeSpinner = GUIFactory.createSpinnerNum(
				variant.consolidationThirdIntermediateTimeProperty().get(), 0d, 1E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationThirdIntermediateTimeSpinner.setPreferredSize(new Dimension(100, 28));
		consolidationThirdIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationThirdIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				TasseldoConsolidationDataPanel.this.variant.consolidationThirdIntermediateTimeProperty().set(Double.valueOf((Double)consolidationThirdIntermediateTimeSpinner.getValue()));
				}
			});
		final JPanel consolidationStandardisedThirdIntermediateTimePanel = getStandardisedJLabelAndJSPinner(Resource.getLabel("t_3_jour"), consolidationThirdIntermediateTimeSpinner);
 		consolidationTermsTimePanel.add(consolidationStandardisedThirdIntermediateTimePanel);

		consolidationFourthIntermediateTimeSpinner = GUIFactory.createSpinnerNum(
				variant.consolidationFourthIntermediateTimeProperty().get(), 0d, 1E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationFourthIntermediateTimeSpinner.setPreferredSize(new Dimension(100, 28));
		consolidationFourthIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationFourthIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				TasseldoConsolidationDataPanel.this.variant.consolidationFourthIntermediateTimeProperty().set(Double.valueOf((Double)consolidationFourthIntermediateTimeSpinner.getValue()));
				}
			});
		final JPanel consolidationStandardisedFourthIntermediateTimePanel = getStandardisedJLabelAndJSPinner(Resource.getLabel("t_4_jour"), consolidationFourthIntermediateTimeSpinner);
		consolidationTermsTimePanel.add(consolidationStandardisedFourthIntermediateTimePanel);

		consolidationFinalTimeSpinner = GUIFactory.createSpinnerNum(
				variant.consolidationFinalTimeProperty().get(), 0d, 1E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationFinalTimeSpinner.setPreferredSize(new Dimension(100, 28));
		consolidationFinalTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationFinalTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				TasseldoConsolidationDataPanel.this.variant.consolidationFinalTimeProperty().set(Double.valueOf((Double)consolidationFinalTimeSpinner.getValue()));
				}
			});
		final JPanel consolidationStandardisedFinalTimePanel = getStandardisedJLabelAndJSPinner(Resource.getLabel("t_final_jour"), consolidationFinalTimeSpinner);
		consolidationTermsTimePanel.add(consolidationStandardisedFinalTimePanel);

		// The model is built on the same variant, so rows edited in the table go to the variant
		// the rest of the form edits.
		final TasseldoConsolidationTableModel soilTabModel=new TasseldoConsolidationTableModel(variant);
		soilTable=new DynamicXTable(soilTabModel);
		soilTabModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent tme) {
				// After any model change the table is revalidated, scrolled to its first row and
				// its scroll pane revalidated, so the layout follows a new row count. An exception
				// from the scroll is discarded so notifyInputPanel is still reached.
				soilTable.revalidate();
				try {
					soilTable.scrollRowToVisible(0);
				} catch(Exception ex) {}
				soilTableScrollPane.revalidate();
				notifyInputPanel();
				}
			});
		// Double cells use a renderer that is given the model; Integer cells are centred and
		// String cells left-aligned.
		soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilTabModel));
		soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));

		soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
		// Soil-type cells are edited through a combo box that GUIFactory builds from the
		// ConsolidationSoilType class.
		soilTable.setDefaultEditor(	ConsolidationSoilType.class,
									new DefaultCellEditor(GUIFactory.createComboBox
										(ConsolidationSoilType.class)));
		soilTable.setMinimumSize(new Dimension(350,50));
		// The scroll pane must be created after soilTable, and its first visibility follows the
		// consolidation checkbox, as the listener and updateDataPanel do later.
		soilTableScrollPane = new JScrollPane(soilTable);
		soilTableScrollPane.setVisible(consolidationEnabledCheckBox.isSelected());
		soilTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		dataPanel.add(soilTableScrollPane, BorderLayout.CENTER);
		soilTableScrollPane.setPreferredSize(new Dimension(350, 200));
		soilTableScrollPane.setMaximumSize(new Dimension(2000,300));

		final JPanel bottom=new JPanel(new BorderLayout());
		dataPanel.add(bottom, BorderLayout.SOUTH);
		// The hint texts set on the next line are the labels for adding and removing a date.
		soilTableButtons=new ARMIEButtonsPanel(0, false, true, false, false);
		soilTableButtons.setTooltips(	Resource.getLabel("ajoute_date"),
										Resource.getLabel("supprime_date"));
		bottom.add(soilTableButtons, BorderLayout.EAST);
		final JButton help=GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_charges_tasseldo");
		// Opens the consolidation report help image, French when the language code is "FR" and
		// English otherwise.
		help.addActionListener(e -> {
			GUIFactory.createImageDialog(	MainFrame.getMainFrame(),
											Resource.getLabel("aide_rapport_consolidation"),
											false,
											(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
											Images.AIDE_CR_TASSELDO.getIcon(1.0f).getImage() :
											Images.AIDE_CR_TASSELDO_EN.getIcon(1.0f).getImage()));
			});
		bottom.add(help, BorderLayout.WEST);
		// After the AdvancedTableEditor returns, the table gets the same refresh as the model
		// listener, plus a repaint, before notifyInputPanel.
		soilTableButtons.addActionListener(	ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
											new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, TasseldoConsolidationDataPanel.this);
				soilTable.revalidate();
				try {
					soilTable.scrollRowToVisible(0);
				} catch(Exception ex) {}
				soilTableScrollPane.revalidate();
				repaint();
				notifyInputPanel();
				}
			});
		// Binds the buttons panel to soilTable under the consolidation table title; the enabled
		// state on the next line then follows the consolidation checkbox.
		soilTableButtons.setTable(soilTable,
				Resource.getLabel("table_consolidation"));
		soilTableButtons.setEnabled(consolidationEnabledCheckBox.isSelected());

		// Drainage system panel
		final JPanel drainagePanel = new JPanel(null);
		// BoxLayout needs the container it lays out, so the panel is created first with no layout
		// manager and given its BoxLayout right after.
		drainagePanel.setLayout(new BoxLayout(drainagePanel, BoxLayout.Y_AXIS));
		final TitledBorder tb2 = BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("systeme_drainage"));
		drainagePanel.setBorder(tb2);
		drainagePanel.setPreferredSize(new Dimension(350, 120));


		// Diameter d'un maillage
		final JPanel drainageMeshDiameterPanel = new JPanel();

		drainageMeshDiameterPanel.setPreferredSize(new Dimension(400, 28));
		final JPanel drainageMeshDiameterPanelInner = new JPanel(new BorderLayout());
		drainageMeshDiameterPanelInner.setPreferredSize(new Dimension(422, 28));
		final JLabel drainageMeshDiameterCommentLabel = new JLabel(Resource.getLabel("diametre_maillage_m"));
		drainageMeshDiameterCommentLabel.setPreferredSize(new Dimension(270, 24));
		drainageMeshDiameterPanelInner.add(drainageMeshDiameterCommentLabel, BorderLayout.WEST);

		final JButton drainageDiameterCalculationHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		drainageDiameterCalculationHelpButton.setToolTipText(Resource.getLabel("aide_tasseldo_deqmesh"));
		drainageDiameterCalculationHelpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasseldo_deqmesh",
						false,	(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
						Images.TASSELDO_DEQMESH_FR.getIcon(1.0f).getImage() :
						Images.TASSELDO_DEQMESH_EN.getIcon(1.0f).getImage()));
				}
			});
		final JPanel drainageDiameterCalculationHelpPanel = new JPanel(new GridLayout(1, 1));
		drainageDiameterCalculationHelpPanel.add(Box.createHorizontalStrut(12));
		drainageDiameterCalculationHelpPanel.add(drainageDiameterCalculationHelpButton);
		drainageMeshDiameterPanelInner.add(drainageDiameterCalculationHelpPanel, BorderLayout.EAST);

		// Built like the time spinners but with 0.5 and the two-decimal formatter, as the diameter
		// is entered with two decimals.
		drainageMeshDiameterSpinner = GUIFactory.createSpinnerNum(
				variant.drainageMeshDiameterProperty().get(), 0d, 1E10, 0.5d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		drainageMeshDiameterSpinner.setPreferredSize(new Dimension(100, 28));
		drainageMeshDiameterSpinner.setMaximumSize(new Dimension(100, 28));
		drainageMeshDiameterSpinner.setEnabled(consolidationEnabledCheckBox.isSelected() && drainageEnabledCheckBox.isSelected());
		drainageMeshDiameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				TasseldoConsolidationDataPanel.this.variant.drainageMeshDiameterProperty().set(Double.valueOf((Double)drainageMeshDiameterSpinner.getValue()));
				// Unlike the time spinners, both diameter listeners call notifyInputPanel after
				// writing the variant.
				notifyInputPanel();
				}
			});
		drainageMeshDiameterPanelInner.add(drainageMeshDiameterSpinner, BorderLayout.CENTER);

		drainageMeshDiameterPanel.add(drainageMeshDiameterPanelInner);
		drainagePanel.add(drainageMeshDiameterPanel);

		// Drain diameter
		final JPanel equivalentDrainageDiameterPanel = new JPanel();
		equivalentDrainageDiameterPanel.setPreferredSize(new Dimension(400, 28));
		final JPanel equivalentDrainageDiameterPanelInner = new JPanel(new BorderLayout());
		final JLabel equivalentDrainageDiameterCommentLabel = new JLabel(Resource.getLabel("diametre_equivalent_drain_m"));
		equivalentDrainageDiameterCommentLabel.setPreferredSize(new Dimension(270, 24));
		equivalentDrainageDiameterPanelInner.add(equivalentDrainageDiameterCommentLabel, BorderLayout.WEST);

		equivalentDrainageDiameterSpinner = GUIFactory.createSpinnerNum(
				variant.equivalentDrainageDiameterProperty().get(), 0d, 1E10, 0.5d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		equivalentDrainageDiameterSpinner.setPreferredSize(new Dimension(100, 28));
		equivalentDrainageDiameterSpinner.setMaximumSize(new Dimension(100, 28));
		equivalentDrainageDiameterSpinner.setEnabled(consolidationEnabledCheckBox.isSelected() && drainageEnabledCheckBox.isSelected());
		equivalentDrainageDiameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				TasseldoConsolidationDataPanel.this.variant.equivalentDrainageDiameterProperty().set(Double.valueOf((Double)equivalentDrainageDiameterSpinner.getValue()));
				notifyInputPanel();
				}
			});
		equivalentDrainageDiameterPanelInner.add(equivalentDrainageDiameterSpinner, BorderLayout.CENTER);
		equivalentDrainageDiameterPanel.add(equivalentDrainageDiameterPanelInner);
		drainagePanel.add(equivalentDrainageDiameterPanel);

		equivalentDrainageDiameterPanel.add(Box.createHorizontalStrut(52), BorderLayout.EAST);

		// The three sections are stacked top to bottom: general options, consolidation dates with
		// the soil table, then the drainage system.
		final JPanel vPanel = new JPanel(null);
		vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.Y_AXIS));
		vPanel.add(activationPanel);
		vPanel.add(dataPanel);
		vPanel.add(drainagePanel);
		final JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(vPanel, BorderLayout.CENTER);
		final JPanel pnl2 = new JPanel(new BorderLayout());
		pnl2.add(pnl, BorderLayout.CENTER);

		// The whole stack is wrapped in a scroll pane, so the form can be scrolled when the panel
		// is smaller than its content.
		add (new JScrollPane(pnl2), BorderLayout.CENTER);
	}

	@Override
	public void clearSelections() {
		}

	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_TOP_REAL_VIEW).
			add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW).
			add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
		}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_TOP_REAL_VIEW;
		}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		// This bounds object collects the front-view rectangles through setAsUnionWith; the top
		// view builds its own bounds from min and max values.
		final GraphicalBounds graphicalBounds=new DefaultGraphicalBounds(true);
		if (viewType==ViewType.GLOBAL_TOP_REAL_VIEW) {
			// The ±1e100 starting values mean the first coordinate seen replaces them. Example:
			// points (2, 3) and (5, -1) give x from 2 to 5 and y from -1 to 3.
			double xMin=1e100, xMax=-1e100, yMin=1e100, yMax=-1e100;
			for (Entity entity: variant.entitiesProperty()) {
				for (Geometry geometry: entity.getGeometries()) {
					// Punctual geometries contribute their single X and Y; Discretizable ones are
					// discretized with the variant's settings for them, and each node contributes
					// its X and Y. Other geometry types are ignored.
					if (geometry instanceof Punctual) {
						final  Punctual purlin=(Punctual)geometry;
						final double x=purlin.getX();
						final double y=purlin.getY();
						if (x<xMin) xMin=x;
						if (x>xMax) xMax=x;
						if (y<yMin) yMin=y;
						if (y>yMax) yMax=y;
						} else if (geometry instanceof Discretizable) {
						final Discretizable discretizable=(Discretizable)geometry;
						final Discretized gld=discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for (int i=0; i<gld.getNodeCount(); i++) {
							final double x=gld.getX(i);
							final double y=gld.getY(i);
							if (x<xMin) xMin=x;
							if (x>xMax) xMax=x;
							if (y<yMin) yMin=y;
							if (y>yMax) yMax=y;
							}
						}
					}
				}
			// xMin still equals 1e100 only when no punctual or discretized node was found; a fixed
			// 0 to 1 square is then returned so the view still has bounds.
			if (xMin==1e100) {
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(	CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
					setHorizontalCoordinateSystemType(	CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
					setVerticalCoordinateSystemType(	CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
					setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0d, 1d, 0d, 1d)).
					build();
				}
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(	CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
				setHorizontalCoordinateSystemType(	CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
				setVerticalCoordinateSystemType(	CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
				setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(xMin, xMax, yMin, yMax)).
				build();
			} else if (viewType==ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
			double xMin=1e100, xMax=-1e100, yMin=1e100, yMax=-1e100;
			// Only entities whose role is an ExternalLoad are kept, so the cast to ExternalLoad
			// after the geometry loop cannot fail.
			for (Entity entity: ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad)) {
				for (Geometry geometry: entity.getGeometries()) {
					if (geometry instanceof Discretizable) {
						final Discretizable discretizable=(Discretizable)geometry;
						final Discretized gld=discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for (int i=0; i<gld.getNodeCount(); i++) {
							final double y=gld.getY(i);
							if (y<yMin) yMin=y;
							if (y>yMax) yMax=y;
							}
						}
					}
				// In the X front view, node Y values set the horizontal range and the load's z
				// value sets the vertical range; z is kept in xMin and xMax, and Y in yMin and
				// yMax.
				final double z=((ExternalLoad)entity.getRole()).zProperty().get();
				if (z<xMin) xMin=z;
				if (z>xMax) xMax=z;
				// The minima and maxima are not reset between entities, so each union covers every
				// load seen so far. Example: load A with Y 0 to 4 at z 2, then load B with Y 1 to
				// 6 at z -3, ends as Y 0 to 6 and z -3 to 2.
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(yMin, yMax, xMin, xMax));
				}
			} else {
			double xMin=1e100, xMax=-1e100, yMin=1e100, yMax=-1e100;
			for (Entity entity: ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad)) {
				for (Geometry geometry: entity.getGeometries()) {
					if (geometry instanceof Discretizable) {
						final Discretizable discretizable=(Discretizable)geometry;
						final Discretized gld=discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for (int i=0; i<gld.getNodeCount(); i++) {
							final double x=gld.getX(i);
							// In the remaining front view, node X values set the horizontal range
							// through yMin and yMax, and z again sets the vertical range; the
							// union works as in the X front view.
							if (x<yMin) yMin=x;
							if (x>yMax) yMax=x;
							}
						}
					}
				final double z=((ExternalLoad)entity.getRole()).zProperty().get();
				if (z<xMin) xMin=z;
				if (z>xMax) xMax=z;
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(yMin, yMax, xMin, xMax));
				}
			}
		if (visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get()) &&
			(viewType==ViewType.GLOBAL_TOP_REAL_VIEW)) {
			for (int i=0; i<variant.calculationPointsProperty().get().getCalculationPointCount(); i++) {
				final CalculationPoint cp=variant.calculationPointsProperty().get().getCalculationPoint(i);
				graphicalBounds.setAsUnionWith(new Rectangle2D.Double(cp.getX(), cp.getY(), 0d, 0d));
				}
			}

		if (viewType==ViewType.GLOBAL_TOP_REAL_VIEW) return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(	CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
				setHorizontalCoordinateSystemType(	CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
				setVerticalCoordinateSystemType(	CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
				setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(graphicalBounds).build();
		// The two front views differ only in the horizontal axis label, Y here and X in the last
		// return; both have Z vertical and use the unioned bounds.
		if (viewType==ViewType.GLOBAL_X_FRONT_REAL_VIEW) return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(	CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
				setHorizontalCoordinateSystemType(	CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
				setVerticalCoordinateSystemType(	CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
				setHorizontalLabel("Y").setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).build();
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(	CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
			setHorizontalCoordinateSystemType(	CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
			setVerticalCoordinateSystemType(	CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
			setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).
			build();
		}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(	ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		}

	@Override
	public void updateDataPanel() {
		// Reapplies the same gating as the consolidation listener, but reads the stored property
		// instead of the checkbox. Only enabled state and table visibility change; the control
		// values themselves are not reloaded here.
		optionConsolidationCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
		instantaneousReconsolidationTimeCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
		drainageConditions.setEnabled(variant.consolidationEnabledProperty().get());
		constraintConsolidationCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
		drainageEnabledCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
		consolidationStepTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
		consolidationFinalTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
		consolidationFirstIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
		consolidationSecondIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
		consolidationThirdIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
		consolidationFourthIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
		drainHelpButton.setEnabled(variant.consolidationEnabledProperty().get());
		soilTableScrollPane.setVisible(variant.consolidationEnabledProperty().get());
		soilTableButtons.setEnabled(variant.consolidationEnabledProperty().get());
		// Drainage state comes from the checkbox, which its listener keeps equal to
		// drainageEnabledProperty.
		drainageMeshDiameterSpinner.setEnabled(variant.consolidationEnabledProperty().get() && drainageEnabledCheckBox.isSelected());
		equivalentDrainageDiameterSpinner.setEnabled(variant.consolidationEnabledProperty().get() && drainageEnabledCheckBox.isSelected());
		}

	@Override
	public boolean isCorrectlyFilled() {
		// No field on this panel is checked, so the panel always reports itself correctly filled.
		return true;
		}

	@Override
	public String getErrorTooltip() {
		// A fixed tooltip label, returned whatever the panel's contents.
		return Resource.getLabel("tip_tasseldo_onglet_consolidation_dates");
		}

	@Override
	public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
		// The print shot takes the current visibilities and view type of the main graphical panel,
		// so the printed view matches the one on screen.
		return new TasseldoGraphicsPrintShot(	variant,
												this,
												MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
												MainFrame.getMainFrame().getGraphicalPanel().getViewType());
		}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		final SmartList<FoxtaObjectVisibility> objects = new SmartList<>();
		// The top view draws external loads as surfaces. Any other view first clears the graphical
		// panel's temporary objects and then draws the loads from the side.
		if (viewType==ViewType.GLOBAL_TOP_REAL_VIEW) {
			objects.add(new DefaultFoxtaObjectVisibility(getTopViewLoadEntitiesRenderer(variant), true));
			} else {
			MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
			objects.add(new DefaultFoxtaObjectVisibility(getSideViewLoadEntitiesRenderer(variant), true));
			}
		// Calculation points are added in every view, after the load renderer, and both objects
		// are created visible.
		objects.add(new DefaultFoxtaObjectVisibility(variant.calculationPointsProperty().get(), true));
		return objects;
		}
		/**
		 * Draws only entities with an ExternalLoad role, filtered from the variant's entity list,
		 * in opaque red and in red with alpha 70 out of 255.
		 */
		private FoxtaObject getTopViewLoadEntitiesRenderer(TasseldoVariant variant) {
			return new SurfaceEntityRenderer(
					Resource.getLabel("charges_reparties"), ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
							entity -> entity.getRole() instanceof ExternalLoad),
							Color.RED,
							new Color(255, 0, 0, 70),
							false
			);
		}

		/**
		 * Same load filter and colours as the top-view renderer, drawn with SideLoadEntityRenderer
		 * for the front views.
		 */
		private FoxtaObject getSideViewLoadEntitiesRenderer(TasseldoVariant variant) {
			return new SideLoadEntityRenderer(
					Resource.getLabel("charges_reparties"),
					ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
							entity -> entity.getRole() instanceof ExternalLoad),
					Color.RED,
					new Color(255, 0, 0, 70),
					false
			);
		}

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point screenPosition,	Point2D pivotPointPosition,	ViewType viewType) {
		// Returns null in every view: this panel gives no hover information.
		return null;
		}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		// Returns null for every view: this panel has no configuration panel.
		return null;
		}
	}
