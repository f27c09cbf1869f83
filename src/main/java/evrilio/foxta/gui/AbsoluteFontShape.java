/*
 * Turns a string into a glyph outline placed at (x, y) and moved by an anchor so the text sits on
 * the requested side of that point. Because super must be called first in a constructor, the
 * static buildGlyph computes the outline beforehand; the constructor then repeats the same
 * measurement and transform to record dimensions. Both compute a translation to (x, y), let the
 * anchor adjust it from the text's plain bounds, and build a font render context with LCD
 * antialiasing and fractional metrics.
 */
package evrilio.foxta.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import evrilio.common.Dimension2D;
import evrilio.common.Tools;

/** polygone base sur une formes de caracteres pour l'affichage */
public class AbsoluteFontShape extends AbstractFontShape{
	public AbsoluteFontShape(final String str, final double x, final double y, final AnchorLocation shift, final Graphics2D g){
		super(buildGlyph(str, x, y, shift, g));

		final Dimension2D dimension = Tools.getStringBounds(str, g.getFont(), g.getFontRenderContext());
		final AffineTransform transformation = AffineTransform.getTranslateInstance(x, y);
		shift.applyTransform(transformation, dimension);
		// Bounds are measured again with a render context carrying the shifted transform, so the
		// stored dimensions match the context used for the outline.
		super.dimensions = Tools.getStringBounds(str, g.getFont(), new FontRenderContext(transformation, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_ON));
	}

	/** construction relative au point donne */
	private static Shape buildGlyph(final String str, final double x, final double y, final AnchorLocation shift, final Graphics2D g){
		final Dimension2D dimension = Tools.getStringBounds(str, g.getFont(), g.getFontRenderContext());
		final AffineTransform transformation = AffineTransform.getTranslateInstance(x, y);
		shift.applyTransform(transformation, dimension);
		final FontRenderContext frc = new FontRenderContext(transformation, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		// The outline is drawn at the translation left after the anchor shift, so the shape comes
		// out already placed and needs no further transform when painted.
		return g.getFont().createGlyphVector(frc, str).getOutline((float)transformation.getTranslateX(), (float)transformation.getTranslateY());
	}
}
