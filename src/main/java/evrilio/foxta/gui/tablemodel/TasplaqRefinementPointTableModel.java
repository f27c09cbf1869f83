/*
 * Lets the user view and edit the refinement points of a TasplaqVariant as a table of row number,
 * X and Y. The variant's list is the only storage: reads, edits, additions and removals go
 * straight to it, and each change is announced through fireTableModelChanged. addRow first appends
 * a default StandardRefinementPoint and then pushes the supplied values through setValueAt, so the
 * new row must exist before its cells are set. The first column is a 1-based position derived from
 * the row index, not stored data.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementPoint;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqRefinementPointTableModel extends DirectTableModel {
  
  /**
   * Holds the data shown; this model keeps no copy of the points.
   */
  private final TasplaqVariant variant;
  
  public TasplaqRefinementPointTableModel(TasplaqVariant variant) {
    // Default row handed to the superclass: a zero number with zero X and Y, typed to match
    // getColumnClass.
    super(new Object[] {Integer.valueOf(0), Double.valueOf(0f), Double.valueOf(0f)});
    this.variant = variant;
  }
  
  @Override
  public Formatter getFormatterFor(String label) {
    // The X and Y columns get two decimals; any other label, such as the number column, gets null.
    if (label.equals(HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    if (label.equals(HEADERS[2])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    return null;
  }
  
  private static final String[] HEADERS = {Resource.getLabel("num_header"), Resource.getLabel("coordonnee_x_symbole"), Resource.getLabel("coordonnee_y_symbole")};
  private static final String[] TOOLTIPS = {Resource.getLabel("tip_groupe_symbole"), Resource.getLabel("tip_coordonnee_x_symbole"), Resource.getLabel("tip_coordonnee_y_symbole")};
  
  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }
  
  @Override
  public int getRowCount() {
    // A NullPointerException while counting is treated as an empty table, so the row count becomes
    // 0.
    try {
      return this.variant.getRefinementPointCount();
    } catch (NullPointerException e) {
      return 0;
    }
  }
  
  @Override
  public int getColumnCount() {
    return HEADERS.length;
  }
  
  @Override
  public String getColumnName(int column) {
    if (isValidColumnIndex(column)) {
      return HEADERS[column];
    }
    return null;
  }
  
  @Override
  public Class<?> getColumnClass(int column) {
    if (isValidColumnIndex(column)) {
      if (column == 0) {
        return Integer.class;
      }
      return Double.class;
    }
    return null;
  }
  
  @Override
  public boolean isCellEditable(int row, int column) {
    if (this.isValidRowIndex(row) && this.isValidColumnIndex(column)) {
      // Only the coordinate columns are editable, because the row number is derived.
      return column > 0;
    }
    return false;
  }
  
  @Override
  public Object getValueAt(int row, int column) {
    if (this.isValidRowIndex(row) && this.isValidColumnIndex(column)) {
      if (column == 0) {
        // The displayed number is the position plus one, so row 0 shows 1 and the numbers shift
        // down after a removal.
        return row + 1;
      }
      if (column == 1) {
        return this.variant.getRefinementPoint(row).getX();
      }
      if (column == 2) {
        return this.variant.getRefinementPoint(row).getY();
      }
      return null;
    }
    return null;
  }
  
  @Override
  public void setValueAt(Object value, int row, int column) {
    if (this.isValidRowIndex(row) && this.isValidColumnIndex(column)) {
      if (column == 1) {
        // The value is cast to Double, so callers must pass a Double for columns 1 and 2.
        this.variant.getRefinementPoint(row).setX((Double) value);
      } else if (column == 2) {
        this.variant.getRefinementPoint(row).setY((Double) value);
      }
      // The three-element event names the edited row as both start and end, followed by the
      // column.
      this.fireTableModelChanged(new int[] {row, row, column});
    }
  }
  
  @Override
  public Object[] addRow(Object[] values) {
    // Appending first makes getRowCount() - 1 the new point's index in the loop below. Column 0 is
    // skipped because it is derived.
    this.variant.addRefinementPoint(new StandardRefinementPoint());
    for (int column = 1; column < values.length; column++) {
      this.setValueAt(values[column], this.getRowCount() - 1, column);
    }
    // Announces the appended last row with a four-element array, a different shape from the
    // three-element array used for cell edits.
    this.fireTableModelChanged(new int[] {this.getRowCount() - 1, this.getRowCount() - 1, -1, 1});
    return values;
  }
  
  @Override
  public Object[] removeRow(int row) {
    if (this.isValidRowIndex(row)) {
      // Row values are captured before removal, since afterwards the index refers to the next
      // point or is no longer valid.
      Object[] rowValues = this.getRow(row);
      this.variant.removeRefinementPoint(row);
      this.fireTableModelChanged(new int[] {row, row, -1, -1});
      return rowValues;
    }
    return null;
  }
  
  @Override
  public String getStringForRow(int row) {
    // Row text is the formatted X and Y separated by a space; the number column is left out.
    String result = this.getStringForCell(row, 1);
    result += " " + this.getStringForCell(row, 2);
    return result;
  }
  
  @Override
  public Sorter<?>[] getAvailableSorters() {
    // An empty sorter array means no column is offered for sorting.
    return new Sorter[0];
  }
  
}
