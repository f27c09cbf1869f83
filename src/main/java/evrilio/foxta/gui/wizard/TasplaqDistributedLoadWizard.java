/*
 * A Swing dialog that turns entered geometry into an array of rectangular ZoneValue load zones:
 * either horizontal strips approximating a disc, or grid cells covering a quadrangle whose density
 * is interpolated from four corner values. Each shape lives in its own tab panel built on a shared
 * abstract base, which lays out the parameter grids and a preview that calls the panel's
 * paintPreview. Every spinner and the tab pane report to one shared OkListener, which enables the
 * generate button only while the selected tab's isValidForImport holds. After the dialog is
 * disposed, the caller reads getWizardResult, which generates zones from the selected tab unless
 * cancelled was set by Cancel or by closing the window. The selected tab's spinner values can be
 * written to a WizardDataBank, keyed by spinner name, for export, and read back from one on
 * import.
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
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class TasplaqDistributedLoadWizard extends Wizard {

	private JPanel mainPanel;
	private final JButton okButton;
	private final JButton cancelButton;
	private final JButton importButton;
	private final JButton exportButton;
	/**
	 * Set by the Cancel button and by closing the window, but not by the generate button;
	 * getWizardResult and getDataBank return empty results once it is true.
	 */
	private boolean cancelled = false;

	private final JTabbedPane tabbedPane;

	/**
	 * The single listener shared by the tab pane and every spinner in both panels.
	 */
	private final OkListener okListener;

	public TasplaqDistributedLoadWizard() {
		// -1 means no group, so the title gets no group suffix.
		this(-1);
	}

	public TasplaqDistributedLoadWizard(int nthGroup) {
		// For nthGroup 0 the title ends with the group label followed by 1, because the shown
		// number is nthGroup + 1; negative values leave the base title alone.
		super(Resource.getLabel("assistant_charges_reparties_tasplaq") + (nthGroup > -1 ? " - " + Resource.getLabel("modification_groupe") + (nthGroup + 1) : ""));

		setSize(600, 600);
		setLocationRelativeTo(MainFrame.getMainFrame());
		mainPanel = new JPanel(new BorderLayout(5, 5));
		setContentPane(mainPanel);

		// This must be assigned before the tab panels are built, because their constructors call
		// getOkListener to register their spinners.
		okListener = new OkListener();

		tabbedPane = new JTabbedPane();
		tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		tabbedPane.addTab(Resource.getLabel("charge_repartie_circulaire"), new CircularDistributedLoadPanel());
		tabbedPane.addTab(Resource.getLabel("charge_repartie_quelconque"), new QuadrangleDistributedLoadPanel());
		// Switching tabs re-checks whether the newly selected panel is valid.
		tabbedPane.addChangeListener(getOkListener());
		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		okButton = new JButton(Resource.getLabel("generer"));
		okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
		// Sets the starting enabled state. It needs okButton assigned, so it cannot move above its
		// creation. With the circular tab selected first and a default radius of 0, the button
		// starts disabled.
		okListener.update();
		// Generating only closes the dialog and leaves cancelled false; the caller then builds the
		// zones through getWizardResult.
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});
		buttonPanel.add(okButton);

		cancelButton = new JButton(Resource.getLabel("btn_annuler"));
		cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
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
		exportButton.setFont(exportButton.getFont().deriveFont(9F));
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getDataBank reads the live spinners of the selected tab, because cancelled is
				// still false while the dialog is open.
				getDataBank().copyToClipboard();
				// Shows "ok !" on the button for about one second, then restores the label; an
				// interrupted sleep only shortens the wait.
				new Thread() {
					@Override
					public void run() {
						exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");
						try {
							sleep(1000);
						} catch (InterruptedException ie) {}
						exportButton.setText(Resource.getLabel("exporter_wizard"));
					}
				}.start();
			}
		});
		buttonPanel.add(exportButton);

		importButton = new JButton(Resource.getLabel("importer_wizard"));
		importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
		importButton.setFont(importButton.getFont().deriveFont(9F));
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// On success the selected tab and its spinners take the imported values. Any
					// read or format failure, including a data bank of another wizard type, ends
					// in the message dialog instead.
					restoreFromDataBank(new DefaultWizardDataBank(true));
					new Thread() {
						@Override
						public void run() {
							importButton.setText(Resource.getLabel("importer_wizard") + " ok !");
							try {
								sleep(1000);
							} catch (InterruptedException ie) {}
							importButton.setText(Resource.getLabel("importer_wizard"));
						}
					}.start();
				} catch (IOException | WizardDataBank.InvalidDataBankException ex) {
					JOptionPane.showMessageDialog(TasplaqDistributedLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
				}
			}
		});
		buttonPanel.add(importButton);

		// Closing is routed through the listener below so that the window's close box counts as a
		// cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelled = true;
				dispose();
			}
		});
		setResizable(false);
	}

	public WizardResult getWizardResult() {
		// The zones are generated only here, from the spinner values still held by the disposed
		// panel. Validity is not checked again; it is enforced only through the generate button's
		// enabled state.
		return !cancelled && tabbedPane.getSelectedIndex() != -1
				? new WizardResult(((DistributedLoadPanel) tabbedPane.getSelectedComponent()).generateDistributedLoads(), WizardResult.DistributedLoadsImportType.SAVE, getDataBank())
				: new WizardResult(new ZoneValue[0], WizardResult.DistributedLoadsImportType.DO_NOTHING, new DefaultWizardDataBank());
	}

	public WizardDataBank getDataBank() {
		// Keys written are "wizardType" = "distributedLoad" and "currentTab" = the panel's save
		// name, followed by that panel's own spinner keys. A cancelled dialog gives an empty bank.
		if (!cancelled && tabbedPane.getSelectedIndex() != -1) {
			WizardDataBank dataBank = new DefaultWizardDataBank();
			dataBank.addValue("wizardType", "distributedLoad");
			dataBank.addValue("currentTab", ((DistributedLoadPanel) tabbedPane.getSelectedComponent()).getSaveName());
			((DistributedLoadPanel) tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
			return dataBank;
		}
		return new DefaultWizardDataBank();
	}

	/**
	 * Any exception thrown while reading keys or setting spinners reaches the caller as an
	 * InvalidDataBankException, leaving the tab selected and the spinners possibly partly
	 * restored.
	 */
	public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
		try {
			// The wizard type is checked before anything is changed, so a bank from another wizard
			// leaves the dialog untouched.
			if (!dataBank.getStringValue("wizardType").equals("distributedLoad")) {
				throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
			}
			boolean tabFound = false;
			// Selects the first tab whose save name matches "currentTab". The selection change
			// fires the tab pane's ChangeListener, which refreshes the generate button before the
			// spinners are restored.
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				if (((DistributedLoadPanel) tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
					tabbedPane.setSelectedIndex(i);
					tabFound = true;
					break;
				}
			}
			if (!tabFound) {
				// For example, a "currentTab" of "triangle" matches neither "circular" nor
				// "quadrangle" and ends here.
				throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
			}
			((DistributedLoadPanel) tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
		} catch (Exception e) {
			// The method's own exceptions are rethrown as they are, so they are not wrapped a
			// second time by the generic message below.
			if (e instanceof WizardDataBank.InvalidDataBankException) {
				throw (WizardDataBank.InvalidDataBankException) e;
			}
			throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + e + ")");
		}
	}

	private OkListener getOkListener() {
		return okListener;
	}

	private void setOkButtonEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
	}

	/**
	 * Each callback only recomputes the button state; it does not matter which event triggered it.
	 */
	private class OkListener implements ChangeListener, ActionListener, ItemListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			update();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			update();
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			update();
		}

		private void update() {
			// With no tab selected the button is disabled, matching the DO_NOTHING result that
			// getWizardResult then returns.
			if (tabbedPane.getSelectedIndex() > -1) {
				setOkButtonEnabled(((DistributedLoadPanel) tabbedPane.getSelectedComponent()).isValidForImport());
			} else setOkButtonEnabled(false);
		}
	}

	/**
	 * Holds the generated zones, what the caller should do with them, and the data bank used to
	 * rebuild the wizard state. The array is stored as passed.
	 */
	public static class WizardResult {
		private final ZoneValue[] distributedLoads;
		private final DistributedLoadsImportType distributedLoadsImportType;
		private final WizardDataBank dataBank;

		protected WizardResult(ZoneValue[] distributedLoads, DistributedLoadsImportType distributedLoadsImportType, WizardDataBank dataBank) {
			this.distributedLoads = distributedLoads;
			this.distributedLoadsImportType = distributedLoadsImportType;
			this.dataBank = dataBank;
		}

		public ZoneValue[] getDistributedLoads() {
			return distributedLoads;
		}

		public DistributedLoadsImportType getDistributedLoadsImportType() {
			return distributedLoadsImportType;
		}

		public WizardDataBank getDataBank() {
			return dataBank;
		}

		/**
		 * DO_NOTHING goes with an empty zone array after a cancel or when no tab is selected, and
		 * SAVE goes with generated zones.
		 */
		public enum DistributedLoadsImportType {
			DO_NOTHING,
			SAVE
		}
	}

	/**
	 * Subclass constructors must call super first and then add their label and spinner pairs to
	 * geometryPanel and meshPanel. The parameter column on the left is fixed at 200 by 500, and
	 * the preview fills the rest.
	 */
	private abstract class DistributedLoadPanel extends JPanel {

		protected final JComponent previewComponent;
		protected final JPanel geometryPanel;
		protected final JPanel meshPanel;

		private DistributedLoadPanel() {
			super(new BorderLayout());
			JPanel paramPanel = new JPanel(new BorderLayout());
			paramPanel.setMinimumSize(new Dimension(200, 500));
			paramPanel.setPreferredSize(new Dimension(200, 500));

			// Both grids have two columns, so components must be added in label, spinner order;
			// the order of add calls sets the rows.
			geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
			geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));
			meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
			meshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maillage")));

			paramPanel.add(geometryPanel, BorderLayout.CENTER);
			paramPanel.add(meshPanel, BorderLayout.SOUTH);

			// The preview paints a white background and then hands over to the subclass.
			// paintPreview receives graphics with the origin at the component's top-left corner.
			previewComponent = new JComponent() {
				@Override
				protected void paintComponent(Graphics graphics) {
					super.paintComponent(graphics);
					Graphics2D g = (Graphics2D) graphics;
					g.setColor(Color.WHITE);
					g.fillRect(0, 0, getWidth(), getHeight());
					paintPreview(g);
				}
			};
			JPanel previewPanel = new JPanel(new GridLayout(1, 1));
			previewPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
			previewPanel.add(previewComponent);

			add(paramPanel, BorderLayout.WEST);
			add(previewPanel, BorderLayout.CENTER);
		}

		protected abstract void paintPreview(Graphics2D g);

		protected abstract ZoneValue[] generateDistributedLoads();

		protected abstract boolean isValidForImport();

		protected abstract String getSaveName();

		protected abstract void saveIntoDataBank(WizardDataBank dataBank);

		protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
	}

	/**
	 * Cuts a disc with centre A into 2n+1 horizontal strips whose widths follow the circle, all
	 * carrying the same density q and stiffness kz.
	 */
	private class CircularDistributedLoadPanel extends DistributedLoadPanel {

		private final JSpinner centerXSpinner;
		private final JSpinner centerYSpinner;
		private final JSpinner radiusSpinner;
		private final JSpinner nSpinner;
		private final JSpinner qSpinner;
		private final JSpinner kzSpinner;

		private CircularDistributedLoadPanel() {
			super();

			GUIFactory.PJLabel centerXLabel = GUIFactory.createLabel("x_a", "abscisse_a");
			GUIFactory.PJLabel centerYLabel = GUIFactory.createLabel("y_a", "ordonnee_a");
			centerXSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerXSpinner.addChangeListener(getOkListener());
			centerYSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			centerYSpinner.addChangeListener(getOkListener());

			geometryPanel.add(centerXLabel);
			geometryPanel.add(centerXSpinner);
			geometryPanel.add(centerYLabel);
			geometryPanel.add(centerYSpinner);

			// The default of 0 fails isValidForImport, which keeps generate disabled until a
			// radius is entered.
			radiusSpinner = GUIFactory.createSpinnerNum(0., 0., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			radiusSpinner.addChangeListener(getOkListener());
			// n = 0 is allowed and gives one strip, the disc's bounding square.
			nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
			nSpinner.addChangeListener(getOkListener());
			qSpinner = GUIFactory.createSpinnerNum(0., -1E100, 1E100, 1., 10, GUIFactory.DECIMAL_FORMATTER_00);
			qSpinner.addChangeListener(getOkListener());
			kzSpinner = GUIFactory.createSpinnerNum(0., -1E100, 1E100, 100., 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
			kzSpinner.addChangeListener(getOkListener());

			// Only radius, n, q and kz repaint the preview. The centre spinners do not, because
			// the preview always draws the disc at the origin A.
			ChangeListener changeListener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					previewComponent.repaint();
				}
			};
			radiusSpinner.addChangeListener(changeListener);
			nSpinner.addChangeListener(changeListener);
			qSpinner.addChangeListener(changeListener);
			kzSpinner.addChangeListener(changeListener);

			GUIFactory.PJLabel radiusLabel = GUIFactory.createLabel("rayon", "tip_rayon_circular");
			GUIFactory.PJLabel nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular");
			JLabel qLabel = new JLabel(Resource.getLabel("charge_symbole2"));
			JLabel kzLabel = new JLabel(Resource.getLabel("raideur_symbole2"));

			geometryPanel.add(radiusLabel);
			geometryPanel.add(radiusSpinner);

			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			meshPanel.add(qLabel);
			meshPanel.add(qSpinner);
			meshPanel.add(kzLabel);
			meshPanel.add(kzSpinner);

			// GridLayout gives every row the same height, so 8 empty rows keep the three real
			// geometry rows compact.
			for (int i = 0; i < 16; i++) {
				geometryPanel.add(Box.createGlue());
			}
		}

		@Override
		protected String getSaveName() {
			return "circular";
		}

		/**
		 * Keys match the field names, and restoreFromDataBank reads the same keys; renaming one
		 * side alone breaks import.
		 */
		@Override
		protected void saveIntoDataBank(WizardDataBank dataBank) {
			dataBank.addValue("centerXSpinner", ((Double) centerXSpinner.getValue()).doubleValue());
			dataBank.addValue("centerYSpinner", ((Double) centerYSpinner.getValue()).doubleValue());
			dataBank.addValue("radiusSpinner", ((Double) radiusSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());
			dataBank.addValue("qSpinner", ((Double) qSpinner.getValue()).doubleValue());
			dataBank.addValue("kzSpinner", ((Double) kzSpinner.getValue()).doubleValue());
		}

		/**
		 * nSpinner is read as an integer and the other five as doubles, matching the types
		 * saveIntoDataBank wrote.
		 */
		@Override
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
			centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
			centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
			radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
			kzSpinner.setValue(dataBank.getDoubleValue("kzSpinner"));
		}

		/**
		 * Here radius holds the diameter D. The strip boundaries sit at y = cY − r·cos(kπ/size),
		 * and the middle strip has half-width r. Moving outwards, each half-width is chosen so
		 * that the mean of two neighbours equals the disc's half-chord r·sin(kπ/size) at their
		 * shared edge. For n = 1 and r = 1 the half-widths are 0.732, 1 and 0.732, with bands at y
		 * from −1 to −0.5, −0.5 to 0.5, and 0.5 to 1; here (0.732 + 1) / 2 = 0.866 = sin(π/3).
		 */
		@Override
		protected ZoneValue[] generateDistributedLoads() {
			double radius = (Double) radiusSpinner.getValue() * 2;
			double cX = (Double) centerXSpinner.getValue();
			double cY = (Double) centerYSpinner.getValue();
			double q = (Double) qSpinner.getValue();
			double kz = (Double) kzSpinner.getValue();
			int n = (Integer) nSpinner.getValue();
			int size = 2 * n + 1;

			// half-widths of the strips approximating the disc
			double[] x = new double[size];
			// This is the middle strip; the first loop fills the strips above it outwards, and the
			// second fills those below it inwards to index 0.
			x[n] = -radius / 2;
			for (int i = n + 2; i <= size; ++i) {
				x[i - 1] = -(radius * Math.sin((i - 1d) * Math.PI / size) + x[i - 2]);
			}
			for (int i = 1; i <= n; ++i) {
				x[n - i] = -(radius * Math.sin((n + 1d - i) * Math.PI / size) + x[n - i + 1]);
			}

			ZoneValue[] zv = new ZoneValue[size];
			for (int i = 1; i <= size; i++) {
				// Each strip spans cX + x to cX + x + 2|x| and, from bottom to top, cY −
				// r·cos((i−1)π/size) up to cY − r·cos(iπ/size). Coordinates go through
				// Tools.truncateValue, while q and kz pass through unchanged.
				zv[i - 1] = new DefaultZoneValue(Tools.truncateValue(cX + x[i - 1], GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(cX + x[i - 1] + 2 * Math.abs(x[i - 1]), GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(cY - radius / 2 * Math.cos((i - 1) * Math.PI / size), GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(cY - radius / 2 * Math.cos((i - 1) * Math.PI / size) + radius / 2 * (Math.cos((i - 1) * Math.PI / size) - Math.cos(i * Math.PI / size)), GUIFactory.DECIMAL_FORMATTER_0000), q, 0., 0., kz, null);
			}

			return zv;
		}

		/**
		 * The preview is drawn in local coordinates centred on A, ignoring the centre spinners.
		 * The scale puts the disc diameter at 90% of the component width: a 360 px width with
		 * radius 2 gives 81 px per unit, so the diameter takes 324 px.
		 */
		@Override
		protected void paintPreview(Graphics2D g) {
			try {
				double radius = (Double) radiusSpinner.getValue();
				// A non-positive radius is replaced by 1 for scaling only, so the scale never
				// divides by zero.
				if (radius <= 0) {
					radius = 1;
				}
				double globalScale = (double)(previewComponent.getWidth()) / radius  / 2 * 0.9d;

				// rendering hints
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				g.translate(previewComponent.getWidth() / 2d, previewComponent.getHeight() / 2d);
				g.scale(globalScale, globalScale);

				PaintInfo pi = PaintInfoBuilder.builder(globalScale)
						.setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
						.setXYRatio(1.0)
						.setTransparencyLevel(1.0)
						.setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
						.build();
				g.setStroke(new AdaptiveStroke(1F, 0, 1, 1F, new float[] {0.5F, 0.5F}, 0F, pi));
				g.setColor(Color.GRAY);
				// Tests the spinner rather than the local radius, which was forced to 1, so a zero
				// radius draws no circle.
				if ((Double) radiusSpinner.getValue() != 0D) {
					g.draw(new Ellipse2D.Double(-radius, -radius, 2 * radius, 2 * radius));
				}
				g.setStroke(new AdaptiveStroke(pi));
				g.draw(new Line2D.Double(-2 * radius, 0, 2 * radius, 0));
				g.draw(new Line2D.Double(0, -2 * radius, 0, 2 * radius));

				// The strip layout must stay identical to generateDistributedLoads, or the preview
				// will not match the generated zones.
				double radius2 = (Double) radiusSpinner.getValue() * 2;
				int n = (Integer) nSpinner.getValue();
				int size = 2 * n + 1;

				double[] x = new double[size];
				x[n] = -radius2 / 2;
				for (int i = n + 2; i <= size; ++i) {
					x[i - 1] = -(radius2 * Math.sin((i - 1d) * Math.PI / size) + x[i - 2]);
				}
				for (int i = 1; i <= n; ++i) {
					x[n - i] = -(radius2 * Math.sin((n + 1d - i) * Math.PI / size) + x[n - i + 1]);
				}

				for (int i = 0; i < size; i++) {
					// The y extents are those of generateDistributedLoads but not flipped, so
					// strip 0 lands at the top of the screen; the disc is symmetric, so the
					// picture is the same.
					Rectangle2D.Double rect = new Rectangle2D.Double(x[i], -radius2 / 2 * Math.cos(i * Math.PI / size), 2 * Math.abs(x[i]), radius2 / 2 * (Math.cos(i * Math.PI / size) - Math.cos((i + 1) * Math.PI / size)));

					g.setColor(new Color(0, 0, 255, 70));
					g.fill(rect);
					g.setColor(Color.BLACK);
					g.draw(rect);
				}
				// Back in pixel units, so the axis arrows and labels keep a fixed 30 px size
				// whatever the radius. Screen y points down, so the Y arrow is drawn towards
				// negative y.
				g.scale(1 / globalScale, 1 / globalScale);

				g.setStroke(new BasicStroke(2F));
				g.setFont(g.getFont().deriveFont(Font.BOLD));
				g.setColor(Color.BLACK);

				g.draw(new Line2D.Double(0, 0, 30, 0));
				g.draw(new Line2D.Double(30, 0, 23, 7));
				g.draw(new Line2D.Double(30, 0, 23, -7));

				g.draw(new Line2D.Double(0, 0, 0, -30));
				g.draw(new Line2D.Double(0, -30, 7, -23));
				g.draw(new Line2D.Double(0, -30, -7, -23));

				g.drawString("O'", -15F, 15F);
				g.drawString("X", 30F, 15F);
				g.drawString("Y", -15F, -30F);

				g.setColor(Color.RED);
				g.draw(new Line2D.Double(-5, 0, 5, 0));
				g.draw(new Line2D.Double(0, -5, 0, 5));
				g.drawString("A", 5F, -5F);
				// Undoes the centring translation; paint errors are logged instead of propagating
				// out of the Swing paint call.
				g.translate(-previewComponent.getWidth() / 2d, -previewComponent.getHeight() / 2d);

			} catch (Exception e) {
				Common.getLogger().error(e, MainFrame.getMainFrame(), new Runnable[0]);
			}
		}

		/**
		 * Requires a positive radius and a non-zero q or kz; for example, radius 1 with q = 0 and
		 * kz = 0 is rejected.
		 */
		@Override
		protected boolean isValidForImport() {
			return (Double) radiusSpinner.getValue() > 0 && ((Double) qSpinner.getValue() != 0 || (Double) kzSpinner.getValue() != 0);
		}
	}

	/**
	 * Covers the bounding box of quadrangle A-B-C-D with an n by m grid and keeps only the cells
	 * whose centre lies inside the quadrangle. Each kept cell gets a density interpolated from qA
	 * to qD, plus a shared kz.
	 */
	private class QuadrangleDistributedLoadPanel extends DistributedLoadPanel {

		private final JSpinner aXSpinner;
		private final JSpinner aYSpinner;
		private final JSpinner bXSpinner;
		private final JSpinner bYSpinner;
		private final JSpinner cXSpinner;
		private final JSpinner cYSpinner;
		private final JSpinner dXSpinner;
		private final JSpinner dYSpinner;
		private final JSpinner nSpinner;
		private final JSpinner mSpinner;
		private final JSpinner qASpinner;
		private final JSpinner qBSpinner;
		private final JSpinner qCSpinner;
		private final JSpinner qDSpinner;
		private final JSpinner kzSpinner;

		private QuadrangleDistributedLoadPanel() {
			super();

			JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
			JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
			aXSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			aXSpinner.addChangeListener(getOkListener());
			aYSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			aYSpinner.addChangeListener(getOkListener());

			geometryPanel.add(aXLabel);
			geometryPanel.add(aXSpinner);
			geometryPanel.add(aYLabel);
			geometryPanel.add(aYSpinner);

			bXSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			bXSpinner.addChangeListener(getOkListener());
			bYSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			bYSpinner.addChangeListener(getOkListener());

			cXSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			cXSpinner.addChangeListener(getOkListener());
			cYSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			cYSpinner.addChangeListener(getOkListener());

			dXSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			dXSpinner.addChangeListener(getOkListener());
			dYSpinner = GUIFactory.createSpinnerNum(0., -1000., 1000., 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			dYSpinner.addChangeListener(getOkListener());

			// Both counts start at 7 and cannot go below 2.
			nSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			nSpinner.addChangeListener(getOkListener());
			mSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			mSpinner.addChangeListener(getOkListener());
			qASpinner = GUIFactory.createSpinnerNum(0., -1E100, 1E100, 1., 10, GUIFactory.DECIMAL_FORMATTER_00);
			qASpinner.addChangeListener(getOkListener());
			qBSpinner = GUIFactory.createSpinnerNum(0., -1E100, 1E100, 1., 10, GUIFactory.DECIMAL_FORMATTER_00);
			qBSpinner.addChangeListener(getOkListener());
			qCSpinner = GUIFactory.createSpinnerNum(0., -1E100, 1E100, 1., 10, GUIFactory.DECIMAL_FORMATTER_00);
			qCSpinner.addChangeListener(getOkListener());
			qDSpinner = GUIFactory.createSpinnerNum(0., -1E100, 1E100, 1., 10, GUIFactory.DECIMAL_FORMATTER_00);
			qDSpinner.addChangeListener(getOkListener());
			kzSpinner = GUIFactory.createSpinnerNum(0., -1E100, 1E100, 1., 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
			kzSpinner.addChangeListener(getOkListener());

			// The mesh panel is repainted too, so that the read-only total label below fetches its
			// text again.
			ChangeListener changeListener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					previewComponent.repaint();
					geometryPanel.repaint();
					meshPanel.repaint();
				}
			};
			aXSpinner.addChangeListener(changeListener);
			aYSpinner.addChangeListener(changeListener);
			bXSpinner.addChangeListener(changeListener);
			bYSpinner.addChangeListener(changeListener);
			cXSpinner.addChangeListener(changeListener);
			cYSpinner.addChangeListener(changeListener);
			dXSpinner.addChangeListener(changeListener);
			dYSpinner.addChangeListener(changeListener);
			nSpinner.addChangeListener(changeListener);
			mSpinner.addChangeListener(changeListener);
			qASpinner.addChangeListener(changeListener);
			qBSpinner.addChangeListener(changeListener);
			qCSpinner.addChangeListener(changeListener);
			qDSpinner.addChangeListener(changeListener);
			kzSpinner.addChangeListener(changeListener);

			JLabel bXLabel = new JLabel(Resource.getLabel("xb"));
			JLabel bYLabel = new JLabel(Resource.getLabel("yb"));
			JLabel cXLabel = new JLabel(Resource.getLabel("xc"));
			JLabel cYLabel = new JLabel(Resource.getLabel("yc"));
			JLabel dXLabel = new JLabel(Resource.getLabel("xd"));
			JLabel dYLabel = new JLabel(Resource.getLabel("yd"));
			JLabel nLabel = new JLabel(Resource.getLabel("n_quad2"));
			JLabel mLabel = new JLabel(Resource.getLabel("m_quad2"));
			JLabel meshSizeLabel = new JLabel(Resource.getLabel("nb_points_total2"));
			geometryPanel.add(bXLabel);
			geometryPanel.add(bXSpinner);
			geometryPanel.add(bYLabel);
			geometryPanel.add(bYSpinner);
			geometryPanel.add(cXLabel);
			geometryPanel.add(cXSpinner);
			geometryPanel.add(cYLabel);
			geometryPanel.add(cYSpinner);
			geometryPanel.add(dXLabel);
			geometryPanel.add(dXSpinner);
			geometryPanel.add(dYLabel);
			geometryPanel.add(dYSpinner);
			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			meshPanel.add(mLabel);
			meshPanel.add(mSpinner);
			meshPanel.add(meshSizeLabel);
			meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
				@Override
				public String getText() {
					// Recomputed on each getText call; n = 7 and m = 7 show 49. This counts grid
					// cells over the whole bounding box, so cells outside the quadrangle make the
					// generated zones fewer.
					int n = (Integer) nSpinner.getValue();
					int m = (Integer) mSpinner.getValue();
					return "" + m * n;
				}
			}));
			JLabel qALabel = new JLabel(Resource.getLabel("densite_q1"));
			JLabel qBLabel = new JLabel(Resource.getLabel("densite_q3"));
			JLabel qCLabel = new JLabel(Resource.getLabel("densite_q4"));
			JLabel qDLabel = new JLabel(Resource.getLabel("densite_q2"));
			JLabel kzLabel = new JLabel(Resource.getLabel("raideur_symbole2"));
			meshPanel.add(qALabel);
			meshPanel.add(qASpinner);
			meshPanel.add(qBLabel);
			meshPanel.add(qBSpinner);
			meshPanel.add(qCLabel);
			meshPanel.add(qCSpinner);
			meshPanel.add(qDLabel);
			meshPanel.add(qDSpinner);
			meshPanel.add(kzLabel);
			meshPanel.add(kzSpinner);

			// periodic preview refresh, stops once the wizard has been shown and hidden again
			new LoggedThread((Window) null) {
				@Override
				public void run2() {
					try {
						// Latches on the first poll that sees the dialog visible. Until then an
						// invisible dialog keeps the loop waiting instead of ending it, and
						// afterwards the first invisible poll ends the thread.
						boolean nearlyClosed = false;
						do {
							sleep(200);
							if (TasplaqDistributedLoadWizard.this.isVisible()) {
								nearlyClosed = true;
								if (tabbedPane.getSelectedIndex() == 4) {
									previewComponent.repaint();
								}
							} else if (nearlyClosed) {
								break;
							}
						} while (true);
					} catch (InterruptedException e) {
						return;
					}
				}
			}.start();

		}

		/**
		 * This save name must stay unique among the tabs, because restoreFromDataBank selects a
		 * tab by it.
		 */
		@Override
		protected String getSaveName() {
			return "quadrangle";
		}

		@Override
		protected void saveIntoDataBank(WizardDataBank dataBank) {
			dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
			dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
			dataBank.addValue("bXSpinner", ((Double) bXSpinner.getValue()).doubleValue());
			dataBank.addValue("bYSpinner", ((Double) bYSpinner.getValue()).doubleValue());
			dataBank.addValue("cXSpinner", ((Double) cXSpinner.getValue()).doubleValue());
			dataBank.addValue("cYSpinner", ((Double) cYSpinner.getValue()).doubleValue());
			dataBank.addValue("dXSpinner", ((Double) dXSpinner.getValue()).doubleValue());
			dataBank.addValue("dYSpinner", ((Double) dYSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());
			dataBank.addValue("mSpinner", ((Integer) mSpinner.getValue()).intValue());
			dataBank.addValue("qASpinner", ((Double) qASpinner.getValue()).doubleValue());
			dataBank.addValue("qBSpinner", ((Double) qBSpinner.getValue()).doubleValue());
			dataBank.addValue("qCSpinner", ((Double) qCSpinner.getValue()).doubleValue());
			dataBank.addValue("qDSpinner", ((Double) qDSpinner.getValue()).doubleValue());
			dataBank.addValue("kzSpinner", ((Double) kzSpinner.getValue()).doubleValue());

		}

		/**
		 * Values are set in the same key order saveIntoDataBank wrote; any missing key aborts
		 * partway through, as the caller's documentation describes.
		 */
		@Override
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
			aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
			aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
			bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
			bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
			cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
			cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
			dXSpinner.setValue(dataBank.getDoubleValue("dXSpinner"));
			dYSpinner.setValue(dataBank.getDoubleValue("dYSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			mSpinner.setValue(dataBank.getIntegerValue("mSpinner"));
			qASpinner.setValue(dataBank.getDoubleValue("qASpinner"));
			qBSpinner.setValue(dataBank.getDoubleValue("qBSpinner"));
			qCSpinner.setValue(dataBank.getDoubleValue("qCSpinner"));
			qDSpinner.setValue(dataBank.getDoubleValue("qDSpinner"));
			kzSpinner.setValue(dataBank.getDoubleValue("kzSpinner"));
		}

		/**
		 * Columns split [minX, maxX] into n equal widths and rows split [minY, maxY] into m equal
		 * heights. With x from 0 to 10 and n = 5, the first column runs from 0 to 2 and is tested
		 * at its centre xM = 1. Each of the four corners in turn is used as the starting corner of
		 * calculate, giving four estimates per cell.
		 */
		@Override
		protected ZoneValue[] generateDistributedLoads() {
			double aX = (Double) aXSpinner.getValue();
			double aY = (Double) aYSpinner.getValue();
			double bX = (Double) bXSpinner.getValue();
			double bY = (Double) bYSpinner.getValue();
			double cX = (Double) cXSpinner.getValue();
			double cY = (Double) cYSpinner.getValue();
			double dX = (Double) dXSpinner.getValue();
			double dY = (Double) dYSpinner.getValue();
			int n = (Integer) nSpinner.getValue();
			int m = (Integer) mSpinner.getValue();
			double qA = (Double) qASpinner.getValue();
			double qB = (Double) qBSpinner.getValue();
			double qC = (Double) qCSpinner.getValue();
			double qD = (Double) qDSpinner.getValue();
			double kz = (Double) kzSpinner.getValue();

			double minX = aX;
			if (bX < minX) minX = bX;
			if (cX < minX) minX = cX;
			if (dX < minX) minX = dX;
			double minY = aY;
			if (bY < minY) minY = bY;
			if (cY < minY) minY = cY;
			if (dY < minY) minY = dY;

			double maxX = aX;
			if (bX > maxX) maxX = bX;
			if (cX > maxX) maxX = cX;
			if (dX > maxX) maxX = dX;
			double maxY = aY;
			if (bY > maxY) maxY = bY;
			if (cY > maxY) maxY = cY;
			if (dY > maxY) maxY = dY;

			// zoneValues collects the result zones, and copyPasteList collects one readable line
			// per kept cell for the debug log.
			List2 zoneValues = (List2) new SmartList();

			List2 copyPasteList = (List2) new SmartList();

			DoublePolygon polygon = new DoublePolygon();
			polygon.addPoint(aX, aY);
			polygon.addPoint(bX, bY);
			polygon.addPoint(cX, cY);
			polygon.addPoint(dX, dY);
			// The polygon joins the corners in the order A, B, C, D, so that order decides which
			// region the cells are tested against.
			Area area = new Area(polygon);

			for (int i = 0; i < n; i++) {
				double p1 = (double) i / n;
				double p2 = (double) (i + 1) / n;
				double xLeft = (1 - p1) * minX + p1 * maxX;
				double xRight = (1 - p2) * minX + p2 * maxX;
				double xM = (xLeft + xRight) / 2;
				for (int j = 0; j < m; j++) {
					double p3 = (double) j / m;
					double p4 = (double) (j + 1) / m;
					double ybottom = (1 - p3) * minY + p3 * maxY;
					double ytop = (1 - p4) * minY + p4 * maxY;
					double yM = (ybottom + ytop) / 2;
					// Only the cell centre is tested: a cell partly outside is kept whole when its
					// centre is inside, and dropped otherwise.
					if (!area.contains(xM, yM)) continue;
					double qA_ = calculate(aX, aY, qA, bX, bY, qB, cX, cY, qC, dX, dY, qD, xM, yM);
					// A single non-finite estimate in any cell discards the whole mesh. For
					// example, collinear A, B and C return an empty array here, which the preview
					// then shows as no cells.
					if (isNok(qA_)) return new ZoneValue[0];
					double qB_ = calculate(bX, bY, qB, cX, cY, qC, dX, dY, qD, aX, aY, qA, xM, yM);
					if (isNok(qB_)) return new ZoneValue[0];
					double qC_ = calculate(cX, cY, qC, dX, dY, qD, aX, aY, qA, bX, bY, qB, xM, yM);
					if (isNok(qC_)) return new ZoneValue[0];
					double qD_ = calculate(dX, dY, qD, aX, aY, qA, bX, bY, qB, cX, cY, qC, xM, yM);
					if (isNok(qD_)) return new ZoneValue[0];

					// keep the mean of the two closest estimates
					double moyenne1 = Math.abs(qA_ - qB_);
					// For example, estimates 10, 12, 11.5 and 20 give differences 2, 1.5, 10, 0.5,
					// 8 and 8.5. The smallest, 0.5, pairs B with C, so q = 11.75. Ties go to the
					// first pair in this order.
					double moyenne2 = Math.abs(qA_ - qC_);
					double moyenne3 = Math.abs(qA_ - qD_);
					double moyenne4 = Math.abs(qB_ - qC_);
					double moyenne5 = Math.abs(qB_ - qD_);
					double moyenne6 = Math.abs(qC_ - qD_);

					double min = Tools.min(new double[] {moyenne1, moyenne2, moyenne3, moyenne4, moyenne5, moyenne6});
					double q;
					if (moyenne1 == min) {
						q = (qA_ + qB_) / 2;
					} else if (moyenne2 == min) {
						q = (qA_ + qC_) / 2;
					} else if (moyenne3 == min) {
						q = (qA_ + qD_) / 2;
					} else if (moyenne4 == min) {
						q = (qB_ + qC_) / 2;
					} else if (moyenne5 == min) {
						q = (qB_ + qD_) / 2;
					} else {
						q = (qC_ + qD_) / 2;
					}
					copyPasteList.add("[" + Tools.truncateValue(xM, GUIFactory.DECIMAL_FORMATTER_0000) + " ; " + Tools.truncateValue(yM, GUIFactory.DECIMAL_FORMATTER_0000) + "] " + Tools.truncateValue(qA_, GUIFactory.DECIMAL_FORMATTER_0000) + " / " + Tools.truncateValue(qB_, GUIFactory.DECIMAL_FORMATTER_0000) + " / " + Tools.truncateValue(qC_, GUIFactory.DECIMAL_FORMATTER_0000) + " / " + Tools.truncateValue(qD_, GUIFactory.DECIMAL_FORMATTER_0000) + " => " + Tools.truncateValue(q, GUIFactory.DECIMAL_FORMATTER_0000));
					// The stored density is truncated like the coordinates, while kz is stored as
					// entered.
					zoneValues.add(new DefaultZoneValue(Tools.truncateValue(xLeft, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(xRight, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(ybottom, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(ytop, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(q, GUIFactory.DECIMAL_FORMATTER_0000), 0., 0., kz, null));
				}
			}
			// The collected per-cell lines are logged at debug level between braces.
			Common.getLogger().debug("D\u00e9termination de la maille de chargement \u00e9quivalente...");
			Common.getLogger().debug("{");
			for (Iterator iterator = copyPasteList.iterator(); iterator.hasNext();) {
				String line = (String) iterator.next();
				Common.getLogger().debug("    " + line);
			}
			Common.getLogger().debug("}");
			return (ZoneValue[]) zoneValues.toArray(new ZoneValue[zoneValues.size()]);
		}

		// Estimates the load density at (pX, pY) from the four corner densities, starting from corner A
		private double calculate(double aX, double aY, double qA, double bX, double bY, double qB, double cX, double cY, double qC, double dX, double dY, double qD, double pX, double pY) {
			// All coordinates are taken relative to P. The common denominator is twice the signed
			// area of triangle ABC and does not depend on P, so collinear A, B and C make every
			// quotient non-finite and NaN is returned.
			double px = aX - pX;
			double py = bX - pX;
			double pz = cX - pX;
			double pt = dX - pX;
			double qx = aY - pY;
			double qy = bY - pY;
			double qz = cY - pY;
			double qt = dY - pY;

			double a = (-py * (qz - qt) + pz * (qy - qt) - pt * (qy - qz)) / (px * (qy - qz) - py * (qx - qz) + pz * (qx - qy));
			if (isNok(a)) return Double.NaN;
			// The three offsets are P's barycentric coordinates in triangle ABC, using the signed
			// areas PBC, PCA and PAB over ABC, so they sum to 1.
			double aOffset = (py * qz - pz * qy) / (px * (qy - qz) - py * (qx - qz) + pz * (qx - qy));
			if (isNok(aOffset)) return Double.NaN;
			double aRatio = aOffset / a;
			if (isNok(aRatio)) return Double.NaN;

			// a, b and c are the negated barycentric coordinates of D in triangle ABC, so a + b +
			// c = −1. A zero coefficient, as when D is collinear with two other corners, makes its
			// ratio non-finite, and NaN is returned.
			double b = (px * (qz - qt) - pz * (qx - qt) + pt * (qx - qz)) / (px * (qy - qz) - py * (qx - qz) + pz * (qx - qy));
			if (isNok(b)) return Double.NaN;
			double bOffset = (-px * qz + pz * qx) / (px * (qy - qz) - py * (qx - qz) + pz * (qx - qy));
			if (isNok(bOffset)) return Double.NaN;
			double bRatio = bOffset / b;
			if (isNok(bRatio)) return Double.NaN;

			double c = (-px * (qy - qt) + py * (qx - qt) - pt * (qx - qy)) / (px * (qy - qz) - py * (qx - qz) + pz * (qx - qy));
			if (isNok(c)) return Double.NaN;
			double cOffset = (px * qy - py * qx) / (px * (qy - qz) - py * (qx - qz) + pz * (qx - qy));
			if (isNok(cOffset)) return Double.NaN;
			double cRatio = cOffset / c;
			if (isNok(cRatio)) return Double.NaN;

			List2 l = (List2) new SmartList(3);

			// Only corners with a negative coefficient limit the step, since only their weight
			// offset + coefficient·bc shrinks as bc grows.
			if (a < 0) l.add(Double.valueOf(Math.abs(aRatio)));
			if (b < 0) l.add(Double.valueOf(Math.abs(bRatio)));
			if (c < 0) l.add(Double.valueOf(Math.abs(cRatio)));

			// The step is capped at 1, so bc is at most 0.5.
			double mi = 1;

			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				Double ratio = (Double) iterator.next();
				if (ratio < mi) mi = ratio;
			}

			// Each weight becomes offset + coefficient·bc, and D gets bc; the weights still sum to
			// 1. For unit square A(0,0), B(1,0), C(1,1), D(0,1) and P(0.5,0.5): the offsets are
			// 0.5, 0, 0.5 and a, b, c are −1, 1, −1. The limiting ratios are 0.5 and 0.5, so bc =
			// 0.25, and every corner weighs 0.25.
			double bc = mi / 2;
			return a * (bc + aRatio) * qA + b * (bc + bRatio) * qB + c * (bc + cRatio) * qC + bc * qD;
		}

		/**
		 * True for NaN and for both infinities, which division by a zero denominator produces.
		 */
		private boolean isNok(double value) {
			return Double.isInfinite(value) || Double.isNaN(value);
		}

		/**
		 * World coordinates are drawn relative to the bounding-box centre with y flipped, so
		 * positive Y points up on screen. The mesh is rebuilt with generateDistributedLoads on
		 * every repaint, and that also writes its debug lines each time.
		 */
		@Override
		protected void paintPreview(Graphics2D g) {
			try {
				double aX = (Double) aXSpinner.getValue();
				double aY = (Double) aYSpinner.getValue();
				double bX = (Double) bXSpinner.getValue();
				double bY = (Double) bYSpinner.getValue();
				double cX = (Double) cXSpinner.getValue();
				double cY = (Double) cYSpinner.getValue();
				double dX = (Double) dXSpinner.getValue();
				double dY = (Double) dYSpinner.getValue();
				int n = (Integer) nSpinner.getValue();
				int m = (Integer) mSpinner.getValue();
				double qA = (Double) qASpinner.getValue();
				double qB = (Double) qBSpinner.getValue();
				double qC = (Double) qCSpinner.getValue();
				double qD = (Double) qDSpinner.getValue();

				double minX = Tools.min(new double[] {aX, bX, cX, dX});
				double maxX = Tools.max(new double[] {aX, bX, cX, dX});
				double minY = Tools.min(new double[] {aY, bY, cY, dY});
				double maxY = Tools.max(new double[] {aY, bY, cY, dY});
				// A zero-width or zero-height box is widened by 1 on each side so the scale stays
				// finite; for example, all x at 3 give a range from 2 to 4.
				if (maxX == minX) {
					minX--;
					maxX++;
				}
				if (maxY == minY) {
					minY--;
					maxY++;
				}
				double cenX = (minX + maxX) / 2;
				double cenY = (minY + maxY) / 2;

				// The smaller fit wins, so the whole box fits within 90% of both width and height.
				double globalScale = Math.min(
						(previewComponent.getWidth()) / (maxX - minX) * 0.9D,
						(previewComponent.getHeight()) / (maxY - minY) * 0.9D);

				// rendering hints
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				g.translate(previewComponent.getWidth() / 2d, previewComponent.getHeight() / 2d);
				g.scale(globalScale, globalScale);

				PaintInfo pi = PaintInfoBuilder.builder(globalScale)
						.setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
						.setXYRatio(1.0)
						.setTransparencyLevel(1.0)
						.setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
						.build();
				g.setStroke(new AdaptiveStroke(1F, 0, 1, 1F, new float[] {0.1F, 0.1F}, 0F, pi));
				g.setColor(Color.GRAY);

				// The dashed outline joins A-B, B-C, C-D and D-A, the same order as the polygon
				// used for cell selection.
				g.draw(new Line2D.Double(aX - cenX, -aY + cenY, bX - cenX, -bY + cenY));
				g.draw(new Line2D.Double(bX - cenX, -bY + cenY, cX - cenX, -cY + cenY));
				g.draw(new Line2D.Double(dX - cenX, -dY + cenY, cX - cenX, -cY + cenY));
				g.draw(new Line2D.Double(dX - cenX, -dY + cenY, aX - cenX, -aY + cenY));

				g.setStroke(new AdaptiveStroke(pi));
				g.setColor(Color.BLACK);

				double maxQ = Tools.max(new double[] {qA, qB, qC, qD});
				double minQ = Tools.min(new double[] {qA, qB, qC, qD});

				for (ZoneValue zoneValue : generateDistributedLoads()) {
					// Opacity grows linearly from the smallest corner density, fully transparent,
					// to the largest, fully opaque, clamped to the range 0 to 1.
					double colorFactor = Tools.restrict((zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE) - minQ) / (maxQ - minQ), 0d, 1d);
					Rectangle2D.Double rectangle2D = new Rectangle2D.Double(zoneValue.getMinX() - cenX, -zoneValue.getMaxY() + cenY, zoneValue.getMaxX() - zoneValue.getMinX(), zoneValue.getMaxY() - zoneValue.getMinY());
					g.setColor(Color.GRAY);
					g.draw(rectangle2D);
					g.setColor(new Color(0F, 0F, 1F, (float) colorFactor));
					g.fill(rectangle2D);
				}

				// corners that coincide with a previous one are not drawn twice
				boolean ends = bX != aX || bY != aY;
				boolean endc = !(cX == aX && cY == aY || cX == bX && cY == bY);
				boolean endd = !(dX == aX && dY == aY || dX == bX && dY == bY || dX == cX && dY == cY);

				g.setStroke(new AdaptiveStroke(2F, pi));
				g.setColor(Color.RED);
				// A half-length of 5 / globalScale world units makes each red cross 10 px wide at
				// any zoom.
				g.draw(new Line2D.Double(aX - cenX - 5d / globalScale, -aY + cenY, aX - cenX + 5d / globalScale, -aY + cenY));
				g.draw(new Line2D.Double(aX - cenX, -aY + cenY - 5d / globalScale, aX - cenX, -aY + cenY + 5d / globalScale));
				if (ends) {
					g.draw(new Line2D.Double(bX - cenX - 5d / globalScale, -bY + cenY, bX - cenX + 5d / globalScale, -bY + cenY));
					g.draw(new Line2D.Double(bX - cenX, -bY + cenY - 5d / globalScale, bX - cenX, -bY + cenY + 5d / globalScale));
				}
				if (endc) {
					g.draw(new Line2D.Double(cX - cenX - 5d / globalScale, -cY + cenY, cX - cenX + 5d / globalScale, -cY + cenY));
					g.draw(new Line2D.Double(cX - cenX, -cY + cenY - 5d / globalScale, cX - cenX, -cY + cenY + 5d / globalScale));
				}
				if (endd) {
					g.draw(new Line2D.Double(dX - cenX - 5d / globalScale, -dY + cenY, dX - cenX + 5d / globalScale, -dY + cenY));
					g.draw(new Line2D.Double(dX - cenX, -dY + cenY - 5d / globalScale, dX - cenX, -dY + cenY + 5d / globalScale));
				}
				// Labels are placed in pixels: the world offset times globalScale, shifted 5 px
				// right and 5 px up from the corner.
				g.scale(1 / globalScale, 1 / globalScale);
				g.setStroke(new BasicStroke());
				g.setFont(g.getFont().deriveFont(Font.BOLD));
				g.drawString("A", (float) ((aX - cenX) * globalScale + 5), (float) ((-aY + cenY) * globalScale - 5));
				if (ends) {
					g.drawString("B", (float) ((bX - cenX) * globalScale + 5), (float) ((-bY + cenY) * globalScale - 5));
				}
				if (endc) {
					g.drawString("C", (float) ((cX - cenX) * globalScale + 5), (float) ((-cY + cenY) * globalScale - 5));
				}
				if (endd) {
					g.drawString("D", (float) ((dX - cenX) * globalScale + 5), (float) ((-dY + cenY) * globalScale - 5));
				}
				g.translate(-previewComponent.getWidth() / 2d, -previewComponent.getHeight() / 2d);

				// After the centring is undone, the origin moves 20 px in from the bottom-left
				// corner so the axis arrows sit in that corner.
				g.translate(20d, previewComponent.getHeight() - 20d);

				g.setStroke(new BasicStroke(2F));
				g.setColor(Color.BLACK);

				g.draw(new Line2D.Double(0, 0, 30, 0));
				g.draw(new Line2D.Double(30, 0, 23, 7));
				g.draw(new Line2D.Double(30, 0, 23, -7));

				g.draw(new Line2D.Double(0, 0, 0, -30));
				g.draw(new Line2D.Double(0, -30, 7, -23));
				g.draw(new Line2D.Double(0, -30, -7, -23));

				g.drawString("X", 30F, 15F);
				g.drawString("Y", -15F, -30F);

			} catch (Exception ignore) {}
		}

		@Override
		protected boolean isValidForImport() {
			// All six corner pairs must differ, and at least one density or kz must be non-zero;
			// the all-zero defaults fail both tests. Distinct but collinear corners pass this
			// check, and generateDistributedLoads then returns an empty array.
			double aX = (Double) aXSpinner.getValue();
			double aY = (Double) aYSpinner.getValue();
			double bX = (Double) bXSpinner.getValue();
			double bY = (Double) bYSpinner.getValue();
			double cX = (Double) cXSpinner.getValue();
			double cY = (Double) cYSpinner.getValue();
			double dX = (Double) dXSpinner.getValue();
			double dY = (Double) dYSpinner.getValue();
			double qA = (Double) qASpinner.getValue();
			double qB = (Double) qBSpinner.getValue();
			double qC = (Double) qCSpinner.getValue();
			double qD = (Double) qDSpinner.getValue();
			double kz = (Double) kzSpinner.getValue();
			return (aX != bX || aY != bY)
					&& (aX != cX || aY != cY)
					&& (aX != dX || aY != dY)
					&& (bX != cX || bY != cY)
					&& (bX != dX || bY != dY)
					&& (cX != dX || cY != dY)
					&& (qA != 0 || qB != 0 || qC != 0 || qD != 0 || kz != 0);
		}
	}
}
