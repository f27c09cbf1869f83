package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Editable table model listing the calculation points of a TASSELDO variant
 * (X, Y, Z and, when any point has one, the group).
 */
public class TasseldoCalculationPointTableModel extends DirectTableModel implements DynamicDirectTableModel {

	/**
	 * The variant is read on every call, so rows, column count and group display follow its
	 * current state.
	 */
	private final TasseldoVariant variant;

	private static final String[] HEADERS = { Resource.getLabel("num_header"), Resource.getLabel("xp_point_symbole"),
			Resource.getLabel("yp_point_symbole"), Resource.getLabel("zp_point_symbole") };
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_point_calcul_symbole"),
			Resource.getLabel("tip_xp_point_symbole"), Resource.getLabel("tip_yp_point_symbole"),
			Resource.getLabel("tip_zp_point_symbole") };

	/**
	 * These headers are used when at least one point has a group, adding a fifth, read-only
	 * column.
	 */
	private static final String[] HEADERS_WITH_GROUP = { Resource.getLabel("num_header"), Resource.getLabel("xp_point_symbole"),
			Resource.getLabel("yp_point_symbole"), Resource.getLabel("zp_point_symbole"),
			Resource.getLabel("groupe_symbole") };
	private static final String[] TOOLTIPS_WITH_GROUP = { Resource.getLabel("tip_numero_point_calcul_symbole"),
			Resource.getLabel("tip_xp_point_symbole"), Resource.getLabel("tip_yp_point_symbole"),
			Resource.getLabel("tip_zp_point_symbole"), Resource.getLabel("tip_groupe_symbole") };

	/**
	 * Builds a new TasseldoCalculationPointTableModel
	 * @param variant The variant whose calculation points are listed
	 */
	public TasseldoCalculationPointTableModel(TasseldoVariant variant) {
		// The default values of a new row cover all five possible columns. The group default is
		// empty, which means no group.
		super(new Object[] { Integer.valueOf(0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0), "" });
		this.variant = variant;
	}
	
	/**
	 * Returns true if at least one calculation point of the variant is associated with a producible set
	 */
	private static boolean hasGroup(TasseldoVariant variant){
		// This scans every point on each call and is called by most methods, so the layout changes
		// as soon as one point gains or loses a group.
		for (int i=0; i<variant.calculationPointsProperty().get().getCalculationPointCount(); i++){
			// A serial of 0 means the point belongs to no producible set.
			if (variant.calculationPointsProperty().get().getCalculationPoint(i).getProducibleSetSerial() != 0L)
				return true;
		}
		return false;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The number and group columns get no formatter.
		if (columnName.equals(HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		if (hasGroup(variant))
			return TOOLTIPS_WITH_GROUP;
		return TOOLTIPS;
	}

	/**
	 * @return The number of calculation points
	 */
	public int getRowCount() {
		return variant.calculationPointsProperty().get().getCalculationPointCount();
	}

	/**
	 * @return The number of columns
	 */
	public int getColumnCount() {
		// The column count is 5 when any point has a group, otherwise 4.
		if (hasGroup(variant))
			return HEADERS_WITH_GROUP.length;
		else
			return HEADERS.length;
	}

	/**
	 * Returns the name of the column corresponding to the given columnIndex
	 * 
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return The name of the column, or null if columnIndex is out of bound
	 */
	public String getColumnName(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex)) {
			if (hasGroup(variant))
				return HEADERS_WITH_GROUP[columnIndex];
			return HEADERS[columnIndex];
		}
		return null;
	}

	/**
	 * Returns the class of the column corresponding to the given columnIndex
	 * 
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return The class of the column, or null if columnIndex is out of bound
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return Integer.class;
			else if (hasGroup(variant) && columnIndex == getColumnCount() - 1)
				return String.class;
			else
				return Double.class;
		} else
			return null;
	}

	/**
	 * Returns true if the given cell of the table is editable or false if it
	 * can not be edited by the user
	 * 
	 * @param rowIndex
	 *            The index of the row in the model, between 0 and getRowCount()
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return True if the cell is valid and editable, false otherwise
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex))
			// The number column and the group column are not editable
			if (hasGroup(variant))
				return columnIndex > 0 && columnIndex < getColumnCount() - 1;
			else
				return columnIndex > 0;
		return false;
	}

	/**
	 * Returns the value of the cell corresponding to the given rowIndex and
	 * columnIndex.
	 * 
	 * @param rowIndex
	 *            The index of the row in the model, between 0 and getRowCount()
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return The value of the cell, or null if rowIndex or columnIndex are out
	 *         of bound
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
			// Genuine case
			if (columnIndex == 0)
				return Integer.valueOf(rowIndex + 1);
			else if (columnIndex == 1)
				return variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getX();
			else if (columnIndex == 2)
				return variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getY();
			else if (columnIndex == 3)
				return variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getZ();
			else if (columnIndex == 4){
				// The group cell shows the 1-based position of the producible set, not its serial.
				// For example, the set at index 2 shows "3".
				long prodSetSerial = variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getProducibleSetSerial();
				if (prodSetSerial != 0L)
						return "" + (variant.calculationPointsProperty().get().getIndexOfProducibleSet(variant.calculationPointsProperty().get().getProducibleSet(prodSetSerial))+1);
				else
					return "";
			}
		}
		return null;
	}

	/**
	 * Sets the value at the given cell of the table
	 * 
	 * @param aValue
	 *            The value to set
	 * @param rowIndex
	 *            The index of the row in the model, between 0 and
	 *            getRowCount()
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
			// Genuine case
			if (columnIndex == 1)
				variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).setX(((Double) aValue).doubleValue());
			else if (columnIndex == 2)
				variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).setY(((Double) aValue).doubleValue());
			else if (columnIndex == 3)
				variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).setZ(((Double) aValue).doubleValue());
			else if (columnIndex == 4){
				// The value is the 1-based position as text, as shown by getValueAt. An empty
				// string clears the group.
				String prodSetSerial = (String)aValue;
				if (prodSetSerial.isEmpty())
					variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).setProducibleSetSerial(0L);
				else{
					// This converts back to the 0-based index. A non-numeric string throws
					// NumberFormatException.
					int index = Integer.parseInt(prodSetSerial)-1;
					ProducibleSet prodSet = variant.calculationPointsProperty().get().getProducibleSet(index);
					// An index with no matching set is logged, and the point is detached from any
					// group rather than left unchanged.
					if (prodSet != null)
						variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).setProducibleSetSerial(prodSet.getSerial());
					else{
						Common.getLogger().warn("An invalid producible set index was used ("+index+"/"+variant.calculationPointsProperty().get().getProducibleSetCount()+")");
						variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).setProducibleSetSerial(0L);
					}
				}
			}
			// Listeners are notified of the single edited cell. Column 0 changes nothing but still
			// fires.
			this.fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}

	/**
	 * Adds a new calculation point to the table and fills it with the given
	 * values
	 * 
	 * @param rowDatas
	 *            The values of the new row, one per column
	 * @return The rowData added
	 */
	public Object[] addRow(Object[] rowDatas) {
		// The point is appended first so that setValueAt targets the new last row. setValueAt
		// ignores column 0.
		variant.calculationPointsProperty().get().addCalculationPoint(new StandardCalculationPoint());
		// The column count is re-read on each pass and may change once a group is set. rowDatas
		// needs at least that many entries.
		for (int j = 0; j < this.getColumnCount(); j++)
			this.setValueAt(rowDatas[j], this.getRowCount() - 1, j);
		// This is the event for the appended row. removeRow sends -1 in the last position instead
		// of 1.
		this.fireTableModelChanged(new int[] { this.getRowCount() - 1, this.getRowCount() - 1, -1, 1 });
		return rowDatas;
	}

	/**
	 * Remove a row from the table
	 * 
	 * @param rowIndex
	 *            The index of the row to remove in the model, between 0 and
	 *            getRowCount() included
	 * @return The row values that has been removed, or null if rowIndex is out
	 *         of bound
	 */
	public Object[] removeRow(int rowIndex) {
		if (this.isValidRowIndex(rowIndex)) {
			// The values are captured before removal, because afterwards the index no longer
			// refers to this point.
			Object[] rowValues = this.getRow(rowIndex);
			variant.calculationPointsProperty().get().removeCalculationPoint(rowIndex);
			// Listeners are notified once the point is removed.
			this.fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
			return rowValues;
		}
		return null;
	}

	/**
	 * Returns a string representing the row to the user : X, Y, Z separated
	 * by one space, followed by the group number if the point has one
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// The formatted cell text is used so that the summary matches what the table displays.
		String s = getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, 3);
		long prodSetSerial = variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getProducibleSetSerial();
		// The group is given by its 1-based position, as in the group column.
		if (prodSetSerial != 0L)
			s += " ("+Resource.getLabel("groupe_n")+(variant.calculationPointsProperty().get().getIndexOfProducibleSet(variant.calculationPointsProperty().get().getProducibleSet(prodSetSerial))+1)+")";
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		Sorter<Double> zSorter = new Sorter<Double>() {
			public String getName() {
				return Resource.getLabel("trier_points_calcul_z_croissantes");
			}
			public int getColumnToSort() {
				return 3;
			}
			public Comparator<Double> getComparator() {
				return new Comparator<Double>() {
					public int compare(Double o1, Double o2) {
						// Values are scaled by 1000 and truncated to int before comparing. Z
						// values in the same thousandth compare equal; for example, 1.2341 and
						// 1.2349 both give 1234.
						return (int) (o1*1000) - (int) (o2*1000);
					}
				};
			}
		};
		if (hasGroup(variant))
			return new Sorter<?>[]{
				zSorter,
				new Sorter<String>() {
					public String getName() {
						return Resource.getLabel("trier_groupes_croissants2");
					}
					public int getColumnToSort() {
						return 4;
					}
					public Comparator<String> getComparator() {
						return new Comparator<String>() {
							public int compare(String o1, String o2) {
								int i1, i2;
								// An empty cell, meaning no group, sorts before every numbered
								// group as -1.
								if (o1.isEmpty())
									i1 = -1;
								else
									i1 = Integer.parseInt(o1)-1;
								if (o2.isEmpty())
									i2 =-1;
								else
									i2 = Integer.parseInt(o2)-1;
								// The order is ascending by group position.
								return i1-i2;
							}
						};
					}
				}
			};
		else
			return new Sorter<?>[]{zSorter};
	}
	
}
