package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import evrilio.common.Tools;

/**
 * A very simple class to support the writing of superscripts and subscript in
 * the application and in calculation sheets.
 */
public class Script {

    /**
     * The centred string.
     */
    private final String string;
    /**
     * The possible sub script string.
     */
    private Script subscript;
    /**
     * The possible super script string.
     */
    private Script superscript;
    /**
     * The possibly appended script.
     */
    private Script appended;
    /**
     * The font reduction ratio when a sub or super script are required.
     */
    private static final double FONT_REDUCTION_RATIO = 0.683;
    /**
     * The sub script Y offset ratio.
     */
    private static final double SUBSCRIPT_Y_OFFSET_RATIO = -0.4;
    /**
     * The super script Y offset ratio.
     */
    private static final double SUPERSCRIPT_Y_OFFSET_RATIO = 0.7;

    /**
     * Creates an empty script.
     */
    public Script() {
        // The empty string gives a script for which isEmpty returns true as long as nothing is
        // attached to it.
        this("");
    }

    /**
     * Creates a script.
     *
     * @param string the script string.
     */
    public Script(final String string) {
        if (string == null) {
            throw new IllegalArgumentException("String argument is null");
        }
        this.string = string;
        subscript = null;
        superscript = null;
        appended = null;
    }

    /**
     * Copy constructor.
     *
     * @param script the script to copy.
     */
    public Script(final Script script) {
        // Attached scripts are deep-copied through cloneScript, so later changes to the copy's
        // sub-, super- or appended scripts do not affect the source.
        if (script == null) {
            throw new IllegalArgumentException("Script argument is null");
        }
        string = script.string;
        subscript = script.subscript != null ? script.subscript
                .cloneScript() : null;
        superscript = script.superscript != null ? script.superscript
                .cloneScript() : null;
        appended = script.appended != null ? script.appended.cloneScript()
                : null;
    }

    /**
     * Returns the sub-script.
     *
     * @return the sub-script.
     */
    public Script getSubscript() {
        return subscript;
    }

    /**
     * Sets the sub-script.
     *
     * @param subscript - the sub-script to set.
     */
    public Script setSubscript(final String subscript) {
        return setSubscript(new Script(subscript));
    }

    /**
     * Sets the sub-script.
     *
     * @param subscript - the sub-script to set.
     */
    public synchronized Script setSubscript(final Script subscript) {
        if (subscript == null) {
            throw new IllegalArgumentException("Subscript argument is null");
        }
        // The given script is stored without copying, so changes made to it afterwards show up in
        // this script.
        this.subscript = subscript;
        return this;
    }

    /**
     * Returns the super-script.
     *
     * @return the super-script.
     */
    public Script getSuperscript() {
        return superscript;
    }

    /**
     * Sets the super-script.
     *
     * @param superscript - the super-script to set.
     */
    public Script setSuperscript(final String superscript) {
        return setSuperscript(new Script(superscript));
    }

    /**
     * Sets the super-script.
     *
     * @param superscript - the super-script to set.
     */
    public synchronized Script setSuperscript(final Script superscript) {
        if (superscript == null) {
            throw new IllegalArgumentException("Superscript argument is null");
        }
        this.superscript = superscript;
        return this;
    }

    /**
     * Returns the appended script.
     *
     * @return the appended script.
     */
    public Script getAppended() {
        return appended;
    }

    /**
     * Appends a script.
     *
     * @param toAppend the script to append to this.
     * @return the resulting script.
     */
    public Script append(final String toAppend) {
        return append(new Script(toAppend));
    }

    /**
     * Appends a script.
     *
     * @param toAppend the script to append to this.
     * @return the resulting script.
     */
    public synchronized Script append(final Script toAppend) {
        if (toAppend == null) {
            throw new IllegalArgumentException("Appended argument is null");
        }
        // A new script is passed down to the end of the appended chain, so calling append several
        // times keeps the pieces in order instead of replacing the previous one.
        if (appended != null) {
            appended.append(toAppend);
        } else {
            appended = toAppend;
        }
        return this;
    }

    /**
     * Returns <tt>true</tt> if the script is empty, <tt>false</tt> otherwise.
     *
     * @return <tt>true</tt> if the script is empty, <tt>false</tt> otherwise.
     */
    public boolean isEmpty() {
        // A script counts as empty only when its own string and every attached script are empty,
        // checked recursively.
        return string.isEmpty() && (subscript == null || subscript.isEmpty())
                && (superscript == null || superscript.isEmpty())
                && (appended == null || appended.isEmpty());
    }

    /**
     * Returns the script width.
     *
     * @param graphicalDelegate the graphics delegate.
     * @return the script width.
     */
    public double getWidth(final GraphicalDelegate graphicalDelegate) {
        // The size is read before the font is shrunk, so the full-size font can be restored after
        // each nested measurement.
        final double fontSize = graphicalDelegate.getFont().getSize();
        double stringWidth = getStringDimensions(string,
                graphicalDelegate.getFont()).getWidth();
        double maxAddWidth = 0.0;
        if (subscript != null) {
            // Nested scripts are measured at 0.683 of the size; for a 12 pt font that is about 8.2
            // pt. The font is always reset to Segoe UI at the end, whatever face it had before.
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize
                    * FONT_REDUCTION_RATIO));
            final double subscriptWidth = subscript.getWidth(graphicalDelegate);
            maxAddWidth = subscriptWidth;
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize));
        }
        if (superscript != null) {
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize
                    * FONT_REDUCTION_RATIO));
            final double superscriptWidth = superscript
                    .getWidth(graphicalDelegate);
            // The subscript and superscript are stacked in the same column, so only the wider of
            // the two adds to the width. For example, widths of 10 and 14 add 14.
            maxAddWidth = Math.max(maxAddWidth, superscriptWidth);
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize));
        }
        stringWidth += maxAddWidth;
        if (appended != null) {
            stringWidth += appended.getWidth(graphicalDelegate);
        }
        return stringWidth;
    }

    /**
     * Returns the script width.
     *
     * @param g the graphics.
     * @return the script width.
     */
    public double getWidth(final Graphics2D g) {
        // This is the AWT counterpart of the method above. deriveFont keeps the current face and
        // only changes the size.
        final double fontSize = g.getFont().getSize();
        double stringWidth = getStringDimensions(string, g.getFont(),
                g.getFontRenderContext()).getWidth();
        double maxAddWidth = 0.0;
        if (subscript != null) {
            g.setFont(g.getFont().deriveFont(
                    (float) (fontSize * FONT_REDUCTION_RATIO)));
            final double subscriptWidth = subscript.getWidth(g);
            maxAddWidth = subscriptWidth;
            g.setFont(g.getFont().deriveFont((float) fontSize));
        }
        if (superscript != null) {
            g.setFont(g.getFont().deriveFont(
                    (float) (fontSize * FONT_REDUCTION_RATIO)));
            final double superscriptWidth = superscript.getWidth(g);
            maxAddWidth = Math.max(maxAddWidth, superscriptWidth);
            g.setFont(g.getFont().deriveFont((float) fontSize));
        }
        stringWidth += maxAddWidth;
        if (appended != null) {
            stringWidth += appended.getWidth(g);
        }
        return stringWidth;
    }

    /**
     * Returns the script height.
     *
     * @param graphicalDelegate the graphics delegate.
     * @return the script height.
     */
    public double getHeight(final GraphicalDelegate graphicalDelegate) {
        // The height is measured on the flattened text at the current font, so the smaller size
        // and vertical offsets of sub- and superscripts are not taken into account.
        final Text text = new Text(toString());
        text.setFont(graphicalDelegate.getFont());
        return text.getBoundsInLocal().getHeight();
    }

    /**
     * Returns the script height.
     *
     * @param g the graphics.
     * @return the script height.
     */
    public double getHeight(final Graphics2D g) {
        final Text text = new Text(toString());
        text.setFont(new Font(g.getFont().getFontName(), g.getFont().getSize2D()));
        return text.getBoundsInLocal().getHeight();
    }

    /**
     * Returns the script dimensions.
     *
     * @param graphicalDelegate the graphics delegate.
     * @return the script dimensions.
     */
    public Dimension2D getDimensions(
            final GraphicalDelegate graphicalDelegate) {
        return new Dimension2D(getWidth(graphicalDelegate),
                getHeight(graphicalDelegate));
    }

    /**
     * Returns the script dimensions.
     *
     * @param g the graphics.
     * @return the script dimensions.
     */
    public Dimension2D getDimensions(
            final Graphics2D g) {
        return new Dimension2D(getWidth(g),
                getHeight(g));
    }

    /**
     * Returns a copy of this script.
     *
     * @return a copy of this script.
     */
    public Script cloneScript() {
        return new Script(this);
    }

    /**
     * Paints this script.
     *
     * @param graphicalDelegate the graphics delegate.
     * @param x                 the script x location.
     * @param y                 the script y location.
     */
    public void paint(final GraphicalDelegate graphicalDelegate, final double x,
                      final double y) {
        paint(graphicalDelegate, x, y, 0.0);
    }

    /**
     * Paints this script.
     *
     * @param g the graphics.
     * @param x the script x location.
     * @param y the script y location.
     */
    public void paint(final Graphics2D g, final double x,
                      final double y) {
        paint(g, x, y, 0.0);
    }

    /**
     * Paints this script.
     *
     * @param graphicalDelegate the graphics delegate.
     * @param xi                the script x location.
     * @param y                 the script y location.
     * @param maxWidth          the eventual maximum width to occupy.
     */
    public void paint(final GraphicalDelegate graphicalDelegate,
                      final double xi, final double y, final double maxWidth) {
        // A maxWidth of 0 turns off fitting; measuring is skipped and the scale factor stays at 1.
        final Dimension2D dimensions = maxWidth == 0.0 ? null
                : getDimensions(graphicalDelegate);
        // A script that is too wide is squeezed horizontally. For example, a width of 120 with
        // maxWidth 100 gives a factor of 1.2, so x is scaled by 1/1.2.
        final double scaleFactor = dimensions != null
                && dimensions.getWidth() > maxWidth ? dimensions.getWidth()
                / maxWidth : 1.0;
        graphicalDelegate.scale(1 / scaleFactor, 1);
        // The start x is multiplied by the factor so the text still begins at xi once the
        // horizontal scale of 1/factor is applied.
        final double x = xi * scaleFactor;
        graphicalDelegate.fillText(string, x, y);
        final double fontSize = graphicalDelegate.getFont().getSize();
        final double stringWidth = getStringDimensions(string,
                graphicalDelegate.getFont()).getWidth();
        double addWidth = 0.0;
        if (subscript != null) {
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize
                    * FONT_REDUCTION_RATIO));
            // A negative ratio moves the subscript down and the superscript up, relative to the
            // reduced font size.
            subscript.paint(graphicalDelegate, x + stringWidth, y
                    - graphicalDelegate.getFont().getSize() * SUBSCRIPT_Y_OFFSET_RATIO);
            addWidth = subscript.getWidth(graphicalDelegate);
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize));
        }
        if (superscript != null) {
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize
                    * FONT_REDUCTION_RATIO));
            superscript.paint(graphicalDelegate, x + stringWidth, y
                    - graphicalDelegate.getFont().getSize() * SUPERSCRIPT_Y_OFFSET_RATIO);
            final double superscriptWidth = superscript
                    .getWidth(graphicalDelegate);
            addWidth = Math.max(addWidth, superscriptWidth);
            graphicalDelegate.setFont(Font.font("Segoe UI", fontSize));
        }
        if (appended != null) {
            // The appended script starts after the base string and the wider of the two scripts,
            // which matches how getWidth adds them up.
            appended.paint(graphicalDelegate, x + stringWidth + addWidth, y);
        }
        // This undoes the earlier scale so the caller gets its transform back unchanged, apart
        // from floating-point rounding.
        graphicalDelegate.scale(scaleFactor, 1);
    }

    /**
     * Paints this script.
     *
     * @param g        the graphics.
     * @param xi       the script x location.
     * @param y        the script y location.
     * @param maxWidth the eventual maximum width to occupy.
     */
    public void paint(final Graphics2D g,
                      final double xi, final double y, final double maxWidth) {
        final Dimension2D dimensions = maxWidth == 0.0 ? null
                : getDimensions(g);
        final double scaleFactor = dimensions != null
                && dimensions.getWidth() > maxWidth ? dimensions.getWidth()
                / maxWidth : 1.0;
        g.scale(1 / scaleFactor, 1);
        final double x = xi * scaleFactor;
        // Empty strings are not drawn here; only their measured width is used.
        if (string != null && !string.isEmpty()) {
            g.drawString(string, (float) x, (float) y);
        }
        final double fontSize = g.getFont().getSize();
        final double stringWidth = getStringDimensions(string,
                g.getFont(), g.getFontRenderContext()).getWidth();
        double addWidth = 0.0;
        if (subscript != null) {
            g.setFont(g.getFont().deriveFont((float) (fontSize * FONT_REDUCTION_RATIO)));
            subscript.paint(g, x + stringWidth, y
                    - g.getFont().getSize() * SUBSCRIPT_Y_OFFSET_RATIO);
            addWidth = subscript.getWidth(g);
            g.setFont(g.getFont().deriveFont((float) fontSize));
        }
        if (superscript != null) {
            g.setFont(g.getFont().deriveFont((float) (fontSize * FONT_REDUCTION_RATIO)));
            superscript.paint(g, x + stringWidth, y
                    - g.getFont().getSize() * SUPERSCRIPT_Y_OFFSET_RATIO);
            final double superscriptWidth = superscript.getWidth(g);
            addWidth = Math.max(addWidth, superscriptWidth);
            g.setFont(g.getFont().deriveFont((float) fontSize));
        }
        if (appended != null) {
            appended.paint(g, x + stringWidth + addWidth, y);
        }
        g.scale(scaleFactor, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return string
                + (subscript != null ? subscript.toString() : "")
                + (superscript != null ? superscript.toString() : "")
                + (appended != null ? appended.toString() : "");
    }

    /**
     * Returns the input string dimensions.
     *
     * @param string the input string.
     * @param font   the used font.
     * @return the input string dimensions.
     */
    public static Dimension2D getStringDimensions(final String string,
                                                  final Font font) {
        final Text text = new Text(string);
        text.setFont(font);
        final Bounds bounds = text.getBoundsInLocal();
        return new Dimension2D(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Returns the input string dimensions.
     *
     * @param string            the input string.
     * @param font              the used font.
     * @param fontRenderContext the font render context.
     * @return the input string dimensions.
     */
    public static evrilio.common.Dimension2D getStringDimensions(final String string,
                                                  final java.awt.Font font, FontRenderContext fontRenderContext) {
        return Tools.getStringBounds(string, font, fontRenderContext);
    }
}
