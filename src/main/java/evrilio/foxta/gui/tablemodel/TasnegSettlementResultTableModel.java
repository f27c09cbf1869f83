/*
 * Shows settlement results taken from an E02Decoder as a read-only table with three columns. The
 * constructor copies each Z/T pair of both settlement types into two parallel lists indexed by
 * row. Every later call only reads these lists, so the table is a snapshot of the decoder at
 * construction time.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.E02Decoder;

public class TasnegSettlementResultTableModel extends ReadOnlyDirectTableModel {

    /**
     * Row i holds the Z (x) and T (y) of the i-th type-1 settlement, and this list alone sets the
     * row count.
     */
    private final List2<Point2D> pointsWithoutInclusions = new SmartList<Point2D>();

    /**
     * Parallel to the list above and filled with the type-2 settlement at the same index; only its
     * y value is ever shown.
     */
    private final List2<Point2D> pointsWithInclusions = new SmartList<Point2D>();

    private static final String[] HEADERS = new String[] {
            Resource.getLabel("cote_tasneg_tassement"), 
            Resource.getLabel("sans_tass_tasneg_tassement"),
            Resource.getLabel("avec_tass_tasneg_tassement"), };

    private static final String[] TOOLTIPS = new String[] {
            Resource.getLabel("tip_cote_tasneg_tassement"), 
            Resource.getLabel("tip_sans_tass_tasneg_tassement"),
            Resource.getLabel("tip_avec_tass_tasneg_tassement"), };

    public TasnegSettlementResultTableModel(E02Decoder decoder) {
        // The loop bound comes from the type-1 count only, so the decoder must hold at least as
        // many type-2 settlements, each read with the same index.
        for (int i = 0; i < decoder.getType1SettlementsCount(); i++) {
            E02Decoder.SettlementResult result = decoder.getType1Settlement(i);
            pointsWithoutInclusions.add(new Point2D.Double(result.getZ(), result.getT()));

            result = decoder.getType2Settlement(i);
            pointsWithInclusions.add(new Point2D.Double(result.getZ(), result.getT()));
        }
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Formatters are matched by header text, not by column index; the Z column gets the
        // decimal formatter, both settlement columns the scientific one, and any other name gets
        // null.
        if (columnName.equals(HEADERS[0]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(HEADERS[1]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;

        if (columnName.equals(HEADERS[2]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;

        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return pointsWithoutInclusions.size();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }

        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        }

        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column 0 reads x (Z) from the first list, and columns 1 and 2 read y (T) from each list
        // in turn; an out-of-range row or column yields null.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return pointsWithoutInclusions.get(rowIndex).getX();
            } else if (columnIndex == 1) {
                return pointsWithoutInclusions.get(rowIndex).getY();
            } else if (columnIndex == 2) {
                return pointsWithInclusions.get(rowIndex).getY();
            }

            return null;
        }

        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Rows have no text summary here.
        return "";
    }
}
