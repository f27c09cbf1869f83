/*
 * Keeps the two nodes given at construction in final fields, so the edge's ends never change after
 * it is built.
 */
package evrilio.foxta.business.mesh;

/**
 * An edge between two given nodes.
 */
public class DefaultEdge implements Edge
{
	private final Node node1;
	private final Node node2;

	public DefaultEdge(final Node node1, final Node node2)
	{
		this.node1 = node1;
		this.node2 = node2;
	}

	@Override
	public Node getNode1()
	{
		return node1;
	}

	@Override
	public Node getNode2()
	{
		return node2;
	}
}
