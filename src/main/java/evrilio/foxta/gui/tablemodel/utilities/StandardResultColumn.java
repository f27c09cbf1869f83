package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.Function;

import evrilio.common.Formatter;
import evrilio.common.Resource;

/**
 * 
 * A StandardResultColumn is a read only column of a StandardResultTableModel
 * whose values are obtained from a result line.
 *
 * @param <R>
 *            is a result line generic type which is the data provided and
 *            transformed by the column.
 * @param <T>
 *            is the type of values shown by table cells.
 *
 */

public class StandardResultColumn<T, R> {

	private final String header;

	private final String tooltip;

	private final Function<R, T> valueGetter;

	private final Formatter formatter;

	private final Class<?> columnClass;

	public StandardResultColumn(String headerKey, Function<R, T> valueGetter, Formatter formatter,
			Class<?> columnClass) {
		header = Resource.getLabel(headerKey);
		if (Resource.isDefined(headerKey + "_tooltip")) {
			tooltip = Resource.getLabel(headerKey + "_tooltip");
		} else {
			tooltip = header;
		}

		this.valueGetter = valueGetter;
		this.formatter = formatter;
		this.columnClass = columnClass;
	}

	/**
	 * Uses an explicit tooltip key with no fallback, for columns whose tooltip resource does not
	 * follow the "_tooltip" naming.
	 */
	public StandardResultColumn(String headerKey, String tooltipKey, Function<R, T> valueGetter, Formatter formatter,
			Class<?> columnClass) {
		header = Resource.getLabel(headerKey);
		tooltip = Resource.getLabel(tooltipKey);

		this.valueGetter = valueGetter;
		this.formatter = formatter;
		this.columnClass = columnClass;
	}

	public String getHeader() {
		return header;
	}

	public T getValue(R resultLine) {
		return valueGetter.apply(resultLine);
	}

	public String getTooltip() {
		return tooltip;
	}
	
	public Formatter getFormatter() {
		return formatter;
	}

	public Class<?> getColumnClass() {
		return columnClass;
	}
	
}
