/*
 * Shows the pile properties of each soil layer in the variant's terrain. Column 0 holds the
 * SoilLayer object itself, followed by the bottom level and the pile modulus. A circular pile then
 * has a diameter column (four columns in all); any other shape has section and perimeter columns
 * (five in all). Column count, headers and tooltips are chosen from variant.getPile().isCircular()
 * on each call, so a change of shape reshapes the table without a new model. For modulus,
 * diameter, section and perimeter, a variant-wide "constant" flag decides whether the cell shows
 * the shared constant (read-only) or the layer's own value (editable).
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Table modeling the pile characteristics for a TASPIE calculation
 */
public class TaspiePileTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

	//////////////////////////////////////////////////////////////////////
	// INSTANCE MEMBERS
	//////////////////////////////////////////////////////////////////////

	private final TaspieVariant variant; // Donne accès à la couche géotechnique

	//////////////////////////////////////////////////////////////////////
	// STATIC MEMBERS
	//////////////////////////////////////////////////////////////////////

	private static final String[] CIRCULAR_PILE_HEADERS = new String[] { Resource.getLabel("name_header"),
			Resource.getLabel("cote_taspie_symbole"), Resource.getLabel("module_pieu_symbole"),
			Resource.getLabel("diametre_symbole") };

	/**
	 * The tooltips must stay in the same order as CIRCULAR_PILE_HEADERS.
	 */
	private static final String[] CIRCULAR_PILE_TOOLTIPS = new String[] { Resource.getLabel("name_header_tooltip"),
			Resource.getLabel("tip_cote_base_symbole"),
			Resource.getLabel("tip_module_pieu_symbole"),
			Resource.getLabel("tip_diametre_symbole") };

	/**
	 * The first three labels are the same as in the circular headers; only positions 3 and 4
	 * differ.
	 */
	private static final String[] ARBITRARY_PILE_HEADERS = new String[] { Resource.getLabel("name_header"),
			Resource.getLabel("cote_taspie_symbole"), Resource.getLabel("module_pieu_symbole"),
			Resource.getLabel("surface_symbole"), Resource.getLabel("perimetre_symbole") };

	private static final String[] ARBITRARY_PILE_TOOLTIPS = new String[] { Resource.getLabel("name_header_tooltip"),
			Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_module_pieu_symbole"),
			Resource.getLabel("tip_surface_symbole"), Resource.getLabel("tip_perimetre_symbole") };

	//////////////////////////////////////////////////////////////////////
	// INITIALIZATION, CONSTRUCTORS
	//////////////////////////////////////////////////////////////////////

	/**
	 * Allow to read/edit pile cross-sectional information
	 * 
	 * @param variant
	 *            Datas
	 */
	public TaspiePileTableModel(TaspieVariant variant) {
		this.variant = variant;

	}

	//////////////////////////////////////////////////////////////////////
	// METHODS
	//////////////////////////////////////////////////////////////////////

	@Override
	public Formatter getFormatterFor(String headerName) {
		// Because the first three labels are shared, those columns get the same format whatever
		// the pile shape. The arbitrary-shape section is the only column shown with five decimals.
		if (headerName.equals(CIRCULAR_PILE_HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00; // Decimal00
		}
		if (headerName.equals(CIRCULAR_PILE_HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Scientifique00E00
		}
		if (headerName.equals(CIRCULAR_PILE_HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00; // Decimal00
		}
		if (headerName.equals(ARBITRARY_PILE_HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00000; // Decimal5
		}
		if (headerName.equals(ARBITRARY_PILE_HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00; // Decimal00
		}
		// The name column has no formatter, so it gets null.
		return null;
	}

	@Override
	public String[] getTooltips() {
		// Tooltips follow the current shape, so they stay aligned with getColumnName.
		if (variant.getPile().isCircular()) {
			return CIRCULAR_PILE_TOOLTIPS;
		} else {
			return ARBITRARY_PILE_TOOLTIPS;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// Column 0 returns the SoilLayer object rather than its name.
				return SoilLayer.class;
			}

			return Double.class;
		} else {
			return null;
		}
	}

	@Override
	public int getColumnCount() {
		// Gives 4 columns for a circular pile and 5 otherwise, read again on every call.
		if (variant.getPile().isCircular()) {
			return CIRCULAR_PILE_HEADERS.length;
		} else {
			return ARBITRARY_PILE_HEADERS.length;
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (variant.getPile().isCircular()) {
				// The array is chosen from the current shape on every call.
				return CIRCULAR_PILE_HEADERS[columnIndex];
			} else {
				return ARBITRARY_PILE_HEADERS[columnIndex];
			}
		} else {
			return null;
		}
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return null;
		}

		if (columnIndex == 0) {
			// Soil layer
			return variant.getTerrain().getSoilLayerAt(rowIndex);
		}
		if (columnIndex == 1) {
			// bottom of the soil layer
			return variant.getTerrain().getCotationAt(rowIndex);
		}
		// When the modulus is constant, the variant value hides the per-layer modulus. The layer
		// value is kept but not shown.
		if (columnIndex == 2) {
			// Constant module of the variant, or module of the soil layer
			if (variant.isModuleConstant()) {
				return variant.getModuleConstant();

			} else {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPileModule();
			}

		}

		if (columnIndex == 3) {
			// Column 3 means diameter for a circular pile and section otherwise, and each has its
			// own constant flag.
			if (variant.getPile().isCircular()) {
				if (variant.isDiametreConstant()) {
					return variant.getDiametreConstant();
				} else {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPileDiameter();
				}

			} else {
				if (variant.isSectionConstante()) {
					return variant.getSectionConstante();
				} else {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPileSection();
				}

			}

		}

		// Only non-circular piles have a perimeter column; a circular pile falls through to null
		// here.
		if ((columnIndex == 4) && !variant.getPile().isCircular()) {
			if (variant.isPerimetreConstant()) {
				return variant.getPerimetreConstant();
			} else {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPilePerimeter();
			}
		}

		return null;

	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return false;
		}

		// A property can be edited only while its constant flag is off. With a constant modulus,
		// for example, column 2 is read-only on every row.
		if (columnIndex == 2) {
			return !(variant.isModuleConstant());
		}

		if (columnIndex == 3 && variant.getPile().isCircular()) {
			return !(variant.isDiametreConstant());
		}

		if (columnIndex == 3 && !variant.getPile().isCircular()) {
			return !(variant.isSectionConstante());
		}

		// Column 4 checks only the perimeter flag.
		if (columnIndex == 4) {
			return !(variant.isPerimetreConstant());
		}

		return false;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return;
		}
		if (columnIndex == 2) {
			// Values must be Doubles; they are stored on the layer, never on the variant
			// constants.
			variant.getTerrain().getSoilLayerAt(rowIndex).setPileModule(((Double) value));
		} else if (columnIndex == 3 && variant.getPile().isCircular()) {
			variant.getTerrain().getSoilLayerAt(rowIndex).setPileDiameter(((Double) value));
		} else if (columnIndex == 3 && !variant.getPile().isCircular()) {
			variant.getTerrain().getSoilLayerAt(rowIndex).setPileSection(((Double) value));
		} else if (columnIndex == 4 && !variant.getPile().isCircular()) {
			variant.getTerrain().getSoilLayerAt(rowIndex).setPilePerimeter(((Double) value));
		}
		// The change event fires after any valid-index call, even when no branch wrote anything.
		fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
	}

	@Override
	public String getStringForRow(int row) {
		String result = variant.getTerrain().getSoilLayerAt(row).getName() + " [";

		// The range runs from the previous layer's bottom, or from the reference level for row 0,
		// down to this layer's bottom.
		double bottomOfPreviousLayer = (row == 0) ? variant.getTerrain().getReferenceCotation()
				: variant.getTerrain().getCotationAt(row - 1);

		try {
			// Both levels are formatted with two decimals through the bottom-level header's
			// formatter; a ParseException writes "#~#" instead.
			Formatter formatter = getFormatterFor(getColumnName(1));
			result += formatter.valueToString(bottomOfPreviousLayer) + "~"
					+ formatter.valueToString(variant.getTerrain().getCotationAt(row));
		} catch (ParseException exception) {
			result += "#~#";
		}

		result += "] ";

		// adding module, diameter/section and perimetre
		result += getStringForCell(row, 2);
		result += " " + getStringForCell(row, 3);
		// The perimeter is added only for non-circular piles, so a circular row ends after the
		// diameter.
		if (!variant.getPile().isCircular()) {
			result += " " + getStringForCell(row, 4);
		}
		return result;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// No sorters are offered.
		return new DirectTableModel.Sorter<?>[0];
	}

}
