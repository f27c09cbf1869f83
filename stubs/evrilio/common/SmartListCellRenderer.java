/*
 * Stand-in for the maker's list renderer (evrilio.common.SmartListCellRenderer, not served),
 * written from its subclasses in the first commit.
 */
package evrilio.common;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Rendu de liste qui délègue à un autre rendu puis laisse la sous-classe ajuster l'étiquette
 * obtenue pour l'élément typé.
 *
 * @param <T> Type des éléments de la liste.
 */
public abstract class SmartListCellRenderer<T> implements ListCellRenderer<Object>
{
	private final ListCellRenderer<Object> renderer;

	@SuppressWarnings("unchecked")
	protected SmartListCellRenderer(final ListCellRenderer<?> renderer)
	{
		this.renderer = (ListCellRenderer<Object>) renderer;
	}

	/** Ajuste l'étiquette produite par le rendu délégué pour la valeur donnée. */
	protected abstract void getListCellComponent(JList list, JLabel label, T value, int index, boolean isSelected, boolean cellHasFocus);

	@Override
	@SuppressWarnings("unchecked")
	public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
	{
		final Component component = renderer.getListCellRendererComponent((JList<Object>) list, value, index, isSelected, cellHasFocus);
		if (component instanceof JLabel)
		{
			getListCellComponent(list, (JLabel) component, (T) value, index, isSelected, cellHasFocus);
		}
		return component;
	}
}
