/*
 * Shows a read-only whole-number property as text, with the title and tooltip kept by the base
 * presenter.
 */
package evrilio.foxta.business.entity;

import evrilio.property.ReadOnlyIntegerProperty;

/**
 * Presents a whole-number property.
 */
public class IntegerPropertyPresenter extends EmptyPresenter
{
	private final ReadOnlyIntegerProperty property;

	public IntegerPropertyPresenter(final ReadOnlyIntegerProperty property, final String nameAndUnit, final String tooltip)
	{
		super(nameAndUnit, tooltip);
		this.property = property;
	}

	@Override
	public String getFormattedValue()
	{
		// Plain base-10 text with no grouping, so 1500 shows as "1500".
		return Integer.toString(property.get());
	}
}
