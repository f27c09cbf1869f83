/*
 * Stand-in for the maker's drawing bounds (evrilio.common.GraphicalBounds, not served), written
 * from the calls of the first commit.
 */
package evrilio.common;

import java.awt.geom.Rectangle2D;

/**
 * Bornes d'un dessin dans le plan, qu'on peut étendre par union.
 */
public interface GraphicalBounds
{
	double getXMin();

	double getXMax();

	double getYMin();

	double getYMax();

	/** Étend ces bornes pour qu'elles contiennent aussi les bornes données. */
	void setAsUnionWith(GraphicalBounds bounds);

	/** Étend ces bornes pour qu'elles contiennent aussi le rectangle donné (même de taille nulle). */
	void setAsUnionWith(Rectangle2D rectangle);
}
