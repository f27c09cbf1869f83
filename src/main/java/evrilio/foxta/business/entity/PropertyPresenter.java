package evrilio.foxta.business.entity;

/**
 * Tells how a property of a geometry, a role or a group wizard is shown to the user: its column
 * title with its unit, its tooltip and its current value as text.
 */
public interface PropertyPresenter
{
	/**
	 * Column title that includes the unit.
	 */
	String getNameAndUnit();

	String getTooltip();

	String getFormattedValue();
}
