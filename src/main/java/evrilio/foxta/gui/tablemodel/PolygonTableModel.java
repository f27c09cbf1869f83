/*
 * Edits the vertices of a Polygon as a two-column x/y table, reading and writing the Point2D
 * objects in its points property directly. Every valid cell is editable. addRow appends an origin
 * point and then writes the given row into it, removeRow deletes a point, and each change is
 * followed by a table event. The polygon is held in a static field, so all instances of this model
 * share it and the latest constructor call decides which polygon they all show.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.entity.geometry.Polygon;

public class PolygonTableModel extends AbstractTasplaqTableModel {
	private static final String[] HEADERS = { 
		Resource.getLabel("x_m"), 
		Resource.getLabel("y_m")
	};
	private static final String[] TOOLTIPS = { 
		Resource.getLabel("x_m"), 
		Resource.getLabel("y_m")
	};
	private static Polygon _polygon;

	public PolygonTableModel(Polygon polygon) {
		// Template row of two zeros; the second base-constructor argument is null.
		super(new Object[] { Double.valueOf(0.0), Double.valueOf(0.0) }, null);
		_polygon = polygon;
	}

	public int getRowCount() {
		try {
			// A missing polygon or points property counts as zero rows.
			return _polygon.pointsProperty().count();
		}
		catch(NullPointerException e) {
			return 0;
		}
	}

	public int getColumnCount() {
		return HEADERS.length;
	}

	public Object[] addRow(Object[] row) {
		// The new point starts at the origin and is then overwritten with the row's values through
		// setValueAt.
		_polygon.pointsProperty().add(new Point2D.Double(0.0, 0.0));
		for (int i = 0; i < getColumnCount(); i++)
			setValueAt(row[i], getRowCount() - 1, i);
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return row;
	}

	public Object[] removeRow(int index) {
		if (isValidRowIndex(index)) {
			Object[] row = getRow(index);
			_polygon.pointsProperty().remove(index);
			fireTableModelChanged(new int[] { index, index, -1, -1 });
			return row;
		}
		return null;
	}

	public String[] getTooltips() {
		return TOOLTIPS;
	}

	public Formatter getFormatterFor(String header) {
		// Both columns use the same two-decimal formatter, whatever the header.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	public String getStringForRow(int rowIndex) {
		if (!isValidRowIndex(rowIndex))
			return "";
		// Uses the raw double text rather than the column formatter, e.g. "[x:1.5, y:2.0]".
		String str = "[x:" + _polygon.pointsProperty().get(rowIndex).getX() + ", y:" + _polygon.pointsProperty().get(rowIndex).getY() + "]";
		return str;
	}

	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter[0];
	}

	public String getColumnName(int column) {
		if (isValidColumnIndex(column))
			return HEADERS[column];
		else
			return null;
	}

	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return Double.class;
		else
			return null;
	}

	public boolean isCellEditable(int row, int col) {
		return isValidRowIndex(row) && isValidColumnIndex(col);
	}

	public Object getValueAt(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			if (column == 0)
				return _polygon.pointsProperty().get(row).getX();
			else if (column == 1) 
				return _polygon.pointsProperty().get(row).getY();
			else 
				return null;
		}
		return null;
	}

	public void setValueAt(Object value, int row, int col) {
		// Unboxed before the index check, so the value must be a non-null Double even for an
		// out-of-range cell.
		double val = (Double)value;
		if(isValidRowIndex(row) && isValidColumnIndex(col)) {
			// setLocation replaces both coordinates, so the other coordinate is read back and
			// passed through unchanged.
			if (col == 0)
				_polygon.pointsProperty().get(row).setLocation(val, _polygon.pointsProperty().get(row).getY());
			else if (col == 1)
				_polygon.pointsProperty().get(row).setLocation(_polygon.pointsProperty().get(row).getX(), val);
		}
		// Fired even when the indices were out of range and nothing changed.
		fireTableModelChanged(new int[] { row, row, col });
	}
}
