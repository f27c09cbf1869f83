package evrilio.foxta.business.foxtaobject;

import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;

/**
 * Text measures for the drawings made through a GraphicalDelegate.
 */
public final class Metrics {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Metrics() {
	}

	/**
	 * @return the size of the string drawn with the font (see Script.getStringDimensions)
	 */
	public static Dimension2D getStringDimensions(String string, Font font) {
		// Forwards to Script, so both give the same measure.
		return Script.getStringDimensions(string, font);
	}
}
