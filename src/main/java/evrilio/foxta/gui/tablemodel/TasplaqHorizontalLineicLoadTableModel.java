/*
 * Edits the horizontal lineic loads of a variant's plate as a six-column table: number, x start, x
 * end, y position, load and stiffness. Cells are read and written through the variant, while loads
 * are added to and removed from its plate. Writing the start or the end keeps the start strictly
 * below the end by moving the other bound one unit away. Every valid write fires a change event
 * for that cell.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqHorizontalLineicLoadTableModel extends AbstractTasplaqTableModel {

	private static final String[] HEADERS = {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x_debut_symbole"),
		Resource.getLabel("x_fin_symbole"),
		Resource.getLabel("y_2_symbole"),
		Resource.getLabel("charge_symbole_lineique"),
		Resource.getLabel("raideur_symbole_lineique"),
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x_debut_symbole"),
		Resource.getLabel("tip_x_fin_symbole"),
		Resource.getLabel("tip_y_2_symbole"),
		Resource.getLabel("tip_valeur_charge_lineique_symbole"),
		Resource.getLabel("tip_raideur_lineique_symbole"),
	};

	/**
	 * Constructs a new instance.
	 *
	 * @param variant the variant whose horizontal lineic loads are shown
	 */
	public TasplaqHorizontalLineicLoadTableModel(TasplaqVariant variant) {
		// The fixed default row starts at x 0 and ends at x 1, so a new load begins with its start
		// below its end. The 0 in column 0 is a placeholder that setValueAt ignores.
		super(
			new Object[] { 0, 0.00, 1.00, 0.00, 0.00, 0.00},
			variant
		);
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The load column uses two decimals and the stiffness column uses scientific notation. All
		// other columns, the number included, fall back to two decimals.
		if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// Any NullPointerException while reading the count, such as one from a null variant, makes
		// the table report no rows.
		try
		{
			return this.variant.getHorizontalLineicLoadsCount();
		}
		catch (NullPointerException e)
		{
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex))
		{
			return HEADERS[columnIndex];
		}
		else
		{
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 0)
			{
				return Integer.class;
			}
			else
			{
				return Double.class;
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex))
		{
			// Only the row number in column 0 is read-only.
			return (columnIndex > 0);
		}
		else
		{
			return false;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 0)
			{
				return rowIndex + 1; // The number of this row
			}
			else if (columnIndex == 1)
			{
				return this.variant.getHorizontalLineicLoad(rowIndex).getPerpendicularBeginPosition(); // the x coordinate of the start point
			}
			else if (columnIndex == 2)
			{
				return this.variant.getHorizontalLineicLoad(rowIndex).getPerpendicularEndPosition(); // the x coordinate of the end point
			}
			else if (columnIndex == 3)
			{
				return this.variant.getHorizontalLineicLoad(rowIndex).getParallelPosition(); // the y coordinate of the load
			}
			else if (columnIndex == 4)
			{
				return this.variant.getHorizontalLineicLoad(rowIndex).getLineicLoad(); // the load value of the load
			}
			else if (columnIndex == 5)
			{
				return this.variant.getHorizontalLineicLoad(rowIndex).getLineicStiffness(); // the stiffness of the load
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 1)
			{
				double beginX = (Double) value;
				this.variant.getHorizontalLineicLoad(rowIndex).setPerpendicularBeginPosition(beginX);
				// The test uses >=, so equal values also move the end. For example, with the end
				// at 1, setting the start to 1 or to 3 moves the end to 2 or to 4.
				if (beginX >= this.variant.getHorizontalLineicLoad(rowIndex).getPerpendicularEndPosition())
				{
					this.variant.getHorizontalLineicLoad(rowIndex).setPerpendicularEndPosition(beginX + 1);
				}
			}
			else if (columnIndex == 2)
			{
				double endX = (Double) value;
				this.variant.getHorizontalLineicLoad(rowIndex).setPerpendicularEndPosition(endX);
				// For example, with the start at 0, setting the end to -2 moves the start to -3.
				if (endX <= this.variant.getHorizontalLineicLoad(rowIndex).getPerpendicularBeginPosition())
				{
					this.variant.getHorizontalLineicLoad(rowIndex).setPerpendicularBeginPosition(endX - 1);
				}
			}
			else if (columnIndex == 3)
			{
				this.variant.getHorizontalLineicLoad(rowIndex).setParallelPosition((Double) value);
			}
			else if (columnIndex == 4)
			{
				this.variant.getHorizontalLineicLoad(rowIndex).setLineicLoad((Double) value);
			}
			else if (columnIndex == 5)
			{
				this.variant.getHorizontalLineicLoad(rowIndex).setLineicStiffness((Double) value);
			}

			this.fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	@Override
	public Object[] addRow(Object[] rowData) {
		// The new load is assumed to be the last row, since the loop writes to getRowCount() - 1.
		// Columns are written in order, start before end, so for rowData with start 5 and end 2,
		// the start of 5 first lifts the end to 6 if needed. The end of 2 then pulls the start
		// down to 1, and the stored start is 1, not 5.
		this.variant.getPlate().addHorizontalLineicLoad(new StandardLineicLoad(LineicLoad.Direction.ALONG_X_AXIS));

		for (int col = 0; col < this.getColumnCount(); col++)
		{
			this.setValueAt(rowData[col], this.getRowCount() - 1, col);
		}

		// Uses the same four-element event shape as removeRow, with 1 in place of -1 as the last
		// element.
		this.fireTableModelChanged(new int[] {this.getRowCount() - 1, this.getRowCount() - 1, -1, 1});
		return rowData;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if (this.isValidRowIndex(rowIndex))
		{
			// The load is removed by identity, looked up by its row index. The event is fired after
			// the removal.
			Object[] row = this.getRow(rowIndex);

			this.variant.getPlate().removeHorizontalLineicLoad(this.variant.getHorizontalLineicLoad(rowIndex));

			this.fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});

			return row;
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {
		String result = "";

		// The load is read from the plate's list, not through variant.getHorizontalLineicLoad, so
		// both must use the same indexes.
		LineicLoad horizontalLineicLoad = this.variant.getPlate().getZonesHorizontalLineicLoads().get(rowIndex);

		// x position
		result += "[x:" + horizontalLineicLoad.getPerpendicularBeginPosition() + "~" + horizontalLineicLoad.getPerpendicularEndPosition();

		// y position
		result += ", y:" + horizontalLineicLoad.getParallelPosition() + "]";

		// Load value
		result += " " + this.getStringForCell(rowIndex, 4);

		// raideur lineique
		result += " " + this.getStringForCell(rowIndex, 5);

		return result;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// No sorting is offered for this table.
		return new DirectTableModel.Sorter<?>[0];
	}

}
