package evrilio.foxta.business;

/**
 * A container of which one element may be selected (-1 when none is).
 */
public interface SelectableContainer
{
	int getSelectedIndex();

	/**
	 * -1 clears the selection.
	 */
	void setSelectedIndex(int index);
}
