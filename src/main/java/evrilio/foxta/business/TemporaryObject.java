package evrilio.foxta.business;

import java.awt.Graphics2D;

import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Something drawn over a view for a while (for example the highlight of a selection), apart from
 * the project objects.
 */
public interface TemporaryObject
{
	/**
	 * Draws itself with the graphics and paint info of the view being painted.
	 */
	void paint(Graphics2D graphics, PaintInfo paintInfo);
}
