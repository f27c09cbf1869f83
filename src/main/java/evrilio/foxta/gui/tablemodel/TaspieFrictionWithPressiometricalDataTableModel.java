/*
 * Presents and edits, row by row, the lateral friction inputs of a Taspie variant that come with
 * pressiometric data. The column layout is picked from the variant's lateral friction mobilisation
 * law, which is re-read on each call: FRANK_ET_ZHAO gives five columns ending in a soil type,
 * MONNET gives five columns ending in alpha, and any other law gives the seven assisted-entry
 * columns. Names and elevations come from the terrain's soil layers. Modulus, friction, type and
 * alpha come from the variant's friction entries. The assisted-entry values come from the soil
 * layers, plus a perimeter derived from the pile. The same row index addresses a friction entry
 * and a soil layer, so both sequences are read in step.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TaspieFrictionWithPressiometricalDataTableModel
  extends PassiveDirectTableModel
  implements DynamicDirectTableModel {

  /**
   * The variant is both the data source and the storage target, and nothing is cached here, so
   * changes made to it elsewhere show on the next read.
   */
  private final TaspieVariant variant;

  /**
   * The position of a label in each header array is the column index that getValueAt and
   * setValueAt switch on. Labels in the same position across layouts, such as the name and
   * elevation, come from the same resource keys.
   */
  private static final String[] FRANK_ZHAO_HEADERS =
  { Resource.getLabel("name_header"),                                   // Nom du terrain
    Resource.getLabel("cote_symbole"),                                  // Côte en m
    Resource.getLabel("module_pressio_header"),                         // Em
    Resource.getLabel("frottement_qsl"),                                // Frottement latéral
    Resource.getLabel("type_symbole") };                                // Type

  private static final String[] FRANK_ZHAO_TOOLTIPS =
  { Resource.getLabel("name_header_tooltip"),                           // Nom du terrain
    Resource.getLabel("tip_cote_base_couche"),                          // Côte en m
    Resource.getLabel("module_pressio_header_tooltip"),                 // Em
    Resource.getLabel("tip_frottement_qsl"),                            // Frottement latéral
    Resource.getLabel("tip_type_symbole") };                            // Type

  private static final String[] MONNET_HEADERS =
  { Resource.getLabel("name_header"),                                   // Nom du terrain
    Resource.getLabel("cote_symbole"),                                  // Côte en m
    Resource.getLabel("module_pressio_header"),                         // Em
    Resource.getLabel("frottement_qsl"),                                // Frottement latéral
    Resource.getLabel("alpha_symbole_2") };                             // Alpha

  private static final String[] MONNET_TOOLTIPS =
  { Resource.getLabel("name_header_tooltip"),                           // Nom du terrain
    Resource.getLabel("tip_cote_base_couche"),                          // Côte en m
    Resource.getLabel("module_pressio_header_tooltip"),                 // Em
    Resource.getLabel("tip_frottement_qs_2"),                           // Frottement latéral
    Resource.getLabel("tip_alpha_symbole_2") };                         // Alpha

  /**
   * The assisted-entry layout has seven columns, two more than the others, so columns 5 and 6 are
   * reachable only under this layout.
   */
  private static final String[] SAISIE_ASSISTEE_HEADERS =
  { Resource.getLabel("name_header"),                                   // Nom du terrain
    Resource.getLabel("cote_symbole"),                                  // Côte en m
    Resource.getLabel("peq_m_header"),                                  // Peq en m
    Resource.getLabel("kt1_kPa_per_m_header"),                          // kt1 en kPa/m
    Resource.getLabel("qs1_kPa_header"),                                // qs1 en kPa
    Resource.getLabel("kt2_kPa_per_m_header"),                          // kt2 en kPa/m
    Resource.getLabel("qs2_kPa_header") };                              // qs2 en kPa

  private static final String[] SAISIE_ASSISTEE_TOOLTIPS =
  { Resource.getLabel("name_header_tooltip"),                           // Nom du terrain
    Resource.getLabel("tip_cote_base_couche"),                          // Côte en m
    Resource.getLabel("peq_m_header_tooltip"),                          // Peq en m
    Resource.getLabel("kt1_kPa_per_m_header_tooltip"),                  // kt1 en kPa/m
    Resource.getLabel("qs1_kPa_header_tooltip"),                        // qs1 en kPa
    Resource.getLabel("kt2_kPa_per_m_header_tooltip"),                  // kt2 en kPa/m
    Resource.getLabel("qs2_kPa_header_tooltip") };                      // qs2 en kPa

  public TaspieFrictionWithPressiometricalDataTableModel(
    TaspieVariant variant) {
    this.variant = variant;
  }

  /**
   * Matches on the displayed label, not on the active layout, so a label shared by several
   * layouts, such as the elevation, is answered by its first matching branch whatever the law. The
   * name and soil-type columns get null. colName must not be null because equals is called on it.
   */
  public Formatter getFormatterFor(String colName) {
    if (colName.equals(FRANK_ZHAO_HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(FRANK_ZHAO_HEADERS[2])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    else if (colName.equals(FRANK_ZHAO_HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(MONNET_HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(MONNET_HEADERS[4])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(SAISIE_ASSISTEE_HEADERS[2])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(SAISIE_ASSISTEE_HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(SAISIE_ASSISTEE_HEADERS[4])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(SAISIE_ASSISTEE_HEADERS[5])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (colName.equals(SAISIE_ASSISTEE_HEADERS[6])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else {
      return null;
    }
  }

  /**
   * Any law other than FRANK_ET_ZHAO and MONNET falls through to the assisted-entry arrays, the
   * same fallback getColumnCount and getColumnName use, so tooltips, headers and column count stay
   * the same length.
   */
  public String[] getTooltips() {
    if (variant.getLateralFrictionMobilisationLaw() ==
      LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
      return FRANK_ZHAO_TOOLTIPS;
    }
    else if (variant.getLateralFrictionMobilisationLaw() ==
      LateralFrictionMobilisationLaw.MONNET) {
      return MONNET_TOOLTIPS;
    }
    else {
      return SAISIE_ASSISTEE_TOOLTIPS;
    }
  }

  /**
   * The row count follows the number of pressiometric friction entries, not the soil layer count,
   * though columns 0 and 1 read soil layers at the same index.
   */
  public int getRowCount() {
    return variant.getFrottementsPressioCount();
  }

  public int getColumnCount() {
    if (variant.getLateralFrictionMobilisationLaw() ==
      LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
      return FRANK_ZHAO_HEADERS.length;
    }
    else if (variant.getLateralFrictionMobilisationLaw() ==
      LateralFrictionMobilisationLaw.MONNET) {
      return MONNET_HEADERS.length;
    }
    else {
      return SAISIE_ASSISTEE_HEADERS.length;
    }
  }

  public String getColumnName(int column) {
    if (isValidColumnIndex(column)) {
      if (variant.getLateralFrictionMobilisationLaw() ==
        LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
        return FRANK_ZHAO_HEADERS[column];
      }
      else if (variant.getLateralFrictionMobilisationLaw() ==
        LateralFrictionMobilisationLaw.MONNET) {
        return MONNET_HEADERS[column];
      }
      else {
        return SAISIE_ASSISTEE_HEADERS[column];
      }
    }
    else {
      return null;
    }
  }

  /**
   * Column 4 holds a SoilLayer.SoilType only under FRANK_ET_ZHAO. Under MONNET the same column is
   * alpha, and under assisted entry it is kf1, both Double.
   */
  public Class getColumnClass(int column) {
    if (isValidColumnIndex(column)) {
      if (column == 0) {
        return String.class;
      }
      else if ((variant.getLateralFrictionMobilisationLaw() ==
        LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) && (column == 4)) {
        return SoilLayer.SoilType.class;
      }
      else {
        return Double.class;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Name and elevation are never editable. Under SAISIE_ASSISTEE the derived perimeter in column 2
   * is also locked, leaving columns 3 to 6. Under any other law, columns 2 to 4 are editable.
   */
  public boolean isCellEditable(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (variant.getLateralFrictionMobilisationLaw() ==
        LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
        return column > 2;
      }
      else {
        return column > 1;
      }
    }
    else {
      return false;
    }
  }

  public Object getValueAt(int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 0) {
        return variant.getTerrain().getSoilLayerAt(row).getName();
      }
      else if (column == 1) {
        return variant.getTerrain().getCotationAt(row);
      }
      else if (column == 2) {
        // Under the two pressiometric laws this column is the modulus Em. Otherwise it is Peq,
        // computed by getPeq on each read and not stored anywhere.
        if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.FRANK_ET_ZHAO ||
          variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.MONNET) {
          return variant.getFrottementsPressioAt(row).getModule();
        }
        else {
          return new Double(getPeq(row));
        }
      }
      else if (column == 3) {
        if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.FRANK_ET_ZHAO ||
          variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.MONNET) {
          return variant.getFrottementsPressioAt(row).getFrottement();
        }
        else {
          return variant.getTerrain().getSoilLayerAt(row).getKt1();
        }
      }
      else if (column == 4) {
        if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
          // The friction entry keeps the soil type as a code, which is mapped back to its
          // SoilLayer.SoilType value here. setValueAt stores getCode() of the chosen value, so the
          // two convert in opposite directions.
          return Tools.findEnumValueWithCode(
            SoilLayer.SoilType.class,
            variant.getFrottementsPressioAt(row).getType());
        }
        else if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.MONNET) {
          return variant.getFrottementsPressioAt(row).getAlpha();
        }
        else {
          return variant.getTerrain().getSoilLayerAt(row).getKf1();
        }
      }
      else if (column == 5) {
        return variant.getTerrain().getSoilLayerAt(row).getKt2();
      }
      else if (column == 6) {
        return variant.getTerrain().getSoilLayerAt(row).getKf2();
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Derives Peq for one row. For a circular pile it is pi times the diameter, taken from the
   * variant's constant diameter or else from the layer's pile diameter, so a 0.6 m diameter gives
   * about 1.885 m. For a non-circular pile the perimeter is read directly, constant or per layer.
   * The per-layer branches index soil layers with the row index.
   */
  private double getPeq(int index) {
    double peq;
    if (variant.getPile().isCircular()) {
      double diametre;
      if (variant.isDiametreConstant()) {
        diametre = variant.getDiametreConstant();
      }
      else {
        diametre = variant.getTerrain().getSoilLayerAt(index).getPileDiameter();
      }
      peq = Math.PI * diametre;
    }
    else {
      if (variant.isPerimetreConstant()) {
        peq = variant.getPerimetreConstant();
      }
      else {
        peq = variant.getTerrain().getSoilLayerAt(index).getPilePerimeter();
      }
    }
    return peq;
  }

  /**
   * Values are cast to Double, or to SoilLayer.SoilType for the Frank and Zhao type column, so a
   * value of another class throws ClassCastException. Columns 0 and 1, and column 2 under assisted
   * entry, store nothing, yet a change event is still fired for them.
   */
  public void setValueAt(Object value, int row, int column) {
    if (isValidRowIndex(row) && isValidColumnIndex(column)) {
      if (column == 2) {
        if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.FRANK_ET_ZHAO ||
          variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.MONNET) {
          variant.getFrottementsPressioAt(row).setModule(((Double)value).doubleValue());
        }
      }
      else if (column == 3) {
        if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.FRANK_ET_ZHAO ||
          variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.MONNET) {
          variant.getFrottementsPressioAt(row).setFrottement(((Double)value).doubleValue());
        }
        else {
          variant.getTerrain().getSoilLayerAt(row).setKt1(((Double)value).doubleValue());
        }
      }
      else if (column == 4) {
        if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
          variant.getFrottementsPressioAt(row).setType(
            ((SoilLayer.SoilType)value).getCode());
        }
        else if (variant.getLateralFrictionMobilisationLaw() ==
          LateralFrictionMobilisationLaw.MONNET) {
          variant.getFrottementsPressioAt(row).setAlpha(((Double)value).doubleValue());
        }
        else {
          variant.getTerrain().getSoilLayerAt(row).setKf1(((Double)value).doubleValue());
        }
      }
      else if (column == 5) {
        variant.getTerrain().getSoilLayerAt(row).setKt2(((Double)value).doubleValue());
      }
      else if (column == 6) {
        variant.getTerrain().getSoilLayerAt(row).setKf2(((Double)value).doubleValue());
      }
      fireTableModelChanged(new int [] {row, row, column});
    }
  }

  /**
   * Builds a one-line text of the row: the layer name, the elevation range in brackets, then the
   * cells of columns 2 to 4. Columns 5 and 6 of the assisted-entry layout are left out.
   */
  public String getStringForRow(int row) {
    String out = "";

    out += variant.getTerrain().getSoilLayerAt(row).getName() + " ";

    out += "[";

    double cinf;
    // The top of the first layer is the terrain's reference elevation, and each later layer starts
    // at the base of the one above. With a reference of 0 and bases of -3 and -7, row 1 spans -3
    // to -7.
    if (row == 0) {
      cinf = variant.getTerrain().getReferenceCotation();
    }
    else {
      cinf = variant.getTerrain().getCotationAt(row - 1);
    }

    try {
      // Column 1 is a valid index in every layout, so this always resolves to the elevation label
      // and its decimal formatter.
      Formatter formatter = getFormatterFor(getColumnName(1));
      out += formatter.valueToString(cinf) + "~";
      out += formatter.valueToString(variant.getTerrain().getCotationAt(row));
    }
    catch (ParseException ex) {
      // If formatting fails, both bounds are replaced by # so the rest of the line is still
      // produced.
      out += "#~#";
    }

    out += "] ";

    out += getStringForCell(row, 2) + " ";

    out += getStringForCell(row, 3) + " ";

    out += getStringForCell(row, 4);

    return out;
  }

  /**
   * Returns an empty array, so this table offers no sort orders.
   */
  public DirectTableModel.Sorter[] getAvailableSorters() {
    return new DirectTableModel.Sorter[] {};
  }

}
