package evrilio.foxta.business.foxtaobject;

import java.util.ArrayList;
import java.util.List;

import smile.interpolation.Interpolation2D;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Triangle;
import com.vividsolutions.jts.triangulate.DelaunayTriangulationBuilder;

/**
 * Linear interpolation over the Delaunay triangulation of the given points, as the isovalue maps
 * do: inside a triangle the value is the plane through its three corners; outside the
 * triangulated area it is NaN.
 */
public class IsovalueInterpolation implements Interpolation2D {

	/**
	 * Corners of each triangle, the z of each corner holding its value.
	 */
	private final List<Coordinate[]> triangles = new ArrayList<Coordinate[]>();

	/**
	 * @param points the (x, y) of each point
	 * @param values the value at each point
	 */
	public IsovalueInterpolation(double[][] points, double[] values) {
		List<Coordinate> sites = new ArrayList<Coordinate>();
		for (int i = 0; i < points.length; i++) {
			// Each site carries its value in z, so every triangle corner brings its value into
			// interpolateZ.
			sites.add(new Coordinate(points[i][0], points[i][1], values[i]));
		}
		DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
		builder.setSites(sites);
		Geometry geometry = builder.getTriangles(new GeometryFactory());
		for (int i = 0; i < geometry.getNumGeometries(); i++) {
			Coordinate[] c = geometry.getGeometryN(i).getCoordinates();
			// Each triangle comes as a closed ring of four coordinates with the first one repeated
			// at the end. Only the first three are kept.
			triangles.add(new Coordinate[] { c[0], c[1], c[2] });
		}
	}

	@Override
	public double interpolate(double x1, double x2) {
		Coordinate p = new Coordinate(x1, x2);
		// The first triangle that holds the point wins. On a shared edge both triangles give the
		// same linear value, so the order does not matter.
		for (Coordinate[] t : triangles) {
			if (contains(t, p)) {
				return Triangle.interpolateZ(p, t[0], t[1], t[2]);
			}
		}
		return Double.NaN;
	}

	/**
	 * True when p lies inside the triangle or on its sides, whatever its orientation.
	 */
	private static boolean contains(Coordinate[] t, Coordinate p) {
		double d1 = Triangle.signedArea(t[0], t[1], p);
		double d2 = Triangle.signedArea(t[1], t[2], p);
		double d3 = Triangle.signedArea(t[2], t[0], p);
		// The point is inside unless the signed areas have mixed signs. A zero area, meaning the
		// point lies on a side, counts as either sign.
		return !((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0));
	}
}
