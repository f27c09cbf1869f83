package evrilio.foxta.gui.resultpanel.isovalue;

/**
 * The rectangle of plan that an isovalue view covers when it has no mesh of its own: [minX, maxX]
 * along x and [minY, maxY] along y.
 */
public class VirtualMesh
{
	private final double minX, maxX, minY, maxY;

	/**
	 * @param minX smallest abscissa
	 * @param maxX greatest abscissa
	 * @param minY smallest ordinate
	 * @param maxY greatest ordinate
	 */
	public VirtualMesh(double minX, double maxX, double minY, double maxY)
	{
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	/**
	 * @return the length of the rectangle along x
	 */
	public double getXLength()
	{
		// This is a plain difference: minX 2 and maxX 10 give a length of 8. Reversed bounds give
		// a negative length.
		return maxX - minX;
	}

	/**
	 * @return the width of the rectangle along y
	 */
	public double getYWidth()
	{
		// The same holds along y: minY -3 and maxY 5 give a width of 8.
		return maxY - minY;
	}
}
