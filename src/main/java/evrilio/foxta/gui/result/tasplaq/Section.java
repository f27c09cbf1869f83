package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * A section of a plate result: a plane given by a base point and an orientation, and the physical
 * quantities read along it.
 */
public interface Section
{
	/**
	 * @param basePoint plan point the plane goes through
	 */
	void setBasePoint(Point2D basePoint);

	/**
	 * @param planeOrientation orientation of the plane in the plan, in degrees
	 */
	void setPlaneOrientation(double planeOrientation);

	/**
	 * @param physicalQuantities the quantities to read, one series each
	 */
	void setPhysicalQuantities(Sequence<PhysicalQuantity> physicalQuantities);

	/**
	 * Reads the quantities along the plane from the results.
	 * @param decoderSet decoders of the result files
	 * @return one series per quantity
	 */
	Dataset computeDataset(DecoderSet decoderSet);
}
