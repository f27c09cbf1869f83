/*
 * Presents triangle-element results from a RES01Decoder as a read-only table of eight columns: the
 * element number, three centre-of-gravity coordinates, three numeric values and a state. The table
 * keeps no copy of the results. Counts and cells are read from the decoder each time they are
 * requested, so the table shows whatever the decoder holds at that moment. HEADERS and TOOLTIPS
 * are parallel arrays indexed by column, and getColumnClass and getValueAt use the same indices.
 * All four must be changed together when a column is added or moved.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES01Decoder;

/**
 * Tableau des résultats RES01 de Tasplaq : une ligne par élément triangle.
 */
public class TasplaqRES01TableModel extends ReadOnlyDirectTableModel {

    /**
     * The constructor stores this reference as given, and it is read only when rows or cells are
     * requested.
     */
    private final RES01Decoder decoder;

    /**
     * The labels are looked up once, when the class is initialised, and every instance shares
     * them; entry i names column i in getValueAt.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("numero_triangle"),
        Resource.getLabel("x_gravite_triangle"),
        Resource.getLabel("y_gravite_triangle"),
        Resource.getLabel("z_gravite_triangle"),
        Resource.getLabel("ei_triangle"),
        Resource.getLabel("nu_triangle"),
        Resource.getLabel("s_triangle"),
        Resource.getLabel("etat_triangle")
    };

    /**
     * Has the same length and order as HEADERS, so tooltip i describes column i.
     */
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_numero_triangle"),
        Resource.getLabel("tip_x_gravite_triangle"),
        Resource.getLabel("tip_y_gravite_triangle"),
        Resource.getLabel("tip_z_gravite_triangle"),
        Resource.getLabel("tip_ei_triangle"),
        Resource.getLabel("tip_nu_triangle"),
        Resource.getLabel("tip_s_triangle"),
        Resource.getLabel("tip_etat_triangle")
    };

    public TasplaqRES01TableModel(final RES01Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(final String columnName) {
        // Every column gets the three-decimal formatter whatever its name, including the integer
        // and text columns.
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // There is one row per element result, and the count is taken afresh on each call.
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
            // Column 0 holds the element number and column 7 the state text, and every other
            // column is numeric; the class given here must match the object getValueAt returns for
            // that column.
            if (columnIndex == 0) {
                return Integer.class;
            } else if (columnIndex == 7) {
                return String.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Any row or column that the base class checks reject returns null instead of throwing.
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return decoder.getElementResult(rowIndex).getElementNumber();
            } else if (columnIndex == 1) {
                return decoder.getElementResult(rowIndex).getX();
            } else if (columnIndex == 2) {
                return decoder.getElementResult(rowIndex).getY();
            } else if (columnIndex == 3) {
                return decoder.getElementResult(rowIndex).getZ();
            } else if (columnIndex == 4) {
                return decoder.getElementResult(rowIndex).getInertiaProduct();
            } else if (columnIndex == 5) {
                return decoder.getElementResult(rowIndex).getPoissonCoefficient();
            } else if (columnIndex == 6) {
                return decoder.getElementResult(rowIndex).getArea();
            } else if (columnIndex == 7) {
                // l'état est affiché par son rang dans l'énumération
                return "" + decoder.getElementResult(rowIndex).getStatus().ordinal();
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
