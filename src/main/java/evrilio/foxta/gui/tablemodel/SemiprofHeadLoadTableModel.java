/*
 * Shows the head loads of a semiprof variant as an editable, growable table: a row number plus
 * three force columns, vertical force, shear force and moment. Every cell read or write goes to
 * the variant's head-load list. addRow and removeRow change that list before firing change events,
 * so the row count is read back from the variant. getAvailableSorters offers an ascending and a
 * descending sort for each force column, and getStringForRow joins the three force values.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.semiprof.StandardHeadLoad;

public class SemiprofHeadLoadTableModel extends DirectTableModel {
    
    
    /**
     * Owner of the head-load list that row indices refer to.
     */
    private final SemiprofVariant variant;
    
    
    private static final String[] HEADERS = 
        new String[] {
            Resource.getLabel("numero_chargement_tete"),
            Resource.getLabel("v_symbole"),
            Resource.getLabel("t_symbole"),
            Resource.getLabel("m_symbole")
        };
    
    
    private static final String[] TOOLTIPS = 
        new String[] {
            Resource.getLabel("tip_numero_chargement_tete"),
            Resource.getLabel("tip_v_symbole"),
            Resource.getLabel("tip_t_2_symbole"),
            Resource.getLabel("tip_m_2_symbole")
        };
    
    
    public SemiprofHeadLoadTableModel(SemiprofVariant variant) {
        // Gives the base class one value per column: null for the row number and 0.0 for each of
        // the three forces.
        super(new Object[] {null, Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0)});
        this.variant = variant;
    }
    
    
    /**
     * Keys are header texts: columns 1 to 3 use the two-decimal formatter, and the row-number
     * column gets null.
     */
    @Override
    public Formatter getFormatterFor(String key) {
        if (key.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        return null;
    }
    
    
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    
    
    public int getRowCount() {
        // If getting the head-load count throws NullPointerException, as it would with a null
        // variant, the table reports zero rows instead of propagating the exception.
        try {
            return variant.getHeadLoadCount();
        } catch (NullPointerException ex) {
            return 0;
        }
    }
    
    
    public int getColumnCount() {
        return HEADERS.length;
    }
    
    
    public String getColumnName(int columnIndex) {
        return (isValidColumnIndex(columnIndex)? HEADERS[columnIndex]: null);
    }
    
    
    public Class<?> getColumnClass(int columnIndex) {
        if (!isValidColumnIndex(columnIndex))
            return null;
        if (columnIndex == 0)
            return Integer.class;
        else
            return Double.class;
    }
    
    
    /**
     * Every column except the generated 1-based row number can be edited.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)? columnIndex > 0: false);
    }
    
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
            return null;
        if (columnIndex == 0)
            return rowIndex + 1;
        else if (columnIndex == 1)
            return variant.getHeadLoadAt(rowIndex).getVerticalForce();
        else if (columnIndex == 2)
            return variant.getHeadLoadAt(rowIndex).getShearForce();
        else if (columnIndex == 3)
            return variant.getHeadLoadAt(rowIndex).getMoment();
        else
            return null;
    }
    
    
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
            return;
        // Column 0 has no branch, so writes to it are dropped, but the event below still fires.
        if (columnIndex == 1)
            variant.getHeadLoadAt(rowIndex).setVerticalForce((Double)value);
        else if (columnIndex == 2)
            variant.getHeadLoadAt(rowIndex).setShearForce((Double)value);
        else if (columnIndex == 3)
            variant.getHeadLoadAt(rowIndex).setMoment((Double)value);
        fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
    }
    
    
    public Object[] addRow(Object[] data) {
        // Appends a fresh StandardHeadLoad first, so that getHeadLoadCount() - 1 names it. data is
        // then copied in through setValueAt, which fires one event per column before the row event
        // below. data needs at least four entries, the entry for column 0 is ignored, and the
        // array is returned unchanged.
        variant.addHeadLoad(new StandardHeadLoad());
        for (int c = 0; c < getColumnCount(); c++)
            setValueAt(data[c], variant.getHeadLoadCount() - 1, c);
        // Signals the new last row; the fourth element is 1 here and -1 in removeRow.
        fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
        return data;
    }
    
    
    public Object[] removeRow(int rowIndex) {
        // An out-of-range index removes nothing and returns null.
        if (!isValidRowIndex(rowIndex))
            return null;
        // The row is read before it is deleted, and the removal is signalled after.
        Object[] removed = getRow(rowIndex);
        variant.removeHeadLoadAt(rowIndex);
        fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
        return removed;
    }
    
    
    public String getStringForRow(int rowIndex) {
        // Gives V, T and M separated by single spaces, without the row number.
        String str = getStringForCell(rowIndex, 1);
        str = str + " " + getStringForCell(rowIndex, 2);
        return (str + " " + getStringForCell(rowIndex, 3));
    }
    
    
    /**
     * Builds an ascending sorter for each of columns 1, 2 and 3. Each is paired with a
     * ReversedSorter relabelled for descending order, giving the sequence V up, V down, T up, T
     * down, M up, M down.
     */
    public Sorter<?>[] getAvailableSorters() {
        Sorter vSorter = new Sorter<Double>() {
            public String getName() { return (Resource.getLabel("trier_v_croissants")); }
            public int getColumnToSort() { return 1; }
            public Comparator<Double> getComparator() {
                return  new Comparator<Double>() {
                    // Values are scaled to thousandths and truncated to int before subtracting. So
                    // 1.2345 and 1.2349 both become 1234 and compare equal, while 1.5 against 2.0
                    // gives 1500 - 2000 = -500.
                    public int compare(Double v1, Double v2) {
                        return (int)(v1 * 1000) - (int)(v2 * 1000);
                    }
                };
            }
        };
        Sorter tSorter = new Sorter<Double>() {
            public String getName() { return (Resource.getLabel("trier_t_croissants")); }
            public int getColumnToSort() { return 2; }
            public Comparator<Double> getComparator() {
                return  new Comparator<Double>() {
                    public int compare(Double v1, Double v2) {
                        return (int)(v1 * 1000) - (int)(v2 * 1000);
                    }
                };
            }
        };
        Sorter mSorter = new Sorter<Double>() {
            public String getName() { return (Resource.getLabel("trier_m_croissants")); }
            public int getColumnToSort() { return 3; }
            public Comparator<Double> getComparator() {
                return  new Comparator<Double>() {
                    public int compare(Double v1, Double v2) {
                        return (int)(v1 * 1000) - (int)(v2 * 1000);
                    }
                };
            }
        };
        return
            new Sorter[] {
                vSorter,
                new ReversedSorter<Double>(vSorter) { public String getName() { return (Resource.getLabel("trier_v_decroissants")); } },
                tSorter,
                new ReversedSorter<Double>(tSorter) { public String getName() { return (Resource.getLabel("trier_t_decroissants")); } },
                mSorter,
                new ReversedSorter<Double>(mSorter) { public String getName() { return (Resource.getLabel("trier_m_decroissants")); } }
            };
    }
    
}
