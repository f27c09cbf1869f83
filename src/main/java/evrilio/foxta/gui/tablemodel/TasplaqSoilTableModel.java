/*
 * Shows the soil layers of a variant's terrain as an editable table whose columns depend on the
 * plate mode. A mode usable in Tasplaq gets eight columns, one usable in Tasdisq gets six, and any
 * other mode gets seven. Every cell read and write goes straight to the terrain's layers and
 * cotations, so row count and values come from the terrain on each call. The new-row provider, the
 * column count, the headers and the tooltips all test the modes in the same order, Tasplaq first
 * and then Tasdisq. That shared order keeps row arrays the same length as the visible columns.
 * Each change is reported through fireTableModelChanged.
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
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqSoilTableModel extends AbstractTasplaqTableModel implements
		DynamicDirectTableModel {

	/**
	 * The shorter header arrays repeat these labels at the same positions, so index-based lookups
	 * against this array also fit the 2D layouts.
	 */
	private static final String[] HEADERS_3D_TASPLAQ = new String[] {
			Resource.getLabel("num_header"), Resource.getLabel("name_header"),
			Resource.getLabel("couleur_symbole"),
			Resource.getLabel("cote_base_symbole"),
			Resource.getLabel("module_sol_header"),
			Resource.getLabel("coeff_poisson_header"),
			Resource.getLabel("pente_x_symbole"),
			Resource.getLabel("pente_y_symbole") };

	private static final String[] TOOLTIPS_3D_TASPLAQ = new String[] {
			Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("name_header_tooltip"),
			Resource.getLabel("tip_couleur_symbole"),
			Resource.getLabel("tip_cote_base_couche"),
			Resource.getLabel("tip_module_sol_symbole"),
			Resource.getLabel("coeff_poisson_header_tooltip"),
			Resource.getLabel("tip_pente_x_symbole"),
			Resource.getLabel("tip_pente_y_symbole") };

	private static final String[] HEADERS_2D_TASDISQ = new String[] {
			Resource.getLabel("num_header"),
			Resource.getLabel("name_header"),
			Resource.getLabel("couleur_symbole"),
			Resource.getLabel("cote_base_symbole"),
			Resource.getLabel("module_sol_header"),
			Resource.getLabel("coeff_poisson_header") };

	private static final String[] TOOLTIPS_2D_TASDISQ = new String[] {
			Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("name_header_tooltip"),
			Resource.getLabel("tip_couleur_symbole"),
			Resource.getLabel("tip_cote_base_couche"),
			Resource.getLabel("tip_module_sol_symbole"),
			Resource.getLabel("coeff_poisson_header_tooltip") };

	private static final String[] HEADERS_2D_TASPLAN = new String[] {
			Resource.getLabel("num_header"),
			Resource.getLabel("name_header"),
			Resource.getLabel("couleur_symbole"),
			Resource.getLabel("cote_base_symbole"),
			Resource.getLabel("module_sol_header"),
			Resource.getLabel("coeff_poisson_header"),
			Resource.getLabel("pente_x_symbole") };

	private static final String[] TOOLTIPS_2D_TASPLAN = new String[] {
			Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("name_header_tooltip"),
			Resource.getLabel("tip_couleur_symbole"),
			Resource.getLabel("tip_cote_base_couche"),
			Resource.getLabel("tip_module_sol_symbole"),
			Resource.getLabel("coeff_poisson_header_tooltip"),
			Resource.getLabel("tip_pente_x_symbole") };

	public TasplaqSoilTableModel(TasplaqVariant tasplaqVariant) {

		// The array length follows the same mode checks as getColumnCount, so addRow can copy one
		// value per visible column. The number, cotation and colour set here are replaced by
		// addRow.
		super(new VariantedNewRowProvider<TasplaqVariant>(tasplaqVariant) {
			public Object[] getNewRow() {
				if (getVariant().getPlate().getPlateMode()
						.isUsableInTasplaq()) {
					return new Object[] { 0, Resource.getLabel("couche"),
							Tools.getRandomizedColor(), 0.d, 0.d, 0.d, 0.d,
							0.d };
				} else if (getVariant().getPlate().getPlateMode()
						.isUsableInTasdisq()) {
					return new Object[] { 0, Resource.getLabel("couche"),
							Tools.getRandomizedColor(), 0.d, 0.d, 0.d };
				} else {
					return new Object[] { 0, Resource.getLabel("couche"),
							Tools.getRandomizedColor(), 0.d, 0.d, 0.d, 0.d };
				}
			}
		}, tasplaqVariant);

	}

	/**
	 * The header is matched against the 3D labels, and the 2D arrays share those labels at indices
	 * 3 to 6, so this works in every mode. The number, name and colour headers fall through to
	 * null.
	 */
	public Formatter getFormatterFor(String header) {

		if (header.equals(HEADERS_3D_TASPLAQ[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (header.equals(HEADERS_3D_TASPLAQ[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (header.equals(HEADERS_3D_TASPLAQ[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (header.equals(HEADERS_3D_TASPLAQ[6])) {
			return GUIFactory.DECIMAL_FORMATTER_000;
		} else if (header.equals(HEADERS_3D_TASPLAQ[7])) {
			return GUIFactory.DECIMAL_FORMATTER_000;
		}
		return null;

	}

	public String[] getTooltips() {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			return TOOLTIPS_3D_TASPLAQ;
		} else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return TOOLTIPS_2D_TASDISQ;
		} else {
			return TOOLTIPS_2D_TASPLAN;
		}
	}

	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	public int getColumnCount() {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			return HEADERS_3D_TASPLAQ.length;
		} else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return HEADERS_2D_TASDISQ.length;
		} else {
			return HEADERS_2D_TASPLAN.length;
		}
	}

	public String getColumnName(int column) {
		if (isValidColumnIndex(column)) {
			if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
				return HEADERS_3D_TASPLAQ[column];
			} else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
				return HEADERS_2D_TASDISQ[column];
			} else {
				return HEADERS_2D_TASPLAN[column];
			}
		}
		return null;
	}

	public Class<?> getColumnClass(int column) {
		if (isValidColumnIndex(column)) {
			if (column == 0) {
				return Integer.class;
			} else if (column == 1) {
				return String.class;
			} else if (column == 2) {
				return Color.class;
			}
			return Double.class;
		}
		return null;
	}

	/**
	 * A database-synchronized variant allows only the base cotation in column 3 to be edited.
	 * Column 0 is derived from the row index and is never editable. Slope columns 6 and 7 open
	 * outside Tasplan only for TASPLAQ_WITHOUT_SYMMETRY.
	 */
	public boolean isCellEditable(int r, int c) {
		if (!isValidRowIndex(r) || !isValidColumnIndex(c)) {
			return false;
		} else if (variant.isDatabaseSynchronized()) {
			return (c == 3);
		} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
			return c > 0;
		} else {
			if (c == 6 || c == 7) {
				return (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
			}
			return c > 0;
		}
	}

	public Object getValueAt(int r, int c) {
		if (!isValidRowIndex(r) || !isValidColumnIndex(c)) {
			return null;
		} else if (c == 0) {
			// The number is the 1-based position, so row 0 shows 1. It is not stored on the layer.
			return r + 1;
		} else if (c == 1) {
			return variant.getTerrain().getSoilLayerAt(r).getName();
		} else if (c == 2) {
			return variant.getTerrain().getSoilLayerAt(r).getColor();
		} else if (c == 3) {
			return variant.getTerrain().getCotationAt(r);
		} else if (c == 4) {
			return variant.getTerrain().getSoilLayerAt(r).getYoungModulus();
		} else if (c == 5) {
			return variant.getTerrain().getSoilLayerAt(r)
					.getPoissonCoefficient();
		} else if (c == 6) {
			// In any other mode the stored X slope is hidden and 0 is shown, which matches the
			// cells being read-only there.
			if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY
					|| variant.getPlate().getPlateMode().isUsableInTasplan()) {
				return variant.getTerrain().getSoilLayerAt(r).getXSlope();
			} else {
				return 0.;
			}
		} else if (c == 7) {
			if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
				return variant.getTerrain().getSoilLayerAt(r).getYSlope();
			} else {
				return 0.;
			}
		}
		return null;
	}

	/**
	 * Column 0 is not written, and slopes are only written in the modes where getValueAt shows
	 * them. The event below is still fired in every case.
	 */
	public void setValueAt(Object value, int r, int c) {
		if (isValidRowIndex(r) && isValidColumnIndex(c)) {
			if (c == 1) {
				variant.getTerrain().getSoilLayerAt(r)
						.setName((String) value);
			} else if (c == 2) {
				variant.getTerrain().getSoilLayerAt(r)
						.setColor((Color) value);
			} else if (c == 3) {
				variant.getTerrain().setCotationAt(r, (Double) value);
			} else if (c == 4) {
				variant.getTerrain().getSoilLayerAt(r)
						.setYoungModulus((Double) value);
			} else if (c == 5) {
				variant.getTerrain().getSoilLayerAt(r)
						.setPoissonCoefficient((Double) value);
			} else {
				if (c == 6
						&& (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY || variant
								.getPlate().getPlateMode().isUsableInTasplan())) {
					variant.getTerrain().getSoilLayerAt(r)
							.setXSlope((Double) value);
				} else if (c == 7
						&& variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
					variant.getTerrain().getSoilLayerAt(r)
							.setYSlope((Double) value);
				}
			}
			fireTableModelChanged(new int[] { r, r, c });
		}
	}

	/**
	 * Each new layer's base is placed one unit below the one above it. With no layers and a
	 * reference cotation of 10, the base is 9. If the last base is 9, the next is 8. The incoming
	 * row must have at least getColumnCount entries. Its colour and cotation are overwritten
	 * before the layer is created.
	 */
	public Object[] addRow(Object[] row) {
		if (getRowCount() == 0) {
			row[3] = variant.getTerrain().getReferenceCotation() - 1;
		} else {
			row[3] = ((Double) getValueAt(getRowCount() - 1, 3)) - 1;
		}
		row[2] = Tools.getRandomizedColor();
		variant.getTerrain().addSoilLayerAtCotation((Double) row[3]);
		// The values are copied into the last row one column at a time, and each setValueAt fires
		// its own change event.
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(row[i], getRowCount() - 1, i);
		}
		// The supplied name is replaced by the label plus the new row count, so the third layer
		// gets the label followed by " 3".
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(),
				getRowCount() - 1, 1);
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1,
				-1, 1 });
		return row;
	}

	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The row is read before removal, because getRow reads the live terrain.
			Object[] removedRow = getRow(rowIndex);
			variant.getTerrain().removeSoilLayerAt(rowIndex);
			// The event is fired once the layer is taken out.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
			return removedRow;
		}
		return null;
	}

	/**
	 * The range runs from the layer's top down to its own base. The top is the reference cotation
	 * for row 0 and the previous layer's base for any other row. Both ends use the column 3
	 * formatter. A ParseException yields "#~#" in place of the range.
	 */
	public String getStringForRow(int row) {
		String rtn = variant.getTerrain().getSoilLayerAt(row).getName() + " [";
		double min;
		if (row == 0) {
			min = variant.getTerrain().getReferenceCotation();
		} else {
			min = variant.getTerrain().getCotationAt(row - 1);
		}
		try {
			Formatter f = getFormatterFor(getColumnName(3));
			rtn += f.valueToString(min) + "~"
					+ f.valueToString(variant.getTerrain().getCotationAt(row));
		} catch (ParseException e) {
			rtn += "#~#";
		}
		rtn += "] " + getStringForCell(row, 4);
		rtn += " " + getStringForCell(row, 5);
		// The X slope is added for Tasplaq or Tasplan modes and the Y slope only for Tasplaq,
		// matching which slope columns exist.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()
				|| variant.getPlate().getPlateMode().isUsableInTasplan()) {
			rtn += " " + getStringForCell(row, 6);
		}
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			rtn += " " + getStringForCell(row, 7);
		}
		return rtn;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// The only sort offered is on the base cotation column.
		return new DirectTableModel.Sorter<?>[] { new SoilSorter(3) };
	}

}
