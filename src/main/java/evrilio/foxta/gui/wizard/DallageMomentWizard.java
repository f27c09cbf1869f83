/*
 * A Swing dialog that turns a few user inputs and data from the current TaspieVariant into two
 * results, mCentre and mBord, by way of five intermediate values (rm, r0, qm, qSol, qPieu). The
 * constructor builds three titled sections, each placed in the shared contentPanel: user
 * parameters, intermediate values and results. Each intermediate value is shown either as a
 * computed label or, after a double-click, as an editable spinner; its boolean flag records which
 * one. Construction, every watched spinner change and the reset button all call update(), which
 * recomputes everything and writes the label text. getDallageMomentWizardData() captures that
 * state in the nested holder, which can be passed back to the constructor to restore it.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.MeshLayout;
import evrilio.common.MeshLayout.MeshZone;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

public class DallageMomentWizard extends Wizard {

	/**
	 * Source of the mesh dimensions, pile shape, soil layer data and service load, read again on
	 * every update().
	 */
	private final TaspieVariant variant;

	/**
	 * The three user-parameter spinners (h, p, v); any change to them triggers update() through
	 * the shared listener.
	 */
	private final GUIFactory.PJSpinner hSpinner;
	private final GUIFactory.PJSpinner pSpinner;
	private final GUIFactory.PJSpinner vSpinner;

	private final JLabel rmLabel;
	private final GUIFactory.PJSpinner rmSpinner;
	/**
	 * Holds exactly one of rmLabel or rmSpinner at a time; the double-click handler and the reset
	 * button swap between them.
	 */
	private final JPanel rmPanel;
	/**
	 * When true, rmSpinner is the visible component and update() takes rm from it instead of
	 * computing it. The r0, qm, qSol and qPieu flags below follow the same rule for their own
	 * label, spinner and panel.
	 */
	private boolean rmManual;

	private final JLabel r0Label;
	private final GUIFactory.PJSpinner r0Spinner;
	private final JPanel r0Panel;
	private boolean r0Manual;

	private final JLabel qmLabel;
	private final GUIFactory.PJSpinner qmSpinner;
	private final JPanel qmPanel;
	private boolean qmManual;

	private final JLabel qSolLabel;
	private final GUIFactory.PJSpinner qSolSpinner;
	private final JPanel qSolPanel;
	private boolean qSolManual;

	private final JLabel qPieuLabel;
	private final GUIFactory.PJSpinner qPieuSpinner;
	private final JPanel qPieuPanel;
	private boolean qPieuManual;

	/**
	 * Result labels always show computed text and cannot be switched to manual entry.
	 */
	private final JLabel mCentreLabel;
	private final JLabel mBordLabel;

	private final JPanel contentPanel;

	private final JButton resetButton;

	/**
	 * The qSol value update() uses whenever qSolManual is false.
	 */
	private final double defaultQsolValue;

	/**
	 * Passes null data, so every intermediate value starts computed and the reset button starts
	 * disabled.
	 */
	public DallageMomentWizard(final TaspieVariant variant, double defaultQsolValue) {
		this(variant, defaultQsolValue, null);
	}

	/**
	 * @param variant the current variant
	 * @param defaultQsolValue the qsol value used as long as it is not entered manually
	 * @param data previously entered values, or null
	 */
	public DallageMomentWizard(final TaspieVariant variant, double defaultQsolValue, final DallageMomentWizardData data) {
		super(Resource.getLabel("assistant_dallage"), true);
		this.variant = variant;
		this.defaultQsolValue = defaultQsolValue;



		final JPanel panel = new JPanel(new BorderLayout());
		setContentPane(panel);


		// contentPanel

		final JPanel panelSouth = new JPanel(new GridLayout(1, 1));
		panelSouth.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// The three sections use zones (0,0,4,3), (0,3,4,6) and (0,9,4,3); their last values,
		// 3+6+3, add up to this layout's 12.
		contentPanel = new JPanel(new MeshLayout(4, 12));
		panelSouth.add(contentPanel);

		// The help image goes on the right: the "FR" language gets the French image, and any other
		// language gets the _EN one.
		panel.add(new JLabel(MainFrame.getMainFrame().getManager().getLangue().equals("FR")?
				Images.AIDE_ASSISTANT_MOMENT_DALLAGE.getImage():
				Images.AIDE_ASSISTANT_MOMENT_DALLAGE_EN.getImage()), BorderLayout.EAST);



		// paramètres de saisie

		final ChangeListener listener = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// The cast holds because this listener is only added to PJSpinner instances.
				final GUIFactory.PJSpinner spinner = (GUIFactory.PJSpinner) e.getSource();
				// Value changes coming from a spinner that is not visible do not trigger a
				// recompute.
				if (!spinner.isVisible()) return;
				update();
			}

		};

		final JPanel panelParametres = new JPanel(new GridLayout(1, 1));
		contentPanel.add(panelParametres, new MeshZone(0, 0, 4, 3));
		panelParametres.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

		final JPanel panelGridTab = new JPanel(new MeshLayout(4, 3));
		panelParametres.add(panelGridTab);



		final JLabel labelH = new JLabel(Resource.getLabel("epaisseur_couche_forme"));
		labelH.setToolTipText(Resource.getLabel("tip_epaisseur_couche_forme"));
		panelGridTab.add(createPanel(labelH), new MeshZone(0, 0, 3, 1));
		// Defaults to the thickness of the first terrain layer, or 1 when the terrain is empty. A
		// restored value from data then overrides it. The listener is added only after setValue,
		// so restoring does not call update() before the remaining fields are assigned.
		hSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().isEmpty()?1:variant.getTerrain().getThicknessAt(0), 0, 1e100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
		if (data != null) hSpinner.setValue(data.getH());
		hSpinner.setToolTipText(Resource.getLabel("tip_epaisseur_couche_forme"));
		hSpinner.addChangeListener(listener);
		panelGridTab.add(createPanel(hSpinner), new MeshZone(3, 0, 1, 1));

		final JLabel labelP = new JLabel(Resource.getLabel("pente_diffusion"));
		labelP.setToolTipText(Resource.getLabel("tip_pente_diffusion"));
		panelGridTab.add(createPanel(labelP), new MeshZone(0, 1, 3, 1));
		pSpinner = GUIFactory.createSpinnerNum(0.2, 0, 1e100, 0.1, 50, GUIFactory.DECIMAL_FORMATTER_00);
		if (data != null) pSpinner.setValue(data.getP());
		pSpinner.setToolTipText(Resource.getLabel("tip_pente_diffusion"));
		pSpinner.addChangeListener(listener);
		panelGridTab.add(createPanel(pSpinner), new MeshZone(3, 1, 1, 1));

		final JLabel labelV = new JLabel(Resource.getLabel("coefficient_poisson_beton"));
		labelV.setToolTipText(Resource.getLabel("tip_coefficient_poisson_beton"));
		panelGridTab.add(createPanel(labelV), new MeshZone(0, 2, 3, 1));
		vSpinner = GUIFactory.createSpinnerNum(0.2, 0, 1e100, 0.1, 50, GUIFactory.DECIMAL_FORMATTER_00);
		if (data != null) vSpinner.setValue(data.getV());
		vSpinner.addChangeListener(listener);
		panelGridTab.add(createPanel(vSpinner), new MeshZone(3, 2, 1, 1));



		// paramètres intermédiaires

		final JPanel panelParametresIntermediaires = new JPanel(new GridLayout(1, 1));
		contentPanel.add(panelParametresIntermediaires, new MeshZone(0, 3, 4, 6));
		panelParametresIntermediaires.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_intermediaires")));

		final JPanel panelGridTab2 = new JPanel(new MeshLayout(4, 6));
		panelParametresIntermediaires.add(panelGridTab2);



		final JLabel labelRm = new JLabel(Resource.getLabel("rm"));
		labelRm.setToolTipText(Resource.getLabel("tip_rm"));
		panelGridTab2.add(createPanel(labelRm), new MeshZone(0, 0, 3, 1));
		rmLabel = new JLabel("");
		rmLabel.setToolTipText(Resource.getLabel("tip_rm"));
		rmLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		rmLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double-click switches rm to manual entry; single clicks are ignored.
				if (e.getClickCount() != 2) return;
				resetButton.setEnabled(true);
				try {
					// Seeds the spinner with the value currently shown by the label, so editing
					// starts from the computed number. Text such as "#" or an empty label fails to
					// parse and falls back to 0.
					rmSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(rmLabel.getText()));
				} catch (final ParseException exc) {
					rmSpinner.setValue(0d);
				}
				// Swaps the label for the spinner in the same panel. The revalidate and repaint
				// below are needed because a component was replaced at runtime.
				rmPanel.remove(rmLabel);
				rmPanel.add(rmSpinner);
				// The flag is set after the swap, so from the next update() on, rm comes from the
				// spinner.
				rmManual = true;
				contentPanel.revalidate();
				contentPanel.repaint();
				rmSpinner.requestFocusInWindow();
				rmSpinner.transferFocus();
			}

		});
		// Intermediate spinners accept negative values (range ±1e100, step 0.1), unlike the
		// user-parameter spinners, which start at 0.
		rmSpinner = GUIFactory.createSpinnerNum(0, -1e100, 1e100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		rmSpinner.setToolTipText(Resource.getLabel("tip_rm"));
		rmPanel = new JPanel(new GridLayout(1, 1));
		// On restore, the spinner always receives the stored value, even when it was not modified.
		// The stored flag alone decides whether the spinner or the label is shown.
		if (data != null) {
			rmSpinner.setValue(data.getRm());
			rmManual = data.isRmModified();
			if (data.isRmModified()) rmPanel.add(rmSpinner);
			else rmPanel.add(rmLabel);
		} else {
			rmManual = false;
			rmPanel.add(rmLabel);
		}
		// Added after the restored value is set, for the same reason as with hSpinner: update()
		// must not run before all fields exist.
		rmSpinner.addChangeListener(listener);
		panelGridTab2.add(createPanel(rmPanel), new MeshZone(3, 0, 1, 1));



		final JLabel labelR0 = new JLabel(Resource.getLabel("r0"));
		labelR0.setToolTipText(Resource.getLabel("tip_r0"));
		panelGridTab2.add(createPanel(labelR0), new MeshZone(0, 1, 3, 1));
		r0Label = new JLabel("");
		r0Label.setToolTipText(Resource.getLabel("tip_r0"));
		r0Label.setHorizontalAlignment(SwingConstants.RIGHT);
		r0Label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) return;
				resetButton.setEnabled(true);
				try {
					r0Spinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(r0Label.getText()));
				} catch (final ParseException exc) {
					r0Spinner.setValue(0d);
				}
				r0Panel.remove(r0Label);
				r0Panel.add(r0Spinner);
				r0Manual = true;
				contentPanel.revalidate();
				contentPanel.repaint();
				r0Spinner.requestFocusInWindow();
				r0Spinner.transferFocus();
			}

		});
		// Same label/spinner pair as rm, with r0Manual and r0Panel.
		r0Spinner = GUIFactory.createSpinnerNum(0, -1e100, 1e100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		r0Spinner.setToolTipText(Resource.getLabel("tip_r0"));
		r0Panel = new JPanel(new GridLayout(1, 1));
		if (data != null) {
			r0Spinner.setValue(data.getR0());
			r0Manual = data.isR0Modified();
			if (data.isR0Modified()) r0Panel.add(r0Spinner);
			else r0Panel.add(r0Label);
		} else {
			r0Manual = false;
			r0Panel.add(r0Label);
		}
		r0Spinner.addChangeListener(listener);
		panelGridTab2.add(createPanel(r0Panel), new MeshZone(3, 1, 1, 1));



		final JLabel labelQm = new JLabel(Resource.getLabel("qm"));
		labelQm.setToolTipText(Resource.getLabel("tip_qm"));
		panelGridTab2.add(createPanel(labelQm), new MeshZone(0, 2, 3, 1));
		qmLabel = new JLabel("");
		qmLabel.setToolTipText(Resource.getLabel("tip_qm"));
		qmLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qmLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) return;
				resetButton.setEnabled(true);
				try {
					qmSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qmLabel.getText()));
				} catch (final ParseException exc) {
					qmSpinner.setValue(0d);
				}
				qmPanel.remove(qmLabel);
				qmPanel.add(qmSpinner);
				qmManual = true;
				contentPanel.revalidate();
				contentPanel.repaint();
				qmSpinner.requestFocusInWindow();
				qmSpinner.transferFocus();
			}

		});
		// Same label/spinner pair as rm, with qmManual and qmPanel.
		qmSpinner = GUIFactory.createSpinnerNum(0, -1e100, 1e100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		qmSpinner.setToolTipText(Resource.getLabel("tip_qm"));
		qmPanel = new JPanel(new GridLayout(1, 1));
		if (data != null) {
			qmSpinner.setValue(data.getQm());
			qmManual = data.isQmModified();
			if (data.isQmModified()) qmPanel.add(qmSpinner);
			else qmPanel.add(qmLabel);
		} else {
			qmManual = false;
			qmPanel.add(qmLabel);
		}
		qmSpinner.addChangeListener(listener);
		panelGridTab2.add(createPanel(qmPanel), new MeshZone(3, 2, 1, 1));



		final JLabel labelQsol = new JLabel(Resource.getLabel("qsol"));
		labelQsol.setToolTipText(Resource.getLabel("tip_qsol"));
		panelGridTab2.add(createPanel(labelQsol), new MeshZone(0, 3, 3, 1));
		qSolLabel = new JLabel("");
		qSolLabel.setToolTipText(Resource.getLabel("tip_qsol"));
		qSolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qSolLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) return;
				resetButton.setEnabled(true);
				try {
					qSolSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qSolLabel.getText()));
				} catch (final ParseException exc) {
					qSolSpinner.setValue(0d);
				}
				qSolPanel.remove(qSolLabel);
				qSolPanel.add(qSolSpinner);
				qSolManual = true;
				contentPanel.revalidate();
				contentPanel.repaint();
				qSolSpinner.requestFocusInWindow();
				qSolSpinner.transferFocus();
			}

		});
		// Same label/spinner pair as rm; when not manual, update() shows defaultQsolValue here.
		qSolSpinner = GUIFactory.createSpinnerNum(0, -1e100, 1e100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		qSolSpinner.setToolTipText(Resource.getLabel("tip_qsol"));
		qSolPanel = new JPanel(new GridLayout(1, 1));
		if (data != null) {
			qSolSpinner.setValue(data.getQSol());
			qSolManual = data.isQSolModified();
			if (data.isQSolModified()) qSolPanel.add(qSolSpinner);
			else qSolPanel.add(qSolLabel);
		} else {
			qSolManual = false;
			qSolPanel.add(qSolLabel);
		}
		qSolSpinner.addChangeListener(listener);
		panelGridTab2.add(createPanel(qSolPanel), new MeshZone(3, 3, 1, 1));



		final JLabel labelQPieu = new JLabel(Resource.getLabel("qpieu"));
		labelQPieu.setToolTipText(Resource.getLabel("tip_qpieu"));
		panelGridTab2.add(createPanel(labelQPieu), new MeshZone(0, 4, 3, 1));
		qPieuLabel = new JLabel("");
		qPieuLabel.setToolTipText(Resource.getLabel("tip_qpieu"));
		qPieuLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qPieuLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) return;
				resetButton.setEnabled(true);
				try {
					qPieuSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qPieuLabel.getText()));
				} catch (final ParseException exc) {
					qPieuSpinner.setValue(0d);
				}
				qPieuPanel.remove(qPieuLabel);
				qPieuPanel.add(qPieuSpinner);
				qPieuManual = true;
				contentPanel.revalidate();
				contentPanel.repaint();
				qPieuSpinner.requestFocusInWindow();
				qPieuSpinner.transferFocus();
			}

		});
		// Same label/spinner pair as rm; when not manual, update() derives qPieu from the other
		// four intermediate values.
		qPieuSpinner = GUIFactory.createSpinnerNum(0, -1e100, 1e100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		qPieuSpinner.setToolTipText(Resource.getLabel("tip_qpieu"));
		qPieuPanel = new JPanel(new GridLayout(1, 1));
		if (data != null) {
			qPieuSpinner.setValue(data.getQPieu());
			qPieuManual = data.isQPieuModified();
			if (data.isQPieuModified()) qPieuPanel.add(qPieuSpinner);
			else qPieuPanel.add(qPieuLabel);
		} else {
			qPieuManual = false;
			qPieuPanel.add(qPieuLabel);
		}
		qPieuSpinner.addChangeListener(listener);
		panelGridTab2.add(createPanel(qPieuPanel), new MeshZone(3, 4, 1, 1));



		final JPanel panelLegende = new JPanel();
		panelGridTab2.add(panelLegende, new MeshZone(0, 5, 4, 1));

		final JLabel labelLegende = new JLabel("* " + Resource.getLabel("double_clic_pour_modifier_valeur"));
		labelLegende.setFont(labelLegende.getFont().deriveFont(Font.ITALIC, 9));
		panelLegende.add(labelLegende);
		panelLegende.add(Box.createHorizontalStrut(40));

		resetButton = new JButton(Resource.getLabel("reinitialiser"));
		resetButton.setToolTipText(Resource.getLabel("tip_reinitialiser"));
		if (data != null) {
			// Restored data enables reset when at least one of the five intermediate values was
			// manual.
			resetButton.setEnabled(data.isRmModified() || data.isR0Modified() || data.isQmModified() || data.isQSolModified() || data.isQPieuModified());
		} else {
			resetButton.setEnabled(false);
		}
		resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Each manual value is put back to its computed label. Its spinner keeps its last
				// value, but update() ignores it while the flag is false.
				if (rmManual) {
					rmPanel.remove(rmSpinner);
					rmPanel.add(rmLabel);
					rmManual = false;
				}
				if (r0Manual) {
					r0Panel.remove(r0Spinner);
					r0Panel.add(r0Label);
					r0Manual = false;
				}
				if (qmManual) {
					qmPanel.remove(qmSpinner);
					qmPanel.add(qmLabel);
					qmManual = false;
				}
				if (qSolManual) {
					qSolPanel.remove(qSolSpinner);
					qSolPanel.add(qSolLabel);
					qSolManual = false;
				}
				if (qPieuManual) {
					qPieuPanel.remove(qPieuSpinner);
					qPieuPanel.add(qPieuLabel);
					qPieuManual = false;
				}

				// Must run after all flags are cleared, so every label is rewritten with freshly
				// computed values rather than stale text.
				update();
				resetButton.setEnabled(false);
				// Components were swapped, so the layout has to be recomputed.
				contentPanel.revalidate();
				contentPanel.repaint();

			}

		});
		panelLegende.add(resetButton);



		final JPanel panelResultats = new JPanel(new GridLayout(1, 1));
		contentPanel.add(panelResultats, new MeshZone(0, 9, 4, 3));
		panelResultats.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));

		final JPanel panelGridTab3 = new JPanel(new MeshLayout(4, 2));
		panelResultats.add(panelGridTab3);



		final JLabel labelMCentre = new JLabel(Resource.getLabel("mcentre"));
		labelMCentre.setToolTipText(Resource.getLabel("tip_mcentre"));
		panelGridTab3.add(createPanel(labelMCentre), new MeshZone(0, 0, 3, 1));
		mCentreLabel = new JLabel("");
		mCentreLabel.setToolTipText(Resource.getLabel("tip_mcentre"));
		mCentreLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		panelGridTab3.add(createPanel(mCentreLabel), new MeshZone(3, 0, 1, 1));

		final JLabel labelMBord = new JLabel(Resource.getLabel("mbord"));
		labelMBord.setToolTipText(Resource.getLabel("tip_mbord"));
		panelGridTab3.add(createPanel(labelMBord), new MeshZone(0, 1, 3, 1));
		mBordLabel = new JLabel("");
		mBordLabel.setToolTipText(Resource.getLabel("tip_mbord"));
		mBordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		panelGridTab3.add(createPanel(mBordLabel), new MeshZone(3, 1, 1, 1));



		// The input and result sections fill the centre; the help image added earlier sits to the
		// east.
		panel.add(panelSouth, BorderLayout.CENTER);



		// bouton fermer

		final JPanel panelFermer = new JPanel();
		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing only disposes the dialog; callers read the entered state through
				// getDallageMomentWizardData().
				dispose();
			}

		});



		panelFermer.add(closeButton);
		panel.add(panelFermer, BorderLayout.SOUTH);



		// The first full computation fills every label. It has to come after all fields are
		// assigned, because update() reads each label, spinner and flag.
		update();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Fixed at 710×470 and not resizable, so the layout is not designed to reflow.
		setSize(710, 470);
		setResizable(false);
		setLocationRelativeTo(MainFrame.getMainFrame());

	}

	/**
	 * Computes in dependency order: rm, pile diameter, r0, qm, qSol, qPieu, then the two results.
	 * Each intermediate value comes from its spinner when its flag is set. Labels of manual values
	 * are not rewritten.
	 */
	private void update() {

		double rm;
		if (!rmManual) {
			// rm is the radius of the circle with the same area as an Xmaille × Ymaille rectangle.
			// For example, 3 × 3 gives sqrt(9/π) ≈ 1.69.
			rm = Math.sqrt(variant.getXmaille() * variant.getYmaille() / Math.PI);
		} else {
			rm = (Double) rmSpinner.getValue();
		}

		double diamPieu;
		try {
			if (variant.getPile().isCircular()) {
				// The diameter comes from the pile data of the first soil layer.
				diamPieu = variant.getTerrain().getSoilLayerAt(0).getPileDiameter();
			} else {
				// For a non-circular pile this takes sqrt(section/pi), which is the radius of the
				// circle with the same area, and doubles it to get that circle's diameter.
				diamPieu = 2 * Math.sqrt(variant.getTerrain().getSoilLayerAt(0).getPileSection() / Math.PI);
			}
		} catch (Exception ex) {
			// Any failure while reading pile data falls back to a diameter of 0, so r0 then
			// reduces to h·p.
			diamPieu = 0;
		}

		double r0;
		if (!r0Manual) {
			// Half the pile diameter plus thickness times slope. For example, a diameter of 0.6
			// with h = 1 and p = 0.2 gives 0.3 + 0.2 = 0.5.
			r0 = diamPieu / 2 + (Double) hSpinner.getValue() * (Double) pSpinner.getValue();
		} else {
			r0 = (Double) r0Spinner.getValue();
		}

		double qm;
		if (!qmManual) {
			qm = variant.getChargeService();
		} else {
			qm = (Double) qmSpinner.getValue();
		}

		double qSol;
		if (!qSolManual) {
			qSol = defaultQsolValue;
		} else {
			qSol = (Double) qSolSpinner.getValue();
		}

		double qPieu;
		if (!qPieuManual) {
			// Solves qm·rm² = qSol·(rm² − r0²) + qPieu·r0² for qPieu. With qm = 10, qSol = 5, rm²
			// ≈ 2.865 and r0 = 0.5, this gives (28.65 − 13.075) / 0.25 ≈ 62.3. When r0 is 0, the
			// double division yields an infinite or NaN value.
			qPieu = (qm * rm * rm - qSol * (rm * rm - r0 * r0)) / (r0 * r0);
		} else {
			qPieu = (Double) qPieuSpinner.getValue();
		}

		// Both results are sums of two terms: a part driven by qm − qSol over rm², and a part
		// driven by qSol − qPieu over r0². v enters only the centre value, through (1 + v). The
		// log term makes mCentreB non-finite when r0/rm is 0 or negative.
		double mCentreA = (qm - qSol) / 16 * (1 + (Double) vSpinner.getValue()) * rm * rm;
		double mCentreB = (qSol - qPieu) / 16 * r0 * r0 * (1 + (Double) vSpinner.getValue()) * (r0 * r0 / (rm * rm) - 4 * Math.log(r0 / rm));
		double mBordA = -(qm - qSol) / 8 * rm * rm;
		double mBordB = -(qSol - qPieu) / 8 * r0 * r0 * (2 - r0 * r0 / (rm * rm));
		double mCentre = mCentreA + mCentreB;
		double mBord = mBordA + mBordB;

		// Only computed values are written back to their labels. A manual value keeps its spinner,
		// and its hidden label keeps the text it had before the switch.
		if (!rmManual) try {
			rmLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(rm));
		} catch (final ParseException e) {
			// "#" marks a value the formatter could not render; getDallageMomentWizardData() later
			// parses this same text.
			rmLabel.setText("#");
		}

		if (!r0Manual) try {
			r0Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(r0));
		} catch (final ParseException e) {
			r0Label.setText("#");
		}

		if (!qmManual) try {
			qmLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qm));
		} catch (final ParseException e) {
			qmLabel.setText("#");
		}

		if (!qSolManual) try {
			qSolLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qSol));
		} catch (final ParseException e) {
			qSolLabel.setText("#");
		}

		if (!qPieuManual) try {
			qPieuLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qPieu));
		} catch (final ParseException e) {
			qPieuLabel.setText("#");
		}

		// Both results are always written, because they have no manual mode.
		try {
			mCentreLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(mCentre));
		} catch (final ParseException e) {
			mCentreLabel.setText("#");
		}

		try {
			mBordLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(mBord));
		} catch (final ParseException e) {
			mBordLabel.setText("#");
		}

	}

	/**
	 * Computed values are parsed back from the label text, so they carry whatever rounding the
	 * formatter applied for display. Manual values come straight from their spinners, and mCentre
	 * and mBord always come from their labels. The argument order must match the holder's
	 * constructor.
	 */
	public DallageMomentWizardData getDallageMomentWizardData() {
		double _rm = Decoder.smartParseDouble(rmLabel.getText());
		double _r0 = Decoder.smartParseDouble(r0Label.getText());
		double _qm = Decoder.smartParseDouble(qmLabel.getText());
		double _qSol = Decoder.smartParseDouble(qSolLabel.getText());
		double _qPieu = Decoder.smartParseDouble(qPieuLabel.getText());
		double _mCentre = Decoder.smartParseDouble(mCentreLabel.getText());
		double _mBord = Decoder.smartParseDouble(mBordLabel.getText());
		return new DallageMomentWizardData(
				(Double) hSpinner.getValue(),
				(Double) pSpinner.getValue(),
				(Double) vSpinner.getValue(),
				rmManual ? (Double) rmSpinner.getValue() : _rm, rmManual,
				r0Manual ? (Double) r0Spinner.getValue() : _r0, r0Manual,
				qmManual ? (Double) qmSpinner.getValue() : _qm, qmManual,
				qSolManual ? (Double) qSolSpinner.getValue() : _qSol, qSolManual,
				qPieuManual ? (Double) qPieuSpinner.getValue() : _qPieu, qPieuManual,
				_mCentre,
				_mBord
			);
	}

	/**
	 * Wraps a component in a 1×1 grid with a 3-pixel empty margin, so it fills its layout cell
	 * while keeping a gap from its neighbours.
	 */
	private static JPanel createPanel(final Component component) {
		final JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		panel.add(component);
		return panel;
	}

	/**
	 * Immutable snapshot of the dialog's state. The wizard constructor reads everything except
	 * mCentre and mBord back from it; those two are recomputed by update(). Each modified flag
	 * decides whether its value reopens as a spinner or as a computed label.
	 */
	public static class DallageMomentWizardData {

		private final double h;
		private final double p;
		private final double v;

		private final double rm;
		private final boolean rmModified;

		private final double r0;
		private final boolean r0Modified;

		private final double qm;
		private final boolean qmModified;

		private final double qSol;
		private final boolean qSolModified;

		private final double qPieu;
		private final boolean qPieuModified;

		private final double mCentre;

		private final double mBord;

		/**
		 * The parameter order is h, p, v, then each intermediate value paired with its modified
		 * flag, then the two results. getDallageMomentWizardData() relies on this order.
		 */
		public DallageMomentWizardData(
				final double h,
				final double p,
				final double v,

				final double rm,
				final boolean rmModified,

				final double r0,
				final boolean r0Modified,

				final double qm,
				final boolean qmModified,

				final double qSol,
				final boolean qSolModified,

				final double qPieu,
				final boolean qPieuModified,

				final double mCentre,

				final double mBord) {

			this.h = h;
			this.p = p;
			this.v = v;

			this.rm = rm;
			this.rmModified = rmModified;

			this.r0 = r0;
			this.r0Modified = r0Modified;

			this.qm = qm;
			this.qmModified = qmModified;

			this.qSol = qSol;
			this.qSolModified = qSolModified;

			this.qPieu = qPieu;
			this.qPieuModified = qPieuModified;

			this.mCentre = mCentre;

			this.mBord = mBord;
		}

		public double getH() {
			return h;
		}

		public double getP() {
			return p;
		}

		public double getV() {
			return v;
		}

		public double getRm() {
			return rm;
		}

		public boolean isRmModified() {
			return rmModified;
		}

		public double getR0() {
			return r0;
		}

		public boolean isR0Modified() {
			return r0Modified;
		}

		public double getQm() {
			return qm;
		}

		public boolean isQmModified() {
			return qmModified;
		}

		/**
		 * Returns the stored qSol. On restore it is shown only when isQSolModified() is true;
		 * otherwise defaultQsolValue applies.
		 */
		public double getQSol() {
			return qSol;
		}

		public boolean isQSolModified() {
			return qSolModified;
		}

		/**
		 * Returns the stored qPieu. When not modified, it is only a parsed copy of the label and
		 * is recomputed on restore.
		 */
		public double getQPieu() {
			return qPieu;
		}

		public boolean isQPieuModified() {
			return qPieuModified;
		}

		public double getMCentre() {
			return mCentre;
		}

		public double getMBord() {
			return mBord;
		}

	}

}
