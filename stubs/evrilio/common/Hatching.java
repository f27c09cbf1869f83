/*
 * Stand-in for the maker's hatching paint (evrilio.common.Hatching, not served), written from the
 * calls of the first commit.
 */
package evrilio.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * Hachures à 45 degrés sur fond uni, dessinées sur une surface de la taille donnée (répétée
 * au-delà).
 */
public class Hatching extends TexturePaint
{
	/** Écart entre deux hachures, en pixels, mesuré le long d'un axe. */
	private static final double SPACING = 10 * Math.sqrt(2);

	/**
	 * @param size Taille de la surface hachurée.
	 * @param background Couleur du fond.
	 * @param lines Couleur des hachures.
	 * @param descending Vrai pour des hachures descendantes (\), faux pour des montantes (/).
	 */
	public Hatching(final Dimension size, final Color background, final Color lines, final boolean descending)
	{
		super(createImage(size, background, lines, descending), new Rectangle(0, 0, Math.max(size.width, 1), Math.max(size.height, 1)));
	}

	private static BufferedImage createImage(final Dimension size, final Color background, final Color lines, final boolean descending)
	{
		final int width = Math.max(size.width, 1);
		final int height = Math.max(size.height, 1);
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		g.setColor(lines);
		final int side = Math.max(width, height);
		for (double step = 0; step <= 2 * side; step += SPACING)
		{
			g.draw(descending ? new Line2D.Double(step - side, 0, step, side) : new Line2D.Double(step, 0, 0, step));
		}
		g.dispose();
		return image;
	}
}
