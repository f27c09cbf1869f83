package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;
import java.util.stream.Stream;

/**
 * A four-node element of the plate mesh with the material, loads and state that the roles give it.
 */
public interface Rectangle
{
	Node getNode1();

	Node getNode2();

	Node getNode3();

	Node getNode4();

	/**
	 * True when the two rectangles share exactly one edge.
	 */
	boolean isAdjacent(Rectangle rectangle);

	/**
	 * True when both ends of the edge are nodes of this rectangle.
	 */
	boolean hasEdge(Edge edge);

	double getYoungModulus();

	double getPoissonCoefficient();

	double getThickness();

	boolean isNothing();

	double getLoad();

	double getStiffness();

	double getBaseCotation();

	boolean isUnstuck();

	boolean isPlasticized();

	double getExternalLoad();

	double getExternalLoadCotation();

	boolean isLinearBehavior();

	double getUnstickingThreshold();

	double getPlasticizationThreshold();

	/**
	 * The four nodes, in order.
	 */
	default Stream<Node> getNodeStream()
	{
		return Stream.of(getNode1(), getNode2(), getNode3(), getNode4());
	}

	/**
	 * The centroid of the four nodes.
	 */
	default Point2D computeCenter()
	{
		return new Point2D.Double(getNodeStream().mapToDouble(Node::getX).average().getAsDouble(),
				getNodeStream().mapToDouble(Node::getY).average().getAsDouble());
	}
}
