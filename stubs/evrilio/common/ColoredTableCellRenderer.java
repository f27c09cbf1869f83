/*
 * Stand-in for the maker's row-colouring table renderer (evrilio.common.ColoredTableCellRenderer,
 * not served), written from its subclasses in the first commit.
 */
package evrilio.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Rendu de table qui délègue à un autre rendu puis colore le fond de chaque ligne non choisie de la
 * couleur que donne {@link #getRowBackgroundColor(int)} (aucune quand elle est nulle).
 */
public abstract class ColoredTableCellRenderer implements TableCellRenderer
{
	private final TableCellRenderer renderer;

	protected ColoredTableCellRenderer(final TableCellRenderer renderer)
	{
		this.renderer = renderer;
	}

	/** Couleur de fond de la ligne donnée, ou null pour garder celle du rendu délégué. */
	protected abstract Color getRowBackgroundColor(int row);

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
		final Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected)
		{
			final Color color = getRowBackgroundColor(row);
			if (color != null)
			{
				component.setBackground(color);
			}
		}
		return component;
	}
}
