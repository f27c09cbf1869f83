package evrilio.foxta.business.entity.geometry;

/**
 * A full disc.
 */
public interface Circle extends Circular
{
}
