/*
 * Builds the results screen for a Tasneg variant as a CardLayout of six cards: a home card of
 * navigation buttons, a raw-text card, a raw-table card and three chart cards. The constructor
 * takes the E01 and E02 decoders from the DecoderSet and reads the ELI result file into text. It
 * builds the tables and the CurvePanel series by turning decoder rows into (value, depth) points.
 * actionPerformed switches cards by comparing the event source with the stored buttons.
 * getResultImages renders clones of the chart panels into images for export. The decoder fields
 * must be set before any table model or createCurves method runs, since those read them directly.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;

import evrilio.common.GUIFactory;
import evrilio.common.HideComponentButton;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasneg.TasnegResultManager;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.E01Decoder;
import evrilio.foxta.file.E02Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TasnegConstraintResultTableModel;
import evrilio.foxta.gui.tablemodel.TasnegResultTableModel;
import evrilio.foxta.gui.tablemodel.TasnegSettlementResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Classe de panel de resultats du module Tasneg.
 */
public class TasnegResultPanel extends AbstractResultPanel<TasnegVariant> {

    /**
     * Card key for the home page. The constructor shows this card first, and every return-home
     * button in actionPerformed shows it again.
     */
    private static final String _ACCUEIL = "ACCUEIL";

    /**
     * This key and the ones below are used both when the cards are added to the CardLayout and in
     * the show calls. CardLayout.show ignores a name that was never added, so the two uses must
     * stay identical.
     */
    private static final String _BRUTS = "BRUTS";

    private static final String _COURBES1 = "COURBES1";

    private static final String _COURBES2 = "COURBES2";

    private static final String _COURBES3 = "COURBES3";

    private static final String _TABLEAUX = "TABLEAUX";

    /**
     * Bouton "Resultats bruts".
     * (ouvre un panel de resultats sous forme textuelle)
     */
    private final JButton _jbResultatsBruts;

    /**
     * Bouton "Tableaux bruts".
     * (ouvre un panel de resultats sous forme de tableaux)
     */
    private final JButton _jbTableauxBruts;

    /**
     * Bouton "Courbes TASNEG - isole et reseau".
     * (ouvre un panel de resultats sous forme de courbes)
     */
    private final JButton _jbCourbes1;

    /**
     * Bouton "Courbes tassements".
     * (ouvre un panel de resultats sous forme de courbes)
     */
    private final JButton _jbCourbes2;

    /**
     * Bouton "Courbes contraintes".
     * (ouvre un panel de resultats sous forme de courbes)
     */
    private final JButton _jbCourbes3;

    /**
     * Bouton "Revenir vers les donnees".
     */
    private final JButton _jbRetourDonnees;

    /**
     * Bouton "Retour vers l'accueil".
     */
    private final JButton _jbRetourAccueilFromBruts;

    /**
     * Bouton "Retour vers l'accueil".
     */
    private final JButton _jbRetourAccueilFromCourbes1;

    /**
     * Bouton "Retour vers l'accueil".
     */
    private final JButton _jbRetourAccueilFromCourbes2;

    /**
     * Bouton "Retour vers l'accueil".
     */
    private final JButton _jbRetourAccueilFromCourbes3;

    /**
     * Bouton "Retour vers l'accueil".
     */
    private final JButton _jbRetourAccueilFromTableaux;

    /**
     * One export button per chart card. Each opens a TableExportWizard on the parent panel of its
     * chart or charts, as that parent is at click time.
     */
    private final JButton curves1ExportButton, curve2ExportButton, curve3ExportButton;

    /**
     * 3 courbes de resultats (pieu isole, reseau, frottement negatif).
     */
    private final CurvePanel[] curvePanels1;

    /**
     * Une courbe pour le tableau des tassements TASNEG.
     */
    private final CurvePanel curvePanel2;

    /**
     * Une courbe pour le tableau des contraintes TASNEG.
     */
    private final CurvePanel curvePanel3;

    /**
     * Table pour les resultats bruts.
     */
    private final XTable _table;

    /**
     * Panel de texte contenant les resultats au format brut Ascii.
     */
    private final TextArea jta;

    /**
     * Decodeurs.
     */
    private final E01Decoder decoder1;
    /**
     * Supplies the settlement rows read by createCurves2 and the settlement table. decoder1 feeds
     * the raw table, the constraint table and the series of chart cards 1 and 3.
     */
    private final E02Decoder decoder2;

    /**
     * Constructeur.
     */
    public TasnegResultPanel(TasnegVariant variant, DecoderSet decoders) {

        // The base class receives the variant first. The header label below relies on the
        // inherited getResultsTimeAgoString and getResultsDateString.
        super(variant);

        // Both decoders are stored here, before any table model or createCurves call further down,
        // because those read these fields directly.
        this.decoder1 = decoders.getDecoder(E01Decoder.class);
        this.decoder2 = decoders.getDecoder(E02Decoder.class);

        JLabel titre = new JLabel(Resource.getLabel("affichage_resultats"));
        titre.setFont(new Font("Tahoma", Font.PLAIN, 28));
        titre.setPreferredSize(new Dimension(200, 40));
        titre.setMaximumSize(new Dimension(200, 40));

        // Header text is the "calcule" label, then the relative age of the results, then their
        // date in parentheses.
        JLabel j = new JLabel(Resource.getLabel("calcule") + " : "
                + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
        j.setFont(new Font("Tahoma", Font.BOLD, 12));

        // This button goes through actionPerformed, which switches the main frame's left or right
        // panel. returnToDataInput reaches the same path by simulating a click on it.
        _jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
        _jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
        _jbRetourDonnees.addActionListener(this);

        JPanel comptePanel = new JPanel();
        comptePanel.add(_jbRetourDonnees);

        JPanel jpNord = new JPanel(new BorderLayout());
        jpNord.add(comptePanel, BorderLayout.EAST);
        jpNord.add(j, BorderLayout.CENTER);
        jpNord.add(titre, BorderLayout.WEST);
        // Maximum and preferred height are both 40 px, so the page-axis BoxLayout of jpPres keeps
        // the header as a thin strip and does not stretch it.
        jpNord.setMaximumSize(new Dimension(2000, 40));
        jpNord.setPreferredSize(new Dimension(2000, 40));

        // Home-card buttons are 200x150, with the text placed below a centred icon.
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts",
                Images.BRUTS.getIcon(1.0f),
                "detail_label_resultats_bruts",
                new Dimension(200, 150));
        _jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);

        _jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts",
                Images.TABLEAU.getIcon(1.0f),
                "detail_label_tableaux_bruts",
                new Dimension(200, 150));
        _jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);

        JPanel numPanel = new JPanel();

        numPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("resultats_numeriques")));

        numPanel.add(_jbResultatsBruts);
        numPanel.add(_jbTableauxBruts);

        _jbCourbes1 = GUIFactory.createButton("label_courbes1_tasneg",
                Images.COURBES_V.getIcon(1.0f),
                "detail_label_courbes1_tasneg",
                new Dimension(200, 150));
        _jbCourbes1.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes1.setHorizontalTextPosition(SwingConstants.CENTER);

        _jbCourbes2 = GUIFactory.createButton("label_courbes2_tasneg",
                Images.COURBES_V.getIcon(1.0f),
                "detail_label_courbes2_tasneg",
                new Dimension(200, 150));
        _jbCourbes2.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes2.setHorizontalTextPosition(SwingConstants.CENTER);

        _jbCourbes3 = GUIFactory.createButton("label_courbes3_tasneg",
                Images.COURBES_V.getIcon(1.0f),
                "detail_label_courbes3_tasneg",
                new Dimension(200, 150));
        _jbCourbes3.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes3.setHorizontalTextPosition(SwingConstants.CENTER);

        JPanel graphPanel = new JPanel();

        graphPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("graphes")));

        graphPanel.add(_jbCourbes1);
        graphPanel.add(_jbCourbes2);
        graphPanel.add(_jbCourbes3);

        // Every navigation button shares this panel as its listener. actionPerformed tells them
        // apart by object identity of the event source, so each one must stay a distinct stored
        // field.
        _jbResultatsBruts.addActionListener(this);

        _jbTableauxBruts.addActionListener(this);

        _jbCourbes1.addActionListener(this);
        _jbCourbes2.addActionListener(this);
        _jbCourbes3.addActionListener(this);

        // Panel de presentation
        JPanel jpPres = new JPanel();
        jpPres.setLayout(new BoxLayout(jpPres, BoxLayout.PAGE_AXIS));
        jpPres.add(jpNord);
        jpPres.add(numPanel);
        jpPres.add(graphPanel);

        JPanel jpResultatsBruts = new JPanel(new BorderLayout());

        // Starts as an empty string so the text area is still created if reading fails. On an
        // IOException the error is shown in a modal dialog, and the raw card then shows empty
        // text.
        String resultatBrut = "";
        try {
            // The raw text comes from the ELI result stream of the variant's result manager,
            // rendered with the main frame's current language and the variant itself.
            resultatBrut = new AsciiLecteurBrut(
                    variant.getResultManager().getResultFileInputStream(TasnegResultManager.ELI),
                    MainFrame.getMainFrame().getManager().getLangue(),
                    variant).getChaine();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + ex.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
        }

        // Read-only, wrapping at word boundaries, on the pale green background used for results.
        jta = new TextArea();
        jta.setEditable(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(resultatBrut);
        jta.setBackground(GUIConstants.VERT_PALE);

        JPanel jpNord3 = new JPanel(new BorderLayout());
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
        jpNord3.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

        JButton jbCopier = GUIFactory.createButton("copier");
        // The "copier" button calls copyTextWithoutAlterCursor on the text area. The other button
        // uses the standard copy of the current selection. Both hand focus back to the text area
        // afterwards.
        jbCopier.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });
        JButton jbCopierJusteSelection = GUIFactory.createButton("copier_juste_selection");
        jbCopierJusteSelection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                jta.copy();
                jta.requestFocusInWindow();
            }
        });
        // Enables the selection-copy button only while getSelectedText is non-null. The button is
        // passed in through the argument array and read back with getArgument(0).
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{jbCopierJusteSelection}) {
            @Override
            public void caretUpdate(CaretEvent e) {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        // Starts disabled because no caret event has fired yet, and nothing is selected at
        // creation.
        jbCopierJusteSelection.setEnabled(false);
        JPanel copyJP = new JPanel();
        copyJP.add(jbCopier);
        copyJP.add(jbCopierJusteSelection);

        jpNord3.add(copyJP, BorderLayout.WEST);

        jpResultatsBruts.add(GUIFactory.createWheelFastScrollPane(jta, 20, 30), BorderLayout.CENTER);
        jpResultatsBruts.add(jpNord3, BorderLayout.NORTH);

        JPanel jpTableauxBruts = new JPanel(new BorderLayout());

        // The raw table reads decoder1. Integer cells are centred by FoxtaRenderer. Double cells
        // use ColumnedFormattedRenderer, which is built on the same model so it can format per
        // column.
        TasnegResultTableModel tableModelResultat1 = new TasnegResultTableModel(decoder1);
        _table = new XTable(tableModelResultat1);
        _table.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModelResultat1));
        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(_table, 20, 30);
        JPanel jpTmpRes = new JPanel(new BorderLayout());
        jpTmpRes.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("resultats")));

        jpTmpRes.add(jsp, BorderLayout.CENTER);
        jpTableauxBruts.add(jpTmpRes, BorderLayout.CENTER);

        JButton jbExporter = GUIFactory.createButton("exporter");

        jbExporter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
			// The wizard is created for its own effect under the "resultats_tasneg" key with
			// _table as its only component. No reference to it is kept.
			new TableExportWizard("resultats_tasneg", false, new JComponent[] {_table});
            }
        });

        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);

        // Line-axis row: the leading glue pushes the export and return buttons to the right edge,
        // with 5 px struts between and after them.
        JPanel compteJP = new JPanel();
        compteJP.setLayout(new BoxLayout(compteJP, BoxLayout.LINE_AXIS));

        compteJP.add(Box.createHorizontalGlue());
        compteJP.add(jbExporter);
        compteJP.add(Box.createHorizontalStrut(5));
        compteJP.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        compteJP.add(Box.createHorizontalStrut(5));

        // Stacks the button row, a 5 px gap and the table. The trailing vertical glue takes any
        // spare height.
        JPanel jpBruts5 = new JPanel();
        jpBruts5.setLayout(new BoxLayout(jpBruts5, BoxLayout.PAGE_AXIS));
        jpBruts5.add(compteJP);
        jpBruts5.add(Box.createVerticalStrut(5));
        jpBruts5.add(jpTableauxBruts);
        jpBruts5.add(Box.createVerticalGlue());

        // CURVES 1
        JPanel computedChartPanel1 = new JPanel(new BorderLayout());
        {
            // PANEL CONTAINING CURVES (AND EXPORT AND BACK BUTTONS)
            curvePanels1 = new CurvePanel[3]; // 3 graphes

            // Returns three arrays holding 4, 5 and 2 series. Each array feeds the chart with the
            // same index, and the stroke and paint counts set below match those sizes.
            Result2D[][] curves = createCurves1();

            /**
             * ********* DRAW CURVE OF THE FIRST DRAWING
             */
            int row = 0;
            // Each of the three charts is vertical, with its legend laid out in 3 rows by 2
            // columns and every point selectable.
            curvePanels1[row] = new CurvePanel(Resource.getLabel("contraintes_pieu_isole"),
                    Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"),
                    curves[0],
                    ChartInfoBuilder.instance()
                    .setChartLayout(ChartLayout.VERTICAL_CHART)
                    .setKeyRowCountForLayout(3)
                    .setKeyColumnCountForLayout(2)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build()
            );

            // Stroke and paint are given per series, in series order: sigma0, sigmaMax, q, tau.
            // Adding or reordering a series in createCurves1 needs a matching change here.
            curvePanels1[row].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
            curvePanels1[row].setSeriesPaints(Tools.darkenOrLightenColor(Color.RED, 0.2f), Tools.darkenOrLightenColor(Color.GREEN, -0.5f), Tools.darkenOrLightenColor(Color.BLUE, 0.2f), Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f));
            curvePanels1[row].setMinMaxVisible(false);

            row++;
            curvePanels1[row] = new CurvePanel(Resource.getLabel("contraintes_pieu_reseau"),
                    Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"),
                    curves[1],
                    ChartInfoBuilder.instance()
                    .setChartLayout(ChartLayout.VERTICAL_CHART)
                    .setKeyRowCountForLayout(3)
                    .setKeyColumnCountForLayout(2)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build()
            );

            curvePanels1[row].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
            // The fifth network-pile series, dqMoy, is drawn in black after the same four colours
            // as the isolated-pile chart.
            curvePanels1[row].setSeriesPaints(Tools.darkenOrLightenColor(Color.RED, 0.2f), Tools.darkenOrLightenColor(Color.GREEN, -0.5f), Tools.darkenOrLightenColor(Color.BLUE, 0.2f), Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f), Color.BLACK);
            curvePanels1[row].setMinMaxVisible(false);

            row++;
            curvePanels1[row] = new CurvePanel(Resource.getLabel("frottement_negatif"),
                    Resource.getLabel("frottement_negatif_kn"), Resource.getLabel("cote_m"),
                    curves[2],
                    ChartInfoBuilder.instance()
                    .setChartLayout(ChartLayout.VERTICAL_CHART)
                    .setKeyRowCountForLayout(3)
                    .setKeyColumnCountForLayout(2)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build()
            );

            // Two series: the isolated-pile gsf in magenta first, then the network-pile gsf in
            // blue.
            curvePanels1[row].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            curvePanels1[row].setSeriesPaints(Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f), Tools.darkenOrLightenColor(Color.BLUE, 0.2f));
            curvePanels1[row].setMinMaxVisible(false);

            _jbRetourAccueilFromCourbes1 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
            _jbRetourAccueilFromCourbes1.addActionListener(this);
            this.curves1ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
            this.curves1ExportButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
			// The first chart's parent is the 1x3 grid built just below, so the wizard receives
			// all three charts together.
			new TableExportWizard("export_courbes", false, new JComponent[] {(JPanel)curvePanels1[0].getParent()});
                }
            });

            // PANEL CONTENANT LES 3 GRAPHES
            JPanel computedCurvePanels1 = new JPanel(new GridLayout(1, 3));
            // Adding in index order puts the isolated pile, the network pile and negative friction
            // left to right in the 1x3 grid.
            for (int i = 0; i < curvePanels1.length; i++) {
                computedCurvePanels1.add(curvePanels1[i]);
            }

            JPanel computedChartPanel_south = new JPanel(new BorderLayout());
            computedChartPanel_south.add(curves1ExportButton, BorderLayout.WEST);
            computedChartPanel_south.add(_jbRetourAccueilFromCourbes1, BorderLayout.EAST);
            computedChartPanel1.add(computedCurvePanels1, BorderLayout.CENTER);
            // Despite the name, this button row is placed at the NORTH edge of the card, above the
            // charts.
            computedChartPanel1.add(computedChartPanel_south, BorderLayout.NORTH);
        } // END CURVES 1

        // CURVES 2
        JPanel computedChartPanel2 = new JPanel(new BorderLayout());
        {
            // Two settlement series from decoder2, with settlement in metres on x and level in
            // metres on y. No paints are set, so the chart keeps its default series colours.
            this.curvePanel2 = new CurvePanel(Resource.getLabel("tassements_superposes"),
                    Resource.getLabel("tassement_m"), Resource.getLabel("cote_m"),
                    createCurves2(), ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            this.curvePanel2.setMinMaxVisible(false);
            this.curvePanel2.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            _jbRetourAccueilFromCourbes2 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
            _jbRetourAccueilFromCourbes2.addActionListener(this);
            this.curve2ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
            this.curve2ExportButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
			// curvePanel2's parent is computedChartPanel_center, which also holds the bordered
			// settlement table. The export therefore covers the chart together with that side
			// panel.
			new TableExportWizard("export_courbes", false, new JComponent[] {(JPanel)curvePanel2.getParent()});
                }
            });

            // RIGHT PANEL CONTAINING RESULT TABLE
            JPanel brutDefoSolPanel = new JPanel(new BorderLayout());

            brutDefoSolPanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("detail_tassements_tasneg")));

            // TABLE
            TasnegSettlementResultTableModel tableModel = new TasnegSettlementResultTableModel(decoder2);
            // The settlement table reads decoder2 through its own model. Its scroll pane prefers
            // 180x600, narrower than the constraint table's 350.
            XTable dataTable = new XTable(tableModel);
            dataTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
            JScrollPane jspDataTable = new JScrollPane(dataTable);
            jspDataTable.setPreferredSize(new Dimension(180, 600));
            jspDataTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jspDataTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            JPanel jpDataTable = new JPanel(new BorderLayout());
            jpDataTable.add(jspDataTable, BorderLayout.CENTER);

            // BUTTONS PANEL FOR TABLE
            ARMIEButtonsPanel jpButsDepliage = new ARMIEButtonsPanel(0, false, true, false, false);
            // The ARMIEButtonsPanel is attached to this table under the
            // "table_resultats_tassements_tasneg" label.
            jpButsDepliage.setTable(dataTable, Resource.getLabel("table_resultats_tassements_tasneg"));
            jpDataTable.add(jpButsDepliage, BorderLayout.SOUTH);

            // SHOW OR NOT TABLE
            brutDefoSolPanel.add(jpDataTable, BorderLayout.CENTER);
            // The toggle button hides or shows jpDataTable, switching between the "masquer" and
            // "voir" labels. It sits in a separate panel at the top of the bordered panel, so it
            // stays reachable while the table is hidden.
            HideComponentButton hideTable = new HideComponentButton(jpDataTable, Resource.getLabel("masquer"), Resource.getLabel("voir"));
            JPanel panelHideTable = new JPanel(new BorderLayout());
            panelHideTable.add(hideTable, BorderLayout.EAST);
            brutDefoSolPanel.add(panelHideTable, BorderLayout.NORTH);

            JPanel computedChartPanel_center = new JPanel(new BorderLayout());
            computedChartPanel_center.add(curvePanel2, BorderLayout.CENTER);
            computedChartPanel_center.add(brutDefoSolPanel, BorderLayout.EAST);
            JPanel computedChartPanel_south = new JPanel(new BorderLayout());
            computedChartPanel_south.add(curve2ExportButton, BorderLayout.WEST);
            computedChartPanel_south.add(_jbRetourAccueilFromCourbes2, BorderLayout.EAST);
            computedChartPanel2.add(computedChartPanel_center, BorderLayout.CENTER);
            computedChartPanel2.add(computedChartPanel_south, BorderLayout.NORTH);
        } // END CURVES 2

        // CURVES 3
        JPanel computedChartPanel3 = new JPanel(new BorderLayout());
        {
            // Four constraint series from createCurves3, coloured in series order red, blue,
            // magenta and black.
            this.curvePanel3 = new CurvePanel(Resource.getLabel("contraintes_superposees"),
                    Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"),
                    createCurves3(), ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            this.curvePanel3.setMinMaxVisible(false);
            this.curvePanel3.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
            this.curvePanel3.setSeriesPaints(Color.RED, Color.BLUE, Color.MAGENTA, Color.BLACK);

            _jbRetourAccueilFromCourbes3 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
            _jbRetourAccueilFromCourbes3.addActionListener(this);
            this.curve3ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
            this.curve3ExportButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
			new TableExportWizard("export_courbes", false, new JComponent[] {(JPanel)curvePanel3.getParent()});
                }
            });

            // RIGHT PANEL CONTAINING RESULT TABLE
            JPanel brutDefoSolPanel = new JPanel(new BorderLayout());

            brutDefoSolPanel.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("detail_contraintes_tasneg")));

            // TABLE
            TasnegConstraintResultTableModel tableModel = new TasnegConstraintResultTableModel(decoder1);
            // The constraint table reads decoder1 through TasnegConstraintResultTableModel, with
            // Double cells formatted per column from that model.
            XTable dataTable = new XTable(tableModel);
            dataTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
            JScrollPane jspDataTable = new JScrollPane(dataTable);
            jspDataTable.setPreferredSize(new Dimension(350, 600));
            jspDataTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jspDataTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            JPanel jpDataTable = new JPanel(new BorderLayout());
            jpDataTable.add(jspDataTable, BorderLayout.CENTER);

            // BUTTONS PANEL FOR TABLE
            ARMIEButtonsPanel jpButsDepliage = new ARMIEButtonsPanel(0, false, true, false, false);
            jpButsDepliage.setTable(dataTable, Resource.getLabel("table_resultats_contraintes_tasneg"));
            jpDataTable.add(jpButsDepliage, BorderLayout.SOUTH);

            // SHOW OR NOT TABLE
            brutDefoSolPanel.add(jpDataTable, BorderLayout.CENTER);
            HideComponentButton hideTable = new HideComponentButton(jpDataTable, Resource.getLabel("masquer"), Resource.getLabel("voir"));
            JPanel panelHideTable = new JPanel(new BorderLayout());
            panelHideTable.add(hideTable, BorderLayout.EAST);
            brutDefoSolPanel.add(panelHideTable, BorderLayout.NORTH);

            JPanel computedChartPanel_center = new JPanel(new BorderLayout());
            computedChartPanel_center.add(curvePanel3, BorderLayout.CENTER);
            computedChartPanel_center.add(brutDefoSolPanel, BorderLayout.EAST);
            JPanel computedChartPanel_south = new JPanel(new BorderLayout());
            computedChartPanel_south.add(curve3ExportButton, BorderLayout.WEST);
            computedChartPanel_south.add(_jbRetourAccueilFromCourbes3, BorderLayout.EAST);
            computedChartPanel3.add(computedChartPanel_center, BorderLayout.CENTER);
            computedChartPanel3.add(computedChartPanel_south, BorderLayout.NORTH);
        } // END CURVES 3

        // The six cards are registered under the keys above, and the home card is then shown
        // explicitly so the screen always opens on it.
        this.setLayout(new CardLayout());
        this.add(jpPres, _ACCUEIL);
        this.add(computedChartPanel1, _COURBES1);
        this.add(computedChartPanel2, _COURBES2);
        this.add(computedChartPanel3, _COURBES3);
        this.add(jpResultatsBruts, _BRUTS);
        this.add(jpBruts5, _TABLEAUX);
        ((CardLayout) getLayout()).show(this, _ACCUEIL);
    } // Fin constructeur

    /**
     * Cree les 4 courbes pour les resultats du tableau contraintes TASNEG.
     */
    private Result2D[] createCurves3() {
        // Builds four series, each point being (value, z) so depth runs on the vertical axis. The
        // first three use sigma0, sigmaMax and q of the type-1 rows; the fourth uses q of the
        // type-2 rows. For example, a type-1 row with sigma0 50 and z -3 becomes the point (50,
        // -3). A count of zero gives an empty series.
        Result2D[] curvePoints = new Result2D[4];

        Point2D[] points1 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points1.length; i++) {
            E01Decoder.ConstraintResult t1C = decoder1.getType1Constraint(i);
            points1[i] = new Point2D.Double(t1C.getSigma0(), t1C.getZ());
        }
        curvePoints[0] = new DefaultResult2D(Resource.getLabel("c1_symbole2"), points1, "kPa", "m");

        // Each series loops over indices 0 to count-1 on its own and fetches the row again. All
        // three type-1 series therefore have the same length, taken from getType1ConstraintsCount.
        Point2D[] points2 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points2.length; i++) {
            E01Decoder.ConstraintResult t1C = decoder1.getType1Constraint(i);
            points2[i] = new Point2D.Double(t1C.getSigmaMax(), t1C.getZ());
        }
        curvePoints[1] = new DefaultResult2D(Resource.getLabel("c2_symbole2"), points2, "kPa", "m");

        Point2D[] points3 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points3.length; i++) {
            E01Decoder.ConstraintResult t1C = decoder1.getType1Constraint(i);
            points3[i] = new Point2D.Double(t1C.getQ(), t1C.getZ());
        }
        // The two q series share the "c3_symbole2" label and differ only by the isolated-pile or
        // network-pile suffix in parentheses.
        curvePoints[2] = new DefaultResult2D(Resource.getLabel("c3_symbole2") + " (" + Resource.getLabel("pieu_isole") + ")", points3, "kPa", "m");

        Point2D[] points4 = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points4.length; i++) {
            E01Decoder.ConstraintResult t2C = decoder1.getType2Constraint(i);
            points4[i] = new Point2D.Double(t2C.getQ(), t2C.getZ());
        }
        curvePoints[3] = new DefaultResult2D(Resource.getLabel("c3_symbole2") + " (" + Resource.getLabel("pieu_du_reseau") + ")", points4, "kPa", "m");

        return curvePoints;
    }

    /**
     * Cree les 2 courbes pour les resultats du tableau tassements TASNEG.
     */
    private Result2D[] createCurves2() {
        // Two settlement series plotting T against Z: type-1 rows labelled "sans_inclusion" and
        // type-2 rows labelled "avec_inclusion". The two counts are read separately, so the series
        // may differ in length.
        Result2D[] curvePoints = new Result2D[2];

        Point2D[] points1 = new Point2D[decoder2.getType1SettlementsCount()];
        for (int i = 0; i < points1.length; i++) {
            E02Decoder.SettlementResult type1Settlement = decoder2.getType1Settlement(i);
            points1[i] = new Point2D.Double(type1Settlement.getT(), type1Settlement.getZ());
        }
        curvePoints[0] = new DefaultResult2D(Resource.getLabel("sans_inclusion"), points1, "m", "m");

        Point2D[] points2 = new Point2D[decoder2.getType2SettlementsCount()];
        for (int i = 0; i < points2.length; i++) {
            E02Decoder.SettlementResult type2Settlement = decoder2.getType2Settlement(i);
            points2[i] = new Point2D.Double(type2Settlement.getT(), type2Settlement.getZ());
        }
        curvePoints[1] = new DefaultResult2D(Resource.getLabel("avec_inclusion"), points2, "m", "m");

        return curvePoints;
    }

    /**
     * Cree les 11 courbes pour les resultats du tableau contraintes TASNEG.
     */
    private Result2D[][] createCurves1() {
        // Eleven series in total, 4 + 5 + 2. Row 0 reads type-1 constraints, row 1 reads type-2
        // constraints, and row 2 takes gsf from both types. Rows 0 and 1 produce the same curves
        // as createCurves3 but without the pile suffix in their labels.
        Result2D[][] curvePoints = new Result2D[3][];

        // Graphe du pieu isole    -------------------------------------------------------
        // (4 descriptions)
        curvePoints[0] = new Result2D[4];

        Point2D[] points1 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points1.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points1[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
        }
        curvePoints[0][0] = new DefaultResult2D(Resource.getLabel("c1_symbole2"), points1, "kPa", "m");

        Point2D[] points2 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points2.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points2[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
        }
        curvePoints[0][1] = new DefaultResult2D(Resource.getLabel("c2_symbole2"), points2, "kPa", "m");

        Point2D[] points3 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points3.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points3[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
        }
        curvePoints[0][2] = new DefaultResult2D(Resource.getLabel("c3_symbole2"), points3, "kPa", "m");

        Point2D[] points4 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points4.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points4[i] = new Point2D.Double(constraint.getTau(), constraint.getZ());
        }
        curvePoints[0][3] = new DefaultResult2D(Resource.getLabel("f_symbole2"), points4, "kPa", "m");

        // Graphe du pieu reseau (5 descriptions)
        curvePoints[1] = new Result2D[5];

        Point2D[] points5 = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points5.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points5[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
        }
        curvePoints[1][0] = new DefaultResult2D(Resource.getLabel("c1_symbole2"), points5, "kPa", "m");

        Point2D[] points6 = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points6.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points6[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
        }
        curvePoints[1][1] = new DefaultResult2D(Resource.getLabel("c2_symbole2"), points6, "kPa", "m");

        Point2D[] points7 = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points7.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points7[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
        }
        curvePoints[1][2] = new DefaultResult2D(Resource.getLabel("c3_symbole2"), points7, "kPa", "m");

        Point2D[] points8 = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points8.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points8[i] = new Point2D.Double(constraint.getTau(), constraint.getZ());
        }
        curvePoints[1][3] = new DefaultResult2D(Resource.getLabel("f_symbole2"), points8, "kPa", "m");

        Point2D[] points9 = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points9.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            // dqMoy is read only for the type-2 rows, which is why the network-pile chart has one
            // more series than the isolated-pile chart.
            points9[i] = new Point2D.Double(constraint.getDqMoy(), constraint.getZ());
        }
        curvePoints[1][4] = new DefaultResult2D(Resource.getLabel("sc_tasneg_symbole2"), points9, "kPa", "m");

        // Graphe du frottement negatif    ------------------------------------------------
        // (2 descriptions)
        curvePoints[2] = new Result2D[2];

        Point2D[] points10 = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points10.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points10[i] = new Point2D.Double(constraint.getGsf(), constraint.getZ());
        }
        // These two gsf series use kN rather than kPa as the x unit, matching the
        // "frottement_negatif_kn" axis label of the third chart.
        curvePoints[2][0] = new DefaultResult2D(Resource.getLabel("fn_symbole2") + " (" + Resource.getLabel("p_isole") + ")", points10, "kN", "m");

        Point2D[] points11 = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points11.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points11[i] = new Point2D.Double(constraint.getGsf(), constraint.getZ());
        }
        curvePoints[2][1] = new DefaultResult2D(Resource.getLabel("fn_symbole2") + " (" + Resource.getLabel("p_reseau") + ")", points11, "kN", "m");

        return curvePoints;
    }

    @Override
    public BufferedImage[] getResultImages(ResultType resultType) {
        CurvePanel[] curvePanels;
        // Picks the panels to render: all three for curve type 1, and a one-element array for
        // types 2 and 3.
        if (resultType == ResultType.TASNEG_CURVE_1) {
            curvePanels = this.curvePanels1;
        } else if (resultType == ResultType.TASNEG_CURVE_2) {
            curvePanels = new CurvePanel[]{this.curvePanel2};
        } else if (resultType == ResultType.TASNEG_CURVE_3) {
            curvePanels = new CurvePanel[]{this.curvePanel3};
        } else {
            // Any other ResultType, including null, ends here with an IllegalArgumentException.
            throw new IllegalArgumentException("Bad ResultType argument.");
        }

        BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int i = 0; i < curvePanels.length; i++) {
            // Works on a clone so that resizing for the image leaves the panel on screen
            // unchanged.
            CurvePanel curvePanel = curvePanels[i].getClone();

            // The total width of 996 is split evenly among the panels. For TASNEG_CURVE_1, 996/3 =
            // 332 px per chart; the single-chart types get 996 px. The height is always 596.
            curvePanel.setChartSize(new Dimension(996 / curvePanels.length, 596));

            // The image takes the clone's size after setChartSize. It is filled white before
            // painting so that areas the chart leaves unpainted come out white rather than
            // transparent.
            BufferedImage image = new BufferedImage(curvePanel.getWidth(), curvePanel.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D graphics2D = image.createGraphics();
            graphics2D.setColor(Color.WHITE);
            graphics2D.fillRect(0, 0, image.getWidth(), image.getHeight());
            curvePanel.paint(graphics2D);
            // Releases the Graphics2D after painting. Each loop pass creates a fresh one for its
            // own image.
            graphics2D.dispose();

            images[i] = image;

        }
        return images;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // Any of the five return buttons shows the home card. Only this branch also calls
        // updateGraphics on the main frame.
        if (source == _jbRetourAccueilFromBruts
                || source == _jbRetourAccueilFromCourbes1
                || source == _jbRetourAccueilFromCourbes2
                || source == _jbRetourAccueilFromCourbes3
                || source == _jbRetourAccueilFromTableaux) {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();

        } else if (source == _jbResultatsBruts) {
            ((CardLayout) getLayout()).show(this, _BRUTS);

        } else if (source == _jbCourbes1) {
            ((CardLayout) getLayout()).show(this, _COURBES1);

        } else if (source == _jbCourbes2) {
            ((CardLayout) getLayout()).show(this, _COURBES2);

        } else if (source == _jbCourbes3) {
            ((CardLayout) getLayout()).show(this, _COURBES3);

        } else if (source == _jbTableauxBruts) {
            ((CardLayout) getLayout()).show(this, _TABLEAUX);

        } else if (source == _jbRetourDonnees) {
            // isADroite tells whether this panel sits on the right side of the main frame. The
            // same argument, 20, is then passed to the right or left panel switch accordingly.
            if (MainFrame.getMainFrame().isADroite(this)) { // si on est a droite
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    @Override
    public void returnToDataInput() {
        // doClick fires the action listeners, so this follows the same branch in actionPerformed
        // as a user clicking "retour_donnees".
        _jbRetourDonnees.doClick();
    }
}
