/*
 * Shows the consolidation settlement results decoded for a TASSELDO variant, either as a chart for
 * one calculation point and one soil layer (or all layers together) or as a table of consolidation
 * degrees. Choosing a row in the point table on the left or an entry in the layer combo box calls
 * updateCurves(), which filters the decoder's results and rebuilds the chart. The chart has
 * settlement over time on a logarithmic time axis, plus a second series for consolidation degree
 * on a fixed 0 to 100 axis. The axis ranges are computed once from all results, so the scale stays
 * the same when the selection changes. getImage and getPrintShot draw on a clone of the chart so
 * the panel on screen is left as it is.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.function.ToDoubleFunction;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.data.Range;
import org.jfree.data.xy.DefaultXYDataset;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoTSCSDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationSettlementTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Variante evolution du module TASSELDO representation graphique des 
 * resultats du tassement par consolidation par couche et par point 
 * de calcul et le degre de consolidation moyen
 */
public class TasseldoConsolidationSettlementPanel
    extends JPanel
{

  /**
   * Ensemble des attributs
   */
  private final TasseldoVariant variant;
  /**
   * Gives the result stream that is read both for the fixed axis ranges and for each chart
   * rebuild.
   */
  private final TasseldoTSCSDecoder decoder;
  /**
   * Holds the calculation point table; it sits in the WEST area and is removed while the table
   * view is shown.
   */
  private final JPanel calculationPointChoiceTablePanel;
  private final XTable calculationPointChoiceTable;
  private final JRadioButton graphRadioButton;
  private final JRadioButton tableRadioButton;
  /**
   * The last entry means all layers; every earlier index matches the terrain's soil layer index.
   */
  private final GUIFactory.PJComboBox<String> selectedSoilLayerComboBox;
  /**
   * Settlement is the primary Y value; rangeY1 holds its minimum and maximum over every point and
   * layer.
   */
  private final ToDoubleFunction<TasseldoTSCSDecoder.Result> yExtractor1;
  private final Range rangeY1;
  /**
   * Consolidation degree is drawn against the second range axis, whose range is fixed by RANGE_Y2.
   */
  private final ToDoubleFunction<TasseldoTSCSDecoder.Result> yExtractor2;
  /**
   * Time is the X value, shared by both series; rangeX is its minimum and maximum over all
   * results.
   */
  private final ToDoubleFunction<TasseldoTSCSDecoder.Result> xExtractor;
  private final Range rangeX;
  private final CurvePanel curvePanel;
  private final XTable consolidationDegreeTable;
  /**
   * Wraps the consolidation degree table; it is added to the CENTER area only in table mode.
   */
  private final JScrollPane scrollPane;
  /**
   * Plage de valeurs (0% - 100%)
   */
  private static final Range RANGE_Y2 = new Range(0, 100);

  /**
   * Constructeur
   */
  public TasseldoConsolidationSettlementPanel(
      final JButton resetSectionButton,
      final TasseldoVariant variant,
      final DecoderSet decoderSet)
  {
    super(new BorderLayout());
    this.variant = variant;
    // The decoder is needed before the table model, the axis ranges and the curves below are
    // built.
    this.decoder = decoderSet.getDecoder(TasseldoTSCSDecoder.class);
    calculationPointChoiceTablePanel = new JPanel(new BorderLayout());
    final var tscsTableModel = new TasseldoCalculationPointResultTableModel(this.variant);

    // The table can be sorted, so a row index may not match a point number;
    // getSelectedCalculationPoint reads the point number from column 0 instead.
    calculationPointChoiceTable = new SortableXTable(tscsTableModel);
    calculationPointChoiceTable.setDefaultRenderer(String.class,
        new FoxtaRenderer(0));

    calculationPointChoiceTable.setDefaultRenderer(Double.class,
        new ColumnedFormattedRenderer(tscsTableModel));

    calculationPointChoiceTable.setDefaultRenderer(Integer.class,
        new FoxtaRenderer(0));

    calculationPointChoiceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // The first row is selected before the listener is added, so no event fires while curvePanel
    // is still null; the constructor draws the first chart itself at its end.
    calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0, 0);
    calculationPointChoiceTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener()
        {

          @Override
          public synchronized void valueChanged(final ListSelectionEvent e)
          {
            // Rebuilds the chart for the new point selection using the layer currently chosen in
            // the combo box.
            updateCurves();
          }
        });
    
    final var TableauPointDeCalcul = new JScrollPane(
        calculationPointChoiceTable,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    // The scroll pane and its panel both get a preferred size of 150 by 200 pixels, which keeps
    // the point list narrow in the WEST area.
    TableauPointDeCalcul.setPreferredSize(new Dimension(150, 200));
    calculationPointChoiceTablePanel.add(TableauPointDeCalcul, BorderLayout.CENTER);
    
    calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
    add(calculationPointChoiceTablePanel, BorderLayout.WEST);
    
//******************************************************************************
// boutons radio - graphique & tableau
//******************************************************************************
    final var group = new ListenableButtonGroup();

    // The listener reads graphRadioButton, curvePanel and scrollPane, which are assigned further
    // down; it only runs on a user click after construction has finished.
    group.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        if (graphRadioButton.isSelected())
        {
          // Graph mode puts the chart back in CENTER and the point table back in WEST, and turns
          // the layer selector on again, since the chart depends on both choices.
          remove(scrollPane);
          add(curvePanel, BorderLayout.CENTER);
          add(calculationPointChoiceTablePanel, BorderLayout.WEST);
          selectedSoilLayerComboBox.setEnabled(true);
        } else
        {
          // Table mode shows the consolidation degree table in CENTER, hides the point table and
          // turns the layer selector off.
          remove(curvePanel);
          add(scrollPane, BorderLayout.CENTER);
          remove(calculationPointChoiceTablePanel);
          selectedSoilLayerComboBox.setEnabled(false);
        }
        // The container's children have changed, so layout and painting must be redone for the
        // swap to show.
        revalidate();
        repaint();
      }
    });

    graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
    graphRadioButton.setSelected(true);
    group.add(graphRadioButton);
    
    // Joining the same group makes the two buttons exclusive; graph mode starts selected.
    tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
    group.add(tableRadioButton);
    
//******************************************************************************
// comboBox
//******************************************************************************
    final String[] layers;
    // The array has one more slot than there are layers; the extra last slot holds the all layers
    // label, e.g. 3 layers give 4 entries with index 3 meaning all.
    layers = new String[((Terrain) this.variant.terrainProperty().get())
        .getSoilLayerCount() + 1];
    for (int layerIndex = 0;
        layerIndex < ((Terrain) this.variant.terrainProperty().get()).getSoilLayerCount();
        layerIndex++)
    {
      layers[layerIndex] = ((Terrain) this.variant.terrainProperty().get())
          .getSoilLayerAt(layerIndex).getName();
    }
    layers[layers.length - 1] = Resource.getLabel("toutes_couches");

    selectedSoilLayerComboBox = GUIFactory.createComboBox(layers);
    // All layers is selected before the item listener is added, so setting it does not call
    // updateCurves before the chart exists.
    selectedSoilLayerComboBox.setSelectedIndex(layers.length - 1);
    selectedSoilLayerComboBox.addItemListener(new ItemListener()
    {

      @Override
      public void itemStateChanged(final ItemEvent event)
      {
        // A change of selection fires DESELECTED for the old item and SELECTED for the new one;
        // skipping DESELECTED rebuilds the chart once per change.
        if (event.getStateChange() == ItemEvent.DESELECTED)
        {
          return;
        }
        updateCurves();
      }
    });

//******************************************************************************
// Table
//******************************************************************************
    final var model = new TasseldoConsolidationSettlementTableModel(decoder, this.variant);
    consolidationDegreeTable = new XTable(model);
    consolidationDegreeTable.setDefaultRenderer(String.class, new FoxtaRenderer(0));
    consolidationDegreeTable.setDefaultRenderer(Double.class,
        new ColumnedFormattedRenderer(model));
    
//******************************************************************************
// axes du graphique 
//******************************************************************************    
    yExtractor1 = TasseldoTSCSDecoder.Result::getSettlement;
    // With no results, min and max fall back to 0 and 1, so the range stays valid.
    final var minY = decoder.getResultStream()
        .mapToDouble(yExtractor1)
        .min()
        .orElse(0);
    final var maxY = decoder.getResultStream()
        .mapToDouble(yExtractor1)
        .max()
        .orElse(1);
    rangeY1 = new Range(minY, maxY);

    yExtractor2 = TasseldoTSCSDecoder.Result::getConsolidationDegree;
    xExtractor = TasseldoTSCSDecoder.Result::getTime;
    final var minX = decoder.getResultStream()
        .mapToDouble(xExtractor)
        .min()
        .orElse(0);
    final var maxX = decoder.getResultStream()
        .mapToDouble(xExtractor)
        .max()
        .orElse(1);
    rangeX = new Range(minX, maxX);

//******************************************************************************
// Panel graphique
//******************************************************************************
    curvePanel = new CurvePanel(
        "",
        "",
        "",
        new DefaultResult2D("", new double[0], new double[0], "", ""),
        false,
        ChartInfoBuilder.instance()
            .setChartLayout(ChartLayout.RAW_CHART)
            .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
            .build());
    curvePanel.setSeriesPaints(Color.BLUE);
    curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
    curvePanel.setMinMaxVisible(false);
    curvePanel.removeKeyLegend();

    add(curvePanel, BorderLayout.CENTER);

//******************************************************************************
// boutons - exporter, print shot
//******************************************************************************
    final JButton exportButton = GUIFactory.createButton("exporter");
    // Exports whichever view is shown: the chart in graph mode or the consolidation degree table
    // in table mode.
    exportButton.addActionListener(actionEvent ->
    {
      if (graphRadioButton.isSelected())
      {
        new TableExportWizard(
            "resultats_tasseldo",
            false,
            new JComponent[] {curvePanel});
      } else
      {
        new TableExportWizard(
            "resultats_tasseldo",
            false,
            new JComponent[] {consolidationDegreeTable});
      }
    });

    final JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(.31f));
    printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
    // Each click builds a new print shot from the current chart and selection and hands it to the
    // main frame's print shot manager.
    printShotButton.addActionListener(event
        -> MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot()));
//******************************************************************************
// Barre d'outils
//******************************************************************************
    final var toolBar = new JPanel(null);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(graphRadioButton);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(tableRadioButton);
    // The glue on each side of the combo box keeps it centred between the radio buttons and the
    // action buttons.
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(selectedSoilLayerComboBox);
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(printShotButton);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(exportButton);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(resetSectionButton);
    toolBar.add(Box.createHorizontalStrut(5));

    // Built here but not added; the radio button listener puts it in CENTER when table mode is
    // chosen.
    scrollPane = new JScrollPane(consolidationDegreeTable,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    add(toolBar, BorderLayout.NORTH);

    // This first draw is needed because the initial point and layer selections were set before
    // their listeners were added.
    updateCurves();
  }

  /**
   * Methode - mise a jour des courbes
   */
  private void updateCurves()
  {
    // Reads both current choices each time, so a change to either one rebuilds with the other
    // kept.
    int selectedLayerIndex = selectedSoilLayerComboBox.getSelectedIndex();
    final int selectedPointIndex = getSelectedCalculationPoint();

    if (selectedLayerIndex == selectedSoilLayerComboBox.getItemCount() - 1) // cas ou l'on choisit d'afficher toutes les couches 
    {
      // Passing null layer means all layers to the overloaded updateCurves below.
      updateCurves(
          curvePanel,
          selectedPointIndex,
          null);
    } else
    {
      // Any combo index before the last is the terrain layer index, because the combo entries were
      // filled in terrain order.
      updateCurves(
          curvePanel,
          selectedPointIndex,
          ((Terrain) variant.terrainProperty().get()).getSoilLayerAt(
              selectedLayerIndex));
    }
  }

  /**
   * The 0-based index of the calculation point selected in the table, -1 when no row is selected.
   */
  private int getSelectedCalculationPoint()
  {
    // With no selected row the result is -1, which makes updateCurves draw an empty chart.
    final int selectedRow = calculationPointChoiceTable.getSelectedRow();
    // Column 0 holds the 1-based point number; e.g. a row showing point 3 returns 2 whatever its
    // sorted position.
    return selectedRow < 0 ? -1 : (int) calculationPointChoiceTable.getValueAt(selectedRow, 0) - 1;
  }

  /**
   * Methode -  mise a jour des courbes
   */
  private void updateCurves(
      final CurvePanel targetCurvePanel,
      final int selectedCalculationPointIndex,
      final SoilLayer selectedLayer)
  {
    // The decoder numbers soil layers from 1 and uses the number after the last layer for all
    // layers together; e.g. with 3 layers, layer index 0 becomes 1 and all layers becomes 4.
    final var terrain = (Terrain) variant.terrainProperty().get();
    final int selectedSoilLayerIndex;
    if (selectedLayer == null)
    {
      //Si selectedLayer est null, c'est qu'on a choisi "toutes les couches"
      selectedSoilLayerIndex = terrain.getSoilLayerCount() + 1;
    } else
    {
      //Sinon, on cherche l'indice de la couche
      selectedSoilLayerIndex = terrain.getIndexOf(selectedLayer) + 1;
    }
    //Si le point de calcul est valide
    if (selectedCalculationPointIndex > -1)
    {
      //Creation des series
      final var times = decoder.getResultStream()
          .mapToDouble(xExtractor)
          .distinct()
          .sorted()
          .toArray();
      // Settlements and consolidation degrees are paired by position with the times array. For the
      // points to line up, results for one point and layer must appear once per distinct time, in
      // ascending time order.
      final var settlements = decoder.getResultStream()
          .filter(r -> r.getCalculationPointIndex() == selectedCalculationPointIndex + 1)
          .filter(r -> r.getSoilLayerIndex() == selectedSoilLayerIndex)
          .mapToDouble(yExtractor1)
          .toArray();
      // The same filters as for settlements select the same results, so the two series have the
      // same length and order.
      final var consolidationDegrees = decoder.getResultStream()
          .filter(r -> r.getCalculationPointIndex() == selectedCalculationPointIndex + 1)
          .filter(r -> r.getSoilLayerIndex() == selectedSoilLayerIndex)
          .mapToDouble(yExtractor2)
          .toArray();

      //Creation de la courbe Tassement en fonction du Temps
      targetCurvePanel.setChart(
          "",
          Resource.getLabel("temps_jours"),
          Resource.getLabel("tassement_mm"),
          new Result2D[]
          {
            new DefaultResult2D(
                Resource.getLabel("tassement")
                + " – "
                + Resource.getLabel("point_calcul")
                + " " + (selectedCalculationPointIndex + 1)
                + " – "
                + selectedSoilLayerComboBox.getSelectedItem2(),
                times,
                settlements,
                Resource.getLabel("jours"),
                "mm")
          },
          ChartInfoBuilder.instance()
              .setXRange(rangeX)
              .setYRange(rangeY1)
              .setChartLayout(ChartLayout.RAW_CHART)
              .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
              .build());
      // setChart replaces the chart, so stroke and paint are set again on each rebuild.
      targetCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
      targetCurvePanel.setSeriesPaints(Color.BLUE);

      //Application echelle logarithmique sur l'axe des X 
      final var domainAxis = new LogarithmicAxis(Resource.getLabel("temps_jours"));
      domainAxis.setRange(rangeX);
      targetCurvePanel.getChart().getXYPlot().setDomainAxis(domainAxis);
      // The settlement axis is inverted so larger settlements plot lower, and it stays on the
      // left.
      targetCurvePanel.getChart().getXYPlot().getRangeAxis().setInverted(true);
      targetCurvePanel.getChart().getXYPlot().setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

      //Steps : Ajout - Courbe degre de consolidation en fonction du Temps
      final var xyDataSet = new DefaultXYDataset();
      // The series key combines the label, the 1-based point number and the combo text, and it
      // appears in tooltips and legends.
      xyDataSet.addSeries(
          Resource.getLabel("degre_consolidation2")
          + " – "
          + Resource.getLabel("point_calcul")
          + " " + (selectedCalculationPointIndex + 1)
          + " – "
          + selectedSoilLayerComboBox.getSelectedItem2(),
          new double[][]
          {
            times, consolidationDegrees
          });
      // Dataset index 1 is used because index 0 holds the settlement series from setChart.
      targetCurvePanel.getChart().getXYPlot().setDataset(1, xyDataSet);

      final var axe2 = new NumberAxis(Resource.getLabel("degre_consolidation_pourcent"));
      targetCurvePanel.getChart().getXYPlot().setRangeAxis(1, axe2);
      axe2.setMinorTickMarksVisible(false);
      axe2.setTickLabelsVisible(true);
      // Auto range is off so the axis always shows 0 to 100 percent whatever the data holds.
      axe2.setAutoRange(false);
      axe2.setRange(RANGE_Y2);

      targetCurvePanel.getChart().getXYPlot().setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

      // The renderer's chart info uses RANGE_Y2 as its Y range to match the second axis.
      final var renderer = new CurvePanel.LineRenderer(
          ChartInfoBuilder.instance()
              .setXRange(rangeX)
              .setYRange(RANGE_Y2)
              .setChartLayout(ChartLayout.RAW_CHART)
              .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
              .build());
      renderer.setSeriesPaint(0, Color.ORANGE);
      renderer.setSeriesStroke(0, ResultPanel.LINE_STROKE);
      renderer.setSeriesShapesVisible(0, false);
      renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
      targetCurvePanel.getChart().getXYPlot().setRenderer(1, renderer);
      // Without this mapping dataset 1 would be scaled on the settlement axis instead of the
      // percentage axis.
      targetCurvePanel.getChart().getXYPlot().mapDatasetToRangeAxis(1, 1);

      // REVERSE rendering draws the consolidation degree series first, so the settlement curve is
      // painted over it.
      targetCurvePanel.getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
    } else
    {
      // cas ou le point de calcul n'est pas valide
      // graphique tassement / temps sans courbe
      targetCurvePanel.setChart(
          "",
          Resource.getLabel("temps_jours"),
          Resource.getLabel("tassement_mm"),
          new Result2D[0],
          ChartInfoBuilder.instance()
              .setXRange(rangeX)
              .setYRange(rangeY1)
              .setChartLayout(ChartLayout.RAW_CHART)
              .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
              .build());
      targetCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
      targetCurvePanel.setSeriesPaints(Color.BLUE);

      //Application echelle logarithmique sur l'axe des X
      final var domainAxis = new LogarithmicAxis(Resource.getLabel("temps_jours"));
      domainAxis.setRange(rangeX);
      targetCurvePanel.getChart().getXYPlot().setDomainAxis(domainAxis);
      targetCurvePanel.getChart().getXYPlot().getRangeAxis().setInverted(true);
      targetCurvePanel.getChart().getXYPlot().setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

      //Jeu de donnees vide pour le degre de consolidation
      final var xyDataSet = new DefaultXYDataset();
      targetCurvePanel.getChart().getXYPlot().setDataset(1, xyDataSet);

      final var axe2 = new NumberAxis(Resource.getLabel("degre_consolidation_pourcent"));
      targetCurvePanel.getChart().getXYPlot().setRangeAxis(1, axe2);
      axe2.setMinorTickMarksVisible(false);
      axe2.setTickLabelsVisible(true);
      axe2.setAutoRange(false);
      axe2.setRange(RANGE_Y2);

      targetCurvePanel.getChart().getXYPlot().setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

      final var renderer = new CurvePanel.LineRenderer(ChartInfoBuilder.instance()
          .setXRange(rangeX)
          .setYRange(RANGE_Y2)
          .setChartLayout(ChartLayout.RAW_CHART)
          .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
          .build());
      renderer.setSeriesPaint(0, Color.ORANGE);
      renderer.setSeriesStroke(0, ResultPanel.LINE_STROKE);
      renderer.setSeriesShapesVisible(0, false);
      renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
      targetCurvePanel.getChart().getXYPlot().setRenderer(1, renderer);
      targetCurvePanel.getChart().getXYPlot().mapDatasetToRangeAxis(1, 1);

      targetCurvePanel.getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
    }
  }

  /**
   * Methode -  retourne une image
   */
  public DivisibleImage getImage(
      final int imageWidth,
      final int imageHeight,
      final int selectedCalculationPointIndex,
      final SoilLayer selectedLayer)
  {
    // The chart is cloned so resizing and redrawing for the image leave the on-screen chart
    // unchanged. The array has one element, so one image is produced.
    final var targetCurvePanels = new CurvePanel[]
    {
      curvePanel.getClone()
    };
    for (final var targetCurvePanel : targetCurvePanels)
    {
      targetCurvePanel.setChartSize(new Dimension(imageWidth, imageHeight));
    }
    // The clone is redrawn for the given point index (0-based, or -1 for none) and layer (null for
    // all layers), which may differ from the panel's current selection.
    updateCurves(
        targetCurvePanels[0],
        selectedCalculationPointIndex,
        selectedLayer);

    //Initialisation du tableau d'image & remplissage du tableau d'image
    final BufferedImage[] images = new BufferedImage[targetCurvePanels.length];
    for (int imageIndex = 0; imageIndex < images.length; ++imageIndex)
    {
      // Each clone is drawn offscreen at the size set above.
      images[imageIndex] = targetCurvePanels[imageIndex].getOffscreenImage();
    }
    return new DivisibleImage(images, Orientation.HORIZONTALLY);
  }

  /**
   * Methode - creation d'un TasseldoConsolidationSettlementPrintShot
   */
  public TasseldoConsolidationSettlementPrintShot getPrintShot()
  {
    //Recuperation des parametres pour le DivisibleImage
    final BufferedImage[] images = new BufferedImage[1];
    // Unlike getImage, this copies the chart as currently shown and draws it at a fixed 996 by 596
    // pixels without rebuilding it.
    final CurvePanel curve = curvePanel.getClone();
    curve.setChartSize(new Dimension(996, 596));
    images[0] = curve.getOffscreenImage();

    //Recuperation des parametres pour le TassedoConsolidationSettlement
    int selectedLayerIndex = selectedSoilLayerComboBox.getSelectedIndex();
    // The layer is mapped the same way as in updateCurves(): the last combo index gives null for
    // all layers, any other index gives the terrain layer. The point index may be -1 when no row
    // is selected.
    if (selectedLayerIndex == selectedSoilLayerComboBox.getItemCount() - 1)
    {
      return new TasseldoConsolidationSettlementPrintShot(
          new DivisibleImage(images, Orientation.HORIZONTALLY),
          variant,
          getSelectedCalculationPoint(),
          null);
    } else
    {
      return new TasseldoConsolidationSettlementPrintShot(
          new DivisibleImage(images, Orientation.HORIZONTALLY),
          variant,
          getSelectedCalculationPoint(),
          ((Terrain) variant.terrainProperty().get()).getSoilLayerAt(
              selectedLayerIndex));
    }
  }

  /**
   * Methode - obtenir la table
   */
  public DirectTableModel getModel()
  {
    // Gives the model of the consolidation degree table, which was built from the decoder and
    // variant in the constructor.
    return consolidationDegreeTable.getDirectTableModel();
  }
}
