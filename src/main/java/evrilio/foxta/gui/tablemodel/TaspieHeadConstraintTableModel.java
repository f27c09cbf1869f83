/*
 * Edits the point-by-point pairs kept in a Taspie variant: a displacement yp and a stress qp per
 * row, shown after a 1-based row number. Reads go through getContraintePpPAt as a two-element
 * array, and edits go through getNiveauPointParPointPointeAt. Rows are appended and removed on the
 * variant itself, and each change is followed by a table change event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TaspieHeadConstraintTableModel
  extends DirectTableModel {

  private final TaspieVariant variant;

  private static final String[] HEADERS =
  { Resource.getLabel("num_header"),
    Resource.getLabel("yp_symbole"),
    Resource.getLabel("qp_symbole") };

  /**
   * The number column has no tooltip, hence the null first entry.
   */
  private static final String[] TOOLTIPS =
  { null,
    Resource.getLabel("tip_yp_symbole"),
    Resource.getLabel("tip_qp_symbole") };

  public TaspieHeadConstraintTableModel(TaspieVariant variant) {
    // The three values passed to the parent, an Integer and two Doubles, match the three columns
    // and the classes getColumnClass reports.
    super(new Object[] { 0, 0.0, 0.0 });
    this.variant = variant;
  }

  public Formatter getFormatterFor(String colName) {
    if (colName.equals(HEADERS[1])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    else if (colName.equals(HEADERS[2])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else {
      return null;
    }
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public Class getColumnClass(int column) {
    if (isValidColumnIndex(column)) {
      if (column == 0) {
        return Integer.class;
      }
      else {
        return Double.class;
      }
    }
    else {
      return null;
    }
  }

  public int getColumnCount() {
    return HEADERS.length;
  }

  public String getColumnName(int column) {
    if (isValidColumnIndex(column)) {
      return HEADERS[column];
    }
    else {
      return null;
    }
  }

  public int getRowCount() {
    return variant.getNbContraintesPpP();
  }

  /**
   * Column 0 is the computed row number, so only yp and qp can be edited.
   */
  public boolean isCellEditable(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      return column > 0;
    }
    else {
      return false;
    }
  }

  /**
   * A zeroed pair is appended first, then the supplied values are copied into the new last row.
   * The loop covers every column, so both the displacement and the stress values are copied.
   */
  public Object[] addRow(Object[] row) {
    // row needs at least getColumnCount() entries. Its first value reaches setValueAt for column
    // 0, which stores nothing but still fires a change. The same array is returned.
    variant.addContraintePpP(0, 0);
    for (int j = 0; j < getColumnCount(); j++) {
      setValueAt(row[j], getRowCount() - 1, j);
    }
    fireTableModelChanged(new int [] {getRowCount() - 1, getRowCount() - 1,
      -1, 1});
    return row;
  }

  public Object[] removeRow(int row) {
    if (isValidRowIndex(row)) {
      // The row is captured before removal, since afterwards the index points at the next pair or
      // past the end.
      Object[] out = getRow(row);
      variant.removeContraintePpPAt(row);
      // Listeners are notified once the entry is removed.
      fireTableModelChanged(new int [] {row, row, -1, -1});
      return out;
    }
    else {
      return null;
    }
  }

  public Object getValueAt(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      // Element 0 is yp and element 1 is qp. The number column shows row + 1, so the first pair is
      // numbered 1.
      double[] yp_qp = variant.getContraintePpPAt(row);
      if (column == 0) {
        return new Integer(row + 1);
      }
      else if (column == 1) {
        return new Double(yp_qp[0]);
      }
      else if (column == 2) {
        return new Double(yp_qp[1]);
      }
      return null;
    }
    else {
      return null;
    }
  }

  public void setValueAt(Object value, int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 1) {
        variant.getNiveauPointParPointPointeAt(row).setDeplacementPointe(
          ( (Double) value).doubleValue());
      }
      else if (column == 2) {
        variant.getNiveauPointParPointPointeAt(row).setContraintePointe(
          ( (Double) value).doubleValue());
      }
      fireTableModelChanged(new int [] {row, row, column});
    }
  }

  /**
   * The row text leaves out the number column.
   */
  public String getStringForRow(int row) {
    String out = "";

    out += getStringForCell(row, 1) + " ";

    out += getStringForCell(row, 2);

    return out;
  }

  public Sorter[] getAvailableSorters() {
    return new Sorter[] {};
  }

}
