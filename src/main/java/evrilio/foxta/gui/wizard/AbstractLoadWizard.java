/*
 * Lets the user describe a soil surface load as a disc, a ring or a rectangle whose load varies
 * linearly, and turns it into an array of rectangular SoilDistributedLoad pieces. Each tab holds a
 * LoadPanel subclass, and its spinners feed three paths: OkListener re-checks isValidForImport on
 * every change to enable the generate button, paintPreview redraws a scaled sketch, and
 * generateLoads builds the pieces. After the dialog is disposed, getWizardResult reads the
 * selected tab unless the cancelled flag was set by the cancel button or by closing the window.
 * getDataBank and restoreFromDataBank save and reload the spinner values under fixed keys, and the
 * export and import buttons are built on them.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Subclasses supply only the title. The three tabs, the buttons and all their listeners are built
 * here, in a dialog of fixed 600 by 600 size that cannot be resized.
 */
public abstract class AbstractLoadWizard extends Wizard {
	private final JPanel mainPanel;
	private final JButton okButton;
	private final JButton cancelButton;
	private final JButton importButton;
	private final JButton exportButton;
	/**
	 * Set only by the cancel button and by closing the window. The generate button disposes
	 * without touching it, which is how getWizardResult and getDataBank tell a confirmed dialog
	 * from an abandoned one.
	 */
	private boolean cancelled = false;
	protected final JTabbedPane tabbedPane;
	/**
	 * Shared by the tabbed pane and by every spinner of every panel, so any edit re-runs the
	 * validity check of whichever tab is selected.
	 */
	private final OkListener okListener;

	protected AbstractLoadWizard(final String title) {
		super(title);
		setSize(600, 600);
		setLocationRelativeTo(MainFrame.getMainFrame());
		mainPanel = new JPanel(new BorderLayout(5, 5));
		setContentPane(mainPanel);

		// Must exist before the panels below are built, because their constructors register it on
		// their spinners through getOkListener().
		okListener = new OkListener();
		tabbedPane = new JTabbedPane();
		tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		// Tab order fixes the indices: circular is 0, annular 1 and trapezoidal 2, and the
		// trapezoidal preview thread tests index 2 directly.
		tabbedPane.addTab(Resource.getLabel("charge_circulaire"), new CircularLoadPanel());
		tabbedPane.addTab(Resource.getLabel("charge_annulaire"), new AnnularLoadPanel());
		tabbedPane.addTab(Resource.getLabel("charge_trapezoidale"), new TrapezoidalLoadPanel());
		// Registered only after all tabs exist. The first addTab selects index 0 and fires a
		// change event, which at that point would reach update() while okButton is still null.
		tabbedPane.addChangeListener(getOkListener());
		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		okButton = GUIFactory.createButton("generer", null, "creer_charge", null);
		okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
		// Sets the initial enabled state, and has to come after okButton is assigned because
		// update() writes to it. With every spinner at its zero default the circular tab is
		// invalid, so the button starts disabled.
		getOkListener().update();
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Closes without setting cancelled, so getWizardResult afterwards returns the
				// selected tab's loads with the SAVE type.
				dispose();
			}
		});
		buttonPanel.add(okButton);
		cancelButton = GUIFactory.createButton("btn_annuler");
		cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelled = true;
				dispose();
			}
		});
		buttonPanel.add(cancelButton);

		buttonPanel.add(Box.createHorizontalStrut(40));
		buttonPanel.add(new JLabel("-"));
		buttonPanel.add(Box.createHorizontalStrut(40));

		exportButton = new JButton(Resource.getLabel("exporter_wizard"));
		exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
		exportButton.setFont(exportButton.getFont().deriveFont(9.0f));
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Serializes the selected tab through getDataBank. The thread below then adds an
				// "ok !" suffix to the button text for about one second.
				getDataBank().copyToClipboard();
				new Thread() {
					@Override
					public void run() {
						exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");
						try {
							sleep(1000);
						} catch (final InterruptedException e) {
							// Don't care
						}
						exportButton.setText(Resource.getLabel("exporter_wizard"));
					}
				}.start();
			}
		});
		buttonPanel.add(exportButton);
		importButton = new JButton(Resource.getLabel("importer_wizard"));
		importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
		importButton.setFont(importButton.getFont().deriveFont(9.0f));
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// An IOException and an InvalidDataBankException, whether raised while
					// building the bank or while applying it, end in the same message dialog. The
					// button text only changes after a successful restore.
					final WizardDataBank dataBank = new DefaultWizardDataBank(true);
					restoreFromDataBank(dataBank);

					new Thread() {
						@Override
						public void run() {
							importButton.setText(Resource.getLabel("importer_wizard") + " ok !");
							try {
								sleep(1000);
							} catch (final InterruptedException e) {
								// Don't care
							}
							importButton.setText(Resource.getLabel("importer_wizard"));
						}
					}.start();
				} catch (final IOException e1) {
					JOptionPane.showMessageDialog(AbstractLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
				} catch (final WizardDataBank.InvalidDataBankException e1) {
					JOptionPane.showMessageDialog(AbstractLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
				}
			}
		});
		buttonPanel.add(importButton);

		// Closing through the window frame goes to the listener below, so it counts as a cancel
		// exactly like the cancel button.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				cancelled = true;
				dispose();
			}
		});
		setResizable(false);
	}

	/**
	 * With a tab selected and no cancel, the result carries that panel's generated loads, the SAVE
	 * type, a freshly built data bank of its values and its triangle data. Otherwise the result is
	 * an empty DO_NOTHING result with an empty bank and an empty triangle list. generateLoads is
	 * called without re-checking isValidForImport; only the disabled generate button keeps invalid
	 * input from reaching it.
	 */
	public WizardResult getWizardResult() {
		if (!cancelled && tabbedPane.getSelectedIndex() != -1) {
			return new WizardResult(((LoadPanel) tabbedPane.getSelectedComponent()).generateLoads(), WizardResult.LoadsImportType.SAVE,
					getDataBank(), ((LoadPanel) tabbedPane.getSelectedComponent()).getTriangles(), ((LoadPanel) tabbedPane.getSelectedComponent()).isGeneratingTriangles());
		} else {
			return new WizardResult(new SoilDistributedLoad[] { }, WizardResult.LoadsImportType.DO_NOTHING, new DefaultWizardDataBank(), new SmartList(), false);
		}
	}

	/**
	 * Writes wizardType = load and currentTab = the panel's save name before the panel's own keys,
	 * and restoreFromDataBank reads those two keys to choose the tab. Each call builds a new bank.
	 */
	public WizardDataBank getDataBank() {
		if (!cancelled && tabbedPane.getSelectedIndex() != -1) {
			final WizardDataBank dataBank = new DefaultWizardDataBank();
			dataBank.addValue("wizardType", "load");
			dataBank.addValue("currentTab", ((LoadPanel) tabbedPane.getSelectedComponent()).getSaveName());
			((LoadPanel) tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
			return dataBank;
		} else {
			return new DefaultWizardDataBank();
		}
	}

	/**
	 * Any exception, such as a missing key, reaches the caller as an InvalidDataBankException; a
	 * partial restore can leave the panel half updated.
	 */
	public void restoreFromDataBank(final WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
		try {
			// The tab is selected before its values are restored. The selection change therefore
			// fires OkListener first, and every spinner change made during the restore
			// re-evaluates the button again.
			if (dataBank.getStringValue("wizardType").equals("load")) {
				boolean tabFound = false;
				// Matches on getSaveName (circular, annular or trapezoidal) rather than on the tab
				// title, so a saved bank does not depend on the localized labels.
				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
					if (((LoadPanel) tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
						tabbedPane.setSelectedIndex(i);
						tabFound = true;
						break;
					}
				}
				if (tabFound) {
					((LoadPanel) tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
				} else {
					throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
				}
			} else {
				throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
			}
		} catch (final Exception e) {
			// The instanceof test passes the unknown-tab and wrong-type exceptions thrown above
			// through unchanged, keeping their messages instead of wrapping them a second time.
			if (e instanceof WizardDataBank.InvalidDataBankException) {
				throw (WizardDataBank.InvalidDataBankException) e;
			}
			throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + e + ")");
		}
	}

	protected OkListener getOkListener() {
		return okListener;
	}

	private void setOkButtonEnabled(final boolean enabled) {
		okButton.setEnabled(enabled);
	}

	/**
	 * One object serves as change, action and item listener, so it can be attached to any kind of
	 * control. Every event recomputes the button state from scratch, so the order of events and
	 * repeated events make no difference.
	 */
	private class OkListener implements ChangeListener, ActionListener, ItemListener {
		@Override
		public void stateChanged(final ChangeEvent e) {
			update();
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			update();
		}

		@Override
		public void itemStateChanged(final ItemEvent e) {
			update();
		}

		/**
		 * Asks only the selected panel, so switching tabs can flip the button even when no value
		 * changed.
		 */
		private void update() {
			if (tabbedPane.getSelectedIndex() > -1) {
				setOkButtonEnabled(((LoadPanel) tabbedPane.getSelectedComponent()).isValidForImport());
			} else {
				setOkButtonEnabled(false);
			}
		}
	}

	/**
	 * Handed to the caller after the dialog closes. Every panel shown returns false for the
	 * triangle flag and an empty triangle list.
	 */
	public static class WizardResult {
		private final SoilDistributedLoad[] loads;
		private final LoadsImportType loadsImportType;
		private final WizardDataBank dataBank;
		private List<Triangle> triangles;
		private boolean isGeneratingTriangles;

		protected WizardResult(final SoilDistributedLoad[] loads, final LoadsImportType loadsImportType, final WizardDataBank dataBank, final List<Triangle> triangles, final boolean isGeneratingTriangles) {
			this.loads = loads;
			this.loadsImportType = loadsImportType;
			this.dataBank = dataBank;
			this.triangles = triangles;
			this.isGeneratingTriangles = isGeneratingTriangles;
		}

		public SoilDistributedLoad[] getLoads() {
			return loads;
		}

		public LoadsImportType getLoadsImportType() {
			return loadsImportType;
		}

		public WizardDataBank getDataBank() {
			return dataBank;
		}

		public boolean isGeneratingTriangles() {
			return isGeneratingTriangles;
		}

		public List<Triangle> getTriangles() {
			return triangles;
		}

		/**
		 * DO_NOTHING goes with a cancelled dialog or one with no tab selected; SAVE goes with
		 * generated loads.
		 */
		public enum LoadsImportType {
			DO_NOTHING,
			SAVE
		}
	}

	/**
	 * A rectangle from corner A with side Lx along the orientation and side Ly perpendicular to
	 * it, carrying a density that varies linearly over its area. The density is q1 at A, q3 at the
	 * far end of the Lx side, q2 at the far end of the Ly side, and q4 = q2 - q1 + q3 at the
	 * opposite corner, the only value a plane through the other three allows. The rectangle is cut
	 * into nX by nY cells, each with a uniform density.
	 */
	private class TrapezoidalLoadPanel extends LoadPanel {
		private final JSpinner centerXSpinner;
		private final JSpinner centerYSpinner;
		private final JSpinner centerZSpinner;
		private final JSpinner lXSpinner;
		private final JSpinner lYSpinner;
		private final JSpinner nXSpinner;
		private final JSpinner nYSpinner;
		private final JSpinner orientationSpinner;
		private final JSpinner q1Spinner;
		private final JSpinner q2Spinner;
		private final JSpinner q3Spinner;

		private TrapezoidalLoadPanel() {
			super();
			noteLabel.setText(Resource.getLabel("precisions_trapezoidal"));
			final PJLabel xLabel = GUIFactory.createLabel("x_a", "abscisse_a");
			final PJLabel yLabel = GUIFactory.createLabel("y_a", "ordonnee_a");
			final PJLabel zLabel = GUIFactory.createLabel("z_a", "cote_a");
			// The center spinners hold corner A, not the middle of the rectangle: generateLoads
			// puts cell (1,1) there and the preview marks it A.
			centerXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerXSpinner.addChangeListener(getOkListener());
			centerYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerYSpinner.addChangeListener(getOkListener());
			centerZSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerZSpinner.addChangeListener(getOkListener());
			geometryPanel.add(xLabel);
			geometryPanel.add(centerXSpinner);
			geometryPanel.add(yLabel);
			geometryPanel.add(centerYSpinner);
			geometryPanel.add(zLabel);
			geometryPanel.add(centerZSpinner);
			// The spinners allow 0, but isValidForImport requires both sides to be strictly
			// positive.
			lXSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			lXSpinner.addChangeListener(getOkListener());
			lYSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			lYSpinner.addChangeListener(getOkListener());
			// At least two subdivisions per side; generateLoads and the preview divide the sides
			// by these counts.
			nXSpinner = GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
			nXSpinner.addChangeListener(getOkListener());
			nYSpinner = GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
			nYSpinner.addChangeListener(getOkListener());
			// In degrees. generateLoads converts to radians for the trigonometry and back to
			// degrees for each piece.
			orientationSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
			orientationSpinner.addChangeListener(getOkListener());
			q1Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
			q1Spinner.addChangeListener(getOkListener());
			q2Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
			q2Spinner.addChangeListener(getOkListener());
			q3Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
			q3Spinner.addChangeListener(getOkListener());
			// The mesh panel is repainted too because it holds the read-only q4 label, whose text
			// is computed from the spinners when the label is painted rather than stored.
			final ChangeListener repaintListener = new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent e) {
					previewComponent.repaint();
					geometryPanel.repaint();
					meshPanel.repaint();
				}
			};
			centerXSpinner.addChangeListener(repaintListener);
			centerYSpinner.addChangeListener(repaintListener);
			centerZSpinner.addChangeListener(repaintListener);
			lXSpinner.addChangeListener(repaintListener);
			lYSpinner.addChangeListener(repaintListener);
			nXSpinner.addChangeListener(repaintListener);
			nYSpinner.addChangeListener(repaintListener);
			orientationSpinner.addChangeListener(repaintListener);
			q1Spinner.addChangeListener(repaintListener);
			q2Spinner.addChangeListener(repaintListener);
			q3Spinner.addChangeListener(repaintListener);
			final PJLabel lengthLabel = GUIFactory.createLabel("longueur", "tip_longueur_charge_symbole_2");
			final PJLabel widthLabel = GUIFactory.createLabel("largeur", "tip_largeur_charge_symbole_2");
			final PJLabel nxLabel = GUIFactory.createLabel("nb_subdivisions_nx", "tip_nx");
			final PJLabel nyLabel = GUIFactory.createLabel("nb_subdivisions_ny", "tip_ny");
			final PJLabel orientationLabel = GUIFactory.createLabel("orientation", "tip_orientation");
			final PJLabel q1Label = GUIFactory.createLabel("densite_q1", "tip_densite_q1");
			final PJLabel q2Label = GUIFactory.createLabel("densite_q2", "tip_densite_q2");
			final PJLabel q3Label = GUIFactory.createLabel("densite_q3", "tip_densite_q3");
			final PJLabel q4Label = GUIFactory.createLabel("densite_q4", "tip_densite_q4");
			geometryPanel.add(lengthLabel);
			geometryPanel.add(lXSpinner);
			geometryPanel.add(widthLabel);
			geometryPanel.add(lYSpinner);
			meshPanel.add(nxLabel);
			meshPanel.add(nXSpinner);
			meshPanel.add(nyLabel);
			meshPanel.add(nYSpinner);
			geometryPanel.add(orientationLabel);
			geometryPanel.add(orientationSpinner);
			meshPanel.add(q1Label);
			meshPanel.add(q1Spinner);
			meshPanel.add(q2Label);
			meshPanel.add(q2Spinner);
			meshPanel.add(q3Label);
			meshPanel.add(q3Spinner);
			meshPanel.add(q4Label);
			// Shows q4 = q2 - q1 + q3; for example q1 = 10, q2 = 20 and q3 = 30 give 40. If the
			// formatter rejects the value, "#" is shown instead.
			meshPanel.add(new PJLabel(new ReadOnlyLabelModel() {
				@Override
				public String getText() {
					final double q1 = (Double) q1Spinner.getValue();
					final double q2 = (Double) q2Spinner.getValue();
					final double q3 = (Double) q3Spinner.getValue();
					try {
						return GUIFactory.DECIMAL_FORMATTER_00.valueToString(q2 - q1 + q3);
					} catch (final ParseException e) {
						return "#";
					}
				}
			}, JLabel.RIGHT));

			// Repaints the preview while the wizard is shown, stops once it has been closed
			new LoggedThread((Window) null) {
				public void run2() {
					try {
						// isShowing stays false until the dialog first becomes visible, so the
						// loop keeps polling through the time before display instead of ending at
						// once. It returns at the first 200 ms poll after the dialog has been
						// hidden.
						boolean isShowing = false;
						while (true) {
							sleep(200);
							if (!AbstractLoadWizard.this.isVisible()) {
								if (isShowing) {
									return;
								}
							} else {
								isShowing = true;
								// Index 2 is this trapezoidal tab; while another tab is selected
								// nothing is repainted.
								if (tabbedPane.getSelectedIndex() == 2) {
									previewComponent.repaint();
								}
							}
						}
					} catch (final InterruptedException e) {
						// Don't care
					}
				}
			}.start();
		}

		@Override
		protected String getSaveName() {
			return "trapezoidal";
		}

		@Override
		protected void saveIntoDataBank(final WizardDataBank dataBank) {
			// The keys match the field names and are read back by restoreFromDataBank. The other
			// panels reuse the center, radius, n and q keys, so only currentTab tells the panels
			// apart. The subdivision counts are stored as integers and everything else as doubles.
			dataBank.addValue("centerXSpinner", ((Double) centerXSpinner.getValue()).doubleValue());
			dataBank.addValue("centerYSpinner", ((Double) centerYSpinner.getValue()).doubleValue());
			dataBank.addValue("centerZSpinner", ((Double) centerZSpinner.getValue()).doubleValue());
			dataBank.addValue("lXSpinner", ((Double) lXSpinner.getValue()).doubleValue());
			dataBank.addValue("lYSpinner", ((Double) lYSpinner.getValue()).doubleValue());
			dataBank.addValue("nXSpinner", ((Integer) nXSpinner.getValue()).intValue());
			dataBank.addValue("nYSpinner", ((Integer) nYSpinner.getValue()).intValue());
			dataBank.addValue("orientationSpinner", ((Double) orientationSpinner.getValue()).doubleValue());
			dataBank.addValue("q1Spinner", ((Double) q1Spinner.getValue()).doubleValue());
			dataBank.addValue("q2Spinner", ((Double) q2Spinner.getValue()).doubleValue());
			dataBank.addValue("q3Spinner", ((Double) q3Spinner.getValue()).doubleValue());
		}

		@Override
		protected void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
			// Each setValue fires OkListener and the repaint listener, so intermediate
			// combinations of old and new values are briefly checked and drawn.
			centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
			centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
			centerZSpinner.setValue(dataBank.getDoubleValue("centerZSpinner"));
			lXSpinner.setValue(dataBank.getDoubleValue("lXSpinner"));
			lYSpinner.setValue(dataBank.getDoubleValue("lYSpinner"));
			nXSpinner.setValue(dataBank.getIntegerValue("nXSpinner"));
			nYSpinner.setValue(dataBank.getIntegerValue("nYSpinner"));
			orientationSpinner.setValue(dataBank.getDoubleValue("orientationSpinner"));
			q1Spinner.setValue(dataBank.getDoubleValue("q1Spinner"));
			q2Spinner.setValue(dataBank.getDoubleValue("q2Spinner"));
			q3Spinner.setValue(dataBank.getDoubleValue("q3Spinner"));
		}

		@Override
		protected SoilDistributedLoad[] generateLoads() {
			// The density is modeled as the plane q(x, y) = a x + b y + c in global coordinates.
			// The plane is solved so that it equals q1 at A, q3 at A plus Lx along the
			// orientation, and q2 at A plus Ly across it. Each cell takes the plane's value at its
			// own center.
			final double orientation = ((Double) orientationSpinner.getValue()) / 180 * Math.PI;
			final double lX = (Double) lXSpinner.getValue();
			final double lY = (Double) lYSpinner.getValue();
			final int nX = (Integer) nXSpinner.getValue();
			final int nY = (Integer) nYSpinner.getValue();
			final double q1 = (Double) q1Spinner.getValue();
			final double q2 = (Double) q2Spinner.getValue();
			final double q3 = (Double) q3Spinner.getValue();
			final double centerX = (Double) centerXSpinner.getValue();
			final double centerY = (Double) centerYSpinner.getValue();
			final double centerZ = (Double) centerZSpinner.getValue();
			// Dividing by lX * lY makes a, b and c infinite or NaN when a side is 0;
			// isValidForImport keeps the generate button disabled in that case.
			final double a = (-lY * (q1 - q3) * Math.cos(orientation) + lX * (q1 - q2) * Math.sin(orientation)) / (lX * lY);
			final double b = (-lX * (q1 - q2) * Math.cos(orientation) - lY * (q1 - q3) * Math.sin(orientation)) / (lX * lY);
			final double c = ((lX * (q1 - q2) * centerY + lY * (q1 - q3) * centerX) * Math.cos(orientation) - (lX * (q1 - q2) * centerX - lY * (q1 - q3) * centerY) * Math.sin(orientation) + lX * lY * q1) / (lX * lY);
			// Cells are stored by X then Y, at index (iX - 1) * nY + iY - 1, and each corner is A
			// moved by (iX - 1) cell lengths along the orientation and (iY - 1) cell widths across
			// it. Example at orientation 0, with A at the origin, Lx = 4, Ly = 2, nX = 2, nY = 1,
			// q1 = q2 = 10 and q3 = 30: a = 5, b = 0 and c = 10. The cell spanning x 0..2 then
			// gets 5 * 1 + 10 = 15, and the cell spanning x 2..4 gets 25.
			final SoilDistributedLoad[] loads = new SoilDistributedLoad[nX * nY];
			for (int iX = 1; iX <= nX; iX++) {
				for (int iY = 1; iY <= nY; iY++) {
					loads[(iX - 1) * nY + iY - 1] = new StandardSoilDistributedLoad("",
							new DefaultPoint3D(centerX + lX / nX * (iX - 1) * Math.cos(orientation) - lY / nY * (iY - 1) * Math.sin(orientation),
									centerY + lX / nX * (iX - 1) * Math.sin(orientation) + lY / nY * (iY - 1) * Math.cos(orientation), centerZ),
							lX / nX, lY / nY, orientation / Math.PI * 180,
							a * (centerX + lX / nX / 2.0 * (2 * iX - 1) * Math.cos(orientation) - lY / nY / 2.0 * (2 * iY - 1) * Math.sin(orientation)) + b * (centerY + lX / nX / 2.0 * (2 * iX - 1) * Math.sin(orientation) + lY / nY / 2.0 * (2 * iY - 1) * Math.cos(orientation)) + c);
				}
			}
			return loads;
		}

		@Override
		protected void paintPreview(final Graphics2D graphics) {
			try {
				final double orientation = ((Double) orientationSpinner.getValue()) / 180 * Math.PI;
				final double lX = (Double) lXSpinner.getValue();
				final double lY = (Double) lYSpinner.getValue();
				final int nX = (Integer) nXSpinner.getValue();
				final int nY = (Integer) nYSpinner.getValue();
				// Fits the bounding box of the rotated rectangle into about five sixths of the
				// component in each direction and keeps the smaller of the two factors. Example: a
				// 300 by 300 component with Lx = 4, Ly = 2 and orientation 0 gives min(300 / 4,
				// 300 / 2) * 0.8333 = 62.5 pixels per unit. With both sides 0 the divisions give
				// an infinite or NaN scale, which is replaced by 1000.
				double scale = Math.min(previewComponent.getWidth() / (Math.abs(lX * Math.cos(orientation)) + Math.abs(lY * Math.sin(orientation))) * 0.8333,
						previewComponent.getHeight() / (Math.abs(lX * Math.sin(orientation)) + Math.abs(lY * Math.cos(orientation))) * 0.8333);
				if (Double.isNaN(scale) || Double.isInfinite(scale)) {
					scale = 1e3;
				}

				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				// The four transforms put the rectangle's center at the component's center.
				// Drawing then uses local coordinates with A at the origin, Lx along +x and Ly
				// along -y, so the Ly side points up on screen.
				graphics.translate(previewComponent.getWidth() / 2.0, previewComponent.getHeight() / 2.0);
				graphics.scale(scale, scale);
				graphics.translate(-lX / 2.0 * Math.cos(orientation) + lY / 2.0 * Math.sin(orientation), lX / 2.0 * Math.sin(orientation) + lY / 2.0 * Math.cos(orientation));
				graphics.rotate(-orientation);

				final PaintInfo paintInfo = PaintInfoBuilder.builder(scale)
						.setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
						.setXYRatio(1)
						.setTransparencyLevel(1)
						.setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
						.build();
				
				final Rectangle2D.Double rectangle = new Rectangle2D.Double(0.0, -lY, lX, lY);
				graphics.setStroke(new AdaptiveStroke(paintInfo));

				final double q1 = (Double) q1Spinner.getValue();
				final double q2 = (Double) q2Spinner.getValue();
				final double q3 = (Double) q3Spinner.getValue();
				final double q4 = q2 - q1 + q3;
				// Plot loads
				final double maxQ = Tools.max(new double[] { q1, q2, q3, q4 });
				final double minQ = Tools.min(new double[] { q1, q2, q3, q4 });
				// The corner densities are normalized to 0..1 between the smallest and largest of
				// q1..q4 and used as fill opacity. Equal values would give 0 / 0, so they are
				// reset to 0 and the cells become fully transparent.
				double boundedQ1 = (q1 - minQ) / (maxQ - minQ);
				double boundedQ2 = (q2 - minQ) / (maxQ - minQ);
				double boundedQ3 = (q3 - minQ) / (maxQ - minQ);
				double boundedQ4 = (q4 - minQ) / (maxQ - minQ);
				if (minQ == maxQ) {
					boundedQ1 = boundedQ2 = boundedQ3 = boundedQ4 = 0.0;
				}
				if (lX * lY > 0.0) {
					for (int iX = 0; iX < nX; iX++) {
						for (int iY = 0; iY < nY; iY++) {
							final double tX = (iX + 0.5) / nX;
							final double tY = (iY + 0.5) / nY;
							// Bilinear blend of the corner opacities at the cell center: tX = tY =
							// 0 is A (q1), tX = 1 is the q3 corner and tY = 1 is the q2 corner.
							// With nX = 2, nY = 1, q1 = q2 = 0 and q3 = 1 (so q4 = 1), the two
							// columns get opacities 0.25 and 0.75.
							final double transparency = (1 - tY) * ((1 - tX) * boundedQ1 + tX * boundedQ3) + tY * ((1 - tX) * boundedQ2 + tX * boundedQ4);
							// Row iY spans y from -(iY + 1) / nY * Ly to -iY / nY * Ly, so row 0
							// lies along the side through A.
							final Rectangle2D.Double subRectangle = new Rectangle2D.Double((double) iX / nX * lX, -(double) (iY + 1) / nY * lY, lX / nX, lY / nY);
							graphics.setColor(new Color(0.0f, 0.0f, 1.0f, (float) transparency));
							graphics.fill(subRectangle);
						}
					}
				}
				// Plot rectangle
				graphics.setColor(Color.GRAY);
				graphics.draw(rectangle);
				// Plot axes
				if (scale != 0.0) {
					graphics.draw(new Line2D.Double(-10.0 * scale, 0.0, 10.0 * scale, 0.0));
					graphics.draw(new Line2D.Double(0.0, -10.0 * scale, 0.0, 10.0 * scale));
				} else {
					graphics.draw(new Line2D.Double(-10.0, 0.0, 10.0, 0.0));
					graphics.draw(new Line2D.Double(0.0, -10.0, 0.0, 10.0));
				}

				// Dash subdivisions
				graphics.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
						new float[]{0.05f, 0.05f}, 0.0f, paintInfo));
				if (lX * lY > 0.0) {
					// The loops start at 1 and stop before nX or nY, so only the interior cell
					// borders are dashed; the gray outline drawn above forms the border.
					for (int iX = 1; iX < nX; iX++) {
						final double x = (double) iX / nX * lX;
						graphics.draw(new Line2D.Double(x, 0.0, x, -lY));
					}
					for (int iY = 1; iY < nY; iY++) {
						final double y = (double) iY / nY * lY;
						graphics.draw(new Line2D.Double(0.0, -y, lX, -y));
					}
				}

				// Plot arrows
				final AdaptiveStroke thickStroke = new AdaptiveStroke(2.0f, paintInfo);
				graphics.setStroke(thickStroke);
				graphics.setColor(Color.BLACK);
				// Dividing by scale turns pixel sizes into user units. The axis arrows therefore
				// stay 30 pixels long with 7-pixel heads at any zoom, and the marker and dimension
				// offsets below work the same way.
				final double xString = 30.0;
				graphics.draw(new Line2D.Double(0.0, 0.0, xString / scale, 0.0));
				graphics.draw(new Line2D.Double(xString / scale, 0.0, xString / scale - 7.0 / scale, 7.0 / scale));
				graphics.draw(new Line2D.Double(xString / scale, 0.0, xString / scale - 7.0 / scale, -7.0 / scale));
				graphics.draw(new Line2D.Double(0, 0, 0, -xString / scale));
				graphics.draw(new Line2D.Double(0.0, -xString / scale, 7.0 / scale, -xString / scale + 7.0 / scale));
				graphics.draw(new Line2D.Double(0.0, -xString / scale, -7.0 / scale, -xString / scale + 7.0 / scale));
				final Point2D stringPoint1 = new Point2D.Double(-15.0 / scale, 15.0 / scale);
				// Label anchors are converted to device coordinates while the local transform is
				// active. Once that transform is undone, the letters can be drawn upright and at
				// normal size in the right places.
				graphics.getTransform().transform(stringPoint1, stringPoint1);
				final Point2D stringPoint2 = new Point2D.Double(xString / scale, 15.0 / scale);
				graphics.getTransform().transform(stringPoint2, stringPoint2);
				final Point2D stringPoint3 = new Point2D.Double(-15.0 / scale, -xString / scale);
				graphics.getTransform().transform(stringPoint3, stringPoint3);

				// Plot points
				graphics.setColor(Color.RED);
				graphics.draw(new Line2D.Double(-7.0 / scale, 0.0, 7.0 / scale, 0.0));
				graphics.draw(new Line2D.Double(0.0, -7.0 / scale, 0.0, 7.0 / scale));
				// The crosses at B (the +Lx end), C (the opposite corner) and D (the +Ly end) are
				// drawn only for a rectangle with area. The cross at A, at the origin, is always
				// drawn.
				if (lX * lY > 0.0) {
					graphics.draw(new Line2D.Double(-7.0 / scale + lX, 0.0, 7.0 / scale + lX, 0.0));
					graphics.draw(new Line2D.Double(lX, -7.0 / scale, lX, 7.0 / scale));
					graphics.draw(new Line2D.Double(-7.0 / scale, -lY, 7.0 / scale, -lY));
					graphics.draw(new Line2D.Double(0.0, -7.0 / scale - lY, 0.0, 7.0 / scale - lY));
					graphics.draw(new Line2D.Double(-7.0 / scale + lX, -lY, 7.0 / scale + lX, -lY));
					graphics.draw(new Line2D.Double(lX, -7.0 / scale - lY, lX, 7.0 / scale - lY));
				}
				final Point2D stringPointA = new Point2D.Double(7.0 / scale, -7.0 / scale);
				graphics.getTransform().transform(stringPointA, stringPointA);
				final Point2D stringPointB = new Point2D.Double(-15.0 / scale + lX, -7.0 / scale);
				graphics.getTransform().transform(stringPointB, stringPointB);
				final Point2D stringPointC = new Point2D.Double(-15.0 / scale + lX, 15.0 / scale - lY);
				graphics.getTransform().transform(stringPointC, stringPointC);
				final Point2D stringPointD = new Point2D.Double(7.0 / scale, 15.0 / scale - lY);
				graphics.getTransform().transform(stringPointD, stringPointD);

				// Plot dimensions
				graphics.setColor(new Color(0, 185, 46));
				if (lX * lY > 0.0) {
					final AdaptiveStroke dashStroke = new AdaptiveStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
							new float[]{5.0f / (float) scale, 5.0f / (float) scale}, 0.0f, paintInfo);
					// Each dimension marker runs from 1/5 to 4/5 of its side, 10 pixels outside
					// the rectangle. It has a solid middle from 7/20 to 13/20, dashed ends with
					// 5-pixel dashes, and an arrowhead at each end.
					graphics.draw(new Line2D.Double(7.0 * lX / 20.0, 10.0 / scale, 13.0 * lX / 20.0, 10.0 / scale));
					graphics.setStroke(dashStroke);
					graphics.draw(new Line2D.Double(lX / 5.0, 10.0 / scale, 7.0 * lX / 20.0, 10.0 / scale));
					graphics.draw(new Line2D.Double(13.0 * lX / 20.0, 10.0 / scale, 4.0 * lX / 5.0, 10.0 / scale));
					graphics.setStroke(thickStroke);
					graphics.draw(new Line2D.Double(lX / 5.0, 10.0 / scale, lX / 5.0 + 7.0 / scale, 17.0 / scale));
					graphics.draw(new Line2D.Double(lX / 5.0, 10.0 / scale, lX / 5.0 + 7.0 / scale, 3.0 / scale));
					graphics.draw(new Line2D.Double(4.0 * lX / 5.0, 10.0 / scale, 4.0 * lX / 5.0 - 7.0 / scale, 17.0 / scale));
					graphics.draw(new Line2D.Double(4.0 * lX / 5.0, 10.0 / scale, 4.0 * lX / 5.0 - 7.0 / scale, 3.0 / scale));
					graphics.draw(new Line2D.Double(-10.0 / scale, -7.0 * lY / 20.0, -10.0 / scale, -13.0 * lY / 20.0));
					graphics.setStroke(dashStroke);
					graphics.draw(new Line2D.Double(-10.0 / scale, -lY / 5.0, -10.0 / scale, -7.0 * lY / 20.0));
					graphics.draw(new Line2D.Double(-10.0 / scale, -13.0 * lY / 20.0, -10.0 / scale, -4.0 * lY / 5.0));
					graphics.setStroke(thickStroke);
					graphics.draw(new Line2D.Double(-10.0 / scale, -lY / 5.0, -17.0 / scale, -lY / 5.0 - 7.0 / scale));
					graphics.draw(new Line2D.Double(-10.0 / scale, -lY / 5.0, -3.0 / scale, -lY / 5.0 - 7.0 / scale));
					graphics.draw(new Line2D.Double(-10.0 / scale, -4.0 * lY / 5.0, -17.0 / scale, -4.0 * lY / 5.0 + 7.0 / scale));
					graphics.draw(new Line2D.Double(-10.0 / scale, -4.0 * lY / 5.0, -3.0 / scale, -4.0 * lY / 5.0 + 7.0 / scale));
				}
				final Point2D dimPoint1 = new Point2D.Double(lX / 2.0, 25.0 / scale);
				graphics.getTransform().transform(dimPoint1, dimPoint1);
				final Point2D dimPoint2 = new Point2D.Double(-30.0 / scale, -lY / 2.0);
				graphics.getTransform().transform(dimPoint2, dimPoint2);

				// Transform back
				graphics.rotate(orientation);
				graphics.translate(lX / 2.0 * Math.cos(orientation) - lY / 2.0 * Math.sin(orientation), -lX / 2.0 * Math.sin(orientation) - lY / 2.0 * Math.cos(orientation));
				graphics.scale(1.0 / scale, 1.0 / scale);
				graphics.translate(-previewComponent.getWidth() / 2.0, -previewComponent.getHeight() / 2.0);

				// Print strings
				graphics.setFont(graphics.getFont().deriveFont(Font.BOLD));
				graphics.setColor(Color.BLACK);
				graphics.drawString("O'", (float) stringPoint1.getX(), (float) stringPoint1.getY());
				graphics.drawString("X", (float) stringPoint2.getX(), (float) stringPoint2.getY());
				graphics.drawString("Y", (float) stringPoint3.getX(), (float) stringPoint3.getY());
				graphics.setColor(Color.RED);
				graphics.drawString("A", (float) stringPointA.getX(), (float) stringPointA.getY());
				if (lX * lY > 0.0) {
					graphics.drawString("B", (float) stringPointB.getX(), (float) stringPointB.getY());
					graphics.drawString("C", (float) stringPointC.getX(), (float) stringPointC.getY());
					graphics.drawString("D", (float) stringPointD.getX(), (float) stringPointD.getY());
				}
				graphics.setFont(graphics.getFont().deriveFont(16.0f));
				graphics.setColor(new Color(0, 185, 46));
				if (lX * lY > 0.0) {
					graphics.drawString("Lx", (float) dimPoint1.getX(), (float) dimPoint1.getY());
					graphics.drawString("Ly", (float) dimPoint2.getX(), (float) dimPoint2.getY());
				}
			} catch (final Exception e) {
				// Any exception while painting, for example a cast failure on a spinner value, is
				// logged instead of escaping from paintComponent.
				Common.getLogger().error(e, MainFrame.getMainFrame());
			}
		}

		@Override
		protected boolean isValidForImport() {
			// Requires both sides to be positive and at least one of q1, q2 or q3 to be non-zero;
			// if all three are 0, q4 is 0 too.
			return (Double) lXSpinner.getValue() > 0.0 && (Double) lYSpinner.getValue() > 0.0 && ((Double) q1Spinner.getValue() != 0.0 || (Double) q2Spinner.getValue() != 0.0 || (Double) q3Spinner.getValue() != 0.0);
		}

		/**
		 * None of the three panels produces triangles; this flag and the empty list only fill in
		 * the WizardResult.
		 */
		@Override
		protected boolean isGeneratingTriangles() {
			return false;
		}

		@Override
		protected List<Triangle> getTriangles() {
			return new SmartList();
		}
	}

	/**
	 * A ring of radius R around center A, approximated by n straight bands, one for each chord of
	 * the regular n-gon inscribed in the circle. Each band is as wide as the thickness, is
	 * centered on its chord, and carries the same density q.
	 */
	private class AnnularLoadPanel extends LoadPanel {
		private final JSpinner centerXSpinner;
		private final JSpinner centerYSpinner;
		private final JSpinner centerZSpinner;
		private final JSpinner radiusSpinner;
		private final JSpinner nSpinner;
		private final JSpinner thicknessSpinner;
		private final JSpinner qSpinner;

		private AnnularLoadPanel() {
			super();
			noteLabel.setText(Resource.getLabel("precisions_annulaire"));
			final PJLabel xLabel = GUIFactory.createLabel("x_a", "abscisse_a");
			final PJLabel yLabel = GUIFactory.createLabel("y_a", "ordonnee_a");
			final PJLabel zLabel = GUIFactory.createLabel("z_a", "cote_a");
			centerXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerXSpinner.addChangeListener(getOkListener());
			centerYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerYSpinner.addChangeListener(getOkListener());
			centerZSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerZSpinner.addChangeListener(getOkListener());
			geometryPanel.add(xLabel);
			geometryPanel.add(centerXSpinner);
			geometryPanel.add(yLabel);
			geometryPanel.add(centerYSpinner);
			geometryPanel.add(zLabel);
			geometryPanel.add(centerZSpinner);
			radiusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			radiusSpinner.addChangeListener(getOkListener());
			// At least three bands, so the chords enclose an area.
			nSpinner = GUIFactory.createSpinnerNum(20, 3, 1000, 1, 10);
			nSpinner.addChangeListener(getOkListener());
			thicknessSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			thicknessSpinner.addChangeListener(getOkListener());
			qSpinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
			qSpinner.addChangeListener(getOkListener());

			// Only the spinners that change the picture trigger a repaint. The center spinners do
			// not, because the preview is always drawn around the component's center.
			final ChangeListener repaintListener = new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent e) {
					previewComponent.repaint();
				}
			};

			radiusSpinner.addChangeListener(repaintListener);
			nSpinner.addChangeListener(repaintListener);
			thicknessSpinner.addChangeListener(repaintListener);
			qSpinner.addChangeListener(repaintListener);

			final PJLabel radiusLabel = GUIFactory.createLabel("rayon", "tip_rayon_annular");
			final PJLabel nLabel = GUIFactory.createLabel("n_annular", "tip_n_annular");
			final PJLabel thicknessLabel = GUIFactory.createLabel("epaisseur", "tip_epaisseur_couronne");
			final PJLabel qLabel = GUIFactory.createLabel("charge_q", "tip_densite_charge_symbole_2");
			geometryPanel.add(radiusLabel);
			geometryPanel.add(radiusSpinner);
			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			geometryPanel.add(thicknessLabel);
			geometryPanel.add(thicknessSpinner);
			meshPanel.add(qLabel);
			meshPanel.add(qSpinner);
			// GridLayout gives every row an equal share of the height, so these ten glue cells add
			// five empty rows that keep the real rows from stretching tall.
			for (int i = 0; i < 10; i++) { // Fill empty space
				geometryPanel.add(Box.createGlue());
			}
		}

		@Override
		protected String getSaveName() {
			return "annular";
		}

		@Override
		protected void saveIntoDataBank(final WizardDataBank dataBank) {
			dataBank.addValue("centerXSpinner", ((Double) centerXSpinner.getValue()).doubleValue());
			dataBank.addValue("centerYSpinner", ((Double) centerYSpinner.getValue()).doubleValue());
			dataBank.addValue("centerZSpinner", ((Double) centerZSpinner.getValue()).doubleValue());
			dataBank.addValue("radiusSpinner", ((Double) radiusSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());
			dataBank.addValue("thicknessSpinner", ((Double) thicknessSpinner.getValue()).doubleValue());
			dataBank.addValue("qSpinner", ((Double) qSpinner.getValue()).doubleValue());
		}

		@Override
		protected void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
			centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
			centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
			centerZSpinner.setValue(dataBank.getDoubleValue("centerZSpinner"));
			radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			thicknessSpinner.setValue(dataBank.getDoubleValue("thicknessSpinner"));
			qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
		}

		@Override
		protected SoilDistributedLoad[] generateLoads() {
			// radius holds the diameter 2R, and the divisions by 2 below bring it back to R.
			// Vertex k of the polygon lies at angle k * 2pi / n; band i spans vertices i - 1 to i,
			// and its middle direction (2i - 1) * pi / n is also passed as the orientation in
			// degrees.
			final double radius = 2.0 * (Double) radiusSpinner.getValue();
			final double centerX = (Double) centerXSpinner.getValue();
			final double centerY = (Double) centerYSpinner.getValue();
			final double centerZ = (Double) centerZSpinner.getValue();
			final double thickness = (Double) thicknessSpinner.getValue();
			final double q = (Double) qSpinner.getValue();
			final int n = (Integer) nSpinner.getValue();
			final SoilDistributedLoad[] loads = new SoilDistributedLoad[n];
			for (int i = 1; i <= n; i++) {
				// The corner is vertex i - 1 pulled inward by half the thickness along the middle
				// direction. The band is one thickness long along that direction and one chord, 2R
				// sin(pi / n), long across it, so it straddles the chord. Example with R = 1, n =
				// 4, thickness 0.2 and the center at the origin: band 1 has its corner near
				// (0.929, -0.071), sizes 0.2 and 1.414, and orientation 45 degrees.
				loads[i - 1] = new StandardSoilDistributedLoad("",
						new DefaultPoint3D(centerX + (radius * Math.cos((i - 1) * 2.0 * Math.PI / n) - thickness * Math.cos((2 * i - 1) * Math.PI / n)) / 2.0,
								centerY + (radius * Math.sin((i - 1) * 2.0 * Math.PI / n) - thickness * Math.sin((2 * i - 1) * Math.PI / n)) / 2.0, centerZ),
						thickness, radius / 2.0 * Math.sqrt(Math.pow(Math.cos(i * 2.0 * Math.PI / n) - Math.cos((i - 1) * 2.0 * Math.PI / n), 2.0) + Math.pow(Math.sin(i * 2.0 * Math.PI / n) - Math.sin((i - 1) * 2.0 * Math.PI / n), 2.0)),
						(2 * i - 1) * 180.0 / n, q);
			}
			return loads;
		}

		@Override
		protected void paintPreview(final Graphics2D graphics) {
			try {
				// A radius of 0 or less is drawn as 1, so the scale below stays finite and the
				// vertices still exist.
				double radius = (Double) radiusSpinner.getValue();
				if (radius <= 0.0) {
					radius = 1.0;
				}
				final double thickness = (Double) thicknessSpinner.getValue();
				// Makes the outer edge, R + thickness / 2, fill 90% of half the width. Example:
				// 300 pixels, R = 1 and thickness 0.2 give 300 / 1.1 / 2 * 0.9, about 122.7 pixels
				// per unit.
				final double scale = previewComponent.getWidth() / (radius + thickness / 2.0) / 2.0 * 0.9;

				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				graphics.translate(previewComponent.getWidth() / 2.0, previewComponent.getHeight() / 2.0);
				graphics.scale(scale, scale);
				final PaintInfo paintInfo = PaintInfoBuilder.builder(scale)
						.setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
						.setXYRatio(1)
						.setTransparencyLevel(1)
						.setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
						.build();				
				// Plot circle
				graphics.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
						new float[]{0.5f, 0.5f}, 0.0f, paintInfo));
				graphics.setColor(Color.GRAY);
				if ((Double) radiusSpinner.getValue() > 0.0) {
					graphics.draw(new Ellipse2D.Double(-radius, -radius, 2.0 * radius, 2.0 * radius));
				}

				graphics.setStroke(new AdaptiveStroke(paintInfo));
				graphics.draw(new Line2D.Double(-2.0 * radius * scale, 0.0, 2.0 * radius * scale, 0.0));
				graphics.draw(new Line2D.Double(0.0, -2.0 * radius * scale, 0.0, 2.0 * radius * scale));

				final int n = (Integer) nSpinner.getValue();
				// Plot load segments
				final Point2D.Double[] loadPoints = new Point2D.Double[n + 1];
				for (int i = 0; i <= n; i++) {
					// Vertices are stored mirrored in both x and y. The translation by the negated
					// midpoint below flips them back, so the polygon appears with +x to the right
					// and +y up.
					loadPoints[i] = new Point2D.Double(-radius * Math.cos(i / (double) n * Math.PI * 2.0), radius * Math.sin(i / (double) n * Math.PI * 2.0));
				}
				// Bands are drawn only when the radius and thickness spinners are both positive;
				// the clamped radius of 1 alone does not produce them.
				if ((Double) radiusSpinner.getValue() > 0.0 && (Double) thicknessSpinner.getValue() > 0.0) {
					for (int i = 0; i < n; i++) {
						final Point2D.Double centerPoint = new Point2D.Double((loadPoints[i].getX() + loadPoints[i + 1].getX()) / 2.0,
								(loadPoints[i].getY() + loadPoints[i + 1].getY()) / 2.0);
						final double length = loadPoints[i].distance(loadPoints[i + 1]);
						final Rectangle2D.Double rectangle = new Rectangle2D.Double(-length / 2.0, -thickness / 2.0, length, thickness);
						// The rotation is the midpoint's on-screen direction plus a quarter turn,
						// so each rectangle's length lies along its chord. atan's half-turn
						// ambiguity does not matter because the rectangle is centered. Both steps
						// are undone right after drawing, so the transforms do not pile up from
						// band to band.
						graphics.translate(-centerPoint.getX(), -centerPoint.getY());
						graphics.rotate(Math.atan(centerPoint.getY() / centerPoint.getX()) + Math.PI / 2.0);
						graphics.setColor(new Color(0, 0, 255, 70));
						graphics.fill(rectangle);
						graphics.setColor(Color.BLACK);
						graphics.draw(rectangle);
						graphics.rotate(-(Math.atan(centerPoint.getY() / centerPoint.getX()) + Math.PI / 2.0));
						graphics.translate(centerPoint.getX(), centerPoint.getY());
					}
				}

				// Transform back
				graphics.scale(1.0 / scale, 1.0 / scale);
				// From here on coordinates are pixels around the component's center, so the
				// arrows, labels and A marker keep a fixed size whatever R is.
				graphics.setStroke(new BasicStroke(2.0f));
				// Plot arrows
				graphics.setFont(graphics.getFont().deriveFont(Font.BOLD));
				graphics.setColor(Color.BLACK);
				graphics.draw(new Line2D.Double(0.0, 0.0, 30.0, 0.0));
				graphics.draw(new Line2D.Double(30.0, 0.0, 23.0, 7.0));
				graphics.draw(new Line2D.Double(30.0, 0.0, 23.0, -7.0));
				graphics.draw(new Line2D.Double(0, 0, 0, -30));
				graphics.draw(new Line2D.Double(0.0, -30.0, 7.0, -23.0));
				graphics.draw(new Line2D.Double(0.0, -30.0, -7.0, -23.0));
				// Print strings
				graphics.drawString("O'", -15.0f, 15.0f);
				graphics.drawString("X", 30.0f, 15.0f);
				graphics.drawString("Y", -15.0f, -30.0f);
				graphics.setColor(Color.RED);
				// Plot points
				graphics.draw(new Line2D.Double(-5.0, 0.0, 5.0, 0.0));
				graphics.draw(new Line2D.Double(0.0, -5.0, 0.0, 5.0));
				graphics.drawString("A", 5.0f, -5.0f);
				// Transform back
				graphics.translate(-previewComponent.getWidth() / 2.0, -previewComponent.getHeight() / 2.0);
			} catch (final Exception e) {
				Common.getLogger().error(e, MainFrame.getMainFrame());
			}
		}

		@Override
		protected boolean isValidForImport() {
			return (Double) radiusSpinner.getValue() > 0.0 && (Double) thicknessSpinner.getValue() > 0.0 && (Double) qSpinner.getValue() != 0.0;
		}

		@Override
		protected boolean isGeneratingTriangles() {
			return false;
		}

		@Override
		protected List<Triangle> getTriangles() {
			return new SmartList();
		}
	}

	/**
	 * A disc of radius R around center A, cut into 2n + 1 horizontal strips. Each strip is a
	 * rectangle centered on A's x, with uniform density q, sized so that the strips follow the
	 * circle.
	 */
	private class CircularLoadPanel extends LoadPanel {
		private final JSpinner centerXSpinner;
		private final JSpinner centerYSpinner;
		private final JSpinner centerZSpinner;
		private final JSpinner radiusSpinner;
		private final JSpinner nSpinner;
		private final JSpinner qSpinner;

		private CircularLoadPanel() {
			super();
			noteLabel.setText(Resource.getLabel("precisions_circulaire"));
			final PJLabel xLabel = GUIFactory.createLabel("x_a", "abscisse_a");
			final PJLabel yLabel = GUIFactory.createLabel("y_a", "ordonnee_a");
			final PJLabel zLabel = GUIFactory.createLabel("z_a", "cote_a");
			centerXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerXSpinner.addChangeListener(getOkListener());
			centerYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerYSpinner.addChangeListener(getOkListener());
			centerZSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerZSpinner.addChangeListener(getOkListener());
			geometryPanel.add(xLabel);
			geometryPanel.add(centerXSpinner);
			geometryPanel.add(yLabel);
			geometryPanel.add(centerYSpinner);
			geometryPanel.add(zLabel);
			geometryPanel.add(centerZSpinner);
			radiusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			radiusSpinner.addChangeListener(getOkListener());
			// n may be 0, which gives a single square of side 2R.
			nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
			nSpinner.addChangeListener(getOkListener());
			qSpinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
			qSpinner.addChangeListener(getOkListener());

			final ChangeListener repaintListener = new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent e) {
					previewComponent.repaint();
				}
			};

			radiusSpinner.addChangeListener(repaintListener);
			nSpinner.addChangeListener(repaintListener);
			qSpinner.addChangeListener(repaintListener);

			final PJLabel radiusLabel = GUIFactory.createLabel("rayon", "tip_rayon_circular");
			final PJLabel nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular");
			final PJLabel qLabel = GUIFactory.createLabel("charge_q", "tip_densite_charge_symbole_2");
			geometryPanel.add(radiusLabel);
			geometryPanel.add(radiusSpinner);
			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			meshPanel.add(qLabel);
			meshPanel.add(qSpinner);
			for (int i = 0; i < 12; i++) { // Fill empty space
				geometryPanel.add(Box.createGlue());
			}
		}

		@Override
		protected String getSaveName() {
			return "circular";
		}

		@Override
		protected void saveIntoDataBank(final WizardDataBank dataBank) {
			dataBank.addValue("centerXSpinner", ((Double) centerXSpinner.getValue()).doubleValue());
			dataBank.addValue("centerYSpinner", ((Double) centerYSpinner.getValue()).doubleValue());
			dataBank.addValue("centerZSpinner", ((Double) centerZSpinner.getValue()).doubleValue());
			dataBank.addValue("radiusSpinner", ((Double) radiusSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());
			dataBank.addValue("qSpinner", ((Double) qSpinner.getValue()).doubleValue());
		}

		@Override
		protected void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
			centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
			centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
			centerZSpinner.setValue(dataBank.getDoubleValue("centerZSpinner"));
			radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
		}

		@Override
		protected SoilDistributedLoad[] generateLoads() {
			// radius holds the diameter 2R. Strip boundaries lie at heights -R cos(k pi / N) for k
			// = 0..N, with N = 2n + 1, so they are evenly spaced in angle and the strips get
			// thinner near the top and bottom. xPositions holds each strip's left edge, the
			// negated half width, and the middle strip at index n is 2R wide.
			final double radius = 2.0 * (Double) radiusSpinner.getValue();
			final double centerX = (Double) centerXSpinner.getValue();
			final double centerY = (Double) centerYSpinner.getValue();
			final double centerZ = (Double) centerZSpinner.getValue();
			final double q = (Double) qSpinner.getValue();
			final int n = (Integer) nSpinner.getValue();
			final int totalN = 2 * n + 1;
			final double[] xPositions = new double[totalN];
			xPositions[n] = -radius / 2.0;
			// Going outward from the middle, each half width is chosen so that it and its inner
			// neighbour average to the circle's half chord, R sin(k pi / N), at the boundary
			// between them. Example with R = 1 and n = 1: the middle half width is 1, each outer
			// one is 2 sin(60 deg) - 1, about 0.732, and the strips are 0.5, 1 and 0.5 high.
			for (int i = n + 2; i <= totalN; i++) {
				xPositions[i - 1] = -(radius * Math.sin((i - 1.0) * Math.PI / totalN) + xPositions[i - 2]);
			}
			// Mirror loop for the lower half; since sin(k pi / N) = sin((N - k) pi / N), both
			// halves come out equal.
			for (int i = 1; i <= n; i++) {
				xPositions[n - i] = -(radius * Math.sin((n + 1.0 - i) * Math.PI / totalN) + xPositions[n - i + 1]);
			}
			final SoilDistributedLoad[] loads = new SoilDistributedLoad[totalN];
			for (int i = 1; i <= totalN; i++) {
				// Strip 1 starts at the bottom of the circle. Every strip is centered on centerX
				// because it spans from x to -x, and all have orientation 0.
				loads[i - 1] = new StandardSoilDistributedLoad("",
						new DefaultPoint3D(centerX + xPositions[i - 1],
								centerY - radius / 2.0 * Math.cos((i - 1) * Math.PI / totalN), centerZ),
						2.0 * Math.abs(xPositions[i - 1]),
						radius / 2.0 * (Math.cos((i - 1) * Math.PI / totalN) - Math.cos(i * Math.PI / totalN)),
						0.0, q);
			}
			return loads;
		}

		@Override
		protected boolean isGeneratingTriangles() {
			return false;
		}

		@Override
		protected List<Triangle> getTriangles() {
			return new SmartList();
		}

		@Override
		protected void paintPreview(final Graphics2D graphics) {
			try {
				// A radius of 0 or less is drawn as 1 for a finite scale, so the circle's diameter
				// fills 90% of the width. The strips below use the unclamped value and collapse to
				// nothing when it is 0.
				double radius = (Double) radiusSpinner.getValue();
				if (radius <= 0.0) {
					radius = 1.0;
				}
				final double scale = previewComponent.getWidth() / radius / 2.0 * 0.9;
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				graphics.translate(previewComponent.getWidth() / 2.0, previewComponent.getHeight() / 2.0);
				graphics.scale(scale, scale);

				final PaintInfo paintInfo = PaintInfoBuilder.builder(scale)
						.setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
						.setXYRatio(1)
						.setTransparencyLevel(1)
						.setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
						.build();				

				// Plot circle
				graphics.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
						new float[]{0.5f, 0.5f}, 0.0f, paintInfo));
				graphics.setColor(Color.GRAY);
				if ((Double) radiusSpinner.getValue() != 0.0) {
					graphics.draw(new Ellipse2D.Double(-radius, -radius, 2.0 * radius, 2.0 * radius));
				}
				graphics.setStroke(new AdaptiveStroke(paintInfo));

				graphics.draw(new Line2D.Double(-2.0 * radius, 0.0, 2.0 * radius, 0.0));
				graphics.draw(new Line2D.Double(0.0, -2.0 * radius, 0.0, 2.0 * radius));

				// Plot load segments
				final double radius2 = 2.0 * (Double) radiusSpinner.getValue();
				final int n = (Integer) nSpinner.getValue();
				final int totalN = 2 * n + 1;
				final double[] xPositions = new double[totalN];
				xPositions[n] = -radius2 / 2.0;
				for (int i = n + 2; i <= totalN; i++) {
					xPositions[i - 1] = -(radius2 * Math.sin((i - 1.0) * Math.PI / totalN) + xPositions[i - 2]);
				}
				for (int i = 1; i <= n; i++) {
					xPositions[n - i] = -(radius2 * Math.sin((n + 1.0 - i) * Math.PI / totalN) + xPositions[n - i + 1]);
				}

				// On screen the strips are laid out top-down starting at -R, the reverse of
				// generateLoads' upward order; the disc is symmetric, so the picture is the same.
				for (int i = 0; i < totalN; i++) {
					final Rectangle2D.Double rectangle = new Rectangle2D.Double(xPositions[i],
							-radius2 / 2.0 * Math.cos(i * Math.PI / totalN),
							2.0 * Math.abs(xPositions[i]), radius2 / 2.0 * (Math.cos(i * Math.PI / totalN) - Math.cos((i + 1) * Math.PI / totalN)));

					graphics.setColor(new Color(0, 0, 255, 70));
					graphics.fill(rectangle);
					graphics.setColor(Color.BLACK);
					graphics.draw(rectangle);
				}

				// Transform back
				graphics.scale(1.0 / scale, 1.0 / scale);
				graphics.setStroke(new BasicStroke(2.0f));

				// Plot arrows
				graphics.setFont(graphics.getFont().deriveFont(Font.BOLD));
				graphics.setColor(Color.BLACK);
				graphics.draw(new Line2D.Double(0.0, 0.0, 30.0, 0.0));
				graphics.draw(new Line2D.Double(30.0, 0.0, 23.0, 7.0));
				graphics.draw(new Line2D.Double(30.0, 0.0, 23.0, -7.0));
				graphics.draw(new Line2D.Double(0, 0, 0, -30));
				graphics.draw(new Line2D.Double(0.0, -30.0, 7.0, -23.0));
				graphics.draw(new Line2D.Double(0.0, -30.0, -7.0, -23.0));

				// Print strings
				graphics.drawString("O'", -15.0f, 15.0f);
				graphics.drawString("X", 30.0f, 15.0f);
				graphics.drawString("Y", -15.0f, -30.0f);

				graphics.setColor(Color.RED);
				// Plot point A
				graphics.draw(new Line2D.Double(-5.0, 0.0, 5.0, 0.0));
				graphics.draw(new Line2D.Double(0.0, -5.0, 0.0, 5.0));
				graphics.drawString("A", 5.0f, -5.0f);

				// Transform back
				graphics.translate(-previewComponent.getWidth() / 2.0, -previewComponent.getHeight() / 2.0);
			} catch (final Exception e) {
				Common.getLogger().error(e, MainFrame.getMainFrame());
			}
		}

		@Override
		protected boolean isValidForImport() {
			// n needs no check because every value in its range, 0 included, yields strips.
			return (Double) radiusSpinner.getValue() > 0.0 && (Double) qSpinner.getValue() != 0.0;
		}
	}

	/**
	 * Base class for each tab: subclasses fill geometryPanel and meshPanel with label and spinner
	 * pairs, set noteLabel's text, and draw on the shared previewComponent through paintPreview.
	 */
	protected abstract class LoadPanel extends JPanel {
		protected final JComponent previewComponent;
		protected final JPanel geometryPanel;
		protected final JPanel meshPanel;
		protected final JLabel noteLabel;

		protected LoadPanel() {
			super(new BorderLayout());

			final JPanel eastPanel = new JPanel(new BorderLayout());
			// A fixed 200-pixel input column; the preview takes the remaining space in the center.
			eastPanel.setMinimumSize(new Dimension(200, 500));
			eastPanel.setPreferredSize(new Dimension(200, 500));

			// Two-column grids with unlimited rows, so components must be added in label, value
			// order.
			geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
			geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));

			meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
			meshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maillage")));

			eastPanel.add(geometryPanel, BorderLayout.CENTER);
			eastPanel.add(meshPanel, BorderLayout.SOUTH);

			// Clears to white on every paint before delegating. paintPreview receives this
			// component's own Graphics2D and must undo its transforms itself.
			previewComponent = new JComponent() {
				@Override
				protected void paintComponent(final Graphics g) {
					super.paintComponent(g);
					final Graphics2D g2d = (Graphics2D) g;
					g2d.setColor(Color.WHITE);
					g2d.fillRect(0, 0, getWidth(), getHeight());
					paintPreview(g2d);
				}
			};
			final JPanel previewPanel = new JPanel(new GridLayout(1, 1));
			previewPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
			previewPanel.add(previewComponent);

			final JPanel notePanel = new JPanel(new GridLayout(1, 1));
			notePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("precisions")));
			noteLabel = new JLabel("");
			noteLabel.setMinimumSize(new Dimension(200, 70));
			notePanel.add(noteLabel);
			add(notePanel, BorderLayout.NORTH);

			add(eastPanel, BorderLayout.WEST);
			add(previewPanel, BorderLayout.CENTER);
		}

		protected abstract void paintPreview(Graphics2D g);

		/**
		 * Called by getWizardResult after the dialog closes; isValidForImport is expected to hold
		 * at that point.
		 */
		protected abstract SoilDistributedLoad[] generateLoads();

		protected abstract boolean isGeneratingTriangles();

		protected abstract List<Triangle> getTriangles();

		protected abstract boolean isValidForImport();

		protected abstract String getSaveName();

		protected abstract void saveIntoDataBank(final WizardDataBank dataBank);

		/**
		 * The declared exceptions reach AbstractLoadWizard.restoreFromDataBank, which turns them
		 * into InvalidDataBankException.
		 */
		protected abstract void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
	}
}
