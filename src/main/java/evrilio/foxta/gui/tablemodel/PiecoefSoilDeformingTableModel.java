/*
 * Edits the list of z/value entries held by a PiecoefVariant as a growable table, reading and
 * writing the variant's entries directly. Column 0 shows the soil layer found at each row's z,
 * column 1 the z and column 2 the value. Headers and tooltips switch to the second label set when
 * the variant's calculation type is flambement, while the stored data stays the same. addRow and
 * removeRow change the variant's list first and then fire a change event, and one sorter orders
 * rows by descending z.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefSoilDeformingTableModel extends DirectTableModel implements DynamicDirectTableModel {
	private final PiecoefVariant variant;
	private static final String[] HEADERS = {
		Resource.getLabel("couche"),
		Resource.getLabel("z_symbole"),
		Resource.getLabel("gz_symbole")
	};
	private static final String[] TOOLTIPS = {
		Resource.getLabel("couche"),
		Resource.getLabel("tip_z_symbole"),
		Resource.getLabel("tip_gz_symbole")
	};
	private static final String[] HEADERS2 = {
		Resource.getLabel("couche"),
		Resource.getLabel("z_symbole"),
		Resource.getLabel("yoz_symbole")
	};
	private static final String[] TOOLTIPS2 = {
		Resource.getLabel("couche"),
		Resource.getLabel("tip_z_symbole"),
		Resource.getLabel("tip_yoz_symbole")
	};

	public PiecoefSoilDeformingTableModel(PiecoefVariant variant) {
		// Template row passed to the base class: null for the layer column and 0.0 for both z and
		// the value.
		super(new Object[]{null, Double.valueOf(0.0), Double.valueOf(0.0)});
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// Column 1 matches in both modes; the value column matches HEADERS[2] or HEADERS2[2], and
		// both get four decimals.
		if (header.equals(PiecoefSoilDeformingTableModel.HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(PiecoefSoilDeformingTableModel.HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_0000;
		else if (header.equals(PiecoefSoilDeformingTableModel.HEADERS2[2]))
			return GUIFactory.DECIMAL_FORMATTER_0000;
		return null;
	}

	@Override
	public String[] getTooltips() {
		if (variant.getTypeCalcul().isFlambement())
			return TOOLTIPS2;
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// A null anywhere in the variant's chain is treated as an empty table.
		try { return variant.getGzValuesCount(); }
		catch (NullPointerException e) { return 0; }
	}

	@Override
	public int getColumnCount() {
		if (variant.getTypeCalcul().isFlambement())
			return PiecoefSoilDeformingTableModel.HEADERS2.length;
		return PiecoefSoilDeformingTableModel.HEADERS.length;
	}

	public String getColumnName(int columnIndex) {
		if(isValidColumnIndex(columnIndex))
			if (variant.getTypeCalcul().isFlambement())
				return PiecoefSoilDeformingTableModel.HEADERS2[columnIndex];
			else
				return PiecoefSoilDeformingTableModel.HEADERS[columnIndex];
		return null;
	}

	public Class<?> getColumnClass(int columnIndex) {
		if(isValidColumnIndex(columnIndex))
			if (columnIndex == 0)
				return String.class;
			else
				return Double.class;
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The layer column is derived from z and stays read-only.
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			return (columnIndex > 0); 
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// The boolean passed to the terrain lookup is true for rows 0 and 1 only; if no
				// layer is found, an empty name is shown.
				SoilLayer layer = variant.getTerrain().getSoilLayerAtCotation(variant.getGzValueAt(rowIndex).getZ(), rowIndex <= 1);
				if (layer == null)
					return "";
				return layer.getName();
			}
			else if (columnIndex == 1) 
				return variant.getGzValueAt(rowIndex).getZ();
			else if (columnIndex == 2)
				return variant.getGzValueAt(rowIndex).getGz();
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Writes to column 0 are ignored, but the event below is still fired.
			if (columnIndex == 1)
				variant.getGzValueAt(rowIndex).setZ((Double) value);
			else if (columnIndex == 2)
				variant.getGzValueAt(rowIndex).setGz((Double) value);
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}

	@Override
	public Object[] addRow(Object[] row) {
		// Appends an entry to the variant, then copies each cell of the given row into the new
		// last row. setValueAt ignores column 0, so the row's layer name is unused, and it fires
		// one update per column before the insert event.
		variant.addGzValue();
		for (int i = 0; i < getColumnCount(); i++)
			setValueAt(row[i], variant.getGzValuesCount() - 1, i);
		// The trailing 1 marks this as an insert of the new last row, where removeRow uses -1.
		fireTableModelChanged(new int[]{getRowCount() -1, getRowCount() -1, -1, 1});
		return row;
	}

	@Override
	public Object[] removeRow(int index) {
		if (isValidRowIndex(index)) {
			// Captured before removal so the removed values can be returned.
			Object[] row = getRow(index);
			variant.removeGzValueAt(index);
			// The event is fired once the row is removed.
			fireTableModelChanged(new int[]{index, index, -1, -1});
			return row;
		}
		return null;
	}

	public String getStringForRow(int rowIndex) {
		String str = getStringForCell(rowIndex, 1);
		str += " " + getStringForCell(rowIndex, 2);
		return str;
	}

	public Sorter<?>[] getAvailableSorters() {
		Sorter<?>[] sorters = new Sorter<?>[1];
		sorters[0] = new Sorter<Double>() {
			public String getName() {
				return Resource.getLabel("trier_z_decroissants");
			}
			public int getColumnToSort() {
				return 1;
			}
			public Comparator<Double> getComparator() {
				return new Comparator<Double>() {
					// Compares z scaled by 1000 and truncated to int, in reverse order. For
					// example, 2.5 against 1.2 gives 1200 - 2500 = -1300, so 2.5 sorts first;
					// 1.2341 and 1.2349 both become 1234 and compare equal.
					public int compare(Double d1, Double d2) {
						return (int) (d2 * 1000.0) - (int) (d1 * 1000.0);
					}
				};
			}
		};
		return sorters;
	}
}
