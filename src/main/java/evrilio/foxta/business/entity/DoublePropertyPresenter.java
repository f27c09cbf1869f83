/*
 * Shows a read-only decimal property as text for its column, passing the current value through the
 * Swing formatter given; the base presenter keeps the title and tooltip.
 */
package evrilio.foxta.business.entity;

import java.text.ParseException;

import javax.swing.JFormattedTextField.AbstractFormatter;

import evrilio.property.ReadOnlyDoubleProperty;

/**
 * Presents a decimal property through the formatter given (for example two decimals).
 */
public class DoublePropertyPresenter extends EmptyPresenter
{
	private final ReadOnlyDoubleProperty property;
	private final AbstractFormatter formatter;

	public DoublePropertyPresenter(final ReadOnlyDoubleProperty property, final String nameAndUnit, final String tooltip, final AbstractFormatter formatter)
	{
		super(nameAndUnit, tooltip);
		this.property = property;
		this.formatter = formatter;
	}

	@Override
	public String getFormattedValue()
	{
		try
		{
			return formatter.valueToString(property.get());
		}
		catch (final ParseException e)
		{
			// The formatter threw ParseException, so the plain Java text of the number is shown
			// instead, for example 2.5 as "2.5".
			return String.valueOf(property.get());
		}
	}
}
