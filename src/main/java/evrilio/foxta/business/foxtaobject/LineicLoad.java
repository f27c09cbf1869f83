package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportableEnum;

/**
 * A load along a line of a plate, parallel to the x or to the y axis: its position across that
 * axis, the positions of its two ends along it, its value and its stiffness per unit length.
 */
public interface LineicLoad extends Load {

	/**
	 * The direction picks the plate axis that the positions are measured against. Changing it
	 * without changing the positions moves the load.
	 */
	public Direction getDirection();

	public void setDirection(Direction direction);

	public double getLineicLoad();

	public void setLineicLoad(double lineicLoad);

	public double getLineicStiffness();

	public void setLineicStiffness(double lineicStiffness);

	public double getParallelPosition();

	public void setParallelPosition(double parallelPosition);

	public double getPerpendicularBeginPosition();

	public void setPerpendicularBeginPosition(double perpendicularBeginPosition);

	public double getPerpendicularEndPosition();

	public void setPerpendicularEndPosition(double perpendicularEndPosition);

	/**
	 * The axis that a lineic load runs along.
	 */
	public static enum Direction implements XMLExportableEnum<Direction> {
		ALONG_X_AXIS,
		ALONG_Y_AXIS
	}
}
