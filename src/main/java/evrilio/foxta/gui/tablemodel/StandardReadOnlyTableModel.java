/*
 * Builds a read-only table from parallel arrays supplied by the caller: header labels, tooltips,
 * one value getter per column and one formatter per column. The row count is fixed at
 * construction. Each cell is computed on request by calling its column's getter with the row
 * index.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class StandardReadOnlyTableModel extends ReadOnlyDirectTableModel {

  private final String[] headers;
  private final String[] tooltips;
  private final int rowCount;
  private final IntToDoubleFunction[] getters;
  /**
   * Matched to headers by index.
   */
  private final Formatter[] formaters;

  public StandardReadOnlyTableModel(String[] headers, String[] tooltips, int rowCount, IntToDoubleFunction[] getters, Formatter[] formaters) {
    this.headers = headers;
    this.tooltips = tooltips;
    this.rowCount = rowCount;
    this.getters = getters;
    this.formaters = formaters;
  }

  public Object getValueAt(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      // getters must have an entry for every header index, because any valid column is looked up
      // here.
      return getters[column].applyAsDouble(row);
    }
    return null;
  }

  /**
   * Linear search by label, bounded by the shorter of headers and formaters. A label with no
   * matching formatter falls back to DECIMAL_FORMATTER_000.
   */
  public Formatter getFormatterFor(String headerName) {
    for (int i = 0; i < headers.length && i < formaters.length; i++) {
      if (headers[i].equals(headerName)) {
        return formaters[i];
      }
    }
    return GUIFactory.DECIMAL_FORMATTER_000;
  }

  public String[] getTooltips() {
    return tooltips;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getColumnCount() {
    return headers.length;
  }

  public String getColumnName(int index) {
    if (isValidColumnIndex(index)) {
      return headers[index];
    }
    return null;
  }

  public Class<?> getColumnClass(int index) {
    if (isValidColumnIndex(index)) {
      if (index == 0) {
        return Integer.class;
      } else {
        return Double.class;
      }
    }
    return null;
  }

  /**
   * Every row gives an empty string.
   */
  public String getStringForRow(int row) {
    return "";
  }

}
