/*
 * Lists pile numbers for choice, either for every pile of the variant or only for the piles
 * assigned to one family. setFamilyIndex rebuilds filteredPiles, an array of zero-based pile
 * indexes that getRowCount and getValueAt both read, so the visible rows change only when it is
 * called. The constructor calls it once so that the array exists before the table asks for
 * anything.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupiePlusPileChoiceResultTableModel extends ReadOnlyDirectTableModel
{
	
	/**
	 * Holds -1 when no family is selected and the list covers every pile.
	 */
	private int familyIndex;
	/**
	 * Maps each table row to a zero-based pile index in the variant.
	 */
	private int[] filteredPiles;
	private final GroupieVariant variant;
	
	public GroupiePlusPileChoiceResultTableModel(final GroupieVariant variant)
	{
		this.variant = variant;
		// -1 is passed so that filteredPiles is set before first use; if getFamily throws for this
		// index, every pile is listed.
		setFamilyIndex(-1);
	}	

	public void setFamilyIndex(final int familyIndex) 
	{
		Family family;
		try
		{
			// Any exception from getFamily is treated as "no family" rather than being passed on
			// to the caller.
			family = variant.getFamily(familyIndex);
		}
		catch (Exception e)
		{
			// Special case: no valid family, so the filteredPiles object
			// holds the whole list.
			this.familyIndex = -1;
			final int[] filteredPiles = new int[variant.getPileCount()];
			for (int i=0; i<filteredPiles.length; i++)
				filteredPiles[i] = i;
			this.filteredPiles = filteredPiles;
			return;
		}
		this.familyIndex = familyIndex;
		final List2 selectedPiles = (List2) new SmartList();	
		for (int i=0; i<variant.getPileCount(); i++)
		{
			final Pile pile = variant.getPile(i);
			// Compares by reference, so a pile matches only when its family is this very Family
			// object.
			if (pile.getNewFamily() == family)
				selectedPiles.add(i);
		}
		final int[] filteredPiles = new int[selectedPiles.size()];
		for (int i=0; i<filteredPiles.length; i++)
			filteredPiles[i] = (Integer)selectedPiles.get(i);
		this.filteredPiles = filteredPiles;
	}
	public int getFamilyIndex() { return familyIndex; }
	/**
	 * Returns the model's own array, so a caller that changes it also changes the table's rows.
	 */
	public int[] getFilteredPiles() { return filteredPiles; }
	
	// DirectTableModel Interface
	
	private static final String[] HEADERS = { Resource.getLabel("pieu_choix") };
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_pieu_symbole") };	
	
	public Formatter getFormatterFor(final String column)
	{return null;}

	public String[] getTooltips()
	{return TOOLTIPS;}
	
	// TableModel Overrides
	
	public int getRowCount()
	{return filteredPiles.length;}

	public int getColumnCount()
	{return HEADERS.length;}

	public String getColumnName(final int column)
	{return isValidColumnIndex(column) ? HEADERS[column] : null;}

	public Class<?> getColumnClass(final int column)
	{return isValidColumnIndex(column) ? String.class : null;}

	public Object getValueAt(final int row, final int column)
	{
		if (isValidRowIndex(row) == false || isValidColumnIndex(column) == false) return null;
		// Shows the one-based pile number, for example filteredPiles {2, 5} with row 1 shows "6".
		if (column == 0) return "" + (filteredPiles[row] + 1);
		return null;
	}
	
	public String getStringForRow(final int rowIndex)
	{return "";}

}
