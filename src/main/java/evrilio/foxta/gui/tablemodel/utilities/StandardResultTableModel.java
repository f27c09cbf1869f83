/*
 * Shows result lines read-only: a row index is turned into a result line by the supplied function,
 * and each StandardResultColumn maps that line to its cell value. The row count and the tooltip
 * array are both fixed at construction from the given count and the columns. Cell reads are
 * checked against the inherited index validators and return null outside them.
 */
package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.Function;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * 
 *
 *         A StandardResultTableModel shows result lines in a table with
 *         several columns, each retrieving its cell values from the result
 *         line.
 *
 * @param <T>
 *            The type of the result lines.
 */
public class StandardResultTableModel<T> extends ReadOnlyDirectTableModel {

	private final List2<StandardResultColumn> columns;

	private final Function<Integer, T> resultLineSuplier;

	private String[] tooltips;

	/**
	 * Fixed for the model's lifetime, so a different number of result lines needs a new model; a
	 * null here makes getRowCount throw NullPointerException when unboxing.
	 */
	private final Integer resultLineCount;

	public StandardResultTableModel(List2<StandardResultColumn> columns, Function<Integer, T> resultLineSuplier, Integer resultLineCount) {
		super();

		this.columns = columns;
		this.resultLineSuplier = resultLineSuplier;

		tooltips = new String[columns.size()];
		this.resultLineCount = resultLineCount;
		for (int i = 0; i < columns.size(); i++) {
			tooltips[i] = columns.get(i).getTooltip();
		}

	}

	@Override
	public String[] getTooltips() {
		return tooltips;
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// The first column whose header equals the given text supplies the formatter.
		return columns.filter(c -> c.getHeader().equals(header)).getFirst().getFormatter();
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

	@Override
	public int getRowCount() {
		return resultLineCount;
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columns.get(columnIndex).getHeader();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columns.get(columnIndex).getColumnClass();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
			return columns.get(columnIndex).getValue(resultLineSuplier.apply(rowIndex));
		} else {
			return null;
		}
	}

}
