/*
 * Shows each pile of a GroupieVariant as a table row, with four editable numeric values (kx, ky,
 * cx, cy) read from and written straight to the pile objects, plus a computed 1-based pile number
 * in column 0. The row count follows the variant's pile count, so the table grows and shrinks with
 * it. Every value column uses the scientific formatter, and no sorters are offered.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupiePlusStiffnessTableModel extends PassiveDirectTableModel
{
	/**
	 * Rows index directly into this variant's piles through getPile, so row i is always pile i.
	 */
	private final GroupieVariant variant;

	/**
	 * Index i is column i's header; getFormatterFor matches against these labels, and TOOLTIPS
	 * must stay parallel in length and order.
	 */
	private static final String[] HEADERS = {Resource.getLabel( "num_header" ), Resource.getLabel( "kx_symbole" ), Resource.getLabel( "ky_symbole" ), Resource.getLabel( "cx_symbole" ), Resource.getLabel( "cy_symbole" )
    };

	private static final String[] TOOLTIPS = {Resource.getLabel( "tip_numero_pieu" ), Resource.getLabel( "tip_kx_symbole" ), Resource.getLabel( "tip_ky_symbole" ), Resource.getLabel( "tip_cx_symbole" ), Resource.getLabel( "tip_cy_symbole" )
    };

	public GroupiePlusStiffnessTableModel( GroupieVariant variant )
	{
		this.variant = variant;
	}

	/**
	 * All four value columns share the same scientific formatter; the number column and any
	 * unknown header get null.
	 */
	public Formatter getFormatterFor( String header )
	{
        if (header.equals( HEADERS[1] )) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (header.equals( HEADERS[2] )) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (header.equals( HEADERS[3] )) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (header.equals( HEADERS[4] )) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
		return null;
	}

	public String[] getTooltips()
	{
		return TOOLTIPS;
	}
	
	public int getRowCount()
	{
		return variant.getPileCount();
	}

	public int getColumnCount()
	{
		return HEADERS.length;
	}

	public String getColumnName( int column )
	{
		if (isValidColumnIndex( column )) {
			return HEADERS[column];
		}
		else {
			return null;
		}
	}

	/**
	 * Column 0 is the Integer row number and columns 1 to 4 are all Double, matching the casts in
	 * setValueAt.
	 */
	public Class<?> getColumnClass( int column )
	{
		if (isValidColumnIndex( column )) {
			if (column == 0) {
				return Integer.class;
			}
			else {
				return Double.class;
			}
		}
		else {
			return null;
		}
	}

    public boolean isCellEditable( int row, int column )
    {
        if (isValidRowIndex( row ) && isValidColumnIndex( column )) {
            // Only the derived number in column 0 is read-only.
            return column > 0;
        }
        else {
            return false;
        }
    }

	public Object getValueAt( int row, int column )
	{
		if (isValidRowIndex( row ) && isValidColumnIndex( column )) {
			if (column == 0) {
				return row + 1;
			}
			else if (column == 1) {
				return variant.getPile( row ).getKx();
			}
			else if (column == 2) {
				return variant.getPile( row ).getKy();
			}
			else if (column == 3) {
				return variant.getPile( row ).getCx();
			}
			else if (column == 4) {
				return variant.getPile( row ).getCy();
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

    @Override
    public void setValueAt( Object value, int row, int column )
    {
        if (isValidRowIndex( row ) && isValidColumnIndex( column )) {
            // Column 0 has no branch, so writing to it changes nothing but still fires the event;
            // values must be Double or the cast throws.
            if (column == 1) {
                variant.getPile( row ).setKx( (Double) value );
            }
            else if (column == 2) {
                variant.getPile( row ).setKy( (Double) value );
            }
            else if (column == 3) {
                variant.getPile( row ).setCx( (Double) value );
            }
            else if (column == 4) {
                variant.getPile( row ).setCy( (Double) value );
            }
            fireTableModelChanged( new int[] {row, row, column} );
        }
    }

	public String getStringForRow( int row )
	{
		// Joins the four values with single spaces and leaves out the pile number.
		String s = "" + getStringForCell( row, 1 );
		s += " " + getStringForCell( row, 2 );
		s += " " + getStringForCell( row, 3 );
		s += " " + getStringForCell( row, 4 );
		return s;
	}

	
	public DirectTableModel.Sorter<?>[] getAvailableSorters()
	{
		// An empty array, so piles cannot be sorted from the table.
		return new DirectTableModel.Sorter<?>[] {};
	}
}
