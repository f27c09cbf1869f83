/*
 * Presents per-element Tx and Ty results from a RES04Decoder as a read-only table of five columns:
 * the element number, two centre-of-gravity coordinates, then Tx and Ty. Values are fetched from
 * the decoder on each request rather than copied. HEADERS and TOOLTIPS are parallel,
 * column-indexed arrays that getColumnName, getTooltips and getValueAt follow. getSynthesis builds
 * a separate summary model over the two result columns, reading the same decoder.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES04Decoder;

/** Tableau des valeurs Tx et Ty par élément (RES04). */
public class TasplaqRES04TableModel extends ReadOnlyDirectTableModel {

    /**
     * The constructor stores this reference as given, and the functions in getSynthesis capture it
     * too.
     */
    private final RES04Decoder decoder;

    /**
     * Five labels; indices 3 and 4 are the result columns selected by getSynthesis.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("numero_element"),
        Resource.getLabel("x_gravite"),
        Resource.getLabel("y_gravite"),
        Resource.getLabel("tx_symbole2"),
        Resource.getLabel("ty_symbole2")
    };

    private static final String[] TOOLTIPS = {
        Resource.getLabel("numero_element_tooltip"),
        Resource.getLabel("x_gravite_tooltip"),
        Resource.getLabel("y_gravite_tooltip"),
        Resource.getLabel("tip_tx_symbole"),
        Resource.getLabel("tip_ty_symbole")
    };

    public TasplaqRES04TableModel(final RES04Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(final String columnName) {
        // All five columns use the three-decimal formatter.
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // One row per element result, counted on each call.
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
            // Only the element number is an Integer; columns 1 to 4 are Double, matching
            // getValueAt.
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
                return decoder.getElementResult(rowIndex).getTx();
            } else if (columnIndex == 4) {
                return decoder.getElementResult(rowIndex).getTy();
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
        // copyOfRange from 3 to 5 keeps only the Tx and Ty headers and tooltips. Two accessor
        // functions and two formatters follow in the same order, so every array has length two.
        // The count is taken at this call, and the decoder is read when the functions are applied.
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getElementResultCount(),
                new IntToDoubleFunction[]{(x -> decoder.getElementResult(x).getTx()), (x -> decoder.getElementResult(x).getTy())},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000});
    }
}
