/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.awt.geom.Point2D;

/**
 * Point list property holding its points (the points themselves, not copies).
 */
public class DefaultPointListProperty extends DefaultListProperty<Point2D> implements InternalPointListProperty
{
	/** Starts empty. */
	public DefaultPointListProperty(String propertyName)
	{
		super(propertyName);
	}

	@Override
	public double getX(int index)
	{
		return elements.get(index).getX();
	}

	@Override
	public double getY(int index)
	{
		return elements.get(index).getY();
	}
}
