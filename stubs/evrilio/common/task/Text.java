package evrilio.common.task;

import javax.swing.text.AttributeSet;

/**
 * Stand-in for the maker's task library: one line of styled text on a whiteboard.
 */
public class Text implements Content
{
	private final String text;
	private final AttributeSet style;

	/**
	 * @param style one of the Styles constants.
	 */
	public Text(String text, AttributeSet style)
	{
		this.text = text;
		this.style = style;
	}

	/** Style of the line. */
	AttributeSet getStyle()
	{
		return style;
	}

	/** The line as shown. */
	@Override
	public String toString()
	{
		return text;
	}
}
