package evrilio.common.task;

/**
 * Stand-in for the maker's task library: a line copied from a program's console output.
 */
public class ConsoleText extends Text
{
	public ConsoleText(String text)
	{
		super(text, Styles.CONSOLE_STYLE);
	}
}
