package evrilio.foxta.business.entity.role;

/**
 * Marks the mesh elements of a surface as having no plate.
 */
public interface Nothing extends SurfaceRole
{
}
