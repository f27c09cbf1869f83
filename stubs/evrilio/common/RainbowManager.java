/*
 * Stand-in for the maker's banded colour scale (evrilio.common.RainbowManager, not served), written
 * from the calls of the first commit.
 */
package evrilio.common;

import java.awt.Color;

/**
 * Échelle en bandes : la i-ème couleur peint les valeurs de son palier min + i (max - min) / (n - 1)
 * jusqu'au palier suivant, la dernière toutes les valeurs à partir de max et la première toutes
 * celles sous min. Sans bandes, elle donne le dégradé continu entre les paliers.
 */
public class RainbowManager extends GradientManager
{
	private final ValuedColor[] valuedColors;

	/**
	 * @throws IllegalArgumentException Si aucune couleur n'est donnée ou si min n'est pas
	 *         strictement inférieur à max.
	 */
	public RainbowManager(final Color[] colors, final double min, final double max)
	{
		super(colors, min, max);
		valuedColors = new ValuedColor[colors.length];
		for (int i = 0; i < colors.length; i++)
		{
			valuedColors[i] = new ValuedColor(colors[i], getStopValue(i));
		}
	}

	/** Les couleurs des bandes, par valeurs de palier croissantes. */
	public ValuedColor[] getValuedColors()
	{
		return valuedColors.clone();
	}

	/**
	 * La couleur d'une valeur : celle de sa bande (une {@link ValuedColor}) si banded est vrai,
	 * celle du dégradé continu sinon.
	 */
	public Color getColorForValue(final double value, final boolean banded)
	{
		if (!banded)
		{
			return getColorForValue(value);
		}
		int band = 0;
		for (int i = 1; i < valuedColors.length; i++)
		{
			if (valuedColors[i].getValue() <= value)
			{
				band = i;
			}
		}
		return valuedColors[band];
	}
}
