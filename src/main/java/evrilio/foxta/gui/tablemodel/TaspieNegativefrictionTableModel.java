/*
 * Shows each soil layer of the variant's terrain as one table row with five columns: the layer
 * name, the bottom level, the friction mode, the imposed friction and k tan delta. Every call
 * reads the terrain again, so rows follow the current layers and nothing is cached. The mode in
 * column 2 decides which of columns 3 and 4 can be edited and which shows "-". Numeric edits
 * arrive as StringNumber text, are parsed by Decoder.smartParseDouble, are stored on the layer,
 * and then fire a change event for that cell.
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
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.Decoder;

/**
 * Table modeling the negative friction characteristics of each soil layer for a TASPIE calculation
 */
public class TaspieNegativefrictionTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

	//////////////////////////////////////////////////////////////////////
	// INSTANCE MEMBERS
	//////////////////////////////////////////////////////////////////////

	private final TaspieVariant variant; // Donne accès à la couche géotechnique

	//////////////////////////////////////////////////////////////////////
	// STATIC MEMBERS
	//////////////////////////////////////////////////////////////////////

	private static final String[] NEGATIVE_FRICTION_HEADERS = new String[] { Resource.getLabel("name_header"),
			Resource.getLabel("cote_symbole"), Resource.getLabel("qsn_mode_header"),
			Resource.getLabel("qsn_kpa_header"), Resource.getLabel("ktandelta_header") };

	/**
	 * Tooltips are given by position, so their order must match NEGATIVE_FRICTION_HEADERS entry
	 * for entry.
	 */
	private static final String[] NEGATIVE_FRICTION_TOOLTIPS = new String[] { Resource.getLabel("name_header_tooltip"),
			Resource.getLabel("tip_cote_base_couche"),
			Resource.getLabel("qsn_mode_header_tooltip"),
			Resource.getLabel("qsn_kpa_header_tooltip"),
			Resource.getLabel("ktandelta_header_tooltip") };

	//////////////////////////////////////////////////////////////////////
	// INITIALIZATION, CONSTRUCTORS
	//////////////////////////////////////////////////////////////////////

	/**
	 * Allow to read/edit terrain information
	 * 
	 * @param variant
	 *            Terrain information
	 */
	public TaspieNegativefrictionTableModel(TaspieVariant variant) {
		this.variant = variant;
	}

	//////////////////////////////////////////////////////////////////////
	// METHODS
	//////////////////////////////////////////////////////////////////////

	@Override
	public Formatter getFormatterFor(String headerName) {
		// Formatters are matched by header label text, not by column index, so renaming a label in
		// the resources changes which column gets which format.
		if (headerName.equals(NEGATIVE_FRICTION_HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00; // Decimal00
		}
		if (headerName.equals(NEGATIVE_FRICTION_HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Scientifique00E00
		}
		if (headerName.equals(NEGATIVE_FRICTION_HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00; // Decimal00
		}
		if (headerName.equals(NEGATIVE_FRICTION_HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00; // Decimal00
		}
		// The name column and any unknown header get null; getStringForRow depends on the
		// bottom-level header matching above.
		return null;
	}

	@Override
	public String[] getTooltips() {
		return NEGATIVE_FRICTION_TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// One row per soil layer, counted again on every call, so adding or removing layers needs
		// no rebuild of the model.
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		return NEGATIVE_FRICTION_HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return NEGATIVE_FRICTION_HEADERS[columnIndex];
		} else {
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return String.class;
			}
			if (columnIndex == 2) {
				return QsnMode.class;
			}
			if (columnIndex == 3) {
				return StringNumber.class;
			}
			if (columnIndex == 4) {
				return StringNumber.class;
			}
			// Only column 1, the bottom level of the layer, reaches this point.
			return Double.class;

		} else {
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return false;
		}
		// The mode column can always be edited; the value columns depend on the mode stored on the
		// layer.
		if (columnIndex == 2) {
			return true;
		}
		// Only the value column that matches the layer's mode can be edited: BY_KTANDELTA makes
		// column 4 editable and IMPOSED makes column 3 editable; any other mode leaves both
		// read-only.
		if ((variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode() == QsnMode.BY_KTANDELTA)
				&& (columnIndex == 4)) {
			return true;
		}
		if ((variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode() == QsnMode.IMPOSED) && (columnIndex == 3)) {
			return true;
		}

		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (columnIndex == 0) {
			// Name of soil layer
			return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
		}
		if (columnIndex == 1) {
			// bottom of the soil layer
			return variant.getTerrain().getCotationAt(rowIndex);
		}
		if (columnIndex == 2) {
			// mode de calcul du frottement
			return variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode();
		}
		if (columnIndex == 3) {
			// valeur imposee du frottement
			if (variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode() == QsnMode.BY_KTANDELTA) {
				// In BY_KTANDELTA mode the imposed friction is replaced by the plain text "-".
				return "-";
			}
			// The friction comes from variant.getQsn rather than straight from the layer. It is
			// rounded to two decimals as text and wrapped so the editor receives a StringNumber.
			return new StringNumber(Tools.formatValue(variant.getQsn(rowIndex), GUIFactory.DECIMAL_FORMATTER_00));
		}
		if (columnIndex == 4) {
			// valeur k tan delta
			if (variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode() == QsnMode.BY_KTANDELTA) {

				return new StringNumber(
						Tools.formatValue(variant.getKtanDelta(rowIndex), GUIFactory.DECIMAL_FORMATTER_00));
			}
			// Any mode other than BY_KTANDELTA shows "-" in the k tan delta column.
			return "-";
		}
		return null;
	}

	public double stringToDouble(String doubleString) {
		// All parsing of edited text goes through Decoder.smartParseDouble.
		return Decoder.smartParseDouble(doubleString);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return;
		}
		// The casts expect a QsnMode for column 2 and a StringNumber for columns 3 and 4; a value
		// of another type throws ClassCastException. Columns 0 and 1 are not written.
		if (columnIndex == 2) {
			// mode de calcul du frottement
			variant.getTerrain().getSoilLayerAt(rowIndex).setQsnMode((QsnMode) value);
		} else if (columnIndex == 3) {
			// valeur imposee du frottement
			variant.getTerrain().getSoilLayerAt(rowIndex).setQsn(stringToDouble(((StringNumber) value).get()));
		} else if (columnIndex == 4) {
			// valeur de ktanDelta
			variant.getTerrain().getSoilLayerAt(rowIndex).setKTanDelta(stringToDouble(((StringNumber) value).get()));
		}
		// The event still fires for columns that wrote nothing, so listeners refresh the edited
		// cell either way.
		fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
	}

	@Override
	public String getStringForRow(int row) {
		String result = variant.getTerrain().getSoilLayerAt(row).getName() + " [";

		// A layer spans from the level above it down to its own bottom. Row 0 starts at the
		// terrain reference level; row 2, for example, spans from the bottom of row 1 to the
		// bottom of row 2.
		double bottomOfPreviousLayer = (row == 0) ? variant.getTerrain().getReferenceCotation()
				: variant.getTerrain().getCotationAt(row - 1);

		try {
			// Both levels use the formatter of the bottom-level column, two decimals. If
			// formatting fails, the range becomes "#~#".
			Formatter formatter = getFormatterFor(getColumnName(1));
			result += formatter.valueToString(bottomOfPreviousLayer) + "~"
					+ formatter.valueToString(variant.getTerrain().getCotationAt(row));
		} catch (ParseException exception) {
			result += "#~#";
		}

		result += "] ";

		// adding methode de calcul, valeur de qsn, ktandelta
		result += getStringForCell(row, 2);
		// After the range come the mode, the imposed friction and k tan delta, separated by single
		// spaces.
		result += " " + getStringForCell(row, 3);
		result += " " + getStringForCell(row, 4);

		return result;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// An empty array: this table offers no sorting.
		return new DirectTableModel.Sorter<?>[0];
	}

}
