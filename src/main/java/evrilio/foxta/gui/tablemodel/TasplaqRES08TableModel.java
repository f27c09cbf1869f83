/*
 * Displays point results from a RES08Decoder as a read-only five-column table. The columns are the
 * point number, three values read with getX, getY and getZ, and a value read with getT. Rows come
 * from the decoder each time they are asked for. getSynthesis summarizes only the last column in
 * scientific notation, while the table itself chooses formatters by label in getFormatterFor.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES08Decoder;

public class TasplaqRES08TableModel extends ReadOnlyDirectTableModel {
  
  /**
   * Holds the point results; this model caches nothing.
   */
  private final RES08Decoder decoder;
  
  public TasplaqRES08TableModel(RES08Decoder decoder) {
    super();
    this.decoder = decoder;
  }
  
  @Override
  public Formatter getFormatterFor(String label) {
    // A label equal to the t_symbole resource gets the scientific formatter; every other label
    // gets three decimals.
    if (label.equals(Resource.getLabel("t_symbole"))) {
      return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
    }
    return GUIFactory.DECIMAL_FORMATTER_000;
  }
  
  /**
   * Index order matches getValueAt, and getSynthesis relies on the getT column being at index 4.
   */
  private static final String[] HEADERS = {Resource.getLabel("numero_point"), Resource.getLabel("x_tasplaq"), Resource.getLabel("y_tasplaq"), Resource.getLabel("z_symbole"), Resource.getLabel("tassement_tasplaq_m")};
  private static final String[] TOOLTIPS = {Resource.getLabel("numero_point_tooltip"), Resource.getLabel("x_tasplaq_tooltip"), Resource.getLabel("y_tasplaq_tooltip"), Resource.getLabel("z_symbole_tooltip"), Resource.getLabel("t_tasplaq_m_tooltip")};
  
  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }
  
  @Override
  public int getRowCount() {
    return this.decoder.getPointResultCount();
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
        // The point number is Integer; the getX, getY, getZ and getT columns are Double.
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
        // Reads the point result afresh for each cell; unknown columns give null.
        return this.decoder.getPointResult(row).getPointNumber();
      }
      if (column == 1) {
        return this.decoder.getPointResult(row).getX();
      }
      if (column == 2) {
        return this.decoder.getPointResult(row).getY();
      }
      if (column == 3) {
        return this.decoder.getPointResult(row).getZ();
      }
      if (column == 4) {
        return this.decoder.getPointResult(row).getT();
      }
      return null;
    }
    return null;
  }
  
  @Override
  public String getStringForRow(int row) {
    return "";
  }
  
  public ReadOnlyDirectTableModel getSynthesis() {
    // Arrays.copyOfRange from 4 keeps only the last label and tooltip, so five headers become one.
    // That single label matches the one getT supplier and its one scientific formatter.
    return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 4, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 4, TOOLTIPS.length), this.decoder.getPointResultCount(), 
      new IntToDoubleFunction[] {
        value -> this.decoder.getPointResult(value).getT()
      }, 
      new Formatter[] {GUIFactory.SCIENTIFIC_FORMATTER_0000E00});
  }
  
}
