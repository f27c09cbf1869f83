package evrilio.foxta.business.entity.role;

/**
 * Marks the elements of a surface as plasticized.
 */
public interface Plasticization extends SurfaceRole
{
}
