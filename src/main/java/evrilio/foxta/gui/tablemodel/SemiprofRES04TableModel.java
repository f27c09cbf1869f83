/*
 * Shows the decoded result records as a read-only table with one row per record and thirteen fixed
 * columns: the load index followed by twelve numeric results. Nothing is copied. Row count and
 * every cell are read from the decoder at the moment the table asks, so the table reflects
 * whatever the decoder currently holds. The header label of a column is also the key for choosing
 * its number formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES04Decoder;

public class SemiprofRES04TableModel extends ReadOnlyDirectTableModel {

  /**
   * Only data source of the table; getRowCount and getValueAt both read from it on every call.
   */
  private final SemiprofRES04Decoder decoder;

  /**
   * Column order is fixed here. Index i in this array must match branch i in getValueAt and the
   * HEADERS[i] checks in getFormatterFor, so inserting a column means shifting all three.
   */
  private final static String[] HEADERS = new String[] {
    Resource.getLabel("numero_cas_charge2"),
    Resource.getLabel("v_symbole"),
    Resource.getLabel("t_symbole"),
    Resource.getLabel("m_symbole"),
    Resource.getLabel("w_tete_symbole"),
    Resource.getLabel("theta_tete_symbole"),
    Resource.getLabel("s_symbole2"),
    Resource.getLabel("vp_symbole"),
    Resource.getLabel("hp_symbole"),
    Resource.getLabel("mp_symbole"),
    Resource.getLabel("ac_symbole"),
    Resource.getLabel("qmax_symbole"),
    Resource.getLabel("qmin_symbole")
  };

  /**
   * Parallel to HEADERS, entry for entry, so both arrays must keep the same length and order.
   */
  private final static String[] TOOLTIPS = new String[] {
    Resource.getLabel("tip_numero_cas_charge"),
    Resource.getLabel("tip_v_symbole"),
    Resource.getLabel("tip_t_2_symbole"),
    Resource.getLabel("tip_m_2_symbole"),
    Resource.getLabel("tip_w_tete_symbole"),
    Resource.getLabel("tip_theta_tete_symbole"),
    Resource.getLabel("tip_s_symbole2"),
    Resource.getLabel("tip_vp_symbole"),
    Resource.getLabel("tip_hp_symbole"),
    Resource.getLabel("tip_mp_symbole"),
    Resource.getLabel("tip_ac_symbole"),
    Resource.getLabel("tip_qmax_symbole"),
    Resource.getLabel("tip_qmin_symbole")
  };

  public SemiprofRES04TableModel(SemiprofRES04Decoder decoder) {
    this.decoder = decoder;
  }

  /**
   * Matches by label text, so headerName must not be null because equals is called on it. Column
   * 0, the load index, and any unknown label get null. Column 5 alone uses scientific notation. If
   * two labels resolved to the same text, the first match would win.
   */
  public Formatter getFormatterFor(String headerName) {
    if (headerName.equals(HEADERS[1])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[2])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[3])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[4])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[5])) {return GUIFactory.SCIENTIFIC_FORMATTER_00E00;}
    if (headerName.equals(HEADERS[6])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[7])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[8])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[9])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[10])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[11])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[12])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    return null;
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    return decoder.getResultCount();
  }

  public int getColumnCount() {
    return HEADERS.length;
  }

  public String getColumnName(int index) {
    if (isValidColumnIndex(index)) {
      return HEADERS[index];
    }
    return null;
  }

  /**
   * Column 0 is reported as Integer and every other valid column as Double. An out-of-range index
   * gives null.
   */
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
   * Fetches the record again for each cell. Out-of-range rows or columns fall through to null, as
   * does any column past 12.
   */
  public Object getValueAt(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 0) {return decoder.getResult(row).getLoadIndex();}
      if (column == 1) {return decoder.getResult(row).getV();}
      if (column == 2) {return decoder.getResult(row).getT();}
      if (column == 3) {return decoder.getResult(row).getM();}
      if (column == 4) {return decoder.getResult(row).getW();}
      if (column == 5) {return decoder.getResult(row).getTheta();}
      if (column == 6) {return decoder.getResult(row).getS();}
      if (column == 7) {return decoder.getResult(row).getVp();}
      if (column == 8) {return decoder.getResult(row).getHp();}
      if (column == 9) {return decoder.getResult(row).getMp();}
      if (column == 10) {return decoder.getResult(row).getAc();}
      if (column == 11) {return decoder.getResult(row).getQMax();}
      if (column == 12) {return decoder.getResult(row).getQMin();}
    }
    return null;
  }

  /**
   * Joins the formatted cells with single spaces and no leading space. For example, 13 columns
   * give 12 separators.
   */
  public String getStringForRow(int row) {
    String s = getStringForCell(row, 0);
    for (int i = 1; i < getColumnCount(); i++) {
      s += " " + getStringForCell(row, i);
    }
    return s;
  }

}
