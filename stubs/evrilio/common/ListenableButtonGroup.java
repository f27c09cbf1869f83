/*
 * Stand-in for the maker's listenable button group (evrilio.common.ListenableButtonGroup, not
 * served), written from the calls of the first commit.
 */
package evrilio.common;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Groupe de boutons exclusifs dont les écouteurs sont prévenus de l'action de chacun de ses
 * boutons, présents ou ajoutés plus tard.
 */
public class ListenableButtonGroup extends ButtonGroup
{
	private final List<ActionListener> listeners;

	/** Groupe dont les boutons préviennent les écouteurs donnés. */
	public ListenableButtonGroup(final ActionListener... listeners)
	{
		super();
		this.listeners = new ArrayList<>(Arrays.asList(listeners));
	}

	/** Ajoute un écouteur à tous les boutons du groupe, présents et futurs. */
	public void addActionListener(final ActionListener listener)
	{
		listeners.add(listener);
		for (final AbstractButton button : Collections.list(getElements()))
		{
			button.addActionListener(listener);
		}
	}

	@Override
	public void add(final AbstractButton button)
	{
		super.add(button);
		for (final ActionListener listener : listeners)
		{
			button.addActionListener(listener);
		}
	}

	@Override
	public void remove(final AbstractButton button)
	{
		super.remove(button);
		for (final ActionListener listener : listeners)
		{
			button.removeActionListener(listener);
		}
	}

	/** Retire tous les boutons du groupe. */
	public void clear()
	{
		for (final AbstractButton button : Collections.list(getElements()))
		{
			remove(button);
		}
	}
}
