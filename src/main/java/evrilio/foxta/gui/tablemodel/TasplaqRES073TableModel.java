/*
 * Shows per-node results from a RES07Decoder as a read-only table with four columns: the node
 * number and three values read through getRkz, getRcx and getRcy. Rows are read from the decoder
 * on demand. getSynthesis wraps the three numeric columns in a SynthesisTableModel, reusing this
 * table's labels and tooltips without the first column.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES07Decoder;

public class TasplaqRES073TableModel extends ReadOnlyDirectTableModel {
  
  /**
   * Read on every call; the row count and cell values come from its node results.
   */
  private final RES07Decoder decoder;
  
  public TasplaqRES073TableModel(RES07Decoder decoder) {
    super();
    this.decoder = decoder;
  }
  
  @Override
  public Formatter getFormatterFor(String label) {
    // The same three-decimal formatter is used for every column label.
    return GUIFactory.DECIMAL_FORMATTER_000;
  }
  
  /**
   * The label order must match getValueAt: the node number, then the columns read by getRkz,
   * getRcx and getRcy.
   */
  private static final String[] HEADERS = {Resource.getLabel("numero_noeud"), Resource.getLabel("rkz_kn"), Resource.getLabel("mcx_knm"), Resource.getLabel("mcy_knm")};
  private static final String[] TOOLTIPS = {Resource.getLabel("numero_noeud_tooltip"), Resource.getLabel("rkz_kn_tooltip"), Resource.getLabel("mcx_knm_tooltip"), Resource.getLabel("mcy_knm_tooltip")};
  
  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }
  
  @Override
  public int getRowCount() {
    return this.decoder.getNodeResultCount();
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
      // Column 0 holds the node number as Integer; the other valid columns are Double.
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
        // Each cell re-fetches the node result for its row; a column index past 3 falls through to
        // null.
        return this.decoder.getNodeResult(row).getNodeNumber();
      }
      if (column == 1) {
        return this.decoder.getNodeResult(row).getRkz();
      }
      if (column == 2) {
        return this.decoder.getNodeResult(row).getRcx();
      }
      if (column == 3) {
        return this.decoder.getNodeResult(row).getRcy();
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
    // Copying from index 1 drops the node-number label and tooltip. That leaves three labels for
    // the three row-index-to-value functions and three formatters, and all three arrays must stay
    // the same length.
    return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 1, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 1, TOOLTIPS.length), this.decoder.getNodeResultCount(), 
      new IntToDoubleFunction[] {
        value -> this.decoder.getNodeResult(value).getRkz(),
        value -> this.decoder.getNodeResult(value).getRcx(),
        value -> this.decoder.getNodeResult(value).getRcy()
      }, 
      new Formatter[] {GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000});
  }
}
