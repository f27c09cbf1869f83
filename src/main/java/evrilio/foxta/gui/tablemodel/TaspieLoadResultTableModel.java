/*
 * Turns a decoded result file into a read-only two-column table of head load against pile
 * settlement. The constructor pairs the CODE_CHARGE and CODE_DEPLACEMENT lists index by index into
 * points, and every later call reads only that list.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.B01Decoder;

public class TaspieLoadResultTableModel
  extends ReadOnlyDirectTableModel {

  /**
   * Each point holds the load as x and the settlement as y. The list is filled once in the
   * constructor and not changed afterwards.
   */
  private final List2<Point2D> points = (List2) new SmartList();

  private static final String[] HEADERS =
  { Resource.getLabel("charge_tete_taspie"),
    Resource.getLabel("tassement_pieu_taspie") };

  private static final String[] TOOLTIPS =
  { Resource.getLabel("tip_charge_tete_taspie"),
    Resource.getLabel("tip_tassement_pieu_taspie") };

  @SuppressWarnings("unchecked")
  public TaspieLoadResultTableModel(B01Decoder decoder) {
    List2<Double> ppp = (List2<Double>) decoder.get("CODE_CHARGE");
    List2<Double> ddd = (List2<Double>) decoder.get("CODE_DEPLACEMENT");
    // The load list sets the row count, so the displacement list must be at least as long or
    // get(i) fails.
    for (int i = 0; i < ppp.size(); i++) {
      points.add(new Point2D.Double(ppp.get(i), ddd.get(i)));
    }
  }

  /**
   * The load and settlement columns get distinct decimal formatters, and any other name gives
   * null.
   */
  public Formatter getFormatterFor(String colName) {
    if (colName.equals(HEADERS[0])) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }
    else if (colName.equals(HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_0000;
    }
    else {
      return null;
    }
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    return points.size();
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

  public Class getColumnClass(int column) {
    if (isValidColumnIndex(column)) {
      return Double.class;
    }
    else {
      return null;
    }
  }

  /**
   * getX and getY return primitive doubles, which are boxed to Double to match getColumnClass.
   */
  public Object getValueAt(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 0) {
        return points.get(row).getX();
      }
      else if (column == 1) {
        return points.get(row).getY();
      }
      return null;
    }
    else {
      return null;
    }
  }

  /**
   * Always returns an empty string, so this table contributes no row text.
   */
  public String getStringForRow(int row) {
    return "";
  }

}
