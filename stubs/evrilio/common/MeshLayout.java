/*
 * Stand-in for the maker's mesh layout (evrilio.common.MeshLayout, not served), written from the
 * calls of the first commit.
 */
package evrilio.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Disposition en maillage régulier de colonnes et de lignes égales : chaque composant occupe la
 * zone rectangulaire de mailles que donne sa {@link MeshZone}.
 */
public class MeshLayout implements LayoutManager2
{
	private final int columns;
	private final int rows;
	private final Map<Component, MeshZone> zones = new HashMap<>();

	/** Maillage de columns colonnes sur rows lignes. */
	public MeshLayout(final int columns, final int rows)
	{
		this.columns = columns;
		this.rows = rows;
	}

	/** Zone de mailles : colonne et ligne de départ, nombre de colonnes et de lignes couvertes. */
	public static class MeshZone
	{
		private final int x;
		private final int y;
		private final int width;
		private final int height;

		public MeshZone(final int x, final int y, final int width, final int height)
		{
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	@Override
	public void addLayoutComponent(final Component component, final Object constraints)
	{
		if (constraints instanceof MeshZone)
		{
			zones.put(component, (MeshZone) constraints);
		}
		else if (constraints != null)
		{
			throw new IllegalArgumentException("MeshLayout needs a MeshZone, not " + constraints);
		}
	}

	@Override
	public void addLayoutComponent(final String name, final Component component)
	{
	}

	@Override
	public void removeLayoutComponent(final Component component)
	{
		zones.remove(component);
	}

	/** Taille telle que chaque composant ait sa taille (préférée ou minimale) dans sa zone. */
	private Dimension size(final Container parent, final boolean preferred)
	{
		double cellWidth = 0;
		double cellHeight = 0;
		synchronized (parent.getTreeLock())
		{
			for (final Component component : parent.getComponents())
			{
				final MeshZone zone = zones.get(component);
				if (zone != null && component.isVisible())
				{
					final Dimension d = preferred ? component.getPreferredSize() : component.getMinimumSize();
					cellWidth = Math.max(cellWidth, d.getWidth() / Math.max(zone.width, 1));
					cellHeight = Math.max(cellHeight, d.getHeight() / Math.max(zone.height, 1));
				}
			}
		}
		final Insets insets = parent.getInsets();
		return new Dimension((int) Math.ceil(cellWidth * columns) + insets.left + insets.right, (int) Math.ceil(cellHeight * rows) + insets.top + insets.bottom);
	}

	@Override
	public Dimension preferredLayoutSize(final Container parent)
	{
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(final Container parent)
	{
		return size(parent, false);
	}

	@Override
	public Dimension maximumLayoutSize(final Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(final Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			final Insets insets = parent.getInsets();
			final double cellWidth = (parent.getWidth() - insets.left - insets.right) / (double) columns;
			final double cellHeight = (parent.getHeight() - insets.top - insets.bottom) / (double) rows;
			for (final Component component : parent.getComponents())
			{
				final MeshZone zone = zones.get(component);
				if (zone != null)
				{
					final int left = insets.left + (int) Math.round(zone.x * cellWidth);
					final int top = insets.top + (int) Math.round(zone.y * cellHeight);
					final int right = insets.left + (int) Math.round((zone.x + zone.width) * cellWidth);
					final int bottom = insets.top + (int) Math.round((zone.y + zone.height) * cellHeight);
					component.setBounds(left, top, right - left, bottom - top);
				}
			}
		}
	}

	@Override
	public float getLayoutAlignmentX(final Container target)
	{
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(final Container target)
	{
		return 0.5f;
	}

	@Override
	public void invalidateLayout(final Container target)
	{
	}
}
