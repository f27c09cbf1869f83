/*
 * Lists every constraint result of an E01Decoder in one read-only table: all type-1 results first,
 * then all type-2 results, with a column that gives the type. No data is copied; getRowCount and
 * getValueAt query the decoder on each call. Each row maps to one ConstraintResult whose fields
 * fill columns 1 to 8. getFormatterFor picks the formatter for each column from its header.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.E01Decoder;

/**
 * TableModel affichant un résultat numérique.
 */
public class TasnegResultTableModel extends ReadOnlyDirectTableModel {
    /** Objet décodant les résultats .01. */
    private final E01Decoder decoder;
    private static final String[] HEADERS = {
        Resource.getLabel("type_tasneg"),
        Resource.getLabel("cote_tasneg_result_symbole"),
        Resource.getLabel("c1_symbole"),
        Resource.getLabel("c2_symbole"),
        Resource.getLabel("c3_symbole"),
        Resource.getLabel("fn_symbole"),
        Resource.getLabel("sc_tasneg_symbole"),
        Resource.getLabel("t_tasneg_symbole"),
        Resource.getLabel("f_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_type_tasneg_symbole"),
        Resource.getLabel("tip_cote_symbole"),
        Resource.getLabel("tip_c1_symbole"),
        Resource.getLabel("tip_c2_symbole"),
        Resource.getLabel("tip_c3_symbole"),
        Resource.getLabel("tip_fn_symbole"),
        Resource.getLabel("tip_sc_tasneg_symbole"),
        Resource.getLabel("tip_t_tasneg_symbole"),
        Resource.getLabel("tip_f_symbole")
    };

    /**
     * Construit un nouvel objet TableModel.
     *
     * @param decoder l'objet <code>E01Decoder</code> à partir duquel il faut extraire les résultats.
     */
    public TasnegResultTableModel(final E01Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * The elevation column uses DECIMAL_FORMATTER_00 and columns 2 to 8 use
     * SCIENTIFIC_FORMATTER_000E00; the type column, and any header not in HEADERS, gets null.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[5])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[6])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[7])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * Counts both types: with 3 type-1 and 2 type-2 constraints the table has 5 rows.
     */
    public int getRowCount() {
        return decoder.getType1ConstraintsCount() + decoder.getType2ConstraintsCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    /**
     * Only column 0, the type number, is Integer; the other columns hold doubles.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex < 1) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    /**
     * Maps the row index onto the two decoder lists in order. With 3 type-1 constraints, rows 0 to
     * 2 read type-1 indices 0 to 2, and row 4 reads type-2 index 4 - 3 = 1. The result is fetched
     * before the column is checked, so column 0 queries the decoder too.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return null;
        } else {
            E01Decoder.ConstraintResult result;
            if (rowIndex < decoder.getType1ConstraintsCount()) {
                result = decoder.getType1Constraint(rowIndex);
            } else {
                result = decoder.getType2Constraint(rowIndex - decoder.getType1ConstraintsCount());
            }
            // The type column shows 1 for rows in the first block and 2 for the rest, using the
            // same boundary as the lookup above.
            if (columnIndex == 0) {
                if (rowIndex < decoder.getType1ConstraintsCount()) {
                    return 1;
                }
                return 2;
            } else if (columnIndex == 1) {
                // Columns 1 to 8 return the result's z, sigma0, sigmaMax, q, gsf, dqMoy, tass and
                // tau in that order, following the order of HEADERS.
                return result.getZ();
            } else if (columnIndex == 2) {
                return result.getSigma0();
            } else if (columnIndex == 3) {
                return result.getSigmaMax();
            } else if (columnIndex == 4) {
                return result.getQ();
            } else if (columnIndex == 5) {
                return result.getGsf();
            } else if (columnIndex == 6) {
                return result.getDqMoy();
            } else if (columnIndex == 7) {
                return result.getTass();
            } else if (columnIndex == 8) {
                return result.getTau();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns an empty string for every row.
     */
    public String getStringForRow(int row) {
        return "";
    }
}
