/*
 * Presents node results from a RES02Decoder as a read-only table: the node number, x and y, then
 * the Rsol, Ks and Sn values. Each value is read from the decoder only when its cell is requested.
 * HEADERS and TOOLTIPS are parallel, column-indexed arrays that getColumnName, getTooltips and
 * getValueAt all follow. getSynthesis reuses the last three of those columns to build a separate
 * summary model, which reads the same decoder through accessor functions.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES02Decoder;

/** Tableau des valeurs Rsol, Ks et Sn aux noeuds (RES02). */
public class TasplaqRES022TableModel extends ReadOnlyDirectTableModel {

    /**
     * This is the decoder that the functions built in getSynthesis capture, and neither this model
     * nor those functions copy its data.
     */
    private final RES02Decoder decoder;

    /**
     * The column order is fixed: indices 3 to 5 are the result columns that getSynthesis selects.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("numero_noeud"),
        Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"),
        Resource.getLabel("rsol_symbole"),
        Resource.getLabel("ks_kpam_header"),
        Resource.getLabel("sn_symbole")
    };

    private static final String[] TOOLTIPS = {
        Resource.getLabel("numero_noeud_tooltip"),
        Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"),
        Resource.getLabel("rsol_tooltip"),
        Resource.getLabel("ks_kpam_header_tooltip"),
        Resource.getLabel("sn_tooltip")
    };

    public TasplaqRES022TableModel(final RES02Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(final String columnName) {
        // All six columns share the three-decimal formatter.
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // Rows are the decoder's node results, counted again on each call.
        return decoder.getNodeResultCount();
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
            // Only the node number is an Integer; every other column is reported as Double, to
            // agree with getValueAt.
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
                return decoder.getNodeResult(rowIndex).getNodeNumber();
            } else if (columnIndex == 1) {
                return decoder.getNodeResult(rowIndex).getX();
            } else if (columnIndex == 2) {
                return decoder.getNodeResult(rowIndex).getY();
            } else if (columnIndex == 3) {
                return decoder.getNodeResult(rowIndex).getRsol();
            } else if (columnIndex == 4) {
                return decoder.getNodeResult(rowIndex).getKs();
            } else if (columnIndex == 5) {
                return decoder.getNodeResult(rowIndex).getSn();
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
        // Slicing from index 3 keeps entries 3, 4 and 5 of the six headers and tooltips, which
        // gives three names. The function array and the formatter array list the same three
        // columns in the same order, and all four arrays must stay the same length. The row count
        // is fixed at this call, while each function reads the decoder only when it is applied to
        // a row index.
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getNodeResultCount(),
                new IntToDoubleFunction[]{(x -> decoder.getNodeResult(x).getRsol()), (x -> decoder.getNodeResult(x).getKs()), (x -> decoder.getNodeResult(x).getSn())},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000});
    }
}
