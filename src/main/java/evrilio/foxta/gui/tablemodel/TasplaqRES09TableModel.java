/*
 * Supplies a fixed read-only table of one row and one column whose only cell is 0.0. The literal
 * label rien serves as both header and tooltip, and every column label is formatted with three
 * decimals.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES09Decoder;

public class TasplaqRES09TableModel extends ReadOnlyDirectTableModel {
  
  private final RES09Decoder decoder;
  
  public TasplaqRES09TableModel(RES09Decoder decoder) {
    super();
    this.decoder = decoder;
  }
  
  @Override
  public Formatter getFormatterFor(String label) {
    return GUIFactory.DECIMAL_FORMATTER_000;
  }
  
  private static final String[] HEADERS = {"rien"};
  private static final String[] TOOLTIPS = {"rien"};
  
  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }
  
  @Override
  public int getRowCount() {
    // The row count is fixed at one.
    return 1;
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
      // The single column is declared Double to match the value returned by getValueAt.
      return Double.class;
    }
    return null;
  }
  
  @Override
  public Object getValueAt(int row, int column) {
    if (this.isValidRowIndex(row) && this.isValidColumnIndex(column)) {
      if (column == 0) {
        // The cast yields a boxed Double 0.0, consistent with the declared column class.
        return (double)0;
      }
      return null;
    }
    return null;
  }
  
  @Override
  public String getStringForRow(int row) {
    // No row text is produced; every row gives an empty string.
    return "";
  }
  
}
