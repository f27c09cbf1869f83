/*
 * Edits, for one family of the advanced GroupiePlus module, a list of soil deformation values.
 * Each row is one SoilDeformingValue held by the family, with its cote and three components Gx, Gy
 * and Gz. All four columns are Double and every valid cell is editable, with reads and writes
 * going straight to the family's values. New rows are appended to the family, filled column by
 * column through setValueAt, then announced with an insert event. A single sorter orders the rows
 * by decreasing cote.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.SoilDeformingValue;

/**
 * Modèle de tableau affichant les zones déformables dans les couches pour chaque Family.
 */
public class GroupiePlusAdvancedSoilDeformingTableModel extends DirectTableModel {
	/** La famille (module GroupiePlus avancé) associée. */
	private Family family;
	
	/** Le variant associé. */
	private GroupieVariant variant;
	
	/** L'entête des colonnes du tableau. */
	private static final String[] HEADERS = {Resource.getLabel("cote_gz_symbole"), Resource.getLabel("gx_symbole"),
		Resource.getLabel("gy_symbole"), Resource.getLabel("gz_2_symbole")};
	
	/** Les infobulles des colonnes du tableau. */
	private static final String[] TOOLTIPS = {Resource.getLabel("tip_cote_gz_symbole"),
		Resource.getLabel("tip_gx_symbole"), Resource.getLabel("tip_gy_symbole"),
		Resource.getLabel("tip_gz_2_symbole")};
	
	/**
	 * Constructeur.
	 * @param family la famille associée.
	 * @param variant le variant associé.
	 */
	public GroupiePlusAdvancedSoilDeformingTableModel(Family family, GroupieVariant variant) {
		// Default row of four zeros, one each for cote, Gx, Gy and Gz.
		super(new Object[] {0.0, 0.0, 0.0, 0.0});
		this.family = family;
		this.variant = variant;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getFormatterFor(java.lang.String)
	 */
	public Formatter getFormatterFor(String columnName) {
		// The cote column uses DECIMAL_FORMATTER_00 and the three G components use
		// DECIMAL_FORMATTER_0000. Any other name gives null.
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_0000;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_0000;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_0000;
		}
		return null;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getTooltips()
	 */
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getRowCount()
	 */
	public int getRowCount() {
		// The family's value count is the row count, so a family with no values gives an empty
		// table.
		return family.getSoilDeformingValueCount();
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return HEADERS.length;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		}
		return null;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return Double.class;
		}
		return null;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// There is no read-only number column here, so all four columns accept edits.
			return true;
		}
		return false;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return family.getSoilDeformingValue(rowIndex).getCotation();
			} else if (columnIndex == 1) {
				return family.getSoilDeformingValue(rowIndex).getGx();
			} else if (columnIndex == 2) {
				return family.getSoilDeformingValue(rowIndex).getGy();
			} else if (columnIndex == 3) {
				return family.getSoilDeformingValue(rowIndex).getGz();
			}
		}
		return null;
	}

	/**
	 * @see evrilio.common.model.DirectTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Each cast to Double follows getColumnClass, which reports Double for every column.
			if (columnIndex == 0) {
				family.getSoilDeformingValue(rowIndex).setCotation((Double) aValue);
			} else if (columnIndex == 1) {
				family.getSoilDeformingValue(rowIndex).setGx((Double) aValue);
			} else if (columnIndex == 2) {
				family.getSoilDeformingValue(rowIndex).setGy((Double) aValue);
			} else if (columnIndex == 3) {
				family.getSoilDeformingValue(rowIndex).setGz((Double) aValue);
			}
			// One update event is fired per edited cell, giving first row, last row and column.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#addRow(java.lang.Object[])
	 */
	public Object[] addRow(Object[] rowValues) {
		// A blank SoilDeformingValue is appended first so the loop can write the passed values
		// into the last row. Each of those writes fires its own update event before the insert
		// event below.
		family.addSoilDeformingValue(new SoilDeformingValue());
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(rowValues[i], family.getSoilDeformingValueCount() - 1, i);
		}
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		return rowValues;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#removeRow(int)
	 */
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The old row is read while the value still exists, and the event is fired once it is
			// removed.
			Object[] oldValuesToReturn = getRow(rowIndex);
			family.removeSoilDeformingValue(rowIndex);
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			return oldValuesToReturn;
		}
		return null;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getStringForRow(int)
	 */
	public String getStringForRow(int rowIndex) {
		// Joins the four cells, each as getStringForCell renders it, with single spaces.
		String s = getStringForCell(rowIndex, 0);
		s += " " + getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, 3);
		return s;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getAvailableSorters()
	 */
	@Override
	public Sorter<?>[] getAvailableSorters() {
		// One sorter only, on column 0, the cote.
		return new Sorter[] {
			new Sorter<Double>() {
				// @see evrilio.common.model.DirectTableModel.Sorter#getName()
				public String getName() {
	        		return Resource.getLabel("trier_z_decroissants");
	        	}
				
				// @see evrilio.common.model.DirectTableModel.Sorter#getColumnToSort()
				public int getColumnToSort() {
	        		return 0;
	        	}
	        	
				// @see evrilio.common.model.DirectTableModel.Sorter#getComparator()
	        	public Comparator<Double> getComparator() {
	        		return new Comparator<Double>() {
	        			public int compare(Double o1, Double o2) {
	        				// Both values are scaled by 1000 and truncated to int before
	        				// subtracting, so the larger cote comes first. With o1 = -2.5 and o2 =
	        				// -1.0 the result is -1000 - (-2500) = 1500, which places -1.0 before
	        				// -2.5. Cotes that differ only past the third decimal compare as
	        				// equal: 1.0004 and 1.0001 both give 1000.
	        				return (int) (o2 * 1000) - (int) (o1 * 1000);
	        			}
	        		};
	        	}
	        }
		};
	}
	
}
