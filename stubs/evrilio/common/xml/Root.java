package evrilio.common.xml;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Stand-in for the maker's library type evrilio.common.xml.Root: the jdom document holding a tree
 * of smart elements, ready for an XMLOutputter.
 */
public class Root extends Document
{
	private static final long serialVersionUID = 1L;

	private Root(Element root)
	{
		super(root);
	}

	/**
	 * @param root an element without parent, which becomes the document root
	 * @return the document
	 */
	public static Root plant(SmartElement root)
	{
		return new Root((Element) root);
	}
}
