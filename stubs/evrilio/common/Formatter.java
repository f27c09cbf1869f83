/* Stand-in for the maker's library type evrilio.common.Formatter, written from its callers. */
package evrilio.common;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Converts values to the text shown to the user and back, like the formatters of formatted text
 * fields.
 */
public interface Formatter
{
	/**
	 * Formatter used when none is given: numbers in the default number format of the current
	 * language, other values by their text, null as an empty text; texts are read back as Double.
	 */
	Formatter DEFAULT_FORMATTER = new Formatter()
	{
		@Override
		public Format getFormat()
		{
			return NumberFormat.getInstance();
		}

		@Override
		public String valueToString(Object value) throws ParseException
		{
			if (value == null)
			{
				return "";
			}
			return value instanceof Number ? getFormat().format(value) : value.toString();
		}

		@Override
		public Object stringToValue(String text) throws ParseException
		{
			ParsePosition position = new ParsePosition(0);
			String trimmed = text == null ? "" : text.trim();
			Number number = NumberFormat.getInstance().parse(trimmed, position);
			if (number == null || position.getIndex() != trimmed.length())
			{
				throw new ParseException("Not a number: " + text, position.getErrorIndex() < 0 ? position.getIndex() : position.getErrorIndex());
			}
			return Double.valueOf(number.doubleValue());
		}
	};

	/**
	 * @return the text of the value
	 * @throws ParseException when the value cannot be formatted
	 */
	String valueToString(Object value) throws ParseException;

	/**
	 * @return the text of the number
	 * @throws ParseException when the value cannot be formatted
	 */
	default String valueToString(double value) throws ParseException
	{
		return valueToString(Double.valueOf(value));
	}

	/**
	 * @return the text of the number, or its plain text when the formatter cannot format it
	 */
	default String format(double value)
	{
		try
		{
			return valueToString(value);
		}
		catch (ParseException exception)
		{
			return String.valueOf(value);
		}
	}

	/**
	 * @return the format that writes the numbers
	 */
	Format getFormat();

	/**
	 * @return the value read from the text
	 * @throws ParseException when the text cannot be read
	 */
	Object stringToValue(String text) throws ParseException;
}
