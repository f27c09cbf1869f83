/*
 * Lists every TassementReactionValue of a decoder as one table row each, showing X, Y, S and R.
 * The constructor sorts the entries by Y, then J, then X, then I. It then unpacks them into four
 * parallel lists, so that index n in each list is row n of the table. The row count is the size of
 * xn. getValueAt chooses the list by column and the element by row. getFormatterFor formats
 * coordinates with two decimals, S in scientific notation and R with the decimal formatter.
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

public class TasplaqResult4TableModel extends ReadOnlyDirectTableModel{

    /**
     * The four lists are filled together in one loop and must keep the same length, because
     * getRowCount reads only xn.
     */
    private final List2<Double> xn = new SmartList<Double>();
    private final List2<Double> yn = new SmartList<Double>();
    private final List2<Double> s = new SmartList<Double>();
    private final List2<Double> r = new SmartList<Double>();
    /**
     * A label's index is its column index, and the same strings are the keys in getFormatterFor.
     */
    private final static String HEADERS[] = new String[]{
        Resource.getLabel("xn_tasplaq_resultat"),
        Resource.getLabel("yn_tasplaq_resultat"),
        Resource.getLabel("s_tasplaq_resultat"),
        Resource.getLabel("r_tasplaq_resultat")
    };

    private final static String TOOLTIPS[] = new String[]{
        Resource.getLabel("tip_xn_tasplaq_resultat"),
        Resource.getLabel("tip_yn_tasplaq_resultat"),
        Resource.getLabel("tip_s_tasplaq_resultat"),
        Resource.getLabel("tip_r_tasplaq_resultat")
    };

    public TasplaqResult4TableModel(TasplaqSCIDecoder2 decoder) {
        // Sortage des donnees en y puis en x
        List2<TasplaqSCIDecoder2.TassementReactionValue> l = new SmartList<TasplaqSCIDecoder2.TassementReactionValue>(decoder.getTassementReactionValues());
        // Y is compared first, then J, then X, then I. For example, entries with y=0, j=1 tie on Y
        // and J, so the one with x=1 comes before the one with x=2, and an entry with y=-1 comes
        // before both whatever its other keys.
        Collections.sort(l, new Comparator<TasplaqSCIDecoder2.TassementReactionValue>() {

            public int compare(TasplaqSCIDecoder2.TassementReactionValue o1, TasplaqSCIDecoder2.TassementReactionValue o2) {
                if (o1.getY() == o2.getY()) {
                    if (o1.getJ() == o2.getJ()) {
                        if (o1.getX() == o2.getX()) {
                            if (o1.getI() == o2.getI()) {
                                return 0;
                            }
                            return o1.getI() - o2.getI();
                        }
                        // Math.signum makes any double difference -1, 0 or 1 before the cast. For
                        // example, 0.25 - 0.5 gives -1, where a plain cast would truncate to 0 and
                        // call the entries equal.
                        return (int) Math.signum(o1.getX() - o2.getX());
                    }
                    return o1.getJ() - o2.getJ();
                }
                return (int) Math.signum(o1.getY() - o2.getY());
            }
        });

        // The loop follows the sorted order, so row 0 is the entry with the smallest Y.
        for (TasplaqSCIDecoder2.TassementReactionValue val : l) {
            xn.add(val.getX());
            yn.add(val.getY());
            s.add(val.getS());
            r.add(val.getR());
        }
    }

    /**
     * The first header equal to fieldName decides the formatter. Unknown names return null, and a
     * null name throws NullPointerException from equals.
     */
    public Formatter getFormatterFor(String fieldName) {
        if (fieldName.equals(HEADERS[0])) {
            // xn
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (fieldName.equals(HEADERS[1])) {
            // yn
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (fieldName.equals(HEADERS[2])) {
            // s
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (fieldName.equals(HEADERS[3])) {
            // r
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // The row count equals the number of decoder entries, and is zero when there are none.
        return xn.size();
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
     * Rows and columns are checked by the inherited methods first. Row n returns element n of the
     * list for that column, and invalid indices give null.
     */
    public Object getValueAt(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            if (column == 0) {
                return xn.get(row);
            }
            if (column == 1) {
                return yn.get(row);
            }
            if (column == 2) {
                return s.get(row);
            }
            if (column == 3) {
                return r.get(row);
            }
            return null;
        }
        return null;
    }

    public String getStringForRow(int rowIndex) {
        return "";
    }
}
