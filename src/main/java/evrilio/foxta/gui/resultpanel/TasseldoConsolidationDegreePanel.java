/*
 * Shows the consolidation degree results of a Tasseldo variant either as a chart or as a table,
 * both fed by the result stream of the variant's DGCS decoder. In chart mode a single-selection
 * list of calculation points sits on the left, and each selection change redraws five curves of
 * cotation against consolidation degree, one for each of the four intermediate times and the final
 * time. Two radio buttons swap the centre of the panel between the curve panel and the scrolled
 * table, and hide the point list in table mode. The Y range is computed once at construction over
 * every result, so the axis stays the same whichever point is selected. Export, print shot and
 * off-screen image building work from the current mode or from clones of the curve panel, so the
 * displayed chart is never resized by them.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoDGCSDecoder;
import evrilio.foxta.file.TasseldoDGCSDecoder.Result;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationDegreeTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class TasseldoConsolidationDegreePanel extends JPanel {

    /**
     * Source of every result shown here; each getResultStream call is consumed by exactly one
     * pipeline, so the code calls it again for each pass.
     */
    private final TasseldoDGCSDecoder decoder;
    private final TasseldoVariant variant;

    private final JPanel calculationPointChoiceTablePanel;
    private final XTable calculationPointChoiceTable;

    private final JRadioButton graphRadioButton;
    private final JRadioButton tableRadioButton;

    /**
     * Maps a result to its cotation, used both for the fixed Y range and for the Y values of every
     * curve.
     */
    private final ToDoubleFunction<Result> yExtractor;
    /**
     * Min and max cotation over all results of all calculation points, not just the selected one.
     */
    private final Range rangeY;

    /**
     * Maps a result to its consolidation degree, plotted on the X axis.
     */
    private final ToDoubleFunction<Result> xExtractor;

    private final CurvePanel curvePanel;

    private final XTable consolidationDegreeTable;
    private final JScrollPane scrollPane;

    /**
     * The consolidation degree is drawn as a percentage, so the X axis always spans 0 to 100.
     */
    private static final Range RANGE_X = new Range(0, 100);

    /**
     * Creates a new panel
     *
     * @param closeButton the close button
     * @param variant the variant
     * @param decoders the decoders
     */
    public TasseldoConsolidationDegreePanel(JButton closeButton, final TasseldoVariant variant, DecoderSet decoders) {
        super(new BorderLayout());

        // Variables
        this.decoder = decoders.getDecoder(TasseldoDGCSDecoder.class);
        // Kept because the curves filter results by the times read from this variant's properties,
        // and the print shot also receives it.
        this.variant = variant;

        // Calculation point table
        this.calculationPointChoiceTablePanel = new JPanel(new BorderLayout());
        final TasseldoCalculationPointResultTableModel calculationPointChoiceTableModel = new TasseldoCalculationPointResultTableModel(variant);
        this.calculationPointChoiceTable = new SortableXTable(calculationPointChoiceTableModel);
        this.calculationPointChoiceTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        this.calculationPointChoiceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(calculationPointChoiceTableModel));
        this.calculationPointChoiceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        this.calculationPointChoiceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first row is selected before the listener is attached, so this does not trigger
        // updateCurves while curvePanel and the extractors are still unassigned; the explicit call
        // at the end of the constructor draws it instead.
        this.calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0, 0);
        this.calculationPointChoiceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // Runs on every selection event, including ones with an empty selection, in which case
            // the chart is redrawn with no series.
            public synchronized void valueChanged(ListSelectionEvent e) {
                TasseldoConsolidationDegreePanel.this.updateCurves();
            }
        });
        final JScrollPane calculationPointChoiceTableScrollPane = new JScrollPane(this.calculationPointChoiceTable,
                                                                                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                                                  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The scroll pane and its holder get the same 150 by 200 size so the WEST area keeps that
        // width.
        calculationPointChoiceTableScrollPane.setPreferredSize(new Dimension(150, 200));
        this.calculationPointChoiceTablePanel.add(calculationPointChoiceTableScrollPane, BorderLayout.CENTER);
        this.calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
        this.add(this.calculationPointChoiceTablePanel, BorderLayout.WEST);

        // Preliminary task for both choices
        final ListenableButtonGroup buttonGroup = new ListenableButtonGroup();
        // Fired when either radio button is chosen; the fields it reads are assigned before the
        // constructor returns, so they are set by the time a user can click.
        buttonGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Chart mode puts the curves in the centre and restores the point list on the
                // left, since only the chart depends on the selected point.
                if (TasseldoConsolidationDegreePanel.this.graphRadioButton.isSelected()) {
                    TasseldoConsolidationDegreePanel.this.remove(scrollPane);
                    TasseldoConsolidationDegreePanel.this.add(curvePanel, BorderLayout.CENTER);
                    TasseldoConsolidationDegreePanel.this.add(calculationPointChoiceTablePanel, BorderLayout.WEST);
                }
                else {
                    // Table mode removes the point list, because the consolidation degree table
                    // model is built from the decoder and variant alone and ignores the selected
                    // row.
                    TasseldoConsolidationDegreePanel.this.remove(curvePanel);
                    TasseldoConsolidationDegreePanel.this.add(scrollPane, BorderLayout.CENTER);
                    TasseldoConsolidationDegreePanel.this.remove(calculationPointChoiceTablePanel);
                }
                // Adding and removing children does not relayout by itself; without revalidate and
                // repaint the old component could stay visible.
                TasseldoConsolidationDegreePanel.this.revalidate();
                TasseldoConsolidationDegreePanel.this.repaint();
            }
        });

        // Choice 1 : graphics
        this.graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
        // Starts in chart mode, matching the curve panel added to the centre below and the scroll
        // pane that is not yet added.
        this.graphRadioButton.setSelected(true);
        buttonGroup.add(this.graphRadioButton);

        // Choice 2 : table
        this.tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
        buttonGroup.add(this.tableRadioButton);

        // Table
        final TasseldoConsolidationDegreeTableModel tasseldoConsolidationDegreeTableModel = new TasseldoConsolidationDegreeTableModel(this.decoder,
                                                                                                                                     variant);
        // Built once here and only swapped into view when table mode is chosen.
        this.consolidationDegreeTable = new XTable(tasseldoConsolidationDegreeTableModel);
        this.consolidationDegreeTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        this.consolidationDegreeTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tasseldoConsolidationDegreeTableModel));

        // range of y axis
        this.yExtractor = Result::getCotation;
        // With no results at all the stream is empty, and the range falls back to 0 to 1 so the
        // chart still gets a valid Y axis.
        double minY = this.decoder.getResultStream().mapToDouble(this.yExtractor).min().orElse(0d);
        double maxY = this.decoder.getResultStream().mapToDouble(this.yExtractor).max().orElse(1d);
        this.rangeY = new Range(minY, maxY);

        // x axis
        this.xExtractor = Result::getConsolidationDegree;

        // Curve creation : Selection
        this.curvePanel = new CurvePanel("",
                                         "",
                                         "",
                                         new DefaultResult2D("", new double[0], new double[0], "", ""),
                                         false,
                                         ChartInfoBuilder.instance().setChartLayout(ChartLayout.RAW_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        // These styles apply to the single empty series created above; updateCurves replaces the
        // chart and sets a stroke and paint per series.
        this.curvePanel.setSeriesPaints(Color.BLUE);
        this.curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
        this.curvePanel.setMinMaxVisible(false);
        this.curvePanel.removeKeyLegend();
        this.add(this.curvePanel, BorderLayout.CENTER);

        // Button declaration
        final JButton exportButton = GUIFactory.createButton("exporter");
        // Exports only what the current mode shows: the chart in chart mode, the consolidation
        // degree table in table mode.
        exportButton.addActionListener(e -> {
            if (TasseldoConsolidationDegreePanel.this.graphRadioButton.isSelected()) {
                // Select all exportable components of the panel
                final JComponent[] exportableComponents = new JComponent[] { curvePanel };
                new TableExportWizard("resultats_tasseldo", false, exportableComponents);
            } else {
                // Select all exportable components of the panel
                final JComponent[] exportableComponents = new JComponent[] { consolidationDegreeTable };
                new TableExportWizard("resultats_tasseldo", false, exportableComponents);
            }
        });
        final JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        // Adds a snapshot of the chart as currently drawn, whatever the mode, to the application's
        // print shot manager.
        printShotButton.addActionListener(e -> MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot()));

        // Create a new panel which group all the buttons
        final JPanel menuPanel = new JPanel(null);
        // BoxLayout needs its target container, so the panel is created first and the layout set
        // afterwards.
        menuPanel.setLayout(new BoxLayout(menuPanel, BoxLayout.X_AXIS));
        menuPanel.add(Box.createHorizontalStrut(5));
        menuPanel.add(this.graphRadioButton);
        menuPanel.add(Box.createHorizontalStrut(5));
        menuPanel.add(this.tableRadioButton);
        // The glue pushes the print shot, export and close buttons to the right edge, leaving the
        // radio buttons on the left.
        menuPanel.add(Box.createHorizontalGlue());
        menuPanel.add(printShotButton);
        menuPanel.add(Box.createHorizontalStrut(5));
        menuPanel.add(exportButton);
        menuPanel.add(Box.createHorizontalStrut(5));
        menuPanel.add(closeButton);
        menuPanel.add(Box.createHorizontalStrut(5));

        // Remainings
        this.scrollPane = new JScrollPane(this.consolidationDegreeTable,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The scroll pane is created but not added; only the radio button listener places it in
        // the centre.
        this.add(menuPanel, BorderLayout.NORTH);

        // Draws the curves of the first row, which was selected earlier without notifying the
        // listener.
        this.updateCurves();
    }

    /**
     * Updates the curves according to the selected calculation point
     */
    private void updateCurves() {
        // The first column of the choice table holds a 1-based calculation point number;
        // subtracting 1 gives the 0-based index that updateCurves expects. With no selected row,
        // -1 is passed so an empty chart is drawn.
        this.updateCurves(this.curvePanel, getSelectedCalculationPoint());

    }

    /**
     * Returns the 0-based point of the selected row, or -1 when nothing is selected; the cast
     * unboxes column 0, so that column must hold Integer values or a ClassCastException follows.
     */
    private int getSelectedCalculationPoint() {
        final int selectedRow = this.calculationPointChoiceTable.getSelectedRow();
        return selectedRow < 0 ? -1 : (int) this.calculationPointChoiceTable.getValueAt(selectedRow, 0) - 1;
    }

    /**
     * Updates the curves of the given panel according to the given calculation point
     */
    private void updateCurves(CurvePanel curvePanel, int calculationPointIndex) {
        // Results carry 1-based calculation point numbers, so each filter compares with the index
        // plus one; for example index 2 matches results of point 3.
        if (calculationPointIndex > -1)
        {
            // Y axis
            double[] yFirst = this.decoder.getResultStream()
                    .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationFirstIntermediateTimeProperty().get())
                    .mapToDouble(this.yExtractor)
                    .toArray();

            // X axis
            double[] xFirst = this.decoder.getResultStream()
                    .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationFirstIntermediateTimeProperty().get())
                    .mapToDouble(this.xExtractor)
                    .toArray();

            // Each X array is gathered by a separate pass over a new stream, giving six passes
            // over the results in total.
            double[] xSecond = this.decoder.getResultStream()
                    .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationSecondIntermediateTimeProperty().get())
                    .mapToDouble(this.xExtractor)
                    .toArray();

            double[] xThird = this.decoder.getResultStream()
                    .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationThirdIntermediateTimeProperty().get())
                    .mapToDouble(this.xExtractor)
                    .toArray();

        double[] xFourth = this.decoder.getResultStream()
                    .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                    .filter(result -> result.getTime() == variant.consolidationFourthIntermediateTimeProperty().get())
                    .mapToDouble(this.xExtractor)
                    .toArray();

        double[] xFinal= this.decoder.getResultStream()
                .filter(result -> result.getCalculationPointIndex() == calculationPointIndex + 1)
                .filter(result -> result.getTime() == variant.consolidationFinalTimeProperty().get())
                .mapToDouble(this.xExtractor)
                .toArray();

            // Every curve pairs its X values with the T1 cotations by position, so the curves line
            // up only when each time has the same number of results in the same order as T1; a
            // label reads for example "T1 = 30 jours" with the localized day word.
            Result2D[] curves =
                    new Result2D[]{new DefaultResult2D("T1 = " + this.variant.consolidationFirstIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"),
                                                       xFirst, yFirst, "%", "m"),
                                   new DefaultResult2D("T2 = " + this.variant.consolidationSecondIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"),
                                                       xSecond, yFirst, "%", "m"),
                                   new DefaultResult2D("T3 = " + this.variant.consolidationThirdIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"),
                                                       xThird, yFirst, "%", "m"),
                                    new DefaultResult2D("T4 = " + this.variant.consolidationFourthIntermediateTimeProperty().get() + " " + Resource.getLabel("jours"),
                                            xFourth, yFirst, "%", "m"),
                                    new DefaultResult2D("T"+Resource.getLabel("final")+" = " + this.variant.consolidationFinalTimeProperty().get() + " " + Resource.getLabel("jours"),
                                            xFinal, yFirst, "%", "m")};
            // The X and Y ranges are fixed here rather than fitted to the data, so switching
            // points never rescales the axes.
            curvePanel.setChart("",
                                  Resource.getLabel("degre_consolidation_pourcent"),
                                  Resource.getLabel("cote_tasseldo_resultat"),
                                  curves,
                                  ChartInfoBuilder.instance().setXRange(RANGE_X).setYRange(this.rangeY).setChartLayout(ChartLayout.RAW_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            // One stroke and one paint per curve, in curve order: T1 red, T2 orange, T3 dark
            // green, T4 blue, final time black.
            curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE,
                                          ResultPanel.LINE_STROKE,
                                          ResultPanel.LINE_STROKE,
                                          ResultPanel.LINE_STROKE,
                                          ResultPanel.LINE_STROKE);
            curvePanel.setSeriesPaints(Color.RED,
                                         Color.ORANGE,
                                         Color.GREEN.darker(),
                                         Color.BLUE,
            Color.BLACK);
        }
        else {
            // With no selected point an empty series array is drawn with the same labels and
            // ranges, so the axes stay in place.
            curvePanel.setChart("",
                                  Resource.getLabel("degre_consolidation_pourcent"),
                                  Resource.getLabel("cote_tasseldo_resultat"),
                                  new Result2D[0],
                                  ChartInfoBuilder.instance().setXRange(RANGE_X).setYRange(this.rangeY).setChartLayout(ChartLayout.RAW_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanel.setSeriesStrokes(ResultPanel.LINE_STROKE);
            curvePanel.setSeriesPaints(Color.BLACK);
        }
    }

    /**
     * Returns the image corresponding to this panel
     *
     * @param width the image width
     * @param height the image height
     * @param calculationPointIndex the calculation point index
     * @return the corresponding image
     */
    public DivisibleImage getImage(int width, int height, int calculationPointIndex) {
            // Works on a clone so resizing and redrawing for another point leave the displayed
            // chart untouched.
            CurvePanel[] curvePanels = new CurvePanel[] { this.curvePanel.getClone() };
            curvePanels[0].setChartSize(new Dimension(width, height));
            // Uses the given index rather than the table selection, so any point can be rendered,
            // and -1 gives an empty chart.
            this.updateCurves(curvePanels[0], calculationPointIndex);
        BufferedImage[] images = new BufferedImage[curvePanels.length];
        // Each clone is rendered off screen; here there is one image, which the DivisibleImage
        // lays out horizontally.
        for (int i = 0; i < images.length; i++) { images[i] = curvePanels[i].getOffscreenImage(); }
        return new DivisibleImage(images, Orientation.HORIZONTALLY);
    }

    /**
     * Returns the print shot corresponding to this panel
     *
     * @return the print shot
     */
    public TasseldoConsolidationDegreePrintShot getPrintShot() {
        final BufferedImage[] images = new BufferedImage[1];
        // Clones the displayed chart as it stands, so the print shot shows the currently selected
        // point without redrawing.
        final CurvePanel clone = curvePanel.getClone();
        // Fixed size for print shots, independent of the on-screen panel size.
        clone.setChartSize(new Dimension(996, 596));
        images[0] = clone.getOffscreenImage();
        // Passes the 0-based selected point, or -1 when no row is selected.
        return new TasseldoConsolidationDegreePrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY),
                                                        this.variant,
                                                        getSelectedCalculationPoint());
    }

    /**
     * Returns the table model of the tables of this panel
     *
     * @return the table model
     */
    public DirectTableModel getModel() {
        // Returns the consolidation degree table's model, not that of the calculation point list.
        return this.consolidationDegreeTable.getDirectTableModel();
    }
}
