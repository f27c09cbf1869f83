package evrilio.foxta.business.entity.geometry;

/**
 * A surface with four corners.
 */
public interface Quadrangle extends Surface
{
}
