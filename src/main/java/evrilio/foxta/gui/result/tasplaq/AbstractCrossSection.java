/*
 * Turns mesh results into one chart series per requested physical quantity, sampled along a
 * section line. computeDataset asks the subclass for a Plane once. For each quantity it walks
 * every triangle of mesh1, or every rectangle of mesh2 when mesh1 is null, and keeps elements as
 * interpolating fragments according to which nodes lie on the plane and the int each node gets
 * from getCCWForNode. Fragments are sorted by mean x and wrapped in a blue DefaultSeries. Finally
 * every fragment of every series receives one shared x offset built from getPrimaryXOffset.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Comparator;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.DefaultDataset;
import evrilio.foxta.gui.result.DefaultSeries;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;
import evrilio.foxta.gui.result.SeriesFragment;

/**
 * Abstract cross section chart.
 */
public abstract class AbstractCrossSection extends AbstractSection {
	/**
	 * Delegates to the one-argument AbstractSection constructor, which defaults to the origin,
	 * orientation 0 and the single quantity FLECHE.
	 */
	public AbstractCrossSection(TasplaqVariant variant) {
		super(variant);
	}
	
	public AbstractCrossSection(TasplaqVariant variant, Point2D basePoint,
			double planeOrientation, Sequence<PhysicalQuantity> physicalQuantities) {
		super(variant, basePoint, planeOrientation, physicalQuantities);
	}
	
	/**
	 * Called once per computeDataset call; the returned Plane is reused for every quantity and
	 * every element.
	 */
	protected abstract Plane computePlane();
	
	/**
	 * The raw-type suppression covers the untyped SmartList and List2 node lists built in the
	 * rectangle branch.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Dataset computeDataset(DecoderSet decoderSet) {
		// A non-null triangular mesh takes priority; otherwise the rectangular mesh2 is used.
		if (variant.mesh1 != null) {
			final TriangularMesh mesh = variant.mesh1;
			Sequence<Triangle> triangles = mesh.getTriangles();
			Plane plane = computePlane(); 
			List2<Series> seriesList = new SmartList<Series>();
			
			/* Convert nodal physical quantity to vector of points (x,value) where x is found
			 * with line intersection technique */
			for (PhysicalQuantity physicalQuantity : physicalQuantities) {
				// A fresh fragment list per quantity: the same elements are retested for each
				// quantity, so each series owns its own fragments.
				List2<SeriesFragment> triangleFragmentsVector = new SmartList<SeriesFragment>();
				
				// Each triangle adds at most one fragment to this quantity's list.
				for (Triangle triangle : triangles) {
					boolean isNode1OnPlane = plane.isNodeOnPlane(triangle.getNode1());
					boolean isNode2OnPlane = plane.isNodeOnPlane(triangle.getNode2());
					boolean isNode3OnPlane = plane.isNodeOnPlane(triangle.getNode3());
					
					// When several nodes lie on the plane, the first matching pair in the order
					// 1-2, 1-3, 2-3 wins. A triangle with all three nodes on the plane is
					// therefore handled as the 1-2 case and passes node 3.
					if (isNode1OnPlane || isNode2OnPlane || isNode3OnPlane) {
						/* One, two or three points can be projected on the section */
						if (isNode1OnPlane && isNode2OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode3(), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode1OnPlane && isNode3OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode2(), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode2OnPlane && isNode3OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode1(), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode1OnPlane) {
							/* Only the first node is on the plane */
							if (plane.getCCWForNode(triangle.getNode2()) != plane.getCCWForNode(triangle.getNode3())) {
								// A single on-plane node yields a fragment only when the two other
								// nodes report different getCCWForNode values; with equal values
								// the triangle is skipped.
								triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode3(), plane, decoderSet, mesh, physicalQuantity));
							}
						}  else if (isNode2OnPlane) {
							/* Only the second node is on the plane */
							if (plane.getCCWForNode(triangle.getNode1()) != plane.getCCWForNode(triangle.getNode3())) {
								triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode1(), plane, decoderSet, mesh, physicalQuantity));
							}
						} else {
							/* Only the third node is on the plane */
							if (plane.getCCWForNode(triangle.getNode1()) != plane.getCCWForNode(triangle.getNode2())) {
								triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode2(), plane, decoderSet, mesh, physicalQuantity));
							}
						}
					} else {
						/* No node lies on the plane */
						int ccw1 = plane.getCCWForNode(triangle.getNode1());
						int ccw2 = plane.getCCWForNode(triangle.getNode2());
						int ccw3 = plane.getCCWForNode(triangle.getNode3());
						
						// If all three values are equal, the triangle adds no fragment.
						if (ccw1 != ccw2 || ccw2 != ccw3) {
							// The node passed is the one whose value differs from both others. For
							// values 1, 1, -1 the first two tests fail and node 3 is chosen.
							if (ccw1 != ccw2 && ccw1 != ccw3) {
								/* The triangle is cut by the line on the section in two parts, so use the first node */
								triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode1(), plane, decoderSet, mesh, physicalQuantity));
							} else if (ccw2 != ccw1 && ccw2 != ccw3) {
								/* The triangle is cut by the line on the section in two parts, so use the second node */
								triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode2(), plane, decoderSet, mesh, physicalQuantity));
							} else {
								/* The triangle is cut by the line on the section in two parts, so use the third node */
								triangleFragmentsVector.add(new TriangleInterpolatingFragment(triangle, triangle.getNode3(), plane, decoderSet, mesh, physicalQuantity));
							}	
						}
					}
				}
				
				// Orders fragments by the mean of their x values so the series is laid out in
				// increasing x. A fragment with no points gives 0/0 = NaN, which Double.compare
				// places after every number.
				triangleFragmentsVector.sort(new Comparator<SeriesFragment>() {
					@Override
					public int compare(SeriesFragment o1, SeriesFragment o2) {
						// compare the centers of gravity's x-axis of two triangles
						double x1 = 0.;
						double x2 = 0.;
						for (int i = 0; i < o1.getPointCount(); i++) {
							x1 += o1.getX(i);
						}
						x1 /= o1.getPointCount();
						for (int i = 0; i < o2.getPointCount(); i++) {
							x2 += o2.getX(i);
						}
						x2 /= o2.getPointCount();
						
						return Double.compare(x1, x2);
					}
				});

				// Every series is drawn blue with a default BasicStroke and named after its
				// quantity; the list keeps the order of physicalQuantities.
				seriesList.add(new DefaultSeries(physicalQuantity.name(), triangleFragmentsVector, Color.BLUE, new BasicStroke()));
			}
			
			// force x values beginning at 0
			double primaryXOffset = getPrimaryXOffset(seriesList);
			// Smallest x over all fragments of all series. A fragment or series with no x values
			// contributes 0 through orElse, and an empty series list also gives 0.
			double absoluteMinX = seriesList.stream().mapToDouble(series -> series.getFragmentStream().mapToDouble(fragment -> fragment.getXStream().min().orElse(0.)).min().orElse(0.)).min().orElse(0.);
			// One offset for all series keeps them aligned with each other. Example: a primary
			// offset of 0 and a smallest x of 3.5 give -3.5, which is passed to every fragment.
			final double xOffset = primaryXOffset - absoluteMinX;
			
			for (Series series : seriesList) {
				series.getFragmentStream().forEach(fragment -> fragment.setXOffset(xOffset));
			}

			return new DefaultDataset(seriesList);
			
		} else {
			// Same flow as the triangle branch, but for four-node rectangles; triangles and
			// triangle here hold rectangles.
			final RectangularMesh mesh = variant.mesh2;
			Sequence<Rectangle> triangles = mesh.getRectangles();
			Plane plane = computePlane(); 
			List2<Series> seriesList = new SmartList<Series>();
			
			/* Convert nodal physical quantity to vector of points (x,value) where x is found
			 * with line intersection technique */
			for (PhysicalQuantity physicalQuantity : physicalQuantities) {
				List2<SeriesFragment> triangleFragmentsVector = new SmartList<SeriesFragment>();
				
				for (Rectangle triangle : triangles) {
					boolean isNode1OnPlane = plane.isNodeOnPlane(triangle.getNode1());
					boolean isNode2OnPlane = plane.isNodeOnPlane(triangle.getNode2());
					boolean isNode3OnPlane = plane.isNodeOnPlane(triangle.getNode3());
					boolean isNode4OnPlane = plane.isNodeOnPlane(triangle.getNode4());
					
					// Adjacent on-plane pairs (1-2, 2-3, 3-4, 4-1) pass the two remaining nodes
					// together in the first list, with an empty second list. Diagonal pairs (1-3,
					// 2-4) put one remaining node in each list. Checks run in that order, so with
					// three nodes on the plane the first matching adjacent pair decides.
					if (isNode1OnPlane || isNode2OnPlane || isNode3OnPlane || isNode4OnPlane) {
						/* One, two or three points can be projected on the section */
						if (isNode1OnPlane && isNode2OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle,
									new SmartList(2).add2(triangle.getNode3()).add2(triangle.getNode4()),
									new SmartList(0), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode2OnPlane && isNode3OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle,
									new SmartList(2).add2(triangle.getNode1()).add2(triangle.getNode4()),
									new SmartList(0), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode3OnPlane && isNode4OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle,
									new SmartList(2).add2(triangle.getNode1()).add2(triangle.getNode2()),
									new SmartList(0), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode4OnPlane && isNode1OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle,
									new SmartList(2).add2(triangle.getNode2()).add2(triangle.getNode3()),
									new SmartList(0), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode1OnPlane && isNode3OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle,
									new SmartList(1).add2(triangle.getNode2()),
									new SmartList(1).add2(triangle.getNode4()), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode2OnPlane && isNode4OnPlane) {
							/* Two points */
							triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle,
									new SmartList(1).add2(triangle.getNode1()),
									new SmartList(1).add2(triangle.getNode3()), plane, decoderSet, mesh, physicalQuantity));
						} else if (isNode1OnPlane) {
							/* Only the first node is on the plane */
							int ccw2 = plane.getCCWForNode(triangle.getNode2());
							int ccw3 = plane.getCCWForNode(triangle.getNode3());
							int ccw4 = plane.getCCWForNode(triangle.getNode4());
							
							// Nodes with a positive getCCWForNode value go to valid; zero or
							// negative values go to invalid.
							List2 valid = new SmartList(2);
							List2 invalid = new SmartList(2);
							if (ccw2 > 0) {
								valid.add(triangle.getNode2());
							} else {
								invalid.add(triangle.getNode2());
							}
							if (ccw3 > 0) {
								valid.add(triangle.getNode3());
							} else {
								invalid.add(triangle.getNode3());
							}
							if (ccw4 > 0) {
								valid.add(triangle.getNode4());
							} else {
								invalid.add(triangle.getNode4());
							}
							
							// With only three nodes to split, neither list can reach 4, so the
							// fragment is added whatever the three values are.
							if (valid.size() < 4 && invalid.size() < 4) {
								triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle, valid, invalid, plane, decoderSet, mesh, physicalQuantity));
							}
						}  else if (isNode2OnPlane) {
							/* Only the second node is on the plane */
							int ccw1 = plane.getCCWForNode(triangle.getNode1());
							int ccw3 = plane.getCCWForNode(triangle.getNode3());
							int ccw4 = plane.getCCWForNode(triangle.getNode4());
							
							List2 valid = new SmartList(2);
							List2 invalid = new SmartList(2);
							if (ccw1 > 0) {
								valid.add(triangle.getNode1());
							} else {
								invalid.add(triangle.getNode1());
							}
							if (ccw3 > 0) {
								valid.add(triangle.getNode3());
							} else {
								invalid.add(triangle.getNode3());
							}
							if (ccw4 > 0) {
								valid.add(triangle.getNode4());
							} else {
								invalid.add(triangle.getNode4());
							}
							
							if (valid.size() < 4 && invalid.size() < 4) {
								triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle, valid, invalid, plane, decoderSet, mesh, physicalQuantity));
							}
						}  else if (isNode3OnPlane) {
							/* Only the third node is on the plane */
							int ccw1 = plane.getCCWForNode(triangle.getNode1());
							int ccw2 = plane.getCCWForNode(triangle.getNode2());
							int ccw4 = plane.getCCWForNode(triangle.getNode4());
							
							List2 valid = new SmartList(2);
							List2 invalid = new SmartList(2);
							if (ccw1 > 0) {
								valid.add(triangle.getNode1());
							} else {
								invalid.add(triangle.getNode1());
							}
							if (ccw2 > 0) {
								valid.add(triangle.getNode2());
							} else {
								invalid.add(triangle.getNode2());
							}
							if (ccw4 > 0) {
								valid.add(triangle.getNode4());
							} else {
								invalid.add(triangle.getNode4());
							}
							
							if (valid.size() < 4 && invalid.size() < 4) {
								triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle, valid, invalid, plane, decoderSet, mesh, physicalQuantity));
							}
						} else {
							/* Only the fourth node is on the plane */
							int ccw1 = plane.getCCWForNode(triangle.getNode1());
							int ccw2 = plane.getCCWForNode(triangle.getNode2());
							int ccw3 = plane.getCCWForNode(triangle.getNode3());
							
							List2 valid = new SmartList(2);
							List2 invalid = new SmartList(2);
							if (ccw1 > 0) {
								valid.add(triangle.getNode1());
							} else {
								invalid.add(triangle.getNode1());
							}
							if (ccw2 > 0) {
								valid.add(triangle.getNode2());
							} else {
								invalid.add(triangle.getNode2());
							}
							if (ccw3 > 0) {
								valid.add(triangle.getNode3());
							} else {
								invalid.add(triangle.getNode3());
							}
							
							if (valid.size() < 4 && invalid.size() < 4) {
								triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle, valid, invalid, plane, decoderSet, mesh, physicalQuantity));
							}
						}
					} else {
						/* No node lies on the plane */
						int ccw1 = plane.getCCWForNode(triangle.getNode1());
						int ccw2 = plane.getCCWForNode(triangle.getNode2());
						int ccw3 = plane.getCCWForNode(triangle.getNode3());
						int ccw4 = plane.getCCWForNode(triangle.getNode4());
						
						// Capacity 4 because all four nodes are split here.
						List2 valid = new SmartList(4);
						List2 invalid = new SmartList(4);
						if (ccw1 > 0) {
							valid.add(triangle.getNode1());
						} else {
							invalid.add(triangle.getNode1());
						}
						if (ccw2 > 0) {
							valid.add(triangle.getNode2());
						} else {
							invalid.add(triangle.getNode2());
						}
						if (ccw3 > 0) {
							valid.add(triangle.getNode3());
						} else {
							invalid.add(triangle.getNode3());
						}
						if (ccw4 > 0) {
							valid.add(triangle.getNode4());
						} else {
							invalid.add(triangle.getNode4());
						}
						
						// A rectangle is kept only if its nodes fall into both lists. Values 1, 1,
						// -1, -1 give two and two and produce a fragment. Four positive values
						// fill valid to 4 and the rectangle is skipped, as do four zero or
						// negative values filling invalid.
						if (valid.size() < 4 && invalid.size() < 4) {
							triangleFragmentsVector.add(new RectangleInterpolatingFragment(triangle, valid, invalid, plane, decoderSet, mesh, physicalQuantity));
						}
					}
				}
				
				// Same mean-x ordering as in the triangle branch, including NaN for a fragment
				// without points.
				triangleFragmentsVector.sort(new Comparator<SeriesFragment>() {
					@Override
					public int compare(SeriesFragment o1, SeriesFragment o2) {
						// compare the centers of gravity's x-axis of two fragments
						double x1 = 0.;
						double x2 = 0.;
						for (int i = 0; i < o1.getPointCount(); i++) {
							x1 += o1.getX(i);
						}
						x1 /= o1.getPointCount();
						for (int i = 0; i < o2.getPointCount(); i++) {
							x2 += o2.getX(i);
						}
						x2 /= o2.getPointCount();
						
						return Double.compare(x1, x2);
					}
				});
				
				seriesList.add(new DefaultSeries(physicalQuantity.name(), triangleFragmentsVector, Color.BLUE, new BasicStroke()));
			}
			
			// force x values beginning at 0
			double primaryXOffset = getPrimaryXOffset(seriesList);
			// Same shared offset as in the triangle branch: the primary offset minus the smallest
			// x over all fragments.
			double absoluteMinX = seriesList.stream().mapToDouble(series -> series.getFragmentStream().mapToDouble(fragment -> fragment.getXStream().min().orElse(0.)).min().orElse(0.)).min().orElse(0.);
			final double xOffset = primaryXOffset - absoluteMinX;
			
			for (Series series : seriesList) {
				series.getFragmentStream().forEach(fragment -> fragment.setXOffset(xOffset));
			}

			return new DefaultDataset(seriesList);
		}
	}
	
	/**
	 * Supplies the x at which the smallest charted x should end up; computeDataset subtracts the
	 * overall minimum x from it and passes the result to every fragment's setXOffset.
	 */
	protected abstract double getPrimaryXOffset(Sequence<Series> seriesList);
}
