package evrilio.foxta.business.entity;

/**
 * An edge of the plate mesh between two nodes, with the lineic load and stiffnesses put on it.
 */
public interface Edge
{
	Node getNode1();

	Node getNode2();

	/**
	 * The load per unit length put on this edge.
	 */
	double getLoad();

	double getLineicStiffness();

	double getRotationalStiffness();
}
