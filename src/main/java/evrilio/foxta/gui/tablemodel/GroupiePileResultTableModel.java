/*
 * Shows, read-only, the pile-head forces held by a GroupieSCIDecoder, one row per pile result,
 * with the load case number, the pile number and six force or moment components. Row count and
 * cell values are asked of the decoder on each call, so the table follows whatever the decoder
 * holds at that moment. The header labels also act as keys for choosing a cell formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GroupieSCIDecoder;

/**
 * Modèle de tableau affichant le résultat d'une Pile dans le module Groupie.
 */
public class GroupiePileResultTableModel extends ReadOnlyDirectTableModel {
	/** Le décodeur associé. */
	private GroupieSCIDecoder decoder;
	
	/** L'entête des colonnes du tableau. */
	private static final String[] HEADERS = {Resource.getLabel("numero_cas_charge"), Resource.getLabel("numero_pieu"),
		Resource.getLabel("tx_effort_tete_symbole"), Resource.getLabel("my_effort_tete_symbole"),
		Resource.getLabel("ty_effort_tete_symbole"), Resource.getLabel("mx_effort_tete_symbole"),
		Resource.getLabel("tz_effort_tete_symbole"), Resource.getLabel("mz_effort_tete_symbole")};
	
	/** Les infobulles des colonnes du tableau. */
	private static final String[] TOOLTIPS = {Resource.getLabel("tip_numero_cas_charge"),
		Resource.getLabel("tip_numero_pieu"), Resource.getLabel("tip_tx_effort_tete_symbole"),
		Resource.getLabel("tip_my_effort_tete_symbole"), Resource.getLabel("tip_ty_effort_tete_symbole"),
		Resource.getLabel("tip_mx_effort_tete_symbole"), Resource.getLabel("tip_tz_effort_tete_symbole"),
		Resource.getLabel("tip_mz_effort_tete_symbole")};
	
	/**
	 * Constructeur.
	 * @param decoder le décodeur associé.
	 */
	public GroupiePileResultTableModel(GroupieSCIDecoder decoder) {
		super();
		// Only the reference is stored, and every row is read from this decoder when it is needed.
		this.decoder = decoder;
	}
	
	/**
	 * @see evrilio.common.model.ReadOnlyDirectTableModel#getFormatterFor(java.lang.String)
	 */
	public Formatter getFormatterFor(String columnName) {
		// The formatter is chosen by matching the header label, not by index. Columns 2 to 7 (the
		// forces and moments) share DECIMAL_FORMATTER_00, and the two number columns get null.
		if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		return null;
	}
	
	/**
	 * @see evrilio.common.model.ReadOnlyDirectTableModel#getTooltips()
	 */
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// The decoder's result count is the row count, so a decoder with no results gives an empty
		// table.
		return decoder.getPileResultsCount();
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return HEADERS.length;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		}
		return null;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// Columns 0 and 1 hold the case and pile numbers as Integer, and the six force columns
			// hold Double.
			if (columnIndex < 2) {
				return Integer.class;
			}
			return Double.class;
		}
		return null;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Out-of-range indices give null rather than an exception. Each cell fetches its result
		// from the decoder again, and columns 2 to 7 follow header order: Tx, My, Ty, Mx, Tz, Mz.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return decoder.getPileResult(rowIndex).getCaseNumber();
			} else if (columnIndex == 1) {
				return decoder.getPileResult(rowIndex).getPileNumber();
			} else if (columnIndex == 2) {
				return decoder.getPileResult(rowIndex).getTx();
			} else if (columnIndex == 3) {
				return decoder.getPileResult(rowIndex).getMy();
			} else if (columnIndex == 4) {
				return decoder.getPileResult(rowIndex).getTy();
			} else if (columnIndex == 5) {
				return decoder.getPileResult(rowIndex).getMx();
			} else if (columnIndex == 6) {
				return decoder.getPileResult(rowIndex).getTz();
			} else if (columnIndex == 7) {
				return decoder.getPileResult(rowIndex).getMz();
			}
		}
		return null;
	}

	/**
	 * @see evrilio.common.model.ReadOnlyDirectTableModel#getStringForRow(int)
	 */
	public String getStringForRow(int rowIndex) {
		return "";
	}

}
