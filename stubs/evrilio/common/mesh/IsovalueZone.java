package evrilio.common.mesh;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import evrilio.common.ColorManager;

/**
 * Stand-in for the maker's mesh library: all the subzones of one colour band, the set of points
 * whose value lies between the band's two levels.
 */
public class IsovalueZone
{
	private final ColorManager.ValuedColor valuedColor;
	private final Path2D.Double polygons = new Path2D.Double(Path2D.WIND_NON_ZERO);
	private Shape returnedArea = null;

	IsovalueZone(ColorManager.ValuedColor valuedColor)
	{
		this.valuedColor = valuedColor;
	}

	/** Adds a subzone's polygon to the zone. */
	synchronized void add(IsovalueSubzone subzone)
	{
		Point2D[] points = subzone.points;
		polygons.moveTo(points[0].getX(), points[0].getY());
		for (int i = 1; i < points.length; i++)
			polygons.lineTo(points[i].getX(), points[i].getY());
		polygons.closePath();
		returnedArea = null;
	}

	/** The colour of the zone's band. */
	public ColorManager.ValuedColor getValuedColor()
	{
		return valuedColor;
	}

	/**
	 * The zone's polygons as one shape (non-zero winding: their union), turned upside down (y
	 * becomes -y) so that, drawn on screen where y goes down, it shows with y going up.
	 */
	public synchronized Shape getReturnedArea()
	{
		if (returnedArea == null)
			returnedArea = polygons.createTransformedShape(AffineTransform.getScaleInstance(1, -1));
		return returnedArea;
	}
}
