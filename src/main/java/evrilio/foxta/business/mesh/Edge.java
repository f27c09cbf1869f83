package evrilio.foxta.business.mesh;

/**
 * A straight link between two nodes.
 */
public interface Edge
{
	/**
	 * The two ends of the link; nothing here gives them a direction.
	 */
	Node getNode1();

	Node getNode2();
}
