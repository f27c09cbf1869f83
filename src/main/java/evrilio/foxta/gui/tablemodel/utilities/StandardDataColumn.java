package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.function.ObjIntConsumer;

import evrilio.common.Formatter;
import evrilio.common.Resource;

/**
 * An editable table column addressed by row index: values are read and written through the
 * supplied functions, and the header and tooltip are resolved from a resource key once, at
 * construction. R is the row type of the table (the column reads rows by index), T the cell value type.
 */
public class StandardDataColumn<R, T> {
	
	private final ObjIntConsumer<T> valueSetter;
	
	private final IntPredicate isEditableFunction;

	private final String header;
	
	private final String tooltip;

	private final IntFunction<T> valueGetter;

	private final Formatter formatter;

	private final Class<?> columnClass;
	
	public StandardDataColumn(String headerKey, IntFunction<T> valueGetter, ObjIntConsumer<T> valueSetter, IntPredicate isEditableFunction, Formatter formatter, Class<?> columnClass) {	
		this.valueSetter = valueSetter;
		this.isEditableFunction = isEditableFunction;
		
		header = Resource.getLabel(headerKey);
		// Falls back to the header as tooltip when no "<headerKey>_tooltip" resource is defined,
		// so the tooltip is never left unset.
		if (Resource.isDefined(headerKey+"_tooltip")) {
			tooltip = Resource.getLabel(headerKey+"_tooltip");
		} else {
			tooltip = header;
		}
		
		this.valueGetter = valueGetter;
		this.formatter = formatter;
		this.columnClass = columnClass;
	}

	public boolean getIsEditable(int rowIndex) {
		return isEditableFunction.test(rowIndex);
	}

	/**
	 * The setter receives the value first and the row second, following the ObjIntConsumer
	 * argument order.
	 */
	public void setValue(int rowIndex, T value) {
		valueSetter.accept(value, rowIndex);		
	}
	
	public String getHeader() {
		return header;
	}
	
	public T getValue(int  rowIndex) {
		return valueGetter.apply(rowIndex);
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
