package evrilio.foxta.business;

/**
 * Places the local axes of a view in the global ones: a rotation in degrees and a translation.
 */
public interface LocalTransformSpecification
{
	/**
	 * No rotation and no translation: the local axes are the global ones.
	 */
	LocalTransformSpecification DEFAULT_LOCAL_TRANSFORM_SPECIFICATION = new DefaultLocalTransformSpecification(0, 0, 0);

	/**
	 * In degrees. A zero angle with zero translations leaves the global axes unchanged.
	 */
	double getRotationAngle();

	double getTranslationX();

	double getTranslationY();
}
