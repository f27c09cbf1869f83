package evrilio.foxta.business.module.tasplaq;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * An automatic mesh that is basically a container or wrapper for an array of
 * X-space nodes coordinates.
 *
 */
public class Automatic2DMesh
implements AutomaticMesh {
	
	/**
	 * Nodes are expected in ascending order; element lengths and the total length are differences
	 * of neighbouring entries and turn negative otherwise.
	 */
	private final double[] x;
	
	/**
	 * Initializes the mesh with the X array.
	 * 
	 * @param meshXNodesSpacings array containing X-space nodes coordinates
	 */
	public Automatic2DMesh(final double[] meshXNodesSpacings) {
		// The array is stored as given, not copied, so later changes by the caller show through
		// this mesh.
		this.x = meshXNodesSpacings;
	}
	
	/**
	 * Returns the array containing X-space nodes coordinates.
	 * 
	 * @return array containing X-space nodes coordinates
	 */
	public double[] getX() {
		return x;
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
	 * Analyses the array of coordinates and groups consecutive elements of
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
					// The zone length is element length times count, e.g. three elements of 0.5
					// give a zone of length 1.5 with count 3.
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
	 * Returns the length of the element with specified index in X-space.
	 *
	 * @param index index of the element in the X-space
	 *
	 * @return length of the element with specified index in X-space
	 */
	public double getXLengthAtElementIndex(final int index) {
		// Valid indices run from 0 to getXElementCount() - 1; anything else throws
		// ArrayIndexOutOfBoundsException.
		return x[index + 1] - x[index];
	}
	
	/**
	 * Returns index of the node with specified coordinate in the X-space. If
	 * there are no nodes with specified coordinate, {@code -1} is returned.
	 * 
	 * @return the index of the node with specified coordinate in the X-space
	 */
	public int getNodeIndex(final double xCoordinate) {
		int xIndex = -1;
		for (int ix = 0; ix < x.length; ix++) {
			// Exact equality is used, so a coordinate differing by rounding error is not found.
			if (x[ix] == xCoordinate) {
				xIndex = ix;
				break;
			}
		} return xIndex;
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
	 * Returns total length of the mesh in the X-space.
	 * 
	 * @return total length of the mesh in the X-space
	 */
	public double getTotalXLength() {
		// With an empty array this throws ArrayIndexOutOfBoundsException.
		return x[x.length - 1] - x[0];
	}
	
}
