package evrilio.foxta.business.entity;

import evrilio.property.ReadOnlyIntegerProperty;

/**
 * Presents a whole-number property.
 */
public class IntegerPropertyPresenter implements PropertyPresenter
{
	private final String nameAndUnit;
	private final String tooltip;
	private final ReadOnlyIntegerProperty property;

	public IntegerPropertyPresenter(final ReadOnlyIntegerProperty property, final String nameAndUnit, final String tooltip)
	{
		this.nameAndUnit = nameAndUnit;
		this.tooltip = tooltip;
		this.property = property;
	}

	@Override
	public String getNameAndUnit()
	{
		return nameAndUnit;
	}

	@Override
	public String getTooltip()
	{
		return tooltip;
	}

	@Override
	public String getFormattedValue()
	{
		return Integer.toString(property.get());
	}
}
