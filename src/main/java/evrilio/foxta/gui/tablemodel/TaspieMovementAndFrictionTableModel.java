/*
 * Edits the curve of relative displacement against lateral friction for one soil layer of a Taspie
 * variant, chosen with setCurrentSoilIndex. Every read, edit, append and removal goes to the curve
 * at currentSoilIndex, so the index must be set before the table is used; its default is 0, the
 * first layer. Each row shows a 1-based number, a relative displacement and a lateral friction.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TaspieMovementAndFrictionTableModel
  extends DirectTableModel {

  /**
   * Shared by every method. A value of -1, or any index outside the terrain's layers, makes
   * getRowCount return 0.
   */
  private int currentSoilIndex;
  private final TaspieVariant variant;

  private static final String[] HEADERS =
  { Resource.getLabel("num_header"),
    Resource.getLabel("dep_frot_symbole"),
    Resource.getLabel("frottement_qs") };

  private static final String[] TOOLTIPS =
  { null,
    Resource.getLabel("tip_dep_frot_symbole"),
    Resource.getLabel("tip_frottement_qs") };

  public TaspieMovementAndFrictionTableModel(TaspieVariant variant) {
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

  /**
   * Only stores the index, and no change event is fired here.
   */
  public void setCurrentSoilIndex(int currentSoilIndex) {
    this.currentSoilIndex = currentSoilIndex;
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    // An index outside the terrain's layers, or a layer with no curve, gives an empty table
    // instead of an exception.
    if ((currentSoilIndex > -1) && (currentSoilIndex < variant.getTerrain().getSoilLayerCount()) &&
      (variant.getFrottementsDeplacementsAt(currentSoilIndex) != null)) {
      return variant.getFrottementsDeplacementsAt(currentSoilIndex).size();
    }
    else {
      return 0;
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

  public boolean isCellEditable(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      return column > 0;
    }
    else {
      return false;
    }
  }

  public Object getValueAt(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 0) {
        return new Integer(row + 1);
      }
      else if (column == 1) {
        // The displayed value is boxed from the stored primitive, and the number column shows row
        // + 1.
        return new Double(variant.getFrottementsDeplacementsAt(currentSoilIndex).getDeplacementRelatifAt(row));
      }
      else if (column == 2) {
        return new Double(variant.getFrottementsDeplacementsAt(currentSoilIndex).getFrottementLateralAt(row));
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
        variant.getFrottementsDeplacementsAt(currentSoilIndex).setDeplacementRelatifAt(row, ((Double) value).doubleValue());
      }
      else if (column == 2) {
        variant.getFrottementsDeplacementsAt(currentSoilIndex).setFrottementLateralAt(row, ((Double) value).doubleValue());
      }
      fireTableModelChanged(new int [] {row, row, column});
    }
  }

  public Object[] addRow(Object[] row) {
    // With a negative index nothing is appended and the given row is returned unchanged. Otherwise
    // a zeroed level is appended and each value of row is written into it through setValueAt;
    // row[0] only reaches the number column, which stores nothing.
    if (currentSoilIndex > -1) {
      variant.getFrottementsDeplacementsAt(currentSoilIndex).addNiveau(0, 0);
      for (int j = 0; j < getColumnCount(); j++) {
        setValueAt(row[j], getRowCount() - 1, j);
      }
      fireTableModelChanged(new int [] {getRowCount() - 1, getRowCount() - 1,
        -1, 1});
    }
    return row;
  }

  public Object[] removeRow(int row) {
    if ((currentSoilIndex > -1) && (isValidRowIndex(row))) {
      // The row is read before removal, since the index then points at the next level.
      Object[] out = getRow(row);
      variant.getFrottementsDeplacementsAt(currentSoilIndex).removeNiveauAt(row);
      // Fired after removal so listeners read the levels that are left.
      fireTableModelChanged(new int [] {row, row, -1, -1});
      return out;
    }
    else {
      return null;
    }
  }

  /**
   * The row text skips the number column.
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
