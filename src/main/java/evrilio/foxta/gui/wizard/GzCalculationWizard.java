package evrilio.foxta.gui.wizard;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.PiecoefSoilDeformingDataPanel;

/**
 * <p>Wizard permettant la saisie des paramètres nécessaires au calcul de
 * $g_z$.</p>
 */
public class GzCalculationWizard extends Wizard {
    
    /**
     * Variant whose terrain provides the subdivision cotations used by getGzValues.
     */
    private final PiecoefVariant variant;
    private final PiecoefSoilDeformingDataPanel piecoefSoilDeformingDataPanel;
    /**
     * Set only by the OK button. Cancelling or closing the window leaves it false.
     */
    private boolean validated;
    
    /**
     * <p>Créé un nouveau <code>GzCalculationWizard</code> associé à la variante
     * de critère et au <code>PiecoefSoilDeformingDataPanel</code> spécifiés.</p>
     *
     * @param variant la variante du critère des caractéristiques mécaniques de
     *        sol lors du calcul avec les pressiomètres, relative à ce calcul.
     * @param piecoefSoilDeformingDataPanel le panneau de saisie des paramètres
     *        de sol déformable.
     */
    public GzCalculationWizard(PiecoefVariant variant,
        PiecoefSoilDeformingDataPanel piecoefSoilDeformingDataPanel) {
        super(Resource.getLabel("assistant_gz"));
        this.variant = variant;
        this.piecoefSoilDeformingDataPanel = piecoefSoilDeformingDataPanel;
        // Components must exist before the dialog is positioned and shown, because
        // setLocationRelativeTo and setVisible work on the packed size.
        initComponents();
        setLocationRelativeTo(MainFrame.getMainFrame());
        // The dialog is made modal in initComponents, so this call blocks until OK or Cancel
        // disposes it. When the constructor returns, the getters read the values the user left in
        // the spinners.
        setVisible(true);
    }
    
    /**
     * <p>Indique si le calcul a été validé.</p>
     *
     * @return <code>true</code> si le calcul a été validé, <code>false</code>
     *         sinon.
     */
    public boolean isValidated() {
        return validated;
    }
    
    /**
     * <p>Retourne le paramètre permettant de définir la loi de $g_z$ A1.</p>
     *
     * @return le paramètre permettant de définir la loi de $g_z$ A1.
     */
    public double getA1() {
        // Spinner values are read on each call rather than cached, so they reflect any later
        // edits, including those made by the reference curve buttons.
        return ensureToReturnDouble(a1Spinner.getValue());
    }
    
    /**
     * <p>Retourne le paramètre permettant de définir la loi de $g_z$ A2.</p>
     *
     * @return le paramètre permettant de définir la loi de $g_z$ A2.
     */
    public double getA2() {
        return ensureToReturnDouble(a2Spinner.getValue());
    }
    
    /**
     * <p>Retourne le paramètre permettant de définir la loi de $g_z$ A3.</p>
     *
     * @return le paramètre permettant de définir la loi de $g_z$ A3.
     */
    public double getA3() {
        return ensureToReturnDouble(a3Spinner.getValue());
    }
    
    /**
     * <p>Retourne le paramètre permettant de définir la loi de $g_z$ A4.</p>
     *
     * @return le paramètre permettant de définir la loi de $g_z$ A4.
     */
    public double getA4() {
        return ensureToReturnDouble(a4Spinner.getValue());
    }
    
    /**
     * <p>Retourne le paramètre permettant d'amplifier la loi de $g_z$, GMax.
     * </p>
     *
     * @return le paramètre permettant d'amplifier la loi de $g_z$, GMax.
     */
    public double getGMax() {
        // Scales the whole polynomial. At the top of the horizon gz equals GMax times A1.
        return ensureToReturnDouble(gMaxSpinner.getValue());
    }
    
    /**
     * <p>Retourne la valeur du paramètre de cote du toit du niveau de sol.</p>
     *
     * @return la valeur du paramètre de cote du toit du niveau de sol.
     */
    public double getCoteToit() {
        // Top cotation of the horizon, expected to be above or equal to the base cotation returned
        // by getCoteBase.
        return ensureToReturnDouble(topCotationSpinner.getValue());
    }
    
    /**
     * <p>Retourne la valeur du paramètre de cote de la base du niveau de sol.</p>
     *
     * @return la valeur du paramètre de cote de la base du niveau de sol.
     */
    public double getCoteBase() {
        return ensureToReturnDouble(bottomCotationSpinner.getValue());
    }
    
    /**
     * <p>Retourne les valeurs de <code>gz</code> sous la forme d'un tableau à
     * deux colonnes : la première colonne contient les côtes, la second les
     * valeurs de <code>gz</code> correspondantes.</p>
     *
     * @return la liste des valeurs de <code>gz</code> générées par
     *         l'assistant.
     */
    public double[][] getGzValues() {
        // Determine les cotes du terrain qui seront remplacees.
        Terrain terrain = variant.getTerrain();
        int subdivisionsCount = 0;
        for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
            subdivisionsCount += terrain.getSoilLayerAt(i).getSubdivisionsCount();
        }
        double[] terrainCotations = new double[subdivisionsCount + 1];
        double cotation = terrain.getReferenceCotation();
        // j starts at -1 and is incremented before each write, so it indexes the cotation array
        // from 0 without a separate counter.
        for (int i = 0, j = -1; i < terrain.getSoilLayerCount(); i++) {
            double layerThickness = terrain.getThicknessAt(i);
            for (int k = 0; k < terrain.getSoilLayerAt(i).getSubdivisionsCount(); k++) {
                j++;
                // Subdivisions inside a layer are evenly spaced downward from the layer top.
                terrainCotations[j] = cotation - k * layerThickness / terrain.getSoilLayerAt(i).getSubdivisionsCount();
            }
            // Moves the running cotation to the top of the next layer, which is also the bottom of
            // the current one.
            cotation -= layerThickness;
        }
        // The last slot is filled outside the loop because no layer subdivision starts at the
        // bottom of the terrain.
        terrainCotations[terrainCotations.length - 1] = cotation;
        
        // Determine les points de calcul.
        int topI = 0;
        while (topI < terrainCotations.length) {
            if (getCoteToit() > terrainCotations[topI++]) {
                topI--;
                break;
            }
        }
        // bottomI becomes the first cotation at or below the base, searched from topI onward. With
        // the example cotations 0, -2, -4, -6, a top of -1 and a base of -5 give topI 1 and
        // bottomI 3.
        int bottomI = topI;
        while (bottomI < terrainCotations.length) {
            if (getCoteBase() >= terrainCotations[bottomI++]) {
                bottomI--;
                break;
            }
        }
        // Intermediate points are the terrain cotations at indices topI up to bottomI - 1, framed
        // by the top and the base themselves. In the example the result is -1, -2, -4, -5, an
        // array of length 3 - 1 + 2 = 4.
        double[] calculationCotations = new double[bottomI - topI + 2];
        calculationCotations[0] = getCoteToit();
        calculationCotations[calculationCotations.length - 1] = getCoteBase();
        for (int i = 1; i < calculationCotations.length - 1; i++) {
            calculationCotations[i] = terrainCotations[i + topI - 1];
        }
        
        // Calcule les valeurs de gz.
        double[] gzValues = new double[calculationCotations.length];
        for (int i = 0; i < gzValues.length; i++) {
            double numSousTerme = 0;
            try {
                double horizonThickness = getCoteToit() - getCoteBase();
                numSousTerme = horizonThickness != 0 ? (getCoteToit() - calculationCotations[i]) / horizonThickness : 0;
            } catch (ArithmeticException e) {
                numSousTerme = 0;
            }
            // With both reference curves, the coefficients sum to 0 at t = 1, so gz vanishes at
            // the base. Curve 1 gives 0.73 + 2.13 - 4.69 + 1.83 = 0, and curve 2 gives 0.5 + 1.5 +
            // 0 - 2 = 0.
            gzValues[i] = getGMax() * (
                getA1() + getA2() * numSousTerme + getA3() * numSousTerme * numSousTerme + getA4() * numSousTerme * numSousTerme * numSousTerme
            );
        }
        
        // Genere les couples (cote, gz).
        double result[][];
        // When the horizon starts at or above the terrain reference, the pairs are returned as
        // computed.
        if (getCoteToit() >= terrain.getReferenceCotation()) {
            result = new double[calculationCotations.length][];
            for (int i = 0; i < result.length; i++) {
                result[i] = new double[]{calculationCotations[i], gzValues[i]};
            }
        } else {
            result = new double[calculationCotations.length + 1][];
            for (int i = 0; i < result.length - 1; i++) {
                result[i + 1] = new double[]{calculationCotations[i], gzValues[i]};
            }
            result[0] = new double[]{result[1][0] + 1e-6, 0};
        }
        return result;
    }
    
    /**
     * Builds the dialog with absolute positioning, which is why every component has explicit
     * bounds. The spinners start from the values currently held by the soil deforming data panel.
     */
    private void initComponents() {
        horizonPanel = new javax.swing.JPanel();
        topCotationLabel = new javax.swing.JLabel();
        topCotationSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getCoteToit(), -1000.0, 1000.0, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_0);
        bottomCotationLabel = new javax.swing.JLabel();
        bottomCotationSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getCoteBase(), -1000.0, 1000.0, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_0);
        gzFunctionPanel = new javax.swing.JPanel();
        a1Label = new javax.swing.JLabel();
        a1Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA1(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a2Label = new javax.swing.JLabel();
        a2Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA2(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a3Label = new javax.swing.JLabel();
        a3Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA3(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a4Label = new javax.swing.JLabel();
        a4Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA4(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        referenceCurvePanel = new javax.swing.JPanel();
        curve1Button = new javax.swing.JButton();
        curve2Button = new javax.swing.JButton();
        amplitudePanel = new javax.swing.JPanel();
        gMaxLabel = new javax.swing.JLabel();
        gMaxSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getGMax(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_0000);
        helpLabel = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Disposal ends the modal wait in the constructor. Closing by the window button behaves
        // like Cancel because validated stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(330, 470));
        // Must be set before setVisible in the constructor for that call to block.
        setModal(true);
        setResizable(false);
        getContentPane().setLayout(null);

        horizonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("definition_horizon_compressible"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        horizonPanel.setLayout(null);

        topCotationLabel.setText(Resource.getLabel("cote_toit_horizon"));
        horizonPanel.add(topCotationLabel);
        topCotationLabel.setBounds(20, 30, 160, 20);

        horizonPanel.add(topCotationSpinner);
        topCotationSpinner.setBounds(190, 30, 90, 20);

        bottomCotationLabel.setText(Resource.getLabel("cote_base_horizon"));
        horizonPanel.add(bottomCotationLabel);
        bottomCotationLabel.setBounds(20, 60, 160, 20);

        horizonPanel.add(bottomCotationSpinner);
        bottomCotationSpinner.setBounds(190, 60, 90, 20);

        getContentPane().add(horizonPanel);
        horizonPanel.setBounds(10, 10, 300, 100);

        gzFunctionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("definition_fonction_gz"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        gzFunctionPanel.setLayout(null);

        a1Label.setText("A1");
        gzFunctionPanel.add(a1Label);
        a1Label.setBounds(20, 30, 20, 20);

        gzFunctionPanel.add(a1Spinner);
        a1Spinner.setBounds(50, 30, 90, 20);

        a2Label.setText("A2");
        gzFunctionPanel.add(a2Label);
        a2Label.setBounds(20, 60, 20, 20);

        gzFunctionPanel.add(a2Spinner);
        a2Spinner.setBounds(50, 60, 90, 20);

        a3Label.setText("A3");
        gzFunctionPanel.add(a3Label);
        a3Label.setBounds(20, 90, 20, 20);

        gzFunctionPanel.add(a3Spinner);
        a3Spinner.setBounds(50, 90, 90, 20);

        a4Label.setText("A4");
        gzFunctionPanel.add(a4Label);
        a4Label.setBounds(20, 120, 20, 20);

        gzFunctionPanel.add(a4Spinner);
        a4Spinner.setBounds(50, 120, 90, 20);

        referenceCurvePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("courbes_reference"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        referenceCurvePanel.setLayout(null);

        curve1Button.setText("1");
        curve1Button.setToolTipText(Resource.getLabel("courbe_1_f62"));
        curve1Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                curve1ButtonActionPerformed(evt);
            }
            });
        referenceCurvePanel.add(curve1Button);
        curve1Button.setBounds(20, 30, 60, 23);

        curve2Button.setText("2");
        curve2Button.setToolTipText(Resource.getLabel("courbe_2_f62"));
        curve2Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                curve2ButtonActionPerformed(evt);
            }
            });
        referenceCurvePanel.add(curve2Button);
        curve2Button.setBounds(20, 60, 60, 23);

        gzFunctionPanel.add(referenceCurvePanel);
        referenceCurvePanel.setBounds(180, 30, 100, 100);

        getContentPane().add(gzFunctionPanel);
        gzFunctionPanel.setBounds(10, 110, 300, 160);

        amplitudePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("amplitude"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        amplitudePanel.setLayout(null);

        gMaxLabel.setText(Resource.getLabel("gmax"));
        amplitudePanel.add(gMaxLabel);
        gMaxLabel.setBounds(20, 30, 160, 20);

        amplitudePanel.add(gMaxSpinner);
        gMaxSpinner.setBounds(190, 30, 90, 20);

        getContentPane().add(amplitudePanel);
        amplitudePanel.setBounds(10, 270, 300, 70);

        helpLabel.setText(Resource.getLabel("help_gz"));
        getContentPane().add(helpLabel);
        helpLabel.setBounds(10, 350, 300, 20);

        jButton1.setText(Resource.getLabel("btn_ok"));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
            });
        getContentPane().add(jButton1);
        jButton1.setBounds(50, 390, 90, 23);

        jButton2.setText(Resource.getLabel("annuler"));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
            });
        getContentPane().add(jButton2);
        jButton2.setBounds(170, 390, 90, 23);

        pack();
    }// //GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed
        // Set before dispose so the flag is already true when the constructor returns to the
        // caller.
        validated = true;
        dispose();
    }// GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton2ActionPerformed
        dispose();
    }// GEN-LAST:event_jButton2ActionPerformed

    /**
     * Only the A coefficients are overwritten. GMax and the horizon cotations keep the values the
     * user entered.
     */
    private void curve1ButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_curve1ButtonActionPerformed
        a1Spinner.setValue(0.73);
        a2Spinner.setValue(2.13);
        a3Spinner.setValue(-4.69);
        a4Spinner.setValue(1.83);
    }// GEN-LAST:event_curve1ButtonActionPerformed

    private void curve2ButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_curve2ButtonActionPerformed
        a1Spinner.setValue(0.5);
        a2Spinner.setValue(1.5);
        a3Spinner.setValue(0.0);
        a4Spinner.setValue(-2.0);
    }// GEN-LAST:event_curve2ButtonActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel a1Label;
    private javax.swing.JSpinner a1Spinner;
    private javax.swing.JLabel a2Label;
    private javax.swing.JSpinner a2Spinner;
    private javax.swing.JLabel a3Label;
    private javax.swing.JSpinner a3Spinner;
    private javax.swing.JLabel a4Label;
    private javax.swing.JSpinner a4Spinner;
    private javax.swing.JPanel amplitudePanel;
    private javax.swing.JLabel bottomCotationLabel;
    private javax.swing.JSpinner bottomCotationSpinner;
    private javax.swing.JButton curve1Button;
    private javax.swing.JButton curve2Button;
    private javax.swing.JLabel gMaxLabel;
    private javax.swing.JSpinner gMaxSpinner;
    private javax.swing.JPanel gzFunctionPanel;
    private javax.swing.JLabel helpLabel;
    private javax.swing.JPanel horizonPanel;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JPanel referenceCurvePanel;
    private javax.swing.JLabel topCotationLabel;
    private javax.swing.JSpinner topCotationSpinner;
    // End of variables declaration//GEN-END:variables
    
}
