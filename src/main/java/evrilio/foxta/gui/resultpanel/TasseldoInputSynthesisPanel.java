/*
 * Builds a read-only summary of one calculation variant: a calculation button row at the top and,
 * below it, a scrollable vertical stack of bordered sections. Each section is either a two-column
 * label/value grid or a non-resizing table whose rows come from a table model built from the
 * variant. The stratigraphy definition type picks which parameter grids and soil or survey tables
 * appear, and the behavior type picks the behavior table model. Grids share the rowCount field
 * through addDataLabels, so each grid needs rowCount reset to zero before its first row and
 * makeCompactGrid called only after its last row.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.TasseldoBehaviorType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.SpringUtilities;
import evrilio.foxta.gui.datapanel.ColorRenderer;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModelSupplier;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;

/**
 * This Object is the panel which permits to display the synthesis of values
 * of a Tasseldo session.
 */
public class TasseldoInputSynthesisPanel extends JPanel {

    /**
     * Number of label/value rows added to the grid currently being filled, later passed as the row
     * count to makeCompactGrid; it is shared by every grid in the constructor, so it must be set
     * back to 0 before a new grid starts or the grid would be sized for rows belonging to an
     * earlier one.
     */
    private int rowCount = 0;

    /**
     * Adds two components per call, the localized label for key followed by ":" and then the raw
     * value, so each call fills exactly one row of a two-column grid; four calls give eight
     * components and rowCount 4.
     */
    private void addDataLabels(JPanel panel, String key, String value) {
        panel.add(new JLabel(Resource.getLabel(key) + ":"));
        panel.add(new JLabel(value));
        rowCount++;
    }

    /**
     * Constructs a TasseldoInputSynthesisPanel
     */
    public TasseldoInputSynthesisPanel(JButton calculationButton, TasseldoVariant variant) {

        // The 5-pixel gaps separate the NORTH button row from the CENTER scroll pane added at the
        // end of the constructor.
        super(new BorderLayout(5, 5));

        // Two columns match the two labels added per addDataLabels call, and the pads are the
        // initial offsets and inter-cell gaps used for every grid.
        final int columns = 2;
        final int initialPad = 6;
        final int gapPad = 6;

        //Calculation button panel
        JPanel calculationButtonPanel = new JPanel(null);
        // BoxLayout needs its target panel at construction, so the panel is created with a null
        // layout first and the layout is set afterwards.
        calculationButtonPanel.setLayout(new BoxLayout(calculationButtonPanel,
                BoxLayout.LINE_AXIS));
        // The glue takes all spare width, pushing the button to the right edge, and the two struts
        // keep a 5-pixel margin on either side of it.
        calculationButtonPanel.add(Box.createHorizontalGlue());
        calculationButtonPanel.add(Box.createHorizontalStrut(5));
        calculationButtonPanel.add(calculationButton);
        calculationButtonPanel.add(Box.createHorizontalStrut(5));

        add(calculationButtonPanel, BorderLayout.NORTH);

        //Calculation metadata
        JPanel metaDataPanel = new JPanel(new SpringLayout());
        // These four rows go into the metadata grid before the branch; rowCount is still 0 from
        // its initializer here, and the grid is compacted inside the branch because the by-layers
        // case adds a fifth row first.
        addDataLabels(metaDataPanel, "titre_projet",
                MainFrame.getMainFrame().getProject().getTitle());
        addDataLabels(metaDataPanel, "titre_calcul",
                variant.calculationTitleProperty().get());
        // The enum values are shown via toString, so a null property value here would throw a
        // NullPointerException.
        addDataLabels(metaDataPanel, "mode_definition",
                variant.stratigraphyDefinitionTypeProperty().get().toString());
        addDataLabels(metaDataPanel, "tassement",
                variant.settlementTypeProperty().get().toString());

        //Data tables panel
        JPanel tablePanel = new JPanel(new BorderLayout(5, 5));
        // Every section below is stacked inside this one titled border.
        tablePanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees")));
        JPanel subPanel = new JPanel(null);
        // PAGE_AXIS stacks sections top to bottom in the order they are added to subPanel.
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.PAGE_AXIS));

        // BY_LAYERS shows the reference cotation, the soil table and the oedometric parameters;
        // any other definition type falls to the survey branch, which shows survey and survey-mode
        // soil tables plus the groundwater weight.
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
            // This fifth row exists only in the by-layers case, so the parameters grid has five
            // rows here and four in the survey branch.
            addDataLabels(metaDataPanel, "toit_premiere_couche",
                    Tools.formatValue(variant.getTerrain().getReferenceCotation(),
                            GUIFactory.DECIMAL_FORMATTER_00));
            // Called only after all five rows are in, so rowCount is 5 and the grid lays out ten
            // components.
            SpringUtilities.makeCompactGrid(metaDataPanel,
                    rowCount, columns, initialPad, initialPad, gapPad, gapPad);

            JPanel labelPanel = new JPanel(new BorderLayout());
            labelPanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("parametres")));
            labelPanel.add(metaDataPanel);
            subPanel.add(labelPanel);

            //Soil table
            TasseldoSoilTableModel soilTableModel = new TasseldoSoilTableModel(variant);
            // The table is read-only, and renderers are chosen per column class: colors, doubles
            // formatted per column by the model, strings, and integers with zero decimals.
            XTable soilTable = new XTable(soilTableModel);
            soilTable.setEditable(false);
            soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
            soilTable.setDefaultRenderer(Double.class,
                    new ColumnedFormattedRenderer(soilTableModel));
            soilTable.setDefaultRenderer(String.class, new FoxtaRenderer());
            soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

            JPanel soilTablePanel = new JPanel(new BorderLayout());
            soilTablePanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("definition_couches_sol")));

            // Placing the scroll pane WEST keeps the table at its own width instead of stretching
            // across the panel.
            soilTablePanel.add(GUIFactory.createWheelFastScrollPane(soilTable),
                    BorderLayout.WEST);

            //Fix a preferred size : width fix, row count * row height
            soilTablePanel.setPreferredSize(new Dimension(500,
                    60 + (soilTableModel.getRowCount() * 19))); //add header and border height

            // The preferred height set just above is 60 for header and border plus 19 per row, so
            // a three-row soil model gives 60 + 3 × 19 = 117 pixels; a fixed height keeps the
            // stacked section from growing or shrinking with the window.
            subPanel.add(soilTablePanel);

            // Resetting before the oedometric grid is needed; without it the count would carry on
            // from 5 to 8 while this grid holds only three rows.
            rowCount = 0;

            JPanel oedometerMetaDataPanel = new JPanel(new SpringLayout());

            // The three rows here are the effective vertical stress, the groundwater level and the
            // groundwater volumic weight; the last two read through groundwaterProperty().get(),
            // so that value must be non-null.
            addDataLabels(oedometerMetaDataPanel,
                    "contrainte_verticale_effective_tasseldo",
                    Tools.formatValue(
                            variant.effectiveVerticalConstraintProperty().get(),
                            GUIFactory.DECIMAL_FORMATTER_00));

            addDataLabels(oedometerMetaDataPanel,
                    "cote_nappe",
                    Tools.formatValue(variant.groundwaterProperty().get().cotationProperty().get(),
                            GUIFactory.DECIMAL_FORMATTER_00));

            addDataLabels(oedometerMetaDataPanel,
                    "poids_volumique_nappe",
                    Tools.formatValue(
                            variant.groundwaterProperty().get().volumicWeightProperty().get(),
                            GUIFactory.DECIMAL_FORMATTER_00));
            // rowCount is 3 at this point, giving six components in the grid.
            SpringUtilities.makeCompactGrid(oedometerMetaDataPanel,
                    rowCount, columns, initialPad, initialPad, gapPad, gapPad);
            JPanel OedometerLabelPanel = new JPanel(new BorderLayout());
            OedometerLabelPanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("parametres_calcul_oedometrique")));

            // WEST keeps the compact grid at its natural width rather than spreading the two
            // columns apart.
            OedometerLabelPanel.add(oedometerMetaDataPanel, BorderLayout.WEST);
            subPanel.add(OedometerLabelPanel);

        } else { //BY_SURVEY

            // In the survey branch no row is added before compacting, so the grid uses the four
            // rows written before the branch.
            SpringUtilities.makeCompactGrid(metaDataPanel,
                    rowCount, columns, initialPad, initialPad, gapPad, gapPad);
            JPanel labelPanel = new JPanel(new BorderLayout());
            labelPanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("parametres")));
            labelPanel.add(metaDataPanel);
            subPanel.add(labelPanel);

            //Survey table
            TasseldoSurveyTableModel surveyTableModel = new TasseldoSurveyTableModel(variant);
            // Survey rows come from the variant through their own model and use the same read-only
            // renderer setup as the other tables.
            XTable surveyTable = new XTable(surveyTableModel);
            surveyTable.setEditable(false);
            surveyTable.setDefaultRenderer(Color.class, new ColorRenderer());
            surveyTable.setDefaultRenderer(Double.class,
                    new ColumnedFormattedRenderer(surveyTableModel));
            surveyTable.setDefaultRenderer(String.class, new FoxtaRenderer());
            surveyTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

            JPanel surveyTablePanel = new JPanel(new BorderLayout());
            surveyTablePanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("definition_sondages")));

            surveyTablePanel.add(GUIFactory.createWheelFastScrollPane(surveyTable),
                    BorderLayout.WEST);

            //Fix a preferred size : width fix, row count * row height
            surveyTablePanel.setPreferredSize(new Dimension(500,
                    60 + (surveyTableModel.getRowCount() * 19))); //add header and border height

            // The survey table is added before the soil table, so the section order here is
            // parameters, surveys, soils, then groundwater.
            subPanel.add(surveyTablePanel);

            //Soil table
            TasseldoSurveyModeSoilTableModel soilTableModel = new TasseldoSurveyModeSoilTableModel(variant);
            // The soil table in this branch uses the survey-mode model instead of the by-layers
            // soil model.
            XTable soilTable = new XTable(soilTableModel);
            soilTable.setEditable(false);
            soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
            soilTable.setDefaultRenderer(Double.class,
                    new ColumnedFormattedRenderer(soilTableModel));
            soilTable.setDefaultRenderer(String.class, new FoxtaRenderer());
            soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

            JPanel soilTablePanel = new JPanel(new BorderLayout());
            soilTablePanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("definition_couches_sol")));

            soilTablePanel.add(GUIFactory.createWheelFastScrollPane(soilTable),
                    BorderLayout.WEST);

            //Fix a preferred size : width fix, row count * row height
            soilTablePanel.setPreferredSize(new Dimension(500,
                    60 + (soilTableModel.getRowCount() * 19))); //add header and border height

            subPanel.add(soilTablePanel);

            // Reset again so the groundwater grid is compacted with its single row.
            rowCount = 0;

            JPanel groundwaterMetaDataPanel = new JPanel(new SpringLayout());
            addDataLabels(groundwaterMetaDataPanel,
                    "poids_volumique_nappe",
                    Tools.formatValue(
                            variant.groundwaterProperty().get().volumicWeightProperty().get(),
                            GUIFactory.DECIMAL_FORMATTER_00));
            SpringUtilities.makeCompactGrid(groundwaterMetaDataPanel,
                    rowCount, columns, initialPad, initialPad, gapPad, gapPad);
            JPanel groundwaterLabelPanel = new JPanel(new BorderLayout());
            // An empty title draws the line border with no caption.
            groundwaterLabelPanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    ""));
            groundwaterLabelPanel.add(groundwaterMetaDataPanel, BorderLayout.WEST);

            subPanel.add(groundwaterLabelPanel);

        }

        //Behavior table
        DirectTableModel behaviorModel;
        // LINEAR selects the linear-only behavior model; every other behavior type gets the model
        // covering both linear and non-linear behavior.
        if (variant.behaviorTypeProperty().get() == TasseldoBehaviorType.LINEAR) {
            behaviorModel = TasseldoSoilBehaviorTableModelSupplier.getLinearSoilBehaviorTableModel(variant);
        } else {
            behaviorModel = TasseldoSoilBehaviorTableModelSupplier.getLinearAndNonLinearSoilBehaviorTableModel(variant);
        }

        // The behavior table is added after the branch, so it follows the stratigraphy sections in
        // both modes.
        XTable behaviorTable = new XTable(behaviorModel);
        behaviorTable.setEditable(false);
        behaviorTable.setDefaultRenderer(Double.class,
                new ColumnedFormattedRenderer(behaviorModel));
        behaviorTable.setDefaultRenderer(String.class, new FoxtaRenderer());
        behaviorTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        behaviorTable.setDefaultRenderer(Color.class, new ColorRenderer());

        JPanel behaviorTablePanel = new JPanel(new BorderLayout());
        behaviorTablePanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("panel_data_comportement")));

        behaviorTablePanel.add(GUIFactory.createWheelFastScrollPane(behaviorTable),
                BorderLayout.WEST);

        //Fix a preferred size : width fix, row count * row height
        behaviorTablePanel.setPreferredSize(new Dimension(500,
                60 + (behaviorModel.getRowCount() * 19))); //add header and border height

        subPanel.add(behaviorTablePanel);

        //Entity tables, one per role/geometry pair and entity class
        EntityFilter filter = new EntityFilter(variant.entitiesProperty());

        // The sorted sequence sets the order of the entity sections; each pair maps to an inner
        // map from entity class to the list of entities of that class.
        Sequence pairs = filter.getSortedRolesClasses();
        Map mappedEntities = filter.getMappedEntities();
        for (Iterator iterator = pairs.iterator(); iterator.hasNext();) {
            Pair pair = (Pair) iterator.next();
            // Raw types are used, so each lookup is cast; the inner map for a pair is fetched
            // again inside the loop for each key.
            Set<Class> keys = ((Map) mappedEntities.get(pair)).keySet();

            for (Class key : keys) {
                // The title is built from the first entity of the list alone, as its role type
                // name, " - ", and its geometry type name.
                String title = ((AloneEntity) ((List2) ((Map) mappedEntities.get(pair)).get(key)).get(0)).getRole().getTypeName()
                        + " - "
                        + ((AloneEntity) ((List2) ((Map) mappedEntities.get(pair)).get(key)).get(0)).getGeometry().getTypeName();
                // The model wraps the same list that was fetched for this pair and class.
                EntityTableModel model = new EntityTableModel(
                        (List) ((Map) mappedEntities.get(pair)).get(key));

                // Entity tables register only Double, String and Integer renderers.
                XTable entityTable = new XTable(model);
                entityTable.setDefaultRenderer(Double.class,
                        new ColumnedFormattedRenderer(model));
                entityTable.setDefaultRenderer(String.class, new FoxtaRenderer());
                entityTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

                JPanel entityTablePanel = new JPanel(new BorderLayout());
                entityTablePanel.setBorder(BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        title));

                entityTablePanel.add(GUIFactory.createWheelFastScrollPane(entityTable),
                        BorderLayout.WEST);

                //Fix a preferred size : width fix, row count * row height
                entityTablePanel.setPreferredSize(new Dimension(500,
                        60 + (model.getRowCount() * 19))); //add header and border height

                // The nested loops add one section per class within each pair, so a pair with two
                // entity classes gives two consecutive sections.
                subPanel.add(entityTablePanel);
            }

        }
        // Reset before the consolidation grid, whose rows depend on the flags below.
        rowCount = 0;
        JPanel consolidationMetaLabelPanel = new JPanel(new SpringLayout());

        //consolidationDatesTypePanel
        addDataLabels(consolidationMetaLabelPanel,
                "activer_dates_consolidation", variant.consolidationEnabledProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));

        //consolidationDatesPanel
        if (variant.consolidationEnabledProperty().get()) {
            // Rows inside this block appear only when consolidation is enabled: three flags,
            // optional drainage rows and six time rows, so the grid has 1 row when disabled, 10
            // when enabled without drainage and 13 with drainage.
            addDataLabels(consolidationMetaLabelPanel,
                    "temps_reconsolidation_instantane", variant.instantaneousReconsolidationTimeProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));

            addDataLabels(consolidationMetaLabelPanel,
                    "consolidation_contraintes", variant.constraintConsolidationProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));

            addDataLabels(consolidationMetaLabelPanel,
                    "mise_place_systeme_drain", variant.drainageEnabledProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));

            // The drainage type, mesh diameter and equivalent diameter are listed only when
            // drainage is enabled.
            if (variant.drainageEnabledProperty().get()) {
                addDataLabels(consolidationMetaLabelPanel,
                        "drainage_type", variant.drainageTypeProperty().get().toString());
                addDataLabels(consolidationMetaLabelPanel,
                        "diametre_maillage_m", Tools.formatValue(variant.drainageMeshDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
                addDataLabels(consolidationMetaLabelPanel,
                        "diametre_equivalent_drain_m", Tools.formatValue(variant.equivalentDrainageDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
            }

            // Times use the one-decimal formatter, while lengths and weights above use the
            // two-decimal one.
            addDataLabels(consolidationMetaLabelPanel,
                    "delta_t_jour", Tools.formatValue(variant.consolidationStepTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));

            addDataLabels(consolidationMetaLabelPanel,
                    "t_final_jour", Tools.formatValue(variant.consolidationFinalTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));

            addDataLabels(consolidationMetaLabelPanel,
                    "t_1_jour", Tools.formatValue(variant.consolidationFirstIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));

            addDataLabels(consolidationMetaLabelPanel,
                    "t_2_jour", Tools.formatValue(variant.consolidationSecondIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
            addDataLabels(consolidationMetaLabelPanel,
                    "t_3_jour", Tools.formatValue(variant.consolidationThirdIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
            addDataLabels(consolidationMetaLabelPanel,
                    "t_4_jour", Tools.formatValue(variant.consolidationFourthIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
        }
        // rowCount here is 1, 10 or 13 depending on the consolidation and drainage flags.
        SpringUtilities.makeCompactGrid(consolidationMetaLabelPanel,
                rowCount, columns, initialPad, initialPad, gapPad, gapPad);

        JPanel consolidationDatePanel = new JPanel(new BorderLayout());
        consolidationDatePanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("panel_data_dates_consolidation_2")));
        consolidationDatePanel.add(consolidationMetaLabelPanel, BorderLayout.WEST);
        subPanel.add(consolidationDatePanel);

        //consolidationStepPanel
        TasseldoConsolidationTableModel consolidationModel = new TasseldoConsolidationTableModel(variant);
        // The consolidation step table uses the same renderer set and fixed-height rule as the
        // earlier tables.
        XTable consolidationStepTable = new XTable(consolidationModel);
        consolidationStepTable.setDefaultRenderer(Double.class,
                new ColumnedFormattedRenderer(consolidationModel));
        consolidationStepTable.setDefaultRenderer(String.class, new FoxtaRenderer());
        consolidationStepTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        consolidationStepTable.setDefaultRenderer(Color.class, new ColorRenderer());

        JPanel consolidationStepTablePanel = new JPanel(new BorderLayout());
        consolidationStepTablePanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("table_consolidation")));
        consolidationStepTablePanel.add(GUIFactory.createWheelFastScrollPane(
                consolidationStepTable), BorderLayout.WEST);
        //Fix a preferred size : width fix, row count * row height
        consolidationStepTablePanel.setPreferredSize(new Dimension(500,
                60 + (consolidationModel.getRowCount() * 19))); //add header and border height

        subPanel.add(consolidationStepTablePanel);

        //calcultionPointPanel
        TasseldoCalculationPointTableModel calculationPointModel = new TasseldoCalculationPointTableModel(variant);
        // The calculation point table is the last section in the stack.
        XTable calculationPointTable = new XTable(calculationPointModel);
        calculationPointTable.setDefaultRenderer(Double.class,
                new ColumnedFormattedRenderer(calculationPointModel));
        calculationPointTable.setDefaultRenderer(String.class, new FoxtaRenderer());
        calculationPointTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        calculationPointTable.setDefaultRenderer(Color.class, new ColorRenderer());

        JPanel calculationPointTablePanel = new JPanel(new BorderLayout());
        calculationPointTablePanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("table_points_calcul")));
        calculationPointTablePanel.add(GUIFactory.createWheelFastScrollPane(
                calculationPointTable), BorderLayout.WEST);
        //Fix a preferred size : width fix, row count * row height
        calculationPointTablePanel.setPreferredSize(new Dimension(500,
                60 + (calculationPointModel.getRowCount() * 19))); //add header and border height

        subPanel.add(calculationPointTablePanel);
        // NORTH keeps subPanel at its preferred height at the top of tablePanel instead of
        // stretching to fill it.
        tablePanel.add(subPanel, BorderLayout.NORTH);
        // Scroll bars appear only when the stacked sections exceed the visible area, with the
        // scroll pane filling the CENTER below the button row.
        add(new JScrollPane(tablePanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
                BorderLayout.CENTER);
    }
}
