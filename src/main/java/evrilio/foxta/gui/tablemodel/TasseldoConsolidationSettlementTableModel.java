package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoTSCSDecoder;

/**
 * Read-only table model listing the consolidation settlements read by a
 * TasseldoTSCSDecoder
 */
public class TasseldoConsolidationSettlementTableModel extends ReadOnlyDirectTableModel {

	/**
	 * This supplies the calculation point coordinates and the soil layer names.
	 */
	private final TasseldoVariant variant;
	/**
	 * Each row is one result from the decoder.
	 */
	private final TasseldoTSCSDecoder decoder;

	/**
	 * Column order is point, layer, time, settlement, consolidation degree, and getValueAt relies
	 * on these indices.
	 */
	private static final String[] HEADERS = { 
		Resource.getLabel("numero_point_calcul"),
		Resource.getLabel("couche"), Resource.getLabel("temps"), 
		Resource.getLabel("tassement_vertical_symbole"),
		Resource.getLabel("degre_consolidation") };
	/**
	 * The point column has no tooltip, and the layer tooltip reuses the layer label.
	 */
	private static final String[] TOOLTIPS = { 
		null,
		Resource.getLabel("couche"), 
		Resource.getLabel("tip_temps"),
		Resource.getLabel("tip_tassement_vertical_symbole"), 
		Resource.getLabel("tip_degre_consolidation") };

	/**
	 * Builds a new TasseldoConsolidationSettlementTableModel
	 * @param decoder The decoder to use to retrieve the data
	 * @param variant The variant holding the calculation points and the terrain of the results
	 */
	public TasseldoConsolidationSettlementTableModel(TasseldoTSCSDecoder decoder, TasseldoVariant variant) {
		this.decoder = decoder;
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The point and layer columns are text and get no formatter. Settlement uses four
		// decimals.
		if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		else if (columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_0000;
		else if (columnName.equals(HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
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
			// The point and layer columns hold text, and the rest hold numbers.
			if (columnIndex <= 1)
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
				int calculationPointIndex = decoder.getResult(rowIndex).getCalculationPointIndex();
				String s = String.valueOf(calculationPointIndex);
				// The cast requires the calculation points property to hold a
				// CalculationPointGroup.
				CalculationPoint calcPoint = ((CalculationPointGroup) variant.calculationPointsProperty().get()).getCalculationPoint(calculationPointIndex - 1);
				if (calcPoint != null){
					try {
						s += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calcPoint.getX()) + ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calcPoint.getY()) + ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calcPoint.getZ()) + ")";
					} catch (ParseException e) {
						s += " (#;#;#)";
					}
				}
				return s;
			} else if (columnIndex == 1) {
				// The layer index is 1-based. With 3 layers, 1 to 3 name a layer and 4 stands for
				// all layers.
				int layer = decoder.getResult(rowIndex).getSoilLayerIndex();
				// The index just after the last layer stands for all the layers
				if (layer -1 == ((Terrain) variant.terrainProperty().get()).getSoilLayerCount())
					return Resource.getLabel("toutes_couches");
				else
					return ((Terrain) variant.terrainProperty().get()).getSoilLayerAt(layer -1).getName();
			} else if (columnIndex == 2)
				return decoder.getResult(rowIndex).getTime();
			else if (columnIndex == 3)
				return decoder.getResult(rowIndex).getSettlement();
			else if (columnIndex == 4)
				return decoder.getResult(rowIndex).getConsolidationDegree();
		}
		return null;
	}
	
	@Override
	public String getStringForRow(int rowIndex) {
		// No row summary is given for this table.
		return "";
	}

}
