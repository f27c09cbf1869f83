/*
 * Shows Tasseldo modulus degradation results for one calculation point at a time. A table of
 * calculation points sits on the west side. A left chart plots K against strain on a log axis,
 * with reference curves and the chosen point's values. A right chart plots the point's E against
 * its getCotation values. Radio buttons swap the charts for a table of all results. Every value
 * comes from the TasseldoDEGRDecoder in the given DecoderSet, and updateCurves redraws both charts
 * whenever the selection changes. getImage and getPrintShot render clones of the charts off
 * screen, so the panels on display are not resized.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.ToDoubleFunction;
import java.util.stream.IntStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoDEGRDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoModulusDegradationTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class TasseldoModulusDegradationPanel extends JPanel {

  /**
   * Fixed strain range for the left chart's log axis, from 1e-6 to 1. It matches the span of the
   * strain samples built in updateCurves, and its lower bound is kept above zero because a
   * logarithmic axis cannot show zero.
   */
  private static final Range RANGE_X = new Range(1E-6, 1);

  private final TasseldoVariant variant;
  private final TasseldoDEGRDecoder decoder;
  private final JPanel calculationPointChoiceTablePanel;
  private final XTable calculationPointChoiceTable;
  private final JRadioButton graphRadioButton;
  private final JRadioButton tableRadioButton;
  private final CurvePanel leftCurvePanel;
  /**
   * Extractors and ranges for the right chart, set once in the constructor from every decoder
   * result rather than from the selected point. The right chart's scale therefore stays the same
   * when the user picks another point.
   */
  private final ToDoubleFunction<TasseldoDEGRDecoder.Result> yExtractor;
  private final Range rangeY;
  private final ToDoubleFunction<TasseldoDEGRDecoder.Result> xExtractor;
  private final Range rangeX;
  private final CurvePanel rightCurvePanel;
  private final XTable modulusDegradationTable;
  private final JScrollPane scrollPane;

  public TasseldoModulusDegradationPanel(JButton closeButton, TasseldoVariant variant, DecoderSet decoderSet) {
    super(new BorderLayout());

    this.variant = variant;
    decoder = decoderSet.getDecoder(TasseldoDEGRDecoder.class);

    calculationPointChoiceTablePanel = new JPanel(new BorderLayout());
    TasseldoCalculationPointResultTableModel tableModel = new TasseldoCalculationPointResultTableModel(variant);
    calculationPointChoiceTable = new SortableXTable(tableModel);
    calculationPointChoiceTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
    calculationPointChoiceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
    calculationPointChoiceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
    calculationPointChoiceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The first row is selected before the listener is attached, so this does not trigger a redraw
    // while the curve panels are still null; the first draw happens in the explicit updateCurves
    // call near the end of the constructor.
    calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0, 0);
    calculationPointChoiceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      // Any selection change, including clearing the selection, redraws both charts; with no row
      // selected the charts fall back to the reference curves only.
      public synchronized void valueChanged(ListSelectionEvent listSelectionEvent) {
        TasseldoModulusDegradationPanel.this.updateCurves();
      }
    });
    JScrollPane scrollp = new JScrollPane(calculationPointChoiceTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollp.setPreferredSize(new Dimension(150, 200));
    calculationPointChoiceTablePanel.add(scrollp, BorderLayout.CENTER);
    calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
    add(calculationPointChoiceTablePanel, BorderLayout.WEST);

    ListenableButtonGroup buttonGroup = new ListenableButtonGroup();
    // The listener refers to the radio button fields before they are assigned; this works because
    // it only runs on a click, after construction is done. In table mode the point chooser is
    // removed as well, since the table already lists every point, and graph mode puts it back in
    // the WEST slot. A BorderLayout region holds one component, so add replaces what was there.
    // revalidate and repaint are needed for the new children to lay out and show.
    buttonGroup.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (graphRadioButton.isSelected()) {
          remove(scrollPane);
          add(leftCurvePanel, BorderLayout.CENTER);
          add(rightCurvePanel, BorderLayout.EAST);
          add(calculationPointChoiceTablePanel, BorderLayout.WEST);
        } else {
          remove(leftCurvePanel);
          remove(rightCurvePanel);
          add(scrollPane, BorderLayout.CENTER);
          remove(calculationPointChoiceTablePanel);
        }
        TasseldoModulusDegradationPanel.this.revalidate();
        TasseldoModulusDegradationPanel.this.repaint();
      }
    });
    graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
    graphRadioButton.setSelected(true);
    buttonGroup.add(graphRadioButton);
    tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
    buttonGroup.add(tableRadioButton);

    TasseldoModulusDegradationTableModel tableModel2 = new TasseldoModulusDegradationTableModel(decoder, variant);
    modulusDegradationTable = new XTable(tableModel2);
    modulusDegradationTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
    modulusDegradationTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel2));

    yExtractor = TasseldoDEGRDecoder.Result::getCotation;
    // A fresh stream is requested for each minimum and maximum, because a Java stream can be
    // consumed only once. With no results the range defaults to 0 to 1.
    double minY = decoder.getResultStream().mapToDouble(yExtractor).min().orElse(0);
    double maxY = decoder.getResultStream().mapToDouble(yExtractor).max().orElse(1);
    rangeY = new Range(minY, maxY);

    xExtractor = TasseldoDEGRDecoder.Result::getE;
    double minX = decoder.getResultStream().mapToDouble(xExtractor).min().orElse(0);
    double maxX = decoder.getResultStream().mapToDouble(xExtractor).max().orElse(1);
    rangeX = new Range(minX, maxX);

    // Starts with an empty series and no key; updateCurves supplies the real data, labels and
    // ranges.
    leftCurvePanel = new CurvePanel("",
        "",
        "",
        new DefaultResult2D("", new double[0], new double[0], "", ""),
        false,
        ChartInfoBuilder.instance().
            setChartLayout(ChartLayout.RAW_CHART).
            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
            build());
    leftCurvePanel.setSeriesPaints(Color.BLUE);
    leftCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
    leftCurvePanel.setMinMaxVisible(false);
    leftCurvePanel.removeKeyLegend();

    rightCurvePanel = new CurvePanel("",
        "",
        "",
        new DefaultResult2D("", new double[0], new double[0], "", ""),
        false,
        ChartInfoBuilder.instance().
            setXRange(rangeX).
            setYRange(rangeY).
            setChartLayout(ChartLayout.FRAMED_CHART).
            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
            build());
    rightCurvePanel.setSeriesPaints(Color.BLUE);
    rightCurvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
    rightCurvePanel.setMinMaxVisible(false);
    rightCurvePanel.removeKeyLegend();

    add(leftCurvePanel, BorderLayout.CENTER);
    add(rightCurvePanel, BorderLayout.EAST);

    final JButton exportButton = GUIFactory.createButton("exporter");
    // Exports whatever the radio buttons currently show: the two charts in graph mode, or the
    // results table in table mode.
    exportButton.addActionListener(event -> {
      if (graphRadioButton.isSelected()) {
        new TableExportWizard("resultats_tasseldo", false, leftCurvePanel, rightCurvePanel);
      } else {
        new TableExportWizard("resultats_tasseldo", false, modulusDegradationTable);
      }
    });

    JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
    printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
    // Captures the charts as they are at the moment of the click; see getPrintShot.
    printShotButton.addActionListener(event -> MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot()));

    JPanel line = new JPanel();
    line.setLayout(new BoxLayout(line, BoxLayout.LINE_AXIS));
    line.add(Box.createHorizontalStrut(5));
    line.add(graphRadioButton);
    line.add(Box.createHorizontalStrut(5));
    line.add(tableRadioButton);
    line.add(Box.createHorizontalGlue());
    line.add(printShotButton);
    line.add(Box.createHorizontalStrut(5));
    line.add(exportButton);
    line.add(Box.createHorizontalStrut(5));
    line.add(closeButton);
    line.add(Box.createHorizontalStrut(5));

    // Built here but only added to the panel when table mode is chosen.
    scrollPane = new JScrollPane(modulusDegradationTable,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    add(line, BorderLayout.NORTH);
    // Draws the charts for the preselected first row, now that both curve panels exist.
    updateCurves();

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent componentEvent) {
        // Keeps the right chart at a third of the panel's width on each resize, for example 300
        // pixels when the panel is 900 wide. BorderLayout uses the EAST component's preferred
        // width and stretches its height, so the 1000 only acts as a preferred height.
        rightCurvePanel.setPreferredSize(new Dimension(TasseldoModulusDegradationPanel.this.getWidth() / 3, 1000));
        revalidate();
        repaint();
      }
    });
  }

  /**
   * Reads the number in the first column of the selected row and converts it to a 0-based index;
   * with no row selected it passes -1.
   */
  private void updateCurves() {
    // Redraws the panels on display for the current selection.
    updateCurves(leftCurvePanel,
        rightCurvePanel,
        getSelectedCalculationPoint());
  }

  /**
   * Column 0 must hold an Integer. Using its value rather than the row position ties the index to
   * the point shown in that row; a row showing 3 gives index 2.
   */
  private int getSelectedCalculationPoint() {
    int row = calculationPointChoiceTable.getSelectedRow();
    return row < 0 ? -1 : ((Integer) calculationPointChoiceTable.getValueAt(row, 0)) - 1;
  }

  /**
   * Rebuilds both charts on the given panels for a 0-based point index, where -1 means no point is
   * selected. The panels on display and the clones made in getImage both use it.
   */
  private void updateCurves(CurvePanel leftCurvePanel, CurvePanel rightCurvePanel, int selectedCalculationPoint) {
    // Strains from 1 down to 1e-6, 20 samples per decade
    double[] x = IntStream.rangeClosed(0, 120).
        mapToDouble(i -> -(double) i / 20).map(d -> Math.pow(10, d)).toArray();

    // x holds 121 strains in falling order: i=0 gives 10^0=1, i=20 gives 0.1 and i=120 gives 1e-6.
    // Every reference curve is sampled at these same x values, but the typeD curve is only plotted
    // when no point is selected.
    double[] typeA = Arrays.stream(x).
        map(PnArscopCurve.TYPE_1_OR_7::getK).toArray();
    double[] typeB = Arrays.stream(x).
        map(PnArscopCurve.TYPE_2_OR_3::getK).toArray();
    double[] typeC = Arrays.stream(x).
        map(PnArscopCurve.TYPE_4_OR_6::getK).toArray();
    double[] typeD = Arrays.stream(x).
        map(PnArscopCurve.TYPE_5::getK).toArray();

    ToDoubleFunction<TasseldoDEGRDecoder.Result> kExtractor = TasseldoDEGRDecoder.Result::getK;
    double rangeMinY = 0;
    // The K axis runs from 0 to 10% above the largest K, with a floor of 8. A largest K of 10
    // gives 11; a largest K of 5 gives 5.5, raised to 8; no results also gives 8.
    double rangeMaxY = Math.max(decoder.getResultStream().mapToDouble(kExtractor).map(d -> d * 1.1D).max().orElse(8), 8);
    Range rangeK = new Range(rangeMinY, rangeMaxY);

    // With a point selected, the left chart shows three reference curves plus the point's values,
    // and the right chart shows that point alone. With none selected, the left chart shows all
    // four reference curves and the right chart is empty.
    if (selectedCalculationPoint > -1) {
      Result2D typeACurve = new DefaultResult2D(PnArscopCurve.TYPE_1_OR_7.toString(), x, typeA, "", "");
      Result2D typeBCurve = new DefaultResult2D(PnArscopCurve.TYPE_2_OR_3.toString(), x, typeB, "", "");
      Result2D typeCCurve = new DefaultResult2D(PnArscopCurve.TYPE_4_OR_6.toString(), x, typeC, "", "");
      // Results number calculation points from 1, so the 0-based index is shifted by one to match;
      // index 2 keeps results whose getCalculationPointIndex is 3.
      double[] pointX = decoder.getResultStream().
          filter(result -> result.getCalculationPointIndex() == selectedCalculationPoint + 1).
          mapToDouble(TasseldoDEGRDecoder.Result::getEpsilon).toArray();
      double[] pointY = decoder.getResultStream().
          filter(result -> result.getCalculationPointIndex() == selectedCalculationPoint + 1).
          mapToDouble(TasseldoDEGRDecoder.Result::getK).toArray();
      Result2D currentPoint = new DefaultResult2D(Resource.getLabel("point_calcul") +
          " " + (selectedCalculationPoint + 1), pointX, pointY, "", "");
      // The point's series must stay fourth, at index 3, because the marker styling below
      // addresses series 3 by index.
      Result2D[] data1 = new Result2D[]{typeACurve, typeBCurve, typeCCurve, currentPoint};
      Result2D[] data2 = new Result2D[1];

      double[] pointX2 = decoder.getResultStream().
          filter(result -> result.getCalculationPointIndex() == selectedCalculationPoint + 1).
          mapToDouble(xExtractor).toArray();
      double[] pointY2 = decoder.getResultStream().
          filter(result -> result.getCalculationPointIndex() == selectedCalculationPoint + 1).
          mapToDouble(yExtractor).toArray();
      Result2D currentPoint2 = new DefaultResult2D(Resource.getLabel("point_calcul") +
          " " + (selectedCalculationPoint + 1), pointX2, pointY2, "", "");
      data2[0] = currentPoint2;

      leftCurvePanel.setChart("",
          Tools.convertToPretty(Resource.getLabel("deformation_epsilon")),
          Resource.getLabel("k_egal_e_sur_em"),
          data1,
          ChartInfoBuilder.instance().
              setXRange(RANGE_X).
              setYRange(rangeK).
              setChartLayout(ChartLayout.RAW_CHART).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
              build());

      leftCurvePanel.setSeriesStrokes(
          ResultPanel.LINE_STROKE,
          ResultPanel.LINE_STROKE,
          ResultPanel.LINE_STROKE,
          ResultPanel.LINE_STROKE
      );

      // Colours follow the series order in data1, so yellow goes to the selected point.
      leftCurvePanel.setSeriesPaints(
          Color.BLUE,
          Color.RED,
          Color.GREEN.darker(),
          Color.YELLOW
      );

      ((XYLineAndShapeRenderer) leftCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesLinesVisible(3, false);
      ((XYLineAndShapeRenderer) leftCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesShapesVisible(3, true);
      ((XYLineAndShapeRenderer) leftCurvePanel.getChart().getXYPlot().getRenderer()).setUseOutlinePaint(true);
      // Together with the casts just above, this draws series 3 as unjoined markers. Each marker
      // is a 7-pixel circle centred on its point, since the offset of -3.5 is half the size, with
      // a black outline.
      leftCurvePanel.getChart().getXYPlot().getRenderer().setSeriesShape(3, new Ellipse2D.Double(-3.5, -3.5, 7d, 7d));
      leftCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlinePaint(3, Color.BLACK);
      leftCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlineStroke(3, new BasicStroke());

      // A new logarithmic axis replaces the domain axis after each setChart, so the six decades of
      // strain get equal space. Exponent tick labels show values such as 1e-3 in a readable form.
      LogarithmicAxis axis = new LogarithmicAxis(Tools.convertToPretty(Resource.getLabel("deformation_epsilon")));
      axis.setRange(RANGE_X);
      axis.setExpTickLabelsFlag(true);

      leftCurvePanel.getChart().getXYPlot().setDomainAxis(axis);

      // The right chart plots the selected point's E against its getCotation values. It keeps the
      // fixed rangeX and rangeY from the constructor, so points can be compared on one scale.
      rightCurvePanel.setChart("",
          Resource.getLabel("module_e_kpa"),
          Resource.getLabel("cote_tasseldo_resultat"),
          data2,
          ChartInfoBuilder.instance().
              setXRange(rangeX).
              setYRange(rangeY).
              setChartLayout(ChartLayout.FRAMED_CHART).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
              build());
      rightCurvePanel.removeKeyLegend();
      rightCurvePanel.setSeriesStrokes(
          ResultPanel.LINE_STROKE
      );
      rightCurvePanel.setSeriesPaints(
          Color.BLUE
      );
      ((XYLineAndShapeRenderer) rightCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesLinesVisible(0, false);
      ((XYLineAndShapeRenderer) rightCurvePanel.getChart().getXYPlot().getRenderer()).setSeriesShapesVisible(0, true);
      ((XYLineAndShapeRenderer) rightCurvePanel.getChart().getXYPlot().getRenderer()).setUseOutlinePaint(true);
      // As on the left chart, series 0 is drawn as outlined 7-pixel circles instead of a line.
      rightCurvePanel.getChart().getXYPlot().getRenderer().setSeriesShape(0, new Ellipse2D.Double(-3.5, -3.5, 7d, 7d));
      rightCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlinePaint(0, Color.BLACK);
      rightCurvePanel.getChart().getXYPlot().getRenderer().setSeriesOutlineStroke(0, new BasicStroke());
    } else {
      // No point is selected, so the fourth slot holds the typeD reference curve, drawn in orange,
      // and no series gets marker styling.
      Result2D typeACurve = new DefaultResult2D(PnArscopCurve.TYPE_1_OR_7.toString(), x, typeA, "", "");
      Result2D typeBCurve = new DefaultResult2D(PnArscopCurve.TYPE_2_OR_3.toString(), x, typeB, "", "");
      Result2D typeCCurve = new DefaultResult2D(PnArscopCurve.TYPE_4_OR_6.toString(), x, typeC, "", "");
      Result2D typeDCurve = new DefaultResult2D(PnArscopCurve.TYPE_5.toString(), x, typeD, "", "");
      Result2D[] data = new Result2D[]{typeACurve, typeBCurve, typeCCurve, typeDCurve};
      leftCurvePanel.setChart("",
          Tools.convertToPretty(Resource.getLabel("deformation_epsilon")),
          Resource.getLabel("k_egal_e_sur_em"),
          data,
          ChartInfoBuilder.instance().
              setXRange(RANGE_X).
              setYRange(rangeK).
              setChartLayout(ChartLayout.RAW_CHART).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
              build());
      leftCurvePanel.setSeriesStrokes(
          ResultPanel.LINE_STROKE,
          ResultPanel.LINE_STROKE,
          ResultPanel.LINE_STROKE,
          ResultPanel.LINE_STROKE
      );
      leftCurvePanel.setSeriesPaints(
          Color.BLUE,
          Color.RED,
          Color.GREEN.darker(),
          Color.ORANGE
      );

      LogarithmicAxis axis = new LogarithmicAxis(Tools.convertToPretty(Resource.getLabel("deformation_epsilon")));
      axis.setRange(RANGE_X);
      axis.setExpTickLabelsFlag(true);

      leftCurvePanel.getChart().getXYPlot().setDomainAxis(axis);


      // One empty series keeps the right chart's labels, axes and fixed ranges visible while it
      // has nothing to plot.
      rightCurvePanel.setChart("",
          Resource.getLabel("module_e_kpa"),
          Resource.getLabel("cote_tasseldo_resultat"),
          new Result2D[]{new DefaultResult2D("", new double[0], new double[0], "", "")},
          ChartInfoBuilder.instance().
              setXRange(rangeX).
              setYRange(rangeY).
              setChartLayout(ChartLayout.FRAMED_CHART).
              setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
              build());
      rightCurvePanel.removeKeyLegend();
      rightCurvePanel.setSeriesStrokes(
          ResultPanel.LINE_STROKE
      );
    }
  }

  /**
   * Works on clones, so the panels on display keep their size and contents. Each clone gets half
   * the width at full height: 1000 wide gives two 500-pixel images, while 999 gives two of 499.
   * The charts are redrawn for the point passed in, which need not be the one selected on screen,
   * and laid side by side.
   */
  public DivisibleImage getImage(int width, int height, int selectedCalculationPoint) {
    CurvePanel[] curvePanels = new CurvePanel[2];
    curvePanels[0] = leftCurvePanel.getClone();
    curvePanels[0].setChartSize(new Dimension(width / 2, height));

    curvePanels[1] = rightCurvePanel.getClone();
    curvePanels[1].setChartSize(new Dimension(width / 2, height));

    updateCurves(curvePanels[0], curvePanels[1], selectedCalculationPoint);

    BufferedImage[] images = new BufferedImage[curvePanels.length];

    for (int i = 0; i < images.length; i++) {
      images[i] = curvePanels[i].getOffscreenImage();
    }

    return new DivisibleImage(images, Orientation.HORIZONTALLY);
  }

  /**
   * Unlike getImage, this does not redraw. It captures clones of the charts exactly as shown, each
   * at 498 by 596, and records the current selection's 0-based index, which is -1 when no row is
   * selected.
   */
  public TasseldoModulusDegradationPrintShot getPrintShot() {
    BufferedImage[] images = new BufferedImage[2];

    CurvePanel curvePanel = leftCurvePanel.getClone();
    curvePanel.setChartSize(new Dimension(498, 596));
    images[0] = curvePanel.getOffscreenImage();

    curvePanel = rightCurvePanel.getClone();
    curvePanel.setChartSize(new Dimension(498, 596));
    images[1] = curvePanel.getOffscreenImage();

    return new TasseldoModulusDegradationPrintShot(
        new DivisibleImage(images, Orientation.HORIZONTALLY),
        variant,
        getSelectedCalculationPoint());
  }

  /**
   * Returns the model of the full results table, which lists every result and not only the
   * selected point's.
   */
  public DirectTableModel getModel() {
    return modulusDegradationTable.getDirectTableModel();
  }
}
