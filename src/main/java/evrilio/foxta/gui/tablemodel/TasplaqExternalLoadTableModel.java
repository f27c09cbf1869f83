/*
 * Presents a variant's external distributed loads as an editable table whose layout is recomputed
 * from the variant on every call. A 3D-usable plate gets eight columns, plus a ninth group column
 * when hasGroup finds a load linked to a producible set; any other plate gets five. Column count,
 * names, tooltips, classes, editability and sorters can therefore change as soon as a load gains
 * or loses its producible set serial. Cells read and write the load objects directly, with column
 * indexes mapped to different fields in 2D and 3D. Each write fires a change event; addRow appends
 * a default load and then writes each supplied value through setValueAt.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqExternalLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {

	/**
	 * Also used by getFormatterFor, which matches entries 1 to 7 by label, so reordering these
	 * entries changes which columns get a formatter.
	 */
	private static final String[] HEADERS_3D = {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x_charge_symbole"),
		Resource.getLabel("y_charge_symbole"),
		Resource.getLabel("z_charge_symbole"),
		Resource.getLabel("longueur_charge_symbole"),
		Resource.getLabel("largeur_charge_symbole"),
		Resource.getLabel("orientation_r_symbole"),
		Resource.getLabel("densite_charge_symbole"),
	};

	/**
	 * Must keep the same length and order as HEADERS_3D, because getTooltips is picked by the same
	 * tests as the headers.
	 */
	private static final String[] TOOLTIPS_3D = {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x_charge_symbole"),
		Resource.getLabel("tip_y_charge_symbole"),
		Resource.getLabel("tip_z_charge_symbole"),
		Resource.getLabel("tip_longueur_charge_symbole"),
		Resource.getLabel("tip_largeur_charge_symbole"),
		Resource.getLabel("tip_orientation_symbole"),
		Resource.getLabel("tip_densite_charge_symbole"),
	};

	/**
	 * Same as HEADERS_3D plus the group label at index 8. getColumnClass and isCellEditable find
	 * the group column as the last one, and getValueAt and setValueAt find it as index 8.
	 */
	private static final String[] HEADERS_3D_WITH_GROUP = {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x_charge_symbole"),
		Resource.getLabel("y_charge_symbole"),
		Resource.getLabel("z_charge_symbole"),
		Resource.getLabel("longueur_charge_symbole"),
		Resource.getLabel("largeur_charge_symbole"),
		Resource.getLabel("orientation_r_symbole"),
		Resource.getLabel("densite_charge_symbole"),
		Resource.getLabel("groupe_symbole"),
	};

	private static final String[] TOOLTIPS_3D_WITH_GROUP = {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x_charge_symbole"),
		Resource.getLabel("tip_y_charge_symbole"),
		Resource.getLabel("tip_z_charge_symbole"),
		Resource.getLabel("tip_longueur_charge_symbole"),
		Resource.getLabel("tip_largeur_charge_symbole"),
		Resource.getLabel("tip_orientation_symbole"),
		Resource.getLabel("tip_densite_charge_symbole"),
		Resource.getLabel("tip_groupe_symbole"),
	};

	/**
	 * The 2D order is number, x, z, width, density, so indexes 2, 3 and 4 mean z, width and
	 * density here, not y, z and length as in 3D.
	 */
	private static final String[] HEADERS_2D = {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x_charge_symbole"),
		Resource.getLabel("z_charge_symbole"),
		Resource.getLabel("largeur_charge_2_symbole"),
		Resource.getLabel("densite_charge_symbole"),
	};

	private static final String[] TOOLTIPS_2D = {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x_charge_symbole"),
		Resource.getLabel("tip_z_charge_symbole"),
		Resource.getLabel("tip_largeur_charge_symbole"),
		Resource.getLabel("tip_densite_charge_symbole"),
	};

	/**
	 * Constructs a new instance.
	 *
	 * @param variant the variant whose external loads are shown
	 */
	public TasplaqExternalLoadTableModel(TasplaqVariant variant) {
		// A row provider is passed instead of a fixed row because the new row's length must match
		// the layout in force when the row is requested.
		super(
			new VariantedNewRowProvider<TasplaqVariant>(variant) {
				@Override
				public Object[] getNewRow() {
					// The default rows follow the column order: a placeholder number, zero
					// coordinates, 1.0 length and width, zero orientation and density, and "" for
					// no group. In 2D the default is x 0, z 0, width 1.0, density 0.
					if (this.getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
						if (TasplaqExternalLoadTableModel.hasGroup(this.getVariant())) {
							return new Object[] { 0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, ""};
						} else {
							return new Object[] { 0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0};
						}
					} else {
						return new Object[] { 0, 0.0, 0.0, 1.0, 0.0};
					}
				}
			},
			variant
		);
	}

	/**
	 * Computes if the specified variant has any soil ground distributed load associated with a producible set
	 * @param variant the variant
	 * @return <code>true</code> if and only if the specified variant has any soil ground distributed load associated with a producible set
	 */
	private static boolean hasGroup(TasplaqVariant variant) {
		// A 2D-usable plate never shows the group column, whatever serials its loads hold.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			return false;
		} else {
			// The bound comes from the loads group's count while each load is read through the
			// variant, so both must index the same loads. A serial of 0 means no producible set,
			// the same rule used by getValueAt, setValueAt and getStringForRow.
			for (int i = 0 ; i < variant.getExternalLoadsGroup().getLoadCount() ; i++) {
				if (variant.getExternalLoad(i).getProducibleSetSerial() != 0) {
					return true;
				}
			}

			return false;
		}
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The 2D x, z and density labels equal HEADERS_3D[1], [3] and [7], so the 2D table also
		// gets two decimals there. HEADERS_2D[3] covers the 2D-only width label. The number and
		// group columns get null.
		if (columnName.equals(HEADERS_3D[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS_3D[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS_3D[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS_3D[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS_3D[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS_3D[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS_3D[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS_2D[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else {
			return null;
		}
	}

	@Override
	public String[] getTooltips() {
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			if (TasplaqExternalLoadTableModel.hasGroup(this.variant)) {
				return TOOLTIPS_3D_WITH_GROUP;
			} else {
				return TOOLTIPS_3D;
			}
		} else {
			return TOOLTIPS_2D;
		}
	}

	@Override
	public int getRowCount() {
		// Any NullPointerException while reading the count, such as one from a null variant, makes
		// the table report no rows instead of failing.
		try {
			return this.variant.getExternalLoadCount();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			if (TasplaqExternalLoadTableModel.hasGroup(this.variant)) {
				return HEADERS_3D_WITH_GROUP.length;
			} else {
				return HEADERS_3D.length;
			}
		} else {
			return HEADERS_2D.length;
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex)) {
			if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				if (TasplaqExternalLoadTableModel.hasGroup(this.variant)) {
					return HEADERS_3D_WITH_GROUP[columnIndex];
				} else {
					return HEADERS_3D[columnIndex];
				}
			} else {
				return HEADERS_2D[columnIndex];
			}
		} else {
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex)) {
			// group
			if (TasplaqExternalLoadTableModel.hasGroup(this.variant) && (columnIndex == this.getColumnCount() - 1)) {
				return String.class;
			}

			// Integer matches the 1-based row number that getValueAt returns for column 0.
			if (columnIndex == 0) {
				return Integer.class;
			} else {
				return Double.class;
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
			if (TasplaqExternalLoadTableModel.hasGroup(this.variant)) {
				// With a group column, only columns 1 up to the second-to-last can be edited, so
				// both the number and the group are read-only in the table. Without it, every
				// column except the number can be edited.
				return (columnIndex > 0) && (columnIndex < this.getColumnCount() - 1);
			} else {
				return columnIndex > 0;
			}
		} else {
			return false;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
			// The number is worked out from the row's position and is not stored, so removing a
			// row renumbers every row after it.
			if (columnIndex == 0) {
				return rowIndex + 1; // The number of this row
			} else if (columnIndex == 1) {
				return this.variant.getExternalLoad(rowIndex).getCoordinates().getX(); // x coordinate
			} else if (columnIndex == 2) {
				// The same index reads a different field by mode: column 2 is y in 3D and z in 2D.
				if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return this.variant.getExternalLoad(rowIndex).getCoordinates().getY(); // y coordinate
				} else {
					return this.variant.getExternalLoad(rowIndex).getCoordinates().getZ(); // z coordinate
				}
			} else if (columnIndex == 3) {
				if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return this.variant.getExternalLoad(rowIndex).getCoordinates().getZ(); // z coordinate
				} else {
					return this.variant.getExternalLoad(rowIndex).getXLength(); // x length
				}
			} else if (columnIndex == 4) {
				if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return this.variant.getExternalLoad(rowIndex).getXLength(); // x length
				} else {
					return this.variant.getExternalLoad(rowIndex).getCharge(); // charge (2D)
				}
			} else if ((columnIndex == 5) && this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				return this.variant.getExternalLoad(rowIndex).getYWidth(); // y width
			} else if ((columnIndex == 6) && this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				return this.variant.getExternalLoad(rowIndex).getOrientation(); // orientation
			} else if ((columnIndex == 7) && this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				return this.variant.getExternalLoad(rowIndex).getCharge(); // charge (3D)
			} else if (columnIndex == 8) { // group
				// The group shows as the 1-based position of the load's producible set within the
				// group, as text. For example, a set at index 2 shows as "3", and a serial of 0
				// shows as "".
				long producibleSetSerial = this.variant.getExternalLoad(rowIndex).getProducibleSetSerial();
				if (producibleSetSerial != 0) {
					return
						"" + (1 + this.variant.getExternalLoadsGroup().getIndexOfProducibleSet(this.variant.getExternalLoadsGroup().getProducibleSet(producibleSetSerial)));
				} else {
					return "";
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
			// Column 0 has no branch, so a value written there is dropped, although the change
			// event below still fires. Every numeric column is cast to Double, so editors must
			// supply Double values.
			if (columnIndex == 1) {
				this.variant.getExternalLoad(rowIndex).getCoordinates().setX((Double) value);
			} else if (columnIndex == 2) {
				if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					this.variant.getExternalLoad(rowIndex).getCoordinates().setY((Double) value);
				} else {
					this.variant.getExternalLoad(rowIndex).getCoordinates().setZ((Double) value);
				}
			} else if (columnIndex == 3) {
				if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					this.variant.getExternalLoad(rowIndex).getCoordinates().setZ((Double) value);
				} else {
					this.variant.getExternalLoad(rowIndex).setXLength((Double) value);
				}
			} else if (columnIndex == 4) {
				if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					this.variant.getExternalLoad(rowIndex).setXLength((Double) value);
				} else {
					this.variant.getExternalLoad(rowIndex).setCharge((Double) value);
				}
			} else if ((columnIndex == 5) && this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				this.variant.getExternalLoad(rowIndex).setYWidth((Double) value);
			} else if ((columnIndex == 6) && this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				this.variant.getExternalLoad(rowIndex).setOrientation((Double) value);
			} else if ((columnIndex == 7) && this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				this.variant.getExternalLoad(rowIndex).setCharge((Double) value);
			} else
			// Group
				if (columnIndex == 8) {
					// Reverses getValueAt: "" clears the link to serial 0, and "3" becomes index
					// 2, which is looked up in the group. Text that is not a number makes
					// Integer.parseInt throw NumberFormatException.
					String valueString = (String) value;

					if (valueString.isEmpty()) {
						this.variant.getExternalLoad(rowIndex).setProducibleSetSerial(0);
					} else {
						int index = Integer.parseInt(valueString) - 1;

						ProducibleSet producibleSet = this.variant.getExternalLoadsGroup().getProducibleSet(index);

						// If no set exists at that index, the warning logs the index against the
						// group's count and the link is cleared instead of left unchanged.
						if (producibleSet != null) {
							this.variant.getExternalLoad(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
						} else {
							Common.getLogger().warn(
								"An invalid producible set index was used (" +
								index +
								"/" +
								this.variant.getExternalLoadsGroup().getProducibleSetCount() +
								")");
							this.variant.getExternalLoad(rowIndex).setProducibleSetSerial(0);
						}
					}
				}

			// Fires for every valid cell, including column 0 where nothing was written.
			this.fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}

	@Override
	public Object[] addRow(Object[] rowData) {
		// Appends a load built with fixed constructor values, then overwrites it through
		// setValueAt on the last row. The loop reads the current column count, so rowData must
		// have at least that many entries.
		this.variant.addExternalLoad(new StandardSoilDistributedLoad("", new DefaultPoint3D(), 1.0, 1.0, 0, 0));

		for (int col = 0; col < this.getColumnCount(); col++) {
			this.setValueAt(rowData[col], this.getRowCount() - 1, col);
		}

		// Uses the same four-element event shape as removeRow, with 1 in place of -1 as the last
		// element.
		this.fireTableModelChanged(new int[] { this.getRowCount() - 1, this.getRowCount() - 1, -1, 1 });
		return rowData;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if (this.isValidRowIndex(rowIndex)) {
			// The row's values are read before the load is removed, because afterwards this index
			// refers to a different load or to none.
			Object[] row = this.getRow(rowIndex);

			this.variant.removeExternalLoad(rowIndex);

			// The event is fired once the load is removed.
			this.fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });

			return row;
		} else {
			return null;
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// Builds a space-separated summary of formatted cells, remapping the indexes by mode. In
		// 3D the order is x, y, z, length, width, orientation, density, then a " (label N)"
		// suffix; in 2D it is x, z, width, density.
		String result = "";

		// x
		result += this.getStringForCell(rowIndex, 1);

		// y (3D only)
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			result += " " + this.getStringForCell(rowIndex, 2);
		}

		// z
		result += " " + this.getStringForCell(rowIndex, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 2);

		// x length
		result += " " + this.getStringForCell(rowIndex, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 4 : 3);

		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// width (3D)
			result += " " + this.getStringForCell(rowIndex, 5);

			// orientation (3D)
			result += " " + this.getStringForCell(rowIndex, 6);
		}

		// charge
		result += " " + this.getStringForCell(rowIndex, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 7 : 4);

		// The group suffix depends on the load's own serial, not on hasGroup, and N is the same
		// 1-based position that getValueAt shows.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// group (3D only)
			long producibleSetSerial = this.variant.getExternalLoad(rowIndex).getProducibleSetSerial();
			if (producibleSetSerial != 0) {
				result +=
					" (" +
					Resource.getLabel("groupe_n") +
					(this.variant.getExternalLoadsGroup().getIndexOfProducibleSet(
						this.variant.getExternalLoadsGroup().getProducibleSet(producibleSetSerial)) +
						1) +
				")";
			}
		}

		return result;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// A sorter is offered only while the group column exists, because it sorts column 8.
		if (TasplaqExternalLoadTableModel.hasGroup(this.variant)) {
			return new DirectTableModel.Sorter<?>[] {
				new DirectTableModel.Sorter<String>() {
					@Override
					public String getName() {
						return Resource.getLabel("trier_groupes_croissants");
					}

					@Override
					public int getColumnToSort() {
						return 8;
					}

					@Override
					public Comparator<String> getComparator() {
						return new Comparator<String>() {
							@Override
							public int compare(String o1, String o2) {
								// An empty group maps to -1, so ungrouped loads sort first. For
								// example, "", "2", "1" map to -1, 1, 0 and sort as "", "1", "2".
								int index1 = o1.isEmpty() ? -1 : Integer.parseInt(o1) - 1;
								int index2 = o2.isEmpty() ? -1 : Integer.parseInt(o2) - 1;

								return index1 - index2;
							}
						};
					}
				}
			};
		} else {
			return new DirectTableModel.Sorter<?>[0];
		}
	}

}
