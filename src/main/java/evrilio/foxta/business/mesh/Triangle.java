package evrilio.foxta.business.mesh;

/**
 * A mesh element with three nodes.
 */
public interface Triangle
{
	/**
	 * Nothing here fixes the order of the three nodes.
	 */
	Node getNode1();

	Node getNode2();

	Node getNode3();
}
