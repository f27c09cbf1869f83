/*
 * Draws a bold Arial title at the given point size, optionally underlined. The text baseline sits
 * at the bottom of a box size + 2 pixels high. The width is measured on the first drawing and
 * cached, so getWidth returns -1 until then.
 */
package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * Displays a String Title.
 */
public class TitleBlock extends AbstractBlock {
    /**
     * Measured title width plus a 5-pixel margin, or -1 before the first drawing.
     */
    private int _nbPixelsNom = -1;
    private final boolean _underlined;
    private final int _size;

    public TitleBlock(String nom, boolean underlined, int size) {
        super(nom);
        _underlined = underlined;
        _size = size;
    }

    @Override
    public synchronized void dessineBloc(Graphics2D g) {
        if (_selected) {
            g.setColor(GUIConstants.VERT_FOXTA);
            g.fillRect(_x, _y, getWidth(), getHeight() + 2);

            g.setColor(Color.BLACK);
        }
        g.setFont(new Font("arial", Font.BOLD, _size));
        final AbsoluteFontShape shape = new AbsoluteFontShape(name,
                _x,
                (_y + getHeight()),
                AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED,
                g);
        g.fill(shape);
        if (_nbPixelsNom == -1) {
            // A title measured at 83.2 pixels gives ceil 84 plus 5, so 89.
            _nbPixelsNom = (int) Math.ceil(shape.getDimensions().getWidth()) + 5;
        }
        if (_underlined) {
            // The underline runs 2 pixels below the baseline and ends at the last pixel of the
            // cached width.
            g.drawLine(_x,
                    (_y + getHeight() + 2),
                    _x + _nbPixelsNom - 1,
                    (_y + getHeight() + 2));
        }
        // The font is reset to plain 10-point Arial after drawing, so later drawing on the same
        // Graphics2D does not keep this title's size.
        g.setFont(PrintConstants.ARIAL_PLAIN_10);
    }

    @Override
    public int getHeight() {
        return _size + 2;
    }

    @Override
    public int getWidth() {
        return _nbPixelsNom;
    }
}
