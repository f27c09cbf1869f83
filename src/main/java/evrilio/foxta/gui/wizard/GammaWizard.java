/*
 * Shows a dialog where the user picks an EC7 soil type for a soil layer, sees the resulting gamma
 * factors, and writes the combined gamma back into that layer. The constructor builds four combo
 * boxes from enum values with a leading placeholder. It preselects them from the soil layer and
 * the variant's pile, and wires all four to one item listener that calls update. update recomputes
 * the factors from the soil type chosen in the combo box that matches the mode, together with the
 * loading direction, class and category stored on the pile. The send button confirms any soil type
 * change, stores the combined gamma on the layer, refreshes the current data panel and closes the
 * dialog.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Assistant de détermination du facteur gamma propre au calcul d'un pieu selon l'EC7
 */
public class GammaWizard extends Wizard {

    /**
     * Study whose pile supplies the compression or tension flag, the pile class and the pile
     * category passed to the gamma calculation.
     */
    private final FondprofVariant variant;
    /**
     * Layer whose soil types are preselected, possibly overwritten on send, and which receives the
     * combined gamma.
     */
    private final SoilLayer soilLayer;
    /**
     * Chooses which soil type combo box is shown and checked: the pressiometric one when true, the
     * penetrometric one otherwise. The hidden box is still built, listened to and passed to the
     * calculation.
     */
    private final boolean pressiometricalMode;

    /**
     * Each of the four combo boxes holds a placeholder wrapping null at index 0, followed by one
     * item per enum value in the enum's order.
     */
    private final GUIFactory.PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;
    private final GUIFactory.PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;
    private final GUIFactory.PJComboBox<PileClassItem> pileClassComboBox;
    private final GUIFactory.PJComboBox<PileCategoryItem> pileCategoryComboBox;
    /**
     * Output labels filled only by update: gamma1, the fixed gamma2 and their product.
     */
    private final JLabel gamma1Label;
    private final JLabel gamma2Label;
    private final JLabel gammaLabel;
    /**
     * Enabled only while a real soil type, not the placeholder, is selected in the combo box of
     * the active mode.
     */
    private final JButton sendButton;

    /**
     * Constructeur
     *
     * @param variant             etude en cours
     * @param soilLayer           couche de sol si l'assistant est invoque depuis une couche de sol
     * @param pressiometricalMode mode dans lequel se trouve le programme a l'invocation de l'assistant
     */
    public GammaWizard(FondprofVariant variant, SoilLayer soilLayer, boolean pressiometricalMode) {
        super(Resource.getLabel("assistant_gamma"), true);

        this.variant = variant;
        this.soilLayer = soilLayer;
        this.pressiometricalMode = pressiometricalMode;

        //noinspection unchecked
        pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(createPressiometricalSoilTypeItems());
        if (soilLayer != null) {
            // The +1 skips the placeholder at index 0, so enum value i sits at combo index i + 1.
            // Preselecting here, before any listener is attached, triggers no update.
            pressiometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PressiometricalSoilType.values(), soilLayer.getPressiometricalSoilType()) + 1);
        }
        pressiometricalSoilTypeComboBox.setPreferredSize(new Dimension(410, 24));

        //noinspection unchecked
        penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(createPenetrometricalSoilTypeItems());
        if (soilLayer != null) {
            penetrometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PenetrometricalSoilType.values(), soilLayer.getPenetrometricalSoilType()) + 1);
        }
        penetrometricalSoilTypeComboBox.setPreferredSize(new Dimension(410, 24));

        //noinspection unchecked
        pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
        if (soilLayer != null) {
            // Class and category are read from the variant's pile, not from the soil layer.
            pileClassComboBox.setSelectedIndex(Tools.indexOf(EC7PileClass.values(), variant.getPile().getPileClass()) + 1);
        }
        // Opened from a soil layer, the class and category boxes are read-only and only display
        // the pile's values.
        if (soilLayer != null) {
            pileClassComboBox.setEnabled(false);
        }
        pileClassComboBox.setPreferredSize(new Dimension(410, 24));

        //noinspection unchecked
        pileCategoryComboBox = GUIFactory.createComboBox(createPileCategoryItems());
        if (soilLayer != null) {
            pileCategoryComboBox.setSelectedIndex(Tools.indexOf(EC7PileCategory.values(), variant.getPile().getPileCategory()) + 1);
        }
        if (soilLayer != null) {
            pileCategoryComboBox.setEnabled(false);
        }
        pileCategoryComboBox.setPreferredSize(new Dimension(410, 24));

        // Swing fires a DESELECTED then a SELECTED event for each change of selection. Reacting
        // only to SELECTED runs update once per change.
        ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    update();
                }
            }
        };
        pressiometricalSoilTypeComboBox.addItemListener(itemListener);
        penetrometricalSoilTypeComboBox.addItemListener(itemListener);
        pileClassComboBox.addItemListener(itemListener);
        pileCategoryComboBox.addItemListener(itemListener);

        gamma1Label = new JLabel("");
        gamma1Label.setPreferredSize(new Dimension(410, 24));

        gamma2Label = new JLabel("");
        gamma2Label.setPreferredSize(new Dimension(410, 24));

        gammaLabel = new JLabel("");
        gammaLabel.setPreferredSize(new Dimension(410, 24));

        sendButton = new JButton(Resource.getLabel("valider"));
        sendButton.setPreferredSize(new Dimension(80, 24));

        // Initial enabled state of the send button follows the layer's stored soil type for the
        // active mode. The update call at the end of the constructor sets it again from the combo
        // box selection.
        if (pressiometricalMode) {
            sendButton.setEnabled(soilLayer.getPressiometricalSoilType() != null);
        } else {
            sendButton.setEnabled(soilLayer.getPenetrometricalSoilType() != null);
        }

        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        JButton cancelButton = new JButton(Resource.getLabel("annuler"));
        cancelButton.setPreferredSize(new Dimension(80, 24));

        JPanel pileClassPanel = new JPanel();
        JPanel pileCategoryPanel = new JPanel();
        JPanel loadingModePanel = new JPanel();
        JPanel soilTypePanel = new JPanel();
        JPanel gamma1Panel = new JPanel();
        JPanel gamma2Panel = new JPanel();
        JPanel gammaPanel = new JPanel();
        JPanel buttonsPanel = new JPanel();

        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));

        JLabel pileClassLabel = new JLabel(Resource.getLabel("ec7_classe_pieu"));
        pileClassLabel.setPreferredSize(new Dimension(150, 24));
        pileClassPanel.add(pileClassLabel);
        pileClassPanel.add(Box.createHorizontalStrut(15));
        pileClassPanel.add(pileClassComboBox);

        JLabel pileCategoryLabel = new JLabel(Resource.getLabel("ec7_categorie_pieu"));
        pileCategoryLabel.setPreferredSize(new Dimension(150, 24));
        pileCategoryPanel.add(pileCategoryLabel);
        pileCategoryPanel.add(Box.createHorizontalStrut(15));
        pileCategoryPanel.add(pileCategoryComboBox);

        JLabel loadingModeLabel = new JLabel(Resource.getLabel("mode_chargement"));
        loadingModeLabel.setPreferredSize(new Dimension(150, 24));
        loadingModePanel.add(loadingModeLabel);
        loadingModePanel.add(Box.createHorizontalStrut(15));
        // Loading mode is display only: compression or tension, as taken from the pile.
        JLabel workingModeLabel = new JLabel(Resource.getLabel(variant.getPile().isEnCompression() ? "travail_en_compression" : "travail_en_traction"));
        workingModeLabel.setPreferredSize(new Dimension(410, 24));
        loadingModePanel.add(workingModeLabel);

        JLabel soilTypeLabel = new JLabel(Resource.getLabel("classe_sol_ec7_fondprof"));
        soilTypeLabel.setPreferredSize(new Dimension(150, 24));
        soilTypePanel.add(soilTypeLabel);
        soilTypePanel.add(Box.createHorizontalStrut(15));
        // Only the combo box of the current mode is placed in the layout.
        if (pressiometricalMode) {
            soilTypePanel.add(pressiometricalSoilTypeComboBox);
        } else {
            soilTypePanel.add(penetrometricalSoilTypeComboBox);
        }

        JLabel gamma1TitleLabel = new JLabel(Resource.getLabel("gamma1"));
        gamma1TitleLabel.setPreferredSize(new Dimension(150, 24));
        gamma1Panel.add(gamma1TitleLabel);
        gamma1Panel.add(Box.createHorizontalStrut(15));
        gamma1Panel.add(gamma1Label);
        gamma1Panel.add(Box.createHorizontalStrut(100));

        JLabel gamma2TitleLabel = new JLabel(Resource.getLabel("gamma2"));
        gamma2TitleLabel.setPreferredSize(new Dimension(150, 24));
        gamma2Panel.add(gamma2TitleLabel);
        gamma2Panel.add(Box.createHorizontalStrut(15));
        gamma2Panel.add(gamma2Label);
        gamma2Panel.add(Box.createHorizontalStrut(100));

        JLabel gammaTitleLabel = new JLabel(Resource.getLabel("gamma1x2"));
        gammaTitleLabel.setPreferredSize(new Dimension(150, 24));
        gammaPanel.add(gammaTitleLabel);
        gammaPanel.add(Box.createHorizontalStrut(15));
        gammaPanel.add(gammaLabel);

        buttonsPanel.add(sendButton);
        buttonsPanel.add(Box.createHorizontalStrut(15));
        buttonsPanel.add(cancelButton);

        JPanel contentPanel = new JPanel();
        // Rows are stacked vertically in the order class, category, loading mode, soil type,
        // gamma1, gamma2, product, buttons, with small struts between them.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

        contentPanel.add(pileClassPanel);
        contentPanel.add(Box.createVerticalStrut(4));
        contentPanel.add(pileCategoryPanel);
        contentPanel.add(Box.createVerticalStrut(4));
        contentPanel.add(loadingModePanel);
        contentPanel.add(Box.createVerticalStrut(6));
        contentPanel.add(soilTypePanel);
        contentPanel.add(Box.createVerticalStrut(4));
        contentPanel.add(gamma1Panel);
        contentPanel.add(Box.createVerticalStrut(4));
        contentPanel.add(gamma2Panel);
        contentPanel.add(Box.createVerticalStrut(4));
        contentPanel.add(gammaPanel);
        contentPanel.add(Box.createVerticalStrut(15));
        contentPanel.add(buttonsPanel);

        getContentPane().add(contentPanel);

        sendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {

                // When the chosen soil type differs from the layer's, the user is asked a
                // question. Cancel leaves the dialog open and changes nothing, Yes copies the
                // chosen type into the layer, and No keeps the layer's type and continues.
                if (pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != soilLayer.getPressiometricalSoilType()) {
                    int answer = JOptionPane.showConfirmDialog(GammaWizard.this, Resource.getLabel("message_assistant_gamma_ec7_type_sol_change"), Resource.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (answer == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                    if (answer == JOptionPane.YES_OPTION) {
                        soilLayer.setPressiometricalSoilType(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    }
                } else if (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != soilLayer.getPenetrometricalSoilType()) {
                    int answer = JOptionPane.showConfirmDialog(GammaWizard.this, Resource.getLabel("message_assistant_gamma_ec7_type_sol_change"), Resource.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (answer == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                    if (answer == JOptionPane.YES_OPTION) {
                        soilLayer.setPenetrometricalSoilType(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    }
                }

                // The combined gamma is computed from the layer's stored soil types, not from the
                // combo boxes. After a No answer it therefore reflects the layer's existing type
                // rather than the one shown.
                double combinedGamma = FondprofVariant.getCombinedGamma(pressiometricalMode, variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), soilLayer.getPressiometricalSoilType(), soilLayer.getPenetrometricalSoilType());
                soilLayer.setCombinedGamma(combinedGamma);

                // Refreshes the main window's current data panel so the new combined gamma appears
                // there before the dialog closes.
                MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();

                dispose();
            }
        });

        // Cancel closes the dialog without touching the soil layer.
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });

        // First fill of the gamma labels and the send button state. It is needed because the
        // preselections above happened before the listeners were attached.
        update();

        setSize(700, 330);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        // The dialog shows itself, so constructing it is enough to open it. Every field and
        // listener is set up before this call.
        setVisible(true);
    }

    /**
     * Recomputes and displays the gamma factors for the current selection. With the placeholder
     * selected in the active combo box, it clears the three labels, disables sending and stops.
     * Otherwise it passes both soil type selections, the mode flag and the pile's direction, class
     * and category to getCombinedGamma.
     */
    private synchronized void update() {
        if (pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null
                || !pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) {
            gamma1Label.setText("");
            gamma2Label.setText("");
            gammaLabel.setText("");
            sendButton.setEnabled(false);
            return;
        }

        sendButton.setEnabled(true);
        double combinedGamma = FondprofVariant.getCombinedGamma(pressiometricalMode, variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType(), penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
        // gamma2 is fixed at 1.1 and gamma1 is derived so that gamma1 × gamma2 equals the combined
        // value. For example, a combined gamma of 1.54 gives gamma1 = 1.54 / 1.1 = 1.4.
        double gamma2 = 1.1;
        double gamma1 = combinedGamma / gamma2;
        // Each value is formatted in its own try block, so a formatting failure shows # in that
        // label only.
        try {
            gamma1Label.setText(GUIFactory.DECIMAL_FORMATTER_000.valueToString(gamma1));
        } catch (ParseException dummy) {
            gamma1Label.setText("#");
        }
        try {
            gamma2Label.setText(GUIFactory.DECIMAL_FORMATTER_000.valueToString(gamma2));
        } catch (ParseException dummy) {
            gamma2Label.setText("#");
        }
        try {
            gammaLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.valueToString(combinedGamma));
        } catch (ParseException dummy) {
            gammaLabel.setText("#");
        }
    }

    /**
     * Builds the combo box items in an array one longer than the enum's values. Index 0 wraps null
     * as the prompt entry, and item i + 1 wraps value i, so three values give four items.
     */
    private static PressiometricalSoilTypeItem[] createPressiometricalSoilTypeItems() {
        EC7PressiometricalSoilType[] pressiometricalSoilTypes = EC7PressiometricalSoilType.values();
        PressiometricalSoilTypeItem[] pressiometricalSoilTypeItems = new PressiometricalSoilTypeItem[pressiometricalSoilTypes.length + 1];
        pressiometricalSoilTypeItems[0] = new PressiometricalSoilTypeItem(null);
        for (int i = 0; i < pressiometricalSoilTypes.length; i++) {
            pressiometricalSoilTypeItems[i + 1] = new PressiometricalSoilTypeItem(pressiometricalSoilTypes[i]);
        }
        return pressiometricalSoilTypeItems;
    }

    /**
     * Cette classe sert a mettre les EC7PressiometricalSoilType dans le composant PJComboBox.
     * Elle n'existe pas ailleurs que dans le GammaWizard.
     */
    private static class PressiometricalSoilTypeItem {
        /**
         * Null only for the prompt entry; toString then shows the choose-a-soil-type label instead
         * of the enum text.
         */
        private final EC7PressiometricalSoilType soilType;

        private PressiometricalSoilTypeItem(EC7PressiometricalSoilType soilType) {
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
    }

    /**
     * Same layout as the pressiometric items: the prompt at index 0 and the values shifted by one,
     * matching the +1 used when preselecting in the constructor.
     */
    private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems() {
        EC7PenetrometricalSoilType[] penetrometricalSoilTypes = EC7PenetrometricalSoilType.values();
        PenetrometricalSoilTypeItem[] penetrometricalSoilTypeItems = new PenetrometricalSoilTypeItem[penetrometricalSoilTypes.length + 1];
        penetrometricalSoilTypeItems[0] = new PenetrometricalSoilTypeItem(null);
        for (int i = 0; i < penetrometricalSoilTypes.length; i++) {
            penetrometricalSoilTypeItems[i + 1] = new PenetrometricalSoilTypeItem(penetrometricalSoilTypes[i]);
        }
        return penetrometricalSoilTypeItems;
    }

    /**
     * Cette classe sert a mettre les EC7PenetrometricalSoilType dans le composant PJComboBox.
     * Elle n'existe pas ailleurs que dans le GammaWizard.
     */
    private static class PenetrometricalSoilTypeItem {
        /**
         * Null marks the prompt entry, which update treats as no soil chosen when in penetrometric
         * mode.
         */
        private final EC7PenetrometricalSoilType soilType;

        private PenetrometricalSoilTypeItem(EC7PenetrometricalSoilType soilType) {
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
    }

    /**
     * Prompt entry at index 0, then one item per pile class shifted by one, matching the
     * constructor's +1 offset.
     */
    private static PileClassItem[] createPileClassItems() {
        EC7PileClass[] pileClasses = EC7PileClass.values();
        PileClassItem[] pileClassItems = new PileClassItem[pileClasses.length + 1];
        pileClassItems[0] = new PileClassItem(null);
        for (int i = 0; i < pileClasses.length; i++) {
            pileClassItems[i + 1] = new PileClassItem(pileClasses[i]);
        }
        return pileClassItems;
    }

    /**
     * Cette classe sert a mettre les EC7PileClass dans le composant PJComboBox.
     * Elle n'existe pas ailleurs que dans le GammaWizard.
     */
    private static class PileClassItem {
        /**
         * Null gives the choose-a-class prompt; otherwise the text is the pile class label, a
         * colon and the enum's own text.
         */
        private final EC7PileClass pileClass;

        private PileClassItem(EC7PileClass pileClass) {
            this.pileClass = pileClass;
        }

        private EC7PileClass getPileClass() {
            return pileClass;
        }

        @Override
        public String toString() {
            if (pileClass == null) {
                return Resource.getLabel("veuillez_choisir_classe");
            } else {
                return Resource.getLabel("ec7_classe_pieu") + " : " + pileClass.toString();
            }
        }
    }


    /**
     * Prompt entry at index 0, then one item per pile category shifted by one, matching the
     * constructor's +1 offset.
     */
    private static PileCategoryItem[] createPileCategoryItems() {
        EC7PileCategory[] pileCategories = EC7PileCategory.values();
        PileCategoryItem[] pileCategoriesItems = new PileCategoryItem[pileCategories.length + 1];
        pileCategoriesItems[0] = new PileCategoryItem(null);
        for (int i = 0; i < pileCategories.length; i++) {
            pileCategoriesItems[i + 1] = new PileCategoryItem(pileCategories[i]);
        }
        return pileCategoriesItems;
    }

    /**
     * Cette classe sert a mettre les EC7PileCategory dans le composant PJComboBox.
     * Elle n'existe pas ailleurs que dans le GammaWizard.
     */
    private static class PileCategoryItem {
        private final EC7PileCategory pileCategory;

        private PileCategoryItem(EC7PileCategory pileCategory) {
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
                // Entry text joins the category label, the enum text, its abbreviation in brackets
                // and its technical implementation.
                return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] " + pileCategory.getTechnicalImplementation();
            }
        }
    }
}
