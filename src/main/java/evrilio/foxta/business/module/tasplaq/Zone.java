package evrilio.foxta.business.module.tasplaq;

/**
 * A run of consecutive elements of equal length along one axis of an automatic mesh: its total
 * length and its number of elements.
 */
public class Zone {

	private final double length;
	private final int subdivisionCount;

	/**
	 * @param length total length of the zone
	 * @param subdivisionCount number of elements in the zone
	 */
	public Zone(final double length, final int subdivisionCount) {
		this.length = length;
		this.subdivisionCount = subdivisionCount;
	}

	public double getLength() {
		return length;
	}

	public int getSubdivisionCount() {
		return subdivisionCount;
	}

}
