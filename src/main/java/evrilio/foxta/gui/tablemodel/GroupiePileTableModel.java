/*
 * Edits the piles of a Groupie variant as table rows, reading and writing each pile straight
 * through the variant's getters and setters. Column 0 is a computed, read-only row number. The
 * other seven columns map to family, X and Y coordinates, diameter, alpha, beta and link type.
 * Adding a row asks the variant to create a pile, then writes every column through setValueAt,
 * which fires one update event per cell before addRow fires its insert event. Removing a row reads
 * it first, removes the pile, then fires a delete event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Modèle de tableau affichant les Pile dans le module Groupie.
 */
public class GroupiePileTableModel extends DirectTableModel {
	/** Le variant associé. */
	private GroupieVariant variant;
	
	/** L'entête des colonnes du tableau. */
	private static final String[] HEADERS = {Resource.getLabel("num_header"), Resource.getLabel("famille_symbole"),
		Resource.getLabel("xp_symbole"), Resource.getLabel("yp_symbole_2"), Resource.getLabel("diametre_symbole_2"),
		Resource.getLabel("alpha_symbole"), Resource.getLabel("beta_symbole"), Resource.getLabel("kl_symbole")};
	
	/** Les infobulles des colonnes du tableau. */
	private static final String[] TOOLTIPS = {Resource.getLabel("tip_numero_pieu"),
		Resource.getLabel("tip_famille_symbole"), Resource.getLabel("tip_xp_symbole"),
		Resource.getLabel("tip_yp_symbole_2"), Resource.getLabel("tip_diametre_symbole"),
		Resource.getLabel("tip_alpha_symbole"), Resource.getLabel("tip_beta_symbole"),
		Resource.getLabel("tip_kl_symbole")};
	
	/**
	 * Constructeur.
	 * @param variant le variant associé.
	 */
	public GroupiePileTableModel(GroupieVariant variant) {
		// Eight defaults, one per column in column order and of the class getColumnClass reports:
		// row number 0, no family, zero coordinates, diameter and angles, and the PIEU_ENCASTRE
		// link type.
		super(new Object[] {0, Family.WITHOUT_FAMILY, 0.0, 0.0, 0.0, 0.0, 0.0, Pile.LinkType.PIEU_ENCASTRE});
		this.variant = variant;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getFormatterFor(java.lang.String)
	 */
	public Formatter getFormatterFor(String columnName) {
		// Alpha and beta (columns 5 and 6) get DECIMAL_FORMATTER_0, while the other numeric
		// columns get DECIMAL_FORMATTER_00. The row number and family columns get null.
		if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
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
		return variant.getPileCount();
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
			// JTable picks renderers and editors by this class, so the family and link type
			// columns report their own types. Columns 2 to 6 are Double.
			if (columnIndex == 0) {
				return Integer.class;
			} else if (columnIndex == 1) {
				return Family.class;
			} else if (columnIndex == 7) {
				return Pile.LinkType.class;
			}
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
			// Every valid cell is editable except those in the row-number column.
			return columnIndex > 0;
		}
		return false;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// The number is the row position plus one and is not stored in the pile, so it
				// shifts when a row above is removed.
				return rowIndex + 1;
			} else if (columnIndex == 1) {
				return variant.getPile(rowIndex).getFamily();
			} else if (columnIndex == 2) {
				return variant.getPile(rowIndex).getCoordinates().getX();
			} else if (columnIndex == 3) {
				return variant.getPile(rowIndex).getCoordinates().getY();
			} else if (columnIndex == 4) {
				return variant.getPile(rowIndex).getDiameter();
			} else if (columnIndex == 5) {
				return variant.getPile(rowIndex).getAlpha();
			} else if (columnIndex == 6) {
				return variant.getPile(rowIndex).getBeta();
			} else if (columnIndex == 7) {
				return variant.getPile(rowIndex).getLinkType();
			}
		}
		return null;
	}

	/**
	 * @see evrilio.common.model.DirectTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// la famille
			if (columnIndex == 1) {
				variant.getPile(rowIndex).setFamily((Family) aValue);
			}
			// Xp
			else if (columnIndex == 2) {
				variant.getPile(rowIndex).getCoordinates().setX((Double) aValue);
			}
			// Yp
			else if (columnIndex == 3) {
				variant.getPile(rowIndex).getCoordinates().setY((Double) aValue);
			}
			// diamètre
			else if (columnIndex == 4) {
				variant.getPile(rowIndex).setDiameter((Double) aValue);
			}
			// alpha
			else if (columnIndex == 5) {
				variant.getPile(rowIndex).setAlpha((Double) aValue);
			}
			// beta
			else if (columnIndex == 6) {
				variant.getPile(rowIndex).setBeta((Double) aValue);
			}
			// le type de liaison
			else if (columnIndex == 7) {
				variant.getPile(rowIndex).setLinkType((Pile.LinkType) aValue);
			}
			// The event is fired for any valid column, including column 0, which has no setter.
			// Its three values are first row, last row and column.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#addRow(java.lang.Object[])
	 */
	public Object[] addRow(Object[] rowValues) {
		// Every column is then written to row getRowCount() - 1, so the created pile must come
		// last in the variant.
		variant.createAndAddNewPile();
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(rowValues[i], getRowCount() - 1, i);
		}
		// The -1 column and the trailing 1 match Swing's TableModelEvent ALL_COLUMNS and INSERT
		// constants. The passed rowValues array is returned as given.
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		return rowValues;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#removeRow(int)
	 */
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The row is read before the pile is removed, so getRow still finds it, and the event
			// is fired once it is removed.
			Object[] oldValuesToReturn = getRow(rowIndex);
			variant.removePile(rowIndex);
			// Here -1, -1 stand for all columns and a deletion, as with TableModelEvent's
			// ALL_COLUMNS and DELETE.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			return oldValuesToReturn;
		}
		return null;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getStringForRow(int)
	 */
	public String getStringForRow(int rowIndex) {
		// Builds a single line: an optional bracketed family name, then columns 2 to 7 separated
		// by spaces. A pile of family F1 gives "[F1] " followed by X, Y, diameter, alpha, beta and
		// link type. A pile without a family starts directly at X, and the row number is never
		// included.
		String s = "";
		Pile pile = variant.getPile(rowIndex);
		if (pile.getFamily() != Family.WITHOUT_FAMILY) {
			s += "[" + pile.getFamilyName() + "] ";
		}
		s += getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, 3);
		s += " " + getStringForCell(rowIndex, 4);
		s += " " + getStringForCell(rowIndex, 5);
		s += " " + getStringForCell(rowIndex, 6);
		s += " " + getStringForCell(rowIndex, 7);
		return s;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getAvailableSorters()
	 */
	@Override
	public Sorter<?>[] getAvailableSorters() {
		// No sort is offered for piles, so the array is empty.
		return new Sorter[0];
	}
	
}
