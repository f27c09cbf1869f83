/*
 * Holds a mesh as two growable lists, nodes and triangles, filled from sequences at construction
 * or one item at a time. Readers get the result of cloneSequence on each list.
 */
package evrilio.foxta.business.mesh;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultMesh implements Mesh {

	private final List2<Node> nodes;
	private final List2<Triangle> triangles;

	public DefaultMesh() {
		super();

		nodes = new SmartList<>();
		triangles = new SmartList<>();
	}

	public DefaultMesh(final Sequence<? extends Node> thenodes, final Sequence<? extends Triangle> thetriangles) {
		this();

		nodes.addAll(thenodes);
		triangles.addAll(thetriangles);
	}

	public Sequence<Node> getNodes() {
		return nodes.cloneSequence();
	}


	public Sequence<Triangle> getTriangles() {
		return triangles.cloneSequence();
	}

	public void addNode(final Node node) {
		nodes.add(node);
	}

	public void addTriangle(final Triangle triangle) {
		triangles.add(triangle);
	}
}
