/*
 * Presents per-element results from a RES03Decoder as a read-only table: the element number, x and
 * y, then the three values Mx, My and Mxy. Each cell is fetched from the decoder when it is
 * requested, so the table stays in line with the decoder's current contents. HEADERS and TOOLTIPS
 * are parallel, column-indexed arrays, and getColumnClass and getValueAt use the same indices.
 * getSynthesis passes the last three columns to a separate summary model that reads the same
 * decoder.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES03Decoder;

/** Tableau des moments Mx, My et Mxy par élément (RES03). */
public class TasplaqRES03TableModel extends ReadOnlyDirectTableModel {

    /**
     * The constructor stores this reference as given, and the functions built in getSynthesis
     * capture it as well.
     */
    private final RES03Decoder decoder;

    /**
     * Six labels; indices 3 to 5 are the three result columns.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("numero_element"),
        Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"),
        Resource.getLabel("moment_x_symbole_ml"),
        Resource.getLabel("moment_y_symbole_ml"),
        Resource.getLabel("moment_xy_symbole_ml")
    };

    /**
     * Has the same order as HEADERS, so tooltip i belongs to column i.
     */
    private static final String[] TOOLTIPS = {
        Resource.getLabel("numero_element_tooltip"),
        Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"),
        Resource.getLabel("moments_mx"),
        Resource.getLabel("moments_my"),
        Resource.getLabel("moments_mxy")
    };

    public TasplaqRES03TableModel(final RES03Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(final String columnName) {
        // The formatter is chosen by name. A name equal to one of the three labels looked up here
        // gets two decimals, and any other name gets three. These labels are resolved on every
        // call rather than taken from HEADERS.
        if (!columnName.equals(Resource.getLabel("moments_mx")) &&
                    !columnName.equals(Resource.getLabel("moments_my")) &&
                    !columnName.equals(Resource.getLabel("moments_mxy"))) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        } else {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // There is one row per element result, and the count is read on each call.
        return decoder.getElementResultCount();
    }

    @Override
    public int getColumnCount() {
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
            // Column 0 is an Integer, and the five other columns are Double, matching what
            // getValueAt returns.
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
        // Any row or column rejected by the base class checks returns null.
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return decoder.getElementResult(rowIndex).getElementNumber();
            } else if (columnIndex == 1) {
                return decoder.getElementResult(rowIndex).getX();
            } else if (columnIndex == 2) {
                return decoder.getElementResult(rowIndex).getY();
            } else if (columnIndex == 3) {
                return decoder.getElementResult(rowIndex).getMx();
            } else if (columnIndex == 4) {
                return decoder.getElementResult(rowIndex).getMy();
            } else if (columnIndex == 5) {
                return decoder.getElementResult(rowIndex).getMxy();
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

    /** Tableau de synthèse des colonnes de résultats, à partir de la quatrième colonne. */
    public ReadOnlyDirectTableModel getSynthesis() {
        // Slicing from index 3 of six entries leaves three names and three tooltips. The three
        // accessor functions and the three two-decimal formatters must keep that order and length.
        // The row count is fixed now, and the decoder is read only when a function is applied.
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getElementResultCount(),
                new IntToDoubleFunction[]{(x -> decoder.getElementResult(x).getMx()), (x -> decoder.getElementResult(x).getMy()), (x -> decoder.getElementResult(x).getMxy())},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_00, GUIFactory.DECIMAL_FORMATTER_00, GUIFactory.DECIMAL_FORMATTER_00});
    }
}
