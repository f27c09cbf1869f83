package evrilio.foxta.business.entity.geometry;

/**
 * A surface made of several surfaces.
 */
public interface CompoundSurface extends Surface
{
}
