package evrilio.foxta.business.entity.geometry;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

import evrilio.common.xml.XMLExportableEnum;

/**
 * Kinds of cubic spline. Each gives the matrix that turns the points (p1, c1, c2, p2) into the
 * coefficients of t^3, t^2, t and 1: row 0 is applied to all four points, row 1 to the first
 * three, row 2 to the first two and row 3 to p1 alone.
 */
public enum SplineType implements XMLExportableEnum<SplineType>
{
	/**
	 * Cubic Bezier curve: B(t) = (1-t)^3 p1 + 3t(1-t)^2 c1 + 3t^2(1-t) c2 + t^3 p2.
	 */
	BEZIER_CURVE(new double[][] { { -1, 3, -3, 1 }, { 3, -6, 3, 0 }, { -3, 3, 0, 0 }, { 1, 0, 0, 0 } });

	/**
	 * Rows give the coefficients of t^3, t^2, t and 1; columns take p1, c1, c2, p2. At t = 0, [0 0
	 * 0 1] picks row 3, so B(0) = p1. At t = 1 the rows sum to (0, 0, 0, 1), so B(1) = p2.
	 */
	private final double[][] coefficients;

	private SplineType(final double[][] coefficients)
	{
		// The array is kept, not copied; the shown code never writes to it after this.
		this.coefficients = coefficients;
	}

	/**
	 * Returns a new copy of the basis matrix, so callers cannot change the type.
	 */
	public RealMatrix getMatrix()
	{
		return new Array2DRowRealMatrix(coefficients, true);
	}
}
