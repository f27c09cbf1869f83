package evrilio.common.mesh;

import java.awt.geom.Point2D;

import evrilio.common.ColorManager;

/**
 * Stand-in for the maker's mesh library: the polygon of one triangle that lies in one colour band
 * (between two levels).
 */
public class IsovalueSubzone
{
	final ColorManager.ValuedColor valuedColor;
	final Point2D[] points;

	/**
	 * @param points the polygon's corners, in order along its outline.
	 */
	public IsovalueSubzone(ColorManager.ValuedColor valuedColor, Point2D[] points)
	{
		this.valuedColor = valuedColor;
		this.points = points;
	}
}
