/*
 * Lists load cases from a GP01 decoder as a one-column, read-only table; the row count comes from
 * the decoder and each row shows only its one-based case number.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GP01Decoder;

public class GroupiePlusLoadChoiceResultTableModel extends ReadOnlyDirectTableModel
{
	
	private final GP01Decoder decoder;
	
	public GroupiePlusLoadChoiceResultTableModel(final GP01Decoder decoder)
	{
		this.decoder = decoder;
	}	
	
	// DirectTableModel Interface
	
	private static final String[] HEADERS = { Resource.getLabel("cas_charge_choix") };
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_cas_chargement_symbole") };
	
	public Formatter getFormatterFor(final String column)
	{return null;}

	public String[] getTooltips()
	{return TOOLTIPS;}
	
	// TableModel Overrides
	
	public int getRowCount()
	{return decoder.getLoadResultCount();}

	public int getColumnCount()
	{return HEADERS.length;}

	public String getColumnName(final int column)
	{return isValidColumnIndex(column) ? HEADERS[column] : null;}

	public Class<?> getColumnClass(final int column)
	{return isValidColumnIndex(column) ? String.class : null;}

	public Object getValueAt(final int row, final int column)
	{
		if (isValidRowIndex(row) == false || isValidColumnIndex(column) == false) return null;
		// The case number is one-based, so row 0 shows "1".
		if (column == 0) return "" + (row + 1);
		return null;
	}
	
	/**
	 * Returns an empty string, so a row gives no text export.
	 */
	public String getStringForRow(final int rowIndex)
	{return "";}

}
