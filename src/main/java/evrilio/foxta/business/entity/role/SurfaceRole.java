package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;

import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;

/**
 * A role held by a surface: it fills the mesh elements that lie in the area of the surface.
 */
public interface SurfaceRole extends Role
{
	/**
	 * Returns true when the triangle was populated.
	 */
	boolean populateTriangleIfApplicable(Triangle triangle, Area area);

	/**
	 * Returns true when the rectangle was populated.
	 */
	boolean populateRectangleIfApplicable(Rectangle rectangle, Area area);
}
