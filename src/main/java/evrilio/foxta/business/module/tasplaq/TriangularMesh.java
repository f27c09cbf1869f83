package evrilio.foxta.business.module.tasplaq;

import org.jfree.data.Range;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

/**
 * Mesh of a plate made of triangular elements.
 */
public interface TriangularMesh {

	/**
	 * Iteration order counts: TasplaqTPLEncoder numbers the nodes from 1 in this order, and the
	 * result files use those numbers.
	 */
	Sequence<Node> getNodes();

	Sequence<Edge> getEdges();

	Sequence<Triangle> getTriangles();

	/**
	 * Area of the smallest triangle of the plate, a hint of a badly shaped mesh.
	 */
	double getSmallestTriangleArea();

	Range getXRange();

	Range getYRange();
}
