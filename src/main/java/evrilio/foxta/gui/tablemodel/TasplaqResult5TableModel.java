/*
 * Lists every FlecheValue of a decoder as one table row each, showing X, Y, W and Ras. The
 * constructor sorts the entries by Y, then J, then X, then I. It unpacks them into the parallel
 * lists xe, ye, w and ras, so that index n of each list is row n. getRowCount uses the size of xe,
 * and getValueAt picks the list by column and the element by row. getFormatterFor gives the
 * coordinates two decimals, W scientific notation and Ras the decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Collections;
import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplaqSCIDecoder2;

public class TasplaqResult5TableModel extends ReadOnlyDirectTableModel{

    /**
     * Filled together in one loop, so the four lists always have equal length. getRowCount depends
     * on that.
     */
    private final List2<Double> xe = new SmartList<Double>();
    private final List2<Double> ye = new SmartList<Double>();
    private final List2<Double> w = new SmartList<Double>();
    private final List2<Double> ras = new SmartList<Double>();

    /**
     * Column n shows HEADERS[n]. getFormatterFor compares against these same strings.
     */
    private final static String HEADERS[] = new String[]{
        Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"),
        Resource.getLabel("w_tasplaq_resultat"),
        Resource.getLabel("ras_tasplaq_resultat")
    };

    private final static String TOOLTIPS[] = new String[]{
        Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"),
        Resource.getLabel("tip_w_tasplaq_resultat"),
        Resource.getLabel("tip_ras_tasplaq_resultat")
    };

    public TasplaqResult5TableModel(TasplaqSCIDecoder2 decoder) {
        // Sortage des donnees en y puis en x
        List2<TasplaqSCIDecoder2.FlecheValue> l = new SmartList<TasplaqSCIDecoder2.FlecheValue>(decoder.getFlecheValues());
        // The keys are applied in the order Y, J, X, I. For example, entries with y=2, j=0 sort by
        // X, so x=0.5 precedes x=1.5, while any entry with y=1 precedes both.
        Collections.sort(l, new Comparator<TasplaqSCIDecoder2.FlecheValue>() {

            public int compare(TasplaqSCIDecoder2.FlecheValue o1, TasplaqSCIDecoder2.FlecheValue o2) {
                if (o1.getY() == o2.getY()) {
                    if (o1.getJ() == o2.getJ()) {
                        if (o1.getX() == o2.getX()) {
                            if (o1.getI() == o2.getI()) {
                                return 0;
                            }
                            return o1.getI() - o2.getI();
                        }
                        // Math.signum keeps small differences meaningful. For example, 1.2 - 1.5
                        // gives -1 after the cast, instead of truncating to 0.
                        return (int) Math.signum(o1.getX() - o2.getX());
                    }
                    return o1.getJ() - o2.getJ();
                }
                return (int) Math.signum(o1.getY() - o2.getY());
            }
        });

        // Values are appended in sorted order, so row 0 holds the smallest Y.
        for (TasplaqSCIDecoder2.FlecheValue val : l) {
            xe.add(val.getX());
            ye.add(val.getY());
            w.add(val.getW());
            ras.add(val.getRas());
        }
    }

    /**
     * The first matching header wins. Names matching none return null, and a null name throws
     * NullPointerException from equals.
     */
    public Formatter getFormatterFor(String fieldName) {
        if (fieldName.equals(HEADERS[0])) {
            // xe
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (fieldName.equals(HEADERS[1])) {
            // ye
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (fieldName.equals(HEADERS[2])) {
            // w
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (fieldName.equals(HEADERS[3])) {
            // ras
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // One row per FlecheValue, and zero rows when the decoder has none.
        return xe.size();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int column) {
        return isValidColumnIndex(column) ? HEADERS[column] : null;
    }

    public Class<?> getColumnClass(int column) {
        return isValidColumnIndex(column) ? Double.class : null;
    }

    /**
     * The inherited index checks run first. Then row n returns element n of the list chosen by the
     * column, and invalid indices give null.
     */
    public Object getValueAt(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            if (column == 0) {
                return xe.get(row);
            }
            if (column == 1) {
                return ye.get(row);
            }
            if (column == 2) {
                return w.get(row);
            }
            if (column == 3) {
                return ras.get(row);
            }
            return null;
        }
        return null;
    }

    public String getStringForRow(int rowIndex) {
        return "";
    }
}
