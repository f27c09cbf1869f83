package evrilio.foxta.business.mesh;

import evrilio.common.Sequence;

/**
 * A set of nodes and of triangles.
 */
public interface Mesh
{
	Sequence<Node> getNodes();

	/**
	 * Each triangle gives its three nodes through its own getters.
	 */
	Sequence<Triangle> getTriangles();
}
