package evrilio.foxta.gui;

import evrilio.common.model.LabelModel;
import evrilio.common.model.ReadOnlyLabelModel;

/**
 * Label model showing the text of another model cut to {@link #MAXIMUM_LENGTH} characters, the
 * end replaced by "...", so that a long name fits its label.
 */
public class TruncatingLabelModel extends ReadOnlyLabelModel
{
	/** Longest text shown whole. */
	public static final int MAXIMUM_LENGTH = 18;

	private final LabelModel source;

	/**
	 * @param source the model of the whole text
	 */
	public TruncatingLabelModel(final LabelModel source)
	{
		this.source = source;
	}

	/** @return the whole text */
	public String getOriginalText()
	{
		return source.getText();
	}

	/** @return true when the text is too long and shown cut */
	public boolean willTruncate()
	{
		final String text = getOriginalText();
		return text != null && text.length() > MAXIMUM_LENGTH;
	}

	@Override
	public String getText()
	{
		// Text longer than the limit keeps its first 15 characters plus "...", so the result is
		// exactly 18 long: a 25-character name becomes 15 characters and "...". Null text is
		// returned as null.
		return willTruncate() ? getOriginalText().substring(0, MAXIMUM_LENGTH - 3) + "..." : getOriginalText();
	}
}
