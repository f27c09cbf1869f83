/*
 * Builds its filtered view in the constructor in a fixed order: rectangles first, then nodes
 * matched against those rectangles, then edges matched against those nodes, and finally the
 * coordinate arrays and ranges taken from the kept nodes. Every getter then returns a stored
 * field, and recompile has no effect.
 */
package evrilio.foxta.business.module.tasplaq;

import java.util.Arrays;
import java.util.stream.DoubleStream;

import org.jfree.data.Range;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

/**
 * Provides a snapshot of a rectangular mesh, restricted to its non-empty
 * rectangles, the nodes used by them and the edges between those nodes that
 * carry a load or a lineic stiffness. The data are taken once, at
 * construction time.
 */
public class SimplifiedRectangularMesh
implements RectangularMesh {
	
	private final Sequence<Node> nodes;
	private final Sequence<Edge> edges;
	private final Sequence<Rectangle> rectangles;
	private final double[] x, y;
	
	private final Range xRange, yRange;
	
	public SimplifiedRectangularMesh(RectangularMesh defaultRectangularMesh) {

		// Rectangles are filtered first because the node filter below iterates over this sequence.
		rectangles = defaultRectangularMesh.getRectangles()
			.filter((rectangle) -> !rectangle.isNothing());
		
		nodes = defaultRectangularMesh.getNodes()
			.filter(
			(node) -> {
				// Nodes are compared by reference, so a node is kept only if it is the same object
				// a kept rectangle holds; the loop stops at the first rectangle using it.
				boolean contains = false;
				for (Rectangle rectangle: rectangles) {
					contains |= rectangle.getNode1() == node;
					contains |= rectangle.getNode2() == node;
					contains |= rectangle.getNode3() == node;
					contains |= rectangle.getNode4() == node;
					if (contains) break; 
				}
				return contains;
			}
		);
		
		// Both ends must be kept nodes, and the edge must carry a non-zero load or lineic
		// stiffness; an edge with both at 0.0 is dropped.
		edges = defaultRectangularMesh.getEdges()
			.filter((edge) -> nodes.contains2(edge.getNode1())
				&& nodes.contains2(edge.getNode2()))
			.filter((edge) -> edge.getLoad() != 0.0
				|| edge.getLineicStiffness() != 0.0);
		
		// Distinct, sorted coordinates of the kept nodes; nodes at x = 5, 0, 2, 2 yield {0, 2, 5}.
		x = nodes.stream().mapToDouble(Node::getX).distinct().sorted().toArray();
		y = nodes.stream().mapToDouble(Node::getY).distinct().sorted().toArray();
		
		// Ranges span the first and last sorted coordinates; if no node is kept the arrays are
		// empty and reading element 0 throws ArrayIndexOutOfBoundsException.
		xRange = new Range(x[0], x[x.length-1]);
		yRange = new Range(y[0], y[y.length-1]);

	}

	@Override
	public int getXNodeCoordinateCount() {
		return x.length;
	}

	@Override
	public double getXNodeCoordinate(int index) {
		return x[index];
	}

	@Override
	public DoubleStream getXNodeCoordinateStream() {
		return Arrays.stream(x);
	}

	@Override
	public int getYNodeCoordinateCount() {
		return y.length;
	}

	@Override
	public double getYNodeCoordinate(int index) {
		return y[index];
	}

	@Override
	public DoubleStream getYNodeCoordinateStream() {
		return Arrays.stream(y);
	}

	@Override
	public Sequence<Node> getNodes() {
		return nodes;
	}

	@Override
	public Sequence<Edge> getEdges() {
		return edges;
	}

	@Override
	public Sequence<Rectangle> getRectangles() {
		return rectangles;
	}

	@Override
	public void recompile() {
		// Collections are already filtered and instantiated, nothing to do here.
	}

	@Override
	public Range getXRange() {
		return xRange;
	}

	@Override
	public Range getYRange() {
		return yRange;
	}

}
