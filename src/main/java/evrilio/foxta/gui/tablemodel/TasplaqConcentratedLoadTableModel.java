/*
 * Exposes the concentrated loads of a variant's plate as editable table rows, with a column layout
 * chosen on each call from the plate mode. Tasplaq plates get nine columns, or ten when any load
 * belongs to a producible set; tasdisq and tasplan plates get six. Cell reads and writes go
 * straight to the plate's loads through getChargesNoeuds(row), so the model keeps no copy of its
 * own. Each change is reported through fireTableModelChanged with an int array naming the rows and
 * column. The new-row provider and addRow must stay in step with this layout, because addRow maps
 * a row array back into addChargeAuxNoeuds arguments by position.
 */
package evrilio.foxta.gui.tablemodel;

import static evrilio.foxta.business.ZoneValue.ValueType.CX_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.CY_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.C_2D_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.EFFORT_2D_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.EFFORT_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.MX_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.MY_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.M_2D_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.RAIDEUR_2D_NOEUD;
import static evrilio.foxta.business.ZoneValue.ValueType.RAIDEUR_NOEUD;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * A {@link DynamicDirectTableModel} dealing with concentrated loads
 * managed by Tasplaq.
 */
public class TasplaqConcentratedLoadTableModel
                extends AbstractTasplaqTableModel
                    implements DynamicDirectTableModel {

	// ============================================================
	//                      T A S P L A Q
	// ============================================================

	/** Headers for tasplaq (without a {@link ProducibleSet}).
	 * @see #TASPLAQ_HEADERS_WITH_GROUP */
	private static final String[] TASPLAQ_HEADERS = {
	                Resource.getLabel("charge_num_symbole"),
	                Resource.getLabel("x_3_symbole"),
	                Resource.getLabel("y_3_symbole"),
	                Resource.getLabel("effort_ponctuel_symbole"),
	                Resource.getLabel("moment_x_symbole"),
	                Resource.getLabel("moment_y_symbole"),
	                Resource.getLabel("raideur_ponctuelle_symbole"),
	                Resource.getLabel("raideur_rotation_oy_symbole"),
	                Resource.getLabel("raideur_rotation_ox_symbole"),
	};

	/** Tooltips for tasplaq (without a {@link ProducibleSet}).
	 * @see #TASPLAQ_TOOLTIPS_WITH_GROUP */
	private static final String[] TASPLAQ_TOOLTIPS = {
	                Resource.getLabel("tip_charge_symbole"),
	                Resource.getLabel("tip_x_3_symbole"),
	                Resource.getLabel("tip_y_3_symbole"),
	                Resource.getLabel("tip_effort_ponctuel_symbole"),
	                Resource.getLabel("tip_moment_x_symbole"),
	                Resource.getLabel("tip_moment_y_symbole"),
	                Resource.getLabel("tip_raideur_ponctuelle_symbole"),
	                Resource.getLabel("tip_raideur_rotation_oy_symbole"),
	                Resource.getLabel("tip_raideur_rotation_ox_symbole"),
	};

	/** Headers for tasplaq (with a {@link ProducibleSet}). */
	private static final String[] TASPLAQ_HEADERS_WITH_GROUP = {
	                Resource.getLabel("charge_num_symbole"),
	                Resource.getLabel("x_3_symbole"),
	                Resource.getLabel("y_3_symbole"),
	                Resource.getLabel("effort_ponctuel_symbole"),
	                Resource.getLabel("moment_x_symbole"),
	                Resource.getLabel("moment_y_symbole"),
	                Resource.getLabel("raideur_ponctuelle_symbole"),
	                Resource.getLabel("raideur_rotation_oy_symbole"),
	                Resource.getLabel("raideur_rotation_ox_symbole"),
	                Resource.getLabel("groupe_symbole"),
	};

	/** Tooltips for tasplaq (with a {@link ProducibleSet}). */
	private static final String[] TASPLAQ_TOOLTIPS_WITH_GROUP = {
	                Resource.getLabel("tip_charge_symbole"),
	                Resource.getLabel("tip_x_3_symbole"),
	                Resource.getLabel("tip_y_3_symbole"),
	                Resource.getLabel("tip_effort_ponctuel_symbole"),
	                Resource.getLabel("tip_moment_x_symbole"),
	                Resource.getLabel("tip_moment_y_symbole"),
	                Resource.getLabel("tip_raideur_ponctuelle_symbole"),
	                Resource.getLabel("tip_raideur_rotation_oy_symbole"),
	                Resource.getLabel("tip_raideur_rotation_ox_symbole"),
	                Resource.getLabel("tip_groupe_symbole"),
	};


	// ============================================================
	//                      T A S D I S Q
	// ============================================================

	/** Headers for tasdisq. */
	private static final String[] TASDISQ_HEADERS = {
	                Resource.getLabel("charge_num_symbole"),
	                Resource.getLabel("x_symbole"),
	                Resource.getLabel("effort_ponctuel_symbole_ml"),
	                Resource.getLabel("moment_symbole_ml"),
	                Resource.getLabel("raideur_ponctuelle_symbole_ml"),
	                Resource.getLabel("raideur_rotation_symbole_ml"),
	};

	/** Tooltips for tasdisq. */
	private static final String[] TASDISQ_TOOLTIPS = {
	                Resource.getLabel("tip_charge_symbole"),
	                Resource.getLabel("tip_x_symbole"),
	                Resource.getLabel("tip_effort_ponctuel_tasplaq_2d_symbole"),
	                Resource.getLabel("tip_moment_tasplaq_2d_symbole"),
	                Resource.getLabel("tip_raideur_ponctuelle_tasplaq_2d_symbole"),
	                Resource.getLabel("tip_raideur_rotation_tasplaq_2d_symbole"),
	};


	// ============================================================
	//                      T A S P L A N
	// ============================================================

	/** Headers for tasplan. */
	private static final String[] TASPLAN_HEADERS = {
	                Resource.getLabel("charge_num_symbole"),
	                Resource.getLabel("x_symbole"),
	                Resource.getLabel("effort_ponctuel_symbole_ml"),
	                Resource.getLabel("moment_x_symbole_ml"),
	                Resource.getLabel("raideur_ponctuelle_symbole_ml"),
	                Resource.getLabel("raideur_rotation_oy_symbole_ml"),
	};

	/** Tooltips for tasplan. */
	private static final String[] TASPLAN_TOOLTIPS = {
	                Resource.getLabel("tip_charge_symbole"),
	                Resource.getLabel("tip_x_symbole"),
	                Resource.getLabel("tip_effort_ponctuel_tasplaq_2d_symbole"),
	                Resource.getLabel("tip_moment_x_tasplaq_2d_symbole"),
	                Resource.getLabel("tip_raideur_ponctuelle_tasplaq_2d_symbole"),
	                Resource.getLabel("tip_raideur_rotation_tasplaq_2d_symbole"),
	};


	/**
	 * <p>Constructs a new instance.
	 * <p>To work properly,
	 * <code>variant.{@link TasplaqVariant#getPlate() getPlate}()</code>
	 * and
	 * <code>variant.{@link TasplaqVariant#getConcentratedLoadZone() getConcentratedLoadZone}()</code>
	 * must not be <code>null</code>.
	 * @param variant the owning {@link TasplaqVariant variant} (not <code>null</code>).
	 */
	public TasplaqConcentratedLoadTableModel(TasplaqVariant variant) {
		// The provider builds a default row whose length matches the layout: an Integer 1 in the
		// index column, 0.0 in every numeric column, and an empty group text when a group column
		// is shown.
		super(new VariantedNewRowProvider<TasplaqVariant>(variant) {
			@Override
			@SuppressWarnings("boxing")
			public Object[] getNewRow() {
				// Only 3D plates take the nine- or ten-column form; any other mode gets the
				// six-column form.
				if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
					// The group column is added only when hasGroup finds a grouped load, so the
					// new row has the same width as getColumnCount.
					if (hasGroup(getVariant()))
						return new Object[] {1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, ""};
					else
						return new Object[] {1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
				} else {
					return new Object[] {1, 0.0, 0.0, 0.0, 0.0, 0.0};
				}
			}
		}, variant);
	}


	/**
	 * Returns false at once for 2D plates, so tasdisq and tasplan layouts never get a group
	 * column. Otherwise it scans the first getNbChargesNoeuds() zones of the concentrated load
	 * zone and stops at the first nonzero producible set serial, where a serial of 0 means no
	 * group. Example: serials 0, 0, 5 give true, and the table widens to ten columns. Most model
	 * methods call this, so the layout follows the current serials.
	 */
	private static boolean hasGroup(TasplaqVariant variant) {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) return false;
		// else
		for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
			if (variant.getConcentratedLoadZone().getZone(
			                    i).getProducibleSetSerial() != 0) {
				return true;
			}
		}
		// else
		return false;
	}


	@Override
	public Formatter getFormatterFor(String header) {
		// Formatters are chosen by matching the header text against all three layouts. Force and
		// moment columns get the two-decimal formatter, and stiffness columns get the scientific
		// one. Example: the tasdisq header at index 4 selects SCIENTIFIC_FORMATTER_00E00.
		if (header.equals(TASPLAQ_HEADERS[3]) || header.equals(TASDISQ_HEADERS[2]) ||
		                header.equals(TASPLAN_HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (header.equals(TASPLAQ_HEADERS[4]) || header.equals(TASDISQ_HEADERS[3]) ||
		                header.equals(TASPLAN_HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (header.equals(TASPLAQ_HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (header.equals(TASPLAQ_HEADERS[6]) || header.equals(TASDISQ_HEADERS[4]) ||
		                header.equals(TASPLAN_HEADERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (header.equals(TASPLAQ_HEADERS[7]) || header.equals(TASDISQ_HEADERS[5]) ||
		                header.equals(TASPLAN_HEADERS[5])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (header.equals(TASPLAQ_HEADERS[8])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else {
			// Any other header, such as the index, coordinate or group columns, falls back to the
			// two-decimal formatter.
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
	}


	@Override
	public String[] getTooltips() {
		// Uses the same branch order as getColumnCount, so each tooltip array lines up with the
		// header array in use. Null is returned when the plate fits none of the three modes.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			if (hasGroup(variant))
				return TASPLAQ_TOOLTIPS_WITH_GROUP;
			else
				return TASPLAQ_TOOLTIPS;
		} else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return TASDISQ_TOOLTIPS;
		} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
			return TASPLAN_TOOLTIPS;
		} else {
			return null;
		}
	}


	// ============================================================
	//                         The model
	// ============================================================

	@Override
	public int getRowCount() {
		// Returning 0 here lets the table be built before the variant is complete. The other
		// methods have no such guard and expect the plate to be present.
		try {
			return variant.getPlate().getNbChargesNoeuds();
		} catch (NullPointerException e) {  // All objects are not yet available.
			return 0;
		}
	}


	@Override
	public int getColumnCount() {
		// The modes are tested in the order tasplaq, tasdisq, tasplan. This gives 10 or 9 columns
		// for tasplaq, 6 for the other two, and 0 when no mode matches.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			if (hasGroup(variant))
				return TASPLAQ_HEADERS_WITH_GROUP.length;
			else
				return TASPLAQ_HEADERS.length;
		} else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return TASDISQ_HEADERS.length;
		} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
			return TASPLAN_HEADERS.length;
		} else {
			return 0;
		}
	}


	@Override
	public String getColumnName(int column) {
		// An out-of-range column yields null instead of an array index error.
		if (isValidColumnIndex(column)) {
			if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
				if (hasGroup(variant))
					return TASPLAQ_HEADERS_WITH_GROUP[column];
				else
					return TASPLAQ_HEADERS[column];
			} else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
				return TASDISQ_HEADERS[column];
			} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
				return TASPLAN_HEADERS[column];
			} else {
				return null;
			}
		} else {
			return null;
		}
	}


	@Override
	public Class<?> getColumnClass(int column) {
		if (isValidColumnIndex(column)) {
			// Column 0 holds the 1-based load number, so it is typed as Integer to match
			// getValueAt.
			if (column == 0) {
				return Integer.class;
			} else if (hasGroup(variant) && column == getColumnCount() - 1) {
				return String.class;
			} else {
				return Double.class;
			}
		} else {
			return null;
		}
	}


	@Override
	public boolean isCellEditable(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// The index column is never editable, and the group column is read-only when shown.
			// Example: with groups, columns 1 to 8 are editable.
			if (hasGroup(variant))
				return column > 0 && column < getColumnCount() - 1;
			else
				return column > 0;
		} else {
			return false;
		}
	}


	@Override
	public Object getValueAt(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// The number shown is computed as row + 1 and is not stored on the load, so removing a
			// row renumbers the ones after it.
			if (column == 0) {  // Indice de la charge
				return row + 1;

			} else if (column == 1) {  // X
				return variant.getPlate().getChargesNoeuds(row).getMinX();

			} else if (column == 2) {  // Y
				// The 2D layouts have no Y column, so from column 2 onward their values sit one
				// column to the left of the 3D ones. Column 2 shows the 2D force, column 3 the 2D
				// moment, column 4 the 2D stiffness and column 5 the C_2D_NOEUD value.
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return variant.getPlate().getChargesNoeuds(row).getMinY();
				} else {
					return variant.getPlate().getChargesNoeuds(row).get(EFFORT_2D_NOEUD);
				}

			} else if (column == 3) {  // Effort ponctuel
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return variant.getPlate().getChargesNoeuds(row).get(EFFORT_NOEUD);
				} else {
					return variant.getPlate().getChargesNoeuds(row).get(M_2D_NOEUD);
				}

			} else if (column == 4) {  // Moment X
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return variant.getPlate().getChargesNoeuds(row).get(MX_NOEUD);
				} else {
					return variant.getPlate().getChargesNoeuds(row).get(RAIDEUR_2D_NOEUD);
				}

			} else if (column == 5) {  // Moment Y
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return variant.getPlate().getChargesNoeuds(row).get(MY_NOEUD);
				} else {
					return variant.getPlate().getChargesNoeuds(row).get(C_2D_NOEUD);
				}

			} else if (column == 6) {  // Raideur ponctuelle
				// Columns 6 to 8 only exist in 3D layouts, so they are read without a mode test.
				return variant.getPlate().getChargesNoeuds(row).get(RAIDEUR_NOEUD);

			} else if (column == 7) {  // Raideur Y rotation
				return variant.getPlate().getChargesNoeuds(row).get(CX_NOEUD);

			} else if (column == 8) {  // Raideur X rotation
				return variant.getPlate().getChargesNoeuds(row).get(CY_NOEUD);

			} else if (column == 9) {
				// A serial of 0 means ungrouped and is shown as an empty string. Otherwise the set
				// is looked up by serial and its 0-based position in the plate is shown 1-based.
				// Example: a set found at index 2 shows "3".
				long producibleSetSerial = variant.getPlate().getChargesNoeuds(row).getProducibleSetSerial();
				if (producibleSetSerial != 0) {
					return "" + (variant.getPlate().getIndexOfProducibleSet(
					                    variant.getPlate().getProducibleSet(producibleSetSerial)) + 1);
				} else {
					return "";
				}

			} else {  // Shouldn't be executed.
				return null;
			}

		} else {
			return null;
		}
	}


	@Override
	public void setValueAt(Object value, int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// The value is cast to Double, so numeric columns must be given Double objects. X goes
			// into zone slot 0, which is also where addRow places the X coordinate.
			if (column == 1) {  // X
				variant.getPlate().getChargesNoeuds(row).setZone(0, (Double)value);

			} else if (column == 2) {  // Y
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					// Slot 2 is where addRow places the Y coordinate, in its array {x, 0.0, y,
					// 0.0}.
					variant.getPlate().getChargesNoeuds(row).setZone(2, (Double)value);
				} else {
					variant.getPlate().getChargesNoeuds(row).set(EFFORT_2D_NOEUD, (Double)value);
				}

			} else if (column == 3) {  // Effort ponctuel
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					variant.getPlate().getChargesNoeuds(row).set(EFFORT_NOEUD, (Double)value);
				} else {
					variant.getPlate().getChargesNoeuds(row).set(M_2D_NOEUD, (Double)value);
				}

			} else if (column == 4) {  // Moment X
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					variant.getPlate().getChargesNoeuds(row).set(MX_NOEUD, (Double)value);
				} else {
					variant.getPlate().getChargesNoeuds(row).set(RAIDEUR_2D_NOEUD, (Double)value);
				}

			} else if (column == 5) {  // Moment Y
				if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					variant.getPlate().getChargesNoeuds(row).set(MY_NOEUD, (Double)value);
				} else {
					variant.getPlate().getChargesNoeuds(row).set(C_2D_NOEUD, (Double)value);
				}

			} else if (column == 6) {  // Raideur ponctuelle
				variant.getPlate().getChargesNoeuds(row).set(RAIDEUR_NOEUD, (Double)value);

			} else if (column == 7) {  // Raideur Y rotation
				variant.getPlate().getChargesNoeuds(row).set(CX_NOEUD, (Double)value);

			} else if (column == 8) {  // Raideur X rotation
				variant.getPlate().getChargesNoeuds(row).set(CY_NOEUD, (Double)value);

			} else if (column == 9) {
				// The text is read as a 1-based set position, so "" clears the group by writing
				// serial 0. Non-numeric text makes Integer.parseInt throw NumberFormatException
				// before the load changes.
				String strValue = (String)value;
				if (strValue.isEmpty()) {
					variant.getPlate().getChargesNoeuds(row).setProducibleSetSerial(0);
				} else {
					int index = Integer.parseInt(strValue) - 1;
					// When no set is returned for the converted index, a warning with the index
					// and the set count is logged and the load falls back to ungrouped.
					ProducibleSet producibleSet = variant.getPlate().getProducibleSet(index);
					if (producibleSet != null) {
						variant.getPlate().getChargesNoeuds(row).setProducibleSetSerial(producibleSet.getSerial());
					} else {
						Common.getLogger().warn("An invalid producible set index was used (" + index + '/' +
							variant.getPlate().getProducibleSetCount() + ")");
						variant.getPlate().getChargesNoeuds(row).setProducibleSetSerial(0);
					}
				}
			}

			// A three-entry event names a single cell. It is fired even for column 0, which writes
			// nothing.
			fireTableModelChanged(new int[] {row, row, column});
		}
	}


	// ============================================================
	//                  Modification des donnees
	// ============================================================

	@Override
	@SuppressWarnings("boxing")
	public Object[] addRow(Object[] row) {
		// For 3D plates the coordinate array carries X in slot 0 and Y in slot 2, and row[3] to
		// row[8] become the six 3D values. The four trailing 2D values are zero.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// Adding it in the model:
			variant.getPlate().addChargeAuxNoeuds(
			                new double[] {(Double)row[1], 0.0, (Double)row[2], 0.0},
			                (Double)row[3], (Double)row[4], (Double)row[5], (Double)row[6],
			                (Double)row[7], (Double)row[8], 0.0, 0.0, 0.0, 0.0);

		} else {
			// Adding it in the model:
			variant.getPlate().addChargeAuxNoeuds(
			                new double[] {(Double)row[1], 0.0, 0.0, 0.0},
			                0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			                (Double)row[2], (Double)row[3], (Double)row[4], (Double)row[5]);
		}

		// After the load is appended, getRowCount() - 1 is its index. Example: going from 3 to 4
		// loads reports row 3.
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		// The caller's array is returned unchanged. Its row[9] group entry is not read by either
		// branch above.
		return row;
	}


	@Override
	public Object[] removeRow(int row) {
		// An invalid index returns null and fires no event.
		if (isValidRowIndex(row)) {
			// The row is read before the load is removed, and the removal event is fired after; the
			// -1 entries mark a whole-row change with no specific column.
			Object[] ret = getRow(row);
			variant.getPlate().removeChargeAuxNoeuds(row);
			fireTableModelChanged(new int[] {row, row, -1, -1});
			return ret;

		} else {
			return null;
		}
	}


	@Override
	public String getStringForRow(int row) {
		// Builds a one-line text of the load's position followed by its value cells. The index and
		// group columns are left out.
		String pos;
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// The coordinates are joined as raw doubles, while the values after them go through
			// getStringForCell. Example: a 3D load at (1.5, 2.0) starts with "[x:1.5, y:2.0]".
			pos = "[x:" + variant.getPlate().getChargesNoeuds(row).getMinX() +
			                ", y:" + variant.getPlate().getChargesNoeuds(row).getMinY() + ']';
		} else {
			pos = "[x:" + variant.getPlate().getChargesNoeuds(row).getMinX() + ']';
		}
		// The ternaries choose the columns by layout: 3, 4, 5, 6, 7 and 8 for 3D plates, and 2, 3,
		// 4 and 5 for 2D ones.
		String toReturn = pos + ' ' + getStringForCell(row, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 2);
		toReturn += ' ' + getStringForCell(row, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 4 : 3);
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
			toReturn += ' ' + getStringForCell(row, 5);
		toReturn += ' ' + getStringForCell(row, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 6 : 4);
		toReturn += ' ' + getStringForCell(row, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 7 : 5);
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
			toReturn += ' ' + getStringForCell(row, 8);
		return toReturn;
	}


	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// A sorter is offered only while a group column exists; otherwise the array is empty.
		if (hasGroup(variant)) {
			return new DirectTableModel.Sorter[] { new DirectTableModel.Sorter<String>() {
				@Override
				public String getName() {
					return Resource.getLabel("trier_groupes_croissants");
				}

				@Override
				public int getColumnToSort() {
					// Index 9 is the group column of the ten-column tasplaq layout, which is the
					// only layout where this sorter exists.
					return 9;
				}

				@Override
				public Comparator<String> getComparator() {
					return new Comparator<String>() {
						@Override
						public int compare(String arg0, String arg1) {
							// Each text is turned into a 0-based group position, with the empty
							// text counted as -1 so ungrouped rows come first. Example: "" against
							// "3" gives -1 - 2 = -3, so the ungrouped row sorts before group 3.
							int tmp0, tmp1;
							if (arg0.isEmpty())
								tmp0 = -1;
							else
								tmp0 = Integer.parseInt(arg0) - 1;
							if (arg1.isEmpty())
								tmp1 = -1;
							else
								tmp1 = Integer.parseInt(arg1) - 1;
							return tmp0 - tmp1;
						}
					};
				}
			}};
		} else {
			return new DirectTableModel.Sorter[0];
		}
	}

}
