/*
 * Stand-in for the maker's grid-bag constraints helper (evrilio.common.SmartConstraints, not
 * served), written from the calls of the first commit.
 */
package evrilio.common;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Contraintes de grille à réglages chaînés.
 */
public class SmartConstraints extends GridBagConstraints
{
	/** Case (gridx, gridy) d'une cellule. */
	public SmartConstraints(final int gridx, final int gridy)
	{
		this(gridx, gridy, 1, 1);
	}

	/** Case (gridx, gridy) couvrant gridwidth colonnes et gridheight lignes. */
	public SmartConstraints(final int gridx, final int gridy, final int gridwidth, final int gridheight)
	{
		super();
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}

	/** Même marge de chaque côté. */
	public SmartConstraints setInsets(final int inset)
	{
		this.insets = new Insets(inset, inset, inset, inset);
		return this;
	}

	/** Remplissage de la cellule (constantes de {@link GridBagConstraints}). */
	public SmartConstraints setFill(final int fill)
	{
		this.fill = fill;
		return this;
	}

	/** Ancrage dans la cellule (constantes de {@link GridBagConstraints}). */
	public SmartConstraints setAnchor(final int anchor)
	{
		this.anchor = anchor;
		return this;
	}

	/** Poids horizontal et vertical. */
	public SmartConstraints setWeight(final double weightx, final double weighty)
	{
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}
}
