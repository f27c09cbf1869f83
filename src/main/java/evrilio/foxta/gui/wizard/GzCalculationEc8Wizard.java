/*
 * Shows a dialog where the user sets the top and base elevations of a layer and a maximum
 * displacement gmax, either typing gmax directly or letting it be estimated from seismic zone,
 * soil class and work category. The constructor builds the Swing layout, attaches listeners that
 * recompute the estimate, restores the previous inputs from the WizardDataBank, and then shows the
 * dialog. Both buttons save the inputs back to the data bank, and only the transfer button marks
 * the dialog as validated. Afterwards, getGzValues combines the spinner values with the variant's
 * terrain subdivisions to produce displacement-versus-height points.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.SeismicZone;
import evrilio.foxta.business.module.piecoef.SoilClass;
import evrilio.foxta.business.module.piecoef.WorkCategory;

public class GzCalculationEc8Wizard extends Wizard {

    /**
     * Only the transfer button sets this to true; the close button sets it to false, and closing
     * the window leaves it unchanged.
     */
    private boolean validated;

    /**
     * Built in the constructor because it captures the spinners and the variant; it is evaluated
     * anew on each getGzValues call.
     */
    private final Supplier<double[][]> generateDiagram;

    public GzCalculationEc8Wizard(WizardDataBank wdb, PiecoefVariant variant) {
        super(Resource.getLabel("deformee_cinematique"), true);

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));

        JPanel userParams = new JPanel();
        userParams.setLayout(new BoxLayout(userParams, BoxLayout.PAGE_AXIS));
        userParams.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
        contentPane.add(userParams);
        int label1Width = 200;
        GUIFactory.PJSpinner z1Spinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E07, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JLabel z1Label = GUIFactory.createLabel("cote_toit_couche_m", "cote_toit_couche_m", null, new Dimension(label1Width, 30));
        JComponent userParamLine1 = createRowPanel(z1Label, z1Spinner);
        userParams.add(userParamLine1);
        GUIFactory.PJSpinner z2Spinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E07, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JLabel z2Label = GUIFactory.createLabel("cote_base_couche_m", "cote_base_couche_m", null, new Dimension(label1Width, 30));
        JComponent userParamLine2 = createRowPanel(z2Label, z2Spinner);
        userParams.add(userParamLine2);
        JCheckBox wizardCheckBox = GUIFactory.createCheckBox("afficher_assistant_gmax", null, false, "afficher_assistant_gmax");
        JComponent wizardLine = createRowPanel(wizardCheckBox);
        userParams.add(wizardLine);
        // Hidden unless the checkbox is checked; its visibility is set by the checkbox listener
        // and again at the end of the constructor.
        JPanel wizardPanel = new JPanel();
        wizardPanel.setLayout(new BoxLayout(wizardPanel, BoxLayout.PAGE_AXIS));
        wizardPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("assistant_gmax")));

        GUIFactory.PJComboBox seismicZoneCombobox = GUIFactory.createComboBox(SeismicZone.class);
        seismicZoneCombobox.setMaximumSize(new Dimension(1000, 20));
        JLabel seismicZoneLabel = GUIFactory.createLabel("zone_sismicite", "zone_sismicite", null, new Dimension(label1Width, 30));
        JComponent seismicZoneLine = createRowPanel(seismicZoneLabel, seismicZoneCombobox);
        wizardPanel.add(seismicZoneLine);
        GUIFactory.PJComboBox soilClassCombobox = GUIFactory.createComboBox(SoilClass.class);
        seismicZoneCombobox.setMaximumSize(new Dimension(1000, 20));
        JLabel soilClassLabel = GUIFactory.createLabel("classe_sol", "classe_sol", null, new Dimension(label1Width, 30));
        JComponent soilClassLine = createRowPanel(soilClassLabel, soilClassCombobox);
        wizardPanel.add(soilClassLine);
        GUIFactory.PJComboBox workCategoryCombobox = GUIFactory.createComboBox(WorkCategory.class);
        seismicZoneCombobox.setMaximumSize(new Dimension(1000, 20));
        JLabel workCategoryLabel = GUIFactory.createLabel("categorie_ouvrage", "categorie_ouvrage", null, new Dimension(label1Width, 30));
        JComponent workCategoryLine = createRowPanel(workCategoryLabel, workCategoryCombobox);
        wizardPanel.add(workCategoryLine);
        int strutLength = 65;
        // Read-only labels that show the derived acceleration and spectral product; only
        // computeDisplacement writes them.
        JLabel agField = new JLabel();
        agField.setHorizontalAlignment(SwingConstants.RIGHT);
        JLabel agLabel = GUIFactory.createLabel("acceleration_surface_an_ms2", "acceleration_surface_an_ms2", null, new Dimension(label1Width, 30));
        JComponent agLine = createRowPanel(agLabel, agField, Box.createHorizontalStrut(strutLength));
        wizardPanel.add(agLine);
        JLabel gamField = new JLabel();
        gamField.setHorizontalAlignment(SwingConstants.RIGHT);
        JLabel gamLabel = GUIFactory.createLabel("produit_spectral_tc_td_s2", "produit_spectral_tc_td_s2", null, new Dimension(label1Width, 30));
        JComponent gamLine = createRowPanel(gamLabel, gamField, Box.createHorizontalStrut(strutLength));
        wizardPanel.add(gamLine);
        userParams.add(wizardPanel);
        GUIFactory.PJSpinner gmaxSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E07, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_000);
        JLabel gmaxLabel = GUIFactory.createLabel("deplacement_max_gmax_m", "deplacement_max_gmax_m", null, new Dimension(label1Width, 30));
        JComponent gmaxLine = createRowPanel(gmaxLabel, gmaxSpinner);
        userParams.add(gmaxLine);

        // Estimates gmax from the seismic zone, soil class and work category
        Runnable computeDisplacement = () -> {
            // With the checkbox off, gmax stays as the user typed it and both labels keep their
            // last text.
            if (!wizardCheckBox.isSelected()) { return; }
            // Zone 5 uses the soil class's S5 factor and every other zone uses its S14 factor; the
            // result is then scaled by the zone's ag and the category's gam1, e.g. 1.6 × 1.2 × 1.0
            // = 1.92.
            double ag = seismicZoneCombobox.getSelectedItem2() == SeismicZone.ZONE_5 ?
                    ((SoilClass) soilClassCombobox.getSelectedItem2()).getS5() :
                    ((SoilClass) soilClassCombobox.getSelectedItem2()).getS14();
            ag = ((SeismicZone) seismicZoneCombobox.getSelectedItem2()).getAg() * ag
                    * ((WorkCategory) workCategoryCombobox.getSelectedItem2()).getGam1();
            // The spectral product is chosen by the same zone-5 test, taking TCTD5 or TCTD14.
            double tctd = seismicZoneCombobox.getSelectedItem2() == SeismicZone.ZONE_5 ?
                    ((SoilClass) soilClassCombobox.getSelectedItem2()).getTCTD5() :
                    ((SoilClass) soilClassCombobox.getSelectedItem2()).getTCTD14();
            // Rounds to three decimals, matching the gmax spinner format: 0.025 × 1.92 × 1.3 =
            // 0.0624, ×1000 = 62.4, which rounds to 62 and gives 0.062.
            double gmax = Math.round(0.025 * ag * tctd * 1000) / 1000.;

            // Setting the value in code fills gmax even though the spinner is disabled for manual
            // entry while the assistant is on.
            gmaxSpinner.setValue(gmax);
            // If formatting throws ParseException, it is ignored and the labels keep their
            // previous text.
            try {
                agField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(ag));
                gamField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(tctd));
            } catch (ParseException ignore) {}
        };

        wizardCheckBox.addActionListener(new ActionListener() {
            @Override
            public synchronized void actionPerformed(ActionEvent evt) {
                // Checked means gmax comes from the estimate, so manual entry is disabled;
                // unchecking leaves the last computed value in place and editable.
                gmaxSpinner.setEnabled(!wizardCheckBox.isSelected());
                wizardPanel.setVisible(wizardCheckBox.isSelected());
                computeDisplacement.run();

                // The height grows to make room for the assistant panel before pack lays the
                // dialog out again.
                setPreferredSize(new Dimension(520, wizardCheckBox.isSelected() ? 480 : 280));
                pack();
            }
        });

        seismicZoneCombobox.addItemListener(itemEvent -> {
            // A selection change fires DESELECTED for the old item and SELECTED for the new one;
            // skipping the first event avoids computing twice.
            if (itemEvent.getStateChange() == ItemEvent.DESELECTED) { return; }
            computeDisplacement.run();
        });
        soilClassCombobox.addItemListener(itemEvent -> {
            if (itemEvent.getStateChange() == ItemEvent.DESELECTED) { return; }
            computeDisplacement.run();
        });
        workCategoryCombobox.addItemListener(itemEvent -> {
            if (itemEvent.getStateChange() == ItemEvent.DESELECTED) { return; }
            computeDisplacement.run();
        });

        JButton okButton = new JButton(Resource.getLabel("transferer"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        JButton cancelButton = new JButton(Resource.getLabel("fermer"));

        Runnable storeDialogContent = () -> {
            // The spinner values are cast to Double, so their models must hold Double values.
            wdb.addValue("zTopSpinner", ((Double) z1Spinner.getValue()).doubleValue());
            wdb.addValue("zBaseSpinner", ((Double) z2Spinner.getValue()).doubleValue());
            wdb.addValue("gmaxSpinner", ((Double) gmaxSpinner.getValue()).doubleValue());
            wdb.addValue("useGmaxWizard", wizardCheckBox.isSelected());
            // Enums are stored by ordinal and loadDialogContent indexes values() with that
            // ordinal, so reordering enum constants changes which choice is restored.
            wdb.addValue("seismicZoneCombobox", ((SeismicZone) seismicZoneCombobox.getSelectedItem2()).ordinal());
            wdb.addValue("soilClassCombobox", ((SoilClass) soilClassCombobox.getSelectedItem2()).ordinal());
            wdb.addValue("workCategoryCombobox", ((WorkCategory) workCategoryCombobox.getSelectedItem2()).ordinal());
        };
        Runnable loadDialogContent = () -> {
            // The first missing key throws ReferenceNotFoundException and skips every later
            // setter, so on a fresh data bank the remaining controls keep their defaults.
            try {
                z1Spinner.setValue(wdb.getDoubleValue("zTopSpinner"));
                z2Spinner.setValue(wdb.getDoubleValue("zBaseSpinner"));
                gmaxSpinner.setValue(wdb.getDoubleValue("gmaxSpinner"));
                // setSelected fires no action event, so the checkbox listener does not run here
                // and the constructor reapplies its effects after loading.
                wizardCheckBox.setSelected(wdb.getBooleanValue("useGmaxWizard"));
                seismicZoneCombobox.setSelectedItem2(SeismicZone.values()[wdb.getIntegerValue("seismicZoneCombobox")]);
                soilClassCombobox.setSelectedItem2(SoilClass.values()[wdb.getIntegerValue("soilClassCombobox")]);
                workCategoryCombobox.setSelectedItem2(WorkCategory.values()[wdb.getIntegerValue("workCategoryCombobox")]);

            } catch (ReferenceNotFoundException ignore) {}
        };

        // Builds the (height, displacement) pairs of a cosine profile between z1 and z2
        generateDiagram = () -> {
            Terrain terrain = variant.getTerrain();
            int count = 0;
            // The first pass counts subdivision points, so heights gets one slot per subdivision
            // plus one for the bottom of the last layer.
            for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
                count += terrain.getSoilLayerAt(i).getSubdivisionsCount();
            }
            double[] heights = new double[count + 1];

            // Heights run downward from the reference elevation: reference 10, layer 0 of
            // thickness 4 with 2 subdivisions, and layer 1 of thickness 6 with 3 subdivisions give
            // 10, 8, 6, 4, 2, 0.
            double z = terrain.getReferenceCotation();
            int k = -1;
            for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
                double soilLayerThickness = terrain.getThicknessAt(i);
                for (int j = 0; j < terrain.getSoilLayerAt(i).getSubdivisionsCount(); j++) {
                    heights[++k] = z - j * soilLayerThickness / terrain.getSoilLayerAt(i).getSubdivisionsCount();
                }
                z -= soilLayerThickness;
            }
            // After the loop, z holds the bottom of the last layer, 0 in the example.
            heights[heights.length - 1] = z;

            double z1 = ensureToReturnDouble(z1Spinner.getValue());
            double z2 = ensureToReturnDouble(z2Spinner.getValue());
            double gmax = ensureToReturnDouble(gmaxSpinner.getValue());

            int first, last;
            // first is the first terrain point strictly below z1; z1 = 7 gives index 2 (height 6),
            // and if no point lies below z1, first equals heights.length.
            for (first = 0; first < heights.length; first++) {
                if (z1 > heights[first]) {
                    break;
                }
            }
            // last is the first point at or below z2, searched from first; z2 = 3 gives index 4
            // (height 2), which is not copied because only indices first to last-1 are used.
            for (last = first; last < heights.length; last++) {
                if (z2 >= heights[last]) {
                    break;
                }
            }
            // z1 and z2 bracket the copied terrain points, so the example yields heights 7, 6, 4,
            // 3.
            double[] displacementHeights = new double[last - first + 2];
            displacementHeights[0] = z1;
            displacementHeights[displacementHeights.length - 1] = z2;
            for (int i = 1; i < displacementHeights.length - 1; i++) {
                displacementHeights[i] = heights[i + first - 1];
            }
            double[] displacementGmax = new double[displacementHeights.length];
            // In the example, the cosine argument runs through 0, -1/4, -3/4 and -1 times π/2,
            // giving gmax, 0.924·gmax, 0.383·gmax and 0; cosine is even, so the negative sign has
            // no effect.
            for (int i = 0; i < displacementGmax.length; i++) {
                // The displacement is gmax at z1 and falls to zero at z2 following a quarter
                // cosine; when z1 equals z2 the point index stands in for the relative depth.
                displacementGmax[i] = gmax * Math.cos(Math.PI / 2 * (z1 == z2
                        ? (double) i / (displacementGmax.length - 1)
                        : (displacementHeights[i] - z1) / (z1 - z2)));
            }

            double[][] ret;
            // When z1 lies below the reference elevation, a zero-displacement point 1e-6 above z1
            // is prepended so the profile steps from zero to gmax at z1; z1 = 7 adds (7.000001,
            // 0).
            if (z1 >= terrain.getReferenceCotation()) {
                ret = new double[displacementHeights.length][];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = new double[]{displacementHeights[i], displacementGmax[i]};
                }
            } else {
                ret = new double[displacementHeights.length + 1][];
                for (int i = 0; i < ret.length - 1; i++) {
                    ret[i + 1] = new double[]{displacementHeights[i], displacementGmax[i]};
                }
                // Filled after the loop because the loop writes from index 1 and this point copies
                // ret[1]'s height.
                ret[0] = new double[]{ret[1][0] + 1.e-6, 0};
            }
            return ret;
        };

        // Both buttons save the inputs so they are restored next time; only this one sets
        // validated to true.
        okButton.addActionListener(e -> {
            this.validated = true;
            storeDialogContent.run();
            this.dispose();
        });
        cancelButton.addActionListener(e -> {
            this.validated = false;
            storeDialogContent.run();
            this.dispose();
        });
        // Two rigid spacers push the buttons rightward within the left-aligned row.
        contentPane.add(createRowPanel(Box.createRigidArea(new Dimension(110, 24)),
                Box.createRigidArea(new Dimension(110, 24)),
                okButton,
                cancelButton));

        setContentPane(contentPane);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());

        loadDialogContent.run();
        // Applies the checkbox-dependent enabled state, visibility and size after loading, since
        // the restored selection did not trigger the listener.
        gmaxSpinner.setEnabled(!wizardCheckBox.isSelected());
        wizardPanel.setVisible(wizardCheckBox.isSelected());
        setPreferredSize(new Dimension(520, wizardCheckBox.isSelected() ? 480 : 280));
        pack();

        setVisible(true);
    }

    /**
     * Meaningful once the dialog has closed; it is false after the close button and stays false
     * when the window is simply closed.
     */
    public boolean isValidated() {
        return validated;
    }

    /**
     * Recomputes from the spinners' current values and the variant's terrain on every call, so the
     * result reflects the last inputs even after the dialog is disposed.
     */
    public double[][] getGzValues() {
        return generateDiagram.get();
    }

    /**
     * Adds the components left to right, in argument order, to a left-aligned FlowLayout row.
     */
    private JPanel createRowPanel(Component... comp) {
        JPanel ret = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : comp) {
            ret.add(c);
        }
        return ret;
    }
}
