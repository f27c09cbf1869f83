/*
 * Shows one row per soil layer of the variant's terrain and reads and writes that layer's
 * consolidation settings directly. The drainage flag is read on every call to the tooltip, count
 * and name methods, so the table switches between four columns (number, name, consolidated, cv)
 * and seven (adding soil type, K and cr) as soon as the flag changes. Each accepted edit is stored
 * in the layer and then announced with fireTableModelChanged({row, row, column}). Picking a soil
 * type other than PERSONALIZED also overwrites K with a preset value.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoConsolidationTableModel extends PassiveDirectTableModel
		implements DynamicDirectTableModel {

	private final TasseldoVariant variant;
	private static final String[] HEADERS = new String[] {
			Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("consolidation"),
			Resource.getLabel("cv_m2_s")
	};
	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_consolidation"),
			Resource.getLabel("tip_cv_m2_s")
	};

	private static final String[] DRAINAGE_HEADERS = new String[] {
			Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("consolidation"),
			Resource.getLabel("cv_m2_s"),
			Resource.getLabel("type_sol"), Resource.getLabel("k_cr_cv"),
			Resource.getLabel("cr_m2_s")
	};
	private static final String[] DRAINAGE_TOOLTIPS = new String[] { Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_consolidation"),
			Resource.getLabel("tip_cv_m2_s"),
			Resource.getLabel("tip_type_sol2"), Resource.getLabel("tip_k_cr_cv"),
			Resource.getLabel("tip_cr_m2_s")
	};

	public TasseldoConsolidationTableModel(final TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(final String columnName) {
		// Lookups go by header text against the drainage labels; the first four labels are the
		// same in both layouts, so cv gets the scientific formatter either way, K gets two
		// decimals, cr is scientific and every other column gets null.
		if (columnName.equals(DRAINAGE_HEADERS[3])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(DRAINAGE_HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(DRAINAGE_HEADERS[6])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		return null;
	}

	@Override
	public String[] getTooltips() {
		if (variant.drainageEnabledProperty().get()) {
			return DRAINAGE_TOOLTIPS;
		}
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return variant.terrainProperty().get().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		if (variant.drainageEnabledProperty().get()) {
			return DRAINAGE_HEADERS.length;
		}
		return HEADERS.length;
	}

	@Override
	public String getColumnName(final int column) {
		if (isValidColumnIndex(column)) {
			if (variant.drainageEnabledProperty().get()) {
				return DRAINAGE_HEADERS[column];
			}
			return HEADERS[column];
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// The class depends only on the index: 0 is the layer number, 1 the name, 2 the
		// consolidated flag, 4 the soil type, and 3, 5 and 6 are numbers.
		if (isValidColumnIndex(column)) {
			if (column == 0) {
				return Integer.class;
			} else if (column == 1) {
				return String.class;
			} else if (column == 2) {
				return Boolean.class;
			} else if (column == 4) {
				return ConsolidationSoilType.class;
			} else {
				return Double.class;
			}
		}
		return null;
	}

	@Override
	public boolean isCellEditable(final int row,
			final int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// The number and name columns are never editable. cv can be edited only while the
			// layer is consolidated, K only for a PERSONALIZED soil type, and cr never.
			if (column == 2) {
				return true;
			} else if (column == 3) {
				return variant.terrainProperty().get().getSoilLayerAt(row).isConsolidated();
			} else if (column == 4) {
				return true;
			} else if (column == 5) {
				return variant.terrainProperty().get().getSoilLayerAt(row)
						.getConsolidationSoilType() == ConsolidationSoilType.PERSONALIZED;
			} else if (column == 6) {
				return false;
			}
		}
		return false;
	}

	@Override
	public Object getValueAt(final int row,
			final int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			if (column == 0) {
				// Rows are shown numbered from 1, so row 0 displays 1.
				return row + 1;
			} else if (column == 1) {
				return variant.getTerrain().getSoilLayerAt(row).getName();
			} else if (column == 2) {
				return variant.getTerrain().getSoilLayerAt(row).isConsolidated();
			} else if (column == 3) {
				// An unconsolidated layer shows 1.0 instead of its stored cv, and that cell stays
				// read-only until the box in column 2 is ticked.
				if (variant.terrainProperty().get().getSoilLayerAt(row).isConsolidated()) {
					return variant.getTerrain().getSoilLayerAt(row).getCv();
				} else {
					return 1.0d;
				}
			} else if (column == 4) {
				return variant.getTerrain().getSoilLayerAt(row).getConsolidationSoilType();
			} else if (column == 5) {
				return variant.getTerrain().getSoilLayerAt(row).getK();
			} else if (column == 6) {
				return variant.getTerrain().getSoilLayerAt(row).getCr();
			}
		}
		return null;
	}

	@Override
	public void setValueAt(final Object value,
			final int row,
			final int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// Values are cast straight to the column's type, so a value of another type throws
			// ClassCastException. Writes to columns 0, 1 and 6 store nothing but still fire the
			// change event below.
			if (column == 2) {
				variant.getTerrain().getSoilLayerAt(row).setConsolidated((Boolean) value);
			} else if (column == 3) {
				variant.getTerrain().getSoilLayerAt(row).setCv((Double) value);
			} else if (column == 4) {
				variant.getTerrain().getSoilLayerAt(row).setConsolidationSoilType((ConsolidationSoilType) value);
				// A preset soil type replaces K: _1 gives 10.0, _2 and _3 give 8.0, and _4 gives
				// 5.0. For example, choosing _2 sets K to 8.0 and makes column 5 read-only.
				// PERSONALIZED keeps the current K so the user can edit it.
				if (variant.getTerrain().getSoilLayerAt(row)
						.getConsolidationSoilType() != ConsolidationSoilType.PERSONALIZED) {
					if (variant.getTerrain().getSoilLayerAt(row)
							.getConsolidationSoilType() == ConsolidationSoilType._1) {
						variant.getTerrain().getSoilLayerAt(row).setK(10.0d);
					} else if (variant.getTerrain().getSoilLayerAt(row)
							.getConsolidationSoilType() == ConsolidationSoilType._2) {
						variant.getTerrain().getSoilLayerAt(row).setK(8.0d);
					} else if (variant.getTerrain().getSoilLayerAt(row)
							.getConsolidationSoilType() == ConsolidationSoilType._3) {
						variant.getTerrain().getSoilLayerAt(row).setK(8.0d);
					} else if (variant.getTerrain().getSoilLayerAt(row)
							.getConsolidationSoilType() == ConsolidationSoilType._4) {
						variant.getTerrain().getSoilLayerAt(row).setK(5.0d);
					}
				}
			} else if (column == 5) {
				variant.getTerrain().getSoilLayerAt(row).setK((Double) value);
			}
			fireTableModelChanged(new int[] { row, row, column });
		}
	}

	@Override
	public String getStringForRow(final int row) {
		// Builds "name label=yes/no", adding cv only when the layer is consolidated. In the
		// drainage layout it then adds the soil type, K only for PERSONALIZED, and finally cr.
		String rowString = getStringForCell(row, 1) + " "
				+ getReducedColumnName(2) + "="
				+ Resource.getLabel(((Boolean) getValueAt(row,
						2)).booleanValue() ? "oui" : "non");

		if ((Boolean) getValueAt(row, 2)) {
			rowString += " " + getStringForCell(row, 3);
		}

		// More than four columns means the drainage layout is active, so columns 4 to 6 exist.
		if (getColumnCount() > 4) {
			rowString += " " + getStringForCell(row, 4);
			if ((ConsolidationSoilType) getValueAt(row, 4) == ConsolidationSoilType.PERSONALIZED) {
				rowString += " " + getStringForCell(row, 5);
			}
			rowString += " " + getStringForCell(row, 6);
		}

		return rowString;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// No sort orders are offered for soil layers.
		return new DirectTableModel.Sorter[] {};
	}
}
