package evrilio.common.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's task library: a whiteboard that passes its content on to a container
 * (a box, a view or another board; null drops it) and keeps its wet variable texts.
 */
public class DefaultWhiteboard implements Whiteboard
{
	private final Container container;
	private final List<VariableText> wetTexts = new ArrayList<>();

	public DefaultWhiteboard(Container container)
	{
		this.container = container;
	}

	@Override
	public synchronized void addContent(Content content)
	{
		if (content instanceof VariableText)
			wetTexts.add((VariableText) content);
		if (container != null)
			container.addContent(content);
	}

	@Override
	public synchronized void setVariableText(VariableText.Key key, String text)
	{
		for (VariableText variableText : wetTexts)
			if (variableText.getKey().equals(key))
				variableText.setVariable(text);
	}

	@Override
	public synchronized void dryInk()
	{
		wetTexts.clear();
	}
}
