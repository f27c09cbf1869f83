/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.awt.geom.Point2D;

/**
 * Ordered list of plane points, with direct access to their coordinates.
 */
public interface PointListProperty extends SwitchableListProperty<Point2D>
{
	/** Abscissa of the point at the index. */
	double getX(int index);

	/** Ordinate of the point at the index. */
	double getY(int index);
}
