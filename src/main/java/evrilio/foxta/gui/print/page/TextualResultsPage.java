package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * A {@code TextualResultsPage} represents a page that contains the whole textual data results.
 */
public class TextualResultsPage extends AbstractPage {

    private final List2<String> _contenu;
    private int maxWidth;

    /**
     * Creates a new TextualResultsPage.
     *
     * @param donnees_brutes The whole textual data results to be written into this page.
     */
    public TextualResultsPage(String donnees_brutes) {
        super();
        _contenu = new SmartList<>();
        // Null or blank input leaves the page empty and only logs a warning.
        if ((donnees_brutes != null) && !donnees_brutes.trim().isEmpty()) {
            // Splits on "\n" only, so a "\r" from Windows line endings stays at the end of each
            // line.
            for (String line : donnees_brutes.split("\n")) {
                _contenu.add(line);
            }
        } else {
            Common.getLogger().warn("<PageResultatsBruts> Nothing to draw inside");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void draw(Graphics2D g) {

        int x = 35;
        int y = 45;

        g.setFont(PrintConstants.CONSOLE_PLAIN_9);

        // Widths are measured only while maxWidth is still 0; the first draw records the widest
        // line and later draws skip measuring.
        boolean measure = (maxWidth == 0);

        // Write the raw data
        for (String _ligne : _contenu) {

            // Getting the width once is enough
            if (measure) {
                // Rounded up so the stored width is never less than the rendered line.
                int w = (int) Math.ceil(Tools.getStringWidth(_ligne, g.getFont(), g.getFontRenderContext()));
                if (w > maxWidth) {
                    maxWidth = w;
                }
            }
            g.drawString(_ligne, x, y);
            // Line pitch is the font size plus 1, so with a size 9 font each line sits 10 units
            // below the previous one.
            y += PrintConstants.CONSOLE_PLAIN_9.getSize() + 1;
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getOrientation() {
        // Orientation 1, unlike the other pages, which return 0.
        return 1;
    }

}
