package evrilio.foxta.gui.adaptive;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import evrilio.common.Dimension2D;
import evrilio.common.Tools;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;

/**
 * Représente une chaîne de caractères sous la forme d'un dessin vectoriel.
 * Même opération de base que le cache des chaînes, mais lorsqu'on autorise le
 * zoom, on utilise vraiment une chaîne vectorielle. La
 * chaîne est donc mise à l'échelle à mesure que la vue est zoomée.
 * 
 */
public class AdaptiveFontShape extends AbstractFontShape implements Adaptive {

	private final ZoomBound[] zoomBounds;

	/**
	 * Constructeur permissif : permet tout type de zoom.
	 * 
	 * @param str
	 *            la chaîne
	 * @param x
	 *            l'abscisse du point où placer la chaîne
	 * @param y
	 *            l'ordonnée du point où placer la chaîne
	 * @param height
	 *            la hauteur de la chaîne
	 * @param location
	 *            le point d'ancre de la chaîne
	 * @param g2
	 *            le contexte graphique à utiliser (élément critique...)
	 * @param info
	 *            les données de tracé de la vue
	 * @param zoomBounds
	 *            les contraintes de zoom
	 */
	public AdaptiveFontShape(String str, double x, double y, double height,
			AnchorLocation location, Graphics2D g2, PaintInfo info,
			ZoomBound... zoomBounds) {

		super(buildGlyph(str, x, y, height, location, g2, info, zoomBounds));
		this.zoomBounds = zoomBounds;
		// Same scale as buildGlyph so the stored dimensions match the drawn glyph; a height of
		// 10.56 gives a scale of 1.
		double scaleFactor = height / 10.56;
		FontRenderContext frc = new FontRenderContext(
				AffineTransform.getScaleInstance(scaleFactor, scaleFactor),
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// Measured with LCD antialiasing, while buildGlyph measures with plain antialiasing on, so
		// widths can differ slightly.
		dimensions = Tools.getStringBounds(str, g2.getFont().deriveFont(12f),
				frc);
	}

	private static Shape buildGlyph(String str,
			double x, double y, double height, AnchorLocation location,
			Graphics2D g2, PaintInfo info, ZoomBound... zoomBounds) {
		// Police de base (taille 12) pour la chaîne
		Font font = g2.getFont();
		// The font of g2 is changed here and restored at the end; an exception in between leaves
		// g2 with the 12-point font.
		g2.setFont(font.deriveFont(12f));
		// coordonnées de la chaîne
		x *= 15.0;
		// Y is negated because the model axis points up while the screen axis points down; both
		// coordinates are scaled by 15.
		y *= -15.0;
		// contexte de tracé pour mesurer la chaîne, afin d'avoir ses dimensions
		double scaleFactor = height / 10.56;
		FontRenderContext frc = new FontRenderContext(AffineTransform
				.getScaleInstance(scaleFactor, scaleFactor), true, true);
		Dimension2D strBounds = Tools.getStringBounds(str, g2.getFont(), frc);
		// calcul de la transformation
		double zoomFactor = info != null ? info.getZoomFactor() : 1;
		zoomFactor = ZoomBound.applyZoomBounds(zoomFactor, zoomBounds);
		AffineTransform at = AffineTransform.getTranslateInstance(x, y);
		final double ratio = scaleFactor;
		// Dividing by the zoom keeps the text the same size on screen; at zoom 2 and height 10.56
		// the scale is 0.5.
		at.concatenate(AffineTransform.getScaleInstance(1d / zoomFactor * ratio,
				1d / zoomFactor * ratio));
		// Anchor shift applied after the scale, so it is expressed in the measured string units.
		location.applyTransform(at, strBounds);
		// création de la chaîne à proprement parler
		GlyphVector glyphVector = g2.getFont().createGlyphVector(frc, str);
		Area area = new Area(glyphVector.getOutline()).createTransformedArea(at);
		// remise en état de la police
		g2.setFont(font);
		return area;
	}

	@Override
	public ZoomBound[] getZoomBounds() {
		return this.zoomBounds;
	}

}
