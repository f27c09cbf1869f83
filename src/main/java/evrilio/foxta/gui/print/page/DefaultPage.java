package evrilio.foxta.gui.print.page;

import java.awt.Font;
import java.awt.Graphics2D;

import evrilio.common.Resource;

/**
 * A {@code DefaultPage} represents a page that exists when the page to be created cannot be identified.
 */
public class DefaultPage extends AbstractPage {

    private final String _truc;

    /**
     * Creates a new DefaultPage.
     *
     * @param truc The type of page to be created.
     */
    public DefaultPage(String truc) {
        // The argument is treated as a resource key, and the label is what gets shown.
        _truc = Resource.getLabel(truc);
    }

    /** {@inheritDoc} */
    @Override
    protected void draw(Graphics2D g2) {
        // A large bold placeholder text tells the reader the page type could not be identified.
        g2.setFont(new Font("Arial", Font.BOLD, 54));
        g2.drawString(_truc, 50, 200);
    }

    /** {@inheritDoc} */
    @Override
    public int getOrientation() {
        return 0;
    }

}
