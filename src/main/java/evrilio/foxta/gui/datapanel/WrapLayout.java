/*
 * Extends FlowLayout so that the size it reports allows for wrapped rows. Preferred and minimum
 * sizes come from laying visible components into rows no wider than the available width, so the
 * container grows in height instead of keeping everything on one line. Placing the components is
 * left to FlowLayout.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Clone Java FlowLayout mais avec simulation de WrapLayout ;-)
 */
public class WrapLayout extends FlowLayout {

    private Dimension preferredLayoutSize;

    public WrapLayout() {
        super();
    }

    public WrapLayout(final int align) {
        super(align);
    }

    public WrapLayout(final int align, final int hgap, final int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(final Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(final Container target) {
        final Dimension minimum = layoutSize(target, false);
        // The minimum width is reported hgap + 1 smaller than the width of the computed rows.
        minimum.width -= (getHgap() + 1);
        return minimum;
    }

    private Dimension layoutSize(final Container target, final boolean preferred) {
        // Holds the AWT tree lock so the component list and sizes stay fixed while the rows are
        // measured.
        synchronized (target.getTreeLock()) {
            final int targetWidth = target.getSize().width;
            Container container = target;
            // Before the target is sized its width is 0, so the width of the nearest sized
            // ancestor is used. If there is none, the width is unbounded and every component fits
            // on one row.
            while (container.getSize().width == 0 && container.getParent() != null) {
                container = container.getParent();
            }
            int width = container.getSize().width;
            if (width == 0) {
                width = Integer.MAX_VALUE;
            }
            final int hgap = getHgap();
            final int vgap = getVgap();
            final Insets insets = target.getInsets();
            final int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
            final int maxWidth = width - horizontalInsetsAndGap;
            final Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            final int nmembers = target.getComponentCount();
            for (int i = 0; i < nmembers; i++) {
                final Component m = target.getComponent(i);
                if (m.isVisible()) {
                    final Dimension d = preferred ? m.getPreferredSize()
                            : m.getMinimumSize();
                    // A new row starts when the next component would pass maxWidth. Example: with
                    // maxWidth 200, widths 120 and 100 sum to 220, so the 100-wide component opens
                    // row two.
                    if ((rowWidth + d.width) > maxWidth) {
                        addRow(dim, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    if (rowWidth != 0) {
                        rowWidth += hgap;
                    }
                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }
            // Adds the last, still open row.
            addRow(dim, rowWidth, rowHeight);
            dim.width += horizontalInsetsAndGap;
            dim.height += insets.top + insets.bottom + vgap * 2;
            // Inside a scroll pane, once the target is valid, the width is reduced by hgap + 1, as
            // in minimumLayoutSize.
            if (SwingUtilities.getAncestorOfClass(JScrollPane.class, target)
                    != null && target.isValid()) {
                dim.width -= (hgap + 1);
            }
            return dim;
        }
    }

    /**
     * The total width is the widest row. A vgap is added before a row only once some height has
     * been counted.
     */
    private void addRow(final Dimension dim, final int rowWidth, final int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);
        if (dim.height > 0) {
            dim.height += getVgap();
        }
        dim.height += rowHeight;
    }

}
