package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Read-only table model listing the calculation points of a TASSELDO variant:
 * number, X, Y and Z.
 */
public class TasseldoCalculationPointResultTableModel extends ReadOnlyDirectTableModel {

	/**
	 * The variant is read on every call, so the row count and the cells always follow its current
	 * calculation points without rebuilding the model.
	 */
	private final TasseldoVariant variant;

	/**
	 * Column order is fixed as number, X, Y, Z. getValueAt, getColumnClass and getFormatterFor all
	 * rely on these indices.
	 */
	private static final String[] HEADERS = { 
		Resource.getLabel("num_header"),
		Resource.getLabel("x_symbole"), 
		Resource.getLabel("y_m_symbole"), 
		Resource.getLabel("z_symbole") };
	/**
	 * There is one tooltip per header, in the same order as HEADERS.
	 */
	private static final String[] TOOLTIPS = { 
		Resource.getLabel("tip_numero_point_calcul_symbole"),
		Resource.getLabel("x_tasplaq_tooltip"), 
		Resource.getLabel("y_tasplaq_tooltip"), 
		Resource.getLabel("tip_z_symbole") };

	/**
	 * Builds a new TasseldoCalculationPointResultTableModel
	 * @param variant The variant whose calculation points are listed
	 */
	public TasseldoCalculationPointResultTableModel(TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Columns are matched by their localized label, so two headers resolving to the same text
		// would share the first matching formatter.
		if (columnName.equals(HEADERS[0]))
			return GUIFactory.INTEGER_FORMATTER;
		else if (columnName.equals(HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		// An unknown column name gets no formatter.
		return null;
	}

	@Override
	public String[] getTooltips() {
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
		if (this.isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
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
			// Column 0 holds the 1-based point number, and columns 1 to 3 hold the coordinates.
			if (columnIndex == 0)
				return Integer.class;
			return Double.class;
		} else
			return null;
	}

	/**
	 * Returns the value of the cell corresponding to the given rowIndex and
	 * columnIndex.
	 * 
	 * @param rowIndex
	 *            The index of the row in the model, between 0 and
	 *            getRowCount()
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return The value of the cell, or null if rowIndex or columnIndex are out
	 *         of bound
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Out-of-range indices return null rather than throwing.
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
		}
		return null;
	}
	
	@Override
	public String getStringForRow(int rowIndex) {
		// No row summary is given for this table.
		return "";
	}

}
