/*
 * Builds a dialog that derives the EC7 unit lateral friction qsl of a soil layer from either a
 * pressiometric limit pressure or a penetrometric point resistance, plots the capped curve qsl(x)
 * = 1000·min(qsMax/1000, alphaPs·(a·x/1000 + b)·(1 − exp(−c·x/1000))) and, on validation, writes
 * the result back to the layer. The constructor builds the widgets and layout, wires the three
 * combo boxes and the spinner to update(), calls update() once and only then shows the window.
 * update() reads the selections and the spinner value, then refreshes the detail labels, the
 * chart, the result label and the comment text, and enables the validate button only when a finite
 * qsl was obtained. The pressiometric flag, fixed at construction, chooses which soil combo, axis
 * labels and curve family are used everywhere. The static helpers compute ordinates, locate where
 * the penetrometric curve reaches its cap and build the combo items, each list starting with a
 * null placeholder.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.jfree.chart.axis.NumberAxis;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.MeshLayout;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.chartinfo.ChartInfo;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.fondprof.Comment;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

/**
 * Assistant pour qsl selon l'EC7
 * 
 */
public class EC7QslWizard extends Wizard {

	/** Couche cible */
	private final SoilLayer soilLayer;

	/** Mode pressiométrique ? */
	private final boolean pressiometricalMode;

	/** Types de sols pressiométriques */
	private final GUIFactory.PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;

	/** Types de sols pénétrométriques */
	private final GUIFactory.PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;

	/** Catégories de pieu */
	private final GUIFactory.PJComboBox<PileCategoryItem> pileCategoryComboBox;

	/** Spinner de pl/pe */
	private final JSpinner limitPressureSpinner;

	/** Zone d'affichage des messages d'info */
	private final JTextPane messageTextPane;

	/** Document de infos */
	private final DefaultStyledDocument document;

	/** ScrollPane pour messageTextPane */
	private final JScrollPane messageTextPaneScrollPane;

	/** Panel de la courbe qsl */
	private final CurvePanel curvePanel;

	/** Label de résultat */
	private final JLabel resultLabel;

	/** Bouton d'envoi des données */
	private final JButton sendButton;

	/** Panel de details */
	private final JPanel detailPanel;

	/** Label 1 de details */
	private final JLabel label1;

	/** Label 2 de details */
	private final JLabel label2;

	/** Label 3 de details */
	private final JLabel label3;

	/** Label 4 de details */
	private final JLabel label4;

	// CONSTANTES

	/** Info de courbe standard */
	private static final ChartInfo STANDARD_CHART_INFO = ChartInfoBuilder.instance().setXRange(0.0, 7000.).setYRange(
			0.0, 500.000001).setChartLayout(ChartLayout.RAW_CHART).setPointSelector((f) -> (true)).build();

	/** Stroke de courbe active */
	private static final BasicStroke ENABLED_CURVE_STROKE = new BasicStroke(2f);

	/** Stroke de choix */
	private static final BasicStroke CHOICE_STROKE = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
			1f, new float[] { 5f, 5f }, 0f);

	/** Paint de courbe active */
	private static final Color ENABLED_CURVE_PAINT = Color.BLUE;
	/** Paint de choix */
	private static final Color CHOICE_PAINT = Color.RED;

	/** Précision de courbe */
	private static final int CURVE_PRECISION = 101;

	/**
	 * Constructeur
	 * 
	 * @param variant
	 *            Module FondProf
	 * @param soilLayer
	 *            Couche cible
	 * @param pressiometricalMode
	 *            Mode pressiométrique ?
	 */
	public EC7QslWizard(final FondprofVariant variant, final SoilLayer soilLayer,
			final boolean pressiometricalMode) {

		// Every widget is created before update() is called, because update() reads the combos,
		// spinner, labels, document, chart panel and validate button. Initial combo selections are
		// also made before the item listeners are attached, so preselecting them does not run
		// update() on a half-built dialog. soilLayer may be null: the combos are then left
		// unselected by this code, the spinner starts at 1000 kPa and validation only closes the
		// window.
		super(Resource.getLabel("assistant_qsl"));

		this.soilLayer = soilLayer;
		this.pressiometricalMode = pressiometricalMode;

		// types de sols pressiométriques
		PressiometricalSoilTypeItem[] pressiometricalSoilTypeItems = createPressiometricalSoilTypeItems();
		// Index 0 of the combo holds the null placeholder, so each enum constant sits one position
		// after its place in values(): the constant at position 2 of values() is shown at combo
		// index 3, which is why the preselection below adds 1.
		pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(pressiometricalSoilTypeItems);
		// numéro du type de sol du profil
		if (soilLayer != null) {
			pressiometricalSoilTypeComboBox.setSelectedIndex(1 + Tools.indexOf(EC7PressiometricalSoilType.values(),
					soilLayer.getPressiometricalSoilType()));
		}
		// Only the combo matching the mode is shown and placed in the layout; the other one still
		// exists and carries a listener, but update() and the validate action read only the one
		// for the current mode.
		pressiometricalSoilTypeComboBox.setVisible(pressiometricalMode);

		// types de sols pénétrométriques
		PenetrometricalSoilTypeItem[] penetrometricalSoilTypeItems = createPenetrometricalSoilTypeItems();
		penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(penetrometricalSoilTypeItems);
		// numéro du type de sol du profil
		if (soilLayer != null) {
			penetrometricalSoilTypeComboBox.setSelectedIndex(1 + Tools.indexOf(EC7PenetrometricalSoilType.values(),
					soilLayer.getPenetrometricalSoilType()));
		}
		penetrometricalSoilTypeComboBox.setVisible(!pressiometricalMode);

		// catégories de pieu
		PileCategoryItem[] pileCategoryItems = createPileCategoryItems();
		pileCategoryComboBox = GUIFactory.createComboBox(pileCategoryItems);
		// When a target layer exists, the category combo is locked unless the project's pile
		// category is _17 or _18, so with any other category the wizard computes only with the
		// project's own category. Without a layer the combo stays enabled.
		if (soilLayer != null) {
			// catégorie modifiable uniquement pour les catégories 17 et 18
			if (variant.getPile().getPileCategory() != EC7PileCategory._17
					&& variant.getPile().getPileCategory() != EC7PileCategory._18) {
				pileCategoryComboBox.setEnabled(false);
			}
		}
		// Preselects the project's pile category with the same +1 offset used for the soil types,
		// because index 0 is the placeholder.
		if (soilLayer != null) {
			// numéro de la catégorie de pieu du projet
			pileCategoryComboBox
					.setSelectedIndex(1 + Tools.indexOf(EC7PileCategory.values(), variant.getPile().getPileCategory()));
		}
		// listener
		ItemListener itemListener = new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent evt) {
				// An ItemListener gets one event for the item being deselected and one for the
				// item being selected; reacting only to SELECTED makes each user change run
				// update() once instead of twice.
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					update();
				}
			}
		};
		pressiometricalSoilTypeComboBox.addItemListener(itemListener);
		penetrometricalSoilTypeComboBox.addItemListener(itemListener);
		pileCategoryComboBox.addItemListener(itemListener);

		// spinner
		if (soilLayer != null) {
			// The spinner starts from the layer's limit pressure in pressiometric mode or from its
			// penetrometric point resistance otherwise. Both are in kPa, range from 0 to 1e9 with
			// a step of 10 and are shown with the integer formatter.
			if (pressiometricalMode) {
				// mode pressiométrique
				// valeur de la pl du profil
				limitPressureSpinner = GUIFactory.createSpinnerNum(soilLayer.getLimitPressure(), 0.0, 1000000000.,
						10.0, 100, GUIFactory.INTEGER_FORMATTER);
			} else {
				// mode pénétrométrique
				// valeur de la qc du profil
				limitPressureSpinner = GUIFactory.createSpinnerNum(soilLayer.getPenetrometricalPointResistance(), 0.0,
						1000000000.0, 10.0, 100, GUIFactory.INTEGER_FORMATTER);
			}
		} else {
			// Without a target layer the spinner defaults to 1000 kPa, which becomes 1 MPa once
			// divided by 1000 in the formula.
			limitPressureSpinner = GUIFactory.createSpinnerNum(1000.0, 0.0, 1000000000.0, 10.0, 100,
					GUIFactory.INTEGER_FORMATTER);
		}
		// listener
		limitPressureSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent evt) {
				// Every spinner value change redraws the chart, the result label and the comments
				// through update(), the same path used by the combo boxes.
				update();
			}
		});

		// panel de la courbe qsl
		curvePanel = new CurvePanel("", (pressiometricalMode ? Resource.getLabel("pression_limite_kpa")
				: Resource.getLabel("resistance_pointe_kpa")), Resource.getLabel("frottement_lateral_symbole_ec7"),
				new DefaultResult2D("1", new Point2D[0], "kPa", "kPa"), STANDARD_CHART_INFO);
		// The panel is created with one empty series and fixed axis ranges; update() replaces the
		// chart before the window is shown. The x-axis title is the limit pressure in
		// pressiometric mode and the point resistance otherwise, and both axes are in kPa.
		curvePanel.setPreferredSize(new Dimension(900, 350));

		// JTextPane d'infos
		document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
		// The read-only text pane displays the comments that the pile category returns for the
		// chosen soil type; its document is emptied and refilled on every run of update().
		messageTextPane = new JTextPane(document);
		messageTextPane.setBackground(new Color(228, 233, 238));
		messageTextPane.setEditable(false);
		messageTextPane.setPreferredSize(new Dimension(900, 50));

		// bouton pour exporter
		JButton exportButton = new JButton(Resource.getLabel("exporter_graphique"));
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Export passes the chart panel itself to TableExportWizard, so whatever the chart
				// shows at that moment, including the zoom set by update(), is what gets exported.
				new TableExportWizard(Resource.getLabel("courbe_pl_qs"), true, new JComponent[] { curvePanel });
			}
		});
		exportButton.setPreferredSize(new Dimension(130, 24));

		// resultLabel
		resultLabel = new JLabel("");

		// bouton d'envoi de données
		sendButton = new JButton(Resource.getLabel("valider"));
		// Validation changes the layer in a fixed order: soil type, then pl or qc, then lateral
		// friction. Each soil type or value difference is first confirmed with a Yes/No/Cancel
		// dialog. Cancel stops without any later write; No keeps the layer's value and continues.
		// In both the Yes and No cases the friction is computed from the wizard's current
		// selections and spinner value, not from what the layer ends up holding.
		sendButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {

				// sans couche cible (ouvert depuis Taspie+), qsl n'est qu'affiché
				if (soilLayer == null) {
					dispose();
					return;
				}

				// faut-il recharger le panneau de données ?
				boolean pressiometricalSoilTypeReloadingRequired = false;

				// changement type de sol pressio/pénétro
				if (pressiometricalMode && (((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
						.getSelectedItem2()).getSoilType() != soilLayer.getPressiometricalSoilType())) {

					// Annuler : abandon ; Non : la couche garde son type de sol
					int dialogPressiometricalResult = JOptionPane.showConfirmDialog(EC7QslWizard.this,
							Resource.getLabel("message_assistant_qsl_ec7_type_sol_change"), Resource
									.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

					// Cancel on the first dialog returns before anything has been written to the
					// layer, so the data panel does not need reloading here.
					if (dialogPressiometricalResult == JOptionPane.CANCEL_OPTION) {
						return;
					}

					if (dialogPressiometricalResult == JOptionPane.YES_OPTION) {
						soilLayer.setPressiometricalSoilType(((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
								.getSelectedItem2()).getSoilType());
						// Set once the layer's soil type has really changed, so that a Cancel on
						// the next dialog still reloads the data panel to show the new soil type.
						pressiometricalSoilTypeReloadingRequired = true;
					}
				} else if (!pressiometricalMode
						&& (((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType() != soilLayer.getPenetrometricalSoilType())) {

					// Annuler : abandon ; Non : la couche garde son type de sol
					int dialogPenetrometricalResult = JOptionPane.showConfirmDialog(EC7QslWizard.this,
							Resource.getLabel("message_assistant_qsl_ec7_type_sol_change"), Resource
									.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

					if (dialogPenetrometricalResult == JOptionPane.CANCEL_OPTION) {
						return;
					}

					if (dialogPenetrometricalResult == JOptionPane.YES_OPTION) {
						soilLayer.setPenetrometricalSoilType(((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
								.getSelectedItem2()).getSoilType());
						// The same flag is used in penetrometric mode; it only records that the
						// layer's soil type was changed.
						pressiometricalSoilTypeReloadingRequired = true;
					}
				}

				// modification pl/qc
				if (pressiometricalMode
						&& (((Double) limitPressureSpinner.getValue()) != soilLayer.getLimitPressure())) {

					// Annuler : abandon ; Non : la couche garde sa valeur
					int dialogPressiometricalResult = JOptionPane.showConfirmDialog(EC7QslWizard.this,
							Resource.getLabel("message_assistant_qsl_ec7_pression_limite_changee"), Resource
									.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (dialogPressiometricalResult == JOptionPane.CANCEL_OPTION) {
						// Reloading before leaving keeps the data panel in step with the soil type
						// written just above; the lateral friction is not written on this path.
						if (pressiometricalSoilTypeReloadingRequired) {
							// recharger InputCompontnt
							MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
						}
						return;
					}

					if (dialogPressiometricalResult == JOptionPane.YES_OPTION) {
						soilLayer.setLimitPressure(((Double) limitPressureSpinner.getValue()));
					}
				} else if (!pressiometricalMode
						&& (((Double) limitPressureSpinner.getValue()) != soilLayer
								.getPenetrometricalPointResistance())) {

					// Annuler : abandon ; Non : la couche garde sa valeur
					int dialogPenetrometricalResult = JOptionPane.showConfirmDialog(EC7QslWizard.this,
							Resource.getLabel("message_assistant_qsl_ec7_pression_limite_changee_penetro"), Resource
									.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (dialogPenetrometricalResult == JOptionPane.CANCEL_OPTION) {
						// Same rule as in pressiometric mode: a soil type that was already written
						// is shown by reloading, and the friction stays unchanged.
						if (pressiometricalSoilTypeReloadingRequired) {
							// recharger InputCompontnt
							MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
						}
						return;
					}

					if (dialogPenetrometricalResult == JOptionPane.YES_OPTION) {
						soilLayer
								.setPenetrometricalPointResistance(((Double) limitPressureSpinner.getValue()));
					}
				}

				// envoi de qsl
				double limitPressureMpa = ((Double) limitPressureSpinner.getValue()) / 1000.0;
				// The spinner holds kPa and is divided by 1000 so that the formula works in MPa;
				// qsMax is likewise divided by 1000 inside min() and the result is multiplied back
				// to kPa. Example with illustrative values alphaPs = 1, a = 0.1, b = 0.05, c = 2,
				// qsMax = 100 and a spinner value of 2500: p = 2.5, (0.25 + 0.05)·(1 − e^−5) ≈
				// 0.298, min(0.1, 0.298) = 0.1, and the result is 100 kPa, so the cap applies.
				if (pressiometricalMode) {
					double qsMaxValue = ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getQsMax(
							((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					double alphaPsValue = ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getAlphaPs(
							((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					EC7PressiometricalCurve ec7Curve = ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
							.getSelectedItem2()).getSoilType().getCurve();
					double aValue = ec7Curve.getA();
					double bValue = ec7Curve.getB();
					double cValue = ec7Curve.getC();
					// If the category yields NaN for qsMax or alphaPs with this soil type, the
					// layer's lateral friction is left as it was, yet the data panel is still
					// reloaded and the dialog closed. The value is passed through
					// Tools.truncateValue with the two-decimal formatter before it is stored.
					if (!Double.isNaN(qsMaxValue) && !Double.isNaN(alphaPsValue)) {
						double qslEc7 = Tools.truncateValue(Math.min(qsMaxValue / 1000.0, alphaPsValue
								* (aValue * limitPressureMpa + bValue)
								* (1 - Math.exp(-cValue * limitPressureMpa))) * 1000.0, GUIFactory.DECIMAL_FORMATTER_00);
						soilLayer.setLateralFriction(qslEc7);
					}
				} else {
					double qsMaxValue = ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getQsMax(
							((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					double alphaPsValue = ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getAlphaPs(
							((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					EC7PenetrometricalCurve ec7Curve = ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
							.getSelectedItem2()).getSoilType().getCurve();
					double aValue = ec7Curve.getA();
					double bValue = ec7Curve.getB();
					double cValue = ec7Curve.getC();
					// Mirrors the pressiometric computation using the penetrometric curve and the
					// category's values for the penetrometric soil type; dividing by the int 1000
					// gives the same result as 1000.0 because the operands are doubles.
					if (!Double.isNaN(qsMaxValue) && !Double.isNaN(alphaPsValue)) {
						double qslEc7 = Tools.truncateValue(Math.min(qsMaxValue / 1000, alphaPsValue
								* (aValue * limitPressureMpa + bValue)
								* (1 - Math.exp(-cValue * limitPressureMpa))) * 1000, GUIFactory.DECIMAL_FORMATTER_00);
						soilLayer.setLateralFriction(qslEc7);
					}
				}

				// recharger InputCompontnt
				MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();

				// fermeture
				dispose();
			}
		});
		sendButton.setPreferredSize(new Dimension(130, 24));
		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));

		// Affiche tout
		JPanel dataAreaPanel;

		// Layout: the chart fills the centre; below it, the data area (inputs, details, result)
		// sits above a row that holds the comment pane and the column of buttons.
		JPanel contentPanel = new JPanel(new BorderLayout());
		setContentPane(contentPanel);

		// affichage de la courbe
		contentPanel.add(curvePanel, BorderLayout.CENTER);

		// panneau du bas
		JPanel bottomPanel = new JPanel(new BorderLayout());
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);

		JPanel bottomCenterPanel = new JPanel(new BorderLayout());

		JPanel messagePanel = new JPanel(new GridLayout(1, 1));
		messagePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("infos")));
		messageTextPaneScrollPane = new JScrollPane(messageTextPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		messageTextPaneScrollPane.setBorder(null);
		messagePanel.add(messageTextPaneScrollPane);
		messagePanel.setPreferredSize(new Dimension(300, 250));
		bottomCenterPanel.add(messagePanel, BorderLayout.CENTER);

		// A GridLayout gives all seven rows the same height, so the three buttons plus four empty
		// labels keep each button at one seventh of the column rather than stretching to fill it.
		JPanel actionPanel = new JPanel(new GridLayout(7, 1, 0, 10));
		actionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// bouton d'annulation
		JButton cancelButton = new JButton(Resource.getLabel("annuler"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				dispose();
			}
		});
		cancelButton.setPreferredSize(new Dimension(130, 24));

		// Order panel
		actionPanel.add(sendButton);
		actionPanel.add(cancelButton);
		actionPanel.add(exportButton);
		actionPanel.add(new JLabel(""));
		actionPanel.add(new JLabel(""));
		actionPanel.add(new JLabel(""));
		actionPanel.add(new JLabel(""));

		bottomCenterPanel.add(actionPanel, BorderLayout.EAST);

		dataAreaPanel = new JPanel(new BorderLayout());
		// The data area is placed at the north of the bottom panel so it keeps its preferred
		// height, while the comment pane and buttons take the remaining space.
		bottomPanel.add(dataAreaPanel, BorderLayout.NORTH);

		bottomPanel.add(bottomCenterPanel, BorderLayout.CENTER);

		JPanel dataTitlePanel = new JPanel(new GridLayout(1, 1));
		JPanel dataMeshPanel = new JPanel(new MeshLayout(5, 5));
		dataTitlePanel.add(dataMeshPanel);
		dataAreaPanel.add(dataTitlePanel, BorderLayout.CENTER);
		dataTitlePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("donnees")));

		dataMeshPanel.add(new JLabel(Resource.getLabel("classe_sol_ec7_fondprof")), new MeshLayout.MeshZone(0, 0, 1, 2));
		// Only the soil combo for the current mode is added here, which keeps the unused one off
		// screen regardless of its visibility flag.
		dataMeshPanel.add((pressiometricalMode ? pressiometricalSoilTypeComboBox
				: penetrometricalSoilTypeComboBox), new MeshLayout.MeshZone(1, 0, 2, 2));

		JLabel limitPressureLabel = new JLabel((pressiometricalMode ? Resource.getLabel("pression_limite_kpa")
				: Resource.getLabel("resistance_pointe_kpa")));
		limitPressureLabel.setHorizontalAlignment(JLabel.CENTER);
		dataMeshPanel.add(limitPressureLabel, new MeshLayout.MeshZone(3, 0, 1, 2));
		dataMeshPanel.add(limitPressureSpinner, new MeshLayout.MeshZone(4, 0, 1, 2));

		dataMeshPanel.add(new JLabel(Resource.getLabel("ec7_categorie_pieu")), new MeshLayout.MeshZone(0, 3, 1, 2));
		// The category combo is given a wider mesh zone than the soil combo, since its items
		// combine the category, its abbreviation and its technical implementation.
		dataMeshPanel.add(pileCategoryComboBox, new MeshLayout.MeshZone(1, 3, 4, 2));

		dataMeshPanel.setPreferredSize(new Dimension(520, 50));

		// label1 shows alphaPs, while label2, label3 and label4 show the curve's a, b and c. They
		// start with empty HTML and update() rewrites all four on every call.
		detailPanel = new JPanel(new GridLayout(1, 1));
		detailPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("details")));
		JPanel detailMeshPanel = new JPanel(new MeshLayout(6, 3));
		detailPanel.add(detailMeshPanel);

		// détails
		label1 = new GUIFactory.PJLabel("<html></html>");
		detailMeshPanel.add(label1, new MeshLayout.MeshZone(0, 0, 1, 1));
		label2 = new GUIFactory.PJLabel("<html></html>");
		detailMeshPanel.add(label2, new MeshLayout.MeshZone(1, 0, 1, 1));
		label3 = new GUIFactory.PJLabel("<html></html>");
		detailMeshPanel.add(label3, new MeshLayout.MeshZone(1, 1, 1, 1));
		label4 = new GUIFactory.PJLabel("<html></html>");
		detailMeshPanel.add(label4, new MeshLayout.MeshZone(1, 2, 1, 1));

		dataAreaPanel.add(detailPanel, BorderLayout.SOUTH);

		JPanel resultPanel = new JPanel();
		dataAreaPanel.add(resultPanel, BorderLayout.EAST);
		resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

		// The struts leave 60 px on each side of the result label inside the titled result panel.
		resultPanel.add(Box.createHorizontalStrut(60));
		resultPanel.add(resultLabel);
		resultPanel.add(Box.createHorizontalStrut(60));
		resultPanel.setPreferredSize(new Dimension(270, 85));

		// mise à jour
		update();

		// Affichage
		setResizable(false);
		// Closing the window disposes it without writing anything, just like the cancel button.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(900, 760);
		setLocationRelativeTo(MainFrame.getMainFrame());
		// The window is shown last, after update() has filled the chart, labels and comments for
		// the initial selections.
		setVisible(true);
	}

	/**
	 * Mise à jour de l'affichage
	 */
	private synchronized void update() {

		// Rebuilds everything derived from the current inputs in stages: detail labels, then an
		// early exit with an empty chart if any selection is the placeholder, then sampling of the
		// curve and qsl at the spinner value, another early exit if qsl is not finite, and finally
		// drawing, the result text and the zoom. The method is synchronized on the dialog and is
		// called by the listeners and once by the constructor. Only document edits can throw the
		// caught exception.
		try {

			// recal alpha ps
			if ((pressiometricalMode && ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
					.getSelectedItem2()).getSoilType() == null)
					|| (!pressiometricalMode && ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
							.getSelectedItem2()).getSoilType() == null)
					|| ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
				// The same three-way null test (soil type for the mode, or pile category) guards
				// all four labels, so a, b and c are blanked together with alpha even when only
				// the category is missing.
				label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
			} else {
				if (pressiometricalMode) {
					double alphaPsValue = ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getAlphaPs(
							((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					// alphaPs can be NaN or infinite for some category and soil combinations; in
					// that case the label shows the symbol with no number instead of printing NaN
					// or Infinity.
					if (Double.isNaN(alphaPsValue) || Double.isInfinite(alphaPsValue)) {
						label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
					} else {
						label1.setText("<html>&alpha;<sub>pieu-sol</sub> = " + alphaPsValue + "</html>");
					}
				} else {
					double alphaPsValue = ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getAlphaPs(
							((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					if (Double.isNaN(alphaPsValue) || Double.isInfinite(alphaPsValue)) {
						label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
					} else {
						label1.setText("<html>&alpha;<sub>pieu-sol</sub> = " + alphaPsValue + "</html>");
					}
				}
			}

			// recal a
			if ((pressiometricalMode && ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
					.getSelectedItem2()).getSoilType() == null)
					|| (!pressiometricalMode && ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
							.getSelectedItem2()).getSoilType() == null)
					|| ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
				label2.setText("<html>a =</html>");
			} else {
				if (pressiometricalMode) {
					label2.setText("<html>a = "
							+ ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType().getCurve().getA() + "</html>");
				} else {
					label2.setText("<html>a = "
							+ ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType().getCurve().getA() + "</html>");
				}
			}

			// recal b
			if ((pressiometricalMode && ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
					.getSelectedItem2()).getSoilType() == null)
					|| (!pressiometricalMode && ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
							.getSelectedItem2()).getSoilType() == null)
					|| ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
				label3.setText("<html>b =</html>");
			} else {
				if (pressiometricalMode) {
					label3.setText("<html>b = "
							+ ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType().getCurve().getB() + "</html>");
				} else {
					label3.setText("<html>b = "
							+ ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType().getCurve().getB() + "</html>");
				}
			}

			// recal c
			if ((pressiometricalMode && ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
					.getSelectedItem2()).getSoilType() == null)
					|| (!pressiometricalMode && ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
							.getSelectedItem2()).getSoilType() == null)
					|| ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
				label4.setText("<html>c =</html>");
			} else {
				if (pressiometricalMode) {
					label4.setText("<html>c = "
							+ ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType().getCurve().getC() + "</html>");
				} else {
					label4.setText("<html>c = "
							+ ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType().getCurve().getC() + "</html>");
				}
			}

			// The label texts change in length, so the detail panel is laid out and repainted
			// again.
			detailPanel.revalidate();
			detailPanel.repaint();

			if ((pressiometricalMode && ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
					.getSelectedItem2()).getSoilType() == null)
					|| (!pressiometricalMode && ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
							.getSelectedItem2()).getSoilType() == null)
					|| ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
				// With a placeholder still selected, the chart is cleared and validation is
				// disabled, so the send action never runs with a null soil type or category.
				curvePanel.setChart("",
						(pressiometricalMode ? Resource.getLabel("pression_limite_kpa")
								: Resource.getLabel("resistance_pointe_kpa")),
						Resource.getLabel("frottement_lateral_symbole_ec7"), new Result2D[0], STANDARD_CHART_INFO);
				resultLabel.setText("");
				curvePanel.setMinMaxVisible(false);
				curvePanel.removeKeyLegend();
				((JPanel) getContentPane()).revalidate();

				sendButton.setEnabled(false);

				document.remove(0, document.getLength());
				// Comments are listed only once a pile category is chosen; the soil type passed to
				// getQslComments may still be the null placeholder here.
				if (((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory() != null) {
					if (pressiometricalMode) {
						for (Comment comment : ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
								.getPileCategory().getQslComments(
								((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
										.getSoilType())) {
							document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment
									.getStyle());
						}
					} else {
						for (Comment comment : ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
								.getPileCategory().getQslComments(
								((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
										.getSoilType())) {
							document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment
									.getStyle());
						}
					}
				}
				messageTextPaneScrollPane.revalidate();
				return;
			}

			// Holds the series for the chart: the sampled curve first, then the query lines
			// inserted in front of it after qsl is known.
			List2<Result2D> namedCurves = new SmartList<Result2D>();
			// valeur de la pl/qc
			double yMax = (Double) limitPressureSpinner.getValue();
			// valeur de la qsl
			double qsl;

			// nom de courbe
			String curveName;

			double penetrometricalYLimit;
			double penetrometricalXMax;
			// courbe
			if (pressiometricalMode) {

				// points de la courbe de pl/qsl
				Point2D[] points = new Point2D[CURVE_PRECISION];
				// CURVE_PRECISION is 101 samples, i from 0 to 100, spread evenly over [0, 7001]
				// kPa in steps of 70.01 (i = 50 gives 3500.5). The last sample lies just past the
				// 7000 kPa edge of STANDARD_CHART_INFO, so the curve reaches the right border.
				for (int i = 0; i < points.length; i++) {
					// sur [0, 7001] pour les cadrans
					double x = (((double) i) / (points.length - 1)) * 7001.0;
					double y = calculateOrdinate(
							x,
							((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(),
							((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					points[i] = new Point2D.Double(x, y);
				}

				EC7PressiometricalCurve ec7PressiometricalCurve = ((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox
						.getSelectedItem2()).getSoilType().getCurve();
				curveName = ec7PressiometricalCurve.toString();
				namedCurves.add(new DefaultResult2D(ec7PressiometricalCurve.toString(), points, "kPa", "kPa"));

				// valeur actuelle de la pl/qsl
				qsl = calculateOrdinate(
						yMax,
						((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(),
						((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType());

				// The ordinate at 7000 kPa, the right edge of the x range, sets the vertical zoom
				// in pressiometric mode further below.
				penetrometricalYLimit = calculateOrdinate(7000.0,
						((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(),
						((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType());

			} else {

				// In penetrometric mode the samples run from 0 to 1.101 times the abscissa where
				// the curve reaches qsMax, so about a tenth of the flat capped part is drawn; a
				// threshold of 4000 kPa gives samples from 0 to 4404 in steps of 44.04.
				penetrometricalXMax = findThresholdAbscissa(
						((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(),
						((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType());

				// points de la courbe de pl/qsl
				Point2D[] points = new Point2D[CURVE_PRECISION];
				for (int i = 0; i < points.length; i++) {
					// sur le seuil pour les cadrans
					double x = (((double) i) / (points.length - 1)) * penetrometricalXMax * 1.101;
					double y = calculateOrdinate(
							x,
							((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(),
							((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType());
					points[i] = new Point2D.Double(x, y);
				}

				EC7PenetrometricalCurve ec7PenetrometricalCurve = ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
						.getSelectedItem2()).getSoilType().getCurve();
				curveName = ec7PenetrometricalCurve.toString();
				namedCurves.add(new DefaultResult2D(ec7PenetrometricalCurve.toString(), points, "kPa", "kPa"));

				// valeur actuelle de la pl/qsl
				qsl = calculateOrdinate(
						yMax,
						((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(),
						((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType());

				penetrometricalYLimit = calculateOrdinate(7000.0,
						((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(),
						((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType());
			}
			// A NaN or infinite qsl (for example from a NaN qsMax or alphaPs, which Math.min
			// propagates) produces the same empty chart and disabled validation as the placeholder
			// case. Here the comments are always listed, because every selection is known.
			if (Double.isNaN(qsl) || Double.isInfinite(qsl)) {
				curvePanel.setChart("",
						(pressiometricalMode ? Resource.getLabel("pression_limite_kpa")
								: Resource.getLabel("resistance_pointe_kpa")),
						Resource.getLabel("frottement_lateral_symbole_ec7"), new Result2D[0], STANDARD_CHART_INFO);
				resultLabel.setText("");
				curvePanel.setMinMaxVisible(false);
				curvePanel.removeKeyLegend();
				((JPanel) getContentPane()).revalidate();

				sendButton.setEnabled(false);

				document.remove(0, document.getLength());
				if (pressiometricalMode) {
					for (Comment comment : ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getQslComments(
							((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType())) {
						document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
					}
				} else {
					for (Comment comment : ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
							.getPileCategory().getQslComments(
							((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
									.getSoilType())) {
						document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
					}
				}
				messageTextPaneScrollPane.revalidate();
				return;
			}

			// courbe d'interrogation
			namedCurves.add(0, new DefaultResult2D("", new Point2D[] { new Point2D.Double(yMax, 0),
					new Point2D.Double(yMax, qsl), new Point2D.Double(0, qsl) }, "kPa", "kPa"));

			// The series inserted at index 0 goes from (value, 0) up to (value, qsl) and then left
			// to (0, qsl), marking the reading on both axes. Being first in the array, it is in
			// the same position as CHOICE_STROKE and CHOICE_PAINT (red, dashed 5 on 5 off) in the
			// two calls below, while the sampled curve gets the solid 2 px blue stroke.
			curvePanel.setChart("", (pressiometricalMode ? Resource.getLabel("pression_limite_kpa")
					: Resource.getLabel("resistance_pointe_kpa")), Resource
					.getLabel("frottement_lateral_symbole_ec7"), namedCurves.toArray(new Result2D[namedCurves.size()]),
					STANDARD_CHART_INFO);
			// définition des style des courbes
			curvePanel.setSeriesStrokes(CHOICE_STROKE, ENABLED_CURVE_STROKE);
			curvePanel.setSeriesPaints(CHOICE_PAINT, ENABLED_CURVE_PAINT);
			// Validation is enabled only on this path, where all selections are set and qsl is
			// finite.
			sendButton.setEnabled(true);

			document.remove(0, document.getLength());
			if (pressiometricalMode) {
				for (Comment comment : ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
						.getPileCategory().getQslComments(
						((PressiometricalSoilTypeItem) pressiometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType())) {
					document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
				}
			} else {
				for (Comment comment : ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2())
						.getPileCategory().getQslComments(
						((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox.getSelectedItem2())
								.getSoilType())) {
					document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
				}
			}
			messageTextPaneScrollPane.revalidate();

			try {
				// qsl is shown rounded by the integer formatter and labelled with the curve's
				// name; if formatting fails the label shows "#" in place of the number.
				resultLabel.setText("<html>q<sub>sl</sub>(" + curveName + ")=" + GUIFactory.INTEGER_FORMATTER.valueToString(qsl)
						+ " kPa</html>");
			} catch (ParseException e) {
				resultLabel.setText("<html>q<sub>sl</sub>(" + curveName + ")=# kPa</html>");
			}

			// masquage des min/max et de la légende
			curvePanel.setMinMaxVisible(false);
			curvePanel.removeKeyLegend();

			// The zoom replaces the fixed y range of STANDARD_CHART_INFO: the y axis runs to 1.1
			// times the ordinate at 7000 kPa, while the x axis keeps 0 to 7000. For example, an
			// ordinate of 200 at 7000 gives a y axis from 0 to 220.
			if (pressiometricalMode) {
				// application du zoom
				((NumberAxis) curvePanel.getChart().getXYPlot().getRangeAxis()).setRange(0, penetrometricalYLimit * 1.1);
			} else {
				// Recomputes the threshold abscissa and its ordinate and sets both axes to 1.1
				// times them. The sampled curve extends to 1.101 times the threshold, so its last
				// point lies just outside the visible x range.
				double findThresholdAbscissa = findThresholdAbscissa(((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
						.getSelectedItem2()).getSoilType());
				double calculateOrdinate = calculateOrdinate(findThresholdAbscissa, ((PileCategoryItem) pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem) penetrometricalSoilTypeComboBox
						.getSelectedItem2()).getSoilType());

				NumberAxis xAxis = (NumberAxis) curvePanel.getChart().getXYPlot().getDomainAxis();
				xAxis.setRange(0, findThresholdAbscissa * 1.1);
				NumberAxis yAxis = (NumberAxis) curvePanel.getChart().getXYPlot().getRangeAxis();
				yAxis.setRange(0, calculateOrdinate * 1.1);
			}

			((JPanel) getContentPane()).revalidate();

		} catch (BadLocationException e) {
			// Document edits are the only source of BadLocationException here; the error is logged
			// and whatever was already updated stays on screen.
			Common.getLogger().error(e, this, new Runnable[0]);
		}
	}

	/**
	 * Calcul de l'ordonnée de la courbe pour un type de sol donnée pour
	 * l'abscisse donnée.
	 * 
	 * @param x
	 *            Abscisse
	 * @param category
	 *            type de pieu
	 * @param soilType
	 *            type de sol
	 * @return L'ordonnée
	 */
	private static double calculateOrdinate(final double x, final EC7PileCategory category,
			final EC7PressiometricalSoilType soilType) {
		// x arrives in kPa and is divided by 1000 to work in MPa; the result is converted back to
		// kPa and capped at qsMax. Once the uncapped term exceeds qsMax/1000 the returned value is
		// 1000·(qsMax/1000), and findThresholdAbscissa compares against exactly this value. A NaN
		// qsMax or alphaPs makes Math.min return NaN.
		EC7PressiometricalCurve curve = soilType.getCurve();
		return 1000.0
				* Math.min(category.getQsMax(soilType) / 1000.0, category.getAlphaPs(soilType)
						* (curve.getA() * x / 1000.0 + curve.getB()) * (1 - Math.exp(-curve.getC() * x / 1000.0)));
	}

	/**
	 * Calcul de l'ordonnée de la courbe pour un type de sol donnée pour
	 * l'abscisse donnée.
	 * 
	 * @param x
	 *            Abscisse
	 * @param category
	 *            type de pieu
	 * @param soilType
	 *            type de sol
	 * @return L'ordonnée
	 */
	private static double calculateOrdinate(final double x, final EC7PileCategory category,
			final EC7PenetrometricalSoilType soilType) {
		// The penetrometric overload uses the same formula; Java selects it from the static type
		// of soilType, so callers in penetrometric mode must pass an EC7PenetrometricalSoilType.
		EC7PenetrometricalCurve curve = soilType.getCurve();
		return 1000.0
				* Math.min(category.getQsMax(soilType) / 1000.0, category.getAlphaPs(soilType)
						* (curve.getA() * x / 1000.0 + curve.getB()) * (1 - Math.exp(-curve.getC() * x / 1000.0)));
	}

	/**
	 * Localisation de l'abscisse du seuil
	 * 
	 * @param category
	 *            Catégorie de pieu
	 * @param soilType
	 *            Type de sol
	 * @return L'abscisse
	 */
	private static double findThresholdAbscissa(final EC7PileCategory category,
			final EC7PenetrometricalSoilType soilType) {

		// Bisection over [0, 1e9] kPa. When the midpoint's ordinate equals qsMax exactly (the
		// capped branch), upper moves down; otherwise lower moves up. The search therefore homes
		// in on the abscissa where the curve first reaches the cap. If the cap is never reached
		// exactly, lower keeps rising and the result approaches 1e9.
		double qsMax = category.getQsMax(soilType);

		double lower = 0.0;
		double upper = 1000000000.;

		double median = 0.0;

		// par dichotomie sur 100 itérations
		for (int i = 0; i < 100; i++) {
			// The first midpoint is 5e8. Each of the 100 passes halves the interval, dividing its
			// width of 1e9 by 2^100, which is far below double precision, so the midpoint stops
			// moving well before the loop ends.
			median = (lower + upper) / 2.0;
			if (calculateOrdinate(median, category, soilType) == qsMax) {
				upper = median;
			} else {
				lower = median;
			}
		}

		// The last midpoint is returned rather than lower or upper; it lies inside the final
		// interval.
		return median;
	}

	/**
	 * Création des Items de sols pressiométriques
	 * 
	 * @return Les Items
	 */
	private static PressiometricalSoilTypeItem[] createPressiometricalSoilTypeItems() {
		// items
		EC7PressiometricalSoilType[] soilTypes = EC7PressiometricalSoilType.values();
		// The array has one more slot than there are enum constants so that index 0 can hold the
		// null placeholder; this matches the +1 offset used when preselecting from the layer.
		PressiometricalSoilTypeItem[] soilTypeItems = new PressiometricalSoilTypeItem[soilTypes.length + 1];
		// premier item
		soilTypeItems[0] = new PressiometricalSoilTypeItem(null);
		// autres items
		for (int i = 0; i < soilTypes.length; i++) {
			soilTypeItems[1 + i] = new PressiometricalSoilTypeItem(soilTypes[i]);
		}
		return soilTypeItems;
	}

	/**
	 * Création des Items de sols pénétrométriques
	 * 
	 * @return Les Items
	 */
	private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems() {
		// items
		EC7PenetrometricalSoilType[] soilTypes = EC7PenetrometricalSoilType.values();
		// Same layout as the pressiometric list: the placeholder at index 0, then every
		// penetrometric soil type in values() order.
		PenetrometricalSoilTypeItem[] soilTypeItems = new PenetrometricalSoilTypeItem[soilTypes.length + 1];
		// premier item
		soilTypeItems[0] = new PenetrometricalSoilTypeItem(null);
		// autres items
		for (int i = 0; i < soilTypes.length; i++) {
			soilTypeItems[1 + i] = new PenetrometricalSoilTypeItem(soilTypes[i]);
		}
		return soilTypeItems;
	}

	/**
	 * Création des Items de catégories de pieu
	 * 
	 * @return Les Items
	 */
	private static PileCategoryItem[] createPileCategoryItems() {
		// items
		EC7PileCategory[] pileCategories = EC7PileCategory.values();
		// Same layout for pile categories, so a category's combo index equals its position in
		// values() plus one.
		PileCategoryItem[] pileCategoryItems = new PileCategoryItem[pileCategories.length + 1];
		// premier item
		pileCategoryItems[0] = new PileCategoryItem(null);
		// autres items
		for (int i = 0; i < pileCategories.length; i++) {
			pileCategoryItems[1 + i] = new PileCategoryItem(pileCategories[i]);
		}
		return pileCategoryItems;
	}

	/**
	 * Wraps a pile category for the combo box; a null category is the placeholder that update()
	 * and the send action test for. toString gives either the "choose a category" label or
	 * "category", the category, its abbreviation in brackets and its technical implementation.
	 */
	@SuppressWarnings("synthetic-access")
	private static class PileCategoryItem {
		/** Catégorie du pieu */
		private final EC7PileCategory pileCategory;

		private PileCategoryItem(final EC7PileCategory pileCategory) {
			this.pileCategory = pileCategory;
		}

		private EC7PileCategory getPileCategory() {
			return pileCategory;
		}

		@Override
		public String toString() {
			if (pileCategory == null) {
				return Resource.getLabel("veuillez_choisir_categorie");
			} else {
				return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + pileCategory.getAbbreviation()
						+ "] " + pileCategory.getTechnicalImplementation();
			}
		}
	} // PileCategoryItem 

	/**
	 * Wraps a penetrometric soil type for its combo box; null marks the placeholder, whose
	 * toString is the "choose a soil type" label, while any other value shows the soil type's own
	 * toString.
	 */
	@SuppressWarnings("synthetic-access")
	private static class PenetrometricalSoilTypeItem {
		/** Type de sol pénétrométrique */
		private final EC7PenetrometricalSoilType soilType;

		private PenetrometricalSoilTypeItem(final EC7PenetrometricalSoilType soilType) {
			this.soilType = soilType;
		}

		private EC7PenetrometricalSoilType getSoilType() {
			return soilType;
		}

		@Override
		public String toString() {
			if (soilType == null) {
				return Resource.getLabel("veuillez_choisir_type_sol");
			} else {
				return soilType.toString();
			}
		}
	} // PenetrometricalSoilTypeItem

	/**
	 * Wraps a pressiometric soil type the same way as the penetrometric item: null is the
	 * placeholder with the "choose a soil type" label, and other values display their own
	 * toString.
	 */
	@SuppressWarnings("synthetic-access")
	private static class PressiometricalSoilTypeItem {
		/** Type de sol pressiométrique */
		private final EC7PressiometricalSoilType soilType;

		private PressiometricalSoilTypeItem(final EC7PressiometricalSoilType soilType) {
			this.soilType = soilType;
		}

		private EC7PressiometricalSoilType getSoilType() {
			return soilType;
		}

		@Override
		public String toString() {
			if (soilType == null) {
				return Resource.getLabel("veuillez_choisir_type_sol");
			} else {
				return soilType.toString();
			}
		}
	} // PressiometricalSoilTypeItem	
}
