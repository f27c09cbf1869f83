/*
 * Edits the refinement surfaces of a TasplaqVariant as rows holding a 1-based number, X1, X2, Y1,
 * Y2 and a ratio. All data lives in the variant: each read goes to it, and each edit, addition or
 * removal is written to it and then announced with fireTableModelChanged. When an edited lower
 * bound reaches or passes its upper bound, or the reverse, setValueAt moves the opposite bound one
 * unit away. addRow appends a default StandardRefinementSurface and then applies the given values
 * in column order, so that rule runs at each step.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementSurface;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqRefinementSurfaceTableModel extends DirectTableModel {
  
  /**
   * Sole storage for the surfaces; the model holds none of its own.
   */
  private final TasplaqVariant variant;
  
  public TasplaqRefinementSurfaceTableModel(TasplaqVariant variant) {
    // Default new row: X from 0 to 1, Y from 0 to 1 and a ratio of 2, which already has X1 < X2
    // and Y1 < Y2.
    super(new Object[] {Integer.valueOf(0), Double.valueOf(0f), Double.valueOf(1f), Double.valueOf(0f), Double.valueOf(1f), Double.valueOf(2f)});
    this.variant = variant;
  }
  
  @Override
  public Formatter getFormatterFor(String label) {
    // The four bounds use two decimals and the ratio uses one; the number column and unknown
    // labels get null.
    if (label.equals(HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    if (label.equals(HEADERS[2])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    if (label.equals(HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    if (label.equals(HEADERS[4])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    if (label.equals(HEADERS[5])) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }
    return null;
  }
  
  /**
   * Header positions match the column indices used in getValueAt and setValueAt, and
   * getFormatterFor looks labels up by these positions.
   */
  private static final String[] HEADERS = {Resource.getLabel("num_header"), Resource.getLabel("coordonnee_x1_symbole"), Resource.getLabel("coordonnee_x2_symbole"), Resource.getLabel("coordonnee_y1_symbole"), Resource.getLabel("coordonnee_y2_symbole"), Resource.getLabel("ratio_symbole")};
  private static final String[] TOOLTIPS = {Resource.getLabel("tip_groupe_symbole"), Resource.getLabel("tip_coordonnee_x1_symbole"), Resource.getLabel("tip_coordonnee_x2_symbole"), Resource.getLabel("tip_coordonnee_y1_symbole"), Resource.getLabel("tip_coordonnee_y2_symbole"), Resource.getLabel("tip_ratio_symbole")};
  
  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }
  
  @Override
  public int getRowCount() {
    // A NullPointerException while counting yields an empty table with 0 rows.
    try {
      return this.variant.getRefinementSurfaceCount();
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
      // Everything except the derived row number can be edited.
      return column > 0;
    }
    return false;
  }
  
  @Override
  public Object getValueAt(int row, int column) {
    if (this.isValidRowIndex(row) && this.isValidColumnIndex(column)) {
      if (column == 0) {
        // The row number shown is the index plus one.
        return row + 1;
      }
      if (column == 1) {
        return this.variant.getRefinementSurface(row).getX1();
      }
      if (column == 2) {
        return this.variant.getRefinementSurface(row).getX2();
      }
      if (column == 3) {
        return this.variant.getRefinementSurface(row).getY1();
      }
      if (column == 4) {
        return this.variant.getRefinementSurface(row).getY2();
      }
      if (column == 5) {
        return this.variant.getRefinementSurface(row).getRatio();
      }
      return null;
    }
    return null;
  }
  
  @Override
  public void setValueAt(Object value, int row, int column) {
    if (this.isValidRowIndex(row) && this.isValidColumnIndex(column)) {
      // keep X1 < X2 and Y1 < Y2 by pushing the opposite bound one unit away
      if (column == 1) {
        double newValue = (Double) value;
        this.variant.getRefinementSurface(row).setX1(newValue);
        // Example: with X1=0 and X2=1, setting X1 to 3 finds X2 <= 3 and moves X2 to 4. An equal
        // value also triggers the push, which leaves exactly one unit between the bounds.
        if (this.variant.getRefinementSurface(row).getX2() <= newValue) {
          this.variant.getRefinementSurface(row).setX2(newValue + 1);
        }
      } else if (column == 2) {
        double newValue = (Double) value;
        this.variant.getRefinementSurface(row).setX2(newValue);
        // Mirror case: setting X2 to -2 while X1 is 0 moves X1 down to -3.
        if (this.variant.getRefinementSurface(row).getX1() >= newValue) {
          this.variant.getRefinementSurface(row).setX1(newValue - 1);
        }
      } else if (column == 3) {
        double newValue = (Double) value;
        this.variant.getRefinementSurface(row).setY1(newValue);
        // The same rule on the Y axis pushes Y2 up to one unit above the new Y1.
        if (this.variant.getRefinementSurface(row).getY2() <= newValue) {
          this.variant.getRefinementSurface(row).setY2(newValue + 1);
        }
      } else if (column == 4) {
        double newValue = (Double) value;
        this.variant.getRefinementSurface(row).setY2(newValue);
        // Pushes Y1 down to one unit below the new Y2 when Y1 does not stay under it.
        if (this.variant.getRefinementSurface(row).getY1() >= newValue) {
          this.variant.getRefinementSurface(row).setY1(newValue - 1);
        }
      } else if (column == 5) {
        // The ratio is written as given; the bound rule does not involve it.
        this.variant.getRefinementSurface(row).setRatio((Double) value);
      }
      // A single notification is fired per edit, even when a second bound was moved along with the
      // edited one.
      this.fireTableModelChanged(new int[] {row, row, column});
    }
  }
  
  @Override
  public Object[] addRow(Object[] values) {
    this.variant.addRefinementSurface(new StandardRefinementSurface());
    // Values are applied in the order X1, X2, Y1, Y2, ratio, so each setter sees the previous
    // step's result. Example: starting from bounds 0..1 with X1=5 and X2=8, the first step pushes
    // X2 to 6, and the next step sets it to 8.
    for (int column = 1; column < values.length; column++) {
      this.setValueAt(values[column], this.getRowCount() - 1, column);
    }
    this.fireTableModelChanged(new int[] {this.getRowCount() - 1, this.getRowCount() - 1, -1, 1});
    return values;
  }
  
  @Override
  public Object[] removeRow(int row) {
    if (this.isValidRowIndex(row)) {
      // Captured before deletion so that the removed values can be returned.
      Object[] rowValues = this.getRow(row);
      this.variant.removeRefinementSurface(row);
      this.fireTableModelChanged(new int[] {row, row, -1, -1});
      return rowValues;
    }
    return null;
  }
  
  @Override
  public String getStringForRow(int row) {
    // Row text lists the five editable values separated by spaces, without the row number.
    String result = this.getStringForCell(row, 1);
    result += " " + this.getStringForCell(row, 2);
    result += " " + this.getStringForCell(row, 3);
    result += " " + this.getStringForCell(row, 4);
    result += " " + this.getStringForCell(row, 5);
    return result;
  }
  
  @Override
  public Sorter<?>[] getAvailableSorters() {
    // No sorters are offered for any column.
    return new Sorter[0];
  }
  
}
