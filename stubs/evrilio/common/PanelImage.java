/*
 * Stand-in for the maker's image panel (evrilio.common.PanelImage, not served), written from the
 * calls of the first commit.
 */
package evrilio.common;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panneau qui peint une image, à sa taille en son coin haut gauche ou étirée sur tout le panneau ;
 * sa taille préférée est celle de l'image.
 */
public class PanelImage extends JPanel
{
	private final boolean stretched;
	private Image image;

	/** Panneau qui peint l'image à sa taille. */
	public PanelImage(final Image image)
	{
		this(image, false);
	}

	/** Panneau qui peint l'image étirée sur tout le panneau si stretched est vrai. */
	public PanelImage(final Image image, final boolean stretched)
	{
		super();
		this.stretched = stretched;
		setImage(image);
	}

	/** Remplace l'image peinte. */
	public void setImage(final Image image)
	{
		this.image = image;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet() || image == null)
		{
			return super.getPreferredSize();
		}
		return new Dimension(Math.max(image.getWidth(this), 0), Math.max(image.getHeight(this), 0));
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		if (image != null)
		{
			if (stretched)
			{
				g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
			}
			else
			{
				g.drawImage(image, 0, 0, this);
			}
		}
	}
}
