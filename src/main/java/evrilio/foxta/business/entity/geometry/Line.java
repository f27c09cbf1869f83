package evrilio.foxta.business.entity.geometry;

/**
 * A straight segment.
 */
public interface Line extends SimplePath
{
}
