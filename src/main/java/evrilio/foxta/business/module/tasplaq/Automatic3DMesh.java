package evrilio.foxta.business.module.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * An automatic mesh that is basically a container or wrapper for arrays of
 * X-space and Y-space nodes coordinates.
 *
 */
public class Automatic3DMesh
implements AutomaticMesh {
	
	/**
	 * Both arrays are expected in ascending order; lengths are differences of neighbouring
	 * entries.
	 */
	private final double[] x;
	private final double[] y;
	
	private static final ImmutablePoint ORIGIN = new ImmutablePoint(0.0, 0.0);
	
	/**
	 * Initializes the mesh with the X and Y arrays.
	 * 
	 * @param x an array containing X-space nodes coordinates
	 * @param y an array containing Y-space nodes coordinates
	 */
	public Automatic3DMesh(final double[] x, final double[] y) {
		// The arrays are stored as given, not copied, so changes made by the caller show through
		// this mesh.
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Returns the mesh origin XY coordinates. The origin point is fixed
	 * at (0.0, 0.0).
	 * 
	 * @return the mesh origin XY coordinates
	 */
	public Point2D getOrigin() {
		// The same shared instance is returned on every call.
		return ORIGIN;
	}
	
	/**
	 * Returns array containing X-space nodes coordinates.
	 * 
	 * @return array containing X-space nodes coordinates
	 */
	public double[] getX() {
		return x;
	}
	
	/**
	 * Returns array containing Y-space nodes coordinates.
	 * 
	 * @return array containing Y-space nodes coordinates
	 */
	public double[] getY() {
		return y;
	}
	
	/**
	 * Returns total number of nodes in the X-space.
	 * 
	 * @return total number of nodes in the X-space
	 */
	public int getXNodeCount() {
		return x.length;
	}
	
	/**
	 * Returns total number of elements in the X-space.
	 * 
	 * @return total number of elements in the X-space
	 */
	public int getXElementCount() {
		return x.length - 1;
	}

	/**
	 * Returns total number of nodes in the Y-space.
	 * 
	 * @return total number of nodes in the Y-space
	 */
	public int getYNodeCount() {
		return y.length;
	}
	
	/**
	 * Returns total number of elements in the Y-space.
	 * 
	 * @return total number of elements in the Y-space
	 */
	public int getYElementCount() {
		return y.length - 1;
	}
	
	/**
	 * Analyses the X array of coordinates and groups consecutive elements of
	 * equal length (within a tolerance of 1e-6) into zones. Each zone holds
	 * its rounded total length and its number of elements. Zones are returned
	 * in the order in which they appear along the X-space.
	 * 
	 * @return array of zones, empty if there are fewer than two nodes
	 */
	public Zone[] identifyXZones() {
		// Without this guard the final add would record a zone of zero elements for an empty or
		// single-node array.
		if (x.length < 2) return new Zone[0];
		final List2<Zone> zones = new SmartList<>();
		double xCurrentDistance = 0.0;
		int xCount = 0;
		for (int i = 0; i < this.getXElementCount(); i++) {
			if (i == 0) {
				xCurrentDistance = getXLengthAtElementIndex(i);
				xCount = 1;
			} else {
				double xNewDistance = getXLengthAtElementIndex(i);
				// Lengths within 1e-6 of the zone's first element length join that zone, so slow
				// drift is compared against the first length, not the previous one.
				if (Math.abs(xNewDistance - xCurrentDistance) < 0.000001) {
					xCount++;
				} else {
					// The zone length is element length times count, e.g. four elements of 0.25
					// give a zone of length 1.0 with count 4.
					zones.add(new Zone(Tasplaq.round(xCurrentDistance * xCount), xCount));
					xCurrentDistance = xNewDistance;
					xCount = 1;
				}
			}
		}
		// The last zone is never closed inside the loop, so it is added here.
		zones.add(new Zone(Tasplaq.round(xCurrentDistance * xCount), xCount));
		
		return zones.toArray(new Zone[zones.size()]);
	}
	
	/**
	 * Analyses the Y array of coordinates and groups consecutive elements of
	 * equal length (within a tolerance of 1e-6) into zones. Each zone holds
	 * its rounded total length and its number of elements. Zones are returned
	 * in the order in which they appear along the Y-space.
	 * 
	 * @return array of zones, empty if there are fewer than two nodes
	 */
	public Zone[] identifyYZones() {
		// Same grouping as identifyXZones, applied to the Y array.
		if (y.length < 2) return new Zone[0];
		final List2<Zone> zones = new SmartList<>();
		double yCurrentDistance = 0.0;
		int yCount = 0;
		for (int i = 0; i < this.getYElementCount(); i++) {
			if (i == 0) {
				yCurrentDistance = y[i + 1] - y[i];
				yCount = 1;
			} else {
				double yNewDistance = y[i + 1] - y[i];
				if (Math.abs(yNewDistance - yCurrentDistance) < 0.000001) {
					yCount++;
				} else {
					zones.add(new Zone(Tasplaq.round(yCurrentDistance * yCount), yCount));
					yCurrentDistance = yNewDistance;
					yCount = 1;
				}
			}
		}
		// The last zone is never closed inside the loop, so it is added here.
		zones.add(new Zone(Tasplaq.round(yCurrentDistance * yCount), yCount));
		
		return zones.toArray(new Zone[zones.size()]);
	}
	
	/**
	 * Returns the length of the element with specified index in X-space.
	 *
	 * @param index index of the element in the X-space
	 *
	 * @return length of the element with specified index in X-space
	 */
	public double getXLengthAtElementIndex(final int index) {
		return x[index + 1] - x[index];
	}
	
	/**
	 * Returns the length of the element with specified index in Y-space.
	 *
	 * @param index index of the element in the Y-space
	 *
	 * @return length of the element with specified index in Y-space
	 */
	public double getYLengthAtElementIndex(final int index) {
		return y[index + 1] - y[index];
	}
	
	/**
	 * Returns indices of the nodes with specified XY coordinates in the X-
	 * and Y-spaces. If one of the indices is not found, {@code -1} is returned.
	 * 
	 * @param xCoordinate X coordinate of a node of interest
	 * @param yCoordinate Y coordinate of a node of interest
	 *
	 * @return indices of the node with specified XY coordinates in the X- and Y-
	 * spaces
	 */
	public int[] getNodeIndices(
		final double xCoordinate,
		final double yCoordinate
	) {
		// X and Y are searched independently, so either index can be -1 while the other is found.
		int xIndex = -1;
		for (int ix = 0; ix < x.length; ix++) {
			// Exact equality is used, so a coordinate differing by rounding error is not found.
			if (x[ix] == xCoordinate) {
				xIndex = ix;
				break;
			}
		}
		int yIndex = -1;
		for (int iy = 0; iy < y.length; iy++) {
			if (y[iy] == yCoordinate) {
				yIndex = iy;
				break;
			}
		}
		return new int[] {xIndex, yIndex};
	}
	
	/**
	 * Returns X coordinate of the node with a given index.
	 *
	 * @param index index of the node
	 *
	 * @return X coordinate of the node with a given index
	 */
	public double getNodeX(final int index) {
		return x[index];
	}
	
	/**
	 * Returns Y coordinate of the node with a given index.
	 *
	 * @param index index of the node
	 *
	 * @return Y coordinate of the node with a given index
	 */
	public double getNodeY(final int index) {
		return y[index];
	}
	
	/**
	 * Returns X coordinate of the center of the specified element.
	 *
	 * @param index index of the element
	 *
	 * @return X coordinate of the center of the specified element
	 */
	public double getElementCenterX(final int index) {
		return (x[index] + x[index + 1])/2;
	}
	
	/**
	 * Returns Y coordinate of the center of the specified element.
	 *
	 * @param index index of the element
	 *
	 * @return Y coordinate of the center of the specified element
	 */
	public double getElementCenterY(final int index) {
		return (y[index] + y[index + 1])/2;
	}
	
	/**
	 * Returns the XY coordinates of the center of the element with specified
	 * X- and Y-indices.
	 *
	 * @param xIndex index of the element in the X direction
	 * @param yIndex index of the element in the Y direction
	 *
	 * @return the XY coordinates of the center of the element with specified
	 * X- and Y-indices
	 */
	public Point2D getElementCenter(final int xIndex, final int yIndex) {
		// Each index is an element index, so it must be at most the element count minus one in its
		// direction.
		return new Point2D.Double(getElementCenterX(xIndex), getElementCenterY(yIndex));
	}
	
	/**
	 * Returns total length of the mesh in the X-space.
	 * 
	 * @return total length of the mesh in the X-space
	 */
	public double getTotalXLength() {
		// With an empty array this throws ArrayIndexOutOfBoundsException.
		return x[x.length - 1] - x[0];
	}
	
	/**
	 * Returns total length of the mesh in the Y-space.
	 * 
	 * @return total length of the mesh in the Y-space
	 */
	public double getTotalYLength() {
		return y[y.length - 1] - y[0];
	}
	
}
