/*
 * Builds a result panel that shows an interaction diagram chart beside a table of value couples,
 * each colored by its signed distance to the diagram contour. The constructor builds a closed
 * contour from series 0 (all but its last item) and series 2 (in reverse) of the variant's
 * graphical dataset. It rescales the contour so both axes span equally and keeps its longest
 * point-to-point distance for normalizing. A DefaultFitnessEvaluator scores each couple against
 * that contour, the table model populates with it, and the populate button adds the classified
 * couples to the chart as three series. The tolerance field sets the questionable band for both
 * the evaluator and the renderer.
 */
package evrilio.foxta.gui.resultpanel;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.operation.distance.DistanceOp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.InteractionDiagramTableModel;
import evrilio.foxta.gui.task.Level2CalculationTaskGroup;

/**
 * A panel displaying an interaction diagram and the two-couple evaluator.
 * @param <V> the variant type
 */
public class InteractionDiagramResultPanel<V extends Variant<V>> extends AbstractResultPanel<V> {

  /**
   * The {@link LinearRing} of the interaction diagram contour.
   */
  private final LinearRing boundary;

  /**
   * The {@link Polygon} formed from the {@link LinearRing} of the interaction diagram contour.
   */
  private final Polygon polygon;

  /**
   * The maximum distance of the graphical dataset. Used to normalize distances.
   */
  private final double maxDistance;

  /**
   * The ratio between the X and Y extents of the diagram contour.
   * Used to scale coordinates so that the fitness is computed in ratio 1:1.
   */
  private final double cartesianRatio;

  /**
   * The "return to data input panel" button.
   */
  private final JButton returnToDataButton;

  /**
   * The chart panel.
   */
  private final ChartPanel chartPanel;

  /**
   * The two-couple evaluator table model.
   */
  private final InteractionDiagramTableModel tableModel;

  /**
   * The two-couple evaluator table.
   */
  private final XTable table;

  /**
   * The table's scroll pane.
   */
  private final JScrollPane tableScrollPane;

  /**
   * The current tolerance value.
   */
  private double tolerance;

  /**
   * The standard tolerance value.
   */
  private static final double STANDARD_TOLERANCE = 0.004;

  /**
   * Shared by the contour ring, the polygon and every probe point built in getFitness.
   */
  private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

  /**
   * UNKNOWN colors every non-fitness column, and a fitness column only when its value is neither
   * positive, negative nor within tolerance (NaN, or zero with a tolerance of zero or less).
   */
  private static final Color
                            TABLE_UNKNOWN_COLOR = new Color(233, 237, 243),
          TABLE_OK_COLOR = new Color(153, 255, 153),
          TABLE_INVALID_COLOR = new Color(255, 153, 153),
          TABLE_QUESTIONABLE_COLOR = new Color(255, 204, 153);

  /**
   * Creates a new panel.
   * @param v the corresponding variant
   */
  public InteractionDiagramResultPanel(V v) {
    super(v);
    setLayout(new BorderLayout());

    // compute boundary
    XYDataset interactionDiagramDataset = v.getInteractionDiagramManager().getGraphicalDataset();
    List2<Coordinate> coordinates = new SmartList<>();

    // Walks series 0 forward but stops before its last item; series 2 is then appended backwards,
    // so the ring follows one curve out and the other back. The LinearRing built below requires
    // the final coordinate (item 0 of series 2) to equal the first (item 0 of series 0) and at
    // least four coordinates in all; otherwise JTS throws.
    for (int i = 0; i < interactionDiagramDataset.getItemCount(0) - 1; i++) {
      coordinates.add(new Coordinate(interactionDiagramDataset.getXValue(0, i), interactionDiagramDataset.getYValue(0, i)));
    }

    for (int i = interactionDiagramDataset.getItemCount(2) - 1; i >= 0; i--) {
      coordinates.add(new Coordinate(interactionDiagramDataset.getXValue(2, i), interactionDiagramDataset.getYValue(2, i)));
    }

    //rendre carré graphique idéal
    double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
    // Bounding box of the raw contour, used only to derive the axis ratio.
    for (Coordinate c : coordinates) {
      if (c.x < x0)
        x0 = c.x;
      if (c.x > x1)
        x1 = c.x;
      if (c.y < y0)
        y0 = c.y;
      if (c.y > y1)
        y1 = c.y;
    }
    // Ratio is width over height; the narrower axis is stretched to match the wider. Example: x
    // from 0 to 200 and y from 0 to 50 gives 4, so every y is multiplied by 4 and both spans
    // become 200; x from 0 to 50 and y from 0 to 100 gives 0.5, so x is divided by 0.5 and spans
    // 100.
    cartesianRatio = (x1 - x0) / (y1 - y0);
    if (cartesianRatio >= 1) {
      // Scales the Coordinate objects in place, so the ring, the polygon and maxDistance all use
      // the scaled values, and getFitness must scale its probe point the same way.
      for (Coordinate coordinate : coordinates) {
        coordinate.y *= cartesianRatio;
      }
    } else {
      for (Coordinate coordinate : coordinates) {
        coordinate.x /= cartesianRatio;
      }
    }

    boundary = new LinearRing(new CoordinateArraySequence(coordinates.toArray(new Coordinate[coordinates.size()])), GEOMETRY_FACTORY);
    // Polygon without holes, used only for the inside/outside test that gives fitness its sign.
    polygon = new Polygon(boundary, new LinearRing[0], GEOMETRY_FACTORY);

    // compute the maximum distance
    double maxDistance = 0;
    // Compares every pair of contour points (n·(n−1)/2 checks) to find the contour diameter. Since
    // no inside point is farther than this from the boundary, inside fitness values fall between 0
    // and 1.
    for (int i = 0; i < coordinates.size(); i++)
      for (int j = i + 1; j < coordinates.size(); j++) {
        double distance = coordinates.get(i).distance(coordinates.get(j));
        if (distance > maxDistance)
          maxDistance = distance;
      }
    this.maxDistance = maxDistance;

    // With the default 0.004, a couple closer to the contour than 0.4 % of its diameter counts as
    // questionable.
    tolerance = STANDARD_TOLERANCE;

    //HEADER
    //title
    JLabel resultsLabel = new JLabel(Resource.getLabel("affichage_resultats"));
    resultsLabel.setFont(new Font("Tahoma", Font.PLAIN, 28));
    resultsLabel.setPreferredSize(new Dimension(200, 40));
    resultsLabel.setMaximumSize(new Dimension(200, 40));

    //calculation time
    JLabel calculationTimeLabel = new JLabel(
            Resource.getLabel("calcule") + " : " +
                    getResultsTimeAgoString() + " (" + getResultsDateString() + ")");

    calculationTimeLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

    //return to data
    returnToDataButton = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
    returnToDataButton.setPreferredSize(new Dimension(150, 22));
    returnToDataButton.setMaximumSize(new Dimension(150, 22));
    returnToDataButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // Switches whichever side of the main frame, right or left, currently holds this panel.
        if (MainFrame.getMainFrame().isADroite(InteractionDiagramResultPanel.this))
          MainFrame.getMainFrame().changePanelDroit(20);
        else
          MainFrame.getMainFrame().changePanelGauche(20);
      }
    });

    JPanel northEastPanel = new JPanel();
    northEastPanel.add(returnToDataButton);

    //add header
    JPanel northPanel = new JPanel(new BorderLayout());
    add(northPanel, BorderLayout.NORTH);
    northPanel.add(northEastPanel, BorderLayout.EAST);
    northPanel.add(calculationTimeLabel, BorderLayout.CENTER);
    northPanel.add(resultsLabel, BorderLayout.WEST);
    northPanel.setMaximumSize(new Dimension(2000, 40));
    northPanel.setPreferredSize(new Dimension(2000, 40));

    //CONTENT
    JPanel contentPanel = new JPanel(new BorderLayout());
    add(contentPanel, BorderLayout.CENTER);

    //chart
    chartPanel = new ChartPanel(new Level2CalculationTaskGroup.InteractionDiagramChart(v, false));
    contentPanel.add(chartPanel, BorderLayout.CENTER);

    //table
    tableModel = new InteractionDiagramTableModel(v);
    table = new XTable(tableModel);
    // Integer columns are centered; every Double column goes through FitnessRenderer, which only
    // colors column 3 by fitness.
    table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
    table.setDefaultRenderer(Double.class, new FitnessRenderer(tableModel));
    tableModel.populate(new DefaultFitnessEvaluator());

    //table panel
    JPanel tablePanel = new JPanel(new BorderLayout());
    contentPanel.add(tablePanel, BorderLayout.EAST);

    tableScrollPane = new JScrollPane(table);
    tablePanel.add(tableScrollPane, BorderLayout.CENTER);

    JPanel tableSouthPanel = new JPanel();
    tablePanel.add(tableSouthPanel, BorderLayout.NORTH);

    // Each click rebuilds the rows with a new evaluator, so couple states use the tolerance
    // current at that moment, and then pushes the classified couples onto the chart.
    JButton populateButton = new JButton("Peupler");
    tableSouthPanel.add(populateButton);
    populateButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        tableModel.populate(new DefaultFitnessEvaluator());
        tableScrollPane.revalidate();
        table.repaint();
        // and the chart panel
        XYDataset dataset = InteractionDiagramResultPanel.this.variant.getInteractionDiagramManager().getGraphicalDataset();
        List2<Point2D> okPoints = new SmartList<>();
        List2<Point2D> invalidPoints = new SmartList<>();
        List2<Point2D> questionablePoints = new SmartList<>();
        // OK couples go to okPoints, INVALID ones to invalidPoints, and every other state
        // (QUESTIONABLE or UNKNOWN) to questionablePoints.
        for (InteractionDiagramTableModel.Couple couple : tableModel.getCouples()) {
          (couple.getCoupleState() == InteractionDiagramTableModel.CoupleState.OK ? okPoints :
                  couple.getCoupleState() == InteractionDiagramTableModel.CoupleState.INVALID ? invalidPoints :
                          questionablePoints).add(new Point2D.Double(couple.getValue1(), couple.getValue2()));
        }
        // DefaultXYDataset takes a double[2][n] array, with x values in row 0 and y values in row
        // 1.
        double[][] values = new double[2][okPoints.size()];
        for (int i = 0; i < okPoints.size(); i++) {
          values[0][i] = okPoints.get(i).getX();
          values[1][i] = okPoints.get(i).getY();
        }
        ((DefaultXYDataset) dataset).addSeries("ok", values);
        values = new double[2][invalidPoints.size()];
        for (int i = 0; i < invalidPoints.size(); i++) {
          values[0][i] = invalidPoints.get(i).getX();
          values[1][i] = invalidPoints.get(i).getY();
        }
        ((DefaultXYDataset) dataset).addSeries("invalid", values);
        values = new double[2][questionablePoints.size()];
        for (int i = 0; i < questionablePoints.size(); i++) {
          values[0][i] = questionablePoints.get(i).getX();
          values[1][i] = questionablePoints.get(i).getY();
        }
        ((DefaultXYDataset) dataset).addSeries("questionable", values);
        // Re-setting the dataset makes the plot pick up the newly added series.
        chartPanel.getChart().getXYPlot().setDataset(dataset);
        chartPanel.repaint();
      }
    });
    // Runs the populate listener once at construction, so the chart shows the classified points
    // from the start.
    populateButton.doClick();
  }

  public double getTolerance() {
    return tolerance;
  }

  /**
   * The renderer reads the new value at its next repaint, but couple states and chart series
   * change only on the next populate.
   */
  public void setTolerance(double tolerance) {
    this.tolerance = tolerance;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
  }

  @Override
  public void returnToDataInput() {
    // Reuses the header button's listener, so the same side-aware panel switch happens.
    returnToDataButton.doClick();
  }

  @Override
  public BufferedImage[] getResultImages(ResultType resultType) {
    return null;
  }

  /**
   * Fitness cell renderer for the two-couple evaluator.
   */
  private class FitnessRenderer extends ColumnedFormattedRenderer {

    private FitnessRenderer(DirectTableModel tableModel) {
      super(tableModel);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object object, boolean selected, boolean focused, int row, int column) {
      JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, object, selected, focused, row, column);
      // Only column 3 holds fitness. Example with tolerance 0.004: 0.002 is questionable, 0.05 OK,
      // −0.01 invalid, NaN unknown, matching getCoupleState.
      if (column != 3)
        renderer.setBackground(TABLE_UNKNOWN_COLOR);
      else {
        double cellValue = (Double) object;
        if (Math.abs(cellValue) < tolerance)
          renderer.setBackground(TABLE_QUESTIONABLE_COLOR);
        else if (cellValue > 0)
          renderer.setBackground(TABLE_OK_COLOR);
        else if (cellValue < 0)
          renderer.setBackground(TABLE_INVALID_COLOR);
        else
          renderer.setBackground(TABLE_UNKNOWN_COLOR);
      }
      return renderer;
    }
  }

  /**
   * Default fitness between I and II axes evaluator.
   */
  private class DefaultFitnessEvaluator implements InteractionDiagramTableModel.CoupleQualifier {

    /**
     * Returns the distance from (x, y) to the contour divided by the contour diameter, positive
     * inside and negative otherwise. Example: with maxDistance 200, a point 10 units inside gives
     * 0.05 and one 10 units outside gives −0.05.
     */
    @Override
    public double getFitness(double x, double y) {
      // the evaluation is computed in ratio 1:1
      if (cartesianRatio >= 1)
        y *= cartesianRatio;
      else
        x /= cartesianRatio;

      Point point = new Point(new CoordinateArraySequence(
              new Coordinate[]{new Coordinate(x, y)}), GEOMETRY_FACTORY);
      // the closest point on the boundary.
      Coordinate[] closestPoints = DistanceOp.closestPoints(boundary, point);
      Point boundaryPoint = new Point(new CoordinateArraySequence(new Coordinate[]{closestPoints[0]}), GEOMETRY_FACTORY);
      // the normalized distance
      double normalizedDistance = (polygon.contains(point) ? 1 : -1) * point.distance(boundaryPoint) / maxDistance;
      return normalizedDistance;
    }

    @Override
    public InteractionDiagramTableModel.CoupleState getCoupleState(InteractionDiagramTableModel.Couple couple) {
      // Uses the same thresholds as FitnessRenderer, so a row's color agrees with its chart series
      // as long as the tolerance hasn't changed since the last populate.
      if (Math.abs(couple.getFitness()) < tolerance)
        return InteractionDiagramTableModel.CoupleState.QUESTIONABLE;
      else if (couple.getFitness() > 0)
        return InteractionDiagramTableModel.CoupleState.OK;
      else if (couple.getFitness() < 0)
        return InteractionDiagramTableModel.CoupleState.INVALID;
      return InteractionDiagramTableModel.CoupleState.UNKNOWN;
    }
  }
}
