package evrilio.foxta.business;

/**
 * An element with both group effect coefficients and natural ground levels.
 */
public interface GroupInfluenceableAndGLProximityable extends GroupInfluenceable, GLProximityable
{
}
