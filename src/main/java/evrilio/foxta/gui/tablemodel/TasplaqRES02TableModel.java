/*
 * Presents node displacement results from a RES02Decoder as a read-only table: the node number, x
 * and y, then four results taken from getW, getThetaX, getThetaY and getYsol. Cells are fetched
 * from the decoder on each request. The column order set by HEADERS is repeated in TOOLTIPS,
 * getColumnClass, getValueAt and getFormatterFor, and must be kept in step across all of them.
 * getSynthesis hands the four result columns to a separate summary model, which keeps reading the
 * same decoder.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES02Decoder;

/** Tableau des flèches, rotations et tassements aux noeuds (RES02). */
public class TasplaqRES02TableModel extends ReadOnlyDirectTableModel {

    /**
     * This reference is shared with the accessor functions created in getSynthesis.
     */
    private final RES02Decoder decoder;

    /**
     * There are seven labels, and indices 3 to 6 are the result columns that both getFormatterFor
     * and getSynthesis rely on.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("numero_noeud"),
        Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"),
        Resource.getLabel("fleche_symbole"),
        Resource.getLabel("rotation_x_symbole"),
        Resource.getLabel("rotation_y_symbole"),
        Resource.getLabel("tassement_tasplaq_m")
    };

    /**
     * Has the same order as HEADERS, so the slice taken in getSynthesis lines up with the sliced
     * headers.
     */
    private static final String[] TOOLTIPS = {
        Resource.getLabel("numero_noeud_tooltip"),
        Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"),
        Resource.getLabel("fleche_et_deformee"),
        Resource.getLabel("rotation_x"),
        Resource.getLabel("rotation_y"),
        Resource.getLabel("t_tasplaq_m_tooltip")
    };

    public TasplaqRES02TableModel(final RES02Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(final String columnName) {
        // The formatter is chosen by comparing the requested name with the header texts.
        // HEADERS[3] to HEADERS[6] get the scientific formatter, and any other name, such as the
        // node number or a coordinate, gets the three-decimal one. A name that matches no header
        // also takes the three-decimal branch, and a null name throws NullPointerException from
        // equals.
        if (!columnName.equals(HEADERS[3]) && !columnName.equals(HEADERS[4]) && !columnName.equals(HEADERS[5]) && !columnName.equals(HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        } else {
            return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
        }
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // Rows are the decoder's node results, counted on each call.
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
            // Only column 0 is an Integer; columns 1 to 6 are Double, to agree with getValueAt.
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
                return decoder.getNodeResult(rowIndex).getW();
            } else if (columnIndex == 4) {
                return decoder.getNodeResult(rowIndex).getThetaX();
            } else if (columnIndex == 5) {
                return decoder.getNodeResult(rowIndex).getThetaY();
            } else if (columnIndex == 6) {
                return decoder.getNodeResult(rowIndex).getYsol();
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
        // copyOfRange from 3 to 7 keeps the last four of the seven headers and tooltips. The four
        // accessor functions and the four scientific formatters follow the same order, so column k
        // of the summary is column k + 3 here. The count is read once at this call, while the
        // functions read the decoder lazily.
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getNodeResultCount(),
                new IntToDoubleFunction[]{(x -> decoder.getNodeResult(x).getW()), (x -> decoder.getNodeResult(x).getThetaX()), (x -> decoder.getNodeResult(x).getThetaY()), (x -> decoder.getNodeResult(x).getYsol())},
                new Formatter[]{GUIFactory.SCIENTIFIC_FORMATTER_0000E00, GUIFactory.SCIENTIFIC_FORMATTER_0000E00, GUIFactory.SCIENTIFIC_FORMATTER_0000E00, GUIFactory.SCIENTIFIC_FORMATTER_0000E00});
    }
}
