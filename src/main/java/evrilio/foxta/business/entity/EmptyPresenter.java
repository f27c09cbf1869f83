package evrilio.foxta.business.entity;

/**
 * Presenter of a column that shows no value: only its title and tooltip. The presenters of a value
 * extend it.
 */
public class EmptyPresenter implements PropertyPresenter
{
	private final String nameAndUnit;
	private final String tooltip;

	public EmptyPresenter(final String nameAndUnit, final String tooltip)
	{
		this.nameAndUnit = nameAndUnit;
		this.tooltip = tooltip;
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
		// Empty text, never null, so callers can show it as it is. Presenters of a value override
		// this.
		return "";
	}
}
