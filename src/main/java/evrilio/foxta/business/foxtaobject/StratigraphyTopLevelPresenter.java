package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;

import evrilio.foxta.business.SoilLayer;

/**
 * A map of a level (the base of a soil layer or the natural ground) interpolated between the surveys.
 */
public interface StratigraphyTopLevelPresenter extends FoxtaObject {

	/**
	 * @param soilLayer the layer whose base is mapped, or null for the natural ground
	 */
	public void setSoilLayer(SoilLayer soilLayer);

	/**
	 * When true, the map is drawn with lines of equal level.
	 */
	public void setIsovalues(boolean isovalues);

	/**
	 * @return the world coordinates of a point of the drawing
	 */
	public Point2D getLocalCoordinates(Point2D coordinates);

	/**
	 * Tells whether a point of the drawing lies inside the area covered by the map.
	 */
	public boolean isInBounds(Point2D coordinates);

	/**
	 * @return the interpolated level at a point of the drawing
	 */
	public double getLocalValue(Point2D coordinates);
}
