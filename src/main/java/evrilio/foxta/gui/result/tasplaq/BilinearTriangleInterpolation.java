package evrilio.foxta.gui.result.tasplaq;

/**
 * Interpolation inside a triangle of the values known at its three vertices. The value is linear
 * in x and in y (a + b.x + c.y): it is the sum of the vertex values weighted by the barycentric
 * (area) coordinates of the point, so it equals each vertex value at its vertex and varies
 * linearly along each edge. Outside the triangle the same plane is extended. For a flat triangle
 * (three aligned vertices) the weights are not defined and the result is not a number.
 */
public class BilinearTriangleInterpolation
{
	/** Plane through the three vertex values: value = a + b.x + c.y. */
	private final double a, b, c;

	/**
	 * @param x1 abscissa of the first vertex
	 * @param x2 abscissa of the second vertex
	 * @param x3 abscissa of the third vertex
	 * @param y1 ordinate of the first vertex
	 * @param y2 ordinate of the second vertex
	 * @param y3 ordinate of the third vertex
	 * @param r1 value at the first vertex
	 * @param r2 value at the second vertex
	 * @param r3 value at the third vertex
	 */
	public BilinearTriangleInterpolation(double x1, double x2, double x3, double y1, double y2, double y3, double r1, double r2,
			double r3)
	{
		// Twice the signed area of the triangle.
		double determinant = (y2 - y3) * (x1 - x3) + (x3 - x2) * (y1 - y3);
		// Barycentric weights l1 = (b1.(x - x3) + c1.(y - y3)) / det, l2 likewise, l3 = 1 - l1 - l2.
		double b1 = (y2 - y3) / determinant, c1 = (x3 - x2) / determinant;
		// The weights b1, c1, b2 and c2 are divided by the determinant. A flat triangle makes them
		// infinite or not a number.
		double b2 = (y3 - y1) / determinant, c2 = (x1 - x3) / determinant;
		// value = r3 + l1.(r1 - r3) + l2.(r2 - r3), expanded as a plane.
		this.b = b1 * (r1 - r3) + b2 * (r2 - r3);
		this.c = c1 * (r1 - r3) + c2 * (r2 - r3);
		// The constant is chosen so that the plane passes through the third vertex value.
		this.a = r3 - this.b * x3 - this.c * y3;
	}

	/**
	 * @param x abscissa of the point
	 * @param y ordinate of the point
	 * @return the interpolated value at the point
	 */
	public double interpolate(double x, double y)
	{
		// Example: vertices (0,0), (1,0), (0,1) with values 1, 2, 3 give a=1, b=1, c=2. At (1,0)
		// this gives 1+1=2, and at (0,1) it gives 1+2=3.
		return a + b * x + c * y;
	}
}
