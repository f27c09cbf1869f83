package evrilio.foxta.gui.resultpanel;

/**
 * The cut currently chosen on a plate: its direction and where it lies.
 */
public interface TasplaqCurveState
{
	/**
	 * @return true for a cut along x (at a fixed y)
	 */
	boolean isHorizontalCrossSectionSelected();

	/**
	 * @return true for a cut along y (at a fixed x)
	 */
	boolean isVerticalCrossSectionSelected();

	/**
	 * @return the abscissa the cut goes through, in metres
	 */
	double getCurveXValue();

	/**
	 * @return the ordinate the cut goes through, in metres
	 */
	double getCurveYValue();

	/**
	 * @return the orientation of an oblique cut, in degrees
	 */
	double getCurveOrientationValue();
}
