/*
 * Builds a fixed 600 by 600 window that lays out concentrated loads in one of two ways: as points
 * spaced evenly along a segment from A to B, or as a grid spread over an axis-aligned rectangle.
 * Each tab is a ConcentratedLoadPanel. Its spinners feed a live preview, and its values generate
 * the ZoneValue array. A shared OkListener re-runs the selected panel's isValidForImport on every
 * spinner or tab change, so the generate button is enabled only for usable input. Generate, cancel
 * and the window's close box all dispose the window; getWizardResult then uses the cancelled flag
 * to decide whether loads come back. Panel values round-trip through a WizardDataBank for export
 * and import.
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
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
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

public class TasplaqConcentratedLoadWizard extends Wizard {

    /**
     * Holds the two load panels, segment at index 0 and rectangle at index 1. The selected tab
     * decides which panel generates, saves and validates.
     */
    private final JTabbedPane tabbedPane;

    /**
     * Set only by the cancel button and the window's close box. While true, getWizardResult and
     * getDataBank return empty results.
     */
    private boolean cancelled = false;

    private final JButton okButton;

    private final JButton cancelButton;

    private final JButton importButton;

    private final JButton exportButton;

    /**
     * One listener shared by the tab pane and every spinner of both panels, so any edit
     * re-evaluates the generate button.
     */
    private final OkListener okListener;

    private JPanel mainPanel;

    public TasplaqConcentratedLoadWizard() {
        // -1 means no meshed group, so the title gets no group suffix.
        this(-1);
    }

    public TasplaqConcentratedLoadWizard(int meshedGroupIndex) {
        // Group indexes are zero-based but shown one-based. Index 0 appends " - ", the
        // modification label and "1"; -1 leaves the bare title.
        super(Resource.getLabel("assistant_charges_ponctuelles_tasplaq") + (meshedGroupIndex > -1 ? " - " + Resource.getLabel("modification_groupe") + (meshedGroupIndex + 1) : ""));
        setSize(600, 600);
        setLocationRelativeTo(MainFrame.getMainFrame());

        this.mainPanel = new JPanel(new BorderLayout(5, 5));
        setContentPane(mainPanel);

        // Must exist before the panels are built below, because their constructors register it on
        // each spinner through getOkListener.
        this.okListener = new OkListener();

        this.tabbedPane = new JTabbedPane();
        tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        tabbedPane.addTab(Resource.getLabel("segment"), new SegmentConcentratedLoadPanel());
        tabbedPane.addTab(Resource.getLabel("rectangle"), new RectangleConcentratedLoadPanel());

        // Switching tabs re-validates, since each panel has its own rule and its own values.
        tabbedPane.addChangeListener(getOkListener());

        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        okButton = new JButton(Resource.getLabel("generer"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        // Runs only after okButton is assigned, because update calls setOkButtonEnabled. The
        // button's enabled state then matches the initial spinner values before the window
        // appears.
        okListener.update();
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only disposes. cancelled stays false, so getWizardResult returns the generated
                // loads.
                TasplaqConcentratedLoadWizard.this.dispose();
            }
        });
        buttonPanel.add(okButton);

        cancelButton = new JButton(Resource.getLabel("btn_annuler"));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose, so anything reading getWizardResult after
                // disposal gets the empty DO_NOTHING result.
                TasplaqConcentratedLoadWizard.this.cancelled = true;
                TasplaqConcentratedLoadWizard.this.dispose();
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
            public void actionPerformed(ActionEvent e) {
                // Copies the bank built by getDataBank, which holds wizardType, currentTab and the
                // selected panel's values.
                TasplaqConcentratedLoadWizard.this.getDataBank().copyToClipboard();
                // A short-lived thread shows " ok !" on the button for about one second and then
                // restores the label, so the one-second sleep does not hold up the click handler.
                new Thread() {
                    public void run() {
                        exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");
                        try {
                            sleep(1000);
                        } catch (InterruptedException ex) {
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
            public void actionPerformed(ActionEvent e) {
                try {
                    // Builds a bank with DefaultWizardDataBank(true), which may throw IOException,
                    // and restores from it. The " ok !" feedback runs only if both steps succeed.
                    TasplaqConcentratedLoadWizard.this.restoreFromDataBank(new DefaultWizardDataBank(true));
                    new Thread() {
                        public void run() {
                            importButton.setText(Resource.getLabel("importer_wizard") + " ok !");
                            try {
                                sleep(1000);
                            } catch (InterruptedException ex) {
                            }
                            importButton.setText(Resource.getLabel("importer_wizard"));
                        }
                    }.start();
                } catch (IOException | WizardDataBank.InvalidDataBankException ex) {
                    // The wizard keeps whatever state the restore reached. An unknown tab name
                    // leaves the selection as it was, but a failure partway through a panel's
                    // restore leaves the spinners set before the failure changed.
                    JOptionPane.showMessageDialog(TasplaqConcentratedLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }

            }
        });
        buttonPanel.add(importButton);

        // Frame closing is routed through the listener below, so it counts as a cancel rather than
        // a plain hide.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelled = true;
                TasplaqConcentratedLoadWizard.this.dispose();
            }
        });

        // The window stays at 600 by 600, and the left column of each panel is sized at 200 by
        // 500.
        setResizable(false);
    }

    /**
     * Loads are regenerated from the current spinner values on each call, together with a fresh
     * bank from getDataBank.
     */
    public WizardResult getWizardResult() {
        // getSelectedIndex is -1 when no tab is selected; that case is handled like a cancel.
        if (!cancelled && tabbedPane.getSelectedIndex() != -1) {
            return new WizardResult(((ConcentratedLoadPanel) tabbedPane.getSelectedComponent()).generateConcentratedLoads(), WizardResult.ConcentratedLoadsImportType.SAVE, getDataBank());
        } else {
            // A cancel result carries an empty array and an empty bank rather than nulls.
            return new WizardResult(new ZoneValue[0], WizardResult.ConcentratedLoadsImportType.DO_NOTHING, new DefaultWizardDataBank());
        }
    }

    /**
     * Snapshot of the selected panel's inputs. Export copies it to the clipboard, and
     * getWizardResult attaches it to the result.
     */
    public WizardDataBank getDataBank() {
        if (!cancelled && tabbedPane.getSelectedIndex() != -1) {
            WizardDataBank dataBank = new DefaultWizardDataBank();
            // restoreFromDataBank checks wizardType and currentTab first. The panel then adds its
            // own keys, named after its spinner fields.
            dataBank.addValue("wizardType", "concentratedLoad");
            dataBank.addValue("currentTab", ((ConcentratedLoadPanel) tabbedPane.getSelectedComponent()).getSaveName());
            ((ConcentratedLoadPanel) tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
            return dataBank;
        } else {
            // Returned when cancelled or when no tab is selected. It holds none of the keys
            // restore expects, so restoring from it fails.
            return new DefaultWizardDataBank();
        }
    }

    /**
     * The tab must be selected before its panel restores, because the panel is read back from
     * getSelectedComponent. A bank of another wizard type or with an unknown tab name raises
     * InvalidDataBankException, and so does any other exception raised while reading.
     */
    public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        try {
            // Any failure reading a key here is caught below and rewrapped.
            if (dataBank.getStringValue("wizardType").equals("concentratedLoad")) {
                boolean good = false;
                // Compares currentTab with each panel's save name, "segment" or "rectangle", and
                // selects the first match.
                for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                    if (((ConcentratedLoadPanel) tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
                        tabbedPane.setSelectedIndex(i);
                        good = true;
                        break;
                    }
                }
                if (!good) {
                    throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
                }
                ((ConcentratedLoadPanel) tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
            } else {
                throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
            }
        } catch (Exception ex) {
            if (ex instanceof WizardDataBank.InvalidDataBankException) {
                // Exceptions of the expected type pass through unchanged, so messages such as
                // "Unknown tab (...)" are kept.
                throw (WizardDataBank.InvalidDataBankException) ex;
            }
            // Other failures, such as a failed cast or a missing key, are wrapped with their
            // toString in the message.
            throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + ex + ")");
        }
    }

    private OkListener getOkListener() {
        return okListener;
    }

    private void setOkButtonEnabled(boolean ok) {
        okButton.setEnabled(ok);
    }

    /**
     * Holds final references to what the wizard produced: the loads array, the import type (SAVE
     * when generated, DO_NOTHING after cancel) and the bank describing the inputs.
     */
    public static class WizardResult {

        public static enum ConcentratedLoadsImportType {

            DO_NOTHING, SAVE
        };

        private final ZoneValue[] concentratedLoads;

        private final ConcentratedLoadsImportType concentratedLoadsImportType;

        private final WizardDataBank dataBank;

        /**
         * Protected, so results are built by the wizard. The array is stored as given, not copied.
         */
        protected WizardResult(ZoneValue[] concentratedLoads, ConcentratedLoadsImportType concentratedLoadsImportType, WizardDataBank dataBank) {
            this.concentratedLoads = concentratedLoads;
            this.concentratedLoadsImportType = concentratedLoadsImportType;
            this.dataBank = dataBank;
        }

        public ZoneValue[] getConcentratedLoads() {
            return concentratedLoads;
        }

        public ConcentratedLoadsImportType getConcentratedLoadsImportType() {
            return concentratedLoadsImportType;
        }

        public WizardDataBank getDataBank() {
            return dataBank;
        }

    }

    /**
     * Base for each tab. The left column has the geometry panel above the mesh panel, and the
     * right side holds a titled preview. Subclass constructors run after this one; they fill
     * geometryPanel and meshPanel and draw the preview through paintPreview.
     */
    private abstract class ConcentratedLoadPanel extends JPanel {

        protected final JComponent previewComponent;

        /**
         * Two-column grids with one label and one input per row and 10 px between rows. A subclass
         * may replace the layout, as the segment panel does.
         */
        protected final JPanel geometryPanel, meshPanel;

        private ConcentratedLoadPanel() {
            super(new BorderLayout());

            JPanel spinnerPanel = new JPanel(new BorderLayout());
            // Setting both minimum and preferred size keeps the input column at 200 by 500 in the
            // BorderLayout WEST slot and leaves the remaining width to the preview.
            spinnerPanel.setMinimumSize(new Dimension(200, 500));
            spinnerPanel.setPreferredSize(new Dimension(200, 500));

            geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));

            meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            meshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maillage")));

            spinnerPanel.add(geometryPanel, BorderLayout.CENTER);
            spinnerPanel.add(meshPanel, BorderLayout.SOUTH);

            previewComponent = new JComponent() {
                protected void paintComponent(Graphics graphics) {
                    super.paintComponent(graphics);
                    Graphics2D g2 = (Graphics2D) graphics;

                    g2.setColor(Color.WHITE);
                    // Filled white on every paint, so subclasses draw onto a clean area.
                    g2.fillRect(0, 0, getWidth(), getHeight());

                    // The preview keeps no state of its own; each subclass paint reads the
                    // spinners directly on every repaint.
                    paintPreview(g2);
                }
            };

            JPanel previewPanel = new JPanel(new GridLayout(1, 1));
            previewPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
            previewPanel.add(previewComponent);

            add(spinnerPanel, BorderLayout.WEST);
            add(previewPanel, BorderLayout.CENTER);
        }

        /**
         * Draws onto the preview's graphics after the white fill.
         */
        protected abstract void paintPreview(Graphics2D g2);

        /**
         * Builds one ZoneValue per point from the current spinner values.
         */
        protected abstract ZoneValue[] generateConcentratedLoads();

        /**
         * Decides whether generate is enabled; called from OkListener.update.
         */
        protected abstract boolean isValidForImport();

        /**
         * Stored as currentTab and matched by the wizard's restoreFromDataBank.
         */
        protected abstract String getSaveName();

        /**
         * Adds this panel's values. The keys must match those read by restoreFromDataBank.
         */
        protected abstract void saveIntoDataBank(WizardDataBank dataBank);

        /**
         * Sets the spinners from the bank, reading the same keys that saveIntoDataBank wrote.
         */
        protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;

    }

    /**
     * Segment tab: places n evenly spaced points from A to B, both ends included, each carrying
     * the same six load values.
     */
    private class SegmentConcentratedLoadPanel extends ConcentratedLoadPanel {

        private final JSpinner aXSpinner, aYSpinner, bXSpinner, bYSpinner;

        /**
         * Point count, endpoints included.
         */
        private final JSpinner nSpinner;

        /**
         * Values copied into every generated point. kZ, cX and cY use the scientific formatter.
         */
        private final JSpinner fZSpinner, mXSpinner, mYSpinner, kZSpinner, cXSpinner, cYSpinner;

        private SegmentConcentratedLoadPanel() {
            super();

            JPanel geometryPanel1 = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie_1")));

            JPanel geometryPanel2 = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie_2")));

            // The inherited geometry grid is replaced by two stacked sub-panels, one per endpoint.
            this.geometryPanel.setLayout(new GridLayout(2, 1));
            this.geometryPanel.add(geometryPanel1);
            this.geometryPanel.add(geometryPanel2);

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            aXSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aYSpinner.addChangeListener(getOkListener());

            geometryPanel1.add(aXLabel);
            geometryPanel1.add(aXSpinner);
            geometryPanel1.add(aYLabel);
            geometryPanel1.add(aYSpinner);

            bXSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            bXSpinner.addChangeListener(getOkListener());
            bYSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            bYSpinner.addChangeListener(getOkListener());

            nSpinner = GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());

            fZSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            fZSpinner.addChangeListener(getOkListener());
            mXSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            mXSpinner.addChangeListener(getOkListener());
            mYSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            mYSpinner.addChangeListener(getOkListener());
            kZSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            kZSpinner.addChangeListener(getOkListener());
            cXSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            cXSpinner.addChangeListener(getOkListener());
            cYSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            cYSpinner.addChangeListener(getOkListener());

            geometryPanel2.add(new JLabel(Resource.getLabel("xb")));
            geometryPanel2.add(bXSpinner);
            geometryPanel2.add(new JLabel(Resource.getLabel("yb")));
            geometryPanel2.add(bYSpinner);

            meshPanel.add(new JLabel(Resource.getLabel("n_points")));
            meshPanel.add(nSpinner);

            meshPanel.add(new JLabel(Resource.getLabel("effort_ponctuel_symbole2")));
            meshPanel.add(fZSpinner);
            meshPanel.add(new JLabel(Resource.getLabel("moment_x_symbole2")));
            meshPanel.add(mXSpinner);
            meshPanel.add(new JLabel(Resource.getLabel("moment_y_symbole2")));
            meshPanel.add(mYSpinner);
            meshPanel.add(new JLabel(Resource.getLabel("raideur_ponctuelle_symbole2")));
            meshPanel.add(kZSpinner);
            meshPanel.add(new JLabel(Resource.getLabel("raideur_rotation_oy_symbole2")));
            meshPanel.add(cXSpinner);
            meshPanel.add(new JLabel(Resource.getLabel("raideur_rotation_ox_symbole2")));
            meshPanel.add(cYSpinner);

            // Two glue cells in each two-column grid add one empty row under each endpoint's
            // fields.
            for (int i = 0; i < 2; i++) {
                geometryPanel1.add(Box.createGlue());
                geometryPanel2.add(Box.createGlue());
            }

            // The preview draws A and B at fixed spots and reads only n, so n changes need a
            // repaint; B's spinners trigger one too.
            ChangeListener updateCL1 = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                }
            };

            bXSpinner.addChangeListener(updateCL1);
            bYSpinner.addChangeListener(updateCL1);
            nSpinner.addChangeListener(updateCL1);
        }

        protected String getSaveName() {
            return "segment";
        }

        protected void saveIntoDataBank(WizardDataBank dataBank) {
            // Keys repeat the spinner field names, and restoreFromDataBank reads the same names.
            // Renaming either side breaks import of existing banks.
            dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
            dataBank.addValue("bXSpinner", ((Double) bXSpinner.getValue()).doubleValue());
            dataBank.addValue("bYSpinner", ((Double) bYSpinner.getValue()).doubleValue());

            // Stored as an integer and read back with getIntegerValue.
            dataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());

            dataBank.addValue("fZSpinner", ((Double) fZSpinner.getValue()).doubleValue());
            dataBank.addValue("mXSpinner", ((Double) mXSpinner.getValue()).doubleValue());
            dataBank.addValue("mYSpinner", ((Double) mYSpinner.getValue()).doubleValue());
            dataBank.addValue("kZSpinner", ((Double) kZSpinner.getValue()).doubleValue());
            dataBank.addValue("cXSpinner", ((Double) cXSpinner.getValue()).doubleValue());
            dataBank.addValue("cYSpinner", ((Double) cYSpinner.getValue()).doubleValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            // setValue fires change events, so each restored value also re-runs OkListener.
            aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
            bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));

            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));

            fZSpinner.setValue(dataBank.getDoubleValue("fZSpinner"));
            mXSpinner.setValue(dataBank.getDoubleValue("mXSpinner"));
            mYSpinner.setValue(dataBank.getDoubleValue("mYSpinner"));
            kZSpinner.setValue(dataBank.getDoubleValue("kZSpinner"));
            cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
            cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
        }

        /**
         * Linear interpolation with t = i/(n-1): i = 0 gives A and i = n-1 gives B. For example, A
         * = (0,0), B = (10,5) and n = 3 give t = 0, 0.5, 1 and the points (0,0), (5,2.5), (10,5).
         */
        protected ZoneValue[] generateConcentratedLoads() {
            double aX = (Double) aXSpinner.getValue();
            double aY = (Double) aYSpinner.getValue();
            double bX = (Double) bXSpinner.getValue();
            double bY = (Double) bYSpinner.getValue();

            int n = (Integer) nSpinner.getValue();

            double fZ = (Double) fZSpinner.getValue();
            double mX = (Double) mXSpinner.getValue();
            double mY = (Double) mYSpinner.getValue();
            double kZ = (Double) kZSpinner.getValue();
            double cX = (Double) cXSpinner.getValue();
            double cY = (Double) cYSpinner.getValue();

            ZoneValue[] concentratedLoads = new ZoneValue[n];

            for (int i = 0; i < n; i++) {
                // An n of 1 would make this 0/0, giving NaN coordinates.
                double i2 = i / (double) (n - 1);

                // Each interpolated x and each y is passed twice through Tools.truncateValue with
                // the four-decimal formatter. The six values and four trailing zeros follow.
                concentratedLoads[i] = new DefaultZoneValue(Tools.truncateValue(aX * (1.0 - i2) + bX * i2, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(aX * (1.0 - i2) + bX * i2, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(aY * (1.0 - i2) + bY * i2, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(aY * (1.0 - i2) + bY * i2, GUIFactory.DECIMAL_FORMATTER_0000), fZ, mX, mY, kZ, cX, cY, 0.0, 0.0, 0.0, 0.0);
            }

            return concentratedLoads;
        }

        /**
         * Schematic only. A and B sit at fixed fractions of this panel's size, (0.1, 0.1) and
         * (0.6, 0.8) of width and height, whatever the entered coordinates are.
         */
        protected void paintPreview(Graphics2D g2) {
            // Any exception while painting is swallowed, so a bad value never breaks the repaint.
            try {
                Point2D ptA, ptB;
                ptA = new Point2D.Double(getWidth() / 10.0, getHeight() / 10.0);
                ptB = new Point2D.Double(getWidth() * 0.6, getHeight() * 0.8);

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

                g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                // Gray dashes along AB, 5 px on and 5 px off.
                g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[]{5.0f, 5.0f}, 0));
                g2.setColor(Color.GRAY);
                g2.draw(new Line2D.Double(ptA, ptB));

                g2.setStroke(new BasicStroke());
                g2.setColor(Color.BLACK);

                int n = (Integer) nSpinner.getValue();

                // Draws interior points only, i from 1 to n-2; the endpoints are drawn afterwards
                // in red with a thicker stroke. With n = 10 this draws 8 black crosses; with n = 2
                // it draws none.
                for (int i = 1; i < n - 1; i++) {
                    double i2 = i / (double) (n - 1);
                    Point2D point2D = new Point2D.Double(ptA.getX() * (1.0 - i2) + ptB.getX() * i2, ptA.getY() * (1.0 - i2) + ptB.getY() * i2);

                    // Each point is a cross with 5 px arms, horizontal and vertical.
                    g2.draw(new Line2D.Double(point2D.getX() - 5, point2D.getY(), point2D.getX() + 5, point2D.getY()));
                    g2.draw(new Line2D.Double(point2D.getX(), point2D.getY() - 5, point2D.getX(), point2D.getY() + 5));
                }

                g2.setColor(Color.RED);
                g2.drawString("A", (float) ptA.getX() + 5, (float) ptA.getY() - 5);
                g2.drawString("B", (float) ptB.getX() + 5, (float) ptB.getY() - 5);

                g2.setStroke(new BasicStroke(2.0f));
                g2.draw(new Line2D.Double(ptA.getX() - 5, ptA.getY(), ptA.getX() + 5, ptA.getY()));
                g2.draw(new Line2D.Double(ptA.getX(), ptA.getY() - 5, ptA.getX(), ptA.getY() + 5));
                g2.draw(new Line2D.Double(ptB.getX() - 5, ptB.getY(), ptB.getX() + 5, ptB.getY()));
                g2.draw(new Line2D.Double(ptB.getX(), ptB.getY() - 5, ptB.getX(), ptB.getY() + 5));
            } catch (Exception e) {
            }

        }

        /**
         * Generate needs A and B to differ and at least one of the six values to be nonzero. The
         * exact == tests let endpoints that differ by any amount pass.
         */
        protected boolean isValidForImport() {
            double aX = (Double) aXSpinner.getValue();
            double aY = (Double) aYSpinner.getValue();
            double bX = (Double) bXSpinner.getValue();
            double bY = (Double) bYSpinner.getValue();

            double fZ = (Double) fZSpinner.getValue();
            double mX = (Double) mXSpinner.getValue();
            double mY = (Double) mYSpinner.getValue();
            double kZ = (Double) kZSpinner.getValue();
            double cX = (Double) cXSpinner.getValue();
            double cY = (Double) cYSpinner.getValue();

            return !(aX == bX && aY == bY)
                    && !(fZ == 0.0 && mX == 0.0 && mY == 0.0 && kZ == 0.0 && cX == 0.0 && cY == 0.0);
        }

    }

    /**
     * Rectangle tab: an nX by nY grid over the axis-aligned rectangle with corner A and sides lX
     * along x and lY along y, every point carrying the same six values.
     */
    private class RectangleConcentratedLoadPanel extends ConcentratedLoadPanel {

        /**
         * Corner A and the side lengths. The other corners are derived as B = A + (lX, 0), C = A +
         * (lX, lY) and D = A + (0, lY).
         */
        private final JSpinner aXSpinner, aYSpinner, lXSpinner, lYSpinner;

        /**
         * Points along x and along y, ends included. Their product is the total shown in the mesh
         * panel.
         */
        private final JSpinner nXSpinner, nYSpinner;

        private final JSpinner fZSpinner, mXSpinner, mYSpinner, kZSpinner, cXSpinner, cYSpinner;

        private RectangleConcentratedLoadPanel() {
            super();

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            aXSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aYSpinner.addChangeListener(getOkListener());

            geometryPanel.add(aXLabel);
            geometryPanel.add(aXSpinner);
            geometryPanel.add(aYLabel);
            geometryPanel.add(aYSpinner);

            lXSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            lXSpinner.addChangeListener(getOkListener());
            lYSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            lYSpinner.addChangeListener(getOkListener());

            nXSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            nXSpinner.addChangeListener(getOkListener());
            nYSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            nYSpinner.addChangeListener(getOkListener());

            fZSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            fZSpinner.addChangeListener(getOkListener());
            mXSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            mXSpinner.addChangeListener(getOkListener());
            mYSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            mYSpinner.addChangeListener(getOkListener());
            kZSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            kZSpinner.addChangeListener(getOkListener());
            cXSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            cXSpinner.addChangeListener(getOkListener());
            cYSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            cYSpinner.addChangeListener(getOkListener());
            // Besides the preview, repaints both input panels, which hold the nX*nY total label.
            ChangeListener updateCL2 = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
            aXSpinner.addChangeListener(updateCL2);
            aYSpinner.addChangeListener(updateCL2);
            lXSpinner.addChangeListener(updateCL2);
            lYSpinner.addChangeListener(updateCL2);
            nXSpinner.addChangeListener(updateCL2);
            nYSpinner.addChangeListener(updateCL2);

            JLabel lXLabel = new JLabel(Resource.getLabel("longueur_rect"));
            JLabel lYLabel = new JLabel(Resource.getLabel("largeur_rect"));
            JLabel nXLabel = new JLabel(Resource.getLabel("n_rect"));
            JLabel nYLabel = new JLabel(Resource.getLabel("m_rect"));
            JLabel nTotalLabel = new JLabel(Resource.getLabel("nb_points_total"));
            // Reads both counts each time its text is asked for; for example, nX = 7 and nY = 7
            // show "49".
            GUIFactory.PJLabel nTotalValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {

                public String getText() {
                    int nX = (Integer) nXSpinner.getValue();
                    int nY = (Integer) nYSpinner.getValue();
                    return "" + (nX * nY);
                }

            });

            JLabel fZLabel = new JLabel(Resource.getLabel("effort_ponctuel_symbole2"));
            JLabel mXLabel = new JLabel(Resource.getLabel("moment_x_symbole2"));
            JLabel mYLabel = new JLabel(Resource.getLabel("moment_y_symbole2"));
            JLabel kZLabel = new JLabel(Resource.getLabel("raideur_ponctuelle_symbole2"));
            JLabel cXLabel = new JLabel(Resource.getLabel("raideur_rotation_oy_symbole2"));
            JLabel cYLabel = new JLabel(Resource.getLabel("raideur_rotation_ox_symbole2"));

            geometryPanel.add(lXLabel);
            geometryPanel.add(lXSpinner);
            geometryPanel.add(lYLabel);
            geometryPanel.add(lYSpinner);

            meshPanel.add(nXLabel);
            meshPanel.add(nXSpinner);
            meshPanel.add(nYLabel);
            meshPanel.add(nYSpinner);
            meshPanel.add(nTotalLabel);
            meshPanel.add(nTotalValueLabel);

            meshPanel.add(fZLabel);
            meshPanel.add(fZSpinner);
            meshPanel.add(mXLabel);
            meshPanel.add(mXSpinner);
            meshPanel.add(mYLabel);
            meshPanel.add(mYSpinner);
            meshPanel.add(kZLabel);
            meshPanel.add(kZSpinner);
            meshPanel.add(cXLabel);
            meshPanel.add(cXSpinner);
            meshPanel.add(cYLabel);
            meshPanel.add(cYSpinner);

            // Four glue cells fill two empty rows in the two-column geometry grid under the corner
            // and side fields.
            for (int i = 0; i < 4; i++) {
                geometryPanel.add(Box.createGlue());
            }

            // Polls while the wizard is shown and stops once it has been hidden again
            new LoggedThread((Window) null) {
                // b records that the wizard has been shown at least once. The thread therefore
                // keeps waiting until the window appears, then returns on the first check after it
                // is hidden again.
                public void run2() {
                    try {
                        for (boolean b = false;;) {
                            // Checks every 200 ms; an interrupt ends the thread.
                            sleep(200);
                            if (TasplaqConcentratedLoadWizard.this.isVisible()) {
                                b = true;
                                if (tabbedPane.getSelectedIndex() == 2) {
                                    previewComponent.repaint();
                                }
                            } else {
                                if (b) {
                                    return;
                                }
                            }
                        }
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }.start();
        }

        protected String getSaveName() {
            return "rectangle";
        }

        /**
         * Uses the same keys as the segment panel for the shared fields, plus lX, lY, nX and nY.
         * currentTab tells restore which set of keys to expect.
         */
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
            dataBank.addValue("lXSpinner", ((Double) lXSpinner.getValue()).doubleValue());
            dataBank.addValue("lYSpinner", ((Double) lYSpinner.getValue()).doubleValue());

            dataBank.addValue("nXSpinner", ((Integer) nXSpinner.getValue()).intValue());
            dataBank.addValue("nYSpinner", ((Integer) nYSpinner.getValue()).intValue());

            dataBank.addValue("fZSpinner", ((Double) fZSpinner.getValue()).doubleValue());
            dataBank.addValue("mXSpinner", ((Double) mXSpinner.getValue()).doubleValue());
            dataBank.addValue("mYSpinner", ((Double) mYSpinner.getValue()).doubleValue());
            dataBank.addValue("kZSpinner", ((Double) kZSpinner.getValue()).doubleValue());
            dataBank.addValue("cXSpinner", ((Double) cXSpinner.getValue()).doubleValue());
            dataBank.addValue("cYSpinner", ((Double) cYSpinner.getValue()).doubleValue());
        }

        /**
         * setValue fires change events, so each restored value re-runs validation and the repaint
         * listener.
         */
        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            lXSpinner.setValue(dataBank.getDoubleValue("lXSpinner"));
            lYSpinner.setValue(dataBank.getDoubleValue("lYSpinner"));

            nXSpinner.setValue(dataBank.getIntegerValue("nXSpinner"));
            nYSpinner.setValue(dataBank.getIntegerValue("nYSpinner"));

            fZSpinner.setValue(dataBank.getDoubleValue("fZSpinner"));
            mXSpinner.setValue(dataBank.getDoubleValue("mXSpinner"));
            mYSpinner.setValue(dataBank.getDoubleValue("mYSpinner"));
            kZSpinner.setValue(dataBank.getDoubleValue("kZSpinner"));
            cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
            cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
        }

        /**
         * Bilinear blend of corners A, B, C and D. Point (i, j) mixes A toward B by i2 and D
         * toward C by i2, then mixes those two by j2. Because the sides are axis-aligned, this
         * reduces to (ax + lX*i2, ay + lY*j2).
         */
        protected ZoneValue[] generateConcentratedLoads() {
            double aX = (Double) aXSpinner.getValue();
            double aY = (Double) aYSpinner.getValue();
            double aX2 = aX + (Double) lXSpinner.getValue();
            double aY2 = aY;
            double aX3 = aX2;
            double aY3 = aY + (Double) lYSpinner.getValue();
            double aX4 = aX;
            double aY4 = aY3;

            int nX = (Integer) nXSpinner.getValue();
            int nY = (Integer) nYSpinner.getValue();

            double fZ = (Double) fZSpinner.getValue();
            double mX = (Double) mXSpinner.getValue();
            double mY = (Double) mYSpinner.getValue();
            double kZ = (Double) kZSpinner.getValue();
            double cX = (Double) cXSpinner.getValue();
            double cY = (Double) cYSpinner.getValue();

            // Indexed i*nY + j, so j, the step along y, varies fastest.
            ZoneValue[] concentratedLoads = new ZoneValue[nX * nY];
            for (int i = 0; i < nX; i++) {
                // An nX or nY of 1 would divide 0 by 0 here and give NaN.
                double i2 = i / (double) (nX - 1);
                for (int j = 0; j < nY; j++) {
                    double j2 = j / (double) (nY - 1);

                    // Example: A = (0,0), lX = 6, lY = 4, nX = 3, nY = 2. Entry i = 1, j = 1 lands
                    // at index 3 with x = 3 and y = 4. As in the segment panel, each coordinate is
                    // passed twice.
                    concentratedLoads[i * nY + j] = new DefaultZoneValue(
                            Tools.truncateValue(((aX * (1.0 - i2) + aX2 * i2) * (1.0 - j2) + (aX4 * (1.0 - i2) + aX3 * i2) * j2), GUIFactory.DECIMAL_FORMATTER_0000),
                            Tools.truncateValue(((aX * (1.0 - i2) + aX2 * i2) * (1.0 - j2) + (aX4 * (1.0 - i2) + aX3 * i2) * j2), GUIFactory.DECIMAL_FORMATTER_0000),
                            Tools.truncateValue(((aY * (1.0 - i2) + aY2 * i2) * (1.0 - j2) + (aY4 * (1.0 - i2) + aY3 * i2) * j2), GUIFactory.DECIMAL_FORMATTER_0000),
                            Tools.truncateValue(((aY * (1.0 - i2) + aY2 * i2) * (1.0 - j2) + (aY4 * (1.0 - i2) + aY3 * i2) * j2), GUIFactory.DECIMAL_FORMATTER_0000),
                            fZ, mX, mY, kZ, cX, cY, 0.0, 0.0, 0.0, 0.0);
                }
            }

            return concentratedLoads;
        }

        /**
         * Maps model coordinates to pixels: shifts by the bounding-box centre, flips y so it grows
         * upward, scales by zoom and centres the result in the preview. Pixel-sized details are
         * divided by zoom so they keep their on-screen size.
         */
        protected void paintPreview(Graphics2D g2) {
            // Exceptions are swallowed so painting never fails.
            try {
                double ax = (Double) aXSpinner.getValue();
                double ay = (Double) aYSpinner.getValue();
                double bx = ax + (Double) lXSpinner.getValue();
                double by = ay;
                double cx = bx;
                double cy = ay + (Double) lYSpinner.getValue();
                double dx = ax;
                double dy = cy;

                double lx = (Double) lXSpinner.getValue();
                double ly = (Double) lYSpinner.getValue();

                int nx = (Integer) nXSpinner.getValue();
                int ny = (Integer) nYSpinner.getValue();

                double xmin = Tools.min(new double[]{ax, bx, cx, dx});
                double xmax = Tools.max(new double[]{ax, bx, cx, dx});

                double ymin = Tools.min(new double[]{ay, by, cy, dy});
                double ymax = Tools.max(new double[]{ay, by, cy, dy});

                // A box with zero width or height is widened by 1 on each side, so the zoom below
                // stays finite.
                if (xmax == xmin) {
                    xmin -= 1.0;
                    xmax += 1.0;
                }

                if (ymax == ymin) {
                    ymin -= 1.0;
                    ymax += 1.0;
                }

                // The 0.8333 factor leaves a margin, so the box spans about 83% of the limiting
                // dimension. Example: a 300 by 400 preview and a 10 by 5 box give zoomx of about
                // 25, zoomy of about 66.7, and zoom of about 25.
                double zoomx = previewComponent.getWidth() / (xmax - xmin) * 0.8333;
                double zoomy = previewComponent.getHeight() / (ymax - ymin) * 0.8333;

                double zoom = Math.min(zoomx, zoomy);

                double xcen = (xmin + xmax) / 2.0;
                double ycen = (ymin + ymax) / 2.0;

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

                g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                // The origin moves to the preview centre and then scales, so model point (x, y)
                // draws at (x - xcen, -y + ycen) in these units.
                g2.translate(previewComponent.getWidth() / 2.0, previewComponent.getHeight() / 2.0);
                g2.scale(zoom, zoom);

                // paintInfo carries the zoom into the AdaptiveStroke instances built below.
                PaintInfo paintInfo = PaintInfoBuilder.builder(zoom).setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW).setXYRatio(1.0).setTransparencyLevel(1.0).setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION).build();
                g2.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[]{0.1f, 0.1f}, 0, paintInfo));
                g2.setColor(Color.GRAY);

                // False when either side length is zero. The outline, grid, corners B to D and the
                // dimension arrows are then skipped, leaving A and its axes.
                if (lx * ly > 0.0) {
                    g2.draw(new Line2D.Double(ax - xcen, -ay + ycen, bx - xcen, -by + ycen));
                    g2.draw(new Line2D.Double(bx - xcen, -by + ycen, cx - xcen, -cy + ycen));
                    g2.draw(new Line2D.Double(dx - xcen, -dy + ycen, cx - xcen, -cy + ycen));
                    g2.draw(new Line2D.Double(dx - xcen, -dy + ycen, ax - xcen, -ay + ycen));
                }

                g2.setStroke(new AdaptiveStroke(paintInfo));
                g2.setColor(Color.GRAY);

                // zoom is 0 when the preview has no width or height yet; a fixed 20-unit cross at
                // the centre is drawn instead.
                if (zoom != 0.0) {
                    // Long gray guide lines through A along x and y.
                    g2.draw(new Line2D.Double(-100.0 * zoom - xcen + ax, +ycen - ay, +100.0 * zoom - xcen + ax, +ycen - ay));
                    g2.draw(new Line2D.Double(-xcen + ax, -100.0 * zoom + ycen - ay, -xcen + ax, +100.0 * zoom + ycen - ay));
                } else {
                    g2.draw(new Line2D.Double(-10.0, 0.0, 10.0, 0.0));
                    g2.draw(new Line2D.Double(0.0, -10.0, 0.0, 10.0));
                }

                g2.setColor(Color.BLACK);

                if (lx * ly > 0.0) {
                    for (int i = 0; i < nx; i++) {
                        double i2 = i / (double) (nx - 1);

                        for (int j = 0; j < ny; j++) {
                            double j2 = j / (double) (ny - 1);

                            Point2D point2D = new Point2D.Double(((ax * (1.0 - i2) + bx * i2) * (1.0 - j2) + (dx * (1.0 - i2) + cx * i2) * j2), ((ay * (1.0 - i2) + by * i2) * (1.0 - j2) + (dy * (1.0 - i2) + cy * i2) * j2));

                            // Dividing 5.0 by zoom keeps each grid cross at 5 px per arm on
                            // screen.
                            g2.draw(new Line2D.Double(point2D.getX() - xcen - 5.0 / zoom, -point2D.getY() + ycen, point2D.getX() - xcen + 5.0 / zoom, -point2D.getY() + ycen));
                            g2.draw(new Line2D.Double(point2D.getX() - xcen, -point2D.getY() + ycen - 5.0 / zoom, point2D.getX() - xcen, -point2D.getY() + ycen + 5.0 / zoom));
                        }
                    }
                }

                AdaptiveStroke strokeAxe = new AdaptiveStroke(2.0f, paintInfo);
                g2.setStroke(strokeAxe);
                g2.setColor(Color.BLACK);

                // Axis arrows start at A, 30 px long with 7 px heads, X pointing right and Y
                // pointing up.
                double axeLen = 30.0;
                g2.draw(new Line2D.Double(-xcen + ax, +ycen - ay, axeLen / zoom - xcen + ax, +ycen - ay));
                g2.draw(new Line2D.Double(axeLen / zoom - xcen + ax, +ycen - ay, axeLen / zoom - 7.0 / zoom - xcen + ax, +7.0 / zoom + ycen - ay));
                g2.draw(new Line2D.Double(axeLen / zoom - xcen + ax, +ycen - ay, axeLen / zoom - 7.0 / zoom - xcen + ax, -7.0 / zoom + ycen - ay));

                g2.draw(new Line2D.Double(-xcen + ax, ycen - ay, -xcen + ax, -axeLen / zoom + ycen - ay));
                g2.draw(new Line2D.Double(-xcen + ax, -axeLen / zoom + ycen - ay, 7.0 / zoom - xcen + ax, -axeLen / zoom + 7.0 / zoom + ycen - ay));
                g2.draw(new Line2D.Double(-xcen + ax, -axeLen / zoom + ycen - ay, -7.0 / zoom - xcen + ax, -axeLen / zoom + 7.0 / zoom + ycen - ay));

                // Label anchors are mapped through the transform now, while it still holds the
                // scale, so the letters can later be drawn unscaled at normal font size.
                Point2D ptOs = new Point2D.Double(-15.0 / zoom - xcen + ax, 15.0 / zoom + ycen - ay);
                g2.getTransform().transform(ptOs, ptOs);

                Point2D ptOx = new Point2D.Double(axeLen / zoom - xcen + ax, 15.0 / zoom + ycen - ay);
                g2.getTransform().transform(ptOx, ptOx);

                Point2D ptOy = new Point2D.Double(-15.0 / zoom - xcen + ax, -axeLen / zoom + ycen - ay);
                g2.getTransform().transform(ptOy, ptOy);

                g2.setColor(Color.RED);
                g2.draw(new Line2D.Double(ax - xcen - 5.0 / zoom, -ay + ycen, ax - xcen + 5.0 / zoom, -ay + ycen));
                g2.draw(new Line2D.Double(ax - xcen, -ay + ycen - 5.0 / zoom, ax - xcen, -ay + ycen + 5.0 / zoom));
                if (lx * ly > 0.0) {
                    g2.draw(new Line2D.Double(bx - xcen - 5.0 / zoom, -by + ycen, bx - xcen + 5.0 / zoom, -by + ycen));
                    g2.draw(new Line2D.Double(bx - xcen, -by + ycen - 5.0 / zoom, bx - xcen, -by + ycen + 5.0 / zoom));
                    g2.draw(new Line2D.Double(cx - xcen - 5.0 / zoom, -cy + ycen, cx - xcen + 5.0 / zoom, -cy + ycen));
                    g2.draw(new Line2D.Double(cx - xcen, -cy + ycen - 5.0 / zoom, cx - xcen, -cy + ycen + 5.0 / zoom));
                    g2.draw(new Line2D.Double(dx - xcen - 5.0 / zoom, -dy + ycen, dx - xcen + 5.0 / zoom, -dy + ycen));
                    g2.draw(new Line2D.Double(dx - xcen, -dy + ycen - 5.0 / zoom, dx - xcen, -dy + ycen + 5.0 / zoom));
                }

                // Green dimension arrows for lX and lY, drawn 10 px below and 10 px left of A.
                g2.setColor(new Color(0, 185, 46));

                if (lx * ly > 0.0) {
                    AdaptiveStroke strokeLong = new AdaptiveStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{5.0f / (float) zoom, 5.0f / (float) zoom}, 0.0f, paintInfo);
                    // Along x: solid from 7/20 to 13/20 of lX, dashed from 1/5 to 7/20 and from
                    // 13/20 to 4/5, with heads at 1/5 and 4/5. With lX = 10 that is solid 3.5 to
                    // 6.5, dashes 2 to 3.5 and 6.5 to 8.
                    g2.draw(new Line2D.Double(7.0 * lx / 20.0 - xcen + ax, 10.0 / zoom + ycen - ay, 13.0 * lx / 20.0 - xcen + ax, 10.0 / zoom + ycen - ay));
                    g2.setStroke(strokeLong);
                    g2.draw(new Line2D.Double(lx / 5.0 - xcen + ax, 10.0 / zoom + ycen - ay, 7.0 * lx / 20.0 - xcen + ax, 10.0 / zoom + ycen - ay));
                    g2.draw(new Line2D.Double(13.0 * lx / 20.0 - xcen + ax, 10.0 / zoom + ycen - ay, 4.0 * lx / 5.0 - xcen + ax, 10.0 / zoom + ycen - ay));
                    g2.setStroke(strokeAxe);
                    g2.draw(new Line2D.Double(lx / 5.0 - xcen + ax, 10.0 / zoom + ycen - ay, lx / 5.0 + 7.0 / zoom - xcen + ax, +17.0 / zoom + ycen - ay));
                    g2.draw(new Line2D.Double(lx / 5.0 - xcen + ax, 10.0 / zoom + ycen - ay, lx / 5.0 + 7.0 / zoom - xcen + ax, +3.0 / zoom + ycen - ay));
                    g2.draw(new Line2D.Double(4.0 * lx / 5.0 - xcen + ax, 10.0 / zoom + ycen - ay, 4.0 * lx / 5.0 - 7.0 / zoom - xcen + ax, +17.0 / zoom + ycen - ay));
                    g2.draw(new Line2D.Double(4.0 * lx / 5.0 - xcen + ax, 10.0 / zoom + ycen - ay, 4.0 * lx / 5.0 - 7.0 / zoom - xcen + ax, +3.0 / zoom + ycen - ay));

                    // The same pattern along y to the left of A. The offsets are negative because
                    // screen y is flipped.
                    g2.draw(new Line2D.Double(-10.0 / zoom - xcen + ax, -7.0 * ly / 20.0 + ycen - ay, -10.0 / zoom - xcen + ax, -13.0 * ly / 20.0 + ycen - ay));
                    g2.setStroke(strokeLong);

                    g2.draw(new Line2D.Double(-10.0 / zoom - xcen + ax, -ly / 5.0 + ycen - ay, -10.0 / zoom - xcen + ax, -7.0 * ly / 20.0 + ycen - ay));
                    g2.draw(new Line2D.Double(-10.0 / zoom - xcen + ax, -13.0 * ly / 20.0 + ycen - ay, -10.0 / zoom - xcen + ax, -4.0 * ly / 5.0 + ycen - ay));
                    g2.setStroke(strokeAxe);

                    g2.draw(new Line2D.Double(-10.0 / zoom - xcen + ax, -ly / 5.0 + ycen - ay, -17.0 / zoom - xcen + ax, -ly / 5.0 - 7.0 / zoom + ycen - ay));
                    g2.draw(new Line2D.Double(-10.0 / zoom - xcen + ax, -ly / 5.0 + ycen - ay, -3.0 / zoom - xcen + ax, -ly / 5.0 - 7.0 / zoom + ycen - ay));

                    g2.draw(new Line2D.Double(-10.0 / zoom - xcen + ax, -4.0 * ly / 5.0 + ycen - ay, -17.0 / zoom - xcen + ax, -4.0 * ly / 5.0 + 7.0 / zoom + ycen - ay));
                    g2.draw(new Line2D.Double(-10.0 / zoom - xcen + ax, -4.0 * ly / 5.0 + ycen - ay, -3.0 / zoom - xcen + ax, -4.0 * ly / 5.0 + 7.0 / zoom + ycen - ay));
                }

                Point2D ptLx = new Point2D.Double(lx / 2.0 - xcen + ax, 25.0 / zoom + ycen - ay);
                g2.getTransform().transform(ptLx, ptLx);

                Point2D ptLy = new Point2D.Double(-30.0 / zoom - xcen + ax, -ly / 2.0 + ycen - ay);
                g2.getTransform().transform(ptLy, ptLy);

                // Undoes only the zoom. The centring translation remains, so letters are placed at
                // (model - centre) * zoom with a 5 px offset.
                g2.scale(1 / zoom, 1 / zoom);

                g2.setFont(g2.getFont().deriveFont(Font.BOLD));
                g2.setColor(Color.RED);
                g2.drawString("A", (float) ((ax - xcen) * zoom + 5), (float) ((-ay + ycen) * zoom - 5));
                if (lx * ly > 0.0) {
                    g2.drawString("B", (float) ((bx - xcen) * zoom + 5), (float) ((-by + ycen) * zoom - 5));
                    g2.drawString("C", (float) ((cx - xcen) * zoom + 5), (float) ((-cy + ycen) * zoom - 5));
                    g2.drawString("D", (float) ((dx - xcen) * zoom + 5), (float) ((-dy + ycen) * zoom - 5));
                }

                // Removes the translation as well, so the anchors mapped earlier can be used as
                // they are.
                g2.translate(-previewComponent.getWidth() / 2.0, -previewComponent.getHeight() / 2.0);
                g2.setColor(Color.BLACK);
                g2.drawString("O'", (float) ptOs.getX(), (float) ptOs.getY());
                g2.drawString("X", (float) ptOx.getX(), (float) ptOx.getY());
                g2.drawString("Y", (float) ptOy.getX(), (float) ptOy.getY());

                g2.setFont(g2.getFont().deriveFont(16.0f));
                g2.setColor(new Color(0, 185, 46));
                if (lx * ly > 0.0) {
                    g2.drawString("Lx", (float) ptLx.getX(), (float) ptLx.getY());
                    g2.drawString("Ly", (float) ptLy.getX(), (float) ptLy.getY());
                }
            } catch (Exception e) {
            }
        }

        /**
         * Generate needs both side lengths above zero and at least one of the six values to be
         * nonzero.
         */
        protected boolean isValidForImport() {
            double fZ = (Double) fZSpinner.getValue();
            double mX = (Double) mXSpinner.getValue();
            double mY = (Double) mYSpinner.getValue();
            double kZ = (Double) kZSpinner.getValue();
            double cX = (Double) cXSpinner.getValue();
            double cY = (Double) cYSpinner.getValue();

            return (Double) lXSpinner.getValue() > 0.0 && (Double) lYSpinner.getValue() > 0.0 && !(fZ == 0.0 && mX == 0.0 && mY == 0.0 && kZ == 0.0 && cX == 0.0 && cY == 0.0);
        }

    }

    /**
     * Funnels change, action and item events into one re-check. In this class it is registered
     * only as a change listener.
     */
    private class OkListener implements ChangeListener, ActionListener, ItemListener {

        public void stateChanged(ChangeEvent e) {
            update();
        }

        public void actionPerformed(ActionEvent e) {
            update();
        }

        public void itemStateChanged(ItemEvent e) {
            update();
        }

        private void update() {
            // With no selected tab the button is disabled; otherwise the selected panel's rule
            // decides.
            if (tabbedPane.getSelectedIndex() > -1) {
                setOkButtonEnabled(((ConcentratedLoadPanel) tabbedPane.getSelectedComponent()).isValidForImport());
            } else {
                setOkButtonEnabled(false);
            }
        }

    }

}
