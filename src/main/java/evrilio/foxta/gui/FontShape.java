/*
 * Builds the outline of a text string as a shape in world coordinates, placed at a point, scaled
 * to a requested height and adjusted by an anchor location. It also records the string's measured
 * bounds in the inherited dimensions field.
 */
package evrilio.foxta.gui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import evrilio.common.Dimension2D;
import evrilio.common.Tools;

public class FontShape extends AbstractFontShape {

    public FontShape(String string, double x, double y, double height, AnchorLocation anchorLocation, Graphics2D gc) {
        super(buildGlyph(string, x, y, height, anchorLocation, gc));
        // Uses the same zoom and render context as buildGlyph, so the stored dimensions match the
        // outline; for example, a height of 21.12 gives a zoom of 2.
        double zoom = height / 10.56;
        FontRenderContext frc2 = new FontRenderContext(AffineTransform.getScaleInstance(zoom, zoom), RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        dimensions = Tools.getStringBounds(string, gc.getFont().deriveFont(12f), frc2);
    }

    /**
     * Produit la forme correspondant à une chaîne de caractères avec une police
     * de caractères, dans le système monde de l'utilisateur, avec une ancrage
     * (anchorLocation) et une hauteur (height).
     */
    private static Shape buildGlyph(String string, double x, double y, double height, AnchorLocation anchorLocation, Graphics2D gc) {
        // The graphics font is switched to a 12-point version for measuring and is restored before
        // returning, so callers see their font unchanged.
        Font savedFont = gc.getFont();
        gc.setFont(savedFont.deriveFont(12f));

        double zoom = height / 10.56;
        FontRenderContext frc2 = new FontRenderContext(AffineTransform.getScaleInstance(zoom, zoom), RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        Dimension2D dimensions = Tools.getStringBounds(string, gc.getFont(), frc2);
        // The outline is scaled by zoom and then translated to (x, y), and the anchor location
        // adjusts this transform using the measured bounds.
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        at.concatenate(AffineTransform.getScaleInstance(zoom, zoom));
        anchorLocation.applyTransform(at, dimensions);

        Area area = new Area(gc.getFont().createGlyphVector(frc2, string).getOutline()).createTransformedArea(at);
        gc.setFont(savedFont);
        return area;
    }
}
