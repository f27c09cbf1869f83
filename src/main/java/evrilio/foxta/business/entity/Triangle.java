package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;
import java.util.stream.Stream;

/**
 * A three-node element of the plate mesh with the material, loads and state that the roles give it.
 */
public interface Triangle
{
	int getElementId();

	void setRatio(double ratio);

	double getRatio();

	Node getNode1();

	Node getNode2();

	Node getNode3();

	/**
	 * True when the two triangles share exactly one edge.
	 */
	boolean isAdjacent(Triangle triangle);

	/**
	 * True when both ends of the edge are nodes of this triangle.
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
	 * The three nodes, in order.
	 */
	default Stream<Node> getNodeStream()
	{
		return Stream.of(getNode1(), getNode2(), getNode3());
	}

	/**
	 * The centroid of the three nodes.
	 */
	default Point2D computeCenter()
	{
		return new Point2D.Double(getNodeStream().mapToDouble(Node::getX).average().getAsDouble(),
				getNodeStream().mapToDouble(Node::getY).average().getAsDouble());
	}
}
