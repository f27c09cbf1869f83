/* Stand-in for the maker's library type evrilio.common.Tools, written from its callers. */
package evrilio.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers on numbers, arrays, collections, colours, texts and fonts.
 */
public final class Tools
{
	private static final Random RANDOM = new Random();

	/** Tolerance of areApproximatelyEqual when none is given. */
	private static final double DEFAULT_TOLERANCE = 1e-9;

	/** Named HTML entities that are not Greek letters, with their character. */
	private static final Map<String, String> ENTITIES = new HashMap<String, String>();

	/** HTML names of the Greek letters, in the order of their Unicode code points. */
	private static final String[] GREEK = { "alpha", "beta", "gamma", "delta", "epsilon", "zeta", "eta", "theta", "iota", "kappa", "lambda", "mu", "nu", "xi",
			"omicron", "pi", "rho", "sigmaf", "sigma", "tau", "upsilon", "phi", "chi", "psi", "omega" };

	private static final String SUBSCRIPT_SOURCE = "0123456789+-=()";
	private static final String SUBSCRIPT_TARGET = "\u2080\u2081\u2082\u2083\u2084\u2085\u2086\u2087\u2088\u2089\u208a\u208b\u208c\u208d\u208e";
	private static final String SUPERSCRIPT_TARGET = "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079\u207a\u207b\u207c\u207d\u207e";

	private static final Pattern SCRIPT = Pattern.compile("(?is)<(sub|sup)>(.*?)</\\1>");
	private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+[0-9]*);");

	static
	{
		String[] pairs = { "nbsp", " ", "amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "deg", "\u00b0", "plusmn", "\u00b1", "micro", "\u00b5",
				"sup2", "\u00b2", "sup3", "\u00b3", "times", "\u00d7", "le", "\u2264", "ge", "\u2265", "infin", "\u221e", "agrave", "\u00e0", "acirc", "\u00e2",
				"ccedil", "\u00e7", "eacute", "\u00e9", "egrave", "\u00e8", "ecirc", "\u00ea", "icirc", "\u00ee", "ocirc", "\u00f4", "ugrave", "\u00f9",
				"Eacute", "\u00c9" };
		for (int i = 0; i < pairs.length; i += 2)
		{
			ENTITIES.put(pairs[i], pairs[i + 1]);
		}
	}

	private Tools()
	{
	}

	/**
	 * @return the text of the value given by the formatter, or the plain text of the value when the
	 *         formatter cannot format it
	 */
	public static String formatValue(double value, Formatter formatter)
	{
		try
		{
			return formatter.valueToString(value);
		}
		catch (ParseException exception)
		{
			return String.valueOf(value);
		}
	}

	/**
	 * @return the value cut to the precision of the formatter, that is the value read back from its
	 *         text; the value itself when the formatter cannot format or read it
	 */
	public static double truncateValue(double value, Formatter formatter)
	{
		try
		{
			return ((Number) formatter.stringToValue(formatter.valueToString(value))).doubleValue();
		}
		catch (ParseException | ClassCastException exception)
		{
			return value;
		}
	}

	/**
	 * @return true when the two values differ by no more than a tolerance of 1e-9
	 */
	public static boolean areApproximatelyEqual(double value1, double value2)
	{
		return areApproximatelyEqual(value1, value2, DEFAULT_TOLERANCE);
	}

	/**
	 * @return true when the two values differ by no more than the tolerance
	 */
	public static boolean areApproximatelyEqual(double value1, double value2, double tolerance)
	{
		return value1 == value2 || Math.abs(value1 - value2) <= tolerance;
	}

	/**
	 * @return the greatest of the values (NaN when one is NaN)
	 */
	public static double max(double... values)
	{
		double max = Double.NEGATIVE_INFINITY;
		for (double value : values)
		{
			max = Math.max(max, value);
		}
		return max;
	}

	/**
	 * @return the smallest of the values (NaN when one is NaN)
	 */
	public static double min(double... values)
	{
		double min = Double.POSITIVE_INFINITY;
		for (double value : values)
		{
			min = Math.min(min, value);
		}
		return min;
	}

	/**
	 * @return the value brought back into [min, max]
	 */
	public static double restrict(double value, double min, double max)
	{
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * @return the value brought back into [min, max]
	 */
	public static float restrict(float value, float min, float max)
	{
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * @return the position of the first element of the array equal to the given one, or -1
	 */
	public static <T> int indexOf(T[] array, T element)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (Objects.equals(array[i], element))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return true when the array holds an element equal to the given one
	 */
	public static <T> boolean contains(T[] array, T element)
	{
		return indexOf(array, element) >= 0;
	}

	/**
	 * @return true when the array holds the value
	 */
	public static boolean contains(int[] array, int value)
	{
		for (int element : array)
		{
			if (element == value)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return a new array with the elements in reverse order
	 */
	public static <T> T[] reverseArray(T[] array)
	{
		T[] reversed = Arrays.copyOf(array, array.length);
		for (int i = 0; i < array.length; i++)
		{
			reversed[i] = array[array.length - 1 - i];
		}
		return reversed;
	}

	/**
	 * @return a new array with the values in reverse order
	 */
	public static int[] reverseArray(int[] array)
	{
		int[] reversed = new int[array.length];
		for (int i = 0; i < array.length; i++)
		{
			reversed[i] = array[array.length - 1 - i];
		}
		return reversed;
	}

	/**
	 * @return a new array with the values in reverse order
	 */
	public static double[] reverseArray(double[] array)
	{
		double[] reversed = new double[array.length];
		for (int i = 0; i < array.length; i++)
		{
			reversed[i] = array[array.length - 1 - i];
		}
		return reversed;
	}

	/**
	 * @return a new array made of the given one followed by the element
	 */
	public static <T> T[] append(T[] array, T element)
	{
		T[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = element;
		return result;
	}

	/**
	 * @return a new array of the elements that the selector keeps, in their order
	 */
	public static <T> T[] arrayAmong(T[] array, Selector<? super T> selector)
	{
		return Arrays.stream(array).filter(selector::shouldSelect).toArray(size -> Arrays.copyOf(array, size));
	}

	/**
	 * Gives the elements that the selector keeps, in an array whose element type is the one the
	 * selector is declared for or, failing that, the closest class common to the elements.
	 * @return a new array of the elements that the selector keeps, in the iteration order
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] arrayAmong(Collection<? extends T> collection, Selector<? super T> selector)
	{
		Class<?> type = getSelectedType(selector);
		if (type == null)
		{
			for (T element : collection)
			{
				Class<?> elementClass = element instanceof Enum ? ((Enum<?>) element).getDeclaringClass() : element == null ? null : element.getClass();
				while (type != null && elementClass != null && !type.isAssignableFrom(elementClass))
				{
					type = type.getSuperclass();
				}
				type = type == null ? elementClass : type;
			}
		}
		Class<?> arrayType = type == null ? Object.class : type;
		return collection.stream().filter(selector::shouldSelect).toArray(size -> (T[]) Array.newInstance(arrayType, size));
	}

	/**
	 * @return the class given as type argument where the selector's class implements Selector, or
	 *         null when it is not known (lambda, raw or generic selector)
	 */
	private static Class<?> getSelectedType(Selector<?> selector)
	{
		for (Type implemented : selector.getClass().getGenericInterfaces())
		{
			if (implemented instanceof ParameterizedType && ((ParameterizedType) implemented).getRawType() == Selector.class)
			{
				Type argument = ((ParameterizedType) implemented).getActualTypeArguments()[0];
				return argument instanceof Class ? (Class<?>) argument : null;
			}
		}
		return null;
	}

	/**
	 * Removes from the collection the elements that the selector does not keep.
	 * @return the same collection
	 */
	public static <T, C extends Collection<T>> C applyFilter(C collection, Selector<? super T> selector)
	{
		collection.removeIf(element -> !selector.shouldSelect(element));
		return collection;
	}

	/**
	 * @return the constant of the enum whose code is the given one, or null
	 */
	public static <E extends Enum<E> & CodedEnum> E findEnumValueWithCode(Class<E> enumClass, int code)
	{
		return findEnumValueWithCode(enumClass, code, null);
	}

	/**
	 * @return the constant of the enum whose code is the given one, or the default value
	 */
	public static <E extends Enum<E> & CodedEnum> E findEnumValueWithCode(Class<E> enumClass, int code, E defaultValue)
	{
		for (E constant : enumClass.getEnumConstants())
		{
			if (constant.getCode() == code)
			{
				return constant;
			}
		}
		return defaultValue;
	}

	/**
	 * @return a colour drawn at random
	 */
	public static Color getRandomizedColor()
	{
		return new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
	}

	/**
	 * @param color the colour to change
	 * @param factor from -1 to 1: a positive factor moves the colour toward white by this fraction,
	 *            a negative one toward black
	 * @return the lightened or darkened colour, with the same transparency
	 */
	public static Color darkenOrLightenColor(Color color, float factor)
	{
		float f = restrict(factor, -1f, 1f);
		int[] components = { color.getRed(), color.getGreen(), color.getBlue() };
		for (int i = 0; i < components.length; i++)
		{
			components[i] = Math.round(f >= 0 ? components[i] + (255 - components[i]) * f : components[i] * (1 + f));
		}
		return new Color(components[0], components[1], components[2], color.getAlpha());
	}

	/**
	 * @return the colour with the given opacity, from 0 (transparent) to 255 (opaque)
	 */
	public static Color getAlphaizedColor(Color color, int alpha)
	{
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}

	/**
	 * @return the colour made fully transparent
	 */
	public static Color getAlphaizedColor(Color color)
	{
		return getAlphaizedColor(color, 0);
	}

	/**
	 * @return the width of the text drawn with the font
	 */
	public static double getStringWidth(String text, Font font, FontRenderContext fontRenderContext)
	{
		return font.getStringBounds(text, fontRenderContext).getWidth();
	}

	/**
	 * @return the width and height of the text drawn with the font
	 */
	public static Dimension2D getStringBounds(String text, Font font, FontRenderContext fontRenderContext)
	{
		Rectangle2D bounds = font.getStringBounds(text, fontRenderContext);
		return new Dimension2D(bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Turns a label written in HTML into plain text for places that do not read HTML (chart axes,
	 * text exports, file names): the tags are dropped, a line break becomes a space, the entities
	 * become their characters, and subscripts and superscripts made of digits and signs become the
	 * Unicode subscript and superscript characters.
	 * @return the plain text
	 */
	public static String convertToPretty(String text)
	{
		if (text == null || (text.indexOf('<') < 0 && text.indexOf('&') < 0))
		{
			return text;
		}
		String result = text.replaceAll("(?i)<br\\s*/?>", " ");
		Matcher script = SCRIPT.matcher(result);
		StringBuffer buffer = new StringBuffer();
		while (script.find())
		{
			String content = script.group(2).replaceAll("<[^>]*>", "");
			String target = script.group(1).equalsIgnoreCase("sub") ? SUBSCRIPT_TARGET : SUPERSCRIPT_TARGET;
			StringBuilder converted = new StringBuilder();
			for (char character : content.toCharArray())
			{
				int index = SUBSCRIPT_SOURCE.indexOf(character);
				if (index < 0)
				{
					converted = new StringBuilder(content);
					break;
				}
				converted.append(target.charAt(index));
			}
			script.appendReplacement(buffer, Matcher.quoteReplacement(converted.toString()));
		}
		script.appendTail(buffer);
		result = buffer.toString().replaceAll("<[^>]*>", "");
		Matcher entity = ENTITY.matcher(result);
		buffer = new StringBuffer();
		while (entity.find())
		{
			entity.appendReplacement(buffer, Matcher.quoteReplacement(decodeEntity(entity.group(1), entity.group())));
		}
		entity.appendTail(buffer);
		return buffer.toString().trim();
	}

	/**
	 * @return the character of an HTML entity name (without & and ;), or the entity as written
	 *         when it is unknown
	 */
	private static String decodeEntity(String name, String written)
	{
		if (name.startsWith("#"))
		{
			boolean hexadecimal = name.startsWith("#x") || name.startsWith("#X");
			return new String(Character.toChars(Integer.parseInt(name.substring(hexadecimal ? 2 : 1), hexadecimal ? 16 : 10)));
		}
		if (ENTITIES.containsKey(name))
		{
			return ENTITIES.get(name);
		}
		int greek = Arrays.asList(GREEK).indexOf(name.toLowerCase());
		if (greek < 0 || name.equals("Sigmaf"))
		{
			return written;
		}
		// the capitals lie 0x20 below the small letters, the place of the final sigma left empty
		return String.valueOf((char) ((Character.isUpperCase(name.charAt(0)) ? 0x0391 : 0x03b1) + greek));
	}

	/**
	 * @return the lines of the stack trace of the throwable, from the first asked one, at most the
	 *         given count, one per line
	 */
	public static String getStringifiedThrowableTrace(Throwable throwable, int first, int count)
	{
		StackTraceElement[] trace = throwable.getStackTrace();
		StringBuilder builder = new StringBuilder();
		for (int i = Math.max(0, first); i < trace.length && i < first + count; i++)
		{
			builder.append("\n\tat ").append(trace[i]);
		}
		return builder.toString();
	}
}
