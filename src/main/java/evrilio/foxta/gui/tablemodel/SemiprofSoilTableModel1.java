/*
 * Edits the soil layers of a variant's terrain as table rows, with nine columns. The columns are a
 * computed row number, name, colour, base elevation, four numeric layer parameters and an
 * equivalent diameter. Reads and writes go straight to the terrain. The base elevation of row i
 * lives on the terrain through getCotationAt and setCotationAt, while the other values live on the
 * layer object. Every change fires a table event afterwards. addRow appends a new layer one unit
 * below the current lowest one, and the single sorter offered orders rows by the base-elevation
 * column.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofSoilTableModel1 extends DirectTableModel implements DynamicDirectTableModel {

  /**
   * Owner of the terrain whose layers are the rows. The terrain is looked up again on every call
   * rather than cached.
   */
  private final SemiprofVariant variant;

  private final static String[] HEADERS = new String[] {
    Resource.getLabel("num_header"),
    Resource.getLabel("name_header"),
    Resource.getLabel("couleur_symbole"),
    Resource.getLabel("cote_base_symbole"),
    Resource.getLabel("kf1_symbole"),
    Resource.getLabel("pf1_symbole"),
    Resource.getLabel("kf2_symbole"),
    Resource.getLabel("pf2_symbole"),
    Resource.getLabel("diametre_equivalent_symbole")
  };

  private final static String[] TOOLTIPS = new String[] {
    Resource.getLabel("tip_numero_symbole"),
    Resource.getLabel("name_header_tooltip"),
    Resource.getLabel("tip_couleur_symbole_modifiable"),
    Resource.getLabel("tip_cote_base_symbole"),
    Resource.getLabel("tip_kf1_symbole"),
    Resource.getLabel("tip_pf1_symbole"),
    Resource.getLabel("tip_kf2_symbole"),
    Resource.getLabel("tip_pf2_symbole"),
    Resource.getLabel("tip_diametre_equivalent_symbole")
  };

  public SemiprofSoilTableModel1(SemiprofVariant variant) {
    // Default row template handed to the base model. The random colour is drawn once, when the
    // model is constructed, so every use of this template shares it.
    super(new Object[] {
      0,
      Resource.getLabel("couche"),
      Tools.getRandomizedColor(),
      0.d,
      0.d,
      0.d,
      0.d,
      0.d,
      0.d
    });
    this.variant = variant;
  }

  /**
   * Columns 4 and 6 use scientific notation and the other numeric columns use plain decimals. The
   * number, name and colour columns get null.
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
   * When the variant is database-synchronized, only the base elevation (3) and the equivalent
   * diameter (8) stay editable. Otherwise every column except the computed number column 0 is
   * editable.
   */
  public boolean isCellEditable(int row, int column) {
    if (isValidRowIndex(row)) {
      if (isValidColumnIndex(column)) {
        if (variant.isDatabaseSynchronized()) {
          if (column == 3 || column == 8) {
            return true;
          } else {
            return false;
          }
        }
        return column > 0;
      }
    }
    return false;
  }

  /**
   * Column 0 is not stored anywhere: it is the row index plus 1, so row 0 shows 1.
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
        return variant.getTerrain().getSoilLayerAt(row).getKf1();
      } else if (column == 5) {
        return variant.getTerrain().getSoilLayerAt(row).getPf1();
      } else if (column == 6) {
        return variant.getTerrain().getSoilLayerAt(row).getKf2();
      } else if (column == 7) {
        return variant.getTerrain().getSoilLayerAt(row).getPf2();
      } else if (column == 8) {
        return variant.getTerrain().getSoilLayerAt(row).getEquivalentDiameter();
      }
    }
    return null;
  }

  /**
   * The value is cast to the class that getColumnClass reports for the column, and the layer is
   * cast to StandardSoilLayer. A write to column 0 changes nothing but still fires the event.
   */
  public void setValueAt(Object value, int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 1) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setName((String)value);
      } else if (column == 2) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setColor((Color)value);
      } else if (column == 3) {
        // Elevation is stored on the terrain by row position, not on the layer object.
        variant.getTerrain().setCotationAt(row, (Double)value);
      } else if (column == 4) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setKf1((Double)value);
      } else if (column == 5) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setPf1((Double)value);
      } else if (column == 6) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setKf2((Double)value);
      } else if (column == 7) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setPf2((Double)value);
      } else if (column == 8) {
        ((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(row)).setEquivalentDiameter((Double)value);
      }
      // Fired only after the write, so listeners reading the cell see the new value.
      fireTableModelChanged(new int[] {row, row, column});
    }
  }

  /**
   * Creates the layer itself and ignores the incoming cell values. It then fills slots 1 to 3 of
   * the given array with the name, colour and elevation actually used, so the array needs at least
   * four entries. The array is changed in place and returned.
   */
  public Object[] addRow(Object[] values) {
    StandardSoilLayer l = new StandardSoilLayer();
    // getRowCount is read before the layer is added, so with 2 existing layers the new name ends
    // in " 3".
    l.setName(Resource.getLabel("couche") + " " + (getRowCount()+1));
    l.setColor(Tools.getRandomizedColor());
    // New layer base: one unit below the reference elevation when there are no layers, otherwise
    // one unit below the last layer's base. For example, reference 10 gives a first layer at 9 and
    // a second at 8.
    double cMax;
    if (variant.getTerrain().getSoilLayerCount() == 0) {
      cMax = variant.getTerrain().getReferenceCotation() - 1;
    } else {
      cMax = variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1) - 1;
    }
    variant.getTerrain().addSoilLayerAtCotation(l, cMax);
    values[1] = l.getName();
    values[2] = l.getColor();
    values[3] = cMax;
    // The count now includes the new layer, so getRowCount()-1 is its row index.
    fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
    return values;
  }

  public Object[] removeRow(int index) {
    if (isValidRowIndex(index)) {
      // The row is copied before the layer is removed, and the event is fired after; an invalid
      // index returns null and changes nothing.
      Object[] ret = getRow(index);
      variant.getTerrain().removeSoilLayerAt(index);
      fireTableModelChanged(new int[] {index, index, -1, -1});
      return ret;
    }
    return null;
  }

  /**
   * Builds "name [top~base]" followed by columns 4 to 8 separated by spaces. The top of row 0 is
   * the terrain reference elevation, and the top of any later row is the previous row's base. For
   * example, with reference 0 and bases -2 and -5, row 1 gives "[-2~-5]" in column 3's format.
   */
  public String getStringForRow(int row) {
    String s = variant.getTerrain().getSoilLayerAt(row).getName() + " [";
    double zSoilMin;
    if (row == 0) {
      zSoilMin = variant.getTerrain().getReferenceCotation();
    } else {
      zSoilMin = variant.getTerrain().getCotationAt(row - 1);
    }
    // Both ends are formatted with the formatter chosen for column 3. If either call throws
    // ParseException, the whole range is replaced by "#~#".
    try {
      Formatter f = getFormatterFor(getColumnName(3));
      s += f.valueToString(zSoilMin) + "~" + f.valueToString(variant.getTerrain().getCotationAt(row));
    } catch (ParseException e) {
      s += "#~#";
    }
    s += "]";
    // Starts at 4 because name and elevations are already in the prefix, and the number and colour
    // columns are left out.
    for (int i = 4; i < getColumnCount(); i++) {
      s += " " + getStringForCell(row, i);
    }
    return s;
  }

  /**
   * Offers one sorter, keyed on column 3, the base elevation.
   */
  public Sorter<?>[] getAvailableSorters() {
    return new Sorter<?>[] { new SoilSorter(3) };
  }

}
