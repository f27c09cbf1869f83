/*
 * Draws a named block of text for printing. The constructor splits the text on the section sign
 * into one string per line. dessineBloc draws the name in bold, then each line in plain font after
 * it, 12 pixels apart. Height depends only on the number of lines, so it is known at once. Width
 * is measured from the drawn shapes on the first call to dessineBloc and cached, so getWidth
 * returns -1 until the block has been drawn once.
 */
package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.StringTokenizer;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * A Block for text data.
 * <p/>
 * Drawing the Name with the Text beside if the Text isn't empty.
 */
public class TextBlock extends AbstractBlock {
    /**
     * One entry per printed line. The one-argument constructor leaves this list empty, and then
     * dessineBloc draws the name alone, without the " : " separator or any value.
     */
    private final List2<String> strings;
    /**
     * Pixel width of the drawn name, or -1 before the first drawing. The value lines start this
     * far to the right of _x.
     */
    private int _nbPixelsNom = -1;
    /**
     * Widest sum of name width and value-line width, or -1 before the first drawing. getWidth
     * returns this value.
     */
    private int _tailleTotale = -1;

    public TextBlock(String nom, String text) {
        super(nom);
        strings = (List2<String>) new SmartList();
        // Null or blank text stores the literal "N/A", so the block still shows a value after its
        // name.
        if (text == null || text.trim().isEmpty()) {
            strings.add("N/A");
        } else {
            final String texte = Tools.convertToPretty(text);
            // StringTokenizer skips empty tokens. "a§§b" gives the two lines "a" and "b", and a
            // leading or trailing separator adds no blank line.
            if (texte.contains("§")) {
                final StringTokenizer tokenizer = new StringTokenizer(texte, "§");
                while (tokenizer.hasMoreTokens()) {
                    strings.add(tokenizer.nextToken());
                }
            } else {
                strings.add(texte);
            }
        }
    }

    public TextBlock(String nom) {
        super(nom);
        strings = (List2<String>) new SmartList();
    }

    @Override
    public synchronized void dessineBloc(Graphics2D g) {
        if (_selected) {
            g.setColor(GUIConstants.VERT_FOXTA);
            g.fillRect(_x, _y, getWidth(), getHeight() + 2);

            g.setColor(Color.BLACK);
        }
        if (strings.isEmpty()) {
            final String nom = name;
            g.setFont(PrintConstants.ARIAL_GRAS_10);
            final AbsoluteFontShape shape = new AbsoluteFontShape(nom,
                    _x,
                    (_y + 12),
                    AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED,
                    g);
            g.fill(shape);
            // Both sizes are measured only once, on the Graphics2D of the first drawing. Later
            // drawings reuse the cached values.
            if (_nbPixelsNom == -1) {
                _nbPixelsNom = shape.getIntegerDimensions().width;
            }
            if (_tailleTotale == -1) {
                _tailleTotale = _nbPixelsNom;
            }
        } else {
            final String nom = name + " : ";
            g.setFont(PrintConstants.ARIAL_GRAS_10);
            final AbsoluteFontShape shape = new AbsoluteFontShape(nom,
                    _x,
                    (_y + 12),
                    AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED,
                    g);
            g.fill(shape);
            g.setFont(PrintConstants.ARIAL_PLAIN_10);
            if (_nbPixelsNom == -1) {
                _nbPixelsNom = shape.getIntegerDimensions().width;
            }
            final AbsoluteFontShape[] shapes = new AbsoluteFontShape[strings.size()];
            for (int i = 0; i < shapes.length; i++) {
                shapes[i] = new AbsoluteFontShape(strings.get(i),
                        _x + _nbPixelsNom,
                        (_y + 12) + i * 12,
                        AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED,
                        g);
            }
            if (_tailleTotale == -1) {
                int tailleTemp = _nbPixelsNom + shapes[0].getIntegerDimensions().width;
                for (int i = 1; i < strings.size(); i++) {
                    if (_tailleTotale == -1) {
                        final int taille = _nbPixelsNom + shapes[i].getIntegerDimensions().width;
                        if (taille > tailleTemp) {
                            tailleTemp = taille;
                        }
                    }
                }
                _tailleTotale = tailleTemp;
            }

            for (AbsoluteFontShape shape2 : shapes) {
                g.fill(shape2);
            }
        }
    }

    @Override
    public int getHeight() {
        // Math.max keeps one line of height (12) when the list is empty, because the name is still
        // drawn on that line.
        return 12 * Math.max(strings.size(), 1);
    }

    @Override
    public int getWidth() {
        return _tailleTotale;
    }
}
