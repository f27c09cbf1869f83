/*
 * Builds a dialog in which the user lays out rectangular zones, each a ZoneValue with min and max
 * x and y, in one of two ways. The first tab slices a disc into 2N+1 horizontal strips. The second
 * grids the bounding box of a four-point outline and keeps the cells whose centre lies inside the
 * outline. Each tab is a DisablingPanel subclass that supplies a preview, a zone generator, a
 * validity check and a save/restore of its spinner values in a WizardDataBank. A single
 * OkListener, fed by spinner and tab change events, enables the generate button only while the
 * selected panel is valid. Once the dialog is disposed, getWizardResult reads the selected panel's
 * zones, or returns an empty DO_NOTHING result if the dialog was cancelled.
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
 * Boite de dialogue assistant de génération des zones désactivées du tasplaq.<br>
 */
public class TasplaqDisablingWizard extends Wizard {
    /**
     * Panneau principal de l'assistant
     */
    private JPanel mainPanel;

    /**
     * Bouton d'acceptation des zones sélectionnées par l'assistant
     */
    private final JButton okButton;

    /**
     * Bouton d'annulation des zones sélectionnées par l'assistant
     */
    private final JButton cancelButton;

    /**
     * Bouton d'importation de la configuration de l'assistant
     */
    private final JButton importButton;

    /**
     * Bouton d'exportation de la configuration de l'assistant
     */
    private final JButton exportButton;

    /**
     * Vrai si l'utilisateur a annulé l'assistant, faux sinon
     */
    private boolean cancelled = false;

    /**
     * Onglet contrôleur du choix des zones à désactiver
     */
    private final JTabbedPane tabbedPane;

    /**
     * Contrôleur du bouton "ok"
     */
    private final OkListener okListener;

    /**
     * Construit un assistant
     */
    public TasplaqDisablingWizard() {
        // Passes -1, the "no group" value, so the title gets no group suffix.
        this(-1);
    }

    /**
     * Construit un assistant
     *
     * @param groupIndex Le numéro du groupe de la carte que l'on s'apprête à (dé)tagger.
     *                   Une valeur négative signifie qu'aucune carte sur laquelle agir n'a implicitement été sélectionnée.
     */
    public TasplaqDisablingWizard(int groupIndex) {
        // The suffix is added only for a non-negative group, shown one-based: groupIndex 2 gives
        // the title label, " - ", the group label and then "3".
        super(Resource.getLabel("assistant_desactivation_tasplaq") +
                (groupIndex > -1 ? " - " + Resource.getLabel("modification_groupe") + (groupIndex + 1) : ""));
        // The size is fixed and the dialog is made non-resizable at the end of the constructor, so
        // the 200-pixel left column of each tab and its preview share this width.
        setSize(600, 600);
        setLocationRelativeTo(MainFrame.getMainFrame());
        mainPanel = new JPanel(new BorderLayout(5, 5));
        setContentPane(mainPanel);
        // Création des onglets
        okListener = new OkListener();
        tabbedPane = new JTabbedPane();
        tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        tabbedPane.addTab(Resource.getLabel("desactivation_circulaire"), new CircularDisablingPanel());
        tabbedPane.addTab(Resource.getLabel("desactivation_quelconque"), new QuadrangleDisablingPanel());
        // Switching tabs re-runs the enable check, since each panel has its own validity rule.
        tabbedPane.addChangeListener(getOkListener());
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        // Création de la partie boutons
        JPanel southButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(southButtonPanel, BorderLayout.SOUTH);
        // Construction du bouton OK
        okButton = new JButton(Resource.getLabel("generer"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        // Has to run after okButton is assigned, because update ends in setOkButtonEnabled. With
        // the first tab selected by default, the button starts in the state given by the circular
        // panel's rule, which requires a positive radius.
        okListener.update();
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // OK only disposes and leaves cancelled false, so getWizardResult afterwards
                // returns the selected panel's zones with SAVE.
                dispose();
            }
        });
        southButtonPanel.add(okButton);
        // Construction du bouton CANCEL
        cancelButton = new JButton(Resource.getLabel("btn_annuler"));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose so that any code reading the result after the
                // dialog closes sees the cancelled state.
                cancelled = true;
                dispose();
            }
        });
        southButtonPanel.add(cancelButton);
        // Séparateur
        southButtonPanel.add(Box.createHorizontalStrut(40));
        southButtonPanel.add(new JLabel("-"));
        southButtonPanel.add(Box.createHorizontalStrut(40));
        // Construction du bouton d'exportation
        exportButton = new JButton(Resource.getLabel("exporter_wizard"));
        exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
        exportButton.setFont(exportButton.getFont().deriveFont(9.0f));
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Sauvegarde dans le "presse-papiers" le contenu de l'assistant à l'instant T
                getDataBank().copyToClipboard();
                // Démarre un thread notifiant à l'utilisateur que la sauvegarde a bien été effectuée
                new Thread() {
                    @Override
                    public void run() {
                        exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            // Interruption ignorée
                        }
                        exportButton.setText(Resource.getLabel("exporter_wizard"));
                    }
                }.start();
            }
        });
        southButtonPanel.add(exportButton);
        // Construction du bouton d'importation
        importButton = new JButton(Resource.getLabel("importer_wizard"));
        importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
        importButton.setFont(importButton.getFont().deriveFont(9.0f));
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    // Restaure le contenu de l'assistant à partir du contenu du "presse-papiers"
                    restoreFromDataBank(new DefaultWizardDataBank(true));
                    // Démarre un thread notifiant à l'utilisateur que l'importation a bien été effectuée
                    new Thread() {
                        @Override
                        public void run() {
                            importButton.setText(Resource.getLabel("importer_wizard") + " ok !");
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                // Interruption ignorée
                            }
                            importButton.setText(Resource.getLabel("importer_wizard"));
                        }
                    }.start();
                } catch (IOException | WizardDataBank.InvalidDataBankException i) {
                    // The message is parented to this dialog; the wizard's state may already be
                    // partly changed if the restore failed after selecting a tab.
                    JOptionPane.showMessageDialog(
                            TasplaqDisablingWizard.this,
                            Resource.getLabel("impossible_importer_assistant"));
                }
            }
        });
        southButtonPanel.add(importButton);
        // The default close is disabled so that the window listener below can treat closing the
        // window exactly like the cancel button.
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
        // A cancelled dialog, or one with no selected tab, yields an empty zone array, DO_NOTHING
        // and an empty data bank, so the caller can always read all three parts.
        if (cancelled || tabbedPane.getSelectedIndex() == -1)
            return new WizardResult(new ZoneValue[0], WizardResult.DisablingsImportType.DO_NOTHING, new DefaultWizardDataBank());
        // Zones are generated here, at the moment the result is requested, from the spinners'
        // current values, not when the OK button was pressed.
        return new WizardResult(((DisablingPanel)tabbedPane.getSelectedComponent()).generateDisablings(), WizardResult.DisablingsImportType.SAVE, getDataBank());
    }

    public WizardDataBank getDataBank() {
        // Uses the same guard as getWizardResult, so a cancelled wizard exports and returns an
        // empty bank.
        if (cancelled || tabbedPane.getSelectedIndex() == -1) {
            return new DefaultWizardDataBank();
        }
        WizardDataBank dataBank = new DefaultWizardDataBank();
        // restoreFromDataBank checks this type key first and refuses any bank whose value differs.
        dataBank.addValue("wizardType", "disabling");
        // The save name written here is what restoreFromDataBank matches against each tab's
        // getSaveName to reselect the tab.
        dataBank.addValue("currentTab", ((DisablingPanel) tabbedPane.getSelectedComponent()).getSaveName());
        ((DisablingPanel) tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
        return dataBank;
    }

    /**
     * Any exception, such as a missing key or a wrong value type, reaches the caller as an
     * InvalidDataBankException, and the dialog may be left partly restored with the matched tab
     * already selected.
     */
    public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        try {
            // A missing "wizardType" key makes getStringValue throw; that exception reaches the
            // catch below and is rewrapped.
            if (!dataBank.getStringValue("wizardType").equals("disabling"))
                throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
            boolean found = false;
            // Tabs are matched by save name, not by index, so reordering the tabs does not break
            // banks that have already been exported.
            for (int tabIndex = 0; tabIndex < tabbedPane.getTabCount(); tabIndex++) {
                if (((DisablingPanel) tabbedPane.getComponentAt(tabIndex)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
                    // Selecting the tab fires the tabbed pane's change event, which updates the OK
                    // button before the panel's own values are restored.
                    tabbedPane.setSelectedIndex(tabIndex);
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
            }
            ((DisablingPanel) tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
        } catch (Exception e) {
            // InvalidDataBankExceptions thrown inside the try are rethrown unchanged, which keeps
            // their specific "Invalid data bank" or "Unknown tab" message.
            if (e instanceof WizardDataBank.InvalidDataBankException) {
                throw (WizardDataBank.InvalidDataBankException)e;
            }
            // Any other exception, for example from a spinner rejecting a restored value, is
            // reported with its toString in the message.
            throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + e + ")");
        }
    }

    /**
     * Classe encapsulant le résultat de l'assistant et indiquant également le traitement à effectuer
     * sur cette liste pour que la désactivation soit correcte.
     */
    public static class WizardResult {
        /**
         * Liste des disablings produits par l'assistant
         */
        private final ZoneValue[] disablings;

        /**
         * Type d'importation de cette liste à effectuer pour que la désactivation soit correcte
         */
        private final DisablingsImportType disablingsImportType;

        /**
         * Data bank permettant de reconstruire (si besoin) l'IHM de l'assistant l'ayant produit
         */
        private final WizardDataBank dataBank;

        /**
         * Construit le résultat d'un assistant de disablings
         *
         * @param disablings           Les valeurs de tendances disablées par l'assistant
         * @param disablingsImportType Type d'importation de cette liste à effectuer pour que la désactivation soit correcte
         * @param dataBank             Data bank permettant de reconstruire (si besoin) l'IHM de l'assistant l'ayant produit
         */
        protected WizardResult(ZoneValue[] disablings, DisablingsImportType disablingsImportType, WizardDataBank dataBank) {
            this.disablings = disablings;
            this.disablingsImportType = disablingsImportType;
            this.dataBank = dataBank;
        }

        /**
         * @return Les valeurs de tendances disablées par l'assistant
         */
        public ZoneValue[] getDisablings() {
            // Returns the stored array itself rather than a copy.
            return disablings;
        }

        /**
         * @return Le type d'importation de cette liste à effectuer pour que la désactivation soit correcte
         */
        public DisablingsImportType getDisablingsImportType() {
            return disablingsImportType;
        }

        /**
         * @return Data bank permettant de reconstruire (si besoin) l'IHM de l'assistant l'ayant produit
         */
        public WizardDataBank getDataBank() {
            return dataBank;
        }

        /**
         * Enumère des différents traitements susceptibles d'être effectués sur le résultat d'un assistant
         */
        public enum DisablingsImportType {
            /**
             * Ne rien faire (assistant annulé)
             */
            DO_NOTHING,
            /**
             * Conserve les valeurs telles qu'elles sont retournées par l'assistant
             */
            SAVE
        }
    }

    /**
     * Contrôleur du bouton "ok"
     */
    private class OkListener implements ChangeListener, ActionListener, ItemListener {
        /**
         * All three listener methods forward to update, so the same instance can be registered as
         * a change, action or item listener.
         */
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

        /**
         * Met à jour l'état du bouton "ok"
         */
        private void update() {
            // With no selected tab, the button is disabled; otherwise the selected panel's
            // isValidForImport decides.
            if (tabbedPane.getSelectedIndex() > -1) {
                setOkButtonEnabled(((DisablingPanel) tabbedPane.getSelectedComponent()).isValidForImport());
            } else {
                setOkButtonEnabled(false);
            }
        }
    }

    /**
     * @return Le contrôleur du bouton "ok"
     */
    private OkListener getOkListener() {
        return okListener;
    }

    /**
     * Active ou désactive le bouton "ok" de cet assistant
     *
     * @param enabled Vrai si le bouton "ok" doit être activé, false sinon
     */
    private void setOkButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    /**
     * Panneau gérant le tab permettant d'importer un désactivation en importation CIRCULAIRE
     */
    private class CircularDisablingPanel extends DisablingPanel {
        /**
         * Contrôleur de l'abscisse du centre de la désactivation
         */
        private final JSpinner centerXSpinner;

        /**
         * Contrôleur de l'ordonnée centre de la désactivation
         */
        private final JSpinner centerYSpinner;

        /**
         * Contrôleur du rayon du disque de désactivation
         */
        private final JSpinner radiusSpinner;

        /**
         * Contrôleur du nombre N de tranches (2N+1 tranches au total)
         */
        private final JSpinner nSpinner;

        /**
         * Construit le tab
         */
        private CircularDisablingPanel() {
            super();
            GUIFactory.PJLabel centerXLabel = GUIFactory.createLabel("x_a", "abscisse_a");
            GUIFactory.PJLabel centerYLabel = GUIFactory.createLabel("y_a", "ordonnee_a");
            // The centre spinners are registered only with the OK listener, because paintPreview
            // does not read them and always draws the disc around the origin.
            centerXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            centerXSpinner.addChangeListener(getOkListener());
            centerYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            centerYSpinner.addChangeListener(getOkListener());
            geometryPanel.add(centerXLabel);
            geometryPanel.add(centerXSpinner);
            geometryPanel.add(centerYLabel);
            geometryPanel.add(centerYSpinner);
            radiusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            radiusSpinner.addChangeListener(getOkListener());
            // Read as an Integer throughout; n = 0 gives a single slice, which generateDisablings
            // turns into the disc's bounding square.
            nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());
            // Only the radius and n spinners change the preview, so only they repaint it.
            ChangeListener repainter = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                }
            };
            radiusSpinner.addChangeListener(repainter);
            nSpinner.addChangeListener(repainter);
            GUIFactory.PJLabel radiusLabel = GUIFactory.createLabel("rayon", "tip_rayon_circular3");
            GUIFactory.PJLabel nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular");
            geometryPanel.add(radiusLabel);
            geometryPanel.add(radiusSpinner);
            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);
            // Pads the two-column GridLayout: 6 real components plus 18 glue make 24 cells, that
            // is 12 rows, the same count as the quadrangle tab's 16 + 8, so rows have equal height
            // in both tabs.
            for (int i = 0; i < 18; i++)
                geometryPanel.add(Box.createGlue());
        }

        @Override
        protected String getSaveName() {
            // This string is stored under "currentTab" in data banks; changing it stops older
            // exported banks from finding this tab.
            return "circular";
        }

        @Override
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            // The key names must match those read in restoreFromDataBank; "nSpinner" is also used
            // by the quadrangle tab, but only the selected tab ever writes into a bank.
            dataBank.addValue("centerXSpinner", ((Double) centerXSpinner.getValue()).doubleValue());
            dataBank.addValue("centerYSpinner", ((Double) centerYSpinner.getValue()).doubleValue());
            dataBank.addValue("radiusSpinner", ((Double) radiusSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());
        }

        @Override
        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            // Each setValue fires the spinner's change listeners, so the OK button state and the
            // preview follow the restored values one by one.
            centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
            centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
            radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
        }

        @Override
        protected ZoneValue[] generateDisablings() {
            // d is the diameter; u and v are the disc's centre, and the slices are laid out around
            // it.
            double d = (Double) radiusSpinner.getValue() * 2;
            double u = (Double) centerXSpinner.getValue();
            double v = (Double) centerYSpinner.getValue();
            int n = (Integer) nSpinner.getValue();
            // With n slices on each side of the middle one, the total is 2n + 1; for example, n =
            // 10 gives 21 zones.
            int nbTranchesTotal = 2 * n + 1;
            double[] abs = new double[nbTranchesTotal];
            // abs holds each slice's left edge relative to the centre; the middle slice spans the
            // full diameter, so its edge is -r.
            abs[n] = -d / 2;
            // Upper slices satisfy abs[i-1] + abs[i-2] = -d·sin((i-1)π/N). For r = 1 and n = 1 (N
            // = 3): abs[1] = -1, abs[2] = -(2·sin(2π/3) - 1) ≈ -0.7321.
            for (int i = n + 2; i <= nbTranchesTotal; i++)
                abs[i - 1] = -(d * Math.sin((i - 1d) * Math.PI / nbTranchesTotal) + abs[i - 2]);
            // Lower slices use the mirrored recurrence, stepping down from the middle; in the same
            // example, abs[0] = -(2·sin(π/3) - 1) ≈ -0.7321, matching abs[2].
            for (int i = 1; i <= n; i++)
                abs[n - i] = -(d * Math.sin((n + 1d - i) * Math.PI / nbTranchesTotal) + abs[n - i + 1]);
            ZoneValue[] result = new ZoneValue[nbTranchesTotal];
            // Zone k spans x from u + abs to u - abs, and y from v - r·cos((k-1)π/N) to v -
            // r·cos(kπ/N), since the fourth expression simplifies to that. For r = 1, n = 1, the y
            // bands are [v-1, v-0.5], [v-0.5, v+0.5] and [v+0.5, v+1], tiling the diameter.
            for (int k = 1; k <= nbTranchesTotal; k++) {
                // Every bound is passed through Tools.truncateValue with the four-decimal
                // formatter before being stored.
                result[k - 1] = new DefaultZoneValue(
                        Tools.truncateValue(u + abs[k - 1], GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(u + abs[k - 1] + 2 * Math.abs(abs[k - 1]), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(v - (d / 2d) * Math.cos(((k - 1) * Math.PI) / nbTranchesTotal), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(v - (d / 2d) * Math.cos(((k - 1) * Math.PI) / nbTranchesTotal) + (d / 2) * (Math.cos(((k - 1) * Math.PI) / nbTranchesTotal) - Math.cos((k * Math.PI) / nbTranchesTotal)), GUIFactory.DECIMAL_FORMATTER_0000));
            }
            return result;
        }

        @Override
        protected void paintPreview(Graphics2D g) {
            try {
                double rayon = (Double) radiusSpinner.getValue();
                // A zero or negative radius is replaced by 1 here only to keep the scale finite;
                // the real value is checked again before the circle is drawn.
                if (rayon <= 0)
                    rayon = 1;
                // Scales so the disc's diameter fills 90% of the preview width: a 380-pixel-wide
                // preview with r = 10 gives coeff = 17.1, so 20 units become 342 pixels.
                double coeff = previewComponent.getWidth() / rayon / 2 * 0.9;
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                // Moves the origin to the preview's centre; all following geometry is drawn in
                // disc units around it.
                g.translate(previewComponent.getWidth() / 2d, previewComponent.getHeight() / 2d);
                g.scale(coeff, coeff);
                // The PaintInfo built from coeff is passed to the AdaptiveStroke instances below.
                PaintInfo paintInfo = PaintInfoBuilder.builder(coeff)
                        .setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
                        .setXYRatio(1)
                        .setTransparencyLevel(1.0)
                        .setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
                        .build();
                // Dashed grey stroke for the outline circle.
                g.setStroke(new AdaptiveStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[]{0.5f, 0.5f}, 0f, paintInfo));
                g.setColor(Color.GRAY);
                // The circle is skipped when the actual radius is 0, even though rayon was set to
                // 1 for scaling.
                if (((Double)radiusSpinner.getValue()) != 0d)
                    g.draw(new Ellipse2D.Double(-rayon, -rayon, 2 * rayon, 2 * rayon));
                g.setStroke(new AdaptiveStroke(paintInfo));
                // Both axes extend to twice the radius, past the disc on each side.
                g.draw(new Line2D.Double(-2 * rayon, 0, 2 * rayon, 0));
                g.draw(new Line2D.Double(0, -2 * rayon, 0, 2 * rayon));
                // Repeats the slice computation of generateDisablings with centre (0, 0); the two
                // must be changed together or the preview will no longer match the generated
                // zones.
                double d = (Double) radiusSpinner.getValue() * 2;
                int n = (Integer) nSpinner.getValue();
                int nbTranchesTotal = 2 * n + 1;
                double[] u = new double[nbTranchesTotal];
                u[n] = -d / 2;
                for (int i = n + 2; i <= nbTranchesTotal; i++)
                    u[i - 1] = -(d * Math.sin((i - 1d) * Math.PI / nbTranchesTotal) + u[i - 2]);
                for (int i = 1; i <= n; i++)
                    u[n - i] = -(d * Math.sin((n + 1d - i) * Math.PI / nbTranchesTotal) + u[n - i + 1]);
                // The rectangle top is at -r·cos(kπ/N), the same formula as the generated zones
                // with v = 0; because screen y points down, slice k = 0 is drawn at the top.
                for (int k = 0; k < nbTranchesTotal; k++) {
                    Rectangle2D.Double rect = new Rectangle2D.Double(u[k], -d / 2 * Math.cos((k * Math.PI) / nbTranchesTotal), 2 * Math.abs(u[k]), (d / 2) * (Math.cos((k * Math.PI) / nbTranchesTotal) - Math.cos(((k + 1) * Math.PI) / nbTranchesTotal)));
                    // Fill is translucent blue (alpha 70 out of 255) so overlapping outlines and
                    // axes stay visible; each slice is then outlined in black.
                    g.setColor(new Color(0, 0, 255, 70));
                    g.fill(rect);
                    g.setColor(Color.BLACK);
                    g.draw(rect);
                }
                // Returns to pixel scale, still centred, so the axis arrows and labels keep a
                // fixed 30-pixel size whatever the radius.
                g.scale(1d / coeff, 1d / coeff);
                g.setStroke(new BasicStroke(2f));
                g.setFont(g.getFont().deriveFont(Font.BOLD));
                g.setColor(Color.BLACK);
                g.draw(new Line2D.Double(0, 0, 30, 0));
                g.draw(new Line2D.Double(30, 0, 23, 7));
                g.draw(new Line2D.Double(30, 0, 23, -7));
                g.draw(new Line2D.Double(0, 0, 0, -30));
                g.draw(new Line2D.Double(0, -30, 7, -23));
                g.draw(new Line2D.Double(0, -30, -7, -23));
                g.drawString("O'", -15, 15);
                g.drawString("X", 30, 15);
                g.drawString("Y", -15, -30);
                // The red cross at the origin marks the disc centre, labelled A.
                g.setColor(Color.RED);
                g.draw(new Line2D.Double(-5, 0, 5, 0));
                g.draw(new Line2D.Double(0, -5, 0, 5));
                g.drawString("A", 5, -5);
                // Undoes the initial translation; the scale was already undone above.
                g.translate(-previewComponent.getWidth() / 2d, -previewComponent.getHeight() / 2d);
            } catch (Exception e) {
                // Any failure while painting is logged through Common.getLogger() rather than
                // propagated to the paint cycle.
                Common.getLogger().error(e, MainFrame.getMainFrame());
            }
        }

        @Override
        protected boolean isValidForImport() {
            // Generation is allowed only for a strictly positive radius; a zero radius would
            // produce degenerate zones.
            return (Double) radiusSpinner.getValue() > 0;
        }
    }

    /**
     * Panneau gérant le contenu de chaque tab
     */
    private abstract class DisablingPanel extends JPanel {

        protected final JComponent previewComponent;
        protected final JPanel geometryPanel;
        protected final JPanel meshPanel;

        /**
         * Construit le tab
         */
        private DisablingPanel() {
            // Each tab is split into a fixed 200 × 500 left column, with geometry inputs above the
            // mesh inputs, and a preview that takes the remaining width.
            super(new BorderLayout());
            JPanel leftPanel = new JPanel(new BorderLayout());
            leftPanel.setMinimumSize(new Dimension(200, 500));
            leftPanel.setPreferredSize(new Dimension(200, 500));
            // Both input panels use a two-column grid, so subclasses add components in label,
            // control pairs.
            geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));
            meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            meshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maillage")));
            leftPanel.add(geometryPanel, BorderLayout.CENTER);
            leftPanel.add(meshPanel, BorderLayout.SOUTH);
            // The preview paints a white background, then hands its Graphics2D to the subclass's
            // paintPreview; subclasses call previewComponent.repaint() when their inputs change.
            previewComponent = new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setColor(Color.WHITE);
                    g2.fillRect(0, 0, getWidth(), getHeight());
                    paintPreview(g2);
                }
            };
            JPanel rightPanel = new JPanel(new GridLayout(1, 1));
            rightPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
            rightPanel.add(previewComponent);
            add(leftPanel, BorderLayout.WEST);
            add(rightPanel, BorderLayout.CENTER);
        }

        /**
         * Peint l'aperçu du disablings à importer
         *
         * @param g L'objet graphique sur lequel peindre
         */
        protected abstract void paintPreview(Graphics2D g);

        /**
         * @return Les disablings provenant du panel
         */
        protected abstract ZoneValue[] generateDisablings();

        /**
         * @return Vrai si et seulement si la génération des disablings est autorisée
         */
        protected abstract boolean isValidForImport();

        /**
         * @return Le nom de sauvegarde du panneau
         */
        protected abstract String getSaveName();

        /**
         * Sauvegarde les informations de l'onglet dans la data bank
         *
         * @param dataBank La data bank à compléter
         */
        protected abstract void saveIntoDataBank(WizardDataBank dataBank);

        /**
         * Restaure les informations de l'onglet à partir de la data bank
         *
         * @param dataBank La data bank à exploiter
         * @throws ReferenceNotFoundException Si une référence est introuvable lors de la lecture
         * @throws IllegalStateException      Si une référence possède une mauvaise classe
         */
        protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
    }

    /**
     * Panneau gérant le tab permettant d'importer un désactivation en importation QUELCONQUE
     */
    private class QuadrangleDisablingPanel extends DisablingPanel {
        /**
         * Contrôleur de l'abscisse du point A
         */
        private final JSpinner aXSpinner;

        /**
         * Contrôleur de l'ordonnée du point A
         */
        private final JSpinner aYSpinner;

        /**
         * Contrôleur de l'abscisse du point B
         */
        private final JSpinner bXSpinner;

        /**
         * Contrôleur de l'ordonnée du point B
         */
        private final JSpinner bYSpinner;

        /**
         * Contrôleur de l'abscisse du point C
         */
        private final JSpinner cXSpinner;

        /**
         * Contrôleur de l'ordonnée du point C
         */
        private final JSpinner cYSpinner;

        /**
         * Contrôleur de l'abscisse du point D
         */
        private final JSpinner dXSpinner;

        /**
         * Contrôleur de l'ordonnée du point D
         */
        private final JSpinner dYSpinner;

        /**
         * Contrôleur du nombre de blocs selon x
         */
        private final JSpinner nSpinner;

        /**
         * Contrôleur du nombre de blocs selon y
         */
        private final JSpinner mSpinner;

        /**
         * Construit le tab
         */
        private QuadrangleDisablingPanel() {
            super();
            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            aXSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0.0, -1000.0, 1000.0, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
            aYSpinner.addChangeListener(getOkListener());
            geometryPanel.add(aXLabel);
            geometryPanel.add(aXSpinner);
            geometryPanel.add(aYLabel);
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
            // Column and row counts start at 7 and are read as Integers.
            nSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());
            mSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            mSpinner.addChangeListener(getOkListener());
            // Besides the preview, this also repaints both input panels, so the count label below
            // is redrawn with the new n × m.
            ChangeListener repainter = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
            aXSpinner.addChangeListener(repainter);
            aYSpinner.addChangeListener(repainter);
            bXSpinner.addChangeListener(repainter);
            bYSpinner.addChangeListener(repainter);
            cXSpinner.addChangeListener(repainter);
            cYSpinner.addChangeListener(repainter);
            dXSpinner.addChangeListener(repainter);
            dYSpinner.addChangeListener(repainter);
            nSpinner.addChangeListener(repainter);
            mSpinner.addChangeListener(repainter);
            JLabel bXLabel = new JLabel(Resource.getLabel("xb"));
            JLabel bYLabel = new JLabel(Resource.getLabel("yb"));
            JLabel cXLabel = new JLabel(Resource.getLabel("xc"));
            JLabel cYLabel = new JLabel(Resource.getLabel("yc"));
            JLabel dXLabel = new JLabel(Resource.getLabel("xd"));
            JLabel dYLabel = new JLabel(Resource.getLabel("yd"));
            JLabel nLabel = new JLabel(Resource.getLabel("n_quad2"));
            JLabel mLabel = new JLabel(Resource.getLabel("m_quad2"));
            JLabel nbTotalelsLabel = new JLabel(Resource.getLabel("nb_points_total2"));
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
            meshPanel.add(nbTotalelsLabel);
            // The text is recomputed on every getText from the two spinners; with the defaults it
            // shows 7 × 7 = 49, the grid size before cells outside the outline are discarded.
            meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                @Override
                public String getText() {
                    int n = ((Integer) nSpinner.getValue()).intValue();
                    int m = ((Integer) mSpinner.getValue()).intValue();
                    return "" + (m * n);
                }
            }));
            // 16 real components plus 8 glue make 24 cells, that is 12 rows, matching the circular
            // tab's row count.
            for (int i = 0; i < 8; i++)
                geometryPanel.add(Box.createGlue());
            /*
                On crée un thread qui redessine périodiquement le panneau d'aperçu lorsque l'onglet d'index 4
                est sélectionné. La boucle s'arrête dès que la dialogue, après avoir été visible, ne l'est plus.
             */
            new LoggedThread((Window) null) {
                public void run2() {
                    try {
                        // The panel is built inside the dialog's constructor, before it is shown,
                        // so the loop must not stop on the first invisible check; it ends only
                        // after a visible, then hidden, transition.
                        boolean visibleOnce = false;
                        while (true) {
                            sleep(200);
                            if (TasplaqDisablingWizard.this.isVisible()) {
                                visibleOnce = true;
                                if (tabbedPane.getSelectedIndex() == 4) {
                                    previewComponent.repaint();
                                }
                            } else {
                                if (visibleOnce) {
                                    break;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // Fin du thread
                    }
                }
            }.start();
        }

        @Override
        protected String getSaveName() {
            // Stored under "currentTab" and matched in the wizard's restoreFromDataBank; renaming
            // it breaks banks that have already been exported.
            return "quadrangle";
        }

        @Override
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            // Eight coordinate keys plus "nSpinner" and "mSpinner"; restoreFromDataBank must read
            // exactly these names.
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
        }

        @Override
        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            // Each setValue fires the spinner's listeners, so the preview and the OK button state
            // update as the points are restored.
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
        }

        @Override
        protected ZoneValue[] generateDisablings() {
            double aX = ((Double) aXSpinner.getValue()).doubleValue();
            double aY = ((Double) aYSpinner.getValue()).doubleValue();
            double bX = ((Double) bXSpinner.getValue()).doubleValue();
            double bY = ((Double) bYSpinner.getValue()).doubleValue();
            double cX = ((Double) cXSpinner.getValue()).doubleValue();
            double cY = ((Double) cYSpinner.getValue()).doubleValue();
            double dX = ((Double) dXSpinner.getValue()).doubleValue();
            double dY = ((Double) dYSpinner.getValue()).doubleValue();
            int n = ((Integer) nSpinner.getValue()).intValue();
            int m = ((Integer) mSpinner.getValue()).intValue();
            // Computes the axis-aligned bounding box of the four points; the grid is laid over
            // this box, not over the outline.
            double xMin = aX;
            if (bX < xMin)
                xMin = bX;
            if (cX < xMin)
                xMin = cX;
            if (dX < xMin)
                xMin = dX;
            double yMin = aY;
            if (bY < yMin)
                yMin = bY;
            if (cY < yMin)
                yMin = cY;
            if (dY < yMin)
                yMin = dY;
            double xMax = aX;
            if (bX > xMax)
                xMax = bX;
            if (cX > xMax)
                xMax = cX;
            if (dX > xMax)
                xMax = dX;
            double yMax = aY;
            if (bY > yMax)
                yMax = bY;
            if (cY > yMax)
                yMax = cY;
            if (dY > yMax)
                yMax = dY;
            List2<ZoneValue> zvList = new SmartList<>();
            DoublePolygon p = new DoublePolygon();
            p.addPoint(aX, aY);
            p.addPoint(bX, bY);
            p.addPoint(cX, cY);
            p.addPoint(dX, dY);
            // The outline is the polygon A, B, C, D in that order, so the order of the points
            // decides its shape.
            Area area = new Area(p);
            // The outer loop walks columns and the inner loop walks rows, so the returned zones
            // are ordered column by column, bottom to top.
            for (int i = 0; i < n; i++) {
                double u = i / ((double) n);
                double v = (i + 1) / ((double) n);
                // Linear interpolation across the box: with xMin 0, xMax 4 and n = 3, column i = 1
                // spans 4/3 to 8/3, and its centre x0 is 2.
                double umin = (1 - u) * xMin + u * xMax;
                double umax = (1 - v) * xMin + v * xMax;
                double x0 = (umin + umax) / 2d;
                for (int j = 0; j < m; j++) {
                    double s = j / ((double) m);
                    double t = (j + 1) / ((double) m);
                    double vmin = (1 - s) * yMin + s * yMax;
                    double vmax = (1 - t) * yMin + t * yMax;
                    double y0 = (vmin + vmax) / 2d;
                    // A cell is kept only if its centre is inside the outline. For the diamond
                    // (2,0), (4,2), (2,4), (0,2) with n = m = 3, the centre (2/3, 2/3) falls
                    // outside, while (2/3, 2) and (2, 2) are inside, leaving 5 of the 9 cells.
                    if (area.contains(x0, y0))
                        zvList.add(new DefaultZoneValue(
                                Tools.truncateValue(
                                        umin,
                                        GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(
                                        umax,
                                        GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(
                                        vmin,
                                        GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(
                                        vmax,
                                        GUIFactory.DECIMAL_FORMATTER_0000)));
                }
            }
            return zvList.toArray(new ZoneValue[zvList.size()]);
        }

        @Override
        protected void paintPreview(Graphics2D g) {
            try {
                double aX = ((Double) aXSpinner.getValue()).doubleValue();
                double aY = ((Double) aYSpinner.getValue()).doubleValue();
                double bX = ((Double) bXSpinner.getValue()).doubleValue();
                double bY = ((Double) bYSpinner.getValue()).doubleValue();
                double cX = ((Double) cXSpinner.getValue()).doubleValue();
                double cY = ((Double) cYSpinner.getValue()).doubleValue();
                double dX = ((Double) dXSpinner.getValue()).doubleValue();
                double dY = ((Double) dYSpinner.getValue()).doubleValue();
                int n = ((Integer) nSpinner.getValue()).intValue();
                int m = ((Integer) mSpinner.getValue()).intValue();
                // The same bounding box as generateDisablings, computed with Tools.min and
                // Tools.max.
                double xMin = Tools.min(new double[]{aX, bX, cX, dX});
                double xMax = Tools.max(new double[]{aX, bX, cX, dX});
                double yMin = Tools.min(new double[]{aY, bY, cY, dY});
                double yMax = Tools.max(new double[]{aY, bY, cY, dY});
                // A zero-width or zero-height box is widened by 1 on each side so that coeff below
                // has no division by zero.
                if (xMax == xMin) {
                    xMin -= 1;
                    xMax += 1;
                }
                if (yMax == yMin) {
                    yMin -= 1;
                    yMax += 1;
                }
                double xCenter = (xMin + xMax) / 2d;
                double yCenter = (yMin + yMax) / 2d;
                // Takes the smaller of the two fits, keeping a 10% margin. A 380 × 500 preview
                // with a 4 × 4 box gives min(85.5, 112.5) = 85.5.
                double coeff = Math.min(
                        previewComponent.getWidth() / (xMax - xMin) * 0.9,
                        previewComponent.getHeight() / (yMax - yMin) * 0.9);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                g.translate(previewComponent.getWidth() / 2d, previewComponent.getHeight() / 2d);
                g.scale(coeff, coeff);
                PaintInfo info = PaintInfoBuilder.builder(coeff)
                        .setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
                        .setXYRatio(1)
                        .setTransparencyLevel(1.0)
                        .setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
                        .build();
                g.setStroke(new AdaptiveStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[]{0.1f, 0.1f}, 0f, info));
                g.setColor(Color.GRAY);
                // Coordinates are centred on the box and y is negated, so larger y values appear
                // higher on screen.
                g.draw(new Line2D.Double(aX - xCenter, -aY + yCenter, bX - xCenter, -bY + yCenter));
                g.draw(new Line2D.Double(bX - xCenter, -bY + yCenter, cX - xCenter, -cY + yCenter));
                g.draw(new Line2D.Double(dX - xCenter, -dY + yCenter, cX - xCenter, -cY + yCenter));
                g.draw(new Line2D.Double(dX - xCenter, -dY + yCenter, aX - xCenter, -aY + yCenter));
                g.setStroke(new AdaptiveStroke(info));
                g.setColor(Color.BLACK);
                // Generates the zones again on every paint, so the preview always shows exactly
                // what the OK button would produce.
                for (ZoneValue zv : generateDisablings()) {
                    // Because y is flipped, each rectangle's top edge is placed at -maxY rather
                    // than -minY.
                    Rectangle2D.Double rect = new Rectangle2D.Double(zv.getMinX() - xCenter, -zv.getMaxY() + yCenter, zv.getMaxX() - zv.getMinX(), zv.getMaxY() - zv.getMinY());
                    g.setColor(Color.GRAY);
                    g.draw(rect);
                    g.setColor(Tools.getAlphaizedColor(Color.BLUE, 127));
                    g.fill(rect);
                }
                // A point is neither marked nor labelled if it coincides with an earlier point, so
                // coincident points don't stack their labels.
                boolean drawB = true;
                boolean drawC = true;
                boolean drawD = true;
                if (bX == aX && bY == aY)
                    drawB = false;
                if ((cX == aX && cY == aY) || (cX == bX && cY == bY))
                    drawC = false;
                if ((dX == aX && dY == aY) || (dX == bX && dY == bY) || (dX == cX && dY == cY))
                    drawD = false;
                g.setStroke(new AdaptiveStroke(2f, info));
                g.setColor(Color.RED);
                // Arms of length 5 / coeff in scaled space come out as 5 pixels on screen.
                g.draw(new Line2D.Double(aX - xCenter - 5 / coeff, -aY + yCenter, aX - xCenter + 5 / coeff, -aY + yCenter));
                g.draw(new Line2D.Double(aX - xCenter, -aY + yCenter - 5 / coeff, aX - xCenter, -aY + yCenter + 5 / coeff));
                if (drawB) {
                    g.draw(new Line2D.Double(bX - xCenter - 5 / coeff, -bY + yCenter, bX - xCenter + 5 / coeff, -bY + yCenter));
                    g.draw(new Line2D.Double(bX - xCenter, -bY + yCenter - 5 / coeff, bX - xCenter, -bY + yCenter + 5 / coeff));
                }
                if (drawC) {
                    g.draw(new Line2D.Double(cX - xCenter - 5 / coeff, -cY + yCenter, cX - xCenter + 5 / coeff, -cY + yCenter));
                    g.draw(new Line2D.Double(cX - xCenter, -cY + yCenter - 5 / coeff, cX - xCenter, -cY + yCenter + 5 / coeff));
                }
                if (drawD) {
                    g.draw(new Line2D.Double(dX - xCenter - 5 / coeff, -dY + yCenter, dX - xCenter + 5 / coeff, -dY + yCenter));
                    g.draw(new Line2D.Double(dX - xCenter, -dY + yCenter - 5 / coeff, dX - xCenter, -dY + yCenter + 5 / coeff));
                }
                // Back to pixel scale, so the labels below are positioned by multiplying by coeff
                // and offset 5 pixels up and right of each point.
                g.scale(1 / coeff, 1 / coeff);
                g.setStroke(new BasicStroke());
                g.setFont(g.getFont().deriveFont(Font.BOLD));
                g.drawString("A", (float) ((aX - xCenter) * coeff + 5), (float) ((-aY + yCenter) * coeff - 5));
                if (drawB)
                    g.drawString("B", (float) ((bX - xCenter) * coeff + 5), (float) ((-bY + yCenter) * coeff - 5));
                if (drawC)
                    g.drawString("C", (float) ((cX - xCenter) * coeff + 5), (float) ((-cY + yCenter) * coeff - 5));
                if (drawD)
                    g.drawString("D", (float) ((dX - xCenter) * coeff + 5), (float) ((-dY + yCenter) * coeff - 5));
                g.translate(-previewComponent.getWidth() / 2d, -previewComponent.getHeight() / 2d);
                // The axis arrows are drawn in the bottom-left corner, 20 pixels in from each
                // edge, independent of the zoom.
                g.translate(20, previewComponent.getHeight() - 20);
                g.setStroke(new BasicStroke(2f));
                g.setColor(Color.BLACK);
                g.draw(new Line2D.Double(0, 0, 30, 0));
                g.draw(new Line2D.Double(30, 0, 23, 7));
                g.draw(new Line2D.Double(30, 0, 23, -7));
                g.draw(new Line2D.Double(0, 0, 0, -30));
                g.draw(new Line2D.Double(0, -30, 7, -23));
                g.draw(new Line2D.Double(0, -30, -7, -23));
                g.drawString("X", 30, 15);
                g.drawString("Y", -15, -30);
            } catch (Exception invalidZone) {
                // Pas grave...
            }
        }

        @Override
        protected boolean isValidForImport() {
            double aX = ((Double) aXSpinner.getValue()).doubleValue();
            double aY = ((Double) aYSpinner.getValue()).doubleValue();
            double bX = ((Double) bXSpinner.getValue()).doubleValue();
            double bY = ((Double) bYSpinner.getValue()).doubleValue();
            double cX = ((Double) cXSpinner.getValue()).doubleValue();
            double cY = ((Double) cYSpinner.getValue()).doubleValue();
            double dX = ((Double) dXSpinner.getValue()).doubleValue();
            double dY = ((Double) dYSpinner.getValue()).doubleValue();
            // Valid only when all four points are distinct, checked over all six pairs; any
            // coincident pair disables the OK button.
            return (aX != bX || aY != bY) && (aX != cX || aY != cY) && (aX != dX || aY != dY) && (bX != cX || bY != cY) && (bX != dX || bY != dY) && (cX != dX || cY != dY);
        }
    }
}
