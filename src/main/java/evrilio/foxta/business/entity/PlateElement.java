package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;
import java.util.stream.Stream;

/**
 * An element of the plate mesh (a {@link Triangle} or a {@link Rectangle}) with the material, loads
 * and state that the roles give it.
 */
public interface PlateElement
{
	Node getNode1();

	Node getNode2();

	Node getNode3();

	/**
	 * True when both ends of the edge are nodes of this element.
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
	 * The nodes, in order.
	 */
	Stream<Node> getNodeStream();

	/**
	 * The centroid of the nodes.
	 */
	default Point2D computeCenter()
	{
		// A stream can be used only once, so getNodeStream is called once per axis. For example
		// (0,0), (3,0), (0,3) give (1, 1). An empty stream would make getAsDouble throw
		// NoSuchElementException.
		return new Point2D.Double(getNodeStream().mapToDouble(Node::getX).average().getAsDouble(),
				getNodeStream().mapToDouble(Node::getY).average().getAsDouble());
	}
}
