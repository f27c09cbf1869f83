package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoDGCSDecoder;

/**
 * Read-only table model listing the consolidation degrees read by a
 * TasseldoDGCSDecoder
 */
public class TasseldoConsolidationDegreeTableModel extends ReadOnlyDirectTableModel {

	/**
	 * This supplies the coordinates shown next to each point number.
	 */
	private final TasseldoVariant variant;
	/**
	 * Rows and result values come from the decoder, one row per result, not one per calculation
	 * point.
	 */
	private final TasseldoDGCSDecoder decoder;

	/**
	 * Column order is point, cotation, time, consolidation degree, and getValueAt relies on these
	 * indices.
	 */
	private static final String[] HEADERS = { 
		Resource.getLabel("numero_point_calcul"),
		Resource.getLabel("cote_tasseldo_result_symbole"), 
		Resource.getLabel("temps"),
		Resource.getLabel("degre_consolidation") };
	/**
	 * The point column has no tooltip.
	 */
	private static final String[] TOOLTIPS = { 
		null,
		Resource.getLabel("tip_cote_symbole"), 
		Resource.getLabel("tip_temps"),
		Resource.getLabel("tip_degre_consolidation") };

	/**
	 * Builds a new TasseldoConsolidationDegreeTableModel
	 * @param decoder The decoder to use to retrieve the data
	 * @param variant The variant holding the calculation points of the results
	 */
	public TasseldoConsolidationDegreeTableModel(TasseldoDGCSDecoder decoder, TasseldoVariant variant) {
		this.decoder = decoder;
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Time uses one decimal. Every other column, including the text point column, gets the
		// two-decimal formatter.
		if (columnName.equals(HEADERS[2])) 
			return GUIFactory.DECIMAL_FORMATTER_0;
		else
			return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	/**
	 * @return The number of results
	 */
	public int getRowCount() {
		return decoder.getResultCount();
	}

	/**
	 * @return The number of columns
	 */
	public int getColumnCount() {
		return HEADERS.length;
	}

	/**
	 * Returns the name of the column corresponding to the given columnIndex
	 * 
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return The name of the column, or null if columnIndex is out of bound
	 */
	public String getColumnName(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
		return null;
	}

	/**
	 * Returns the class of the column corresponding to the given columnIndex
	 * 
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return The class of the column, or null if columnIndex is out of bound
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (this.isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return String.class;
			return Double.class;
		} else
			return null;
	}

	/**
	 * Returns the value of the cell corresponding to the given rowIndex and
	 * columnIndex.
	 * 
	 * @param rowIndex
	 *            The index of the row in the model, between 0 and
	 *            getRowCount()
	 * @param columnIndex
	 *            The index of the column, between 0 and getColumnCount()
	 * @return The value of the cell, or null if rowIndex or columnIndex are out
	 *         of bound
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
			// Genuine case
			if (columnIndex == 0) {
				// Point indices in the results are 1-based, hence the -1 below.
				int calculationPointIndex = decoder.getResult(rowIndex).getCalculationPointIndex();
				// The cell always starts with the point number; coordinates are appended only when
				// the point exists.
				String s = String.valueOf(calculationPointIndex);
				CalculationPoint calcPoint = variant.calculationPointsProperty().get().getCalculationPoint(calculationPointIndex - 1);
				if (calcPoint != null) {
					try {
						s += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calcPoint.getX()) + ";"
								+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(calcPoint.getY()) + ";"
								+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(calcPoint.getZ()) + ")";
					} catch (ParseException e) {
						// A formatting failure shows placeholders instead of failing the whole
						// cell.
						s += " (#;#;#)";
					}
				}
				return s;
			} else if (columnIndex == 1)
				return decoder.getResult(rowIndex).getCotation();
			else if (columnIndex == 2)
				return decoder.getResult(rowIndex).getTime();
			else if (columnIndex == 3)
				return decoder.getResult(rowIndex).getConsolidationDegree();
		}
		return null;
	}

	/**
	 * Returns an empty string: no row summary is given for this table
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

}
