package evrilio.foxta.business.entity;

import java.util.stream.Stream;

/**
 * A four-node element of the plate mesh.
 */
public interface Rectangle extends PlateElement
{
	Node getNode4();

	/**
	 * True when the two rectangles share exactly one edge.
	 */
	boolean isAdjacent(Rectangle rectangle);

	@Override
	default Stream<Node> getNodeStream()
	{
		// Four nodes in order, so computeCenter averages all four corners.
		return Stream.of(getNode1(), getNode2(), getNode3(), getNode4());
	}
}
