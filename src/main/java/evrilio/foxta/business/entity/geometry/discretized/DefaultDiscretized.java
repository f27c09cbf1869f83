/*
 * Holds the nodes and edges of a discretized geometry in insertion order. A node's index is its
 * position in the node list. An edge's endpoint indices are found by looking up the edge's nodes
 * in that list, so an edge's nodes must be added with addNode for the lookup to find them.
 */
package evrilio.foxta.business.entity.geometry.discretized;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.mesh.Edge;
import evrilio.foxta.business.mesh.Node;

public class DefaultDiscretized extends AbstractDiscretized {
	private final List2<Node> nodes;
	private final List2<Edge> edges;

	public DefaultDiscretized(Discretizable discretizable) {
		super(discretizable);

		nodes = new SmartList<>();
		edges = new SmartList<>();
	}

	@Override
	public double getX(int index) {
		return nodes.get(index).getX();
	}

	@Override
	public double getY(int index) {
		return nodes.get(index).getY();
	}

	@Override
	public int getNodeCount() {
		return nodes.size();
	}

	@Override
	public int getNode1Index(int index) {
		// Each call searches the node list with indexOf2, so its cost grows with the number of
		// nodes.
		return nodes.indexOf2(edges.get(index).getNode1());
	}

	@Override
	public int getNode2Index(int index) {
		return nodes.indexOf2(edges.get(index).getNode2());
	}

	@Override
	public int getEdgeCount() {
		return edges.size();
	}

	public DefaultDiscretized addNode(Node node) {
		nodes.add(node);

		return this;
	}

	public DefaultDiscretized addEdge(Edge edge) {
		edges.add(edge);

		return this;
	}

	public Node getNode(int index) {
		return nodes.get(index);
	}

	public Node getFirstNode() {
		return nodes.getFirst();
	}
}
