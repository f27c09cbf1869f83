/*
 * Shows the per-pile head results decoded from a GP02 file, one decoder result per row, in a
 * read-only table. Each call to getValueAt fetches the row's result again from the decoder, so the
 * table reflects whatever the decoder holds at that moment.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GP02Decoder;

public class GroupiePlusPileHeadStressResultTableModel extends ReadOnlyDirectTableModel
{
	
	private final GP02Decoder decoder;
	
	public GroupiePlusPileHeadStressResultTableModel(final GP02Decoder decoder)
	{this.decoder = decoder;}
	
	// DirectTableModel Interface
	
	private static final String[] HEADERS = 
	{
		Resource.getLabel("cas_chargement"), 
		Resource.getLabel("pieu_numero"), 
		Resource.getLabel("t1_groupie_plus"), 
		Resource.getLabel("m1_groupie_plus"),
		Resource.getLabel("t2_groupie_plus"), 
		Resource.getLabel("m2_groupie_plus"),
		Resource.getLabel("tz_groupie_plus2"),
		Resource.getLabel("mz_groupie_plus2")
	};
	
	/**
	 * The load-case and pile columns have no tooltip, so their entries are null.
	 */
	private static final String[] TOOLTIPS = 
	{
		null, 
		null,
		Resource.getLabel("tip_t1_groupie_plus"), 
		Resource.getLabel("tip_m1_groupie_plus"), 
		Resource.getLabel("tip_t2_groupie_plus"), 
		Resource.getLabel("tip_m2_groupie_plus"),
		Resource.getLabel("tip_tz_groupie_plus2"),
		Resource.getLabel("tip_mz_groupie_plus2")
	};	
	
	/**
	 * Every column, including the two index columns, gets the same three-decimal formatter.
	 */
	public Formatter getFormatterFor(final String column)
	{return GUIFactory.DECIMAL_FORMATTER_000;}

	public String[] getTooltips()
	{return TOOLTIPS;}
	
	// TableModel Overrides
	
	public int getRowCount()
	{return decoder.getPileResultCount();}

	public int getColumnCount()
	{return HEADERS.length;}

	public String getColumnName(final int column)
	{return isValidColumnIndex(column) ? HEADERS[column] : null;}

	public Class<?> getColumnClass(final int column)
	{return isValidColumnIndex(column) ? column <= 1 ? String.class : Double.class : null;}

	public Object getValueAt(final int row, final int column)
	{
		if (isValidRowIndex(row) == false || isValidColumnIndex(column) == false) return null;
		final GP02Decoder.PileResult result = decoder.getPileResult(row);			
		// The load and pile indexes are shown as the decoder gives them, with no +1 applied.
		if (column == 0) return "" + result.getLoadIndex();
		if (column == 1) return "" + result.getPileIndex();
		if (column == 2) return result.getT1();
		if (column == 3) return result.getM1();
		if (column == 4) return result.getT2();
		if (column == 5) return result.getM2();
		// The tz and mz columns read the third-axis values getT3 and getM3.
		if (column == 6) return result.getT3();
		if (column == 7) return result.getM3();
		return null;
	}
	
	public String getStringForRow(final int rowIndex)
	{return "";}

}
