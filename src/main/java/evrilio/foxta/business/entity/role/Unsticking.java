package evrilio.foxta.business.entity.role;

/**
 * Marks the elements of a surface as unstuck.
 */
public interface Unsticking extends SurfaceRole
{
}
