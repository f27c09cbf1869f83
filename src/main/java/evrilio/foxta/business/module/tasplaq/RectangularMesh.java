package evrilio.foxta.business.module.tasplaq;

import java.util.stream.DoubleStream;

import org.jfree.data.Range;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

/**
 * Mesh of a plate made of rectangular elements laid on a grid: the node abscissas and ordinates of
 * the grid, and the nodes, edges and rectangles built on them.
 */
public interface RectangularMesh {

	/**
	 * Mesher adds the abscissas and ordinates in increasing order, as subdivide returns them.
	 */
	int getXNodeCoordinateCount();

	double getXNodeCoordinate(int index);

	DoubleStream getXNodeCoordinateStream();

	int getYNodeCoordinateCount();

	double getYNodeCoordinate(int index);

	DoubleStream getYNodeCoordinateStream();

	/**
	 * Filled by recompile() from the coordinates; Mesher adds every coordinate first, then calls
	 * it once.
	 */
	Sequence<Node> getNodes();

	Sequence<Edge> getEdges();

	Sequence<Rectangle> getRectangles();

	Range getXRange();

	Range getYRange();

	/**
	 * Builds the nodes, edges and rectangles from the grid coordinates, when not done yet.
	 */
	void recompile();
}
