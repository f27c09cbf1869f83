package evrilio.common.task;

/**
 * Stand-in for the maker's task library: a line with a variable part after its fixed text (a
 * percentage, for example), set through Whiteboard.setVariableText with the line's key.
 */
public class VariableText extends Text
{
	/** Names the variable texts that one setVariableText call changes. */
	public interface Key
	{
	}

	/** A key known by its name. */
	public static class DefaultKey implements Key
	{
		private final String name;

		public DefaultKey(String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	private final Key key;
	private volatile String variable = null;
	private volatile Runnable listener = null;

	public VariableText(String text, javax.swing.text.AttributeSet style, Key key)
	{
		super(text, style);
		this.key = key;
	}

	Key getKey()
	{
		return key;
	}

	/** Sets the variable part and tells the view that shows the line. */
	void setVariable(String variable)
	{
		this.variable = variable;
		Runnable l = listener;
		if (l != null)
			l.run();
	}

	/** Sets what is run when the variable part changes. */
	void setListener(Runnable listener)
	{
		this.listener = listener;
	}

	@Override
	public String toString()
	{
		return variable == null ? super.toString() : super.toString() + " " + variable;
	}
}
