package evrilio.common.xml;

import org.jdom.Element;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Stand-in for the maker's library type evrilio.common.xml.DefaultSmartElement: a jdom element
 * implementing {@link SmartElement}.
 */
public class DefaultSmartElement extends Element implements SmartElement
{
	private static final long serialVersionUID = 1L;

	/** @param name the element name */
	public DefaultSmartElement(String name)
	{
		super(name);
	}

	@Override
	public boolean attributeExists2(String name)
	{
		return getAttribute(name) != null;
	}

	@Override
	public boolean childExists2(String name)
	{
		return getChild(name) != null;
	}

	@Override
	public String getAttributeValue2(String name)
	{
		return getAttributeValue(name);
	}

	@Override
	public String getAttributeValue2(String name, String defaultValue)
	{
		return getAttributeValue(name, defaultValue);
	}

	@Override
	public <T> T getAttributeValue2(Class<T> type, String name)
	{
		return getAttributeValue2(type, name, null);
	}

	@Override
	public <T> T getAttributeValue2(Class<T> type, String name, T defaultValue)
	{
		final String text = getAttributeValue(name);
		return text == null ? defaultValue : XMLUtils.parse(type, text);
	}

	@Override
	public String getAttributeValue2(String name, String[] acceptedValues)
	{
		final String text = getAttributeValue(name);
		for (String accepted : acceptedValues)
			if (accepted.equals(text))
				return text;
		return acceptedValues[0];
	}

	@Override
	public SmartElement setAttribute2(String name, Object value)
	{
		if (value == null)
			removeAttribute(name);
		else
			setAttribute(name, XMLUtils.format(value));
		return this;
	}

	@Override
	public SmartElement getChild2(String name)
	{
		final Element child = getChild(name);
		return child instanceof SmartElement ? (SmartElement) child : new DefaultSmartElement(name);
	}

	@Override
	public List2<SmartElement> getChildren2(String name)
	{
		final List2<SmartElement> result = new SmartList<>();
		for (Object child : super.getChildren(name))
			if (child instanceof SmartElement)
				result.add((SmartElement) child);
		return result;
	}

	@Override
	public List2<SmartElement> getChildren2StartingWith(String prefix)
	{
		final List2<SmartElement> result = new SmartList<>();
		for (Object child : getChildren())
			if (child instanceof SmartElement && ((SmartElement) child).getName().startsWith(prefix))
				result.add((SmartElement) child);
		return result;
	}

	@Override
	public void addContent2(SmartElement child)
	{
		addContent((Element) child);
	}

	@Override
	public void addContent2(XMLExportablePrototype object, String name)
	{
		addContent2(object.exportToXML(name));
	}

	@Override
	public boolean attributeExists(String name)
	{
		return attributeExists2(name);
	}

	@Override
	public boolean childExists(String name)
	{
		return childExists2(name);
	}

	@Override
	public <T> T getAttributeValue(Class<T> type, String name)
	{
		return getAttributeValue2(type, name);
	}

	@Override
	public <T> T getAttributeValue(Class<T> type, String name, T defaultValue)
	{
		return getAttributeValue2(type, name, defaultValue);
	}

	@Override
	public SmartElement setAttribute(String name, Object value)
	{
		return setAttribute2(name, value);
	}

	@Override
	public List2<SmartElement> getChildren(String name)
	{
		return getChildren2(name);
	}
}
