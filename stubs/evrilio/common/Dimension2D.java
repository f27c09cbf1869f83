/*
 * Stand-in for the maker's double-precision dimension (evrilio.common.Dimension2D, not served),
 * written from the calls of the first commit.
 */
package evrilio.common;

/**
 * Largeur et hauteur en double précision.
 */
public class Dimension2D extends java.awt.geom.Dimension2D
{
	private double width;
	private double height;

	public Dimension2D(final double width, final double height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public double getWidth()
	{
		return width;
	}

	@Override
	public double getHeight()
	{
		return height;
	}

	@Override
	public void setSize(final double width, final double height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString()
	{
		return "Dimension2D[" + width + ", " + height + "]";
	}
}
