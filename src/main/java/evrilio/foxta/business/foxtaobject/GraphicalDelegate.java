package evrilio.foxta.business.foxtaobject;

import javafx.scene.paint.Paint;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;
import javafx.scene.transform.Affine;

/**
 * The drawing operations of a JavaFX GraphicsContext that the charts, scripts and maps use, so
 * that they draw the same way on a JavaFX canvas (GraphicsContextBridge) or on a Swing graphics
 * (Graphics2DBridge).
 */
public interface GraphicalDelegate {

	public Font getFont();

	public void setFont(Font font);

	public void setFill(Paint paint);

	public void setStroke(Paint paint);

	public void setLineWidth(double lineWidth);

	public void setLineCap(StrokeLineCap lineCap);

	/**
	 * @param dashes the lengths of the dashes and gaps, or null for a solid line
	 */
	public void setLineDashes(double... dashes);

	public void scale(double x, double y);

	/**
	 * Combines the transform with the current one instead of replacing it, in both bridges.
	 */
	public void transform(Affine transform);

	/**
	 * Starts a new path and drops the old one. moveTo, lineTo, bezierCurveTo and closePath then
	 * build the path that fill and stroke use.
	 */
	public void beginPath();

	public void moveTo(double x, double y);

	public void lineTo(double x, double y);

	public void bezierCurveTo(double xc1, double yc1, double xc2, double yc2, double x, double y);

	public void closePath();

	public void fill();

	public void stroke();

	public void fillRect(double x, double y, double width, double height);

	public void fillText(String text, double x, double y);

	public void strokeLine(double x1, double y1, double x2, double y2);

	public void strokeOval(double x, double y, double width, double height);
}
