/*
 * Exposes a quadrangle's four free corners as eight editable coordinate properties, one x and one
 * y for each numbered corner.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A quadrangle given by its four free corners.
 */
public interface Quadrilateral extends Quadrangle
{
	DoubleProperty x1Property();

	DoubleProperty y1Property();

	DoubleProperty x2Property();

	DoubleProperty y2Property();

	DoubleProperty x3Property();

	DoubleProperty y3Property();

	DoubleProperty x4Property();

	DoubleProperty y4Property();
}
