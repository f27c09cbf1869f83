/*
 * Shows the results of a plate computation, read through a TasplanSCIDecoder, as a Swing panel
 * with six cards switched by a CardLayout. The cards are a home panel, the raw text output, three
 * exportable tables, cross-section curves with extreme values and a table, a point-cloud selector,
 * and a 3D card that holds only its return button. The constructor reads five Result3D series from
 * the decoder, builds every card, and then calls updatePanel so the curve matches the combo's
 * current quantity. The return buttons and the inherited navigation buttons all reach
 * actionPerformed, which switches cards. getCurvePoints turns decoder maps into (x, value) points,
 * and updatePanelCourbe draws them on the live CurvePanel or on a clone used for print shots and
 * images.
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
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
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
import evrilio.foxta.file.TasplanSCIDecoder;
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
import evrilio.foxta.gui.print.printshot.TasplanCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.TasplanResult1TableModel;
import evrilio.foxta.gui.tablemodel.TasplanResult2TableModel;
import evrilio.foxta.gui.tablemodel.TasplanResult3TableModel;
import evrilio.foxta.gui.tablemodel.TasplanResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * The superclass supplies variant, the navigation buttons (_jbResultatsBruts, _jbTables,
 * _jbCoupes, _jbIsovalues, _jbRetourDonnees), LINE_STROKE and the listener role behind
 * addActionListener(this).
 */
public class TasplanResultPanel extends AbstractTasplaqResultPanel {

  /**
   * Card names for the CardLayout. Each constant keys one card added at the end of the
   * constructor, and actionPerformed reuses it to show that card.
   */
  private final static String _ACCUEIL = "ACCUEIL";
  private final static String _BRUTS = "BRUTS";
  // Les résultats au tableau
  private final static String _EXPORTER = "EXPORTER";
  // les différentes coupes
  private final static String _COUPES = "COUPES";
  // les résultats en nuages de points
  private final static String _ISOVALUES = "ISOVALUES";
  // le graph3D
  private final static String _GRAPH3D = "GRAPH3D";

  /**
   * Built once from the decoder in the constructor. The extreme-value labels and the point-cloud
   * listener read these series.
   */
  private final Result3D _tassement;
  private final Result3D _reaction;
  private final Result3D _fleche;
  private final Result3D _momentX;
  private final Result3D effortTranchant;

  /**
   * One return-to-home button per card. actionPerformed compares the event source against all five
   * by identity.
   */
  private final JButton _jbRetourAccueilFromBruts;
  private final JButton _jbRetourAccueilFromTableaux;
  private final JButton _jbRetourAccueilFromCoupes;
  private final JButton _jbRetourAccueilFromNuage;
  private final JButton _jbRetourAccueilFrom3d;
  
  // Panels Courbes
  private final CurvePanel _jpCourbe;
  /**
   * Quantity selector for the cross-section card. It gets two item listeners: one redraws the
   * curve and one, added after the first updatePanel, switches the table model.
   */
  private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur;
  
  /**
   * Table for the selected quantity. Its model is the same object the second combo listener
   * updates.
   */
  private final DynamicXTable _table;
  private final TasplanResultTableModel model;
  /**
   * Listeners registered earlier in the constructor read this field. They run only on events,
   * after the constructor has assigned it.
   */
  private final JScrollPane tableScrollPane;

  // combo des nuages de points
  private final GUIFactory.PJComboBox<String> _jcbGrandeurNuage;

  // panel graph3D
  private final JPanel jpPanelPlaque3D;

  /**
   * TextArea is not imported, so it resolves to a type in this package, not java.awt.TextArea. It
   * provides setLineWrap and copyTextWithoutAlterCursor.
   */
  private final TextArea jta;
  /**
   * The single decoder that feeds the tables, the curves, the extremes and the point clouds.
   */
  private final TasplanSCIDecoder decoder;
  /**
   * The three export tables, passed together to TableExportWizard.
   */
  private final XTable[] _tables;

  /**
   * Builds the cards in order: home, raw text, tables, extremes and curves, point cloud, 3D. It
   * needs variant set by super first, because the mesh generated from it gives the total X length
   * for the curve range.
   */
  public TasplanResultPanel(TasplaqVariant variant, DecoderSet decoderSet) {
    super(variant);
    Automatic2DMesh mesh = (Automatic2DMesh)variant.generateAutomaticMesh();
    // Kept as a field for the tables and curves. The ResultFactory calls below look the same
    // decoder up again from decoderSet.
    decoder = decoderSet.getDecoder(TasplanSCIDecoder.class);
    _tassement = ResultFactory.createTassement(decoderSet.getDecoder(TasplanSCIDecoder.class));
    _reaction = ResultFactory.createReaction(decoderSet.getDecoder(TasplanSCIDecoder.class));
    _fleche = ResultFactory.createFleche(decoderSet.getDecoder(TasplanSCIDecoder.class));
    _momentX = ResultFactory.createMomentX(decoderSet.getDecoder(TasplanSCIDecoder.class));
    effortTranchant = ResultFactory.createEffortTranchant(decoderSet.getDecoder(TasplanSCIDecoder.class));

    JPanel accueilPanel = createPanelAccueil();

    // Résultats bruts
    JPanel panelBruts = new JPanel(new BorderLayout());
    // Stays empty if reading fails, so the raw card then shows a blank area after the error
    // dialog.
    String chaineBrut = "";
    try {
      // Reads the RESU result stream and formats it in the main frame's current language.
      AsciiLecteurBrut acsLecteurBrut = new AsciiLecteurBrut(variant.getResultManager().getResultFileInputStream(TasplaqResultManager.RESU),
                                                                      MainFrame.getMainFrame().getManager().getLangue(),
                                                                      variant);
      chaineBrut = acsLecteurBrut.getChaine();
    }
    catch(IOException ex) {
      // The error is only reported, not rethrown, so construction goes on and the other cards are
      // still built.
      JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" +ex.toString(),
          Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
    }
    // A read-only, word-wrapped view of the raw text.
    jta = new TextArea();
    jta.setEditable(false);
    jta.setLineWrap(true);
    jta.setWrapStyleWord(true);
    jta.setText(chaineBrut);
    jta.setBackground(GUIConstants.VERT_PALE);
    JPanel panelBoutonsBruts = new JPanel(new BorderLayout());
    _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromBruts.addActionListener(this);
    panelBoutonsBruts.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);
    JButton jbCopier = GUIFactory.createButton("copier");
    jbCopier.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        // Focus returns to the text area after the button click took it.
        jta.copyTextWithoutAlterCursor();
        jta.requestFocusInWindow();
      }
    });
    final JButton jbCopierSeulementSelection = GUIFactory.createButton("copier_juste_selection");
    jbCopierSeulementSelection.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        // Copies only the current selection, unlike the copy-all button above.
        jta.copy();
        jta.requestFocusInWindow();
      }
    });
    // The button is passed as argument 0 and read back with getArgument(0). It is enabled only
    // while getSelectedText is non-null, that is, while some text is selected.
    jta.addCaretListener(new CaretListenerWithArguments(new Object[] {jbCopierSeulementSelection}) {
      @Override
	public void caretUpdate(CaretEvent e) {
        JButton jbCopierSeulementSelection = (JButton)getArgument(0);
        boolean shouldEnableButton = jta.getSelectedText() != null;
        jbCopierSeulementSelection.setEnabled(shouldEnableButton);
      }
    });
    // Starts disabled because nothing is selected at construction, and the caret listener acts
    // only when the caret moves.
    jbCopierSeulementSelection.setEnabled(false);
    JPanel panelEstBoutons = new JPanel();
    panelEstBoutons.add(jbCopier);
    panelEstBoutons.add(jbCopierSeulementSelection);
    panelBoutonsBruts.add(panelEstBoutons, BorderLayout.WEST);
    panelBruts.add(GUIFactory.createWheelFastScrollPane(jta, 20, 30), "Center");
    panelBruts.add(panelBoutonsBruts, "North");

    //tableaux de résultats
    JPanel panelTableaux = new JPanel(new GridLayout(1, 3, 10, 10));
    JPanel panelFlecheTableau = new JPanel(new BorderLayout(10, 10));
    JPanel panelTassementReactionTableau = new JPanel(new BorderLayout(10, 10));
    JPanel panelMomentTableau = new JPanel(new BorderLayout(10, 10));

    // Index 0 is deflection, 1 is settlement and reaction, 2 is moment. This matches the three
    // titled panels below and the order handed to the export wizard.
    _tables = new XTable[3];
    _tables[0] = new XTable(new TasplanResult1TableModel(decoder));
    _tables[1] = new XTable(new TasplanResult2TableModel(decoder));
    _tables[2] = new XTable(new TasplanResult3TableModel(decoder));

    // formatage
    for (int j = 0; j < _tables.length; j++) {
      // Each table draws its Double cells with a renderer built on that table's own model.
      _tables[j].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(_tables[j].getDirectTableModel()));
    }

    panelFlecheTableau.add(GUIFactory.createWheelFastScrollPane(_tables[0]), BorderLayout.CENTER);
    panelFlecheTableau.setBorder(
        BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("fleche_plaque"))
            );
    // Sets the preferred height on the table's parent container, created when the table was
    // wrapped above. The wrapping must come first, because a table not yet added anywhere has no
    // parent.
    _tables[0].getParent().setPreferredSize(new Dimension(100, 830));
    panelTassementReactionTableau.add(GUIFactory.createWheelFastScrollPane(_tables[1]), BorderLayout.CENTER);
    panelTassementReactionTableau.setBorder(
        BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("tassement_reaction_plaque"))
            );
    _tables[1].getParent().setPreferredSize(new Dimension(100, 830));
    panelMomentTableau.add(GUIFactory.createWheelFastScrollPane(_tables[2]), BorderLayout.CENTER);
    panelMomentTableau.setBorder(
        BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("moment_plaque"))
            );
    _tables[2].getParent().setPreferredSize(new Dimension(100, 830));
    panelTableaux.add(panelFlecheTableau);
    panelTableaux.add(panelTassementReactionTableau);
    panelTableaux.add(panelMomentTableau);

    JButton jbExporterTableaux = GUIFactory.createButton("exporter");
    jbExporterTableaux.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
        // Creates a new export wizard over all three tables on each click.
        new TableExportWizard("resultats_tasplan", false, _tables);
      }
    });

    // le panel d'export
    _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromTableaux.addActionListener(this);

    JPanel panelBoutonsExportTableaux = new JPanel();
    panelBoutonsExportTableaux.setLayout(new BoxLayout(panelBoutonsExportTableaux, BoxLayout.LINE_AXIS));
    // Leading glue pushes the export and return buttons to the right edge, with 5-pixel struts
    // around the return button.
    panelBoutonsExportTableaux.add(Box.createHorizontalGlue());
    panelBoutonsExportTableaux.add(jbExporterTableaux);
    panelBoutonsExportTableaux.add(Box.createHorizontalStrut(5));
    panelBoutonsExportTableaux.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
    panelBoutonsExportTableaux.add(Box.createHorizontalStrut(5));

    JPanel panelExportTableaux = new JPanel();
    panelExportTableaux.setLayout(new BoxLayout(panelExportTableaux, BoxLayout.PAGE_AXIS));
    panelExportTableaux.add(panelBoutonsExportTableaux);
    panelExportTableaux.add(Box.createVerticalStrut(5));
    panelExportTableaux.add(panelTableaux);
    // Vertical glue takes the spare height so the button row and tables stay at the top.
    panelExportTableaux.add(Box.createVerticalGlue());
    
    // le panel d'extremes (masquable)
    JPanel panelExtremes = new JPanel(new BorderLayout());
    panelExtremes.setBorder(
        BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("valeurs_extremes"))
    );
    // The six extreme panels fill a 3-row by 2-column grid in the order of the extremes array.
    JPanel internExtremes = new JPanel(new GridLayout(3,2));
    JComponent[] extremes = new JComponent[6];
    //fleche
    JPanel jpFleche = new JPanel(new GridLayout(2, 1));
    jpFleche.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_fleche")));
    // Deflection and settlement use the NotZero max/min variants and the scientific format, in
    // metres. The other quantities use getMaxVal/getMinVal with the whole-number decimal format.
    jpFleche.add(new JLabel("max : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMaxValNotZero()) + " m"));
    jpFleche.add(new JLabel("min : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMinValNotZero()) + " m"));
    extremes[0] = jpFleche;
    //tassement
    JPanel jpTassement = new JPanel(new GridLayout(2, 1));
    jpTassement.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_tassements")));
    jpTassement.add(new JLabel("max : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMaxValNotZero()) + " m"));
    jpTassement.add(new JLabel("min : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMinValNotZero()) + " m"));
    extremes[1] = jpTassement;
    //reaction
    JPanel jpReaction = new JPanel(new GridLayout(2, 1));
    jpReaction.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_reactions_sol")));
    jpReaction.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMaxVal()) + " kPa"));
    jpReaction.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMinVal()) + " kPa"));
    extremes[2] = jpReaction;
    //moment
    JPanel jpMomentX = new JPanel(new GridLayout(2, 1));
    jpMomentX.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_moments_mx")));
    jpMomentX.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentX.getMaxVal()) + " kN.m/ml"));
    jpMomentX.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentX.getMinVal()) + " kN.m/ml"));
    extremes[3] = jpMomentX;
    //effort tranchant
    JPanel jpEffortTranchant = new JPanel(new GridLayout(2, 1));
    jpEffortTranchant.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_efforts_tranchants_tr")));
    jpEffortTranchant.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMaxVal()) + " kN/ml"));
    jpEffortTranchant.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMinVal()) + " kN/ml"));
    extremes[4] = jpEffortTranchant;
    // reaction d'appuis surfaciques
    JPanel jpReactionAppuis = new JPanel(new GridLayout(2, 1));
    jpReactionAppuis.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_reaction_appuis_surfaciques")));
    // The surface-support reactions come as an x-to-value map. Each entry becomes a point (x, 0,
    // value), wrapped in a DefaultResult3D of points.size() by 1. For example, three map entries
    // give a 3 by 1 result whose max and min feed the two labels.
    List2 points = new SmartList();
    for(Map.Entry<Double,Double> entry : decoder.getReactionAppuisSurfaciques().entryList()){
      points.add(new DefaultPoint3D(entry.getKey(), 0, entry.getValue()));
    }
    Result3D reactionAppuisSurfaciques = new DefaultResult3D("", "", "", points, points.size(), 1);
    jpReactionAppuis.add(new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciques.getMaxVal()) + " kPa"));
    jpReactionAppuis.add(new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciques.getMinVal()) + " kPa"));
    extremes[5] = jpReactionAppuis;
    
    internExtremes.add(extremes[0]);
    internExtremes.add(extremes[1]);
    internExtremes.add(extremes[2]);
    internExtremes.add(extremes[3]);
    internExtremes.add(extremes[4]);
    internExtremes.add(extremes[5]);


    // Toggles only internExtremes, so the titled border and the button row stay visible.
    HideComponentButton hideExtremesButton = new HideComponentButton(internExtremes, Resource.getLabel("masquer"), Resource.getLabel("voir"));
    JPanel panelButtonExtremes = new JPanel(new BorderLayout());
    panelButtonExtremes.add(hideExtremesButton, BorderLayout.EAST);
    panelExtremes.add(panelButtonExtremes, BorderLayout.NORTH);
    panelExtremes.add(internExtremes, BorderLayout.CENTER);

    //coupes, choix de la grandeur
    int ligne = 0;
    JLabel lGrandeur = new JLabel(Resource.getLabel("grandeur"));
    // Offers four quantities. Settlement and surface-support reaction are never chosen here; they
    // appear as second series under FLECHE and REACTION.
    _jcbGrandeur = GUIFactory.createComboBox(new PhysicalQuantity[] {PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION, PhysicalQuantity.MOMENT_X, PhysicalQuantity.EFFORT_TRANCHANT});
    // Wraps the combo's default renderer so items show the converter's display names.
    _jcbGrandeur.setRenderer(new PhysicalQuantityListCellRenderer(_jcbGrandeur.getRenderer(), new TasplanPhysicalQuantityNameConverter()));
    _jcbGrandeur.setPreferredSize(new Dimension(300, 20));
    // Redraws the curve for the new choice and revalidates the table scroll pane.
    _jcbGrandeur.addItemListener(new java.awt.event.ItemListener() {
      @Override
	public void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
        updatePanel();
        tableScrollPane.revalidate();
      }
    });
    JPanel panelChoix = new JPanel(new GridBagLayout());
    panelChoix.setBorder(
        BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("choix"))
    );
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    panelChoix.add(lGrandeur,     GUIFactory.buildConstraints(gbc, 0, ligne, 1, 1, GridBagConstraints.WEST));
    panelChoix.add(_jcbGrandeur,  GUIFactory.buildConstraints(gbc, 1, ligne++, 1, 1, GridBagConstraints.EAST));

    // An empty placeholder that only supplies axis units for the initial CurvePanel. Real curves
    // arrive when updatePanel runs at the end of the constructor.
    Result2D resultat = new DefaultResult2D("", new Point2D[0], "", "");
    String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasplanPhysicalQuantityNameConverter().link((PhysicalQuantity)_jcbGrandeur.getSelectedItem2()));
    // The X range runs from the plate's X origin to that origin plus the mesh's total X length.
    // For example, origin 2 and length 10 give 2 to 12. Points with a null Y are filtered by the
    // selector.
    _jpCourbe = new CurvePanel(title, resultat.getUniteX(), resultat.getUniteY(), resultat, 
			ChartInfoBuilder.instance().setXRange(variant.getPlate().getCoordinates().getX(), mesh.getTotalXLength()+variant.getPlate().getCoordinates().getX())
			.setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR).build());
    _jpCourbe.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("courbes")));
    // Hides the chart's own min/max display; the extremes panel shows those values instead.
    _jpCourbe.setMinMaxVisible(false);
    _jpCourbe.setSeriesStrokes(LINE_STROKE);

    JPanel panelTable = new JPanel(new BorderLayout());
    panelTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("table")));

    // Fed by the same decoder as the curves. Its quantity changes only through the second combo
    // listener, which acts on later selection changes.
    model = new TasplanResultTableModel(decoder);
    _table = new DynamicXTable(model);
    _table.setDefaultRenderer(String.class, new FoxtaRenderer(4));
    // When the table's columns change, the scroll pane is revalidated so its layout and scrollbars
    // follow the new column set.
    _table.addColumnsUpdateListener(
        new DynamicXTable.ColumnsUpdateListener() {
          @Override
	public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
            tableScrollPane.revalidate();
          }
        }
    );

    tableScrollPane = new JScrollPane(_table);

    // Preferred size is 270 by 600, and both scrollbars appear only when needed.
    tableScrollPane.setPreferredSize(new Dimension(270, 600));
    tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    JPanel panelTableContent = new JPanel(new BorderLayout());
    panelTableContent.add(tableScrollPane, BorderLayout.CENTER);

    JPanel panelTableButtons = new ARMIEButtonsPanel(0, false, true, false, false);
    ((ARMIEButtonsPanel)panelTableButtons).setTable(_table, Resource.getLabel("table_resultats_tasplan"));
    panelTableContent.add(panelTableButtons, BorderLayout.SOUTH);

    panelTable.add(panelTableContent, BorderLayout.CENTER);

    // Hides and shows panelTableContent only, keeping the titled border and this button visible.
    HideComponentButton hideTableButton = new HideComponentButton(panelTableContent, Resource.getLabel("masquer"), Resource.getLabel("voir"));
    JPanel panelButtonTable = new JPanel(new BorderLayout());
    panelButtonTable.add(hideTableButton, BorderLayout.EAST);
    panelTable.add(panelButtonTable, BorderLayout.NORTH);

    _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromCoupes.addActionListener(this);
    JButton jbPrintShot = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
    jbPrintShot.setToolTipText( Resource.getLabel("tip_print_shot") );
    jbPrintShot.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent actionEvent) {
        // Each click adds a new snapshot of the current curve, sized for print, to the main
        // frame's print-shot manager.
        MainFrame.getMainFrame().getPrintShotManager().add( getCurvePrintShot() );
      }
    });
    JPanel panelCourbe = new JPanel(new BorderLayout());
    JPanel panelBoutonsCoupes = new JPanel(new BorderLayout());
    JPanel panelBoutonsCoupesEST = new JPanel(new BorderLayout());
    panelBoutonsCoupesEST.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
    panelBoutonsCoupesEST.add(jbPrintShot, BorderLayout.WEST);
    panelBoutonsCoupes.add(panelBoutonsCoupesEST, BorderLayout.NORTH);
    JPanel panelOptions = new JPanel(new BorderLayout());
    panelOptions.add(panelBoutonsCoupes, BorderLayout.NORTH);
    panelOptions.add(panelChoix, BorderLayout.CENTER);
    panelOptions.add(panelExtremes, BorderLayout.EAST);
    JPanel panelInternCoupes = new JPanel(new BorderLayout());
    panelInternCoupes.add(_jpCourbe, BorderLayout.CENTER);
    panelInternCoupes.add(panelTable, BorderLayout.EAST);

    panelCourbe.add(panelOptions, BorderLayout.NORTH);
    panelCourbe.add(panelInternCoupes, BorderLayout.CENTER);

    // The listener relies on the index order 0 to 5 matching these six labels. Reordering them
    // changes which series each index picks.
    _jcbGrandeurNuage = GUIFactory.createComboBox(new String[] {
        Resource.getLabel("fleche"),
        Resource.getLabel("tassements"),
        Resource.getLabel("reactions_sol"),
        Resource.getLabel("moments_mx"),
        Resource.getLabel("efforts_tranchants"),
        Resource.getLabel("reaction_appuis_surfaciques")
    });
    _jcbGrandeurNuage.addItemListener(new java.awt.event.ItemListener() {
      @Override
	public void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
        // The surface-support points are rebuilt from the decoder on every selection change, not
        // reused from the constructor.
        List2 points = new SmartList();
        for(Map.Entry<Double,Double> entry : decoder.getReactionAppuisSurfaciques().entryList()){
          points.add(new DefaultPoint3D(entry.getKey(), 0, entry.getValue()));
        }
        List2 valeurs = new SmartList();
        Result3D result = null;
        // Index 0 is deflection, 1 settlement, 2 soil reaction, 3 Mx moment, 4 shear force and 5
        // surface-support reaction. Each series is copied point by point as (x, 0, value) into a
        // result of size by 1, with X always in metres.
        if(_jcbGrandeurNuage.getSelectedIndex() == 0) {
          for(int j = 0; j < _fleche.size(); j++) {
            valeurs.add(new DefaultPoint3D(_fleche.getX(j), 0, _fleche.getVal(j)));
          }
          result = (Result3D)new DefaultResult3D(Result3D.FLECHE, "m", "m", valeurs, _fleche.size(), 1);
        }
        else if(_jcbGrandeurNuage.getSelectedIndex() == 1) {
          for(int j = 0; j < _tassement.size(); j++) {
            valeurs.add(new DefaultPoint3D(_tassement.getX(j), 0, _tassement.getVal(j)));
          }
          result = (Result3D)new DefaultResult3D(Result3D.TASSEMENTS, "m", "m", valeurs, _tassement.size(), 1);
        }
        else if(_jcbGrandeurNuage.getSelectedIndex() == 2) {
          for(int j = 0; j < _reaction.size(); j++) {
            valeurs.add(new DefaultPoint3D(_reaction.getX(j), 0, _reaction.getVal(j)));
          }
          result = (Result3D)new DefaultResult3D(Result3D.REACTIONS_SOL, "m", "kPa", valeurs, _reaction.size(), 1);
        }
        else if(_jcbGrandeurNuage.getSelectedIndex() == 3) {
          for(int j = 0; j < _momentX.size(); j++) {
            valeurs.add(new DefaultPoint3D(_momentX.getX(j), 0, _momentX.getVal(j)));
          }
          result = (Result3D)new DefaultResult3D(Result3D.MOMENTS_MX, "m", "kN.m/ml", valeurs, _momentX.size(), 1);
        }
        else if(_jcbGrandeurNuage.getSelectedIndex() == 4) {
          for(int j = 0; j < effortTranchant.size(); j++) {
            valeurs.add(new DefaultPoint3D(effortTranchant.getX(j), 0, effortTranchant.getVal(j)));
          }
          result = (Result3D)new DefaultResult3D(Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml", valeurs, effortTranchant.size(), 1);
        } else if (_jcbGrandeurNuage.getSelectedIndex() == 5) {
          result = (Result3D)new DefaultResult3D(Result3D.REACTION_APPUIS_SURFACIQUES, "m", "kPa", points, points.size(), 1);
        }
        // Revalidates the table scroll pane after building the result.
        tableScrollPane.revalidate();
      }
    });

    _jbRetourAccueilFromNuage = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFromNuage.addActionListener(this);
    JPanel panelNuage = new JPanel(new BorderLayout());
    panelNuage.add(_jcbGrandeurNuage, BorderLayout.CENTER);
    panelNuage.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);

    // The isovalue card holds only the selector row with its return button.
    JPanel panelIsovalues = new JPanel(new BorderLayout());
    panelIsovalues.add(panelNuage, BorderLayout.NORTH);

    _jbRetourAccueilFrom3d = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
    _jbRetourAccueilFrom3d.addActionListener(this);
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(_jbRetourAccueilFrom3d, BorderLayout.EAST);
    // The 3D card holds only its return-button row.
    jpPanelPlaque3D = new JPanel(new BorderLayout());
    jpPanelPlaque3D.add(buttonPanel, BorderLayout.NORTH);

    // CardLayout shows the first component added, so adding the home panel first makes it the
    // initial card.
    setLayout(new CardLayout());
    add(accueilPanel, _ACCUEIL);
    add(panelCourbe, _COUPES);
    add(panelBruts, _BRUTS);
    add(panelExportTableaux, _EXPORTER);
    add(panelIsovalues, _ISOVALUES);
    add(jpPanelPlaque3D, _GRAPH3D);

    ((CardLayout)getLayout()).show(this, "_ACCUEIL");

    // Draws the curve for the combo's current selection. Until this call, _jpCourbe holds only the
    // empty placeholder.
    updatePanel();

    // Added after the first updatePanel, so that call does not touch the table model. Both this
    // listener and the earlier one run on every later selection change.
    _jcbGrandeur.addItemListener(new java.awt.event.ItemListener() {
      @Override
	public void itemStateChanged(java.awt.event.ItemEvent e) {
        model.setPhysicalQuantity((PhysicalQuantity)_jcbGrandeur.getSelectedItem2());
      }
    });
  }

  /**
   * Supports only TASPLAQ_COURBES; any other type throws IllegalArgumentException. Each chart gets
   * 996 divided by the panel count in width, so with one panel it is 996 by 596.
   */
  @Override
public BufferedImage[] getResultImages(ResultType resultType) {
    if(resultType == ResultType.TASPLAQ_COURBES) {
      CurvePanel[] panels = {_jpCourbe};
      BufferedImage[] images = new BufferedImage[panels.length];
      for(int j = 0; j < panels.length; j++) {
        // Works on the panel returned by getClone rather than on _jpCourbe, so resizing for the
        // image is applied to that returned panel.
        CurvePanel clone = (CurvePanel)panels[j].getClone();
        clone.setChartSize(new Dimension(996 / panels.length, 596));
        // Sized from the clone after setChartSize. A new premultiplied ABGR image starts fully
        // transparent, so the white fill gives the chart an opaque background before it is
        // painted.
        BufferedImage bufferedImage = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D graphics2D = bufferedImage.createGraphics();
        graphics2D.setColor(Color.white);
        graphics2D.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        clone.paint(graphics2D);
        // Releases the graphics context once painting is done.
        graphics2D.dispose();
        images[j] = bufferedImage;
      }
      return images;
    }
    throw new IllegalArgumentException("Bad ResultType argument.");
  }

  /**
   * Switches cards by the identity of the event source. The isovalue navigation button leaves the
   * card unchanged, and returning home also asks the main frame to update its graphics.
   */
  @Override
public void actionPerformed(ActionEvent actionEvent) {
    Object src = actionEvent.getSource();
    if(src == _jbRetourAccueilFromBruts || src == _jbRetourAccueilFrom3d || src == _jbRetourAccueilFromCoupes
    || src == _jbRetourAccueilFromTableaux || src == _jbRetourAccueilFromNuage) {
      ((CardLayout)getLayout()).show(this, _ACCUEIL);
      MainFrame.getMainFrame().updateGraphics();
    }
    else if(src == _jbResultatsBruts) {
      ((CardLayout)getLayout()).show(this, _BRUTS);
    }
    else if(src == _jbTables) {
      ((CardLayout)getLayout()).show(this, _EXPORTER);
    }
    else if(src == _jbCoupes) {
      ((CardLayout)getLayout()).show(this, _COUPES);
    }
    else if(src == _jbIsovalues) {
      // no action
    }
    else if(src == _jbRetourDonnees){
      // Returns to data input on whichever side of the main frame holds this panel.
      if(MainFrame.getMainFrame().isADroite(this)) {
        MainFrame.getMainFrame().changePanelDroit(20);
      }
      else {
        MainFrame.getMainFrame().changePanelGauche(20);
      }
    }
  }

  /**
   * Uses doClick to fire the data-return button's action listeners as if the user had clicked it.
   */
  @Override
	public void returnToDataInput(){
    _jbRetourDonnees.doClick();
  }

  /**
   * Redraws the live curve for the selected quantity, then repaints the whole panel.
   */
  private void updatePanel() {
    updatePanelCourbe(_jpCourbe, (PhysicalQuantity)_jcbGrandeur.getSelectedItem2());
    repaint();
  }

  /**
   * Shared by the live panel and getCurveImage, so it draws only on the CurvePanel it is given. It
   * regenerates the mesh on each call to get the X range.
   */
  private void updatePanelCourbe(CurvePanel jpCourbe, PhysicalQuantity physicalQuantity) {
    Automatic2DMesh mesh = (Automatic2DMesh)variant.generateAutomaticMesh();
    String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasplanPhysicalQuantityNameConverter().link(physicalQuantity));
    // FLECHE plots deflection and settlement together on one Y label and is the only case that
    // uses Y_NOT_NULL_SELECTOR. The other quantities use ALL_POINT_SELECTOR.
    if(physicalQuantity == PhysicalQuantity.FLECHE) {
      DefaultResult2D fleche = new DefaultResult2D(Resource.getLabel("fleche") + " (m)", getCurvePoints(PhysicalQuantity.FLECHE), "X (m)", Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");
      DefaultResult2D tassement = new DefaultResult2D(Resource.getLabel("tassements") + " (m)", getCurvePoints(PhysicalQuantity.TASSEMENT), "X (m)", Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");
      jpCourbe.setChart(title, new Result2D[] { fleche, tassement}, 
	ChartInfoBuilder.instance().setXRange(variant.getPlate().getCoordinates().getX(), mesh.getTotalXLength()+variant.getPlate().getCoordinates().getX())
	.setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR).build());
    }
    // REACTION plots soil reaction and surface-support reaction as two series sharing one kPa Y
    // label.
    if(physicalQuantity == PhysicalQuantity.REACTION) {
      DefaultResult2D reactionSol = new DefaultResult2D(Resource.getLabel("reactions_sol") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION), "X (m)", Resource.getLabel("reactions_sol") + " / " + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
      DefaultResult2D reactionAppuisSurfaciques = new DefaultResult2D(Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES), "X (m)", Resource.getLabel("reactions_sol") + " / " + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
      jpCourbe.setChart(title, new Result2D[] { reactionSol, reactionAppuisSurfaciques}, 
          ChartInfoBuilder.instance().setXRange(variant.getPlate().getCoordinates().getX(), mesh.getTotalXLength()+variant.getPlate().getCoordinates().getX())
          .setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
    }
    // MOMENT_X draws a single series, so only the first stroke and colour set below apply.
    if(physicalQuantity == PhysicalQuantity.MOMENT_X) {
      DefaultResult2D moment = new DefaultResult2D(Resource.getLabel("moments_mx") + " (kN.m/ml)", getCurvePoints(PhysicalQuantity.MOMENT_X), "X (m)", Resource.getLabel("moments_mx") + " (kN.m/ml)");
      Object libelle = null;
      jpCourbe.setChart(title, new Result2D[] { moment}, 
          ChartInfoBuilder.instance().setXRange(variant.getPlate().getCoordinates().getX(), mesh.getTotalXLength()+variant.getPlate().getCoordinates().getX())
          .setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
    }
    if(physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
      DefaultResult2D effortTranchant = new DefaultResult2D(Resource.getLabel("efforts_tranchants") + " (kN/ml)", getCurvePoints(PhysicalQuantity.EFFORT_TRANCHANT), "X (m)", Resource.getLabel("efforts_tranchants") + " (kN/ml)");
      Object libelle = null;
      jpCourbe.setChart(title, new Result2D[] { effortTranchant}, 
          ChartInfoBuilder.instance().setXRange(variant.getPlate().getCoordinates().getX(), mesh.getTotalXLength()+variant.getPlate().getCoordinates().getX())
          .setChartLayout(ChartLayout.HORIZONTAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
    }
    // Set after setChart and applied by series position: the first series is blue and the second
    // red. Single-series charts show only blue.
    jpCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
    jpCourbe.setSeriesPaints(Color.BLUE, Color.RED);
    // Only the FLECHE chart sets an inverted Y axis.
    if(physicalQuantity == PhysicalQuantity.FLECHE) {
      jpCourbe.setYInverted(true);
    }

  }

  /**
   * Converts the decoder map for one quantity into points in entryList order, with the key as x
   * and the value as y. The checks are separate ifs, but a quantity matches at most one. A
   * quantity without a branch gives an empty array.
   */
  public Point2D[] getCurvePoints(PhysicalQuantity physicalQuantity) {
    List2<Point2D> points = new SmartList<Point2D>();
    if(physicalQuantity == PhysicalQuantity.FLECHE) {
      for(Map.Entry<Double,Double> entry : decoder.getFleches().entryList()){
        points.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }
    }
    if(physicalQuantity == PhysicalQuantity.TASSEMENT) {
      for(Map.Entry<Double,Double> entry : decoder.getTassement().entryList()){
        points.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }
    }
    if(physicalQuantity == PhysicalQuantity.REACTION) {
      for(Map.Entry<Double,Double> entry : decoder.getReactionMassifElastique().entryList()){
        points.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }
    }
    if(physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
      for(Map.Entry<Double,Double> entry : decoder.getReactionAppuisSurfaciques().entryList()){
        points.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }
    }
    if(physicalQuantity == PhysicalQuantity.MOMENT_X) {
      for(Map.Entry<Double,Double> entry : decoder.getMomentsX().entryList()){
        points.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }
    }
    if(physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
      for(Map.Entry<Double,Double> entry : decoder.getEffortsTranchants().entryList()){
        points.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }
    }
    // Copies into an array sized exactly to the number of points.
    return (Point2D[])points.toArray(new Point2D[points.size()]);
  }

  /**
   * Takes a snapshot of the curve at 996 by 596 from the panel returned by getClone, tagged with
   * the variant and the currently selected quantity.
   */
  public TasplanCurvePrintShot getCurvePrintShot() {
    CurvePanel _printPanel = (CurvePanel)_jpCourbe.getClone();
    _printPanel.setChartSize(new Dimension(996, 596));
    return new TasplanCurvePrintShot(new DivisibleImage(_printPanel.getOffscreenImage()), variant, (PhysicalQuantity)_jcbGrandeur.getSelectedItem2());
  }

  /**
   * Renders any quantity at the requested size on the panel returned by getClone. The title is
   * cleared afterwards because updatePanelCourbe passes one to setChart.
   */
  public DivisibleImage getCurveImage(int width, int height, PhysicalQuantity physicalQuantity) {
    CurvePanel curvePanel = (CurvePanel)_jpCourbe.getClone();
    curvePanel.setChartSize(new Dimension(width, height));
    updatePanelCourbe(curvePanel, physicalQuantity);
    curvePanel.setChartTitle(null);
    return new DivisibleImage(curvePanel.getOffscreenImage());
  }
}
