/*
 * Stand-in for the maker's colour scale base (evrilio.common.ColorManager, not served), written
 * from the calls of the first commit.
 */
package evrilio.common;

import java.awt.Color;

/**
 * Échelle de couleurs : associe une couleur à chaque valeur réelle.
 */
public abstract class ColorManager
{
	/** La couleur de la valeur donnée. */
	public abstract Color getColorForValue(double value);

	/**
	 * Couleur attachée à une valeur : la borne basse de la bande de valeurs qu'elle peint. Deux
	 * couleurs valuées sont égales quand leurs composantes et leurs valeurs le sont.
	 */
	public static class ValuedColor extends Color
	{
		private final double value;

		public ValuedColor(final Color color, final double value)
		{
			super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
			this.value = value;
		}

		/** La borne basse de la bande peinte par cette couleur. */
		public double getValue()
		{
			return value;
		}

		@Override
		public boolean equals(final Object object)
		{
			return object instanceof ValuedColor && super.equals(object) && Double.compare(((ValuedColor) object).value, value) == 0;
		}

		@Override
		public int hashCode()
		{
			return 31 * super.hashCode() + Double.hashCode(value);
		}
	}
}
