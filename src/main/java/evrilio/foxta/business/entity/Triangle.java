package evrilio.foxta.business.entity;

import java.util.stream.Stream;

/**
 * A three-node element of the plate mesh.
 */
public interface Triangle extends PlateElement
{
	int getElementId();

	void setRatio(double ratio);

	double getRatio();

	/**
	 * True when the two triangles share exactly one edge.
	 */
	boolean isAdjacent(Triangle triangle);

	@Override
	default Stream<Node> getNodeStream()
	{
		// Three nodes only, so computeCenter gives the true centroid of the triangle.
		return Stream.of(getNode1(), getNode2(), getNode3());
	}
}
