/*
 * Edits the soil layers of a family's terrain in the advanced GroupiePlus module, one row per
 * layer, always going through family.getTerrain(). The columns are a computed row number, the
 * layer's name and color, the cote the terrain stores for that row, three Law columns and three
 * Double moduli. addRow places each new layer one unit below the last cote, or below the terrain's
 * reference cote when there is no layer yet, and gives it a fresh random color and a numbered
 * name. getStringForRow turns a row into the layer name, the cote range it spans and its remaining
 * cells.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Law;

/**
 * Modèle de tableau affichant les couches d'un Terrain dans le module GroupiePlus avancé.
 */
public class GroupiePlusAdvancedSoilTableModel extends DirectTableModel {
	/** La famille associée. */
	private Family family;
	
	/** L'entête des colonnes du tableau. */
	private static final String[] HEADERS = {Resource.getLabel("num_header"), Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_groupie_plus_symbole"),
		Resource.getLabel("loi_laterale_x_symbole"), Resource.getLabel("loi_laterale_y_symbole"),
		Resource.getLabel("loi_frottement_symbole"), Resource.getLabel("eix_symbole"),
		Resource.getLabel("eiy_symbole"), Resource.getLabel("es_symbole")};
	
	/** Les infobulles des colonnes du tableau. */
	private static final String[] TOOLTIPS = {Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_groupie_plus_symbole"), Resource.getLabel("tip_loi_laterale_x_symbole"),
		Resource.getLabel("tip_loi_laterale_y_symbole"), Resource.getLabel("tip_loi_frottement_symbole"),
		Resource.getLabel("tip_eix_symbole2"), Resource.getLabel("tip_eiy_symbole2"),
		Resource.getLabel("tip_es_symbole2")};
	
	/**
	 * Constructeur.
	 * @param family la famille associée.
	 */
	public GroupiePlusAdvancedSoilTableModel(Family family) {
		// Ten defaults in column order: number 0, the "couche" label as name, a random color, cote
		// 0.0, no laws and zero moduli. The color drawn here stays fixed for the model's life,
		// while addRow draws a new one for each added layer.
		super(new Object[] {0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, null, null, null, 0.0,
			0.0, 0.0});
		this.family = family;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getFormatterFor(java.lang.String)
	 */
	public Formatter getFormatterFor(String columnName) {
		// Only the cote and the three moduli get formatters: DECIMAL_FORMATTER_00 for the cote and
		// SCIENTIFIC_FORMATTER_00E00 for Eix, Eiy and Es. Every other column gets null.
		if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[8])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[9])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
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
		// The row count is the terrain's layer count, read again on each call through the family.
		return family.getTerrain().getSoilLayerCount();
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
			if (columnIndex == 0) {
				return Integer.class;
			} else if (columnIndex == 1) {
				return String.class;
			} else if (columnIndex == 2) {
				return Color.class;
			} else if ((columnIndex >= 4) && (columnIndex <= 6)) {
				return Law.class;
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
			// All valid columns are editable except the row number.
			return (columnIndex > 0);
		}
		return false;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return rowIndex + 1;
			} else if (columnIndex == 1) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getName();
			} else if (columnIndex == 2) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getColor();
			} else if (columnIndex == 3) {
				// The cote is read from the terrain by row index, not from the layer, and it is
				// written back through setCotationAt.
				return family.getTerrain().getCotationAt(rowIndex);
			} else if (columnIndex == 4) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getLateralXLaw();
			} else if (columnIndex == 5) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getLateralYLaw();
			} else if (columnIndex == 6) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getFrictionLaw();
			} else if (columnIndex == 7) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getEix();
			} else if (columnIndex == 8) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getEiy();
			} else if (columnIndex == 9) {
				return family.getTerrain().getSoilLayerAt(rowIndex).getEs();
			}
		}
		return null;
	}

	/**
	 * @see evrilio.common.model.DirectTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// le nom de la couche
			if (columnIndex == 1) {
				family.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
			}
			// la couleur
			else if (columnIndex == 2) {
				family.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
			}
			// la cote
			else if (columnIndex == 3) {
				family.getTerrain().setCotationAt(rowIndex, (Double) aValue);
			}
			// la loi laterale en x
			else if (columnIndex == 4) {
				family.getTerrain().getSoilLayerAt(rowIndex).setLateralXLaw((Law) aValue);
			}
			// la loi laterale en y
			else if (columnIndex == 5) {
				family.getTerrain().getSoilLayerAt(rowIndex).setLateralYLaw((Law) aValue);
			}
			// la loi de frottement
			else if (columnIndex == 6) {
				family.getTerrain().getSoilLayerAt(rowIndex).setFrictionLaw((Law) aValue);
			}
			// Eix
			else if (columnIndex == 7) {
				family.getTerrain().getSoilLayerAt(rowIndex).setEix((Double) aValue);
			}
			// Eiy
			else if (columnIndex == 8) {
				family.getTerrain().getSoilLayerAt(rowIndex).setEiy((Double) aValue);
			}
			// Es
			else if (columnIndex == 9) {
				family.getTerrain().getSoilLayerAt(rowIndex).setEs((Double) aValue);
			}
			// The update event is fired for any valid column, including column 0, which has no
			// setter.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#addRow(java.lang.Object[])
	 */
	public Object[] addRow(Object[] rowValues) {
		// The new cote is set one below the lowest so far. With a reference cote of 10.0, the
		// first layer gets 9.0 and the second 8.0. rowValues is changed in place.
		if (getRowCount() == 0) {
			rowValues[3] = family.getTerrain().getReferenceCotation() - 1.0;
		} else {
			rowValues[3] = (Double) getValueAt(getRowCount() - 1, 3) - 1.0;
		}
		// A fresh random color for every added layer, replacing whatever color the passed row
		// held.
		rowValues[2] = Tools.getRandomizedColor();
		// The layer is created at that cote before the loop, which then writes every passed value,
		// cote and color included, into the last row.
		family.getTerrain().addSoilLayerAtCotation((Double) rowValues[3]);
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(rowValues[i], getRowCount() - 1, i);
		}
		// After the loop the name becomes the "couche" label plus the new count, so the third
		// layer gets the label followed by " 3". The returned rowValues still holds the name that
		// was passed in.
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
		// Insert event for the new last row, fired after the per-cell update events from
		// setValueAt.
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		return rowValues;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#removeRow(int)
	 */
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The old row is read before the layer is removed from the terrain, and the event is
			// fired after.
			Object[] oldValuesToReturn = getRow(rowIndex);
			family.getTerrain().removeSoilLayerAt(rowIndex);
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			return oldValuesToReturn;
		}
		return null;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getStringForRow(int)
	 */
	public String getStringForRow(int rowIndex) {
		// Builds "name [from~to]" followed by the laws and moduli. Here from is the previous row's
		// cote, or the reference cote for the first row, and to is this row's cote. With reference
		// 0.0 and cotes -2.0 and -5.0, row 1 spans -2.0 to -5.0.
		String s = family.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double fromCotation;
		if (rowIndex == 0) {
			fromCotation = family.getTerrain().getReferenceCotation();
		} else {
			fromCotation = family.getTerrain().getCotationAt(rowIndex - 1);
		}
		try {
			// The cote column's own formatter is reused so the range reads like column 3. A
			// ParseException from it replaces the whole range with "#~#".
			Formatter cotationFormatter = getFormatterFor(getColumnName(3));
			s += cotationFormatter.valueToString(fromCotation) + "~" +
				 cotationFormatter.valueToString(family.getTerrain().getCotationAt(rowIndex));
		} catch (ParseException e) {
			s += "#~#"; 
		}
		s += "]";
		// Columns 4 to 9 follow: the three laws, then Eix, Eiy and Es.
		for (int i = 4; i < getColumnCount(); i++) {
			s += " " + getStringForCell(rowIndex, i);
		}
		return s;
	}
	
	/**
	 * @see evrilio.common.model.DirectTableModel#getAvailableSorters()
	 */
	@Override
	public Sorter<?>[] getAvailableSorters() {
		// The only sorter is a SoilSorter built with column 3, the cote column.
		return new Sorter[] {
			new SoilSorter(3)
		};
	}
	
}
