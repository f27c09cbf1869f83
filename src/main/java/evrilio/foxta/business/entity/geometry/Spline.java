package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;
import evrilio.property.ObjectProperty;

/**
 * A cubic curve between two points, shaped by two control points and a spline type.
 */
public interface Spline extends SimplePath
{
	/**
	 * Control point c1, paired with (x1, y1); for a Bezier curve it shapes the curve but in
	 * general does not lie on it.
	 */
	DoubleProperty controlX1Property();

	DoubleProperty controlY1Property();

	DoubleProperty controlX2Property();

	DoubleProperty controlY2Property();

	ObjectProperty<SplineType> splineTypeProperty();
}
