/*
 * Builds a Swing result panel with four cards: a home card with navigation buttons, a card with
 * three raw result tables, a card with one synthesis table, and a card with four vertical curve
 * charts. The charts are built from the RES02 decoder for the head-load index chosen in a combo
 * box, and each later choice rebuilds them in place through updateCurvePanels. Axis ranges come
 * from every RES02 record, so the scale stays the same across load choices. Export and print
 * images are drawn from clones of the chart panels, so the panels on screen keep their size and
 * current load.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.SemiprofRES01Decoder;
import evrilio.foxta.file.SemiprofRES02Decoder;
import evrilio.foxta.file.SemiprofRES03Decoder;
import evrilio.foxta.file.SemiprofRES04Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.SemiprofCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.SemiprofRES01TableModel;
import evrilio.foxta.gui.tablemodel.SemiprofRES02TableModel;
import evrilio.foxta.gui.tablemodel.SemiprofRES03TableModel;
import evrilio.foxta.gui.tablemodel.SemiprofRES04TableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Card-based panel whose home, table and curve views are switched by the CardLayout names below;
 * this instance is the ActionListener for every navigation button.
 */
public class SemiprofResultPanel extends AbstractResultPanel<SemiprofVariant>
{
    /**
     * Return-to-home button on the SYNTHESE card; it is matched in actionPerformed alongside the
     * other two return buttons.
     */
    private final JButton _jbRetourAccueilFromTableaux2;
    /**
     * Card names given to add() in the constructor and to CardLayout.show() in actionPerformed;
     * the same string must be used in both places.
     */
    private static final String ACCUEIL = "ACCUEIL";
    private static final String TABLEAUX = "TABLEAUX";
    private static final String COUPES = "COUPES";
    private static final String SYNTHESE = "SYNTHESE";
    /**
     * Source of all four decoders; the tables, the curves, the axis ranges and the combo box all
     * read from it.
     */
    private final DecoderSet decoderSet;
    private JButton _jbRetourDonnees;
    private final JButton _jbTableauxBruts;
    private final JButton _jbTableauxSynthese;
    private final JButton _jbCourbes;
    private final JButton _jbRetourAccueilFromTableaux;
    private final JButton _jbRetourAccueilFromCoupes;
    private final JPanel _jpPanelsResultats;
    /**
     * Lists one item per head load plus a final flagged item; its selection drives which RES02
     * load the curves show.
     */
    private final GUIFactory.PJComboBox<SemiprofHeadLoadMenuItem> headLoadComboBox;
    /**
     * Always four panels in a fixed order: FLECHE, MOMENT_X, EFFORT_TRANCHANT, REACTION.
     * updateCurvePanels and the image methods rely on that order through indexes 0 to 3.
     */
    private final CurvePanel[] curvePanels;

    private final XTable table1, table2, table3, table4;

    /**
     * Builds all four cards, wires this instance to the navigation buttons and shows ACCUEIL
     * first; the curves start on whatever item the combo box holds selected when it is created.
     */
    public SemiprofResultPanel(final SemiprofVariant variant, final DecoderSet decoderSet)
    {
        super(variant);
        // Must be assigned before any getXRange or constructHeadLoadComboBox call further down,
        // because those read the decoders through this field.
        this.decoderSet = decoderSet;
        final JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
        jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
        jlTitre.setPreferredSize(new Dimension(200, 40));
        jlTitre.setMaximumSize(new Dimension(200, 40));
        // Header text joins the module's varianted thing, the quoted variant identifier and the
        // computation age and date taken from the base class.
        final JLabel jlResultats = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier()
                + "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
        jlResultats.setFont(new Font("Tahoma", Font.BOLD, 12));
        _jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
        _jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
        _jbRetourDonnees.addActionListener(this);
        final JPanel pBoutonDonnees = new JPanel();
        pBoutonDonnees.add(_jbRetourDonnees);
        final JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(pBoutonDonnees, BorderLayout.EAST);
        topPanel.add(jlResultats, BorderLayout.CENTER);
        topPanel.add(jlTitre, BorderLayout.WEST);
        topPanel.setMaximumSize(new Dimension(2000, 40));
        topPanel.setPreferredSize(new Dimension(2000, 40));
        _jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1.0f),
                "detail_label_tableaux_bruts", new Dimension(200, 150));
        _jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbTableauxBruts.addActionListener(this);
        _jbTableauxSynthese = GUIFactory.createButton("label_tableaux_synthese", Images.TABLEAU.getIcon(1.0f),
                "label_tableaux_synthese", new Dimension(200, 150));
        _jbTableauxSynthese.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbTableauxSynthese.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbTableauxSynthese.addActionListener(this);
        final JPanel pBoutonsTableaux = new JPanel();
        pBoutonsTableaux.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
        pBoutonsTableaux.add(_jbTableauxBruts);
        pBoutonsTableaux.add(_jbTableauxSynthese);
        _jbCourbes = GUIFactory.createButton("label_courbes_semiprof", Images.COURBES_V.getIcon(1.0f),
                "detail_label_courbes_semiprof", new Dimension(200, 150));
        _jbCourbes.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes.setHorizontalTextPosition(SwingConstants.CENTER);
        final JPanel pBoutonCourbes = new JPanel();
        pBoutonCourbes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
        pBoutonCourbes.add(_jbCourbes);
        _jbCourbes.addActionListener(this);
        final JPanel pAccueil = new JPanel();
        pAccueil.setLayout(new BoxLayout(pAccueil, BoxLayout.PAGE_AXIS));
        pAccueil.add(topPanel);
        pAccueil.add(pBoutonsTableaux);
        pAccueil.add(pBoutonCourbes);

        // One row of three equal cells with a 10 px horizontal gap, holding the RES01, RES02 and
        // RES03 tables side by side.
        final JPanel tableauPanel = new JPanel(new GridLayout(1, 3, 10, 0));
        final SemiprofRES01TableModel tableModel_0 = new SemiprofRES01TableModel(decoderSet.getDecoder(SemiprofRES01Decoder.class));
        table1 = new XTable(tableModel_0);
        // Double cells are formatted per column by a renderer that takes its formats from the same
        // table model.
        table1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel_0));
        final JPanel pSemiprofRES01 = new JPanel(new BorderLayout(0, 10));
        pSemiprofRES01.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("semiprofres01")));
        tableauPanel.add(pSemiprofRES01);
        final JScrollPane jScrollPaneRES01 = GUIFactory.createWheelFastScrollPane(table1);
        // The minimum size keeps each scroll pane at least 200 by 200 when the grid shrinks.
        jScrollPaneRES01.setMinimumSize(new Dimension(200, 200));
        pSemiprofRES01.add(jScrollPaneRES01, BorderLayout.CENTER);

        final SemiprofRES02TableModel tableModel_1 = new SemiprofRES02TableModel(decoderSet.getDecoder(SemiprofRES02Decoder.class));
        table2 = new XTable(tableModel_1);
        table2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel_1));
        final JPanel pSemiprofRES02 = new JPanel(new BorderLayout(0, 10));
        pSemiprofRES02.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("semiprofres02")));
        tableauPanel.add(pSemiprofRES02);
        final JScrollPane jScrollPaneRES02 = GUIFactory.createWheelFastScrollPane(table2);
        jScrollPaneRES02.setMinimumSize(new Dimension(200, 200));
        pSemiprofRES02.add(jScrollPaneRES02, BorderLayout.CENTER);

        final SemiprofRES03TableModel tableModel_2 = new SemiprofRES03TableModel(decoderSet.getDecoder(SemiprofRES03Decoder.class));
        table3 = new XTable(tableModel_2);
        table3.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel_2));
        final JPanel pSemiprofRES03 = new JPanel(new BorderLayout(0, 10));
        pSemiprofRES03.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("semiprofres03")));
        tableauPanel.add(pSemiprofRES03);
        final JScrollPane jScrollPaneRES03 = GUIFactory.createWheelFastScrollPane(table3);
        jScrollPaneRES03.setMinimumSize(new Dimension(200, 200));
        pSemiprofRES03.add(jScrollPaneRES03, BorderLayout.CENTER);

        // Exports the three tables of the TABLEAUX card together under the "resultats_semiprof"
        // key; the RES04 table has its own export button on the SYNTHESE card.
        final JButton exportTable = GUIFactory.createButton("exporter");
        exportTable.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent arg0)
            {
                new TableExportWizard("resultats_semiprof", false,
                        new JComponent[]{table1, table2, table3});
            }
        });
        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);
        final JPanel p2 = new JPanel();
        p2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        p2.add(exportTable);
        p2.add(Box.createHorizontalStrut(5));
        p2.add(_jbRetourAccueilFromTableaux);
        p2.add(Box.createHorizontalStrut(5));

        final JPanel pTableaux = new JPanel();
        pTableaux.setLayout(new BorderLayout());
        pTableaux.add(p2, BorderLayout.NORTH);
        pTableaux.add(tableauPanel, BorderLayout.CENTER);

        // A one-cell grid so the single RES04 table fills the SYNTHESE card the same way the three
        // tables fill TABLEAUX.
        final JPanel tableauPanel2 = new JPanel(new GridLayout(1, 1, 0, 0));
        final SemiprofRES04TableModel tableModel_3 = new SemiprofRES04TableModel(decoderSet.getDecoder(SemiprofRES04Decoder.class));
        table4 = new XTable(tableModel_3);
        table4.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel_3));
        final JPanel pSemiprofRES04 = new JPanel(new BorderLayout(0, 10));
        pSemiprofRES04.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("semiprofres04")));
        tableauPanel2.add(pSemiprofRES04);
        final JScrollPane jScrollPaneRES04 = GUIFactory.createWheelFastScrollPane(table4);
        jScrollPaneRES04.setMinimumSize(new Dimension(200, 200));
        pSemiprofRES04.add(jScrollPaneRES04, BorderLayout.CENTER);

        final JButton exportTable4 = GUIFactory.createButton("exporter");
        exportTable4.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent arg0)
            {
                new TableExportWizard("resultats_semiprof", false, new JComponent[]{table4});
            }
        });
        _jbRetourAccueilFromTableaux2 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux2.addActionListener(this);
        final JPanel pRetour = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pRetour.add(exportTable4);
        pRetour.add(Box.createHorizontalStrut(5));
        pRetour.add(_jbRetourAccueilFromTableaux2);
        pRetour.add(Box.createHorizontalStrut(5));

        final JPanel pTableaux2 = new JPanel();
        pTableaux2.setLayout(new BorderLayout());
        pTableaux2.add(pRetour, BorderLayout.NORTH);
        pTableaux2.add(tableauPanel2, BorderLayout.CENTER);

        final JPanel jpCourbes = new JPanel(new BorderLayout());
        headLoadComboBox = constructHeadLoadComboBox(variant, decoderSet);
        headLoadComboBox.addItemListener(new ItemListener()
        {
            // Selecting a new item fires a DESELECTED event for the old item and a SELECTED event
            // for the new one; returning on DESELECTED means the charts are rebuilt only once per
            // change.
            public synchronized void itemStateChanged(final ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                updateCurvePanels(curvePanels, (SemiprofHeadLoadMenuItem) headLoadComboBox.getSelectedItem2());
                SemiprofResultPanel.this.repaint();
            }
        });

        // The load index of the initial selection; the four curves below are built for this index
        // only, with no envelope.
        final int headLoadIndex = ((SemiprofHeadLoadMenuItem) headLoadComboBox.getSelectedItem2()).getHeadLoadIndex();
        // All curve data comes from the RES02 decoder. updateCurvePanels repeats this same
        // construction for later choices, so changes here must also be made there.
        final Result2D courbeFleche = ResultFactory.createCourbeFleche(decoderSet.getDecoder(SemiprofRES02Decoder.class), headLoadIndex);
        final Result2D courbeMoment = ResultFactory.createCourbeMoment(decoderSet.getDecoder(SemiprofRES02Decoder.class), headLoadIndex);
        final Result2D courbeEffortTranchant = ResultFactory.createCourbeEffortTranchant(decoderSet.getDecoder(SemiprofRES02Decoder.class),
                headLoadIndex);
        final Result2D[] courbesReaction = ResultFactory.createCourbesReaction(decoderSet.getDecoder(SemiprofRES02Decoder.class),
                headLoadIndex);

        curvePanels = new CurvePanel[4];
        // Each chart's x-axis range spans every RES02 record for its quantity, not just the
        // selected load, so switching loads does not rescale the axis.
        curvePanels[0] = new CurvePanel(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_3d"),
                Resource.getLabel("cote_m"), courbeFleche,
                ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.FLECHE))
                .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                        setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        curvePanels[0].setSeriesPaints(Color.BLUE);
        curvePanels[0].setSeriesStrokes(LINE_STROKE);
        // Only the FLECHE panel shows its min and max in scientific notation.
        curvePanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        curvePanels[1] = new CurvePanel(Resource.getLabel("moment_flechissant"), Resource.getLabel("moment_knm2"),
                Resource.getLabel("cote_m"), courbeMoment,
                ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.MOMENT_X))
                .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                        setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        curvePanels[1].setSeriesPaints(Color.BLUE);
        curvePanels[1].setSeriesStrokes(LINE_STROKE);
        curvePanels[2] = new CurvePanel(Resource.getLabel("effort_tranchant"), Resource.getLabel("effort_kn_semiprof"),
                Resource.getLabel("cote_m"), courbeEffortTranchant,
                ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
                .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                        setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        curvePanels[2].setSeriesPaints(Color.BLUE);
        curvePanels[2].setSeriesStrokes(LINE_STROKE);
        // The reaction panel receives the whole array from createCourbesReaction; it gets two
        // paints and two strokes, so at least two curves are expected.
        curvePanels[3] = new CurvePanel(Resource.getLabel("reaction"), Resource.getLabel("reaction_kpa2"),
                Resource.getLabel("cote_m"), courbesReaction,
                ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.REACTION))
                .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                        setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        curvePanels[3].setSeriesPaints(Color.BLUE, Color.MAGENTA);
        curvePanels[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        // Min and max are read from the first reaction series only, the blue one.
        curvePanels[3].setSeriesIndicesForMinMax(0);

        // One row of four columns, one per curve panel; this whole row is what the curve export
        // button hands to the wizard.
        _jpPanelsResultats = new JPanel(new GridLayout(1, 4));
        for (int i = 0; i < curvePanels.length; i++)
            _jpPanelsResultats.add(curvePanels[i]);
        _jpPanelsResultats.setBackground(Color.WHITE);

        final JScrollPane jspCourbes = GUIFactory.createWheelFastScrollPane(_jpPanelsResultats);
        final JPanel jpBoutonRetour = new JPanel(new BorderLayout());
        _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        final JPanel jpBoutonRetour2 = new JPanel();
        jpBoutonRetour2.add(_jbRetourAccueilFromCoupes);
        jpBoutonRetour.add(jpBoutonRetour2, BorderLayout.EAST);
        final JPanel jpExport = new JPanel();
        // Exports the combined four-panel row rather than each chart alone; the head-load selector
        // sits beside this button in the same toolbar.
        final JButton jbExport = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        jbExport.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent arg0)
            {
                new TableExportWizard("export_courbes", false, new JComponent[]{_jpPanelsResultats});
            }
        });
        jpExport.add(Box.createHorizontalStrut(10));
        jpExport.add(jbExport);
        jpExport.add(headLoadComboBox);
        jpBoutonRetour.add(jpExport, BorderLayout.WEST);
        _jbRetourAccueilFromCoupes.addActionListener(this);
        jpCourbes.setBackground(Color.WHITE);
        jpCourbes.setLayout(new BorderLayout());
        jpCourbes.add(jspCourbes, BorderLayout.CENTER);
        jpCourbes.add(jpBoutonRetour, BorderLayout.NORTH);

        // The cards are registered under the name constants, and the home card is shown first.
        setLayout(new CardLayout());
        add(pAccueil, ACCUEIL);
        add(jpCourbes, COUPES);
        add(pTableaux, TABLEAUX);
        add(pTableaux2, SYNTHESE);
        ((CardLayout) getLayout()).show(this, ACCUEIL);
    }

    /**
     * Lets other code read the same decoders that feed this panel's tables and curves.
     */
    public DecoderSet getDecoderSet()
    {
        return decoderSet;
    }

    /**
     * Rebuilds the four charts of cp for one selector item. An index up to the variant's head-load
     * count draws that single load, as the constructor does. A higher index draws an envelope:
     * each panel gets a min and a max series, and the reaction panel gets four. cp may be the live
     * panels or clones, which is how getCurveImage renders a load without changing the screen.
     */
    private void updateCurvePanels(final CurvePanel[] cp, final SemiprofHeadLoadMenuItem item)
    {
        // Example: with decoder loads 1 to 5 the selector holds items 1 to 4. If the variant
        // reports 3 head loads, items 1 to 3 take this branch and item 4 takes the envelope
        // branch.
        if (item.getHeadLoadIndex() <= variant.getHeadLoadCount())
        {
            final Result2D courbeFleche = ResultFactory.createCourbeFleche(decoderSet.getDecoder(SemiprofRES02Decoder.class), item.getHeadLoadIndex());
            final Result2D courbeMoment = ResultFactory.createCourbeMoment(decoderSet.getDecoder(SemiprofRES02Decoder.class), item.getHeadLoadIndex());
            final Result2D courbeEffortTranchant = ResultFactory.createCourbeEffortTranchant(decoderSet.getDecoder(SemiprofRES02Decoder.class),
                    item.getHeadLoadIndex());
            final Result2D[] courbesReaction = ResultFactory.createCourbesReaction(decoderSet.getDecoder(SemiprofRES02Decoder.class),
                    item.getHeadLoadIndex());

            // setChart takes an array of series, so the single curve is wrapped; titles, labels
            // and range settings match the constructor's so both paths give the same look.
            cp[0].setChart(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_3d"), Resource.getLabel("cote_m"), new Result2D[]{courbeFleche},
                    ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.FLECHE))
                    .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            cp[0].setSeriesPaints(Color.BLUE);
            cp[0].setSeriesStrokes(LINE_STROKE);
            cp[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            cp[1].setChart(Resource.getLabel("moment_flechissant"), Resource.getLabel("moment_knm2"), Resource.getLabel("cote_m"), new Result2D[]{courbeMoment},
                    ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.MOMENT_X))
                    .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            cp[1].setSeriesPaints(Color.BLUE);
            cp[1].setSeriesStrokes(LINE_STROKE);
            cp[2].
                    setChart(Resource.getLabel("effort_tranchant"), Resource.getLabel("effort_kn_semiprof"), Resource.getLabel("cote_m"), new Result2D[]{courbeEffortTranchant},
                            ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
                            .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                                    setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            cp[2].setSeriesPaints(Color.BLUE);
            cp[2].setSeriesStrokes(LINE_STROKE);
            cp[3].setChart(Resource.getLabel("reaction"), Resource.getLabel("reaction_kpa2"), Resource.getLabel("cote_m"), courbesReaction,
                    ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.REACTION))
                    .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).
                            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            cp[3].setSeriesPaints(Color.BLUE, Color.MAGENTA);
            cp[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            cp[3].setSeriesIndicesForMinMax(0);
        }
        else
        {
            // envelope: the max curves are at this index, the min curves at the next one
            final SemiprofRES02Decoder decoder =
                    decoderSet.getDecoder(SemiprofRES02Decoder.class);
            // Continuing the example, item 4 reads load 4 as the max curves and load 5, the last
            // load in the decoder, as the min curves; this is why the selector holds one item
            // fewer than the last load index.
            final int headLoadMax = item.getHeadLoadIndex();
            final int headLoadMin = item.getHeadLoadIndex() + 1;
            final Result2D flecheMin = ResultFactory.createCourbeFleche(decoder, headLoadMin);
            flecheMin.setTitle(Resource.getLabel("courbe_fleche_min"));
            final Result2D flecheMax = ResultFactory.createCourbeFleche(decoder, headLoadMax);
            flecheMax.setTitle(Resource.getLabel("courbe_fleche_max"));
            final Result2D momentMin = ResultFactory.createCourbeMoment(decoder, headLoadMin);
            momentMin.setTitle(Resource.getLabel("courbe_moments_flechissants_min"));
            final Result2D momentMax = ResultFactory.createCourbeMoment(decoder, headLoadMax);
            momentMax.setTitle(Resource.getLabel("courbe_moments_flechissants_max"));
            final Result2D effortMin = ResultFactory.createCourbeEffortTranchant(decoder, headLoadMin);
            effortMin.setTitle(Resource.getLabel("courbe_efforts_tranchants_min"));
            final Result2D effortMax = ResultFactory.createCourbeEffortTranchant(decoder, headLoadMax);
            effortMax.setTitle(Resource.getLabel("courbe_efforts_tranchants_max"));
            final Result2D[] reactMin = ResultFactory.createCourbesReaction(decoder, headLoadMin);
            // Only the first reaction curve of each group gets a min or max title; the second
            // curve keeps the title the factory gave it.
            reactMin[0].setTitle(Resource.getLabel("courbe_reaction_sol_min"));
            final Result2D[] reactMax = ResultFactory.createCourbesReaction(decoder, headLoadMax);
            reactMax[0].setTitle(Resource.getLabel("courbe_reaction_sol_max"));
            cp[0].setChart(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_et_deformee_m"), Resource.getLabel("cote_m"),
                            new Result2D[]{flecheMin, flecheMax},
                            ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.FLECHE))
                            .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2)
                            .setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            // Min series are drawn in dark green and max series in blue, and this order matches
            // the {min, max} series arrays.
            cp[0].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
            cp[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            cp[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            // With two series, min and max are taken from series 0 and series 1 respectively,
            // which are the min and max curves.
            cp[0].setSeriesIndexForMinMax(0, 1);
            cp[1].setChart(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"), Resource.getLabel("cote_m"),
                            new Result2D[]{momentMin, momentMax},
                            ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.MOMENT_X))
                            .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2)
                            .setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            cp[1].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
            cp[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            cp[1].setSeriesIndexForMinMax(0, 1);
            cp[2].setChart(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"), Resource.getLabel("cote_m"),
                            new Result2D[]{effortMin, effortMax},
                            ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
                            .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2)
                            .setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            cp[2].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
            cp[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            cp[2].setSeriesIndexForMinMax(0, 1);
            // Four series in order: min reaction pair, then max reaction pair. Two legend columns
            // place each pair side by side.
            cp[3].setChart(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"), Resource.getLabel("cote_m"),
                            new Result2D[]{reactMin[0], reactMin[1], reactMax[0], reactMax[1]},
                            ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.REACTION))
                            .setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2)
                            .setKeyColumnCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            // The second curve of each pair is magenta in both groups, so only the first curves
            // (green and blue) tell min from max by color.
            cp[3].setSeriesPaints(Color.GREEN.darker(), Color.MAGENTA, Color.BLUE, Color.MAGENTA);
            cp[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
            // Min and max are read from series 0 and 2, the first curve of the min pair and of the
            // max pair.
            cp[3].setSeriesIndicesForMinMax(0, 2);
        }
    }

    /**
     * Renders the four charts for any selector item at a given total size and joins them left to
     * right into one DivisibleImage; clones are used, so the visible panels are not changed.
     */
    public DivisibleImage getCurveImage(final int width, final int height, final SemiprofHeadLoadMenuItem item)
    {
        // Integer division splits the width evenly: width 1000 gives four charts of 250 px each,
        // while width 1003 also gives 250 px and the last 3 px go unused.
        final int widthCurvePanel = width / curvePanels.length;
        final CurvePanel[] jCurvePanels2 = new CurvePanel[curvePanels.length];
        for (int i = 0; i < jCurvePanels2.length; i++)
        {
            jCurvePanels2[i] = curvePanels[i].getClone();
            // The chart height is the requested height minus 96 px (50 plus 46); for example, a
            // height of 700 gives charts 604 px tall.
            jCurvePanels2[i].setChartSize(new Dimension(widthCurvePanel, height - 50 - 46));
        }
        // The clones are re-charted only after sizing, and with the given item rather than the
        // on-screen selection.
        updateCurvePanels(jCurvePanels2, item);
        final BufferedImage[] biArray = new BufferedImage[jCurvePanels2.length];
        for (int i = 0; i < biArray.length; i++)
        {
            biArray[i] = jCurvePanels2[i].getOffscreenImage(true);
        }
        final DivisibleImage bigDIm = new DivisibleImage(biArray, Orientation.HORIZONTALLY);
        return bigDIm;
    }

    /**
     * Captures the charts as they are now, with no rebuild, at a fixed 996 by 596 total: 249 px
     * wide per chart for four panels. The print shot also carries the variant and the currently
     * selected load item.
     */
    public SemiprofCurvePrintShot getCurvePrintShot()
    {
        final BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int i = 0; i < images.length; i++)
        {
            final CurvePanel clone = curvePanels[i].getClone();
            clone.setChartSize(new Dimension(996 / curvePanels.length, 596));
            images[i] = clone.getOffscreenImage(true);
        }
        return new SemiprofCurvePrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY),
                variant, (SemiprofHeadLoadMenuItem) headLoadComboBox.getSelectedItem2());
    }

    /**
     * Accepts only SEMIPROF_STANDARD and throws otherwise. Each chart clone is 249 by 546, since
     * after the guard the -50 term always applies to 596, and is painted into its own image.
     */
    public BufferedImage[] getResultImages(final ResultType type)
    {
        if (type != ResultType.SEMIPROF_STANDARD) throw new IllegalArgumentException("Bad ResultType argument.");
        final CurvePanel[] jPanels = curvePanels;
        final BufferedImage[] biArray = new BufferedImage[jPanels.length];
        for (int i = 0; i < jPanels.length; i++)
        {
            final CurvePanel jp = jPanels[i].getClone();
            jp.setChartSize(new Dimension(996 / jPanels.length,
                    596 + (type == ResultType.SEMIPROF_STANDARD ? -50 : 0)));
            // The image is sized from the clone's own width and height, and its type is
            // premultiplied ABGR.
            final BufferedImage bi = new BufferedImage(jp.getWidth(), jp.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D g2d = bi.createGraphics();
            // Filling with white first means areas the panel does not paint come out white instead
            // of transparent.
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            jp.paint(g2d);
            g2d.dispose();
            biArray[i] = bi;
        }
        return biArray;
    }

    /**
     * Routes every navigation button by identity of the event source. The three return buttons
     * show ACCUEIL and refresh the main frame. The card buttons show their card. The back-to-data
     * button moves the main frame's panel on whichever side holds this panel.
     */
    public void actionPerformed(final ActionEvent e)
    {
        if ((e.getSource() == _jbRetourAccueilFromCoupes) || (e.getSource() == _jbRetourAccueilFromTableaux)
                || (e.getSource() == _jbRetourAccueilFromTableaux2))
        {
            ((CardLayout) getLayout()).show(this, ACCUEIL);
            // The main frame is refreshed only when returning home, not when switching to another
            // card.
            MainFrame.getMainFrame().updateGraphics();
        }
        else if (e.getSource() == _jbTableauxBruts)
            ((CardLayout) getLayout()).show(this, TABLEAUX);

        else if (e.getSource() == _jbTableauxSynthese)
            ((CardLayout) getLayout()).show(this, SYNTHESE);

        else if (e.getSource() == _jbCourbes)
            ((CardLayout) getLayout()).show(this, COUPES);
        else if (e.getSource() == _jbRetourDonnees)
            if (MainFrame.getMainFrame().isADroite(this))
                MainFrame.getMainFrame().changePanelDroit(20);
            else
                MainFrame.getMainFrame().changePanelGauche(20);
    }

    /**
     * Scans every RES02 record across all loads for one quantity and returns its min and max as
     * the axis range. REACTION covers both the Rf and the Rt values, so both reaction curves share
     * one axis. Example: W values -0.002, 0 and 0.001 give Range(-0.002, 0.001). The method
     * returns null when there are no records, when all values are equal, or when the quantity is
     * none of the four handled here.
     */
    private Range getXRange(final PhysicalQuantity physicalQuantity)
    {
        double quantitiesMin = 1E303;
        double quantitiesMax = -1E303;
        final SemiprofRES02Decoder decoder = decoderSet.getDecoder(SemiprofRES02Decoder.class);

        if (physicalQuantity == PhysicalQuantity.FLECHE)
        {
            for (int i = 0; i < decoder.getResultCount(); i++)
            {
                double quantity = decoder.getResult(i).getW();
                if (quantity < quantitiesMin) quantitiesMin = quantity;
                if (quantity > quantitiesMax) quantitiesMax = quantity;
            }
        }

        if (physicalQuantity == PhysicalQuantity.MOMENT_X)
        {
            for (int i = 0; i < decoder.getResultCount(); i++)
            {
                double quantity = decoder.getResult(i).getM();
                if (quantity < quantitiesMin) quantitiesMin = quantity;
                if (quantity > quantitiesMax) quantitiesMax = quantity;
            }
        }

        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT)
        {
            for (int i = 0; i < decoder.getResultCount(); i++)
            {
                double quantity = decoder.getResult(i).getT();
                if (quantity < quantitiesMin) quantitiesMin = quantity;
                if (quantity > quantitiesMax) quantitiesMax = quantity;
            }
        }

        if (physicalQuantity == PhysicalQuantity.REACTION)
        {
            for (int i = 0; i < decoder.getResultCount(); i++)
            {
                double quantity = decoder.getResult(i).getRf();
                if (quantity < quantitiesMin) quantitiesMin = quantity;
                if (quantity > quantitiesMax) quantitiesMax = quantity;
            }

            // A second pass over the same records folds Rt into the same min and max as Rf.
            for (int i = 0; i < decoder.getResultCount(); i++)
            {
                double quantity = decoder.getResult(i).getRt();
                if (quantity < quantitiesMin) quantitiesMin = quantity;
                if (quantity > quantitiesMax) quantitiesMax = quantity;
            }
        }

        // Example: if every W is 0, then min equals max, and the method returns null instead of an
        // empty range.
        if (quantitiesMin == 1E303 || quantitiesMax == -1E303 || quantitiesMin >= quantitiesMax) return null;
        return new Range(quantitiesMin, quantitiesMax);
    }

    /**
     * doClick fires the button's action listeners, so this follows the same actionPerformed route
     * as a user click on the back-to-data button.
     */
    public void returnToDataInput()
    {
        _jbRetourDonnees.doClick();
    }

    /**
     * Static so the selector can be built without a panel. It gives one item per load from 1 up to
     * the last record's load index minus 1 and flags the last item true. It reads the last record,
     * so at least one record is needed, and that record must hold the highest load index.
     */
    public static GUIFactory.PJComboBox<SemiprofHeadLoadMenuItem> constructHeadLoadComboBox(final SemiprofVariant variant, final DecoderSet decoderSet)
    {
        final SemiprofRES02Decoder decoder = decoderSet.getDecoder(SemiprofRES02Decoder.class);
        // Example: if the last record has load index 5, headLoadCount is 4 and the items are
        // numbered 1 to 4. Load 5 is read only as the min partner of item 4 in updateCurvePanels.
        final int headLoadCount = decoder.getResult(decoder.getResultCount() - 1).getLoadIndex() - 1;
        final SemiprofHeadLoadMenuItem[] items = new SemiprofHeadLoadMenuItem[headLoadCount];
        for (int i = 0; i < items.length; i++)
        {
            // Only the last item is built with the true flag, and it is the one whose index plus
            // one reaches the final load.
            if (i == items.length - 1)
                items[i] = new SemiprofHeadLoadMenuItem(i + 1, variant, true);
            else
                items[i] = new SemiprofHeadLoadMenuItem(i + 1, variant, false);
        }
        return GUIFactory.createComboBox(items);
    }
}
