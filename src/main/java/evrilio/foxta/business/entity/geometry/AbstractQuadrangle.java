package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.VertexCount;

/**
 * Base of the four-cornered shapes: they all answer the four vertices.
 */
public abstract class AbstractQuadrangle extends AbstractGeometry implements Quadrangle
{
	/**
	 * Protected constructor
	 */
	protected AbstractQuadrangle()
	{
	}

	@Override
	public VertexCount getVertexCount()
	{
		// The answer is the same for every subclass, so none of them overrides it.
		return VertexCount.FOUR;
	}
}
