/*
 * Passes each GraphicalDelegate call unchanged to a JavaFX GraphicsContext. The current paints,
 * font, line settings, transform and path therefore all live in that context and follow its own
 * rules.
 */
package evrilio.foxta.business.foxtaobject;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;
import javafx.scene.transform.Affine;

/**
 * Draws on a JavaFX canvas through its GraphicsContext.
 */
public class GraphicsContextBridge implements GraphicalDelegate {

	/**
	 * Belongs to the canvas; any settings or transforms made through this bridge remain on it for
	 * later drawing on that canvas.
	 */
	private final GraphicsContext graphicsContext;

	public GraphicsContextBridge(GraphicsContext graphicsContext) {
		this.graphicsContext = graphicsContext;
	}

	public Font getFont() {
		return graphicsContext.getFont();
	}

	public void setFont(Font font) {
		graphicsContext.setFont(font);
	}

	public void setFill(Paint paint) {
		graphicsContext.setFill(paint);
	}

	public void setStroke(Paint paint) {
		graphicsContext.setStroke(paint);
	}

	public void setLineWidth(double lineWidth) {
		graphicsContext.setLineWidth(lineWidth);
	}

	public void setLineCap(StrokeLineCap lineCap) {
		graphicsContext.setLineCap(lineCap);
	}

	/**
	 * Null or an empty array is passed on as it is, and GraphicsContext draws a solid line for
	 * either.
	 */
	public void setLineDashes(double... dashes) {
		graphicsContext.setLineDashes(dashes);
	}

	public void scale(double x, double y) {
		graphicsContext.scale(x, y);
	}

	/**
	 * Appends to the context's current transform rather than replacing it, as the Swing bridge
	 * does.
	 */
	public void transform(Affine transform) {
		graphicsContext.transform(transform);
	}

	/**
	 * Starts a new path in the context; fill and stroke use the path built since this call.
	 */
	public void beginPath() {
		graphicsContext.beginPath();
	}

	public void moveTo(double x, double y) {
		graphicsContext.moveTo(x, y);
	}

	public void lineTo(double x, double y) {
		graphicsContext.lineTo(x, y);
	}

	public void bezierCurveTo(double xc1, double yc1, double xc2, double yc2, double x, double y) {
		graphicsContext.bezierCurveTo(xc1, yc1, xc2, yc2, x, y);
	}

	public void closePath() {
		graphicsContext.closePath();
	}

	public void fill() {
		graphicsContext.fill();
	}

	public void stroke() {
		graphicsContext.stroke();
	}

	public void fillRect(double x, double y, double width, double height) {
		graphicsContext.fillRect(x, y, width, height);
	}

	public void fillText(String text, double x, double y) {
		graphicsContext.fillText(text, x, y);
	}

	public void strokeLine(double x1, double y1, double x2, double y2) {
		graphicsContext.strokeLine(x1, y1, x2, y2);
	}

	public void strokeOval(double x, double y, double width, double height) {
		graphicsContext.strokeOval(x, y, width, height);
	}
}
