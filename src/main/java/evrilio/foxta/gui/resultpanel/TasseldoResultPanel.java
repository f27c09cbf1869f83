/*
 * Builds the results view of a Tasseldo variant as a CardLayout stack. It holds a home card with a
 * title bar and a grid of six buttons, plus one card per result view: input synthesis, final
 * constraints and settlements, modulus degradation, isovalues and the two consolidation views.
 * Each grid button shows its card by key, and each view has its own return button that shows the
 * home card again and asks the main frame to refresh its graphics. The consolidation cards are
 * built and added only when the variant has consolidation enabled. The public getters forward
 * image, print-shot and table-model requests to the matching sub-panel, so printing code can reach
 * results without showing them.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovaluePanel;

/**
 * Meets ResultPanelWithIsovalue by handing out the isovalue sub-panel, its images and its axis
 * items.
 */
public class TasseldoResultPanel extends AbstractResultPanel<TasseldoVariant> implements ResultPanelWithIsovalue {

    /**
     * Card keys for the CardLayout; the same constant is used to add a card and to show it, so the
     * strings only need to be distinct from one another, whatever their text says.
     */
    private final static String ACCUEIL = "ACCUEIL";
    private final static String INPUT_SYNTHESIS = "INPUT_SYNTHESIS";
    private final static String FINAL_CONSTRAINTS_AND_SETTLEMENTS = "CONTRAINTES/TASSEMENTS";
    private final static String MODULUS_DEGRADATION = "DATES/TASSEMENTS";
    private final static String CONTRAINTES_TASSEMENTS_GRAPHIQUES = "CONTRAINTES/TASSEMENTS GRAPHIQUES";
    private final static String DATES_TASSEMENTS_GRAPHIQUES = "DATES/TASSEMENTS GRAPHIQUES";
    private final static String ISOVALUES = "ISOVALUES";

    private final JButton backToDataButton;
    private final JButton inputSynthesisButton;
    private final JButton finalConstraintsAndSettlementsButton;
    private final JButton modulusDegradationButton;
    private final JButton isovaluesButton;
    private final JButton consolidationDegreeButton;
    private final JButton consolidationSettlementButton;
    /**
     * Return buttons, one per card; each is wired to show ACCUEIL and is handed to the matching
     * sub-panel's constructor.
     */
    private final JButton backFromInputSynthesisButton;
    private final JButton backFromFinalConstraintsAndSettlementsButton;
    private final JButton backFromModulusDegradationButton;
    private final JButton backFromIsovaluesButton;
    private final JButton backFromConsolidationDegreeButton;
    private final JButton backFromConsolidationSettlementButton;

    private final TasseldoInputSynthesisPanel inputSynthesisPanel;
    private final TasseldoFinalConstraintsAndSettlementsPanel finalConstraintsAndSettlementsPanel;
    private final TasseldoModulusDegradationPanel modulusDegradationPanel;
    private final TasseldoIsovalueResultPanel isovalueResultPanel;
    /**
     * Both consolidation panels stay null when consolidation is disabled for the variant.
     */
    private final TasseldoConsolidationDegreePanel consolidationDegreePanel;
    private final TasseldoConsolidationSettlementPanel consolidationSettlementPanel;


    /**
     * Axis bounds set once by calculateResultsRange during construction; each falls back to 0..1
     * when its bounds do not form a valid Range.
     */
    private Range xSigRange;
    private Range ySigRange;
    private Range xT1DRange;
    private Range yT1DRange;
    private Range xT3DRange;
    private Range yT3DRange;
    private Range xTOedoRange;
    private Range yTOedoRange;
    private Range xDateRange;
    private Range yDateRange;

    /**
     * Passed on unchanged to every sub-panel except the input synthesis one.
     */
    private final DecoderSet decoderSet;
    private boolean alive = true;

    /**
     * Builds every button and sub-panel first, then installs the CardLayout and adds the cards;
     * the listeners cast getLayout() to CardLayout, which holds because they only run on clicks,
     * after setLayout below has run.
     */
    public TasseldoResultPanel(TasseldoVariant variant, DecoderSet decoderSet) {
        super(variant);
        this.decoderSet = decoderSet;

        inputSynthesisButton = GUIFactory.createButton("donnees", Images.BRUTS.getIcon(1), "donnees",
                new Dimension(200, 150));
        inputSynthesisButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        inputSynthesisButton.setHorizontalTextPosition(SwingConstants.CENTER);

        finalConstraintsAndSettlementsButton = GUIFactory.createButton("label_contraintes_deplacements_tasseldo",
                Images.GRAPH_ET_TABLEAU.getIcon(1), "detail_label_contraintes_tassements_tasseldo",
                new Dimension(200, 150));
        finalConstraintsAndSettlementsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        finalConstraintsAndSettlementsButton.setHorizontalTextPosition(SwingConstants.CENTER);

        modulusDegradationButton = GUIFactory.createButton("label_dates_tassements_tasseldo",
                Images.GRAPH_ET_TABLEAU.getIcon(1), "detail_label_dates_tassements_tasseldo",
                new Dimension(200, 150));
        modulusDegradationButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        modulusDegradationButton.setHorizontalTextPosition(SwingConstants.CENTER);

        // Two rows of three with 20 px gaps, filled row by row in add order: input synthesis,
        // final constraints and modulus degradation on top; isovalues, consolidation degree and
        // consolidation settlement below.
        JPanel gridPanel = new JPanel(new GridLayout(2, 3, 20, 20));
        gridPanel.setBorder(BorderFactory.createEmptyBorder(50, 0, 0, 0));
        gridPanel.add(inputSynthesisButton);
        gridPanel.add(finalConstraintsAndSettlementsButton);
        gridPanel.add(modulusDegradationButton);
        inputSynthesisButton.addActionListener(event -> ((CardLayout) getLayout()).show(this, INPUT_SYNTHESIS));
        finalConstraintsAndSettlementsButton.addActionListener(event -> ((CardLayout) getLayout()).show(this, FINAL_CONSTRAINTS_AND_SETTLEMENTS));
        modulusDegradationButton.addActionListener(event -> ((CardLayout) getLayout()).show(this, MODULUS_DEGRADATION));

        consolidationDegreeButton = GUIFactory.createButton("label_contraintes_tassements_graphiques_tasseldo",
                Images.GRAPH_ET_TABLEAU.getIcon(1), "detail_label_contraintes_tassements_graphiques_tasseldo",
                new Dimension(200, 150));
        consolidationDegreeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        consolidationDegreeButton.setHorizontalTextPosition(SwingConstants.CENTER);

        consolidationSettlementButton = GUIFactory.createButton("label_dates_tassements_graphiques_tasseldo",
                Images.GRAPH_ET_TABLEAU.getIcon(1), "detail_label_dates_tassements_graphiques_tasseldo",
                new Dimension(200, 150));
        consolidationSettlementButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        consolidationSettlementButton.setHorizontalTextPosition(SwingConstants.CENTER);

        isovaluesButton = GUIFactory.createButton("label_nuage_tasseldo", Images.NUAGES2D.getIcon(1), "detail_label_nuage_tasseldo",
                new Dimension(200, 150));
        isovaluesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        isovaluesButton.setHorizontalTextPosition(SwingConstants.CENTER);
        gridPanel.add(isovaluesButton);
        gridPanel.add(consolidationDegreeButton);
        gridPanel.add(consolidationSettlementButton);
        consolidationDegreeButton.addActionListener(event -> ((CardLayout) getLayout()).show(this, CONTRAINTES_TASSEMENTS_GRAPHIQUES));
        consolidationSettlementButton.addActionListener(event -> ((CardLayout) getLayout()).show(this, DATES_TASSEMENTS_GRAPHIQUES));
        isovaluesButton.addActionListener(event -> ((CardLayout) getLayout()).show(this, ISOVALUES));

        // Runs before the sub-panels are built; it only fills the range fields and touches no
        // components.
        calculateResultsRange();

        // Each return button shows the home card and then asks the main frame to refresh its
        // graphics after the card change.
        backFromInputSynthesisButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        backFromInputSynthesisButton.addActionListener(event -> {
            ((CardLayout) getLayout()).show(this, ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        });
        inputSynthesisPanel = new TasseldoInputSynthesisPanel(backFromInputSynthesisButton, variant);


        backFromFinalConstraintsAndSettlementsButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        backFromFinalConstraintsAndSettlementsButton.addActionListener(event -> {
            ((CardLayout) getLayout()).show(this, ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        });
        finalConstraintsAndSettlementsPanel = new TasseldoFinalConstraintsAndSettlementsPanel(backFromFinalConstraintsAndSettlementsButton,
                variant, decoderSet);

        backFromModulusDegradationButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        backFromModulusDegradationButton.addActionListener(event -> {
            ((CardLayout) getLayout()).show(this, ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        });
        modulusDegradationPanel = new TasseldoModulusDegradationPanel(backFromModulusDegradationButton, variant, decoderSet);

        backFromIsovaluesButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        backFromIsovaluesButton.addActionListener(event -> {
            ((CardLayout) getLayout()).show(this, ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        });
        isovalueResultPanel = new TasseldoIsovalueResultPanel(backFromIsovaluesButton, variant, decoderSet);

        backFromConsolidationDegreeButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        backFromConsolidationDegreeButton.addActionListener(event -> {
            ((CardLayout) getLayout()).show(this, ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        });

        // The same consolidation flag guards building these panels, adding their cards and
        // enabling their buttons, so a null panel is never added or reachable from the grid.
        if (variant.consolidationEnabledProperty().get()) {
            consolidationDegreePanel = new TasseldoConsolidationDegreePanel(backFromConsolidationDegreeButton, variant, decoderSet);
        } else {
            consolidationDegreePanel = null;
        }

        backFromConsolidationSettlementButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        backFromConsolidationSettlementButton.addActionListener(event -> {
            ((CardLayout) getLayout()).show(this, ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        });

        if (variant.consolidationEnabledProperty().get()) {
            consolidationSettlementPanel = new TasseldoConsolidationSettlementPanel(backFromConsolidationSettlementButton, variant, decoderSet);
        } else {
            consolidationSettlementPanel = null;
        }

        JLabel resultsLabel = new JLabel(Resource.getLabel("affichage_resultats"));
        resultsLabel.setFont(new Font("Tahoma", Font.PLAIN, 28));
        resultsLabel.setPreferredSize(new Dimension(200, 40));
        resultsLabel.setMaximumSize(new Dimension(200, 40));
        // Title text: the module's varianted thing, the variant identifier in quotes, then how
        // long ago and when the results were computed, taken from the base class helpers.
        JLabel variantDetailLabel = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("calcule") + " : "
                + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
        variantDetailLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        backToDataButton = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
        backToDataButton.setPreferredSize(new Dimension(150, 22));
        backToDataButton.setMaximumSize(new Dimension(150, 22));
        // Stops the isovalue scheduler before leaving, then switches whichever side of the main
        // frame holds this panel, right or left, back to data input.
        backToDataButton.addActionListener(event -> {
            this.isovalueResultPanel.stopIsovalueScheduler();
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(backToDataButton);
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(buttonPanel, BorderLayout.EAST);
        topPanel.add(variantDetailLabel, BorderLayout.CENTER);
        topPanel.add(resultsLabel, BorderLayout.WEST);
        topPanel.setMaximumSize(new Dimension(2000, 40));
        topPanel.setPreferredSize(new Dimension(2000, 40));

        // Home card: the title bar on top, then the grid wrapped in a default FlowLayout panel, so
        // the grid keeps its preferred size instead of stretching across the page.
        JPanel accueilPanel = new JPanel();
        accueilPanel.setLayout(new BoxLayout(accueilPanel, BoxLayout.PAGE_AXIS));
        accueilPanel.add(topPanel);
        JPanel gridHolderPanel = new JPanel();
        gridHolderPanel.add(gridPanel);
        accueilPanel.add(gridHolderPanel);

        // The layout must be in place before the add calls so each card is registered under its
        // key.
        setLayout(new CardLayout());
        add(accueilPanel, ACCUEIL);
        add(inputSynthesisPanel, INPUT_SYNTHESIS);
        add(finalConstraintsAndSettlementsPanel, FINAL_CONSTRAINTS_AND_SETTLEMENTS);
        add(modulusDegradationPanel, MODULUS_DEGRADATION);
        // Without this guard the null consolidation panels would be passed to add.
        if (variant.consolidationEnabledProperty().get()) {
            add(consolidationDegreePanel, CONTRAINTES_TASSEMENTS_GRAPHIQUES);
            add(consolidationSettlementPanel, DATES_TASSEMENTS_GRAPHIQUES);
        }
        add(isovalueResultPanel, ISOVALUES);

        // Enabled only if at least one soil layer uses the NON_LINEAR_ELASTICAL law; with no
        // layers anyMatch is false and the button stays disabled.
        modulusDegradationButton.setEnabled(variant.getTerrain().getSoilLayers2().stream().anyMatch(
                layer -> layer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL));

        // Keeps users off the consolidation cards, which were never added in this case.
        if (!variant.consolidationEnabledProperty().get()) {
            consolidationSettlementButton.setEnabled(false);
            consolidationDegreeButton.setEnabled(false);
        }

        ((CardLayout) getLayout()).show(this, ACCUEIL);
        alive = false;
    }

    /**
     * Each pair starts with min at Integer.MAX_VALUE and max at Integer.MIN_VALUE; JFreeChart's
     * Range throws IllegalArgumentException when lower exceeds upper, so a pair still at its start
     * values, 2147483647 and -2147483648, ends as the 0..1 default.
     */
    private void calculateResultsRange() {
        // One fallback instance shared by every range that is rejected.
        Range defaultRange = new Range(0, 1);

        double valXSigMin = Integer.MAX_VALUE;
        double valXSigMax = Integer.MIN_VALUE;
        double valYSigMin = Integer.MAX_VALUE;
        double valYSigMax = Integer.MIN_VALUE;
        double valXT1DMin = Integer.MAX_VALUE;
        double valXT1DMax = Integer.MIN_VALUE;
        double valYT1DMin = Integer.MAX_VALUE;
        double valYT1DMax = Integer.MIN_VALUE;
        double valXT3DMin = Integer.MAX_VALUE;
        double valXT3DMax = Integer.MIN_VALUE;
        double valYT3DMin = Integer.MAX_VALUE;
        double valYT3DMax = Integer.MIN_VALUE;
        double valXTOedoMin = Integer.MAX_VALUE;
        double valXTOedoMax = Integer.MIN_VALUE;
        double valYTOedoMin = Integer.MAX_VALUE;
        double valYTOedoMax = Integer.MIN_VALUE;

        try {
            xSigRange = new Range(valXSigMin, valXSigMax);
        } catch (IllegalArgumentException iae) {
            xSigRange = defaultRange;
        }
        try {
            ySigRange = new Range(valYSigMin, valYSigMax);
        } catch (IllegalArgumentException iae) {
            ySigRange = defaultRange;
        }
        try {
            xT1DRange = new Range(valXT1DMin, valXT1DMax);
        } catch (IllegalArgumentException iae) {
            xT1DRange = defaultRange;
        }
        try {
            yT1DRange = new Range(valYT1DMin, valYT1DMax);
        } catch (IllegalArgumentException iae) {
            yT1DRange = defaultRange;
        }
        try {
            xT3DRange = new Range(valXT3DMin, valXT3DMax);
        } catch (IllegalArgumentException iae) {
            xT3DRange = defaultRange;
        }
        try {
            yT3DRange = new Range(valYT3DMin, valYT3DMax);
        } catch (IllegalArgumentException iae) {
            yT3DRange = defaultRange;
        }
        try {
            xTOedoRange = new Range(valXTOedoMin, valXTOedoMax);
        } catch (IllegalArgumentException iae) {
            xTOedoRange = defaultRange;
        }
        try {
            yTOedoRange = new Range(valYTOedoMin, valYTOedoMax);
        } catch (IllegalArgumentException iae) {
            yTOedoRange = defaultRange;
        }


        // Bounds for the date axes, handled the same way as the pairs above.
        double valXMin = Integer.MAX_VALUE;
        double valXMax = Integer.MIN_VALUE;
        double valYMin = Integer.MAX_VALUE;
        double valYMax = Integer.MIN_VALUE;

        try {
            xDateRange = new Range(valXMin, valXMax);
        } catch (IllegalArgumentException iae) {
            xDateRange = defaultRange;
        }

        try {
            yDateRange = new Range(valYMin, valYMax);
        } catch (IllegalArgumentException iae) {
            yDateRange = defaultRange;
        }
    }

    /**
     * Forwards all arguments unchanged to the final constraints and settlements panel.
     */
    public DivisibleImage getFinalConstraintsAndSettlementsImage(int width, int height, int[] indexByLayer, FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
        return finalConstraintsAndSettlementsPanel.getImage(width, height, indexByLayer, finalConstraintsAndSettlementsType);
    }

    public TasseldoFinalConstraintsAndSettlementsPrintShot getFinalConstraintsAndSettlementsPrintShot() {
        return finalConstraintsAndSettlementsPanel.getPrintShot();
    }

    public DirectTableModel getFinalConstraintsAndSettlementsModel() {
        return finalConstraintsAndSettlementsPanel.getModel();
    }

    /**
     * Forwards to the modulus degradation panel, which exists whatever the soil layers are, even
     * when its button is disabled.
     */
    public DivisibleImage getModulusDegradationImage(int width, int height, int index) {
        return modulusDegradationPanel.getImage(width, height, index);
    }

    public TasseldoModulusDegradationPrintShot getModulusDegradationPrintShot() {
        return modulusDegradationPanel.getPrintShot();
    }

    public DirectTableModel getModulusDegradationModel() {
        return modulusDegradationPanel.getModel();
    }

    /**
     * Forwards to the isovalue panel; indexZ, the isovalue type, view type and colour range pass
     * through unchanged.
     */
    public DivisibleImage getIsovaluesImage(int width, int height, DoubleComboBoxItem indexZ, TasseldoIsovalueType isovalueType, ViewType viewType, ColorRange colorRange) {
        return isovalueResultPanel.getIsovaluesImage(width, height, indexZ, isovalueType, viewType, colorRange);
    }

    public TasseldoIsovaluesPrintShot getIsovaluesPrintShot() {
        return isovalueResultPanel.getIsovaluesPrintShot();
    }

    public TasseldoIsovaluePanel getIsovaluePanel() {
        return isovalueResultPanel.getIsovaluePanel();
    }

    /**
     * Axis items come from the isovalue panel, the same lists it offers for choosing positions.
     */
    public DoubleComboBoxItem[] getXItems() {
        return isovalueResultPanel.getXItems();
    }

    public DoubleComboBoxItem[] getYItems() {
        return isovalueResultPanel.getYItems();
    }

    public DoubleComboBoxItem[] getZItems() {
        return isovalueResultPanel.getZItems();
    }

    /**
     * The consolidation getters require consolidation to be enabled; otherwise the panel field is
     * null and the call throws NullPointerException.
     */
    public DivisibleImage getConsolidationDegreeImage(int width, int height, int index) {
        return consolidationDegreePanel.getImage(width, height, index);
    }

    public TasseldoConsolidationDegreePrintShot getConsolidationDegreePrintShot() {
        return consolidationDegreePanel.getPrintShot();
    }

    public DirectTableModel getConsolidationDegreeModel() {
        return consolidationDegreePanel.getModel();
    }

    /**
     * timesIndex and soilLayer pass through unchanged to the consolidation settlement panel.
     */
    public DivisibleImage getConsolidationSettlementImage(int width, int height, int timesIndex, SoilLayer soilLayer) {
        return consolidationSettlementPanel.getImage(width, height, timesIndex, soilLayer);
    }

    public TasseldoConsolidationSettlementPrintShot getConsolidationSettlementPrintShot() {
        return consolidationSettlementPanel.getPrintShot();
    }

    public DirectTableModel getConsolidationSettlementModel() {
        return consolidationSettlementPanel.getModel();
    }

    /**
     * Rejects every ResultType; this panel serves its images through the typed getters above
     * instead.
     */
    @Override
    public BufferedImage[] getResultImages(ResultType idx) {
        throw new IllegalArgumentException("Bad ResultType argument.");
    }

    /**
     * Reuses the back button's listener through doClick, so the scheduler stop and side switch run
     * exactly as for a user click.
     */
    @Override
    public void returnToDataInput() {
        backToDataButton.doClick();
    }

    /**
     * No action here; every button carries its own listener.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
    }
}
