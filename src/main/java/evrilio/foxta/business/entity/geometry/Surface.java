package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.foxta.business.entity.VertexCount;

/**
 * A closed plane shape, measured by its area and its perimeter. Shapes with a fixed number of
 * corners give them through getVertex; the others answer null.
 */
public interface Surface extends Geometry, Discretizable
{
	double getArea();

	double getPerimeter();

	/**
	 * Check getVertexCount first: only shapes with THREE or FOUR corners answer, the others give
	 * null.
	 */
	VertexCoordinates getVertex(Vertex vertex);

	VertexCount getVertexCount();
}
