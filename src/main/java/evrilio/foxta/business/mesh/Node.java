package evrilio.foxta.business.mesh;

/**
 * A point of a discretization or of a mesh.
 */
public interface Node
{
	/**
	 * Plane coordinates only; a node carries no elevation here.
	 */
	double getX();

	double getY();
}
