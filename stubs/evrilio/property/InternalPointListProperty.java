/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.awt.geom.Point2D;

/**
 * Point list property as kept by its owner.
 */
public interface InternalPointListProperty extends PointListProperty, InternalSwitchableListProperty<Point2D>
{
}
