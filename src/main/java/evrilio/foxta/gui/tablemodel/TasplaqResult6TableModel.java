/*
 * Shows decoded moment values as a read-only table of five Double columns: X, Y, Mx, My and H. The
 * constructor sorts the decoder's moment values and spreads each one across five parallel lists,
 * so row i reads index i of every list. Nothing changes after construction. Cell formatting is
 * chosen by matching a header label against HEADERS.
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

public class TasplaqResult6TableModel extends ReadOnlyDirectTableModel {

    /**
     * The array order is the column order. Index n here is columnIndex n in getValueAt, and
     * getFormatterFor compares header text against these labels.
     */
    private final static String[] HEADERS = {
            Resource.getLabel("xm_tasplaq_resultat"),
            Resource.getLabel("ym_tasplaq_resultat"),
            Resource.getLabel("mx_tasplaq_resultat"),
            Resource.getLabel("my_tasplaq_resultat"),
            Resource.getLabel("h_tasplaq_resultat")
    };

    /**
     * One tooltip per column, parallel to HEADERS and returned as-is.
     */
    private final static String[] TOOLTIPS = {
            Resource.getLabel("tip_xm_tasplaq_resultat"),
            Resource.getLabel("tip_ym_tasplaq_resultat"),
            Resource.getLabel("tip_mx_tasplaq_resultat"),
            Resource.getLabel("tip_my_tasplaq_resultat"),
            Resource.getLabel("tip_h_tasplaq_resultat")
    };

    /**
     * All five lists are filled in the same loop, one entry per moment value, so they always have
     * the same size. getRowCount relies on this by reporting only xm's size.
     */
    private final List2<Double> xm = new SmartList<>();
    private final List2<Double> ym = new SmartList<>();
    private final List2<Double> mx = new SmartList<>();
    private final List2<Double> my = new SmartList<>();
    private final List2<Double> h = new SmartList<>();

    public TasplaqResult6TableModel(final TasplaqSCIDecoder2 decoder) {
        final List2<TasplaqSCIDecoder2.MomentValue> momentValueList = new SmartList<>(decoder.getMomentValues());
        // Rows ordered by Y, then by X
        Collections.sort(momentValueList, new Comparator<TasplaqSCIDecoder2.MomentValue>() {
            @Override
            public int compare(final TasplaqSCIDecoder2.MomentValue o1, final TasplaqSCIDecoder2.MomentValue o2) {
                if (o1.getY() == o2.getY()) {
                    if (o1.getX() == o2.getX()) {
                        return 0;
                    } else {
                        // Taking signum before the int cast stops small gaps from truncating. For
                        // X values 0.3 and 0, (int) 0.3 would be 0 and the two would count as
                        // equal, while signum gives 1.
                        return (int) Math.signum(o1.getX() - o2.getX());
                    }
                } else {
                    return (int) Math.signum(o1.getY() - o2.getY());
                }
            }
        });
        for (final TasplaqSCIDecoder2.MomentValue value : momentValueList) {
            xm.add(value.getX());
            ym.add(value.getY());
            mx.add(value.getMx());
            my.add(value.getMy());
            h.add(value.getH());
        }
    }

    @Override
    public Formatter getFormatterFor(final String header) {
        // The match is by label text, so a header not in HEADERS gets null. X, Y and H use the _00
        // formatter, and Mx and My use the _0 one.
        if (header.equals(HEADERS[0]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (header.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (header.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_0;
        else if (header.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_0;
        else if (header.equals(HEADERS[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else
            return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return xm.size();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        } else {
            return null;
        }
    }


    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Indexes that fail the inherited range checks give null rather than an exception.
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return null;
        }
        if (columnIndex == 0) {
            return xm.get(rowIndex);
        } else if (columnIndex == 1) {
            return ym.get(rowIndex);
        } else if (columnIndex == 2) {
            return mx.get(rowIndex);
        } else if (columnIndex == 3) {
            return my.get(rowIndex);
        } else if (columnIndex == 4) {
            return h.get(rowIndex);
        } else {
            return null;
        }
    }
    @Override
    public String getStringForRow(final int row) {
        return "";
    }

}
