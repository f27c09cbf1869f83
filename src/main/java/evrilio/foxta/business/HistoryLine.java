package evrilio.foxta.business;

/**
 * A line of the history of the session (for example a line written by a calculation kernel).
 */
public class HistoryLine
{
	private final String text;

	public HistoryLine(final String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public String toString()
	{
		// Returns the text itself, so a list of lines shows it directly.
		return text;
	}
}
