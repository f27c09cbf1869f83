/*
 * Lists the unstuck-node zones stored on the variant's plate, one row per zone, for editing. Each
 * row holds a 1-based group number, the X bounds and, in modes usable in Tasplaq 3D, the Y bounds.
 * Rows are not cached: counts and values are read from the plate on each call, and additions and
 * removals go straight to it. setValueAt keeps each minimum below its maximum by moving the
 * opposite bound when an edit would cross it.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqUnstuckNodeTableModel extends AbstractTasplaqTableModel
		implements DynamicDirectTableModel {

	private static final String[] HEADERS_3D = new String[] {
			Resource.getLabel("groupe_symbole"),
			Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"),
			Resource.getLabel("miny_symbole"), Resource.getLabel("maxy_symbole") };

	private static final String[] TOOLTIPS_3D = new String[] {
			Resource.getLabel("tip_groupe_symbole"),
			Resource.getLabel("tip_minx_symbole_element"),
			Resource.getLabel("tip_maxx_symbole_element"),
			Resource.getLabel("tip_miny_symbole_element"),
			Resource.getLabel("tip_maxy_symbole_element") };

	private static final String[] HEADERS_2D = new String[] {
			Resource.getLabel("groupe_symbole"),
			Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole") };

	private static final String[] TOOLTIPS_2D = new String[] {
			Resource.getLabel("tip_groupe_symbole"),
			Resource.getLabel("tip_minx_symbole_element"),
			Resource.getLabel("tip_maxx_symbole_element") };

	public TasplaqUnstuckNodeTableModel(TasplaqVariant tasplaqVariant) {

		// A new zone defaults to the range 0 to 1 on each shown axis. The leading 1 fills the
		// group column, which is derived and not stored.
		super(new VariantedNewRowProvider<TasplaqVariant>(tasplaqVariant) {
			public Object[] getNewRow() {
				if (getVariant().getPlate().getPlateMode()
						.isUsableInTasplaq3D()) {
					return new Object[] { 1, 0.d, 1.d, 0.d, 1.d };
				} else {
					return new Object[] { 1, 0.d, 1.d };
				}
			}
		}, tasplaqVariant);

	}

	public Formatter getFormatterFor(String header) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/**
	 * The zone array is ordered minX, maxX, minY, maxY. In 2D the Y range is fixed at 0 to 1.
	 * Column 0 of the row is ignored. The event names the last row as the added one.
	 */
	public Object[] addRow(Object[] row) {
		double[] zone = new double[4];
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			zone[0] = (Double) row[1];
			zone[1] = (Double) row[2];
			zone[2] = (Double) row[3];
			zone[3] = (Double) row[4];
		} else {
			zone[0] = (Double) row[1];
			zone[1] = (Double) row[2];
			zone[2] = 0.d;
			zone[3] = 1.d;
		}
		variant.getPlate().addNoeudDecolle(zone);
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1,
				-1, 1 });
		return row;
	}

	public String[] getTooltips() {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			return TOOLTIPS_3D;
		} else {
			return TOOLTIPS_2D;
		}
	}

	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			Object[] removedRow = getRow(rowIndex);
			variant.getPlate().removeNoeudsDecolles(rowIndex);
			// Fired after removal so listeners read the zones that are left.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
			return removedRow;
		}
		return null;
	}

	public Class<?> getColumnClass(int column) {
		if (isValidColumnIndex(column)) {
			if (column == 0) {
				return Integer.class;
			}
			return Double.class;
		}
		return null;
	}

	public int getColumnCount() {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			return HEADERS_3D.length;
		} else {
			return HEADERS_2D.length;
		}
	}

	public String getColumnName(int column) {
		if (isValidColumnIndex(column)) {
			if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				return HEADERS_3D[column];
			} else {
				return HEADERS_2D[column];
			}
		}
		return null;
	}

	/**
	 * Any NullPointerException thrown while reaching the count is treated as an empty table.
	 */
	public int getRowCount() {
		try {
			return variant.getPlate().getNbNoeudsDecolles();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public Object getValueAt(int r, int c) {
		if (!isValidRowIndex(r) || !isValidColumnIndex(c)) {
			return null;
		} else if (c == 0) {
			// The group number is the 1-based row position. isCellEditable keeps it read-only.
			return r + 1;
		} else if (c == 1) {
			return variant.getPlate().getNoeudsDecolles(r).getMinX();
		} else if (c == 2) {
			return variant.getPlate().getNoeudsDecolles(r).getMaxX();
		} else if (c == 3) {
			return variant.getPlate().getNoeudsDecolles(r).getMinY();
		} else if (c == 4) {
			return variant.getPlate().getNoeudsDecolles(r).getMaxY();
		}
		return null;
	}

	public boolean isCellEditable(int r, int c) {
		if (!isValidRowIndex(r) || !isValidColumnIndex(c)) {
			return false;
		} else {
			return c > 0;
		}
	}

	public void setValueAt(Object value, int r, int c) {
		if (isValidRowIndex(r) && isValidColumnIndex(c)) {

			// The value is unboxed, so it must be a non-null Double for every editable column.
			double v = (Double) value;

			if (c == 1) {
				variant.getPlate().getNoeudsDecolles(r).setZone(0, v);
				// With maxX at 5, entering a minX of 7 pushes maxX to 8. An equal value also
				// triggers the push.
				if (v >= variant.getPlate().getNoeudsDecolles(r).getMaxX()) {
					variant.getPlate().getNoeudsDecolles(r)
							.setZone(1, v + 1);
				}
			} else if (c == 2) {
				variant.getPlate().getNoeudsDecolles(r).setZone(1, v);
				// With minX at 2, entering a maxX of 1 pulls minX down to 0.
				if (v <= variant.getPlate().getNoeudsDecolles(r).getMinX()) {
					variant.getPlate().getNoeudsDecolles(r)
							.setZone(0, v - 1);
				}
			} else if (c == 3) {
				variant.getPlate().getNoeudsDecolles(r).setZone(2, v);
				if (v >= variant.getPlate().getNoeudsDecolles(r).getMaxY()) {
					variant.getPlate().getNoeudsDecolles(r)
							.setZone(3, v + 1);
				}
			} else if (c == 4) {
				variant.getPlate().getNoeudsDecolles(r).setZone(3, v);
				if (v <= variant.getPlate().getNoeudsDecolles(r).getMinY()) {
					variant.getPlate().getNoeudsDecolles(r)
							.setZone(2, v - 1);
				}
			}

			fireTableModelChanged(new int[] { r, r, c });
		}
	}

	public String getStringForRow(int row) {
		// The row text is built by the shared zone-prefix helper from the zone stored at the same
		// index.
		return getRowZonePrefix(variant, row, (ZoneValue) variant.getPlate()
				.getZonesNoeudsDecolles().get(row));
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// No sort is offered, so rows stay in the plate's stored order.
		return new DirectTableModel.Sorter<?>[] {};
	}

}
