package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.MainFrame;

/**
 * A cell renderer for any kind of object using format to convert to string.
 *
 */
public class ColumnedFormattedRenderer extends FoxtaRenderer {

    /**
     * Cache of formatters per column name, filled lazily on first render of each column so the
     * model is queried only once per name.
     */
    private final Map<String, Formatter> formatterMap = new HashMap<>();
    private final DirectTableModel directTableModel;

    private static final Formatter DEFAULT_FORMATTER = Formatter.DEFAULT_FORMATTER;

    /**
     * Constructor.
     * @param directTableModel txt format cannot be done without model
     */
    public ColumnedFormattedRenderer(DirectTableModel directTableModel) {
        super(4);
        this.directTableModel = directTableModel;
    }

    /**
     * Constructor.
     *
     * @param directTableModel
     * @param colors table of color for this renderer, can be null
     * @param negativeColor italic is applied
     * @param zeroColor bold
     */
    public ColumnedFormattedRenderer(DirectTableModel directTableModel, Color[] colors, boolean negativeColor, boolean zeroColor) {
        super(colors, negativeColor, zeroColor, 4);
        this.directTableModel = directTableModel;
    }

    /**
     * Renders the cell using format.
     *
     * @param table JTable
     * @param value value to render
     * @param isSelected JTable param
     * @param hasFocus JTable param
     * @param row JTable param
     * @param column JTable param
     * @return this renderer
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call comes first so that colors and styles are applied before the text is
        // replaced below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        try {
            // Strings are shown as they are; only other values go through the column's formatter.
            if (value instanceof String) {
                setText((String) value);
            } else {
                setText(getFormatterFor(this.directTableModel.getColumnName(column)).valueToString(value));
            }
        } catch (ParseException e) {
            Common.getLogger().error(e, MainFrame.getMainFrame());
        }

        return this;
    }

    private Formatter getFormatterFor(String columnName) {

        // With no model there are no column names to look up, so every column uses the default
        // formatter.
        if (this.directTableModel == null) {
            return DEFAULT_FORMATTER;
        }

        final Formatter f = formatterMap.get(columnName);
        if (f != null) {
            return f;
        }

        final Formatter formatterFor = this.directTableModel.getFormatterFor(columnName);
        if (formatterFor != null) {
            formatterMap.put(columnName, formatterFor);
            return formatterFor;
        }

        // Columns without a model formatter also cache the default, so the model is not asked
        // again for them.
        formatterMap.put(columnName, DEFAULT_FORMATTER);
        return DEFAULT_FORMATTER;
    }

    /**
     * Return the table model
     * @return the table model
     */
    public DirectTableModel getTableModel() {
        return this.directTableModel;
    }
}
