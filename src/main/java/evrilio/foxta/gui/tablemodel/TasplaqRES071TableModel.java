/*
 * Presents per-element results read from a RES07Decoder as a read-only table, and builds a summary
 * table of its numeric columns. The table has five or six columns depending on whether the
 * decoder's first element result is a rectangular mesh. The column count, names, tooltips and
 * synthesis all apply that same test, so they stay in step while the decoder's content is
 * unchanged. Cell values are fetched from the decoder on each getValueAt call, and every column is
 * shown with the three-decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES07Decoder;

public class TasplaqRES071TableModel extends ReadOnlyDirectTableModel {

  /**
   * Source of every row; it is read on each call, so the table reflects whatever the decoder
   * currently holds.
   */
  private final RES07Decoder decoder;

  public TasplaqRES071TableModel(RES07Decoder decoder) {
    super();
    this.decoder = decoder;
  }

  @Override
  public Formatter getFormatterFor(String label) {
    // Every column, including the integer element number, gets the same three-decimal formatter
    // whatever the label.
    return GUIFactory.DECIMAL_FORMATTER_000;
  }

  /**
   * Column labels for the non-rectangular layout: the element number followed by four value
   * columns, in the same index order that getValueAt tests.
   */
  private static final String[] HEADERS = {Resource.getLabel("numero_element"), Resource.getLabel("rkzs_kn"), Resource.getLabel("rkzl1_kn"), Resource.getLabel("rkzl2_kn"), Resource.getLabel("rkzl3_kn")};
  private static final String[] TOOLTIPS = {Resource.getLabel("numero_element_tooltip"), Resource.getLabel("rkzs_kn_tooltip"), Resource.getLabel("rkzl1_kn_tooltip"), Resource.getLabel("rkzl2_kn_tooltip"), Resource.getLabel("rkzl3_kn_tooltip")};

  /**
   * The rectangular-mesh layout adds a sixth column, read with getRkzl4. The order must match the
   * column indices in getValueAt and the suppliers built in getSynthesis.
   */
  private static final String[] HEADERS_RECT = {Resource.getLabel("numero_element"), Resource.getLabel("rkzs_kn"), Resource.getLabel("rkzl1_kn"), Resource.getLabel("rkzl2_kn"), Resource.getLabel("rkzl3_kn"), Resource.getLabel("rkzl4_kn")};
  private static final String[] TOOLTIPS_RECT = {Resource.getLabel("numero_element_tooltip"), Resource.getLabel("rkzs_kn_tooltip"), Resource.getLabel("rkzl1_kn_tooltip"), Resource.getLabel("rkzl2_kn_tooltip"), Resource.getLabel("rkzl3_kn_tooltip"), Resource.getLabel("rkzl4_kn_tooltip")};

  @Override
  public String[] getTooltips() {
    // Only element 0 is inspected. The count check avoids asking for element 0 when there is none,
    // so an empty decoder falls back to the shorter layout.
    if (this.decoder.getElementResultCount() > 0 && this.decoder.getElementResult(0).isRectangularMesh()) {
      return TOOLTIPS_RECT;
    }
    return TOOLTIPS;
  }

  @Override
  public int getRowCount() {
    return this.decoder.getElementResultCount();
  }

  @Override
  public int getColumnCount() {
    if (this.decoder.getElementResultCount() > 0 && this.decoder.getElementResult(0).isRectangularMesh()) {
      return HEADERS_RECT.length;
    }
    return HEADERS.length;
  }

  @Override
  public String getColumnName(int column) {
    if (isValidColumnIndex(column)) {
      if (this.decoder.getElementResultCount() > 0 && this.decoder.getElementResult(0).isRectangularMesh()) {
        return HEADERS_RECT[column];
      }
      return HEADERS[column];
    }
    return null;
  }

  @Override
  public Class<?> getColumnClass(int column) {
    if (isValidColumnIndex(column)) {
      // Column 0 is the element number, reported as Integer; every other valid column is Double.
      if (column == 0) {
        return Integer.class;
      }
      return Double.class;
    }
    return null;
  }

  @Override
  public Object getValueAt(int row, int column) {
    if (this.isValidRowIndex(row) && this.isValidColumnIndex(column)) {
      if (column == 0) {
        // Each cell re-reads the element result for its row. Column 5 exists only in the
        // six-column rectangular layout.
        return this.decoder.getElementResult(row).getElementNumber();
      }
      if (column == 1) {
        return this.decoder.getElementResult(row).getRkzs();
      }
      if (column == 2) {
        return this.decoder.getElementResult(row).getRkzl1();
      }
      if (column == 3) {
        return this.decoder.getElementResult(row).getRkzl2();
      }
      if (column == 4) {
        return this.decoder.getElementResult(row).getRkzl3();
      }
      if (column == 5) {
        return this.decoder.getElementResult(row).getRkzl4();
      }
      return null;
    }
    return null;
  }

  @Override
  public String getStringForRow(int row) {
    // No per-row text is produced; every row gives an empty string.
    return "";
  }

  /**
   * Builds a SynthesisTableModel over the value columns only. Arrays.copyOfRange from index 1
   * drops the element-number label and tooltip, and each IntToDoubleFunction maps a row index to
   * one value of that element. In the rectangular case, six labels become five, matching five
   * suppliers and five formatters; the three arrays must keep the same length and order.
   */
  public ReadOnlyDirectTableModel getSynthesis() {
    if (this.decoder.getElementResultCount() > 0 && this.decoder.getElementResult(0).isRectangularMesh()) {
      return new SynthesisTableModel(Arrays.copyOfRange(HEADERS_RECT, 1, HEADERS_RECT.length), Arrays.copyOfRange(TOOLTIPS_RECT, 1, TOOLTIPS_RECT.length), this.decoder.getElementResultCount(),
          new IntToDoubleFunction[]{value -> this.decoder.getElementResult(value).getRkzs(), value -> this.decoder.getElementResult(value).getRkzl1(), value -> this.decoder.getElementResult(value).getRkzl2(), value -> this.decoder.getElementResult(value).getRkzl3(), value -> this.decoder.getElementResult(value).getRkzl4()},
          new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000});
    } else {
      // In the non-rectangular case, four labels line up with four suppliers and four formatters.
      return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 1, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 1, TOOLTIPS.length), this.decoder.getElementResultCount(),
          new IntToDoubleFunction[]{value -> this.decoder.getElementResult(value).getRkzs(), value -> this.decoder.getElementResult(value).getRkzl1(), value -> this.decoder.getElementResult(value).getRkzl2(), value -> this.decoder.getElementResult(value).getRkzl3()},
          new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000});
    }
  }
}
