/*
 * Wraps another list renderer to add tooltips to the pile category combo box. It reuses the
 * wrapped renderer's label and sets its tooltip from the item's text. The tooltip is cleared for
 * items without a category, because the label is reused for every row.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Custom ListCellRenderer for the pile category combo box.
 *
 * @see FondprofPileCategoryItem
 */
public class FondprofPileCategoryRenderer implements ListCellRenderer {
    private final ListCellRenderer originCellRenderer;

    public FondprofPileCategoryRenderer(final ListCellRenderer originCellRenderer) {
        this.originCellRenderer = originCellRenderer;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // Assumes the wrapped renderer returns a JLabel and that every value is a
        // FondprofPileCategoryItem; otherwise the casts throw.
        final JLabel label = (JLabel) originCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        final FondprofPileCategoryItem item = (FondprofPileCategoryItem) value;

        if (item.getPileCategory() != null) {
            label.setToolTipText(item.toString());

        } else {
            label.setToolTipText(null);
        }

        return label;
    }
}
