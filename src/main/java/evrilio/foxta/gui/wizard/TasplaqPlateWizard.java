/*
 * Lets the user describe a plate as a disc or as a four-point outline, and turns it into an array
 * of axis-aligned rectangular ZoneValue zones that all carry the same ep, nu and h values. Each
 * tab is a PlatePanel that owns its spinners, draws a live preview, checks its inputs, builds the
 * zones and saves or restores its spinner values through a WizardDataBank. One shared OkListener
 * is registered on the tab pane and on every spinner. It re-runs the selected tab's check on each
 * change and enables or disables the generate button. getWizardResult returns an empty DO_NOTHING
 * result once canceled is set. Otherwise it builds the zones from the selected tab at the moment
 * it is called and pairs them with a data bank of that tab's inputs.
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

/**
 * Two-tab plate wizard. The generate button only disposes the window and leaves canceled false, so
 * the zones are computed later from whichever tab is still selected.
 */
public class TasplaqPlateWizard extends Wizard
{
    private JPanel mainPanel;

    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton importButton;
    private final JButton exportButton;

    /**
     * Set to true by the cancel button and by closing the window, and never reset. Once it is
     * true, getWizardResult and getDataBank return empty results even if the tabs still hold valid
     * values.
     */
    private boolean canceled = false;

    /**
     * Holds a CircularPlatePanel at index 0 and a QuadranglePlatePanel at index 1. The selected
     * component decides what is validated, generated and saved.
     */
    private final JTabbedPane tabbedPane;
    /**
     * A single instance is shared by the tab pane and by every spinner of both panels, so one
     * update call always reflects the tab that is currently visible.
     */
    private final TasplaqPlateWizard.OkListener okListener;

    /**
     * Passes -1, so the title gets no group suffix.
     */
    public TasplaqPlateWizard()
    {
        this(-1);
    }

    /**
     * _nGroup is zero-based. When it is 0 or more, the title gets the modification_groupe label
     * followed by _nGroup+1, so group 0 is shown as 1.
     */
    public TasplaqPlateWizard(int _nGroup)
    {
        super(Resource.getLabel("assistant_plaque_tasplaq")+(_nGroup > -1 ? " - "+Resource.getLabel("modification_groupe")+(_nGroup+1) : ""));
        setSize(600, 600);
        setLocationRelativeTo(MainFrame.getMainFrame());

        mainPanel = new JPanel(new BorderLayout(5, 5));
        setContentPane(mainPanel);

        // Must be created before the tabs, because both panel constructors register the listener
        // returned by getOkListener on their spinners.
        okListener = new OkListener();

        tabbedPane = new JTabbedPane();
        tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        // The tab order fixes the indices the rest of the class relies on: circular at 0,
        // quadrangle at 1.
        tabbedPane.addTab(Resource.getLabel("plaque_circulaire"), new CircularPlatePanel());
        tabbedPane.addTab(Resource.getLabel("plaque_quelconque"), new QuadranglePlatePanel());
        // Registered only after both tabs are added. Inserting the first tab changes the selection
        // and fires a change event, and update would then touch okButton, which is still null at
        // this point.
        tabbedPane.addChangeListener(getOkListener());
        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        okButton = new JButton(Resource.getLabel("generer"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        // Sets the initial enabled state from the default spinner values. With the circular tab
        // selected and radius, ep and h all at 0.0, the button starts disabled.
        getOkListener().update();
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _e)
            {
                // Closes the window with canceled still false. No zones are built here;
                // getWizardResult does that on request.
                dispose();
            }
        });
        buttonsPanel.add(okButton);

        cancelButton = new JButton(Resource.getLabel("btn_annuler"));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _e)
            {
                // The flag is set before dispose, so a caller that reads the result after the
                // window has gone sees the cancellation.
                canceled = true;
                dispose();
            }
        });
        buttonsPanel.add(cancelButton);

        // The spacer, dash label and spacer separate the generate/cancel pair from the
        // export/import pair.
        buttonsPanel.add(Box.createHorizontalStrut(40));
        buttonsPanel.add(new JLabel("-"));
        buttonsPanel.add(Box.createHorizontalStrut(40));

        exportButton = new JButton(Resource.getLabel("exporter_wizard"));
        exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
        exportButton.setFont(exportButton.getFont().deriveFont(9f));
        exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _e)
            {
                // Builds the data bank of the selected tab through getDataBank and lets the bank
                // copy itself to the clipboard.
                getDataBank().copyToClipboard();

                // Short-lived thread that appends " ok !" to the button text for about one second
                // and then restores the plain label. An interrupted sleep only shortens the wait.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        exportButton.setText(Resource.getLabel("exporter_wizard")+" ok !");
                        try
                        {
                            sleep(1000);
                        }
                        catch (InterruptedException _e)
                        {
                            // do nothing
                        }
                        exportButton.setText(Resource.getLabel("exporter_wizard"));
                    }
                }.start();
            }
        });
        buttonsPanel.add(exportButton);

        importButton = new JButton(Resource.getLabel("importer_wizard"));
        importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
        importButton.setFont(importButton.getFont().deriveFont(9f));
        importButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _e)
            {
                try
                {
                    // The DefaultWizardDataBank(true) constructor supplies the bank to import and
                    // may throw IOException. restoreFromDataBank then selects the saved tab and
                    // fills its spinners, or throws InvalidDataBankException. Both failures show
                    // the same message dialog and skip the success flash.
                    restoreFromDataBank(new DefaultWizardDataBank(true));

                    // Reached only after a successful restore; it gives the same one-second text
                    // flash as the export button.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            importButton.setText(Resource.getLabel("importer_wizard")+" ok !");
                            try
                            {
                                sleep(1000);
                            }
                            catch (InterruptedException _e)
                            {
                                // do nothing
                            }
                            importButton.setText(Resource.getLabel("importer_wizard"));
                        }
                    }.start();
                }
                catch (IOException _ex)
                {
                    JOptionPane.showMessageDialog(TasplaqPlateWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }
                catch (WizardDataBank.InvalidDataBankException _ex)
                {
                    JOptionPane.showMessageDialog(TasplaqPlateWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }
            }
        });
        buttonsPanel.add(importButton);

        // A close from the window decoration is sent to the listener below, so it sets canceled
        // exactly like the cancel button instead of closing with canceled still false.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent _e)
            {
                canceled = true;
                dispose();
            }
        });
        // The window stays at 600x600. Inside each tab the left input column is held at 200 pixels
        // wide, and the preview takes the rest.
        setResizable(false);
    }

    /**
     * Builds a new result on every call. If canceled is set or no tab is selected, it returns an
     * empty zone array, DO_NOTHING and an empty bank. Otherwise it runs generatePlates on the
     * selected tab now and pairs the zones with SAVE and getDataBank. It does not call
     * isValidForImport itself.
     */
    public WizardResult getWizardResult()
    {
        if (canceled || tabbedPane.getSelectedIndex() == -1)
            return new WizardResult(new ZoneValue[0], WizardResult.PlatesImportType.DO_NOTHING, new DefaultWizardDataBank());
        else
            return new WizardResult(((PlatePanel)tabbedPane.getSelectedComponent()).generatePlates(), WizardResult.PlatesImportType.SAVE, getDataBank());
    }

    /**
     * Writes wizardType as plate and currentTab as the panel's save name, circular or quadrangle,
     * then lets the selected panel add its own spinner values. restoreFromDataBank reads these
     * same two keys back to choose the tab.
     */
    public WizardDataBank getDataBank()
    {
        if (canceled || tabbedPane.getSelectedIndex() == -1)
        {
            return new DefaultWizardDataBank(); // saves nothing
        }
        else
        {
            WizardDataBank dataBank = new DefaultWizardDataBank();
            dataBank.addValue("wizardType", "plate");
            dataBank.addValue("currentTab", ((PlatePanel)tabbedPane.getSelectedComponent()).getSaveName());
            ((PlatePanel)tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);

            return dataBank;
        }
    }

    /**
     * Checks wizardType first, then selects the tab whose getSaveName equals currentTab, and only
     * then asks the selected tab to restore itself. The order matters because the restore goes to
     * whatever tab is selected. Example: a bank with currentTab quadrangle selects index 1 and
     * sets its thirteen spinners. Any exception raised on the way, including
     * ReferenceNotFoundException or IllegalStateException from the bank getters, leaves as an
     * InvalidDataBankException.
     */
    public void restoreFromDataBank(WizardDataBank _dataBank) throws WizardDataBank.InvalidDataBankException
    {
        try
        {
            if (!_dataBank.getStringValue("wizardType").equals("plate"))
                throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied ("+_dataBank.getStringValue("wizardType")+")");

            boolean bFound = false;

            // Linear search over the tabs by save name; the first match is selected and the loop
            // stops.
            for (int i = 0; i < tabbedPane.getTabCount(); i++)
            {
                if (((PlatePanel)tabbedPane.getComponentAt(i)).getSaveName().equals(_dataBank.getStringValue("currentTab")))
                {
                    tabbedPane.setSelectedIndex(i);
                    bFound = true;
                    break;
                }
            }

            if (!bFound)
                throw new WizardDataBank.InvalidDataBankException("Unknown tab ("+(_dataBank.getStringValue("currentTab"))+")");

            ((PlatePanel)tabbedPane.getSelectedComponent()).restoreFromDataBank(_dataBank);

        }
        catch (Exception _e)
        {
            // An InvalidDataBankException from the checks above is rethrown unchanged so its
            // message survives. Any other exception is wrapped, with its toString in the new
            // message.
            if (_e instanceof WizardDataBank.InvalidDataBankException)
                throw (WizardDataBank.InvalidDataBankException)_e;
            throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied ("+_e+")");
        }
    }

    // ------------- PRIVATES PANELS / ACTION LISTENERS -------------

    private TasplaqPlateWizard.OkListener getOkListener()
    {
        return okListener;
    }

    private void setOkButtonEnabled(boolean _bOk)
    {
        okButton.setEnabled(_bOk);
    }

    // ------------- WIZARDS PANELS -------------

    private abstract class PlatePanel extends JPanel
    {
        /**
         * Canvas that fills itself with white and then hands drawing to paintPreview. The
         * subclasses repaint it from their spinner listeners.
         */
        protected final JComponent previewComponent;

        /**
         * Two-column grids in which each row is a label on the left and its input on the right.
         * The zero row count lets rows be added freely by the subclasses.
         */
        protected final JPanel geometryPanel;
        protected final JPanel meshPanel;

        /**
         * Lays out the left column, with geometry above mesh, and the titled preview on the right.
         * Subclasses add their rows to geometryPanel and meshPanel after this constructor returns.
         */
        private PlatePanel()
        {
            super(new BorderLayout());

            JPanel leftPanel = new JPanel(new BorderLayout());

            // The minimum and preferred widths of 200 keep the input column fixed while the
            // preview takes the remaining width of the window.
            leftPanel.setMinimumSize(new Dimension(200, 500));
            leftPanel.setPreferredSize(new Dimension(200, 500));

            geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));

            meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            meshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maillage")));

            leftPanel.add(geometryPanel, BorderLayout.CENTER);
            leftPanel.add(meshPanel, BorderLayout.SOUTH);

            previewComponent = new JComponent()
            {
                protected void paintComponent(Graphics _g)
                {
                    super.paintComponent(_g);
                    Graphics2D g = ((Graphics2D)_g);

                    // A plain JComponent paints no background of its own, so this white fill is
                    // what the preview is drawn over.
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, getWidth(), getHeight());

                    paintPreview(g);
                }
            };

            JPanel rightPanel = new JPanel(new GridLayout(1, 1));
            rightPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
            rightPanel.add(previewComponent);

            add(leftPanel, BorderLayout.WEST);
            add(rightPanel, BorderLayout.CENTER);
        }

        protected abstract void paintPreview(Graphics2D g);

        /**
         * Returns the zones for the current spinner values. It does not require isValidForImport
         * to be true; the quadrangle preview calls it on every repaint.
         */
        protected abstract ZoneValue[] generatePlates();

        /**
         * Called by OkListener.update on every spinner or tab change to decide whether the
         * generate button is enabled.
         */
        protected abstract boolean isValidForImport();

        /**
         * Stored as currentTab and matched by the outer restoreFromDataBank to find the tab, so
         * each panel needs a distinct value.
         */
        protected abstract String getSaveName();

        protected abstract void saveIntoDataBank(WizardDataBank _dataBank);

        /**
         * Reads back the keys written by saveIntoDataBank. Exceptions from the bank getters are
         * wrapped by the outer restoreFromDataBank.
         */
        protected abstract void restoreFromDataBank(WizardDataBank _dataBank) throws ReferenceNotFoundException, IllegalStateException;
    }

    /**
     * Disc centred on point A with a given radius, cut into 2n+1 horizontal strips, each of which
     * becomes one rectangular zone.
     */
    private class CircularPlatePanel extends PlatePanel
    {
        /**
         * Coordinates of point A, the disc centre, from -1000 to 1000 in steps of 0.5. They only
         * notify the OK listener, because the preview always draws the disc at its own origin.
         */
        private final JSpinner centerXSpinner;
        private final JSpinner centerYSpinner;
        /**
         * Radius from 0 to 1000. The spinner allows 0, but isValidForImport rejects it.
         */
        private final JSpinner radiusSpinner;
        /**
         * Strip parameter n from 0 to 1000. The disc gets 2n+1 strips, so 0 yields a single strip.
         */
        private final JSpinner nSpinner;

        /**
         * Values copied unchanged into every generated zone. The nu spinner goes up to 1.0, but
         * only values below 0.5 enable the OK button.
         */
        private final JSpinner epSpinner;
        private final JSpinner nuSpinner;
        private final JSpinner hSpinner;

        private CircularPlatePanel()
        {
            super();

            GUIFactory.PJLabel xal = GUIFactory.createLabel("x_a", "abscisse_a");
            GUIFactory.PJLabel yal = GUIFactory.createLabel("y_a", "ordonnee_a");

            centerXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            centerXSpinner.addChangeListener(getOkListener());
            centerYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            centerYSpinner.addChangeListener(getOkListener());

            geometryPanel.add(xal);
            geometryPanel.add(centerXSpinner);
            geometryPanel.add(yal);
            geometryPanel.add(centerYSpinner);

            radiusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            radiusSpinner.addChangeListener(getOkListener());

            nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());

            epSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e100, 100.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            epSpinner.addChangeListener(getOkListener());

            nuSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1.0, 0.1, 10, GUIFactory.DECIMAL_FORMATTER_00);
            nuSpinner.addChangeListener(getOkListener());

            hSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e100, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            hSpinner.addChangeListener(getOkListener());

            // Added alongside the OK listener on the radius, n, ep, nu and h spinners. The centre
            // spinners are left out because paintPreview never reads them.
            ChangeListener previewListener = new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent _e)
                {
                    previewComponent.repaint();
                }
            };

            radiusSpinner.addChangeListener(previewListener);
            nSpinner.addChangeListener(previewListener);
            epSpinner.addChangeListener(previewListener);
            nuSpinner.addChangeListener(previewListener);
            hSpinner.addChangeListener(previewListener);

            GUIFactory.PJLabel rll = GUIFactory.createLabel("rayon", "tip_rayon_circular");
            GUIFactory.PJLabel nnll = GUIFactory.createLabel("n_circular", "tip_n_circular");

            GUIFactory.PJLabel eell = GUIFactory.createLabel("module_plaque_symbole2", "tip_module_plaque_symbole");
            GUIFactory.PJLabel nnnnll = GUIFactory.createLabel("coeff_poisson_symbole2", "tip_coeff_poisson_symbole");
            GUIFactory.PJLabel hhhhll = GUIFactory.createLabel("epaisseur_symbole2", "tip_epaisseur_symbole");

            geometryPanel.add(rll);
            geometryPanel.add(radiusSpinner);

            meshPanel.add(nnll);
            meshPanel.add(nSpinner);

            meshPanel.add(eell);
            meshPanel.add(epSpinner);
            meshPanel.add(nnnnll);
            meshPanel.add(nuSpinner);
            meshPanel.add(hhhhll);
            meshPanel.add(hSpinner);

            // GridLayout gives every row an equal share of the height. These fourteen empty cells
            // add seven rows to the two-column grid, so the three real rows stay short instead of
            // stretching down the whole panel.
            for (int i = 0; i < 14; i++)
                geometryPanel.add(Box.createGlue());
        }

        protected String getSaveName()
        {
            return "circular";
        }

        /**
         * Stores each spinner value under its field name. The casts require the models to hold
         * Double values, and Integer for nSpinner, otherwise a ClassCastException is thrown.
         */
        protected void saveIntoDataBank(WizardDataBank _dataBank)
        {
            _dataBank.addValue("centerXSpinner", ((Double)centerXSpinner.getValue()).doubleValue());
            _dataBank.addValue("centerYSpinner", ((Double)centerYSpinner.getValue()).doubleValue());
            _dataBank.addValue("radiusSpinner", ((Double)radiusSpinner.getValue()).doubleValue());
            _dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
            _dataBank.addValue("epSpinner", ((Double)epSpinner.getValue()).doubleValue());
            _dataBank.addValue("nuSpinner", ((Double)nuSpinner.getValue()).doubleValue());
            _dataBank.addValue("hSpinner", ((Double)hSpinner.getValue()).doubleValue());
        }

        /**
         * Each setValue fires the spinner's listeners, so the OK state and the preview refresh as
         * the values arrive.
         */
        protected void restoreFromDataBank(WizardDataBank _dataBank) throws ReferenceNotFoundException, IllegalStateException
        {
            centerXSpinner.setValue(_dataBank.getDoubleValue("centerXSpinner"));
            centerYSpinner.setValue(_dataBank.getDoubleValue("centerYSpinner"));

            radiusSpinner.setValue(_dataBank.getDoubleValue("radiusSpinner"));
            nSpinner.setValue(_dataBank.getIntegerValue("nSpinner"));

            epSpinner.setValue(_dataBank.getDoubleValue("epSpinner"));
            nuSpinner.setValue(_dataBank.getDoubleValue("nuSpinner"));
            hSpinner.setValue(_dataBank.getDoubleValue("hSpinner"));
        }

        /**
         * radius holds twice the spinner value, the diameter D, so every radius/2 below is the
         * radius r. Strip k (0-based) spans y from centerY - r*cos(k*pi/nn) to centerY -
         * r*cos((k+1)*pi/nn), so its boundaries are nn+1 equally spaced angles projected onto the
         * vertical axis. Example with r = 1 and n = 1: nn = 3, boundaries -1, -0.5, 0.5 and 1
         * around centerY, half-widths 0.7321, 1 and 0.7321. With n = 0 the single strip covers the
         * disc's bounding square.
         */
        protected ZoneValue[] generatePlates()
        {
            // the disc is cut into 2n+1 horizontal strips
            double radius = ((Double)radiusSpinner.getValue()).doubleValue()*2;
            double centerX = ((Double)centerXSpinner.getValue()).doubleValue();
            double centerY = ((Double)centerYSpinner.getValue()).doubleValue();

            double epDefault = ((Double)epSpinner.getValue()).doubleValue();
            double nuDefault = ((Double)nuSpinner.getValue()).doubleValue();
            double hDefault = ((Double)hSpinner.getValue()).doubleValue();

            int n = ((Integer)nSpinner.getValue()).intValue();
            // n strips lie below the middle strip xor[n] and n above it.
            int nn = n*2+1;

            double[] xor = new double[nn];
            // xor[k] is minus the half-width of strip k. The middle strip is the widest, with
            // half-width r.
            xor[n] = -radius/2.;

            // Fills the upper half outwards from the middle: each entry is minus D*sin(k*pi/nn)
            // with the previous negative entry added. With r = 1 and n = 1: xor[2] = -(2*0.8660 -
            // 1) = -0.7321.
            for(int i = n+2; i <= nn; i++)
                 xor[i-1] = -(radius*Math.sin((i-1)*Math.PI/nn)+xor[i-2]);

            // Mirror loop for the lower half, counting down from n-1 to 0. The angles
            // (n+1-i)*pi/nn and (n+i)*pi/nn add up to pi and so have equal sines, which makes
            // xor[n-i] equal to xor[n+i] step by step.
            for(int i = 1; i <= n; i++)
                 xor[n-i] = -(radius*Math.sin((n+1-i)*Math.PI/nn)+xor[n-i+1]);

            ZoneValue[] newPlates = new ZoneValue[nn];
            for (int i = 1; i <= nn; i++)
            {
                // The x range runs from centerX+xor to centerX+xor+2|xor|, which is centerX±|xor|
                // when xor is negative, as in the example. The y range uses the cosine boundaries.
                // Coordinates go through Tools.truncateValue with DECIMAL_FORMATTER_0000, the ep,
                // nu and h defaults are copied, and the last argument is 0.0.
                newPlates[i-1] = new DefaultZoneValue(
                        Tools.truncateValue(centerX+xor[i-1], GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(centerX+xor[i-1]+2*Math.abs(xor[i-1]), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(centerY-radius/2*Math.cos((i-1)*Math.PI/nn), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(centerY-radius/2*Math.cos((i-1)*Math.PI/nn)+radius/2*(Math.cos((i-1)*Math.PI/nn)-Math.cos(i*Math.PI/nn)), GUIFactory.DECIMAL_FORMATTER_0000),
                        epDefault, nuDefault, hDefault, 0.0);
            }

            return newPlates;
        }

        /**
         * Draws in a frame centred on the component, where one model unit is ratio pixels and the
         * disc sits at the origin regardless of point A. Any exception is logged against the main
         * frame rather than escaping from paintComponent.
         */
        protected void paintPreview(Graphics2D g)
        {
            try
            {
                // A non-positive radius is replaced by 1.0 only for scaling, which keeps ratio
                // finite. The strips below still use the spinner value and collapse to zero size.
                double rad = ((Double)radiusSpinner.getValue()).doubleValue();
                if (rad <= 0.0)
                    rad = 1.0;

                // Scales so that the diameter spans 90% of the preview width. A width of 380 and a
                // radius of 10 give ratio 380/10/2*0.9 = 17.1, and 2*10*17.1 = 342 pixels. The
                // height is not taken into account.
                double ratio = (previewComponent.getWidth()/rad)/2*0.90;

                // rendering hints
                g.setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g.setRenderingHint(
                        RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE);
                g.setRenderingHint(
                        RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);
                g.setRenderingHint(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setRenderingHint(
                        RenderingHints.KEY_DITHERING,
                        RenderingHints.VALUE_DITHER_ENABLE);

                // set up view
                g.translate(previewComponent.getWidth()/2.0, previewComponent.getHeight()/2.0);
                g.scale(ratio, ratio);

                // Carries the current ratio to the AdaptiveStroke instances created below.
                PaintInfo rpi = PaintInfoBuilder.builder(ratio)
                        .setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
                        .setXYRatio(1.0)
                        .setTransparencyLevel(1.0)
                        .setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
                        .build();

                // Dashed gray outline of the disc. It is skipped when the spinner radius is
                // exactly 0, because rad then holds the 1.0 fallback rather than a real radius.
                g.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.5f, 0.5f}, 0, rpi));
                g.setColor(Color.GRAY);

                if (((Double)radiusSpinner.getValue()).doubleValue() != 0.0)
                    g.draw(new Ellipse2D.Double(-rad, -rad, rad*2, rad*2));

                // Solid axes through the centre, each reaching twice the radius on both sides.
                g.setStroke(new AdaptiveStroke(rpi));
                g.draw(new Line2D.Double(-rad*2, 0.0, rad*2, 0.0));
                g.draw(new Line2D.Double(0.0, -rad*2, 0.0, rad*2));

                // recalculate the plates
                double radius = ((Double)radiusSpinner.getValue()).doubleValue()*2;

                // Same n, nn and xor recurrences as generatePlates, but without the centre offset
                // and truncation, so the strips sit around the origin.
                int n = ((Integer)nSpinner.getValue()).intValue();
                int nn = n*2+1;

                double[] xor = new double[nn];
                xor[n] = -radius/2.;

                for(int i = n+2; i <= nn; i++)
                     xor[i-1] = -(radius*Math.sin((i-1)*Math.PI/nn)+xor[i-2]);

                for(int i = 1; i <= n; i++)
                     xor[n-i] = -(radius*Math.sin((n+1-i)*Math.PI/nn)+xor[n-i+1]);

                for (int i = 0; i < nn; i++)
                {
                    // Screen y grows downwards, but the strips are symmetric about the centre, so
                    // the cosine boundaries give the same picture either way. Each strip is filled
                    // in translucent blue and outlined in black.
                    Rectangle2D.Double rect = new Rectangle2D.Double(xor[i], -radius/2*Math.cos(i*Math.PI/nn), 2*Math.abs(xor[i]), radius/2*(Math.cos(i*Math.PI/nn)-Math.cos((i+1)*Math.PI/nn)));

                    g.setColor(new Color(0, 0, 255, 70));
                    g.fill(rect);
                    g.setColor(Color.BLACK);
                    g.draw(rect);
                }

                // cancel view
                g.scale(1.0/ratio, 1.0/ratio);

                // From here on coordinates are pixels, with the origin still at the component
                // centre, so the axes and labels keep a fixed size whatever the radius.
                g.setStroke(new BasicStroke(2.0f));
                g.setFont(g.getFont().deriveFont(Font.BOLD));

                // paint axis
                g.setColor(Color.BLACK);

                g.draw(new Line2D.Double(0, 0, 30, 0));
                g.draw(new Line2D.Double(30, 0, 30.0-7.0, 7.0));
                g.draw(new Line2D.Double(30, 0, 30.0-7.0, -7.0));
                g.draw(new Line2D.Double(0, 0, 0.0, -30.0));
                g.draw(new Line2D.Double(0, -30, 7.0, -30.0+7.0));
                g.draw(new Line2D.Double(0, -30, -7.0, -30.0+7.0));

                // O' marks the preview origin. The red cross labelled A at the same spot marks the
                // disc centre.
                g.drawString("O'", -15f, 15f);

                g.drawString("X", 30f, 15f);
                g.drawString("Y", -15f, -30f);

                g.setColor(Color.RED);
                g.draw(new Line2D.Double(-5, 0, 5, 0));
                g.draw(new Line2D.Double(0, -5, 0, 5));
                g.drawString("A", 5f, -5f);

                // restore view
                g.translate(-previewComponent.getWidth()/2.0, -previewComponent.getHeight()/2.0);
            }
            catch (Exception _e)
            {
                Common.getLogger().error(_e, MainFrame.getMainFrame());
            }
        }

        /**
         * Enables generation only when radius > 0, ep > 0, 0 <= nu < 0.5 and h > 0. The centre and
         * n are not checked, so n = 0 passes and yields one strip.
         */
        protected boolean isValidForImport()
        {
            return (((Double)radiusSpinner.getValue()).doubleValue() > 0.0
                    && ((Double)epSpinner.getValue()).doubleValue() > 0.0
                    && ((Double)nuSpinner.getValue()).doubleValue() >= 0.0
                    && ((Double)nuSpinner.getValue()).doubleValue() < 0.5
                    && ((Double)hSpinner.getValue()).doubleValue() > 0.0);
        }
    }

    /**
     * Four points A, B, C and D, joined in that order, form the outline. An n by m grid is laid
     * over its bounding box, and every cell whose centre falls inside the outline becomes a zone.
     */
    private class QuadranglePlatePanel extends PlatePanel
    {
        /**
         * Coordinates of A to D, each from -1000 to 1000 in steps of 0.5. All default to 0.0, so
         * the four points start on top of each other and the tab starts invalid.
         */
        private final JSpinner aXSpinner;
        private final JSpinner aYSpinner;
        private final JSpinner bXSpinner;
        private final JSpinner bYSpinner;
        private final JSpinner cXSpinner;
        private final JSpinner cYSpinner;
        private final JSpinner dXSpinner;
        private final JSpinner dYSpinner;
        /**
         * n splits the bounding box along x and m along y. Each ranges from 2 to 1000 and defaults
         * to 7.
         */
        private final JSpinner nSpinner;
        private final JSpinner mSpinner;

        private final JSpinner epSpinner;
        private final JSpinner nuSpinner;
        private final JSpinner hSpinner;

        private QuadranglePlatePanel()
        {
            super();

            JLabel xal = new JLabel(Resource.getLabel("xa"));
            JLabel yal = new JLabel(Resource.getLabel("ya"));

            aXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aYSpinner.addChangeListener(getOkListener());

            geometryPanel.add(xal);
            geometryPanel.add(aXSpinner);
            geometryPanel.add(yal);
            geometryPanel.add(aYSpinner);

            bXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            bXSpinner.addChangeListener(getOkListener());
            bYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            bYSpinner.addChangeListener(getOkListener());

            cXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            cXSpinner.addChangeListener(getOkListener());
            cYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            cYSpinner.addChangeListener(getOkListener());

            dXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            dXSpinner.addChangeListener(getOkListener());
            dYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            dYSpinner.addChangeListener(getOkListener());

            nSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());

            mSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            mSpinner.addChangeListener(getOkListener());

            epSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e100, 100.0, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            epSpinner.addChangeListener(getOkListener());

            nuSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1.0, 0.1, 10, GUIFactory.DECIMAL_FORMATTER_00);
            nuSpinner.addChangeListener(getOkListener());

            hSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e100, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            hSpinner.addChangeListener(getOkListener());


            // Every spinner repaints the preview and both input panels. The mesh panel holds the
            // read-only label whose text is n*m, worked out when the label asks for it.
            ChangeListener previewListener = new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent _e)
                {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };

            aXSpinner.addChangeListener(previewListener);
            aYSpinner.addChangeListener(previewListener);
            bXSpinner.addChangeListener(previewListener);
            bYSpinner.addChangeListener(previewListener);
            cXSpinner.addChangeListener(previewListener);
            cYSpinner.addChangeListener(previewListener);
            dXSpinner.addChangeListener(previewListener);
            dYSpinner.addChangeListener(previewListener);
            nSpinner.addChangeListener(previewListener);
            mSpinner.addChangeListener(previewListener);
            epSpinner.addChangeListener(previewListener);
            nuSpinner.addChangeListener(previewListener);
            hSpinner.addChangeListener(previewListener);


            JLabel xbl = new JLabel(Resource.getLabel("xb"));
            JLabel ybl = new JLabel(Resource.getLabel("yb"));

            JLabel xcl = new JLabel(Resource.getLabel("xc"));
            JLabel ycl = new JLabel(Resource.getLabel("yc"));

            JLabel xdl = new JLabel(Resource.getLabel("xd"));
            JLabel ydl = new JLabel(Resource.getLabel("yd"));

            JLabel nnll = new JLabel(Resource.getLabel("n_quad2"));
            JLabel mmll = new JLabel(Resource.getLabel("m_quad2"));
            JLabel nnmmll = new JLabel(Resource.getLabel("nb_points_total2"));

            geometryPanel.add(xbl);
            geometryPanel.add(bXSpinner);
            geometryPanel.add(ybl);
            geometryPanel.add(bYSpinner);

            geometryPanel.add(xcl);
            geometryPanel.add(cXSpinner);
            geometryPanel.add(ycl);
            geometryPanel.add(cYSpinner);

            geometryPanel.add(xdl);
            geometryPanel.add(dXSpinner);
            geometryPanel.add(ydl);
            geometryPanel.add(dYSpinner);

            meshPanel.add(nnll);
            meshPanel.add(nSpinner);
            meshPanel.add(mmll);
            meshPanel.add(mSpinner);
            meshPanel.add(nnmmll);

            // Shows n*m, the number of grid cells before clipping. This can exceed the number of
            // zones generated: 8 cells against 7 zones in the example at generatePlates.
            meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel()
                {
                    public String getText()
                    {
                        int n = ((Integer)nSpinner.getValue()).intValue();
                        int m = ((Integer)mSpinner.getValue()).intValue();

                        return ""+(m*n);
                    }
                }));

            GUIFactory.PJLabel eell = GUIFactory.createLabel("module_plaque_symbole2", "tip_module_plaque_symbole");
            GUIFactory.PJLabel nnnnll = GUIFactory.createLabel("coeff_poisson_symbole2", "tip_coeff_poisson_symbole");
            GUIFactory.PJLabel hhhhll = GUIFactory.createLabel("epaisseur_symbole2", "tip_epaisseur_symbole");

            meshPanel.add(eell);
            meshPanel.add(epSpinner);
            meshPanel.add(nnnnll);
            meshPanel.add(nuSpinner);
            meshPanel.add(hhhhll);
            meshPanel.add(hSpinner);

            // Background thread that wakes every 200 ms and, while the wizard is visible, repaints
            // the preview depending on the selected tab index. It starts from this constructor,
            // before the window is shown, so bAlreadyVisible keeps the loop running until the
            // first showing. The loop then ends on the first check after the window is hidden, for
            // example by dispose.
            Thread previewThread = new LoggedThread((Window)null)
            {
                public void run2()
                {
                    try
                    {
                        boolean bAlreadyVisible = false;

                        while (true)
                        {
                            sleep(200);

                            if (TasplaqPlateWizard.this.isVisible())
                            {
                                bAlreadyVisible = true;

                                if (tabbedPane.getSelectedIndex() == 4)
                                    previewComponent.repaint();
                            }
                            else
                            {
                                if (bAlreadyVisible)
                                    break;
                            }
                        }
                    }
                    catch (InterruptedException _e)
                    {
                        // do nothing
                    }
                }
            };

            previewThread.start();
        }

        protected String getSaveName()
        {
            return "quadrangle";
        }

        /**
         * Same one-key-per-field scheme as the circular panel. The nSpinner, epSpinner, nuSpinner
         * and hSpinner keys have the same names in both panels, so only currentTab decides which
         * panel reads them.
         */
        protected void saveIntoDataBank(WizardDataBank _dataBank)
        {
            _dataBank.addValue("aXSpinner", ((Double)aXSpinner.getValue()).doubleValue());
            _dataBank.addValue("aYSpinner", ((Double)aYSpinner.getValue()).doubleValue());

            _dataBank.addValue("bXSpinner", ((Double)bXSpinner.getValue()).doubleValue());
            _dataBank.addValue("bYSpinner", ((Double)bYSpinner.getValue()).doubleValue());

            _dataBank.addValue("cXSpinner", ((Double)cXSpinner.getValue()).doubleValue());
            _dataBank.addValue("cYSpinner", ((Double)cYSpinner.getValue()).doubleValue());

            _dataBank.addValue("dXSpinner", ((Double)dXSpinner.getValue()).doubleValue());
            _dataBank.addValue("dYSpinner", ((Double)dYSpinner.getValue()).doubleValue());

            _dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
            _dataBank.addValue("mSpinner", ((Integer)mSpinner.getValue()).intValue());

            _dataBank.addValue("epSpinner", ((Double)epSpinner.getValue()).doubleValue());
            _dataBank.addValue("nuSpinner", ((Double)nuSpinner.getValue()).doubleValue());
            _dataBank.addValue("hSpinner", ((Double)hSpinner.getValue()).doubleValue());
        }

        /**
         * Each set fires the listeners, so the OK state can flip while some points still coincide.
         * The state after the last set reflects all thirteen values.
         */
        protected void restoreFromDataBank(WizardDataBank _dataBank) throws ReferenceNotFoundException, IllegalStateException
        {
            aXSpinner.setValue(_dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(_dataBank.getDoubleValue("aYSpinner"));

            bXSpinner.setValue(_dataBank.getDoubleValue("bXSpinner"));
            bYSpinner.setValue(_dataBank.getDoubleValue("bYSpinner"));

            cXSpinner.setValue(_dataBank.getDoubleValue("cXSpinner"));
            cYSpinner.setValue(_dataBank.getDoubleValue("cYSpinner"));

            dXSpinner.setValue(_dataBank.getDoubleValue("dXSpinner"));
            dYSpinner.setValue(_dataBank.getDoubleValue("dYSpinner"));

            nSpinner.setValue(_dataBank.getIntegerValue("nSpinner"));
            mSpinner.setValue(_dataBank.getIntegerValue("mSpinner"));

            epSpinner.setValue(_dataBank.getDoubleValue("epSpinner"));
            nuSpinner.setValue(_dataBank.getDoubleValue("nuSpinner"));
            hSpinner.setValue(_dataBank.getDoubleValue("hSpinner"));
        }

        /**
         * Example: A(0,0), B(4,0), C(3,2), D(0,2) with n = 4 and m = 2. The box is 0..4 by 0..2,
         * the cells are 1 by 1, and their centres sit at x 0.5 to 3.5 and y 0.5 or 1.5. The right
         * edge follows x = 4 - y/2, so only the cell centred at (3.5, 1.5) falls outside, and 7 of
         * the 8 cells become zones.
         */
        protected ZoneValue[] generatePlates()
        {
            double aX = ((Double)aXSpinner.getValue()).doubleValue();
            double aY = ((Double)aYSpinner.getValue()).doubleValue();
            double bX = ((Double)bXSpinner.getValue()).doubleValue();
            double bY = ((Double)bYSpinner.getValue()).doubleValue();
            double cX = ((Double)cXSpinner.getValue()).doubleValue();
            double cY = ((Double)cYSpinner.getValue()).doubleValue();
            double dX = ((Double)dXSpinner.getValue()).doubleValue();
            double dY = ((Double)dYSpinner.getValue()).doubleValue();
            int n = ((Integer)nSpinner.getValue()).intValue();
            int m = ((Integer)mSpinner.getValue()).intValue();
            double epDefault = ((Double)epSpinner.getValue()).doubleValue();
            double nuDefault = ((Double)nuSpinner.getValue()).doubleValue();
            double hDefault = ((Double)hSpinner.getValue()).doubleValue();

            // calculates the max/min coordinates
            double minX = aX;
            if (bX < minX)
                minX = bX;
            if (cX < minX)
                minX = cX;
            if (dX < minX)
                minX = dX;

            double minY = aY;
            if (bY < minY)
                minY = bY;
            if (cY < minY)
                minY = cY;
            if (dY < minY)
                minY = dY;

            double maxX = aX;
            if (bX > maxX)
                maxX = bX;
            if (cX > maxX)
                maxX = cX;
            if (dX > maxX)
                maxX = dX;

            double maxY = aY;
            if (bY > maxY)
                maxY = bY;
            if (cY > maxY)
                maxY = cY;
            if (dY > maxY)
                maxY = dY;

            // Kept cells are collected column by column, with the x index in the outer loop and
            // the y index in the inner loop.
            List2 plates = new SmartList();

            DoublePolygon poly = new DoublePolygon();
            poly.addPoint(aX, aY);
            poly.addPoint(bX, bY);
            poly.addPoint(cX, cY);
            poly.addPoint(dX, dY);

            // The outline follows the points in the order A, B, C, D and closes from D back to A.
            // The same four coordinates entered in a different order give a different outline.
            Area quadrangle = new Area(poly);

            // n x m grid over the bounding box, keeping the cells whose center lies inside the quadrangle
            for (int i = 0; i < n; i++)
            {
                // Column boundaries are interpolated between minX and maxX. Computing both ends
                // from i and i+1 makes the last boundary exactly maxX and lets neighbouring cells
                // share the same edge value.
                double alphaI = ((double)i/(double)n);
                double alphaIPlus1 = ((double)(i+1)/(double)n);

                double xI = ((minX*(1-alphaI))+(maxX*alphaI));
                double xIPlus1 = ((minX*(1-alphaIPlus1))+(maxX*alphaIPlus1));

                double xcenterI = (xI+xIPlus1)/2.0;

                for (int j = 0; j < m; j++)
                {
                    double betaJ = ((double)j/(double)m);
                    double betaJPlus1 = ((double)(j+1)/(double)m);

                    double yIJ = ((minY*(1-betaJ))+(maxY*betaJ));
                    double yIJPlus1 = ((minY*(1-betaJPlus1))+(maxY*betaJPlus1));

                    double ycenterIJ = (yIJ+yIJPlus1)/2.0;

                    // Only the cell centre is tested. A cell partly outside the outline is kept
                    // when its centre is inside and dropped otherwise, and an outline with zero
                    // area yields no zones.
                    if ((quadrangle.contains(xcenterI, ycenterIJ)))
                    {
                        ZoneValue val = new DefaultZoneValue(
                                Tools.truncateValue(xI, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(xIPlus1, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(yIJ, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(yIJPlus1, GUIFactory.DECIMAL_FORMATTER_0000),
                                epDefault, nuDefault, hDefault, 0.0);
                        
                        plates.add(val);
                    }
                }
            }

            // Copies the list into a presized ZoneValue array. An empty list gives an empty array.
            return (ZoneValue[])plates.toArray(new ZoneValue[plates.size()]);
        }

        /**
         * Centres the bounding box of the four points on the component and mirrors y so that
         * positive Y points up. It then draws the outline, the zones from generatePlates and
         * labelled point markers. Exceptions are swallowed, which can leave the preview partly
         * drawn.
         */
        protected void paintPreview(Graphics2D g)
        {
            try
            {
                double aX = ((Double)aXSpinner.getValue()).doubleValue();
                double aY = ((Double)aYSpinner.getValue()).doubleValue();
                double bX = ((Double)bXSpinner.getValue()).doubleValue();
                double bY = ((Double)bYSpinner.getValue()).doubleValue();
                double cX = ((Double)cXSpinner.getValue()).doubleValue();
                double cY = ((Double)cYSpinner.getValue()).doubleValue();
                double dX = ((Double)dXSpinner.getValue()).doubleValue();
                double dY = ((Double)dYSpinner.getValue()).doubleValue();
                int n = ((Integer)nSpinner.getValue()).intValue();
                int m = ((Integer)mSpinner.getValue()).intValue();

                // calculates the middle points
                double minX = Tools.min(new double[] {aX, bX, cX, dX});
                double maxX = Tools.max(new double[] {aX, bX, cX, dX});

                double minY = Tools.min(new double[] {aY, bY, cY, dY});
                double maxY = Tools.max(new double[] {aY, bY, cY, dY});

                // A box of zero width or height, such as all points on one vertical line, is
                // widened by 1 on each side so the ratio below never divides by zero. With all
                // points at the 0.0 default, the box becomes -1..1 in both directions.
                if (maxX == minX)
                {
                    minX -= 1.0;
                    maxX += 1.0;
                }
                if (maxY == minY)
                {
                    minY -= 1.0;
                    maxY += 1.0;
                }

                double avgX = (minX + maxX)/2.0;
                double avgY = (minY + maxY)/2.0;


                // Fits the box into 90% of the tighter dimension. A 4 by 2 box in a 380 by 460
                // preview gives min(380/4*0.9, 460/2*0.9) = min(85.5, 207) = 85.5.
                double ratio = Math.min((previewComponent.getWidth()/(maxX-minX))*0.90,
                                        (previewComponent.getHeight()/(maxY-minY))*0.90);

                // rendering hints
                g.setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g.setRenderingHint(
                        RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE);
                g.setRenderingHint(
                        RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);
                g.setRenderingHint(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setRenderingHint(
                        RenderingHints.KEY_DITHERING,
                        RenderingHints.VALUE_DITHER_ENABLE);

                // set up view
                g.translate(previewComponent.getWidth()/2.0, previewComponent.getHeight()/2.0);
                g.scale(ratio, ratio);

                PaintInfo rpi = PaintInfoBuilder.builder(ratio)
                            .setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
                            .setXYRatio(1.0)
                            .setTransparencyLevel(1.0)
                            .setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
                            .build();

                g.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.1f, 0.1f}, 0, rpi));
                g.setColor(Color.GRAY);

                // Model point (x, y) is drawn at (x - avgX, -y + avgY), which puts the box centre
                // on the component centre and mirrors y. The edges A-B, B-C, C-D and D-A are drawn
                // dashed in gray.
                g.draw(new Line2D.Double(aX-avgX, -aY+avgY, bX-avgX, -bY+avgY));
                g.draw(new Line2D.Double(bX-avgX, -bY+avgY, cX-avgX, -cY+avgY));
                g.draw(new Line2D.Double(dX-avgX, -dY+avgY, cX-avgX, -cY+avgY));
                g.draw(new Line2D.Double(dX-avgX, -dY+avgY, aX-avgX, -aY+avgY));

                g.setStroke(new AdaptiveStroke(rpi));

                // Uses the actual generatePlates output, truncation included, so the preview shows
                // exactly the zones that would be produced.
                ZoneValue[] plates = generatePlates();

                g.setColor(Color.BLACK);
                for (ZoneValue plate : plates)
                {
                    // With y mirrored, the rectangle's top-left corner comes from the zone's maxY,
                    // hence -getMaxY()+avgY.
                    Rectangle2D.Double rect = new Rectangle2D.Double(plate.getMinX()-avgX, -plate.getMaxY()+avgY,
                            plate.getMaxX()-plate.getMinX(), plate.getMaxY()-plate.getMinY());

                    g.setColor(Color.GRAY);
                    g.draw(rect);
                    g.setColor(Tools.getAlphaizedColor(Color.BLUE, 127));
                    g.fill(rect);
                }

                // if a point is the same as a previous, it is not painted inside main
                boolean bP2 = true;
                boolean bP3 = true;
                boolean bP4 = true;

                if ((bX == aX && bY == aY))
                    bP2 = false;

                if ((cX == aX && cY == aY) || (cX == bX && cY == bY))
                    bP3 = false;

                if ((dX == aX && dY == aY) || (dX == bX && dY == bY) || (dX == cX && dY == cY))
                    bP4 = false;

                // paints the points with indications
                g.setStroke(new AdaptiveStroke(2f, rpi));
                g.setColor(Color.RED);
                // Each cross arm is 5/ratio model units long, which is 5 pixels after scaling at
                // any zoom. A is always marked; B, C and D are skipped when they coincide with an
                // earlier point.
                g.draw(new Line2D.Double(aX-avgX-(5/ratio), -aY+avgY, aX-avgX+(5/ratio), -aY+avgY));
                g.draw(new Line2D.Double(aX-avgX, -aY+avgY-(5/ratio), aX-avgX, -aY+avgY+(5/ratio)));
                if (bP2)
                {
                    g.draw(new Line2D.Double(bX-avgX-(5/ratio), -bY+avgY, bX-avgX+(5/ratio), -bY+avgY));
                    g.draw(new Line2D.Double(bX-avgX, -bY+avgY-(5/ratio), bX-avgX, -bY+avgY+(5/ratio)));
                }
                if (bP3)
                {
                    g.draw(new Line2D.Double(cX-avgX-(5/ratio), -cY+avgY, cX-avgX+(5/ratio), -cY+avgY));
                    g.draw(new Line2D.Double(cX-avgX, -cY+avgY-(5/ratio), cX-avgX, -cY+avgY+(5/ratio)));
                }
                if (bP4)
                {
                    g.draw(new Line2D.Double(dX-avgX-(5/ratio), -dY+avgY, dX-avgX+(5/ratio), -dY+avgY));
                    g.draw(new Line2D.Double(dX-avgX, -dY+avgY-(5/ratio), dX-avgX, -dY+avgY+(5/ratio)));
                }
                // Back to pixel units around the centre. Label positions are the model offsets
                // multiplied by ratio, shifted 5 pixels right and up from each marker.
                g.scale(1.0/ratio, 1.0/ratio);
                g.setStroke(new BasicStroke());
                g.setFont(g.getFont().deriveFont(Font.BOLD));

                g.drawString("A", (float)((aX-avgX)*ratio+5), (float)((-aY+avgY)*ratio-5));
                if (bP2)
                    g.drawString("B", (float)((bX-avgX)*ratio+5), (float)((-bY+avgY)*ratio-5));
                if (bP3)
                    g.drawString("C", (float)((cX-avgX)*ratio+5), (float)((-cY+avgY)*ratio-5));
                if (bP4)
                    g.drawString("D", (float)((dX-avgX)*ratio+5), (float)((-dY+avgY)*ratio-5));

                // restore view
                g.translate(-previewComponent.getWidth()/2.0, -previewComponent.getHeight()/2.0);

                // paint axis
                g.translate(20, previewComponent.getHeight()-20);

                // The centring has been undone and the origin moved 20 pixels in from the
                // bottom-left corner, where the X and Y arrows are drawn in pixels.
                g.setStroke(new BasicStroke(2.0f));
                g.setColor(Color.BLACK);

                g.draw(new Line2D.Double(0, 0, 30, 0));
                g.draw(new Line2D.Double(30, 0, 30.0-7.0, 7.0));
                g.draw(new Line2D.Double(30, 0, 30.0-7.0, -7.0));
                g.draw(new Line2D.Double(0, 0, 0.0, -30.0));
                g.draw(new Line2D.Double(0, -30, 7.0, -30.0+7.0));
                g.draw(new Line2D.Double(0, -30, -7.0, -30.0+7.0));

                g.drawString("X", 30f, 15f);
                g.drawString("Y", -15f, -30f);
            }
            catch (Exception e)
            {
                // quadrangle unpaintable...
            }
        }

        /**
         * Requires the four points to be pairwise distinct, with six comparisons for the six
         * pairs, plus ep > 0, 0 <= nu < 0.5 and h > 0. Collinear points pass, and n and m are not
         * checked here.
         */
        protected boolean isValidForImport()
        {
            double aX = ((Double)aXSpinner.getValue()).doubleValue();
            double aY = ((Double)aYSpinner.getValue()).doubleValue();
            double bX = ((Double)bXSpinner.getValue()).doubleValue();
            double bY = ((Double)bYSpinner.getValue()).doubleValue();
            double cX = ((Double)cXSpinner.getValue()).doubleValue();
            double cY = ((Double)cYSpinner.getValue()).doubleValue();
            double dX = ((Double)dXSpinner.getValue()).doubleValue();
            double dY = ((Double)dYSpinner.getValue()).doubleValue();

            return ((aX != bX || aY != bY)
                    && (aX != cX || aY != cY)
                    && (aX != dX || aY != dY)
                    && (bX != cX || bY != cY)
                    && (bX != dX || bY != dY)
                    && (cX != dX || cY != dY)
                    && ((Double)epSpinner.getValue()).doubleValue() > 0.0
                    && ((Double)nuSpinner.getValue()).doubleValue() >= 0.0
                    && ((Double)nuSpinner.getValue()).doubleValue() < 0.5
                    && ((Double)hSpinner.getValue()).doubleValue() > 0.0);
        }
    }

    /**
     * Turns change, action and item events into the same update call, so any of these event
     * sources can drive the OK button.
     */
    private class OkListener implements ChangeListener, ActionListener, ItemListener
    {
        public void stateChanged(ChangeEvent _e)
        {
            update();
        }

        public void actionPerformed(ActionEvent _e)
        {
            update();
        }

        public void itemStateChanged(ItemEvent _e)
        {
            update();
        }

        /**
         * With no selected tab the button is disabled; otherwise the selected panel's
         * isValidForImport decides. Switching tabs re-runs the check, so each tab keeps its own
         * values but the button reflects only the visible one.
         */
        private void update()
        {
            if (tabbedPane.getSelectedIndex() > -1)
                setOkButtonEnabled(((PlatePanel)tabbedPane.getSelectedComponent()).isValidForImport());
            else
                setOkButtonEnabled(false);
        }
    }

    // ------------------ WIZARD RESULT -------------------

    public static class WizardResult
    {
        /**
         * Zones to import, empty when the dialog was cancelled. The array passed in is stored
         * without copying.
         */
        private final ZoneValue[] plates;
        /**
         * SAVE when zones were generated; DO_NOTHING when the dialog was cancelled or had no
         * selected tab.
         */
        private final PlatesImportType platesImportType;
        /**
         * The inputs that produced the zones, or a bank with no values when the dialog was
         * cancelled.
         */
        private final WizardDataBank dataBank;

        /**
         * Protected constructor, so outside this package only subclasses can build a result.
         * getWizardResult is where this class creates them.
         */
        protected WizardResult(ZoneValue[] _plates, PlatesImportType _platesImportType, WizardDataBank _dataBank)
        {
            plates = _plates;
            platesImportType = _platesImportType;

            dataBank = _dataBank;
        }

        public ZoneValue[] getPlates()
        {
            return plates;
        }

        public PlatesImportType getPlatesImportType()
        {
            return platesImportType;
        }

        public WizardDataBank getDataBank()
        {
            return dataBank;
        }

        /**
         * The two outcomes a caller can act on: DO_NOTHING leaves everything unchanged, and SAVE
         * comes with the generated zones and their data bank.
         */
        public static enum PlatesImportType
        {
            DO_NOTHING,
            SAVE;
        }
    }
}
