package evrilio.common.model;

/**
 * Stand-in for the maker's library type evrilio.common.model.ReadOnlyLabelModel: a label model
 * whose text cannot be changed through the label.
 */
public abstract class ReadOnlyLabelModel extends LabelModel
{
	/** Does nothing: the text only follows the business objects. */
	@Override
	public void setText(String text)
	{
	}
}
