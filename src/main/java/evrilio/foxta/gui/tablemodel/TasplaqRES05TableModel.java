/*
 * Presents one result value per element, Q, from a RES05Decoder as a read-only table: the element
 * number, x, y and Q. Cells are read from the decoder on each request. HEADERS and TOOLTIPS are
 * parallel, column-indexed arrays. getSynthesis hands the single result column to a separate
 * summary model that keeps reading the same decoder.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES05Decoder;

/** Tableau des efforts Q des ressorts par élément (RES05). */
public class TasplaqRES05TableModel extends ReadOnlyDirectTableModel {

    /**
     * The constructor stores this reference as given, and it is shared with the function built in
     * getSynthesis.
     */
    private final RES05Decoder decoder;

    /**
     * Four labels; only index 3 holds a result, and it is the one getSynthesis keeps.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("numero_element"),
        Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"),
        Resource.getLabel("q_ressort")
    };

    private static final String[] TOOLTIPS = {
        Resource.getLabel("numero_element_tooltip"),
        Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"),
        Resource.getLabel("q_ressort_tooltip")
    };

    public TasplaqRES05TableModel(final RES05Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(final String columnName) {
        // Every column, including the element number, gets the three-decimal formatter.
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // Rows are the decoder's element results, counted on each call.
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
            // Column 0 is an Integer, and columns 1 to 3 are Double.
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
                return decoder.getElementResult(rowIndex).getQ();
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
        // copyOfRange from 3 to 4 leaves one header and one tooltip, which match the single Q
        // function and the single formatter. The row count is fixed at this call.
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getElementResultCount(),
                new IntToDoubleFunction[]{(x -> decoder.getElementResult(x).getQ())},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000});
    }
}
