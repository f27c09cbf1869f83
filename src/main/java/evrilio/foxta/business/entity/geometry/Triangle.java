package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A triangle given by its three corners.
 */
public interface Triangle extends Surface
{
	/**
	 * Corner 1 of 3; the corners map to VERTEX_1, VERTEX_2 and VERTEX_3 in order.
	 */
	DoubleProperty x1Property();

	DoubleProperty y1Property();

	DoubleProperty x2Property();

	DoubleProperty y2Property();

	DoubleProperty x3Property();

	DoubleProperty y3Property();
}
