/*
 * Carries out the GraphicalDelegate drawing calls on a Swing Graphics2D. The colour, width, cap
 * and dash setters only store their values, and these are pushed onto the Graphics2D just before
 * each fill or draw, because the Graphics2D holds a single colour and stroke for both. Path calls
 * build a Path2D that fill and stroke then draw, while font, scale and transform go to the
 * Graphics2D at once.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.paint.Paint;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;
import javafx.scene.transform.Affine;

/**
 * Draws the operations of a JavaFX GraphicsContext on a Swing Graphics2D: colours, font, line
 * width, cap and dashes are turned into their AWT forms, and the path is kept as a Path2D.
 */
public class Graphics2DBridge implements GraphicalDelegate {

	/**
	 * Belongs to the caller; the scale, transform and font set through this bridge stay on it
	 * afterwards.
	 */
	private final Graphics2D g;
	private Font font;
	/**
	 * These start with the values a JavaFX GraphicsContext uses by default: black paints, width 1
	 * and square caps.
	 */
	private java.awt.Color fill = java.awt.Color.BLACK;
	private java.awt.Color stroke = java.awt.Color.BLACK;
	private double lineWidth = 1;
	private int lineCap = BasicStroke.CAP_SQUARE;
	private float[] dashes;
	private Path2D.Double path = new Path2D.Double();

	public Graphics2DBridge(Graphics2D g) {
		this.g = g;
		// Takes the family and size of the Graphics2D's current font, so getFont has an answer
		// before any setFont.
		this.font = Font.font(g.getFont().getFamily(), g.getFont().getSize2D());
	}

	private void applyStroke() {
		g.setColor(stroke);
		// Uses a miter limit of 10 and a dash phase of 0; a null dash array gives a solid line.
		g.setStroke(new BasicStroke((float) lineWidth, lineCap, BasicStroke.JOIN_MITER, 10, dashes, 0));
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		// Deriving from a plain font of size 1 keeps fractional point sizes, but the weight and
		// posture of the JavaFX font are not carried over.
		g.setFont(new java.awt.Font(font.getFamily(), java.awt.Font.PLAIN, 1).deriveFont((float) font.getSize()));
	}

	/**
	 * Colours other than plain JavaFX colours are drawn black.
	 */
	public void setFill(Paint paint) {
		fill = StandardStratigraphyTopLevelPresenter.convertFXToSwingColor(paint);
	}

	public void setStroke(Paint paint) {
		stroke = StandardStratigraphyTopLevelPresenter.convertFXToSwingColor(paint);
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setLineCap(StrokeLineCap lineCap) {
		this.lineCap = lineCap == StrokeLineCap.BUTT ? BasicStroke.CAP_BUTT
				: lineCap == StrokeLineCap.ROUND ? BasicStroke.CAP_ROUND : BasicStroke.CAP_SQUARE;
	}

	public void setLineDashes(double... dashes) {
		// BasicStroke refuses an empty dash array, so an empty array is stored as null, which
		// means a solid line.
		if (dashes == null || dashes.length == 0) {
			this.dashes = null;
			return;
		}
		this.dashes = new float[dashes.length];
		for (int i = 0; i < dashes.length; i++) {
			this.dashes[i] = (float) dashes[i];
		}
	}

	public void scale(double x, double y) {
		g.scale(x, y);
	}

	public void transform(Affine transform) {
		// Maps the JavaFX terms (mxx, myx, mxy, myy, tx, ty) to the AWT order (m00, m10, m01, m11,
		// m02, m12); only the 2D terms are used, and the result is appended to the current
		// transform.
		g.transform(new AffineTransform(transform.getMxx(), transform.getMyx(), transform.getMxy(), transform.getMyy(),
				transform.getTx(), transform.getTy()));
	}

	public void beginPath() {
		// Discards the previous path; fill and stroke leave the path in place, so one path can be
		// filled and then stroked.
		path = new Path2D.Double();
	}

	public void moveTo(double x, double y) {
		path.moveTo(x, y);
	}

	public void lineTo(double x, double y) {
		path.lineTo(x, y);
	}

	public void bezierCurveTo(double xc1, double yc1, double xc2, double yc2, double x, double y) {
		path.curveTo(xc1, yc1, xc2, yc2, x, y);
	}

	public void closePath() {
		path.closePath();
	}

	public void fill() {
		g.setColor(fill);
		g.fill(path);
	}

	public void stroke() {
		applyStroke();
		g.draw(path);
	}

	public void fillRect(double x, double y, double width, double height) {
		g.setColor(fill);
		g.fill(new Rectangle2D.Double(x, y, width, height));
	}

	public void fillText(String text, double x, double y) {
		g.setColor(fill);
		g.drawString(text, (float) x, (float) y);
	}

	public void strokeLine(double x1, double y1, double x2, double y2) {
		applyStroke();
		g.draw(new Line2D.Double(x1, y1, x2, y2));
	}

	public void strokeOval(double x, double y, double width, double height) {
		applyStroke();
		g.draw(new Ellipse2D.Double(x, y, width, height));
	}
}
