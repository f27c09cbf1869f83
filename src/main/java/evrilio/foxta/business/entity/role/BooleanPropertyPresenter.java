package evrilio.foxta.business.entity.role;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.BooleanProperty;

/**
 * Presents a yes/no property of a role as "oui" or "non".
 */
public class BooleanPropertyPresenter implements PropertyPresenter
{
	private final BooleanProperty property;
	private final String nameAndUnit;
	private final String tooltip;

	public BooleanPropertyPresenter(final BooleanProperty property, final String nameAndUnit, final String tooltip)
	{
		this.property = property;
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
		return Resource.getLabel(property.get() ? "oui" : "non");
	}
}
