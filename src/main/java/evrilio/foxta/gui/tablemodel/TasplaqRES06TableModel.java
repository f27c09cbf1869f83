/*
 * Presents the nine coefficients alpha1 to alpha9 of each element from a RES06Decoder as a
 * read-only table of ten columns, with the element number first. Each cell is read from the
 * decoder when it is requested, so the model holds no results of its own. HEADERS, TOOLTIPS,
 * getColumnClass and getValueAt all use the same column indices, where column n for n from 1 to 9
 * is alpha n. Unlike the other result tables, this one offers no synthesis model.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES06Decoder;

/** Tableau des coefficients alpha1 à alpha9 par élément (RES06). */
public class TasplaqRES06TableModel extends ReadOnlyDirectTableModel {

    /**
     * The constructor stores this reference as given, and it is read on every count and cell
     * request.
     */
    private final RES06Decoder decoder;

    /**
     * Ten labels: index 0 is the element number, and index n is alpha n, for example index 4 is
     * alpha4.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("numero_element"),
        Resource.getLabel("alpha1_triangle"),
        Resource.getLabel("alpha2_triangle"),
        Resource.getLabel("alpha3_triangle"),
        Resource.getLabel("alpha4_triangle"),
        Resource.getLabel("alpha5_triangle"),
        Resource.getLabel("alpha6_triangle"),
        Resource.getLabel("alpha7_triangle"),
        Resource.getLabel("alpha8_triangle"),
        Resource.getLabel("alpha9_triangle")
    };

    /**
     * Has the same length and order as HEADERS, so tooltip i describes column i.
     */
    private static final String[] TOOLTIPS = {
        Resource.getLabel("numero_element_tooltip"),
        Resource.getLabel("tip_alpha1_triangle"),
        Resource.getLabel("tip_alpha2_triangle"),
        Resource.getLabel("tip_alpha3_triangle"),
        Resource.getLabel("tip_alpha4_triangle"),
        Resource.getLabel("tip_alpha5_triangle"),
        Resource.getLabel("tip_alpha6_triangle"),
        Resource.getLabel("tip_alpha7_triangle"),
        Resource.getLabel("tip_alpha8_triangle"),
        Resource.getLabel("tip_alpha9_triangle")
    };

    public TasplaqRES06TableModel(final RES06Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(final String columnName) {
        // All ten columns use the three-decimal formatter, whatever name is passed.
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // One row per element result, counted afresh on each call.
        return decoder.getElementResultCount();
    }

    @Override
    public int getColumnCount() {
        // Gives ten columns, taken from the header array.
        return HEADERS.length;
    }

    @Override
    public String getColumnName(final int index) {
        if (this.isValidColumnIndex(index)) {
            return HEADERS[index];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        if (this.isValidColumnIndex(columnIndex)) {
            // Only the element number is an Integer, and the nine coefficient columns are Double,
            // matching getValueAt.
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Any row or column rejected by the base class checks returns null. Otherwise column n is
        // mapped directly to the getter for alpha n.
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return decoder.getElementResult(rowIndex).getElementNumber();
            } else if (columnIndex == 1) {
                return decoder.getElementResult(rowIndex).getAlpha1();
            } else if (columnIndex == 2) {
                return decoder.getElementResult(rowIndex).getAlpha2();
            } else if (columnIndex == 3) {
                return decoder.getElementResult(rowIndex).getAlpha3();
            } else if (columnIndex == 4) {
                return decoder.getElementResult(rowIndex).getAlpha4();
            } else if (columnIndex == 5) {
                return decoder.getElementResult(rowIndex).getAlpha5();
            } else if (columnIndex == 6) {
                return decoder.getElementResult(rowIndex).getAlpha6();
            } else if (columnIndex == 7) {
                return decoder.getElementResult(rowIndex).getAlpha7();
            } else if (columnIndex == 8) {
                return decoder.getElementResult(rowIndex).getAlpha8();
            } else if (columnIndex == 9) {
                return decoder.getElementResult(rowIndex).getAlpha9();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /** Renvoie toujours une chaîne vide. */
    @Override
    public String getStringForRow(final int i) {
        return "";
    }
}
