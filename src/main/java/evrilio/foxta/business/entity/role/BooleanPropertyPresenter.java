/*
 * Shows a yes/no role property as a localised word, choosing the resource key from the property's
 * current value; the base presenter keeps the title and tooltip.
 */
package evrilio.foxta.business.entity.role;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.EmptyPresenter;
import evrilio.property.BooleanProperty;

/**
 * Presents a yes/no property of a role as "oui" or "non".
 */
public class BooleanPropertyPresenter extends EmptyPresenter
{
	private final BooleanProperty property;

	public BooleanPropertyPresenter(final BooleanProperty property, final String nameAndUnit, final String tooltip)
	{
		super(nameAndUnit, tooltip);
		this.property = property;
	}

	@Override
	public String getFormattedValue()
	{
		// The label is read again on each call, so the text follows the current value.
		return Resource.getLabel(property.get() ? "oui" : "non");
	}
}
