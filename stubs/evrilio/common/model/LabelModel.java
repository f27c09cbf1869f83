package evrilio.common.model;

/**
 * Stand-in for the maker's library type evrilio.common.model.LabelModel: the text of a label, read
 * from the business objects each time the label is shown.
 */
public abstract class LabelModel
{
	/** @return the text to show */
	public abstract String getText();

	/** Changes the text, when the model allows it. */
	public abstract void setText(String text);
}
