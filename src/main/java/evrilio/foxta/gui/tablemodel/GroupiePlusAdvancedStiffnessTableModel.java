/*
 * Presents one family's soil stiffness as an editable grid in which row 0 holds the terrain-wide
 * values and each later row holds one soil layer. Every row-based call resolves rowIndex the same
 * way: row 0 goes to the terrain itself, and row r > 0 goes to soil layer r - 1. Cells are read
 * from the family's terrain on every call, except the row-0 level, which comes from the variant's
 * terrain. Edits are written straight into the terrain or the layer, and each edit then fires a
 * change event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Stiffness table model of a family. - This model is editable except for the
 * first column (column 0). - Table data cannot be sorted.
 */ 
public class GroupiePlusAdvancedStiffnessTableModel extends PassiveDirectTableModel
{
	
	/**
	 * Supplies the terrain and the soil layers that every row other than the row-0 level reads and
	 * writes.
	 */
	private final Family family;
	/**
	 * Used only for the reference level shown in row 0, column 0.
	 */
	private final GroupieVariant variant;
	private static final String[] HEADERS =
	{
		Resource.getLabel("cote_symbole"), 
		Resource.getLabel("kx_symbole"), 
		Resource.getLabel("ky_symbole"),
		Resource.getLabel("cx_symbole"), 
		Resource.getLabel("cy_symbole")
	};
	private static final String[] TOOLTIPS =
	{
		Resource.getLabel("tip_cote_symbole"), 
		Resource.getLabel("tip_kx_symbole2"), 
		Resource.getLabel("tip_ky_symbole2"),
		Resource.getLabel("tip_cx_symbole2"), 
		Resource.getLabel("tip_cy_symbole2")
	};
	
	public GroupiePlusAdvancedStiffnessTableModel(final Family family, final GroupieVariant variant) 
	{
		this.family = family;
		this.variant = variant;
	}
	
	// DirectTableModel Interface
	
	public Formatter getFormatterFor(final String columnName) {
		// Matches on the localized header text, so a column name that is not one of HEADERS gets a
		// null formatter; the level uses a fixed decimal format and the four stiffness columns use
		// scientific notation.
		if (columnName.equals(HEADERS[0]) == true) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[1]) == true) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[2]) == true) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[3]) == true) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[4]) == true) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		return null;
	}

	public String[] getTooltips()
	{return TOOLTIPS;}
	
	/**
	 * An empty array, so the table offers no sorting.
	 */
	public Sorter<?>[] getAvailableSorters() 
	{
		return new Sorter[0];
	}

	
	// TableModel Overrides
	
	public int getRowCount()
	{return family.getTerrain().getSoilLayerCount() + 1;}

	public int getColumnCount() 
	{return HEADERS.length;}

	public String getColumnName(final int columnIndex) 
	{return isValidColumnIndex(columnIndex) ? HEADERS[columnIndex] : null;}

	public Class<?> getColumnClass(final int columnIndex) 
	{return isValidColumnIndex(columnIndex) ? Double.class : null;}

	/**
	 * Column 0 holds levels and is read-only; every other valid cell is editable, and out-of-range
	 * indexes give false.
	 */
	public boolean isCellEditable(final int rowIndex, final int columnIndex) 
	{return isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex) ? columnIndex > 0 : false;}

	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		if (isValidRowIndex(rowIndex) == false || isValidColumnIndex(columnIndex) == false) return null;
		// Example with two soil layers: row 0 shows the reference level, row 1 shows
		// getCotationAt(0) and row 2 shows getCotationAt(1).
		if (columnIndex == 0) return rowIndex == 0 ? variant.getTerrain().getReferenceCotation() : family.getTerrain().getCotationAt(rowIndex - 1); 
		if (columnIndex == 1) return rowIndex == 0 ? family.getTerrain().getKx() : family.getTerrain().getSoilLayerAt(rowIndex - 1).getKx(); 
		if (columnIndex == 2) return rowIndex == 0 ? family.getTerrain().getKy() : family.getTerrain().getSoilLayerAt(rowIndex - 1).getKy(); 
		if (columnIndex == 3) return rowIndex == 0 ? family.getTerrain().getCx() : family.getTerrain().getSoilLayerAt(rowIndex - 1).getCx(); 
		if (columnIndex == 4) return rowIndex == 0 ? family.getTerrain().getCy() : family.getTerrain().getSoilLayerAt(rowIndex - 1).getCy(); 
		return null;
	}

	public void setValueAt(final Object value, final int rowIndex, final int columnIndex) 
	{
		if (isValidRowIndex(rowIndex) == false || isValidColumnIndex(columnIndex) == false) return;
		// The value is cast to Double, so the editor must supply a Double; column 0 has no branch
		// here and is left unchanged.
		if (columnIndex == 1) { if (rowIndex == 0) family.getTerrain().setKx((Double) value); else family.getTerrain().getSoilLayerAt(rowIndex - 1).setKx((Double) value); }
		else if (columnIndex == 2) { if (rowIndex == 0) family.getTerrain().setKy((Double) value); else family.getTerrain().getSoilLayerAt(rowIndex - 1).setKy((Double) value); }
		else if (columnIndex == 3) { if (rowIndex == 0) family.getTerrain().setCx((Double) value); else family.getTerrain().getSoilLayerAt(rowIndex - 1).setCx((Double) value); }
		else if (columnIndex == 4) { if (rowIndex == 0) family.getTerrain().setCy((Double) value); else family.getTerrain().getSoilLayerAt(rowIndex - 1).setCy((Double) value); }
		// The event carries the edited row twice and the column index, and it fires after the
		// write has been made.
		fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
	}
	
	
	/**
	 * Joins the formatted text of every column with single spaces, for example "0.00 1.00E03 ..."
	 * for one row of five cells.
	 */
	public String getStringForRow(final int rowIndex)
	{
		String result = "";
		for (int i = 0; i < getColumnCount(); ++i)
			result += (i > 0 ? " " : "") + getStringForCell(rowIndex, i); 
		return result;
	}
	
}
