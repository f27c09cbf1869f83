package evrilio.foxta.gui.tablemodel;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.GlobalDatabase;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardSoilLayer;

/**
 * Table model for the global database table.
 */
public class GlobalDatabaseTableModel extends AbstractDatabaseTableModel {

	/*
	 * We create a private terrain container, which simply returns, for a given row,
	 * the terrain located at that row in the global database. This bridge class is then used
	 * in methods getValueAt, setValueAt and getStringForRow to perform the required calculations.
	 */
	private final SoilLayerContainer terrainBridge = new SoilLayerContainer() {
		/* (non-Javadoc)
		 * @see evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel.SoilLayerContainer#getSoilLayerAt(int)
		 */
		public SoilLayer getSoilLayerAt(int rowIndex) {
			// Row indexes map directly onto positions in the global database, which holds the
			// actual data rather than this model.
			return GlobalDatabase.getSoilLayerAt(rowIndex);
		}

		/* (non-Javadoc)
		 * @see evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel.SoilLayerContainer#getCotationAt(int)
		 */
		public double getCotationAt(int rowIndex) {
			// Global soil layers have no cotation, so reads always give 0 and writes are ignored.
			return 0;
		}

		/* (non-Javadoc)
		 * @see evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel.SoilLayerContainer#setCotationAt(int, double)
		 */
		public void setCotationAt(int rowIndex, double cotation) {
		}
	};

	
	
	/**
	 * Constructor. Builds a new table with the given column filter.
	 */
	public GlobalDatabaseTableModel(ColumnsFilter columnsFilter) {
		super(columnsFilter);
	}

	/**
	 * Returns the number of rows in the model. (Number of soil layers in the global database)
	 */
	public int getRowCount() {
		// The row count is read from the global database on each call, so rows added elsewhere
		// show up without this model being rebuilt.
		return GlobalDatabase.getSoilLayersCount();
	}

	/**
	 * Returns the value for the cell at <code>columnIndex</code> and <code>rowIndex</code>.
	 * This is the value for the specific column, for the soil layer at the given row.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			return columnsFilter.getColumns()[columnIndex].getValue(terrainBridge, rowIndex);
		return null;
	}

	/**
	 * Sets the value of the given cell on the soil layer at the given row.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			columnsFilter.getColumns()[columnIndex].setValue(terrainBridge, rowIndex, value);
			// The event covers only the edited cell: first row, last row and column.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}

	/**
	 * Adds a new row. This will add a new soil layer to the global database and set the necessary properties.
	 */
	@Override
	public Object[] addRow(Object[] rowData) {
		//Sets a random color for the new soil layer
		rowData[2] = Tools.getRandomizedColor();

		//Adds the soil layer
		GlobalDatabase.addSoilLayer(new StandardSoilLayer());

		//Appends a number to the soil layer's default name (column 1)
		setValueAt(Resource.getLabel("couche") + " " + (getRowCount()), getRowCount() - 1, 1);

		//Fires the table model changed event
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });

		//Return the new row
		return rowData;
	}

	/**
	 * Removes the soil layer at <code>rowIndex</code>.
	 */
	@Override
	public Object[] removeRow(int rowIndex) {
		// Out of range indexes return null and change nothing.
		if (isValidRowIndex(rowIndex)) {

			//Gets old row
			Object[] oldRow = getRow(rowIndex);

			//Removes soil layer
			GlobalDatabase.removeSoilLayer(GlobalDatabase.getSoilLayerAt(rowIndex));

			//Fires the table model changed event
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });

			//Returns the old row
			return oldRow;
		}
		else
			return null;
	}

	/**
	 * Creates a string value for the given row.
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// The name is taken directly from the layer, then columns from index 3 onward follow.
		// Columns 1 and 2 are skipped, and the double space before column 3 comes from the
		// trailing space here together with the loop's separator.
		String rowString = terrainBridge.getSoilLayerAt(rowIndex).getName() + " ";
		for (int colIndex = 3; colIndex < getColumnCount(); colIndex++)
			rowString += " " + getStringForCell(rowIndex, colIndex);
		return rowString;
	}

	/**
	 * Returns the available sorters. No sorting is offered on this table.
	 */
	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter[0];
	}

}
