/*
 * Implements a wizard that turns a polygon typed as a vertex table into soil loads. In rectangle
 * mode the polygon is cut along x into n strips of equal width, with one rectangular distributed
 * load per strip. In triangle mode it is split into a fan of triangles. PolygonUtility reorders
 * the vertices so they start at the leftmost point, and both generators work from that order. Each
 * spinner change, table edit or shape change refreshes the OK state and repaints the preview. The
 * preview redraws the outline and the current result. The wizard data bank stores the vertices and
 * spinner values under fixed keys so a later wizard can rebuild the same input.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.StandardPolygon;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.PolygonTableModel;

/**
 * Holds a single tab, the polygon panel, added by initialize(). Generation, preview and
 * persistence all happen in that panel.
 */
public class TasseldoLoadWizard extends AbstractLoadWizard {

	private final PolygonLoadPanel polygonLoadPanel = new PolygonLoadPanel();

	/**
	 * Each constructor calls initialize() before anything else, so the tab exists before restoring
	 * or showing; setVisible comes last so the dialog opens fully built.
	 */
	public TasseldoLoadWizard() {
		super(Resource.getLabel("assistant_charges_tasseldo"));
		initialize();
		setVisible(true);
	}

	public TasseldoLoadWizard(WizardDataBank wDataBank) throws WizardDataBank.InvalidDataBankException {
		super(Resource.getLabel("assistant_charges_tasseldo"));
		initialize();
		restoreFromDataBank(wDataBank);

		setVisible(true);
	}

	/**
	 * groupID only changes the title, which shows the zero-based ID plus one.
	 */
	public TasseldoLoadWizard(WizardDataBank wDataBank, int groupID) throws WizardDataBank.InvalidDataBankException {
		super(Resource.getLabel("assistant_charges_tasseldo") + " - " + Resource.getLabel("modification_groupe") + (groupID + 1));
		initialize();
		restoreFromDataBank(wDataBank);

		setVisible(true);
	}

	/**
	 * Must run before any restore, because restoring fills the panel that this tab holds.
	 */
	private void initialize() {
		tabbedPane.addTab(Resource.getLabel("polygone"), polygonLoadPanel);
	}

	/**
	 * Owns the vertex table panel and the n, q and z spinners. It converts them into loads or
	 * triangles for the enclosing wizard and draws the preview from the same data.
	 */
	private class PolygonLoadPanel extends LoadPanel {
		private final PolygonPropertyPanel polygonPropertyPanel;
		private final JSpinner nSpinner;

		private final JSpinner qSpinner;
		private final JSpinner zSpinner;

		/**
		 * Every spinner gets two listeners: the wizard's OK listener, to re-check validity, and a
		 * local one that repaints the preview.
		 */
		private PolygonLoadPanel() {
			noteLabel.setText(Resource.getLabel("precisions_polygone"));
			geometryPanel.setLayout(new BoxLayout(geometryPanel, BoxLayout.PAGE_AXIS));

			polygonPropertyPanel = new PolygonPropertyPanel();
			geometryPanel.add(polygonPropertyPanel);
			ChangeListener changeListener = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {previewComponent.repaint();}
			};
			GUIFactory.PJLabel nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular");
			GUIFactory.PJLabel qLabel = GUIFactory.createLabel("charge_q", "tip_densite_charge_symbole_2");
			GUIFactory.PJLabel zLabel = GUIFactory.createLabel("z_m", "z_m_tooltip");

			nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
			nSpinner.addChangeListener(getOkListener());
			qSpinner = GUIFactory.createSpinnerNum(0d, -1e100d, 1e100d, 10d, 10, GUIFactory.DECIMAL_FORMATTER_00);
			qSpinner.addChangeListener(getOkListener());
			zSpinner = GUIFactory.createSpinnerNum(0d, -1e100d, 1e100d, 10d, 10, GUIFactory.DECIMAL_FORMATTER_00);
			zSpinner.addChangeListener(getOkListener());

			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			meshPanel.add(qLabel);
			meshPanel.add(qSpinner);
			meshPanel.add(zLabel);
			meshPanel.add(zSpinner);

			nSpinner.addChangeListener(changeListener);
			qSpinner.addChangeListener(changeListener);
			zSpinner.addChangeListener(changeListener);

			// These glue boxes follow the property panel in the page-axis layout and take part of
			// the spare vertical space.
			for (int i = 0; i < 12; i++) geometryPanel.add(Box.createGlue());
		}


		protected String getSaveName() {return "polygone";}

		/**
		 * Writes nbPoints first, then xPointi and yPointi for i from 0 to nbPoints-1, then the
		 * three spinner values. restoreFromDataBank reads back exactly these keys.
		 */
		protected void saveIntoDataBank(final WizardDataBank wDataBank) {
			Polygon polygon = (Polygon) polygonPropertyPanel.getOutput();
			wDataBank.addValue("nbPoints", polygon.pointsProperty().count());

			for (int i = 0; i < polygon.pointsProperty().count(); i++) {
				wDataBank.addValue("xPoint" + i, polygon.pointsProperty().getX(i));
				wDataBank.addValue("yPoint" + i, polygon.pointsProperty().getY(i));
			}

			wDataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());
			wDataBank.addValue("qSpinner", ((Double) qSpinner.getValue()).doubleValue());
			wDataBank.addValue("zSpinner", ((Double) zSpinner.getValue()).doubleValue());
		}

		/**
		 * Appends one table row per stored vertex to the rows already in the table. Each added row
		 * fires the table listener, which refreshes the OK state and the preview. With nbPoints of
		 * 0 no row is added, and only the spinners change.
		 */
		protected void restoreFromDataBank(WizardDataBank wDataBank) throws ReferenceNotFoundException, IllegalStateException {
			int nbPoints = wDataBank.getIntegerValue("nbPoints");
			for (int i = 0; i < nbPoints; i++) {
				polygonPropertyPanel._tablePolygon.getDirectTableModel().addRow(new Object[]{Double.valueOf(wDataBank.getDoubleValue("xPoint" + i)), Double.valueOf(wDataBank.getDoubleValue("yPoint" + i))});
			}

			nSpinner.setValue(wDataBank.getIntegerValue("nSpinner"));
			qSpinner.setValue(wDataBank.getDoubleValue("qSpinner"));
			zSpinner.setValue(wDataBank.getDoubleValue("zSpinner"));
		}

		/**
		 * Index 0 of the shape combo is rectangle mode. In any other mode this returns one load at
		 * the origin with zero length and width that carries only q; triangle mode gets its
		 * geometry from getTriangles instead.
		 */
		protected SoilDistributedLoad[] generateLoads() {
			if (polygonPropertyPanel.shapeComboBox.getSelectedIndex() == 0) return generateRectangularLoads();
			return new SoilDistributedLoad[]{new StandardSoilDistributedLoad("", new DefaultPoint3D(0, 0, 0), 0, 0, 0, (Double) qSpinner.getValue())};
		}

		/**
		 * Slices the polygon along x into n strips of width hx. In each strip, the bottom comes
		 * from the edges on one side of the leftmost-to-rightmost vertex split and the top from
		 * the other side. Each strip becomes a rectangle anchored at its lower-left corner.
		 */
		private SoilDistributedLoad[] generateRectangularLoads() {
			Polygon polygon = (Polygon) polygonPropertyPanel.getOutput();
			// Fewer than three vertices enclose no area, so no loads are made. This also meets
			// PolygonUtility's need for a non-empty polygon.
			if (polygon.pointsProperty().count() < 3) return new SoilDistributedLoad[0];

			PolygonUtility polygonUtility = new PolygonUtility(polygon);
			List orderedPointsList = polygonUtility.getOrderedPointsList();
			int ixMax = polygonUtility.getiXmax();
			double xMax = polygonUtility.getXMax();
			double xMin = polygonUtility.getXMin();

			int nbP = orderedPointsList.size();

			// Keeps the split index usable as a loop bound over ordered points; an out-of-range
			// value falls back to 0.
			if (ixMax < 0 || ixMax > nbP) ixMax = 0;

			// Shifts every ordered point so the leftmost vertex sits at the origin, which makes
			// xMin 0. The shift is undone when the load coordinates are built.
			double xTranslation = -((Point2D) orderedPointsList.get(0)).getX();
			double yTranslation = -((Point2D) orderedPointsList.get(0)).getY();
			for (Iterator it = orderedPointsList.iterator(); it.hasNext(); ) {
				Point2D point = (Point2D) it.next();
				point.setLocation(point.getX() + xTranslation, point.getY() + yTranslation);
			}
			xMax += xTranslation;
			xMin += xTranslation;

			int n = ((Integer) nSpinner.getValue()).intValue();

			double[] a = new double[nbP];
			double[] b = new double[nbP];

			// For each edge from point i to point i+1, stores slope a and intercept b so that y =
			// a*x + b. A vertical edge gets slope 0, so its line is the constant y of its first
			// point.
			for (int i = 0; i < nbP - 1; i++)
				if (i < nbP - 1) {
					if (((Point2D) orderedPointsList.get(i)).getX() == ((Point2D) orderedPointsList.get(i + 1)).getX()) a[i] = 0;
					else a[i] = (((Point2D) orderedPointsList.get(i + 1)).getY() - ((Point2D) orderedPointsList.get(i)).getY()) / (((Point2D) orderedPointsList.get(i + 1)).getX() - ((Point2D) orderedPointsList.get(i)).getX());

					b[i] = ((Point2D) orderedPointsList.get(i)).getY() - a[i] * ((Point2D) orderedPointsList.get(i)).getX();
				} else {
					if (((Point2D) orderedPointsList.get(i)).getX() == ((Point2D) orderedPointsList.get(0)).getX()) a[i] = 0;
					else a[i] = (((Point2D) orderedPointsList.get(0)).getY() - ((Point2D) orderedPointsList.get(i)).getY()) / (((Point2D) orderedPointsList.get(0)).getX() - ((Point2D) orderedPointsList.get(i)).getX());

					b[i] = ((Point2D) orderedPointsList.get(i)).getY() - a[i] * ((Point2D) orderedPointsList.get(i)).getX();
				}

			// Example: xMin 0, xMax 10 and n 4 give hx 2.5 and strip boundaries 0, 2.5, 5, 7.5,
			// 10.
			double hx = (xMax - xMin) / n;
			double[] x = new double[n + 1];
			double[] ySup = new double[n + 1];
			double[] yInf = new double[n + 1];

			for (int i = 0; i < n + 1; i++) x[i] = xMin + i * hx;

			// An edge is used at x[i] when x[i] lies between its end abscissas, so the product of
			// the two differences is at most zero. When several edges match, the last one wins.
			// ySup uses the edges from the leftmost vertex up to the rightmost one.
			for (int i = 0; i < n + 1; i++) {
				for (int j = 0; j < ixMax; j++) if ((x[i] - ((Point2D) orderedPointsList.get(j)).getX()) * (x[i] - ((Point2D) orderedPointsList.get(j + 1)).getX()) <= 0) ySup[i] = a[j] * x[i] + b[j];
			}

			// yInf uses the remaining edges, then the closing edge from the last ordered point
			// back to the first, which is checked last and so overrides the others.
			for (int i = 0; i < n + 1; i++) {
				for (int j = ixMax; j < nbP - 1; j++)
					if ((x[i] - ((Point2D) orderedPointsList.get(j)).getX()) * (x[i] - ((Point2D) orderedPointsList.get(j + 1)).getX()) <= 0) yInf[i] = a[j] * x[i] + b[j];

				// Example: the square (0,0),(0,4),(4,4),(4,0) with n 2 gives ySup 4,4,4 and yInf
				// 0,0,0. That yields two loads of size 2 by 4 at x 0 and x 2.
				if ((x[i] - ((Point2D) orderedPointsList.get(nbP - 1)).getX()) * (x[i] - ((Point2D) orderedPointsList.get(0)).getX()) <= 0) yInf[i] = a[nbP - 1] * x[i] + b[nbP - 1];
			}

			SoilDistributedLoad[] loads = new SoilDistributedLoad[n];

			for (int i = 0; i < n; i++) {
				// The strip's bottom is the mean of yInf at its two boundaries. Its width is the
				// distance to the mean of ySup, taken as an absolute value so it is never
				// negative.
				double y = 0.5 * (yInf[i] + yInf[i + 1]);
				// Subtracting the translation puts the anchor back in the user's coordinates, and
				// z is copied from the spinner.
				loads[i] = new StandardSoilDistributedLoad("", new DefaultPoint3D(x[i] - xTranslation, y - yTranslation, ((Double) zSpinner.getValue()).doubleValue()), hx, Math.abs(0.5 * (ySup[i] + ySup[i + 1]) - y), 0, (Double) qSpinner.getValue());
			}

			return loads;
		}

		/**
		 * Fans the polygon from the leftmost vertex: ordered points 0, i and i+1 form one triangle
		 * for each i. The square above gives two triangles, (p0,p1,p2) and (p0,p2,p3).
		 */
		private List<Triangle> generateTriangles() {
			Polygon polygon = (Polygon) polygonPropertyPanel.getOutput();
			if (polygon.pointsProperty().count() < 3) return new SmartList();

			PolygonUtility polygonUtility = new PolygonUtility(polygon);
			List orderedPointsList = polygonUtility.getOrderedPointsList();
			List triangles = new SmartList();

			for (int i = 1; i < orderedPointsList.size() - 1; i++) {
				// Skips a triangle whose third point coincides with point 0, which happens when
				// PolygonUtility appended a closing copy of the first point.
				if (((Point2D) orderedPointsList.get(0)).getX() != ((Point2D) orderedPointsList.get(i + 1)).getX() || ((Point2D) orderedPointsList.get(0)).getY() != ((Point2D) orderedPointsList.get(i + 1)).getY()) {
					Triangle triangle = new StandardTriangle();
					triangle.x1Property().set(((Point2D) orderedPointsList.get(0)).getX());
					triangle.y1Property().set(((Point2D) orderedPointsList.get(0)).getY());
					triangle.x2Property().set(((Point2D) orderedPointsList.get(i)).getX());
					triangle.y2Property().set(((Point2D) orderedPointsList.get(i)).getY());
					triangle.x3Property().set(((Point2D) orderedPointsList.get(i + 1)).getX());
					triangle.y3Property().set(((Point2D) orderedPointsList.get(i + 1)).getY());
					triangles.add(triangle);
				}
			}

			return triangles;
		}

		/**
		 * Draws in polygon units with y negated so that up on screen is positive y. Any exception
		 * is logged and painting stops, so a half-edited polygon does not break the dialog.
		 */
		protected void paintPreview(Graphics2D g2d) {
			try {
				Polygon polygon = (Polygon) polygonPropertyPanel.getOutput();
				double minX = Double.MAX_VALUE;
				double maxX = -Double.MAX_VALUE;
				double minY = Double.MAX_VALUE;
				double maxY = -Double.MAX_VALUE;

				for (int i = 0; i < polygon.pointsProperty().count(); i++) {
					if (polygon.pointsProperty().getX(i) < minX) minX = polygon.pointsProperty().getX(i);

					if (polygon.pointsProperty().getX(i) > maxX) maxX = polygon.pointsProperty().getX(i);

					if (-polygon.pointsProperty().getY(i) < minY) minY = -polygon.pointsProperty().getY(i);

					if (-polygon.pointsProperty().getY(i) > maxY) maxY = -polygon.pointsProperty().getY(i);
				}

				// Uses the larger of the two spans, falling back to 1 for zero or one distinct
				// point, so the drawing keeps its aspect ratio and the scale is never divided by
				// zero.
				double width = Math.max(maxX - minX, maxY - minY);
				if (width <= 0) width = 1;

				// Uses only the component width for both axes; the 0.9 leaves a 5% margin on each
				// side. Example: spans of 10 by 4 in a 200-pixel preview give a ratio of 18.
				double ratio = previewComponent.getWidth() / width * 0.9;

				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

				g2d.translate(previewComponent.getWidth() * 0.05, previewComponent.getHeight() * 0.05);
				g2d.scale(ratio, ratio);
				g2d.translate(-minX, -minY);
				// Centers the shorter span inside the square. With the spans above, the y axis is
				// shifted by (10 - 4) / 2 = 3 units.
				g2d.translate((width - (maxX - minX)) / 2, (width - (maxY - minY)) / 2);

				// The paint info carries the current scale ratio and feeds the AdaptiveStroke used
				// for every line below.
				PaintInfo piBuilder = PaintInfoBuilder.builder(ratio).setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW).setXYRatio(1.0D).setTransparencyLevel(1.0D).setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION).build();

				//Tracé des triangles
				if (isGeneratingTriangles()) {
					// Triangle edges are drawn in blue first, so the gray outline drawn after them
					// lies on top.
					List triangles = generateTriangles();
					g2d.setColor(Color.BLUE);
					g2d.setStroke(new AdaptiveStroke(piBuilder));
					for (Iterator it = triangles.iterator(); it.hasNext(); ) {
						Triangle triangle = (Triangle) it.next();
						g2d.draw(new Line2D.Double(triangle.x1Property().get(), -triangle.y1Property().get(), triangle.x2Property().get(), -triangle.y2Property().get()));
						g2d.draw(new Line2D.Double(triangle.x2Property().get(), -triangle.y2Property().get(), triangle.x3Property().get(), -triangle.y3Property().get()));
						g2d.draw(new Line2D.Double(triangle.x3Property().get(), -triangle.y3Property().get(), triangle.x1Property().get(), -triangle.y1Property().get()));
					}
				}

				// x and y hold the previous vertex, so each step draws the edge from it to the
				// current vertex.
				double x = 0;
				double y = 0;
				g2d.setColor(Color.GRAY);
				g2d.setStroke(new AdaptiveStroke(piBuilder));
				for (int i = 0; i < polygon.pointsProperty().count(); i++) {
					if (i > 0) g2d.draw(new Line2D.Double(x, y, polygon.pointsProperty().getX(i), -polygon.pointsProperty().getY(i)));

					x = polygon.pointsProperty().getX(i);
					y = -polygon.pointsProperty().getY(i);
				}

				// Closes the outline from the last vertex back to the first; an empty table draws
				// nothing.
				if (polygon.pointsProperty().count() > 0) g2d.draw(new Line2D.Double(x, y, polygon.pointsProperty().getX(0), -polygon.pointsProperty().getY(0)));

				//Chargements
				if (isGeneratingTriangles() == false) {
					// Loads use the same flipped y, so a rectangle's top on screen is minus
					// (anchor y plus width).
					SoilDistributedLoad[] loads = generateLoads();
					g2d.setColor(Color.BLUE);
					for (int i = 0; i < loads.length; i++) {
						if (loads[i] != null) {
							g2d.draw(new Rectangle2D.Double(loads[i].getCoordinates().getX(), -loads[i].getCoordinates().getY() - loads[i].getYWidth(), loads[i].getXLength(), loads[i].getYWidth()));
						}
					}
				}
			}
			catch (Exception e) {
				Common.getLogger().error(e, MainFrame.getMainFrame());
			}
		}

		/**
		 * Import needs at least three vertices, n of at least 2 and a non-zero q; the first failed
		 * check returns false.
		 */
		protected boolean isValidForImport() {
			if (((Polygon) polygonPropertyPanel.getOutput()).pointsProperty().count() < 3) {
				return false;
			}
			if (((Integer) nSpinner.getValue()).intValue() <= 1) {
				return false;
			}
			if (((Double) qSpinner.getValue()).doubleValue() == 0.0D) {
				return false;
			}
			return true;
		}

		/**
		 * True when the combo shows its second entry, index 1, which is triangle mode.
		 */
		protected boolean isGeneratingTriangles() {
			return polygonPropertyPanel.shapeComboBox.getSelectedIndex() == 1;
		}

		protected List<Triangle> getTriangles() {return generateTriangles();}

		/**
		 * Builds a copy of the vertices that starts at the leftmost vertex and keeps the input
		 * order. It records the minimum and maximum x and the position of the rightmost vertex
		 * within that new order. It needs at least one vertex, which every caller ensures by first
		 * checking for three.
		 */
		private class PolygonUtility {
			private List<Point2D> orderedPointsList;
			private double xMin = Double.MAX_VALUE;
			private double xMax = -Double.MAX_VALUE;
			private int ixMax;

			/**
			 * On ties in x the first vertex wins for both minimum and maximum, because the
			 * comparisons are strict.
			 */
			private PolygonUtility(Polygon polygon) {
				ixMax = 0;
				int minId = 0;
				int nbPoints = polygon.pointsProperty().count();

				for (int i = 0; i < nbPoints; i++) {
					if (polygon.pointsProperty().getX(i) < xMin) {
						xMin = polygon.pointsProperty().getX(i);
						minId = i;
					}

					if (polygon.pointsProperty().getX(i) > xMax) {
						xMax = polygon.pointsProperty().getX(i);
						ixMax = i;
					}
				}

				orderedPointsList = new SmartList();

				for (int i = minId; i < nbPoints; i++) orderedPointsList.add(new Point2D.Double(polygon.pointsProperty().get(i).getX(), polygon.pointsProperty().get(i).getY()));

				for (int i = 0; i < minId; i++) orderedPointsList.add(new Point2D.Double(polygon.pointsProperty().get(i).getX(), polygon.pointsProperty().get(i).getY()));

				// Re-bases the rightmost index to the rotated order. Example: with 5 points, minId
				// 3 and ixMax 1, the order is p3,p4,p0,p1,p2, so ixMax becomes 1 + 5 - 3 = 3.
				if (ixMax - minId < 0) ixMax += nbPoints - minId;
				else ixMax -= minId;

				// A closing copy of the first point is appended only when the first and last
				// points differ in both x and y.
				if (orderedPointsList.get(0).getX() != orderedPointsList.get(nbPoints - 1).getX() && orderedPointsList.get(0).getY() != orderedPointsList.get(nbPoints - 1).getY()) {
					orderedPointsList.add(new Point2D.Double(orderedPointsList.get(0).getX(), orderedPointsList.get(0).getY()));
				}
			}

			public double getXMin() {return xMin;}

			public double getXMax() {return xMax;}

			public int getiXmax() {return ixMax;}

			/**
			 * Returns a new SmartList built from the ordered points; callers then move those
			 * points in place.
			 */
			public List<Point2D> getOrderedPointsList() {return new SmartList(orderedPointsList);}
		}

		/**
		 * Wraps the shape combo, the vertex table, and the add, modify and delete buttons. The
		 * table's model edits the polygon held in _polygon.
		 */
		private class PolygonPropertyPanel extends JPanel

		{
			private XTable _tablePolygon;
			private ARMIEButtonsPanel pnlAjoutSuppPolygons;
			private Polygon _polygon = new StandardPolygon();
			private final JPanel jpPolygon = new JPanel(new BorderLayout());
			private GUIFactory.PJComboBox<String> shapeComboBox;

			public PolygonPropertyPanel() {
				super(new BorderLayout());
				InitializeTable();
				add(jpPolygon);
			}

			/**
			 * Returns cloneGeometry of the polygon being edited in the table.
			 */
			public Geometry getOutput() {return _polygon.cloneGeometry();}

			/**
			 * A geometry that is not a Polygon is replaced by a new empty StandardPolygon. The
			 * table is then rebuilt on the new polygon.
			 */
			public void initializePanel(Geometry polygon) {
				if (polygon instanceof Polygon) _polygon = (Polygon) polygon;
				else _polygon = new StandardPolygon();

				InitializeTable();
			}

			/**
			 * Rebuilds the combo, the table and the buttons each time it is called. Clearing
			 * jpPolygon first makes a second call replace the old widgets instead of stacking
			 * them.
			 */
			private void InitializeTable() {
				JPanel pnlTemp = new JPanel(new BorderLayout());
				shapeComboBox = GUIFactory.createComboBox(new String[]{Resource.getLabel("rectangle2"), Resource.getLabel("triangle")});
				shapeComboBox.setSelectedIndex(0);
				shapeComboBox.addItemListener(event -> {
					// A selection change fires a DESELECTED and a SELECTED event; returning on
					// DESELECTED means the OK check and the repaint run once per change.
					if (event.getStateChange() == ItemEvent.DESELECTED) return;
					((ChangeListener) TasseldoLoadWizard.this.getOkListener()).stateChanged(null);
					TasseldoLoadWizard.PolygonLoadPanel.this.previewComponent.repaint();
				});
				pnlTemp.add(shapeComboBox, BorderLayout.NORTH);
				_tablePolygon = new XTable(new PolygonTableModel(_polygon));
				JScrollPane scrollPane = new JScrollPane(_tablePolygon);
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				pnlTemp.add(scrollPane, BorderLayout.CENTER);
				_tablePolygon.setDefaultEditor(Double.class, new SmartCellEditor());
				_tablePolygon.setDefaultEditor(Double.class, new SmartCellEditor());
				// Any model change, whether typed, added, removed or restored, re-runs the OK
				// check with a null event and repaints the preview.
				_tablePolygon.getDirectTableModel().addTableModelListener(event -> {
					((ChangeListener) TasseldoLoadWizard.this.getOkListener()).stateChanged(null);
					TasseldoLoadWizard.PolygonLoadPanel.this.previewComponent.repaint();
				});
				JPanel panelButtons = new JPanel(new BorderLayout());
				pnlAjoutSuppPolygons = new ARMIEButtonsPanel(0);
				pnlAjoutSuppPolygons.setTable(_tablePolygon, Resource.getLabel("assistant_polygones"));
				panelButtons.add(pnlAjoutSuppPolygons, BorderLayout.EAST);
				// Modify opens the advanced editor on this table. Add appends a default row.
				// Delete removes the selected row only when a row is selected. Delete-all empties
				// the table. Afterwards the enclosing scroll pane, two parents up from the table,
				// is revalidated.
				pnlAjoutSuppPolygons.setActionListener(event -> {
					Object oButton = event.getSource();
					if (oButton == pnlAjoutSuppPolygons.modifyButton) {
						AdvancedTableEditor frm = new AdvancedTableEditor(MainFrame.getMainFrame(), TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this._tablePolygon, null);
					} else if (oButton == pnlAjoutSuppPolygons.addButton) TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this._tablePolygon.getDirectTableModel().addDefaultRow();
					else if (oButton == pnlAjoutSuppPolygons.deleteButton) {
						if (TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this._tablePolygon.getSelectedRow() > -1) TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this._tablePolygon.getDirectTableModel().removeRow(TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this._tablePolygon.getSelectedRow());
					} else if (oButton == pnlAjoutSuppPolygons.deleteAllButton) TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this._tablePolygon.getDirectTableModel().removeAllRows();
					((JScrollPane) TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this._tablePolygon.getParent().getParent()).revalidate();
					TasseldoLoadWizard.PolygonLoadPanel.PolygonPropertyPanel.this.repaint();
				});
				// Removing the old children before adding the new panels keeps a single combo and
				// table visible after a rebuild.
				jpPolygon.removeAll();
				jpPolygon.add(pnlTemp, BorderLayout.CENTER);
				jpPolygon.add(panelButtons, BorderLayout.SOUTH);
				jpPolygon.revalidate();
				repaint();
			}
		}
	}
}
