/*
 * Keeps a rotation in degrees and a translation given once at construction and returns them
 * unchanged, so instances never change; the default specification is one with all three values
 * zero.
 */
package evrilio.foxta.business;

/**
 * A fixed rotation (degrees) and translation of the local axes.
 */
public class DefaultLocalTransformSpecification implements LocalTransformSpecification
{
	private final double rotationAngle;
	private final double translationX;
	private final double translationY;

	/**
	 * No value is checked or normalised: an angle of 370 stays 370.
	 */
	public DefaultLocalTransformSpecification(final double rotationAngle, final double translationX, final double translationY)
	{
		this.rotationAngle = rotationAngle;
		this.translationX = translationX;
		this.translationY = translationY;
	}

	@Override
	public double getRotationAngle()
	{
		return rotationAngle;
	}

	@Override
	public double getTranslationX()
	{
		return translationX;
	}

	@Override
	public double getTranslationY()
	{
		return translationY;
	}
}
