package evrilio.foxta.business.result;

import java.awt.geom.Point2D;

import evrilio.common.Selector;

/**
 * A result curve: points (abscissa, ordinate) with their units, read through scale factors.
 */
public interface Result2D extends Result
{
	/**
	 * Coordinate coord (0: abscissa, otherwise ordinate) of point i, scaled; 0 when i is out of
	 * range.
	 */
	double get(int i, int coord);

	String getUniteX();

	String getUniteY();

	/**
	 * Valid indices for get run from 0 to size() - 1; any other index reads as 0.
	 */
	int size();

	double getMinX();

	double getMinX(Selector<Point2D> filter);

	double getMaxX();

	double getMaxX(Selector<Point2D> filter);

	double getMinY();

	double getMinY(Selector<Point2D> filter);

	double getMaxY();

	double getMaxY(Selector<Point2D> filter);

	/**
	 * Asks that the curve be drawn with its mirror image about the ordinate axis too (for polar
	 * diagrams).
	 */
	void addMiroirX();

	boolean isMiroirX();

	/**
	 * Returns a copy with the given title whose abscissas are multiplied by k.
	 */
	Result2D duplicateWithXFactor(String title, double k);

	/**
	 * Rescales the abscissas of this curve; duplicateWithXFactor gives a rescaled copy under a new
	 * title instead.
	 */
	void setFactorX(double k);

	double getFactorX();

	/**
	 * The ordinate of the curve at the given abscissa.
	 */
	double getOrdonneeAt(double abscisse);

	/**
	 * The abscissa of the curve at the given ordinate.
	 */
	double getAbscisseAt(double ordonnee);
}
