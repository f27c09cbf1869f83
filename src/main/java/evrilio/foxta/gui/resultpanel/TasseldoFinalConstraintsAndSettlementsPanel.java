/*
 * Shows the results of one Tasseldo variant, read through the TASS and RESUPOINT decoders, in one
 * of two ways: three side-by-side depth charts for the calculation points picked in a sortable
 * list, or two tables. The constructor builds nine charts in three groups of three. Each chart
 * plots one value of a decoded result against its getCotation value, and every axis range is fixed
 * once, from all results. A change to the point selection or to a toolbar radio button swaps the
 * component in the CENTER of the BorderLayout and refills only the visible group through the
 * updateCurves methods. getImage and getPrintShot draw cloned charts off screen.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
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
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConstraintsAndSettlementsResultTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoRESUPOINTResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Laid out as a BorderLayout: the toolbar sits NORTH, the calculation point list sits WEST in
 * graph mode only, and the CENTER holds either one curve group or the table panel.
 */
public class TasseldoFinalConstraintsAndSettlementsPanel extends JPanel {
	
	/**
	 * Passed to the table models and stored in every print shot, so all of them describe the same
	 * variant.
	 */
	private final TasseldoVariant variant;
	/**
	 * Source of every curve value and axis range; getResultStream is called anew for each pass, so
	 * it must supply a fresh stream on every call.
	 */
	private final TasseldoTASSDecoder tassDecoder;
	/**
	 * Feeds only the lower table of the table view.
	 */
	private final TasseldoRESUPOINTDecoder resupointDecoder;
	
	/**
	 * Wrapper holding the point list, so the WEST slot can be removed and re-added as one
	 * component when the mode changes.
	 */
	private final JPanel calculationPointChoiceTablePanel;
	/**
	 * Sortable list of calculation points; its column 0 holds the 1-based point number that the
	 * updateCurves methods and getPrintShot read back.
	 */
	private final XTable calculationPointChoiceTable;
	
	/**
	 * Graph/table mode pair; graph mode is selected at start, which matches the curve group added
	 * to CENTER in the constructor.
	 */
	private final JRadioButton graphRadioButton;
	private final JRadioButton tableRadioButton;
	/**
	 * The 123, 456 and 789 buttons pick which curve group is shown and refreshed; they are
	 * disabled in table mode.
	 */
	private final JRadioButton radioButton123;
	private final JRadioButton radioButton456;
	private final JRadioButton radioButton789;
	
	/**
	 * GridLayout container for charts 1 to 3; curvePanel456 and curvePanel789 hold charts 4 to 6
	 * and 7 to 9 the same way.
	 */
	private final JPanel curvePanel123;
	
	private final JPanel curvePanel456;
	
	private final JPanel curvePanel789;
	
	/**
	 * Y value shared by all nine charts.
	 */
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> yExtractor;
	/**
	 * Y axis range over all results of every calculation point, reused by every chart so that
	 * their vertical scales match.
	 */
	private final Range rangeY;
	
	/**
	 * Each triple numbered 1 to 9 holds an x extractor, the x range it yields over all results,
	 * and the chart that plots it; the triple's number is the chart's left-to-right position
	 * across the three groups.
	 */
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor1;
	/**
	 * Kept fixed for the life of the panel, so the axes don't rescale when the point selection
	 * changes.
	 */
	private final Range range1;
	private final CurvePanel curvePanel1;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor2;
	private final Range range2;
	private final CurvePanel curvePanel2;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor3;
	private final Range range3;
	private final CurvePanel curvePanel3;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor4;
	private final Range range4;
	private final CurvePanel curvePanel4;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor5;
	private final Range range5;
	private final CurvePanel curvePanel5;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor6;
	private final Range range6;
	private final CurvePanel curvePanel6;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor7;
	private final Range range7;
	private final CurvePanel curvePanel7;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor8;
	private final Range range8;
	private final CurvePanel curvePanel8;
	
	private final ToDoubleFunction<TasseldoTASSDecoder.Result> xExtractor9;
	private final Range range9;
	private final CurvePanel curvePanel9;
	
	/**
	 * Shown in CENTER in table mode only, with the constraints table in its centre and the
	 * RESUPOINT table below it.
	 */
	private final JPanel tablePanel;
	/**
	 * Its model is also what getModel hands out.
	 */
	private final XTable constraintsAndSettlementsTable;
	private final JScrollPane constraintsAndSettlementsScrollPane;
	/**
	 * Exported together with the constraints table when the table mode is active.
	 */
	private final XTable resupointTable;
	private final JScrollPane resupointScrollPane;
	
	/**
	 * The listeners are registered before the radio buttons and curve panels are assigned. This
	 * works because their bodies read those fields only when an event fires, after the constructor
	 * has finished. closeButton ends up at the right end of the toolbar.
	 */
	public TasseldoFinalConstraintsAndSettlementsPanel(final JButton closeButton, final TasseldoVariant variant, final DecoderSet decoderSet) {
		super(new BorderLayout());
		this.variant = variant;
		this.tassDecoder = decoderSet.getDecoder(TasseldoTASSDecoder.class);
		this.resupointDecoder = decoderSet.getDecoder(TasseldoRESUPOINTDecoder.class);
		
		// Point choice panel
		calculationPointChoiceTablePanel = new JPanel(new BorderLayout());
		TasseldoCalculationPointResultTableModel tablemodel = new TasseldoCalculationPointResultTableModel(variant);
		// The table is made sortable further down, so its view rows can appear in a different
		// order from the model; that is why the selected points are read from column 0 rather than
		// from row indices.
		calculationPointChoiceTable = new SortableXTable(tablemodel);
		calculationPointChoiceTable.setDefaultRenderer(String.class, new FoxtaRenderer(0));
		calculationPointChoiceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tablemodel));
		calculationPointChoiceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		calculationPointChoiceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The first row is selected before the listener is attached, so no refresh fires here;
		// this matters because the curve panels don't exist yet. The initial charts come from the
		// updateCurves123 call at the end of the constructor.
		calculationPointChoiceTable.getSelectionModel().setSelectionInterval(0, 0);
		// Refreshes only the group whose radio button is selected, with the else branch standing
		// for the 789 button. It runs on every selection event, including in table mode, where it
		// refills charts that are not on screen. The synchronized modifier locks the listener
		// object itself.
		calculationPointChoiceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (radioButton123.isSelected()) {
					updateCurves123();
				} else if (radioButton456.isSelected()) {
					updateCurves456();
				} else {
					updateCurves789();
				}
			}
		});
		calculationPointChoiceTable.setSortable(true);
		// With no horizontal scrollbar, all columns are squeezed into the list's width.
		JScrollPane scrollPane = new JScrollPane(calculationPointChoiceTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(150, 200));
		calculationPointChoiceTablePanel.add(scrollPane, BorderLayout.CENTER);
		// In the WEST slot, BorderLayout honours the preferred width of 150 and stretches the
		// height.
		calculationPointChoiceTablePanel.setPreferredSize(new Dimension(150, 200));
		add(calculationPointChoiceTablePanel, BorderLayout.WEST);
		ListenableButtonGroup tableOrGraphPanel = new ListenableButtonGroup();
		tableOrGraphPanel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Graph mode: the curve-type buttons are enabled again, and the group matching the
				// chosen one replaces the table panel.
				if (graphRadioButton.isSelected()) {
					radioButton123.setEnabled(true);
					radioButton456.setEnabled(true);
					radioButton789.setEnabled(true);
					// Container.remove does nothing for a component that is not a child, so this
					// call is harmless when the table panel isn't shown.
					remove(tablePanel);
					if (radioButton123.isSelected()) {
						add(curvePanel123, BorderLayout.CENTER);
					} else if (radioButton456.isSelected()) {
						add(curvePanel456, BorderLayout.CENTER);
					} else {
						add(curvePanel789, BorderLayout.CENTER);
					}
					// Puts back the point list that the table branch removes.
					add(calculationPointChoiceTablePanel, BorderLayout.WEST);
				} else {
					// Disabling the three curve-type buttons in table mode keeps the curve-type
					// listener from putting a chart group over the table panel.
					radioButton123.setEnabled(false);
					radioButton456.setEnabled(false);
					radioButton789.setEnabled(false);
					// All three groups are removed because the code does not track which one is in
					// CENTER; the removals of groups that are absent do nothing.
					remove(curvePanel123);
					remove(curvePanel456);
					remove(curvePanel789);
					add(tablePanel, BorderLayout.CENTER);
					remove(calculationPointChoiceTablePanel);
				}
				// The children have changed, so the layout must be recomputed and the panel
				// redrawn, or the old component stays painted.
				revalidate();
				repaint();
			}
		});
		graphRadioButton = new JRadioButton(Resource.getLabel("graphiques"));
		graphRadioButton.setSelected(true);
		tableOrGraphPanel.add(graphRadioButton);
		tableRadioButton = new JRadioButton(Resource.getLabel("table3"));
		tableOrGraphPanel.add(tableRadioButton);
		// Curve-type group; its listener handles switching between the three chart groups.
		ListenableButtonGroup parametersCurve = new ListenableButtonGroup();
		parametersCurve.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Adding to BorderLayout.CENTER only replaces the layout's slot and leaves the
				// previous component a child of the panel, so every group is removed before the
				// chosen one is added.
				remove(curvePanel123);
				remove(curvePanel456);
				remove(curvePanel789);
				if (radioButton123.isSelected()) {
					add(curvePanel123, BorderLayout.CENTER);
					// The group is refilled on switching because selection changes made while
					// another group was shown only refreshed that other group.
					updateCurves123();
				} else if (radioButton456.isSelected()) {
					add(curvePanel456, BorderLayout.CENTER);
					updateCurves456();
				} else {
					add(curvePanel789, BorderLayout.CENTER);
					updateCurves789();
				}
				revalidate();
				repaint();
			}
		});
		// Button labels come from the enum's toString, the same constants getPrintShot and
		// getImage use to name each group.
		this.radioButton123 = new JRadioButton(FinalConstraintsAndSettlementsType.VERTICAL_CONSTRAINTS.toString());
		this.radioButton123.setSelected(true);
		parametersCurve.add(this.radioButton123);
		this.radioButton456 = new JRadioButton(FinalConstraintsAndSettlementsType.DISPLACEMENTS.toString());
		parametersCurve.add(this.radioButton456);
		this.radioButton789 = new JRadioButton(FinalConstraintsAndSettlementsType.HORIZONTAL_AND_SHEAR_CONSTRAINTS.toString());
		parametersCurve.add(this.radioButton789);
		
		// Constraint parameters
		
		this.curvePanel123 = new JPanel(new GridLayout(1, 3));
		// The first group is on screen from the start, which matches the graph and 123 buttons
		// being selected by default.
		this.add(this.curvePanel123, BorderLayout.CENTER);
		// Displacement parameters
		
		this.curvePanel456 = new JPanel(new GridLayout(1, 3));
		// Horizontal and shear constraint parameters
		
		this.curvePanel789 = new JPanel(new GridLayout(1, 3));
		
		// Result panel
		TasseldoConstraintsAndSettlementsResultTableModel constraintsAndSettlementsTableModel = new TasseldoConstraintsAndSettlementsResultTableModel(this.tassDecoder, this.variant);
		// Plain XTable, unlike the point list, so this table is not made sortable here.
		this.constraintsAndSettlementsTable = new XTable(constraintsAndSettlementsTableModel);
		this.constraintsAndSettlementsTable.setDefaultRenderer(String.class, new FoxtaRenderer(0));
		this.constraintsAndSettlementsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(constraintsAndSettlementsTableModel));
		JButton exportButton = GUIFactory.createButton("exporter");
		// In graph mode, exports the visible group of three charts; in table mode, exports both
		// tables.
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (graphRadioButton.isSelected()) {
					if (radioButton123.isSelected()) {
						new TableExportWizard("resultats_tasseldo", false, new JComponent[] { curvePanel123 });
					} else if (radioButton456.isSelected()) {
						new TableExportWizard("resultats_tasseldo", false, new JComponent[] { curvePanel456 });
					} else {
						new TableExportWizard("resultats_tasseldo", false, new JComponent[] { curvePanel789 });
					}
				} else {
					new TableExportWizard("resultats_tasseldo", false, new JComponent[] { constraintsAndSettlementsTable, resupointTable });
				}
			}
		});
		// Icon scaled by the factor 0.31.
		JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
		printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
		// The print shot is built from the state at the moment of the click: the chosen curve type
		// and the selected points.
		printShotButton.addActionListener(event -> MainFrame.getMainFrame().getPrintShotManager().add(getPrintShot()));
		// The BoxLayout is set after construction because its constructor needs the container it
		// lays out.
		JPanel toolBar = new JPanel(null);
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(graphRadioButton);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(tableRadioButton);
		// The two glues push the curve-type buttons to the middle and the action buttons to the
		// right edge.
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(radioButton123);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(radioButton456);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(radioButton789);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(printShotButton);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(exportButton);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(closeButton);
		toolBar.add(Box.createHorizontalStrut(5));
		
		this.constraintsAndSettlementsScrollPane = new JScrollPane(constraintsAndSettlementsTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.add(toolBar, BorderLayout.NORTH);
		TasseldoRESUPOINTResultTableModel resupointTableModel = new TasseldoRESUPOINTResultTableModel(resupointDecoder, this.variant);
		this.resupointTable = new XTable(resupointTableModel);
		this.resupointTable.setDefaultRenderer(String.class, new FoxtaRenderer(0));
		this.resupointTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(resupointTableModel));
		this.resupointScrollPane = new JScrollPane(resupointTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// In the SOUTH slot, only the preferred height of 200 counts; the width is stretched to
		// the panel.
		this.resupointScrollPane.setPreferredSize(new Dimension(2000, 200));
		this.tablePanel = new JPanel(new BorderLayout());
		this.tablePanel.add(this.constraintsAndSettlementsScrollPane, BorderLayout.CENTER);
		this.tablePanel.add(this.resupointScrollPane, BorderLayout.SOUTH);
		
		this.yExtractor = tasseldoResult -> tasseldoResult.getCotation();
		// On an empty result stream, orElse gives 0 and 1, so the range falls back to 0 to 1.
		// Otherwise min is at most max, which the Range constructor accepts. The min and max each
		// take a separate pass because a stream can't be read twice.
		double min = this.tassDecoder.getResultStream().mapToDouble(this.yExtractor).min().orElse(0);
		double max = this.tassDecoder.getResultStream().mapToDouble(this.yExtractor).max().orElse(1);
		this.rangeY = new Range(min, max);
		
		{
			// Each block sets up one chart: the extractor, its range over every result, then a
			// CurvePanel holding a single empty series until an updateCurves method fills it.
			this.xExtractor1 = tasseldoResult -> tasseldoResult.getEffectiveConstraint();
			double min1 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor1).min().orElse(0);
			double max1 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor1).max().orElse(1);
			this.range1 = new Range(min1, max1);
			// The chart is created with its fixed x range and the shared y range, so the first
			// draw already has the final axes.
			this.curvePanel1 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range1).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel1.setSeriesPaints(Color.BLUE);
			this.curvePanel1.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel1.setMinMaxVisible(false);
			// The legend is removed here and again after each setChart in the updateCurves
			// methods, so it never appears.
			this.curvePanel1.removeKeyLegend();
			// Charts are added in order, so each becomes the next column of the 1x3 grid.
			this.curvePanel123.add(this.curvePanel1);
		}
		{
			this.xExtractor2 = tasseldoResult -> tasseldoResult.getConstraintIncrement1D();
			double min2 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor2).min().orElse(0);
			double max2 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor2).max().orElse(1);
			this.range2 = new Range(min2, max2);
			this.curvePanel2 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range2).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel2.setSeriesPaints(Color.BLUE);
			this.curvePanel2.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel2.setMinMaxVisible(false);
			this.curvePanel2.removeKeyLegend();
			this.curvePanel123.add(this.curvePanel2);
		}
		{
			this.xExtractor3 = tasseldoResult -> tasseldoResult.getConstraintIncrement3D();
			double min3 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor3).min().orElse(0);
			double max3 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor3).max().orElse(1);
			this.range3 = new Range(min3, max3);
			this.curvePanel3 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range3).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel3.setSeriesPaints(Color.BLUE);
			this.curvePanel3.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel3.setMinMaxVisible(false);
			this.curvePanel3.removeKeyLegend();
			this.curvePanel123.add(this.curvePanel3);
		}
		{
			this.xExtractor4 = tasseldoResult -> tasseldoResult.getVerticalSettlement();
			double min4 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor4).min().orElse(0);
			double max4 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor4).max().orElse(1);
			this.range4 = new Range(min4, max4);
			this.curvePanel4 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range4).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel4.setSeriesPaints(Color.BLUE);
			this.curvePanel4.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel4.setMinMaxVisible(false);
			this.curvePanel4.removeKeyLegend();
			// Charts 4 to 6 fill the displacement group.
			this.curvePanel456.add(this.curvePanel4);
		}
		{
			this.xExtractor5 = tasseldoResult -> tasseldoResult.getXLateralDisplacement();
			double min5 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor5).min().orElse(0);
			double max5 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor5).max().orElse(1);
			this.range5 = new Range(min5, max5);
			this.curvePanel5 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range5).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel5.setSeriesPaints(Color.BLUE);
			this.curvePanel5.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel5.setMinMaxVisible(false);
			this.curvePanel5.removeKeyLegend();
			this.curvePanel456.add(this.curvePanel5);
		}
		{
			this.xExtractor6 = tasseldoResult -> tasseldoResult.getYLateralDisplacement();
			double min6 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor6).min().orElse(0);
			double max6 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor6).max().orElse(1);
			this.range6 = new Range(min6, max6);
			this.curvePanel6 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range6).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel6.setSeriesPaints(Color.BLUE);
			this.curvePanel6.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel6.setMinMaxVisible(false);
			this.curvePanel6.removeKeyLegend();
			this.curvePanel456.add(this.curvePanel6);
		}
		{
			this.xExtractor7 = tasseldoResult -> tasseldoResult.getXXConstraint();
			double min7 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor7).min().orElse(0);
			double max7 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor7).max().orElse(1);
			this.range7 = new Range(min7, max7);
			this.curvePanel7 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range7).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel7.setSeriesPaints(Color.BLUE);
			this.curvePanel7.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel7.setMinMaxVisible(false);
			this.curvePanel7.removeKeyLegend();
			// Charts 7 to 9 fill the last group.
			this.curvePanel789.add(this.curvePanel7);
		}
		{
			this.xExtractor8 = tasseldoResult -> tasseldoResult.getYYConstraint();
			double min8 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor8).min().orElse(0);
			double max8 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor8).max().orElse(1);
			this.range8 = new Range(min8, max8);
			this.curvePanel8 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range8).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel8.setSeriesPaints(Color.BLUE);
			this.curvePanel8.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel8.setMinMaxVisible(false);
			this.curvePanel8.removeKeyLegend();
			this.curvePanel789.add(this.curvePanel8);
		}
		{
			this.xExtractor9 = tasseldoResult -> tasseldoResult.getXYConstraint();
			double min9 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor9).min().orElse(0);
			double max9 = this.tassDecoder.getResultStream().mapToDouble(this.xExtractor9).max().orElse(1);
			this.range9 = new Range(min9, max9);
			this.curvePanel9 = new CurvePanel("", "", "", new DefaultResult2D("", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance().setXRange(this.range9).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			this.curvePanel9.setSeriesPaints(Color.BLUE);
			this.curvePanel9.setSeriesStrokes(ResultPanel.LINE_STROKE);
			this.curvePanel9.setMinMaxVisible(false);
			this.curvePanel9.removeKeyLegend();
			this.curvePanel789.add(this.curvePanel9);
		}
		// Only the group shown at start is filled here; the other two stay empty until their
		// button is chosen.
		this.updateCurves123();
	}
	
	/**
	 * Converts each selected view row into a 0-based point index, using the number in column 0.
	 * For example, a row showing point 3 gives 2, whatever its row position after sorting.
	 */
	private void updateCurves123() {
		this.updateCurves123(this.curvePanel1, this.curvePanel2, this.curvePanel3, Arrays.stream(this.calculationPointChoiceTable.getSelectedRows()).map(row -> (Integer) this.calculationPointChoiceTable.getValueAt(row, 0) - 1).toArray());
	}
	
	/**
	 * The parameters shadow the fields of the same name; here they are the three CurvePanels to
	 * fill. For each selected point, y and three x arrays are collected from separate filtered
	 * passes and paired by position, so the decoder must return results in the same order on each
	 * call. Each chart gets one series per point, in selection order.
	 */
	private void updateCurves123(CurvePanel curvePanel123, CurvePanel curvePanel456, CurvePanel curvePanel789, int[] selectedRows) {
		if (selectedRows.length > 0) {
			Result2D[] result = new Result2D[selectedRows.length];
			Result2D[] result1 = new Result2D[selectedRows.length];
			Result2D[] result2 = new Result2D[selectedRows.length];
			for (int i = 0; i < selectedRows.length; i++) {
				// Copied into a local variable so that the filter lambdas can capture it.
				int calculationPoint = selectedRows[i];
				// getCalculationPointIndex is compared with the 0-based index plus 1; for example,
				// index 2 keeps only the results of point 3.
				double[] y = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.yExtractor).toArray();
				double[] x = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor1).toArray();
				// Series names use the 1-based number, as in the list; the strings "kPa" and "m"
				// go with every series of this group.
				result[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x, y, "kPa", "m");
				double[] x1 = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor2).toArray();
				result1[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x1, y, "kPa", "m");
				double[] x2 = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor3).toArray();
				result2[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x2, y, "kPa", "m");
			}
			// The fixed ranges are passed again with each setChart, so the axes keep their
			// full-data extent whatever the selection.
			curvePanel123.setChart("", Resource.getLabel("contrainte_effective"), Resource.getLabel("cote_tasseldo_resultat"), result, ChartInfoBuilder.instance().setXRange(this.range1).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel123.removeKeyLegend();
			// Called with the series count, so the stroke setting follows the number of selected
			// points.
			curvePanel123.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
			curvePanel456.setChart("", Resource.getLabel("delta_sigma_1d"), Resource.getLabel("cote_tasseldo_resultat"), result1, ChartInfoBuilder.instance().setXRange(this.range2).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel456.removeKeyLegend();
			curvePanel456.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
			curvePanel789.setChart("", Resource.getLabel("delta_sigma_3d"), Resource.getLabel("cote_tasseldo_resultat"), result2, ChartInfoBuilder.instance().setXRange(this.range3).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel789.removeKeyLegend();
			curvePanel789.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
		} else {
			// With no point selected, each chart gets one empty series and a single stroke, so it
			// stays blank but keeps its titles and axis ranges.
			curvePanel123.setChart("", Resource.getLabel("contrainte_effective"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {}, new double[] {}, "", "") }, ChartInfoBuilder.instance().setXRange(this.range1).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel123.removeKeyLegend();
			curvePanel123.setSeriesStrokes(ResultPanel.LINE_STROKE);
			curvePanel456.setChart("", Resource.getLabel("delta_sigma_1d"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {}, new double[] {}, "", "") }, ChartInfoBuilder.instance().setXRange(this.range2).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel456.removeKeyLegend();
			curvePanel456.setSeriesStrokes(ResultPanel.LINE_STROKE);
			curvePanel789.setChart("", Resource.getLabel("delta_sigma_3d"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {}, new double[] {}, "", "") }, ChartInfoBuilder.instance().setXRange(this.range3).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel789.removeKeyLegend();
			curvePanel789.setSeriesStrokes(ResultPanel.LINE_STROKE);
		}
	}
	
	/**
	 * Same row-to-point conversion as updateCurves123, applied to charts 4 to 6.
	 */
	private void updateCurves456() {
		this.updateCurves456(this.curvePanel4, this.curvePanel5, this.curvePanel6, Arrays.stream(this.calculationPointChoiceTable.getSelectedRows()).map(row -> (Integer) this.calculationPointChoiceTable.getValueAt(row, 0) - 1).toArray());
	}
	
	/**
	 * Same flow as the 123 version, but over extractors 4 to 6 and ranges 4 to 6, with the strings
	 * "mm" and "m".
	 */
	private void updateCurves456(CurvePanel curvePanel123, CurvePanel curvePanel456, CurvePanel curvePanel789, int[] selectedRows) {
		if (selectedRows.length > 0) {
			Result2D[] result = new Result2D[selectedRows.length];
			Result2D[] result1 = new Result2D[selectedRows.length];
			Result2D[] result2 = new Result2D[selectedRows.length];
			for (int i = 0; i < selectedRows.length; i++) {
				int calculationPoint = selectedRows[i];
				double[] y = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.yExtractor).toArray();
				double[] x = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor4).toArray();
				// The 456 group is the only one whose series carry "mm" rather than "kPa".
				result[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x, y, "mm", "m");
				double[] x1 = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor5).toArray();
				result1[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x1, y, "mm", "m");
				double[] x2 = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor6).toArray();
				result2[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x2, y, "mm", "m");
			}
			curvePanel123.setChart("", Resource.getLabel("tassement_vertical"), Resource.getLabel("cote_tasseldo_resultat"), result, ChartInfoBuilder.instance().setXRange(this.range4).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel123.removeKeyLegend();
			curvePanel123.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
			curvePanel456.setChart("", Resource.getLabel("deplacement_lateral_x"), Resource.getLabel("cote_tasseldo_resultat"), result1, ChartInfoBuilder.instance().setXRange(this.range5).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel456.removeKeyLegend();
			curvePanel456.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
			curvePanel789.setChart("", Resource.getLabel("deplacement_lateral_y"), Resource.getLabel("cote_tasseldo_resultat"), result2, ChartInfoBuilder.instance().setXRange(this.range6).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel789.removeKeyLegend();
			curvePanel789.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
		} else {
			// Empty selection: one blank series per chart, with titles and ranges unchanged.
			curvePanel123.setChart("", Resource.getLabel("tassement_vertical"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {}, new double[] {},"", "") }, ChartInfoBuilder.instance().setXRange(this.range4).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel123.removeKeyLegend();
			curvePanel123.setSeriesStrokes(ResultPanel.LINE_STROKE);
			curvePanel456.setChart("", Resource.getLabel("deplacement_lateral_x"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {}, new double[] {},"", "") }, ChartInfoBuilder.instance().setXRange(this.range5).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel456.removeKeyLegend();
			curvePanel456.setSeriesStrokes(ResultPanel.LINE_STROKE);
			curvePanel789.setChart("", Resource.getLabel("deplacement_lateral_y"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {}, new double[] {},"", "") }, ChartInfoBuilder.instance().setXRange(this.range6).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel789.removeKeyLegend();
			curvePanel789.setSeriesStrokes(ResultPanel.LINE_STROKE);
		}
	}
	
	/**
	 * Same row-to-point conversion, applied to charts 7 to 9.
	 */
	private void updateCurves789() {
		this.updateCurves789(this.curvePanel7, this.curvePanel8, this.curvePanel9, Arrays.stream(this.calculationPointChoiceTable.getSelectedRows()).map(row -> (Integer) this.calculationPointChoiceTable.getValueAt(row, 0) - 1).toArray());
	}
	
	/**
	 * Same flow as the 123 version, but over extractors 7 to 9 and ranges 7 to 9, with the strings
	 * "kPa" and "m".
	 */
	private void updateCurves789(CurvePanel curvePanel123, CurvePanel curvePanel456, CurvePanel curvePanel789, int[] selectedRows) {
		if (selectedRows.length > 0) {
			Result2D[] result = new Result2D[selectedRows.length];
			Result2D[] result1 = new Result2D[selectedRows.length];
			Result2D[] result2 = new Result2D[selectedRows.length];
			for (int i = 0; i < selectedRows.length; i++) {
				int calculationPoint = selectedRows[i];
				double[] y = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.yExtractor).toArray();
				double[] x = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor7).toArray();
				result[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x, y, "kPa", "m");
				double[] x1 = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor8).toArray();
				result1[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x1, y, "kPa", "m");
				double[] x2 = this.tassDecoder.getResultStream().filter(tasseldoResult -> tasseldoResult.getCalculationPointIndex() == (calculationPoint + 1)).mapToDouble(this.xExtractor9).toArray();
				result2[i] = new DefaultResult2D(Resource.getLabel("point_calcul") + " " + (calculationPoint + 1), x2, y, "kPa", "m");
			}
			curvePanel123.setChart("", Resource.getLabel("delta_sigma_xx"), Resource.getLabel("cote_tasseldo_resultat"), result, ChartInfoBuilder.instance().setXRange(this.range7).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel123.removeKeyLegend();
			curvePanel123.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
			curvePanel456.setChart("", Resource.getLabel("delta_sigma_yy"), Resource.getLabel("cote_tasseldo_resultat"), result1, ChartInfoBuilder.instance().setXRange(this.range8).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel456.removeKeyLegend();
			curvePanel456.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
			curvePanel789.setChart("", Resource.getLabel("delta_sigma_xy"), Resource.getLabel("cote_tasseldo_resultat"), result2, ChartInfoBuilder.instance().setXRange(this.range9).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel789.removeKeyLegend();
			curvePanel789.setSeriesStrokes(AbstractResultPanel.getStrokeArray(selectedRows.length, ResultPanel.LINE_STROKE));
		} else {
			// Empty selection: one blank series per chart, with titles and ranges unchanged.
			curvePanel123.setChart("", Resource.getLabel("delta_sigma_xx"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {},new double[] {},"", "")}, ChartInfoBuilder.instance().setXRange(this.range7).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel123.removeKeyLegend();
			curvePanel123.setSeriesStrokes(ResultPanel.LINE_STROKE);
			curvePanel456.setChart("", Resource.getLabel("delta_sigma_yy"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {},new double[] {},"", "")}, ChartInfoBuilder.instance().setXRange(this.range8).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel456.removeKeyLegend();
			curvePanel456.setSeriesStrokes(ResultPanel.LINE_STROKE);
			curvePanel789.setChart("", Resource.getLabel("delta_sigma_xy"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[] { new DefaultResult2D("", new double[] {},new double[] {},"", "")}, ChartInfoBuilder.instance().setXRange(this.range9).setYRange(this.rangeY).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanel789.removeKeyLegend();
			curvePanel789.setSeriesStrokes(ResultPanel.LINE_STROKE);
		}
	}
	
	// Accessor methods
	
	/**
	 * Returns an image of this panel.
	 */
	public DivisibleImage getImage(int width, int height, int[] calculationPoints, FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
		// Draws the chosen group from clones filled with calculationPoints, which must be 0-based
		// indices like those getPrintShot stores; the live charts are left as they are. Each chart
		// gets width / 3 in integer division, so a width of 1000 yields three 333-pixel charts.
		// Any type other than the first two, including null, falls to charts 7 to 9.
		CurvePanel[] curvePanels = new CurvePanel[3];
		if (finalConstraintsAndSettlementsType == FinalConstraintsAndSettlementsType.VERTICAL_CONSTRAINTS) {
			curvePanels[0] = this.curvePanel1.getClone();
			curvePanels[0].setChartSize(new Dimension(width / 3, height));
			curvePanels[1] = this.curvePanel2.getClone();
			curvePanels[1].setChartSize(new Dimension(width / 3, height));
			curvePanels[2] = this.curvePanel3.getClone();
			curvePanels[2].setChartSize(new Dimension(width / 3, height));
			this.updateCurves123(curvePanels[0], curvePanels[1], curvePanels[2], calculationPoints);
		} else if (finalConstraintsAndSettlementsType == FinalConstraintsAndSettlementsType.DISPLACEMENTS) {
			curvePanels[0] = this.curvePanel4.getClone();
			curvePanels[0].setChartSize(new Dimension(width / 3, height));
			curvePanels[1] = this.curvePanel5.getClone();
			curvePanels[1].setChartSize(new Dimension(width / 3, height));
			curvePanels[2] = this.curvePanel6.getClone();
			curvePanels[2].setChartSize(new Dimension(width / 3, height));
			this.updateCurves456(curvePanels[0], curvePanels[1], curvePanels[2], calculationPoints);
		} else {
			curvePanels[0] = this.curvePanel7.getClone();
			curvePanels[0].setChartSize(new Dimension(width / 3, height));
			curvePanels[1] = this.curvePanel8.getClone();
			curvePanels[1].setChartSize(new Dimension(width / 3, height));
			curvePanels[2] = this.curvePanel9.getClone();
			curvePanels[2].setChartSize(new Dimension(width / 3, height));
			this.updateCurves789(curvePanels[0], curvePanels[1], curvePanels[2], calculationPoints);
		}
		// The three images are kept separate and laid side by side by DivisibleImage.
		BufferedImage[] bufferedImages = new BufferedImage[curvePanels.length];
		for (int i = 0; i < bufferedImages.length; ++i) {
			bufferedImages[i] = curvePanels[i].getOffscreenImage();
		}
		return new DivisibleImage(bufferedImages, Orientation.HORIZONTALLY);
	}
	
	/**
	 * Returns a print shot of this panel.
	 */
	public TasseldoFinalConstraintsAndSettlementsPrintShot getPrintShot() {
		// Clones the visible group's three charts at a fixed 332 by 596 each, without calling an
		// updateCurves method, so the images carry whatever series the clones hold. The 0-based
		// selected points and the group's type are stored alongside the image.
		BufferedImage[] image = new BufferedImage[3];
		if (this.radioButton123.isSelected()) {
			CurvePanel intConstraintCurvePanel = this.curvePanel1.getClone();
			intConstraintCurvePanel.setChartSize(new Dimension(332, 596));
			image[0] = intConstraintCurvePanel.getOffscreenImage();
			CurvePanel intConstraint1DCurvePanel = this.curvePanel2.getClone();
			intConstraint1DCurvePanel.setChartSize(new Dimension(332, 596));
			image[1] = intConstraint1DCurvePanel.getOffscreenImage();
			CurvePanel intConstraint3DCurvePanel = this.curvePanel3.getClone();
			intConstraint3DCurvePanel.setChartSize(new Dimension(332, 596));
			image[2] = intConstraint3DCurvePanel.getOffscreenImage();
			return new TasseldoFinalConstraintsAndSettlementsPrintShot(new DivisibleImage(image, Orientation.HORIZONTALLY), this.variant, Arrays.stream(this.calculationPointChoiceTable.getSelectedRows()).map(row -> (Integer) this.calculationPointChoiceTable.getValueAt(row, 0) - 1).toArray(), FinalConstraintsAndSettlementsType.VERTICAL_CONSTRAINTS);
		} else if (this.radioButton456.isSelected()) {
			CurvePanel verticalSettlementCurvePanel = this.curvePanel4.getClone();
			verticalSettlementCurvePanel.setChartSize(new Dimension(332, 596));
			image[0] = verticalSettlementCurvePanel.getOffscreenImage();
			CurvePanel xLateralDisplacementCurvePanel = this.curvePanel5.getClone();
			xLateralDisplacementCurvePanel.setChartSize(new Dimension(332, 596));
			image[1] = xLateralDisplacementCurvePanel.getOffscreenImage();
			CurvePanel yLateralDisplacementCurvePanel = this.curvePanel6.getClone();
			yLateralDisplacementCurvePanel.setChartSize(new Dimension(332, 596));
			image[2] = yLateralDisplacementCurvePanel.getOffscreenImage();
			return new TasseldoFinalConstraintsAndSettlementsPrintShot(new DivisibleImage(image, Orientation.HORIZONTALLY), this.variant, Arrays.stream(this.calculationPointChoiceTable.getSelectedRows()).map(row -> (Integer) this.calculationPointChoiceTable.getValueAt(row, 0) - 1).toArray(), FinalConstraintsAndSettlementsType.DISPLACEMENTS);
		} else {
			CurvePanel xXConstraintCurvePanel = this.curvePanel7.getClone();
			xXConstraintCurvePanel.setChartSize(new Dimension(332, 596));
			image[0] = xXConstraintCurvePanel.getOffscreenImage();
			CurvePanel yYConstraintCurvePanel = this.curvePanel8.getClone();
			yYConstraintCurvePanel.setChartSize(new Dimension(332, 596));
			image[1] = yYConstraintCurvePanel.getOffscreenImage();
			CurvePanel xYConstraintCurvePanel = this.curvePanel9.getClone();
			xYConstraintCurvePanel.setChartSize(new Dimension(332, 596));
			image[2] = xYConstraintCurvePanel.getOffscreenImage();
			return new TasseldoFinalConstraintsAndSettlementsPrintShot(new DivisibleImage(image, Orientation.HORIZONTALLY), this.variant, Arrays.stream(this.calculationPointChoiceTable.getSelectedRows()).map(row -> (Integer) this.calculationPointChoiceTable.getValueAt(row, 0) - 1).toArray(), FinalConstraintsAndSettlementsType.HORIZONTAL_AND_SHEAR_CONSTRAINTS);
		}
	}
	
	/**
	 * Exposes the model of the upper table of the table view.
	 */
	public DirectTableModel getModel() {
		return this.constraintsAndSettlementsTable.getDirectTableModel();
	}
}
