package evrilio.foxta.business.entity.role;

/**
 * Marks the edges of a path; they are taken as they are.
 */
public interface ImposedEdge extends PathRole
{
}
