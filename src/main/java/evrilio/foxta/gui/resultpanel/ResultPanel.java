package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.Variant;

/**
 * The panel that shows the results of a calculated variant, in place of its data input.
 */
public interface ResultPanel<V extends Variant<V>>
{
	/** Stroke of the plain curves of the result charts. */
	Stroke LINE_STROKE = new BasicStroke(1.0f);

	/** Stroke of the dashed curves of the result charts. */
	Stroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 6.0f, 4.0f }, 0.0f);

	/**
	 * @param resultType the result to draw
	 * @return the images of that result
	 * @throws IllegalArgumentException when the panel has no such result
	 */
	BufferedImage[] getResultImages(ResultType resultType);

	/**
	 * Leaves the results and goes back to the data input of the variant.
	 */
	void returnToDataInput();

	/**
	 * @param resultType the result table asked for (a ResultType)
	 * @return the model of that table, or null when the panel has no tables
	 */
	DirectTableModel getResultTableModel(Object resultType);
}
