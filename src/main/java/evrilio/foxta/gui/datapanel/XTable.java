package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

/**
 * The table of the data and result panels, over a {@link DirectTableModel}: rows are not sorted
 * (a row index of the view is the index of the model), the column headers show the tooltips of
 * the model, the tab keys move to the next editable cell, and some values (such as the entry
 * "create a law" of a combo box) are never written into the model.
 */
public class XTable extends JXTable
{
	/** Sets the tooltip of each column header from the tooltips of the model. */
	private static final ColumnFactory COLUMN_FACTORY = new ColumnFactory()
	{
		@Override
		public void configureTableColumn(final TableModel model, final TableColumnExt column)
		{
			super.configureTableColumn(model, column);
			// A model that is not a DirectTableModel, or that has no tooltips, leaves every header
			// without a tooltip.
			final String[] tooltips = model instanceof DirectTableModel ? ((DirectTableModel) model).getTooltips() : null;
			// With 3 tooltips and 5 columns, columns 3 and 4 get no tooltip.
			if (tooltips != null && column.getModelIndex() < tooltips.length)
				column.setToolTipText(tooltips[column.getModelIndex()]);
		}
	};

	/** Values that the table never writes into its model. */
	private final List<Object> disabledValues = new ArrayList<Object>();

	/**
	 * Passes the selected row of a table on to a selectable container (a group of piles, of
	 * loads...), so that the graphical panel shows the same selection.
	 */
	public abstract static class SelectableListenerBridge implements ListSelectionListener
	{
		private final XTable table;

		/** @param table the table whose selection is passed on */
		public SelectableListenerBridge(final XTable table)
		{
			this.table = table;
		}

		/** @return the container whose selected index follows the selected row */
		public abstract SelectableContainer getSelectableContainer();

		@Override
		public void valueChanged(final ListSelectionEvent event)
		{
			// Only the final selection is passed on, not each step of a mouse drag.
			if (event.getValueIsAdjusting())
				return;
			final SelectableContainer container = getSelectableContainer();
			if (container == null)
				return;
			final int row = table.getSelectedRow();
			// No selected row sends -1, which clears the container's selection.
			container.setSelectedIndex(row < 0 ? -1 : table.convertRowIndexToModel(row));
			MainFrame.getMainFrame().getGraphicalPanel().repaint();
		}
	}

	/**
	 * @param model the model shown and edited by the table
	 */
	public XTable(final DirectTableModel model)
	{
		super(model);
		// All three calls keep sorting off, so a view row is always the model row; code that uses
		// getSelectedRow as a model index depends on this.
		setAutoCreateRowSorter(false);
		setRowSorter(null);
		setSortable(false);
		// The actions need not be kept: each constructor puts itself into the table's action map.
		new EditableCellFocusAction(this, KeyStroke.getKeyStroke("TAB"));
		new EditableCellFocusAction(this, KeyStroke.getKeyStroke("shift TAB"));
	}

	/** @return the model of the table */
	public DirectTableModel getDirectTableModel()
	{
		return (DirectTableModel) getModel();
	}

	/**
	 * @param value a value that the table shall never write into its model (compared by identity)
	 */
	public void addDisabledValue(final Object value)
	{
		disabledValues.add(value);
	}

	/** A disabled value is not written. */
	@Override
	public void setValueAt(final Object value, final int row, final int column)
	{
		// Values are compared by identity, so an equal but distinct object is still written.
		for (final Object disabledValue : disabledValues)
			if (disabledValue == value)
				return;
		super.setValueAt(value, row, column);
	}

	/** @return the colour of the column headers, given to the cells that cannot be edited */
	public Color getHeaderColor()
	{
		// A table without a header, or a header without a background, gets the fixed grey.
		final Color color = getTableHeader() == null ? null : getTableHeader().getBackground();
		return color == null ? GUIConstants.GRIS_MOINS_CLAIR : color;
	}

	@Override
	public ColumnFactory getColumnFactory()
	{
		// One factory is shared by all tables; it keeps no state of its own.
		return COLUMN_FACTORY;
	}
}
