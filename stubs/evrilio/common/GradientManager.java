/*
 * Stand-in for the maker's colour gradient (evrilio.common.GradientManager, not served), written
 * from the calls of the first commit.
 */
package evrilio.common;

import java.awt.Color;

/**
 * Dégradé continu : les couleurs données sont placées à pas réguliers de la valeur minimale (la
 * première) à la valeur maximale (la dernière) et les valeurs intermédiaires prennent leur mélange
 * linéaire ; en dehors de l'intervalle, la couleur de la borne la plus proche.
 */
public class GradientManager extends ColorManager
{
	private final Color[] colors;
	private final double min;
	private final double max;

	/** Dégradé de deux couleurs sur l'intervalle [0, 1]. */
	public GradientManager(final Color minColor, final Color maxColor)
	{
		this(new Color[] {minColor, maxColor}, 0, 1);
	}

	/**
	 * Dégradé des couleurs données sur [min, max].
	 *
	 * @throws IllegalArgumentException Si aucune couleur n'est donnée ou si min n'est pas
	 *         strictement inférieur à max.
	 */
	public GradientManager(final Color[] colors, final double min, final double max)
	{
		if (colors.length == 0 || !(min < max))
		{
			throw new IllegalArgumentException("Empty colour scale or range [" + min + ", " + max + "]");
		}
		this.colors = colors.clone();
		this.min = min;
		this.max = max;
	}

	/** Valeur où la i-ème couleur est pure. */
	protected double getStopValue(final int i)
	{
		return colors.length == 1 ? min : min + i * (max - min) / (colors.length - 1);
	}

	/** Position de la valeur dans l'échelle, de 0 (première couleur) à n - 1 (dernière). */
	private double getPosition(final double value)
	{
		if (Double.isNaN(value))
		{
			return 0;
		}
		final double t = Math.max(0, Math.min(1, (value - min) / (max - min)));
		return t * (colors.length - 1);
	}

	@Override
	public Color getColorForValue(final double value)
	{
		final double position = getPosition(value);
		final int i = Math.min((int) Math.floor(position), colors.length - 1);
		if (i == colors.length - 1)
		{
			return colors[i];
		}
		final double f = position - i;
		final Color a = colors[i];
		final Color b = colors[i + 1];
		return new Color(mix(a.getRed(), b.getRed(), f), mix(a.getGreen(), b.getGreen(), f), mix(a.getBlue(), b.getBlue(), f), mix(a.getAlpha(), b.getAlpha(), f));
	}

	private static int mix(final int a, final int b, final double f)
	{
		return (int) Math.round(a + (b - a) * f);
	}
}
