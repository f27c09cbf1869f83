/*
 * Builds the result screen for one plate calculation variant as a set of cards, all fed from one
 * SCI decoder taken from the decoder set. The constructor reads the raw result text, builds the
 * three export tables, computes the extreme-value summaries, and lays out the cross-section curve
 * with its dynamic table. It also creates the isovalue and 3D cards, registers every card under a
 * key, and draws the first curve. After that, `actionPerformed` switches cards from the navigation
 * buttons. The quantity combo box keeps the curve (through `updatePanel` and `updatePanelCourbe`)
 * and the table model in step. `getCurvePoints` turns the decoder's position-to-value maps into
 * chart points, and the image and print-shot methods redraw a clone of the curve panel at a fixed
 * or requested size.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;

import evrilio.common.GUIFactory;
import evrilio.common.HideComponentButton;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.DefaultResult3D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.Result3D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.TasdisqResult1TableModel;
import evrilio.foxta.gui.tablemodel.TasdisqResult2TableModel;
import evrilio.foxta.gui.tablemodel.TasdisqResult3TableModel;
import evrilio.foxta.gui.tablemodel.TasdisqResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * The panel is its own ActionListener: every "return home" button registers `this`, so all card
 * switching passes through `actionPerformed`, which matches buttons by reference.
 */
public class TasdisqResultPanel extends AbstractTasplaqResultPanel {

  /**
   * Card keys: each is passed to `add` when the card is registered and must be the exact string
   * later given to `CardLayout.show`, which ignores names it does not know.
   */
  private final static String _ACCUEIL = "ACCUEIL";
  private final static String _BRUTS   = "BRUTS";
  private final static String _EXPORTER = "EXPORTER";
  private final static String _COUPES  = "COUPES";
  private final static String _ISOVALUES = "ISOVALUES";
  private final static String _GRAPH3D = "GRAPH3D";

  /**
   * Built once in the constructor from the SCI decoder; they supply the max/min summary labels and
   * the point lists the isovalue combo box copies from.
   */
  private final Result3D _tassement;
  private final Result3D _reaction;
  private final Result3D _fleche;
  private final Result3D _momentR;
  private final Result3D _momentT;
  private final Result3D effortTranchant;

  /**
   * One per card; `actionPerformed` compares the event source against these five references to
   * send the user back to the home card.
   */
  private final JButton _jbRetourAccueilFromBruts;
  private final JButton _jbRetourAccueilFromTableaux;
  private final JButton _jbRetourAccueilFromCoupes;
  private final JButton _jbRetourAccueilFromNuage;
  private final JButton _jbRetourAccueilFrom3d;

  private final CurvePanel _jpCourbe;

  /**
   * Holds four quantities; a change redraws the curve panel and also pushes the new quantity into
   * the dynamic table model.
   */
  private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur;

  private final DynamicXTable _table;
  /**
   * Kept as a field so the combo box listener registered at the end of the constructor can switch
   * the quantity the table shows.
   */
  private final TasdisqResultTableModel model;

  /**
   * Assigned only after the listeners that call `revalidate` on it are created; this works because
   * those listeners read the field when an event arrives, after construction is done.
   */
  private final JScrollPane tableScrollPane;

  private final GUIFactory.PJComboBox<String> _jcbGrandeurNuage;

  private final JPanel jpPanelPlaque3D;

  /**
   * Read-only text area showing the raw result file; the two copy buttons act on it.
   */
  private final TextArea jta;

  /**
   * Source of every result shown here: the Result3D objects, the export tables, the dynamic table
   * model and the curve points.
   */
  private final TasdisqSCIDecoder decoder;

  /**
   * The three export tables, kept together because the export wizard receives them as one array.
   */
  private final XTable[] _tables;

  /**
   * Expects the decoder set to contain a TasdisqSCIDecoder and the variant's automatic mesh to be
   * an Automatic2DMesh; otherwise the cast below throws ClassCastException. Cards are built in
   * order and registered with the CardLayout only at the end.
   */
  public TasdisqResultPanel(TasplaqVariant variante, DecoderSet decoders) {
    super(variante);
    // Used only to set the X range of the initial chart to 0 through the mesh's total X length.
    Automatic2DMesh meshing = (Automatic2DMesh) variante.generateAutomaticMesh();

    this.decoder = decoders.getDecoder(TasdisqSCIDecoder.class);

    // Each result is built from the decoder looked up by class; these objects feed the
    // extreme-value labels and the isovalue point lists.
    _tassement    = ResultFactory.createTassement(decoders.getDecoder(TasdisqSCIDecoder.class));
    _reaction     = ResultFactory.createReaction(decoders.getDecoder(TasdisqSCIDecoder.class));
    _fleche       = ResultFactory.createFleche(decoders.getDecoder(TasdisqSCIDecoder.class));
    _momentR      = ResultFactory.createMomentRadial(decoders.getDecoder(TasdisqSCIDecoder.class));
    _momentT      = ResultFactory.createMomentTangentiel(decoders.getDecoder(TasdisqSCIDecoder.class));
    effortTranchant = ResultFactory.createEffortTranchant(decoders.getDecoder(TasdisqSCIDecoder.class));

    JPanel jpPanelAccueil = createPanelAccueil();

    JPanel jpPanelBruts = new JPanel(new BorderLayout());
    // Starts empty so that, if reading the file fails, the text area still gets a value and
    // construction goes on after the error dialog.
    String txtJTA = "";
    try {
      // Reads the RESU result stream through AsciiLecteurBrut, using the main frame's current
      // language, and keeps the resulting text.
      txtJTA = new AsciiLecteurBrut(variante.getResultManager().getResultFileInputStream(TasplaqResultManager.RESU),MainFrame.getMainFrame().getManager().getLangue(),variante).getChaine();
    }
    catch (IOException ex) {
      // An IOException is reported in a modal error dialog and not rethrown, so the panel is still
      // built, with an empty raw text card.
      JOptionPane.showMessageDialog(this,
          Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" +
          ex.toString(),
          Resource.getLabel("erreur_lors_acces_fichier"),
          JOptionPane.ERROR_MESSAGE);
    }
    this.jta = new TextArea();
    jta.setEditable(false);
    // With word wrap on, long result lines break at word boundaries instead of needing horizontal
    // scrolling.
    jta.setLineWrap(true);
    jta.setWrapStyleWord(true);
    jta.setText(txtJTA);
    jta.setBackground(GUIConstants.VERT_PALE);
    JPanel jpPanelTANORD = new JPanel(new BorderLayout());
    _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromBruts.addActionListener(this);
    jpPanelTANORD.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

    final JButton jbCopier = GUIFactory.createButton("copier");
    jbCopier.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
              // Copies the whole text through the text area's own method, then hands focus back to
              // the text area.
              jta.copyTextWithoutAlterCursor();
              jta.requestFocusInWindow();
      }
    });
    final JButton jbCopierJusteSelection = GUIFactory.createButton("copier_juste_selection");
    jbCopierJusteSelection.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jta.copy();
        jta.requestFocusInWindow();
      }
    });
    // The button travels into the listener as argument 0 and is fetched with `getArgument(0)`; it
    // is enabled only while some text is selected.
    jta.addCaretListener(new CaretListenerWithArguments(new Object[]{jbCopierJusteSelection}) {
      public void caretUpdate(CaretEvent e) {
        ((JButton)getArgument(0)).setEnabled(jta.getSelectedText() != null);
      }
    });
    // Starts disabled because nothing is selected yet and the caret listener runs only when the
    // caret moves.
    jbCopierJusteSelection.setEnabled(false);

    JPanel jpPanelBoutonsCopie = new JPanel();
    jpPanelBoutonsCopie.add(jbCopier);
    jpPanelBoutonsCopie.add(jbCopierJusteSelection);
    jpPanelTANORD.add(jpPanelBoutonsCopie, BorderLayout.WEST);
    jpPanelBruts.add(GUIFactory.createWheelFastScrollPane(jta,20,30), BorderLayout.CENTER);
    jpPanelBruts.add(jpPanelTANORD, BorderLayout.NORTH);

    // One row of three columns with 10-pixel gaps holds the three export tables side by side.
    JPanel exportTabsPanel = new JPanel(new GridLayout(1, 3, 10, 10));
    JPanel exportTab1Panel = new JPanel(new BorderLayout(10, 10));
    JPanel exportTab2Panel = new JPanel(new BorderLayout(10, 10));
    JPanel exportTab3Panel = new JPanel(new BorderLayout(10, 10));

    _tables = new XTable[3];
    _tables[0] = new XTable(new TasdisqResult1TableModel(decoder));
    _tables[1] = new XTable(new TasdisqResult2TableModel(decoder));
    _tables[2] = new XTable(new TasdisqResult3TableModel(decoder));
    // Gives each table a renderer for Double cells, built from that table's own model, so
    // formatting can differ per column.
    for (int i = 0; i < _tables.length; i++) {
      _tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(_tables[i].getDirectTableModel()));
    }

    exportTab1Panel.add(GUIFactory.createWheelFastScrollPane(_tables[0]), BorderLayout.CENTER);
    exportTab1Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("fleche_plaque")));
    // `getParent()` is only set once the table has been wrapped in the scroll pane on the line
    // above; called earlier it would return null. The preferred height of 830 fixes how tall each
    // table's view starts.
    _tables[0].getParent().setPreferredSize(new Dimension(100, 830));

    exportTab2Panel.add(GUIFactory.createWheelFastScrollPane(_tables[1]), BorderLayout.CENTER);
    exportTab2Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("tassement_reaction_plaque")));
    _tables[1].getParent().setPreferredSize(new Dimension(100, 830));

    exportTab3Panel.add(GUIFactory.createWheelFastScrollPane(_tables[2]), BorderLayout.CENTER);
    exportTab3Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("moment_plaque")));
    _tables[2].getParent().setPreferredSize(new Dimension(100, 830));

    exportTabsPanel.add(exportTab1Panel);
    exportTabsPanel.add(exportTab2Panel);
    exportTabsPanel.add(exportTab3Panel);

    JButton jbWizardTabsExport = GUIFactory.createButton("exporter");
    // A new export wizard is built on each click and receives all three tables at once.
    jbWizardTabsExport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new TableExportWizard("resultats_tasdisq", false, _tables);
      }
    });

    _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromTableaux.addActionListener(this);

    JPanel exportButtonsPanel = new JPanel();
    // Horizontal box: the leading glue takes up free width, so the export and return buttons sit
    // at the right edge, 5-pixel struts apart.
    exportButtonsPanel.setLayout(new BoxLayout(exportButtonsPanel, BoxLayout.LINE_AXIS));
    exportButtonsPanel.add(Box.createHorizontalGlue());
    exportButtonsPanel.add(jbWizardTabsExport);
    exportButtonsPanel.add(Box.createHorizontalStrut(5));
    exportButtonsPanel.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
    exportButtonsPanel.add(Box.createHorizontalStrut(5));

    JPanel exportPanel = new JPanel();
    // Vertical box: the button row sits on top, then the tables, and the trailing glue takes up
    // any extra height.
    exportPanel.setLayout(new BoxLayout(exportPanel, BoxLayout.PAGE_AXIS));
    exportPanel.add(exportButtonsPanel);
    exportPanel.add(Box.createVerticalStrut(5));
    exportPanel.add(exportTabsPanel);
    exportPanel.add(Box.createVerticalGlue());


    JPanel jpValExtreme = new JPanel(new BorderLayout());
    jpValExtreme.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("valeurs_extremes")));
    // With 4 rows fixed, GridLayout derives the column count from the child count: seven panels
    // give ceil(7 / 4) = 2 columns, so 8 cells with the last one empty.
    JPanel jpExtremLeftPanel = new JPanel(new GridLayout(4,2));
    JComponent[] voutRes = new JComponent[7];
    JPanel jpFlecheRes = new JPanel(new GridLayout(2,1));
    jpFlecheRes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("titre_fleche")));
    // Deflection and settlement use the NotZero extremes and a scientific format; the other
    // summaries use `getMaxVal`/`getMinVal` with `DECIMAL_FORMATTER_0`.
    jpFlecheRes.add(new JLabel("max : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMaxValNotZero()) + " m"));
    jpFlecheRes.add(new JLabel("min : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMinValNotZero()) + " m"));
    voutRes[0] = jpFlecheRes;
    JPanel jpTassemJPan = new JPanel(new GridLayout(2,1));
    jpTassemJPan.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("titre_tassements")));
    jpTassemJPan.add(new JLabel("max : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMaxValNotZero()) + " m"));
    jpTassemJPan.add(new JLabel("min : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMinValNotZero()) + " m"));
    voutRes[1] = jpTassemJPan;
    JPanel jpReactionJPan = new JPanel(new GridLayout(2,1));
    jpReactionJPan.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("titre_reactions_sol")));
    jpReactionJPan.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMaxVal()) + " kPa"));
    jpReactionJPan.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMinVal()) + " kPa"));
    voutRes[2] = jpReactionJPan;
    JPanel jpMomentRadJPan = new JPanel(new GridLayout(2,1));
    jpMomentRadJPan.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("titre_moments_mr")));
    jpMomentRadJPan.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentR.getMaxVal()) + " kN.m/ml"));
    jpMomentRadJPan.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentR.getMinVal()) + " kN.m/ml"));
    voutRes[3] = jpMomentRadJPan;
    JPanel jpMomentTanJPan = new JPanel(new GridLayout(2,1));
    jpMomentTanJPan.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("titre_moments_mt")));
    jpMomentTanJPan.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentT.getMaxVal()) + " kN.m/ml"));
    jpMomentTanJPan.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentT.getMinVal()) + " kN.m/ml"));
    voutRes[4] = jpMomentTanJPan;
    JPanel jpEffortTranchantJPan = new JPanel(new GridLayout(2,1));
    jpEffortTranchantJPan.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("titre_efforts_tranchants_tr")));
    jpEffortTranchantJPan.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMaxVal()) + " kN/ml"));
    jpEffortTranchantJPan.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMinVal()) + " kN/ml"));
    voutRes[5] = jpEffortTranchantJPan;
    JPanel jpReactionAppuisSurfaciqueJPan = new JPanel(new GridLayout(2,1));
    jpReactionAppuisSurfaciqueJPan.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("titre_reaction_appuis_surfaciques")));
    // Surface support reactions have no Result3D field, so one is built here to get its max/min:
    // each map entry becomes a point with X = key, Y = 0, Z = value. Keys and values must be
    // Double, or the casts throw ClassCastException.
    List2 reactionAppuisSurfaciqueFakeResult = new SmartList();
    for (Iterator iterator = decoder.getReactionAppuisSurfaciques().entryList().iterator(); iterator.hasNext(); ) {
      Map.Entry e = (Map.Entry)iterator.next();
      reactionAppuisSurfaciqueFakeResult.add(new DefaultPoint3D(((Double)e.getKey()).doubleValue(), 0, ((Double)e.getValue()).doubleValue()));
    }
    // The grid is size × 1, a single row, because every point lies on Y = 0; the empty labels are
    // never displayed, only max/min are read.
    Result3D reactionAppuisSurfaciqueFake = new DefaultResult3D("","","",reactionAppuisSurfaciqueFakeResult,reactionAppuisSurfaciqueFakeResult.size(),1);
    jpReactionAppuisSurfaciqueJPan.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciqueFake.getMaxVal()) + " kPa"));
    jpReactionAppuisSurfaciqueJPan.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciqueFake.getMinVal()) + " kPa"));
    voutRes[6] = jpReactionAppuisSurfaciqueJPan;
    jpExtremLeftPanel.add(voutRes[0]);
    jpExtremLeftPanel.add(voutRes[1]);
    jpExtremLeftPanel.add(voutRes[2]);
    jpExtremLeftPanel.add(voutRes[3]);
    jpExtremLeftPanel.add(voutRes[4]);
    jpExtremLeftPanel.add(voutRes[5]);
    jpExtremLeftPanel.add(voutRes[6]);

    // The button toggles the summary grid, showing the "masquer" label while the grid is visible
    // and "voir" while it is hidden.
    HideComponentButton valExtremesHCB = new HideComponentButton(jpExtremLeftPanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
    JPanel valExtremesHCBJPan = new JPanel(new BorderLayout());
    valExtremesHCBJPan.add(valExtremesHCB,BorderLayout.EAST);

    jpValExtreme.add(valExtremesHCBJPan, BorderLayout.NORTH);
    jpValExtreme.add(jpExtremLeftPanel, BorderLayout.CENTER);



    JLabel jlGrandeur = new JLabel(Resource.getLabel("grandeur"));
    // Only four entries: settlement, surface support reactions and tangential moments have no
    // entry of their own, because `updatePanelCourbe` draws each one as the second series beside
    // deflection, soil reaction and radial moment.
    _jcbGrandeur = GUIFactory.createComboBox(new PhysicalQuantity[]{PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION, PhysicalQuantity.MOMENT_R, PhysicalQuantity.EFFORT_TRANCHANT});
    _jcbGrandeur.setRenderer(new PhysicalQuantityListCellRenderer(_jcbGrandeur.getRenderer(), new TasdisqPhysicalQuantityNameConverter()));
    _jcbGrandeur.setPreferredSize(new Dimension(300, 20));
    // A selection change redraws the curve and revalidates the table scroll pane; the table model
    // itself is updated by a second listener added at the end of the constructor.
    _jcbGrandeur.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updatePanel();
        tableScrollPane.revalidate();
      }
    });
    JPanel jpPanelChoix = new JPanel(new GridBagLayout());
    jpPanelChoix.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("choix")));
    GridBagConstraints cOuest = new GridBagConstraints();
    cOuest.insets = new Insets(2, 2, 2, 2);
    int yCount = 0;
    jpPanelChoix.add(jlGrandeur, GUIFactory.buildConstraints(cOuest, 0, yCount, 1, 1, GridBagConstraints.WEST));
    jpPanelChoix.add(_jcbGrandeur, GUIFactory.buildConstraints(cOuest, 1, yCount, 1, 1, GridBagConstraints.EAST));
    // Empty placeholder series so the CurvePanel can exist before `updatePanel` fills it with real
    // points at the end of the constructor.
    Result2D res = new DefaultResult2D("", new Point2D[0], "", "");
    String titreInit = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasdisqPhysicalQuantityNameConverter().link(_jcbGrandeur.getSelectedItem2()));
    // The X axis covers 0 through the mesh's total X length; the Y_NOT_NULL_SELECTOR matches the
    // selector `updatePanelCourbe` uses for the deflection chart.
    _jpCourbe = new CurvePanel(titreInit, res.getUniteX(), res.getUniteY(), res, ChartInfoBuilder.instance().setXRange(0,meshing.getTotalXLength()).setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR).build());
    _jpCourbe.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("courbes")));
    _jpCourbe.setMinMaxVisible(false);
    _jpCourbe.setSeriesStrokes(LINE_STROKE);

    JPanel jpPanelTabDyn = new JPanel(new BorderLayout());
    jpPanelTabDyn.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("table")));
    model = new TasdisqResultTableModel(decoder);
    _table  = new DynamicXTable(model);
    _table.setDefaultRenderer(String.class, new FoxtaRenderer(4));
    // When the dynamic table changes its columns, the scroll pane is revalidated so it lays out
    // for the new column set.
    _table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
      public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent e) {
        tableScrollPane.revalidate();
      }
    });
    tableScrollPane = new JScrollPane(_table);
    tableScrollPane.setPreferredSize(new Dimension(300, 600));
    tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    JPanel jpPanelTables = new JPanel(new BorderLayout());
    jpPanelTables.add(tableScrollPane, BorderLayout.CENTER);
    ARMIEButtonsPanel J_tables = new ARMIEButtonsPanel(JFileChooser.OPEN_DIALOG, false, true, false, false);
    // Ties the button bar to the dynamic table, with the label used as the table's title.
    J_tables.setTable(_table, Resource.getLabel("table_resultats_tasdisq"));
    jpPanelTables.add(J_tables, BorderLayout.SOUTH);
    jpPanelTabDyn.add(jpPanelTables, BorderLayout.CENTER);

    // Lets the user hide or show the table block, as is done for the extreme-value grid.
    HideComponentButton tableHCB = new HideComponentButton(jpPanelTables, Resource.getLabel("masquer"), Resource.getLabel("voir"));
    JPanel tableHCBJPan = new JPanel(new BorderLayout());
    tableHCBJPan.add(tableHCB,BorderLayout.EAST);

    jpPanelTabDyn.add(tableHCBJPan, BorderLayout.NORTH);

    _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromCoupes.addActionListener(this);
    JButton jbPrintShot = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
    jbPrintShot.setToolTipText(Resource.getLabel("tip_print_shot"));
    jbPrintShot.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         // Each click adds a new snapshot of the curve as it is now; see `getCurvePrintShot`.
         MainFrame.getMainFrame().getPrintShotManager().add(getCurvePrintShot());
       }
    });

    JPanel jpDonnees = new JPanel(new BorderLayout());
    JPanel jpPanelTemp = new JPanel(new BorderLayout());
    jpPanelTemp.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
    jpPanelTemp.add(jbPrintShot, BorderLayout.WEST);
    JPanel panneauExtremNord = new JPanel(new BorderLayout());
    panneauExtremNord.add(jpPanelTemp, BorderLayout.NORTH);
    panneauExtremNord.add(jpPanelChoix, BorderLayout.CENTER);
    panneauExtremNord.add(jpValExtreme, BorderLayout.EAST);
    JPanel jpUnionPanel = new JPanel(new BorderLayout());
    jpUnionPanel.add(_jpCourbe, BorderLayout.CENTER);
    jpUnionPanel.add(jpPanelTabDyn, BorderLayout.EAST);
    jpDonnees.add(panneauExtremNord, BorderLayout.NORTH);
    jpDonnees.add(jpUnionPanel, BorderLayout.CENTER);


    // The listener below picks the result by selected index, so this label order (0 deflection
    // through 6 surface support reactions) must stay aligned with its branches.
    _jcbGrandeurNuage = GUIFactory.createComboBox(new String[]{
      Resource.getLabel("fleche"),
      Resource.getLabel("tassements"),
      Resource.getLabel("reactions_sol"),
      Resource.getLabel("moments_radiaux"),
      Resource.getLabel("moments_tangentiels"),
      Resource.getLabel("efforts_tranchants"),
      Resource.getLabel("reaction_appuis_surfaciques")
    });

    _jcbGrandeurNuage.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {


        // Rebuilt on every selection change from the decoder; only index 6 uses it.
        List2 reactionAppuisSurfaciqueFakeResult = new SmartList();
        for (Iterator iterator = decoder.getReactionAppuisSurfaciques().entryList().iterator(); iterator.hasNext(); ) {
          Map.Entry entry = (Map.Entry)iterator.next();
          reactionAppuisSurfaciqueFakeResult.add(new DefaultPoint3D(((Double)entry.getKey()).doubleValue(), 0, ((Double)entry.getValue()).doubleValue()));
        }

        List2 resultat = new SmartList();
        Result3D resultat3D = null;

        // Each branch copies X and value of one result into points with Y = 0 and a size × 1 grid;
        // for example, index 2 takes the soil reactions with units "m" and "kPa".
        if (_jcbGrandeurNuage.getSelectedIndex() == 0) {
          for (int i = 0; i < _fleche.size(); i++)
            resultat.add(new DefaultPoint3D(_fleche.getX(i), 0, _fleche.getVal(i)));
          resultat3D = new DefaultResult3D(Result3D.FLECHE, "m", "m", resultat, _fleche.size(), 1);
        }
        else if (_jcbGrandeurNuage.getSelectedIndex() == 1) {
          for (int i = 0; i < _tassement.size(); i++)
            resultat.add(new DefaultPoint3D(_tassement.getX(i), 0, _tassement.getVal(i)));
          resultat3D = new DefaultResult3D(Result3D.TASSEMENTS, "m", "m", resultat, _tassement.size(), 1);
        }
        else if (_jcbGrandeurNuage.getSelectedIndex() == 2) {
          for (int i = 0; i < _reaction.size(); i++)
            resultat.add(new DefaultPoint3D(_reaction.getX(i), 0, _reaction.getVal(i)));
          resultat3D = new DefaultResult3D(Result3D.REACTIONS_SOL, "m", "kPa", resultat, _reaction.size(), 1);
        }
        else if (_jcbGrandeurNuage.getSelectedIndex() == 3) {
          for (int i = 0; i < _momentR.size(); i++)
            resultat.add(new DefaultPoint3D(_momentR.getX(i), 0, _momentR.getVal(i)));
          resultat3D = new DefaultResult3D(Result3D.MOMENTS_RADIAUX, "m", "kN.m/ml", resultat, _momentR.size(), 1);
        }
        else if (_jcbGrandeurNuage.getSelectedIndex() == 4) {
          for (int i = 0; i < _momentT.size(); i++)
            resultat.add(new DefaultPoint3D(_momentT.getX(i), 0, _momentT.getVal(i)));
          resultat3D = new DefaultResult3D(Result3D.MOMENTS_TANGENTIELS, "m", "kN.m/ml", resultat, _momentT.size(), 1);
        }
        else if (_jcbGrandeurNuage.getSelectedIndex() == 5) {
          for (int i = 0; i < effortTranchant.size(); i++)
                        resultat.add(new DefaultPoint3D(effortTranchant.getX(i), 0, effortTranchant.getVal(i)));
          resultat3D = new DefaultResult3D(Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml", resultat, effortTranchant.size(), 1);
        }
        else if (_jcbGrandeurNuage.getSelectedIndex() == 6) {
          // Surface support reactions already come as points, so no copy loop is needed.
          resultat3D = new DefaultResult3D(Result3D.REACTION_APPUIS_SURFACIQUES, "m", "kPa", reactionAppuisSurfaciqueFakeResult, reactionAppuisSurfaciqueFakeResult.size(), 1);
        }
        tableScrollPane.revalidate();
      }
    });

    _jbRetourAccueilFromNuage = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromNuage.addActionListener(this);
    JPanel jpPanelNord = new JPanel(new BorderLayout());
    jpPanelNord.add(_jcbGrandeurNuage, BorderLayout.CENTER);
    jpPanelNord.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);

    // The isovalue card only holds its top bar: the quantity combo box and the return button.
    JPanel jpPanelGraphNuage = new JPanel(new BorderLayout());
    jpPanelGraphNuage.add(jpPanelNord, BorderLayout.NORTH);


   _jbRetourAccueilFrom3d = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
   _jbRetourAccueilFrom3d.addActionListener(this);
   JPanel jpPanelNorth3dPlaque = new JPanel(new BorderLayout());
   jpPanelNorth3dPlaque.add(_jbRetourAccueilFrom3d,BorderLayout.EAST);

   // The 3D card only holds its return button bar.
   jpPanelPlaque3D = new JPanel(new BorderLayout());

   jpPanelPlaque3D.add(jpPanelNorth3dPlaque,BorderLayout.NORTH);

    // Every card is added under its key so the CardLayout can switch between the six cards.
    setLayout(new CardLayout());
    add(jpPanelAccueil, _ACCUEIL);
    add(jpDonnees,      _COUPES);
    add(jpPanelBruts,   _BRUTS);
    add(exportPanel,    _EXPORTER);
    add(jpPanelGraphNuage,_ISOVALUES);
    add(jpPanelPlaque3D, _GRAPH3D);


    ((CardLayout) getLayout()).show(this, "_ACCUEIL");
    // Draws the curve for whatever the quantity combo box holds when construction ends, filling
    // the placeholder series.
    updatePanel();

    // Added after the initial `updatePanel`, so this listener runs only on later selection
    // changes.
    _jcbGrandeur.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent e) {
        model.setPhysicalQuantity(_jcbGrandeur.getSelectedItem2());
      }
    });
  }

  /**
   * Only TASPLAQ_COURBES is handled; any other type throws IllegalArgumentException. Each curve is
   * drawn on a clone so the on-screen panel keeps its size; with one curve the width is 996 / 1 =
   * 996 and the height 596.
   */
  public BufferedImage[] getResultImages(ResultType resultType) {
    if (resultType == ResultType.TASPLAQ_COURBES) {
    CurvePanel[] resultsCurves = {_jpCourbe};

      BufferedImage[] res = new BufferedImage[resultsCurves.length];
      for (int i = 0; i < resultsCurves.length; i++) {
        CurvePanel clone = resultsCurves[i].getClone();
        clone.setChartSize(new Dimension(996/resultsCurves.length, 596));
        // A fresh image of this premultiplied ARGB type starts fully transparent, so it is painted
        // white before the chart is drawn on top.
        BufferedImage bufferedImage = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        clone.paint(g2);
        g2.dispose();
        res[i] = bufferedImage;
      }
      return res;

    }
    throw new IllegalArgumentException("Bad ResultType argument.");
  }

  /**
   * Return buttons show the home card and refresh the main frame's graphics; the other navigation
   * buttons each show their card; the data-input button swaps this panel out on whichever side of
   * the main frame holds it.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == _jbRetourAccueilFromBruts
        || source == _jbRetourAccueilFromCoupes
        || source == _jbRetourAccueilFromTableaux
        || source == _jbRetourAccueilFrom3d
        || source == _jbRetourAccueilFromNuage) {
      ((CardLayout) getLayout()).show(this, _ACCUEIL);
      MainFrame.getMainFrame().updateGraphics();
    }
    else if (source == _jbResultatsBruts) {
      ((CardLayout) getLayout()).show(this, _BRUTS);
    }
    else if (source == _jbTables) {
      ((CardLayout) getLayout()).show(this, _EXPORTER);
    }
    else if (source == _jbCoupes) {
      ((CardLayout) getLayout()).show(this, _COUPES);
    }
    else if (source == _jbIsovalues) {
    }
    else if (source == _jbRetourDonnees) {
      // The main frame reports whether this panel sits on the right, so the matching right or left
      // panel is changed, with 20 as argument.
      if (MainFrame.getMainFrame().isADroite(this)) {
        MainFrame.getMainFrame().changePanelDroit(20);
      } else {
        MainFrame.getMainFrame().changePanelGauche(20);
      }
    }
  }

  /**
   * Redraws the on-screen curve for the currently selected quantity, then repaints.
   */
  private void updatePanel() {
    updatePanelCourbe(_jpCourbe, _jcbGrandeur.getSelectedItem2());
    repaint();
  }

    /**
     * Generates the mesh again on each call to get the X range. Each drawable quantity pairs with
     * a partner series: deflection with settlement, soil reaction with surface support reactions,
     * radial with tangential moment; shear force is drawn alone. Any other quantity leaves the
     * chart as it is and only applies the styling at the end.
     */
    private void updatePanelCourbe(CurvePanel jp, PhysicalQuantity reactionAppuisSurfacique) {
      Automatic2DMesh meshing = (Automatic2DMesh) variant.generateAutomaticMesh();

      String titre = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasdisqPhysicalQuantityNameConverter().link(reactionAppuisSurfacique));
      if (reactionAppuisSurfacique == PhysicalQuantity.FLECHE) {
        DefaultResult2D fleche = new DefaultResult2D(
            Resource.getLabel("fleche") + " (m)",
            getCurvePoints(PhysicalQuantity.FLECHE),
            "X (m)",
            Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");
        DefaultResult2D tassement = new DefaultResult2D(
            Resource.getLabel("tassements") + " (m)",
            getCurvePoints(PhysicalQuantity.TASSEMENT),
            "X (m)",
            Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");

        // The deflection chart keeps the Y_NOT_NULL_SELECTOR, while the other three charts use
        // ALL_POINT_SELECTOR.
        jp.setChart(titre,
                    new Result2D[]{fleche, tassement},
                    ChartInfoBuilder.instance().setXRange(0,meshing.getTotalXLength()).setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR).build());
      }

      if (reactionAppuisSurfacique == PhysicalQuantity.REACTION) {
        DefaultResult2D reactionSol = new DefaultResult2D(Resource.getLabel("reactions_sol") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION), "X (m)", Resource.getLabel("reactions_sol") + " / " + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
        DefaultResult2D reactionAppui = new DefaultResult2D(Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES), "X (m)", Resource.getLabel("reactions_sol") + " / " + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
          jp.setChart(titre,
                    new Result2D[]{reactionSol, reactionAppui},
                    ChartInfoBuilder.instance().setXRange(0,meshing.getTotalXLength()).setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      }

      if (reactionAppuisSurfacique == PhysicalQuantity.MOMENT_R) {
        DefaultResult2D momentRadial = new DefaultResult2D(Resource.getLabel("moments_radiaux") + " (kN.m/ml)", getCurvePoints(PhysicalQuantity.MOMENT_R), "X (m)", Resource.getLabel("moments_radiaux") + " / " + Resource.getLabel("moments_tangentiels") + " (kN.m/ml)");
        DefaultResult2D momentTangenciel = new DefaultResult2D(Resource.getLabel("moments_tangentiels") + " (kN.m/ml)", getCurvePoints(PhysicalQuantity.MOMENT_T), "X (m)", Resource.getLabel("moments_radiaux") + " / " + Resource.getLabel("moments_tangentiels") + " (kN.m/ml)");

          jp.setChart(titre,
                      new Result2D[]{momentRadial, momentTangenciel},
                      ChartInfoBuilder.instance().setXRange(0,meshing.getTotalXLength()).setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      }

      if (reactionAppuisSurfacique == PhysicalQuantity.EFFORT_TRANCHANT) {
        DefaultResult2D effortTranchant = new DefaultResult2D(Resource.getLabel("efforts_tranchants") + " (kN/ml)", getCurvePoints(PhysicalQuantity.EFFORT_TRANCHANT), "X (m)", Resource.getLabel("efforts_tranchants") + " (kN/ml)");

        jp.setChart(titre,
                    new Result2D[]{effortTranchant},
                    ChartInfoBuilder.instance().setXRange(0,meshing.getTotalXLength()).setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
      }

      // Applied after `setChart` so the new series get the styling: the first series is blue and
      // the second red.
      jp.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
      jp.setSeriesPaints(Color.BLUE, Color.RED);
      // The deflection chart is drawn with its Y axis inverted.
      if(reactionAppuisSurfacique == PhysicalQuantity.FLECHE) jp.setYInverted(true);
    }

  /**
   * Each entry of the matching decoder map becomes one point with X = key and Y = value, in the
   * order `entryList` returns them; keys and values must be Double. A quantity with no branch here
   * gives an empty array.
   */
  public Point2D[] getCurvePoints(PhysicalQuantity reactionAppuisSurfacique) {
    List2<Point2D> points = new SmartList<Point2D>();

    if (reactionAppuisSurfacique == PhysicalQuantity.FLECHE) {
      for (Iterator iterator = decoder.getFleches().entryList().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        points.add(new Point2D.Double(((Double)entry.getKey()).doubleValue(), ((Double)entry.getValue()).doubleValue()));
      }
    }
    if (reactionAppuisSurfacique == PhysicalQuantity.TASSEMENT) {
      for (Iterator iterator = decoder.getTassement().entryList().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        points.add(new Point2D.Double(((Double)entry.getKey()).doubleValue(), ((Double)entry.getValue()).doubleValue()));
      }
    }
    if (reactionAppuisSurfacique == PhysicalQuantity.REACTION) {
      for (Iterator iterator = decoder.getReactionMassifElastique().entryList().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        points.add(new Point2D.Double(((Double)entry.getKey()).doubleValue(), ((Double)entry.getValue()).doubleValue()));
      }
    }
    if (reactionAppuisSurfacique == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
      for (Iterator iterator = decoder.getReactionAppuisSurfaciques().entryList().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        points.add(new Point2D.Double(((Double)entry.getKey()).doubleValue(), ((Double)entry.getValue()).doubleValue()));
      }
    }
    if (reactionAppuisSurfacique == PhysicalQuantity.MOMENT_R) {
      for (Iterator iterator = decoder.getMomentsRadiaux().entryList().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        points.add(new Point2D.Double(((Double)entry.getKey()).doubleValue(), ((Double)entry.getValue()).doubleValue()));
      }
    }
    if (reactionAppuisSurfacique == PhysicalQuantity.MOMENT_T) {
      for (Iterator iterator = decoder.getMomentsTangentiels().entryList().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        points.add(new Point2D.Double(((Double)entry.getKey()).doubleValue(), ((Double)entry.getValue()).doubleValue()));
      }
    }
    if (reactionAppuisSurfacique == PhysicalQuantity.EFFORT_TRANCHANT) {
      for (Iterator iterator = decoder.getEffortsTranchants().entryList().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        points.add(new Point2D.Double(((Double)entry.getKey()).doubleValue(), ((Double)entry.getValue()).doubleValue()));
      }
    }

    // The array is sized to the list so `toArray` fills it directly; for example, three map
    // entries give a three-element array.
    return (Point2D[])points.toArray(new Point2D[points.size()]);
  }

  /**
   * Snapshots a 996 × 596 clone of the curve panel and stores it with the variant and the current
   * quantity, leaving the on-screen panel untouched.
   */
  public TasdisqCurvePrintShot getCurvePrintShot() {
    CurvePanel clone = _jpCourbe.getClone();
    clone.setChartSize(new Dimension(996,596));
    return new TasdisqCurvePrintShot(
        new DivisibleImage(clone.getOffscreenImage()),
        variant,
        _jcbGrandeur.getSelectedItem2());
  }

  /**
   * Sizes a clone first, then redraws the clone for the requested quantity, which may differ from
   * the one on screen, and drops its title; the visible chart and the combo box stay unchanged.
   */
  public DivisibleImage getCurveImage(int width, int height, PhysicalQuantity physicalQuantity) {
    CurvePanel clone = _jpCourbe.getClone();
    clone.setChartSize(new Dimension(width, height));
    updatePanelCourbe(clone, physicalQuantity);
    clone.setChartTitle(null);
    return new DivisibleImage(clone.getOffscreenImage());

  }

   /**
    * `doClick` fires the data-input button's listeners just as a user click would.
    */
   public void returnToDataInput() {
     _jbRetourDonnees.doClick();
   }
}
