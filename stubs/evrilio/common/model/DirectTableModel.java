package evrilio.common.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.ParseException;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import evrilio.common.Formatter;

/**
 * Stand-in for the maker's library type evrilio.common.model.DirectTableModel: a table model
 * reading and writing the business objects directly, one row per object. Rows are added from a
 * default row given by a {@link NewRowProvider}, and moved by copying their values; the events
 * sent to the listeners can be neutralized during such edits.
 */
public abstract class DirectTableModel extends DirectModel implements TableModel
{
	/**
	 * Gives the values of a new row, by column.
	 */
	public interface NewRowProvider
	{
		/** @return the values of a new row */
		Object[] getNewRow();
	}

	/**
	 * A new row provider whose default row depends on a variant.
	 *
	 * @param <V> the type of the variant
	 */
	public abstract static class VariantedNewRowProvider<V> implements NewRowProvider
	{
		private final V variant;

		/** @param variant the variant that the default row depends on */
		public VariantedNewRowProvider(V variant)
		{
			this.variant = variant;
		}

		/** @return the variant that the default row depends on */
		public V getVariant()
		{
			return variant;
		}
	}

	/**
	 * A way to sort the rows, by the values of one column.
	 *
	 * @param <T> the type of the values of the column
	 */
	public interface Sorter<T>
	{
		/** @return the name shown to the user */
		String getName();

		/** @return the index of the column whose values are compared */
		int getColumnToSort();

		/** @return the order of the values; the rows are sorted in increasing order */
		Comparator<T> getComparator();
	}

	/**
	 * The rows in the reverse order of another sorter, on the same column; the name is given by
	 * the subclass.
	 *
	 * @param <T> the type of the values of the column
	 */
	public abstract static class ReversedSorter<T> implements Sorter<T>
	{
		private final Sorter<T> sorter;

		/** @param sorter the sorter whose order is reversed */
		public ReversedSorter(Sorter<T> sorter)
		{
			this.sorter = sorter;
		}

		@Override
		public int getColumnToSort()
		{
			return sorter.getColumnToSort();
		}

		@Override
		public Comparator<T> getComparator()
		{
			return sorter.getComparator().reversed();
		}
	}

	/**
	 * Marks a listener class that receives the events of the model even while they are
	 * neutralized.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface NotNeutralizable
	{
	}

	private final NewRowProvider newRowProvider;
	private boolean eventNeutralized;

	/** A model without default row. */
	protected DirectTableModel()
	{
		this((NewRowProvider) null);
	}

	/** @param newRowProvider gives the values of the rows added by {@link #addDefaultRow()} */
	protected DirectTableModel(NewRowProvider newRowProvider)
	{
		this.newRowProvider = newRowProvider;
	}

	/** @param defaultRow the values of the rows added by {@link #addDefaultRow()}, copied each time */
	protected DirectTableModel(final Object[] defaultRow)
	{
		this(new NewRowProvider()
		{
			@Override
			public Object[] getNewRow()
			{
				return defaultRow.clone();
			}
		});
	}

	/**
	 * Adds a row at the end of the table.
	 *
	 * @param row the values of the new row, by column
	 * @return the values of the added row
	 */
	public abstract Object[] addRow(Object[] row);

	/** @return the values of the removed row, or null when the index is not valid */
	public abstract Object[] removeRow(int rowIndex);

	/** @return the tooltips of the column headers, by column */
	public abstract String[] getTooltips();

	/** @return the formatter of the column of that header, or null for none */
	public abstract Formatter getFormatterFor(String header);

	/** @return a one-line description of the row */
	public abstract String getStringForRow(int rowIndex);

	/**
	 * @return the description of the row, or when it is empty the formatted values of its cells
	 *         separated by spaces
	 */
	public String getPrettyStringForRow(int rowIndex)
	{
		final String description = getStringForRow(rowIndex);
		if (description != null && !description.isEmpty())
			return description;
		final StringBuilder cells = new StringBuilder();
		for (int column = 0; column < getColumnCount(); column++)
			cells.append(column == 0 ? "" : " ").append(getStringForCell(rowIndex, column));
		return cells.toString();
	}

	/** @return the ways to sort the rows (none by default) */
	public Sorter<?>[] getAvailableSorters()
	{
		return new Sorter<?>[0];
	}

	/** @return the name of the column without the unit in brackets at its end, e.g. "cv" for "cv (m²/s)" */
	public String getReducedColumnName(int column)
	{
		return getColumnName(column).replaceFirst("\\s*\\([^()]*\\)$", "");
	}

	/** @return whether the row index is within the table */
	public boolean isValidRowIndex(int rowIndex)
	{
		return rowIndex >= 0 && rowIndex < getRowCount();
	}

	/** @return whether the column index is within the table */
	public boolean isValidColumnIndex(int columnIndex)
	{
		return columnIndex >= 0 && columnIndex < getColumnCount();
	}

	/** @return the value of the cell formatted by the formatter of its column */
	public String getStringForCell(int rowIndex, int columnIndex)
	{
		final Formatter formatter = getFormatterFor(getColumnName(columnIndex));
		final Object value = getValueAt(rowIndex, columnIndex);
		try
		{
			return (formatter == null ? Formatter.DEFAULT_FORMATTER : formatter).valueToString(value);
		}
		catch (ParseException e)
		{
			return String.valueOf(value);
		}
	}

	/** @return the values of the row, by column */
	public Object[] getRow(int rowIndex)
	{
		final Object[] row = new Object[getColumnCount()];
		for (int column = 0; column < row.length; column++)
			row[column] = getValueAt(rowIndex, column);
		return row;
	}

	/** @return the values of the last row */
	public Object[] getLastRow()
	{
		return getRow(getRowCount() - 1);
	}

	/** Writes the values into the row, column by column. */
	public void setRow(int rowIndex, Object[] row)
	{
		for (int column = 0; column < row.length && column < getColumnCount(); column++)
			setValueAt(row[column], rowIndex, column);
	}

	/** @return the values of the row added from the default row */
	public Object[] addDefaultRow()
	{
		return addRow(newRowProvider == null ? new Object[getColumnCount()] : newRowProvider.getNewRow());
	}

	/** Removes every row, from the last one. */
	public void removeAllRows()
	{
		for (int row = getRowCount() - 1; row >= 0; row--)
			removeRow(row);
	}

	/**
	 * While neutralized, events reach only the listeners whose class is marked
	 * {@link NotNeutralizable}.
	 */
	public void setEventNeutralized(boolean eventNeutralized)
	{
		this.eventNeutralized = eventNeutralized;
	}

	/**
	 * Notifies the listeners of a change.
	 *
	 * @param change first row, last row, column ({@link TableModelEvent#ALL_COLUMNS} for all) and
	 *            optionally the type ({@link TableModelEvent#INSERT}, UPDATE by default, or DELETE)
	 */
	public void fireTableModelChanged(int... change)
	{
		final TableModelEvent event = new TableModelEvent(this, change[0], change[1], change[2], change.length > 3 ? change[3] : TableModelEvent.UPDATE);
		for (TableModelListener listener : getTableModelListeners())
			if (!eventNeutralized || listener.getClass().isAnnotationPresent(NotNeutralizable.class))
				listener.tableChanged(event);
	}

	@Override
	public void addTableModelListener(TableModelListener listener)
	{
		eventListenerList.add(TableModelListener.class, listener);
	}

	@Override
	public void removeTableModelListener(TableModelListener listener)
	{
		eventListenerList.remove(TableModelListener.class, listener);
	}

	/** @return the listeners of the model */
	public TableModelListener[] getTableModelListeners()
	{
		return eventListenerList.getListeners(TableModelListener.class);
	}
}
