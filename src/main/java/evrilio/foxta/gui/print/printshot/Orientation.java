package evrilio.foxta.gui.print.printshot;

/**
 * Direction in which the images of a {@link DivisibleImage} are put one after the other.
 */
public enum Orientation
{
	/** Side by side, from left to right. */
	HORIZONTALLY,
	/** One under the other, from top to bottom. */
	VERTICALLY
}
