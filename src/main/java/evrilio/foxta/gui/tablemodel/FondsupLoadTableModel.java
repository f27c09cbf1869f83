/*
 * Edits the variant's input loads in a table whose layout follows the foundation type. Rectangular
 * and square foundations get eight columns, with horizontal force and moment in both directions.
 * Circular foundations, and every other type with the flaked labels, get six columns. Under F62
 * the column count drops by one, which hides the trailing combination column. Cell edits write
 * straight into the variant's load objects and fire a change event. Adding and removing rows go
 * through the variant, and the table is always refilled so it keeps at least one load.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

/**
 * TableModel class for Fondsup loads.
 */
public class FondsupLoadTableModel extends DirectTableModel implements DynamicDirectTableModel {

	/** The variant */
	private final FondsupVariant variant;
	
	/** The headers (if rectangular or square). */
	private final static String[] HEADERS_RECTANGULAR_SQUARE = { 
			Resource.getLabel("numero_charge"), 
			Resource.getLabel("vd_kn_header"),
			Resource.getLabel("hbd_kn_header"),
			Resource.getLabel("hld_kn_header"),
			Resource.getLabel("mbd_knm_header"),
			Resource.getLabel("mld_knm_header"),
			Resource.getLabel("ponderation_p0_header"),
			Resource.getLabel("combinaison_charge_ec7")
	};
	
	/** The tooltips (if rectangular or square). */
	private final static String[] TOOLTIPS_RECTANGULAR_SQUARE = { 
			Resource.getLabel("tip_numero_charge"), 
			Resource.getLabel("vd_kn_header_tooltip"),
			Resource.getLabel("hbd_kn_header_tooltip"),
			Resource.getLabel("hld_kn_header_tooltip"),
			Resource.getLabel("mbd_knm_header_tooltip"),
			Resource.getLabel("mld_knm_header_tooltip"),
			Resource.getLabel("ponderation_p0_header_tooltip"),
			Resource.getLabel("tip_combinaison_charge_ec7")
	};

	/** The headers (if circular). */
	private final static String[] HEADERS_CIRCULAR = { 
			Resource.getLabel("numero_charge"), 
			Resource.getLabel("vd_kn_header"),
			Resource.getLabel("hbd_kn_header"),
			Resource.getLabel("mbd_knm_header"),
			Resource.getLabel("ponderation_p0_header"),
			Resource.getLabel("combinaison_charge_ec7")
	};
	
	/** The tooltips (if circular). */
	private final static String[] TOOLTIPS_CIRCULAR = { 
			Resource.getLabel("tip_numero_charge"), 
			Resource.getLabel("vd_kn_header_tooltip"),
			Resource.getLabel("hbd_kn_header_tooltip"),
			Resource.getLabel("mbd_knm_header_tooltip"),
			Resource.getLabel("ponderation_p0_header_tooltip"),
			Resource.getLabel("tip_combinaison_charge_ec7")
	};

	/** The headers (if flaked). */
	private final static String[] HEADERS_FLAKED = { 
			Resource.getLabel("numero_charge"), 
			Resource.getLabel("vd_knml_header"),
			Resource.getLabel("hbd_knml_header"),
			Resource.getLabel("mbd_knmml_header"),
			Resource.getLabel("ponderation_p0_header"),
			Resource.getLabel("combinaison_charge_ec7")
	};
	
	/** The tooltips (if flaked). */
	private final static String[] TOOLTIPS_FLAKED = { 
			Resource.getLabel("tip_numero_charge"), 
			Resource.getLabel("vd_knml_header_tooltip"),
			Resource.getLabel("hbd_knml_header_tooltip"),
			Resource.getLabel("mbd_knmml_header_tooltip"),
			Resource.getLabel("ponderation_p0_header_tooltip"),
			Resource.getLabel("tip_combinaison_charge_ec7")
	};
	
	/**
	 * Constructor. 
	 *  
	 * @param variant The variant
	 */	
	public FondsupLoadTableModel(FondsupVariant variant) {
		// The new-row provider builds 8 default values when the foundation type can have Ml and 6
		// otherwise; the P0 weighting defaults to 1.0 and the combination to null, the same
		// defaults addRow and removeRow pass to addChargement.
		super(new VariantedNewRowProvider<FondsupVariant>(variant) {
			public Object[] getNewRow() {
				if (getVariant().getFoundation().getFoundationType().canHaveMl()) {
					return new Object[] { 0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, null };
				} else {
					return new Object[] { 0, 0.0, 0.0, 0.0, 1.0, null };
				}
			}		
		});
		this.variant = variant;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Formatter getFormatterFor(String columnName) {
		// Only the P0 weighting column gets two decimals; every other column, the load number
		// included, falls through to one decimal.
		if (columnName.equals(Resource.getLabel("ponderation_p0_header"))) { 
			return GUIFactory.DECIMAL_FORMATTER_00;
		}		
		return GUIFactory.DECIMAL_FORMATTER_0;
	}
	
	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public String[] getTooltips() {
		// Any type that is not rectangular, square or circular falls into the flaked arrays here
		// and in getColumnName.
		if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
			return TOOLTIPS_RECTANGULAR_SQUARE;
		} else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR) {
			return TOOLTIPS_CIRCULAR;
		} else {
			return TOOLTIPS_FLAKED;
		}
	}
	
	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		// Rows are the variant's loads directly, with no copy held by the model.
		return variant.getNbChargements();
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		// Counts use tooltip array lengths: 8 for rectangular or square, and 6 for every other
		// type (the flaked arrays also have 6). F62 subtracts one, so a circular foundation under
		// F62 shows 5 columns and never reaches the combination header.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
				return TOOLTIPS_RECTANGULAR_SQUARE.length - 1;
			} else {
				return TOOLTIPS_CIRCULAR.length - 1;
			}
		} else {
			if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
				return TOOLTIPS_RECTANGULAR_SQUARE.length;
			} else {
				return TOOLTIPS_CIRCULAR.length;
			}
		}
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public String getColumnName(int column) {
		if (isValidColumnIndex(column)) {
			if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
				return HEADERS_RECTANGULAR_SQUARE[column];
			} else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR) {
				return HEADERS_CIRCULAR[column];
			} else {
				return HEADERS_FLAKED[column];
			}
		}
		return null;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Class<?> getColumnClass(int column) {
		if (isValidColumnIndex(column)) {
			if (column == 0) {
				return Integer.class;
			}
			// Only under EC7 is the last column a Combination; under F62 that index is a force or
			// weighting. Invalid columns also fall to Double.class rather than null.
			if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
				if (column == getColumnCount() - 1) return Combination.class;
			}
		}
		return Double.class;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public boolean isCellEditable(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// Column 0 is the derived load number, so only columns from 1 onward can be edited.
			return column > 0;
		}
		return false;
	}
	
	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Object getValueAt(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			if (column == 0) {
				// The load number is the 1-based position, not a stored value, so removing a row
				// renumbers all rows after it.
				return row + 1;
			}
			if (column == 1) {
				return variant.getChargement(row).getVd();
			}
			if (column == 2) {
				return variant.getChargement(row).getHbd();
			}
			if (column == 3) {
				// Columns 3 to 5 change meaning with the type: rectangular or square maps 3 to
				// Hld, 4 to Mbd and 5 to Mld, while other types map 3 to Mbd, 4 to the P0
				// weighting and 5 to the combination; setValueAt mirrors this mapping.
				if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
					return variant.getChargement(row).getHld();
				} else {
					return variant.getChargement(row).getMbd();
				}
			}
			if (column == 4) {
				if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
					return variant.getChargement(row).getMbd();
				} else {
					return variant.getChargement(row).getCoefP0();
				}
			}
			if (column == 5) {
				if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
					return variant.getChargement(row).getMld();
				} else {
					return variant.getChargement(row).getCombination();
				}
			}
			if (column == 6) {
				return variant.getChargement(row).getCoefP0();
			}
			if (column == 7) {
				return variant.getChargement(row).getCombination();
			}
		}
		return null;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public void setValueAt(Object value, int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// The casts expect a Double for numeric columns and a Combination for the combination
			// column, and any other type throws ClassCastException. Column 0 matches no branch and
			// changes nothing.
			if (column == 1) {
				variant.getChargement(row).setVd((Double) value);
			} else if (column == 2) {
				variant.getChargement(row).setHbd((Double) value);
			} else if (column == 3) {
				if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
					variant.getChargement(row).setHld((Double) value);
				} else {
					variant.getChargement(row).setMbd((Double) value);
				}
			} else if (column == 4) {
				if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
					variant.getChargement(row).setMbd((Double) value);
				} else {
					variant.getChargement(row).setCoefP0((Double) value);
				}
			} else if (column == 5) {
				if ((variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) || (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)) {
					variant.getChargement(row).setMld((Double) value);
				} else {
					variant.getChargement(row).setCombination((Combination) value);
				}
			} else if (column == 6) {
				variant.getChargement(row).setCoefP0((Double) value);
			} else if (column == 7) {
				variant.getChargement(row).setCombination((Combination) value);
			}
			// One cell event is fired for every valid index, including column 0 where nothing was
			// written.
			fireTableModelChanged(new int[] { row, row, column });
		}
	}
	
	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Object[] addRow(Object[] row) {
		// A default load is appended first, then each supplied value is copied into the new last
		// row through setValueAt. The array therefore needs at least getColumnCount() entries, and
		// each copy fires its own cell event before the row event. Element 0 is ignored, since the
		// number comes from the position.
		variant.addChargement(0.0, 0.0, 0.0, 0.0, 0.0, 1.0, null);
		for (int i = 0; i< getColumnCount(); i++) {
			setValueAt(row[i], getRowCount() - 1, i);
		}
		// The last element is 1 here and -1 in removeRow; those are the two values this class uses
		// for an added row and a removed row.
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return row;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] removeRow(int row) {
		if (isValidRowIndex(row)) {
			// The values are captured before removal, because afterwards the same index refers to
			// the next load.
			Object[] removed = getRow(row);
			variant.removeChargementAt(row);
			// The removal event is fired once the load is removed.
			fireTableModelChanged(new int[] { row, row, -1, -1 });
			// Removing the only load immediately adds a default one and fires an add event for row
			// 0, so the variant is never left without loads.
			if (variant.getNbChargements() == 0) {
				variant.addChargement(0.0, 0.0, 0.0, 0.0, 0.0, 1.0, null);
				fireTableModelChanged(new int[] { 0, 0, -1, 1 });
			}
			return removed;
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeAllRows() {
		// The count is captured first because removeRow shrinks the table; removing index 0 that
		// many times clears every original load. The refill in removeRow then leaves exactly one
		// default load, not an empty table.
		int rowCount = getRowCount();
		for (int i =0 ; i<rowCount; i++) {
			removeRow(0);	
		}
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public String getStringForRow(int row) {
		// The summary joins columns 1 to 3, adds column 4 when the type can have Ml, and under EC7
		// adds the combination from index 7 or 5. For example, a type without Ml under EC7 gives
		// columns 1, 2, 3 and 5.
		String str = getStringForCell(row, 1) + " " + getStringForCell(row, 2) + " " + getStringForCell(row, 3);
		if (variant.getFoundation().getFoundationType().canHaveMl()) {
			str = str + " " + getStringForCell(row, 4);
		}
		if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
			str = str + " " + getStringForCell(row, variant.getFoundation().getFoundationType().canHaveMl() ? 7 : 5);
		}
		return str;
	}
	
	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Sorter<?>[] getAvailableSorters() {
		// No sorting is offered for loads.
		return new Sorter<?>[] {};
	}
	
}
