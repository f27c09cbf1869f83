/*
 * Shows a second set of parameters for the same terrain soil layers as a table. The columns are a
 * row number, name, colour and base elevation, then four numeric layer parameters and an
 * equivalent perimeter. Values are read from and written to the terrain and its layers on each
 * call, with an event fired after each write. Only columns 4 to 8 are editable, and no sorters are
 * offered.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofSoilTableModel2 extends PassiveDirectTableModel implements DynamicDirectTableModel {

  /**
   * Source of the terrain whose layers are the rows, read again on every call.
   */
  private final SemiprofVariant variant;

  private final static String[] HEADERS = new String[] {
    Resource.getLabel("num_header"),
    Resource.getLabel("name_header"),
    Resource.getLabel("couleur_symbole"),
    Resource.getLabel("cote_base_symbole"),
    Resource.getLabel("kt1_2_symbole"),
    Resource.getLabel("pt1_2_symbole"),
    Resource.getLabel("kt2_2_symbole"),
    Resource.getLabel("pt2_2_symbole"),
    Resource.getLabel("perimetre_equivalent_symbole")
  };

  private final static String[] TOOLTIPS = new String[] {
    Resource.getLabel("tip_numero_symbole"),
    Resource.getLabel("name_header_tooltip"),
    Resource.getLabel("tip_couleur_symbole_modifiable"),
    Resource.getLabel("tip_cote_base_symbole"),
    Resource.getLabel("tip_kt1_2_symbole"),
    Resource.getLabel("tip_pt1_2_symbole"),
    Resource.getLabel("tip_kt2_2_symbole"),
    Resource.getLabel("tip_pt2_2_symbole"),
    Resource.getLabel("tip_perimetre_equivalent_symbole")
  };

  /**
   * The base model receives no default row.
   */
  public SemiprofSoilTableModel2(SemiprofVariant variant) {
    this.variant = variant;
  }

  /**
   * Columns 4 and 6 use scientific notation and the other numeric columns use plain decimals.
   * Number, name and colour get null. headerName must be non-null because equals is called on it.
   */
  public Formatter getFormatterFor(String headerName) {
    if (headerName.equals(HEADERS[3])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[4])) {return GUIFactory.SCIENTIFIC_FORMATTER_00E00;}
    if (headerName.equals(HEADERS[5])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[6])) {return GUIFactory.SCIENTIFIC_FORMATTER_00E00;}
    if (headerName.equals(HEADERS[7])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    if (headerName.equals(HEADERS[8])) {return GUIFactory.DECIMAL_FORMATTER_00;}
    return null;
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    return variant.getTerrain().getSoilLayerCount();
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

  public Class<?> getColumnClass(int index) {
    if (isValidColumnIndex(index)) {
      if (index == 0) {
        return Integer.class;
      } else if (index == 1) {
        return String.class;
      } else if (index == 2) {
        return Color.class;
      } else {
        return Double.class;
      }
    }
    return null;
  }

  /**
   * Only the four parameters and the perimeter (columns 4 to 8) are editable. Unlike the check in
   * SemiprofSoilTableModel1, this one ignores database synchronization.
   */
  public boolean isCellEditable(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      return column > 3;
    }
    return false;
  }

  /**
   * Column 0 is computed as the row index plus 1. Column 3 comes from the terrain, and the rest
   * from the layer at that row.
   */
  public Object getValueAt(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 0) {
        return row + 1;
      } else if (column == 1) {
        return variant.getTerrain().getSoilLayerAt(row).getName();
      } else if (column == 2) {
        return variant.getTerrain().getSoilLayerAt(row).getColor();
      } else if (column == 3) {
        return variant.getTerrain().getCotationAt(row);
      } else if (column == 4) {
        return variant.getTerrain().getSoilLayerAt(row).getKt1();
      } else if (column == 5) {
        return variant.getTerrain().getSoilLayerAt(row).getPt1();
      } else if (column == 6) {
        return variant.getTerrain().getSoilLayerAt(row).getKt2();
      } else if (column == 7) {
        return variant.getTerrain().getSoilLayerAt(row).getPt2();
      } else if (column == 8) {
        return variant.getTerrain().getSoilLayerAt(row).getEquivalentPerimeter();
      }
    }
    return null;
  }

  /**
   * Columns 1 to 3 are still written when setValueAt is called directly, although isCellEditable
   * marks them read-only. Values are cast to the class reported by getColumnClass.
   */
  public void setValueAt(Object value, int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 1) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setName((String)value);
      } else if (column == 2) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setColor((Color)value);
      } else if (column == 3) {
        // Elevation is stored on the terrain by row position rather than on the layer.
        variant.getTerrain().setCotationAt(row, (Double)value);
      } else if (column == 4) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setKt1((Double)value);
      } else if (column == 5) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setPt1((Double)value);
      } else if (column == 6) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setKt2((Double)value);
      } else if (column == 7) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setPt2((Double)value);
      } else if (column == 8) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setEquivalentPerimeter((Double)value);
      }
      // Fired after the write so listeners see the updated value. A write to column 0 still fires
      // it.
      fireTableModelChanged(new int[] {row, row, column});
    }
  }

  /**
   * Produces "name [top~base]" and then columns 4 to 8. The top of row 0 is the reference
   * elevation, and any later row's top is the previous row's base. A ParseException from the
   * column-3 formatter yields "#~#" in place of the range.
   */
  public String getStringForRow(int row) {
    String s = variant.getTerrain().getSoilLayerAt(row).getName() + " [";
    double zSoilMin;
    if (row == 0) {
      zSoilMin = variant.getTerrain().getReferenceCotation();
    } else {
      zSoilMin = variant.getTerrain().getCotationAt(row - 1);
    }
    try {
      Formatter f = getFormatterFor(getColumnName(3));
      s += f.valueToString(zSoilMin) + "~" + f.valueToString(variant.getTerrain().getCotationAt(row));
    } catch (ParseException e) {
      s += "#~#";
    }
    s += "]";
    for (int i = 4; i < getColumnCount(); i++) {
      s += " " + getStringForCell(row, i);
    }
    return s;
  }

  /**
   * An empty array: this table offers no sorting.
   */
  public DirectTableModel.Sorter<?>[] getAvailableSorters() {
    return new DirectTableModel.Sorter<?>[0];
  }

}
