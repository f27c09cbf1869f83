package evrilio.common.xml;

import org.jdom.Element;

import evrilio.common.List2;

/**
 * Stand-in for the maker's library type evrilio.common.xml.SmartElement: an XML element with typed
 * attribute access. Values are written as text (enumerations by constant name) and parsed back to
 * the asked type, so that what an object exports its importer reads back unchanged. Some callers
 * use the names without the 2 suffix, which are the same methods.
 */
public interface SmartElement
{
	/** @return the element name */
	String getName();

	/** @return whether the element has the attribute */
	boolean attributeExists2(String name);

	/** @return whether the element has a child of that name */
	boolean childExists2(String name);

	/** @return the attribute text, or null when absent */
	String getAttributeValue2(String name);

	/** @return the attribute text, or the default when absent */
	String getAttributeValue2(String name, String defaultValue);

	/**
	 * @param type the value type: Boolean, Double, Integer, Long, String or an enumeration (see the
	 *            constants of {@link XMLExportablePrototype})
	 * @return the parsed attribute, or null when absent
	 */
	<T> T getAttributeValue2(Class<T> type, String name);

	/** @return the parsed attribute, or the default when absent */
	<T> T getAttributeValue2(Class<T> type, String name, T defaultValue);

	/**
	 * @param acceptedValues the values that the attribute may take
	 * @return the attribute text when it is one of the accepted values, else the first accepted
	 *         value
	 */
	String getAttributeValue2(String name, String[] acceptedValues);

	/**
	 * Sets an attribute from its text form (an enumeration by its constant name); a null value
	 * removes the attribute.
	 *
	 * @return this element
	 */
	SmartElement setAttribute2(String name, Object value);

	/** @return the first child of that name, or a new empty detached element when there is none */
	SmartElement getChild2(String name);

	/** @return the children of that name, in document order */
	List2<SmartElement> getChildren2(String name);

	/** @return the children whose name starts with the prefix, in document order */
	List2<SmartElement> getChildren2StartingWith(String prefix);

	/** Appends a child element. */
	void addContent2(SmartElement child);

	/** Appends the element that the object exports under the name. */
	void addContent2(XMLExportablePrototype object, String name);

	/** @return the parent element, or null */
	Element getParentElement();

	/** Same as {@link #attributeExists2(String)}. */
	boolean attributeExists(String name);

	/** Same as {@link #childExists2(String)}. */
	boolean childExists(String name);

	/** Same as {@link #getAttributeValue2(String)}. */
	String getAttributeValue(String name);

	/** Same as {@link #getAttributeValue2(Class, String)}. */
	<T> T getAttributeValue(Class<T> type, String name);

	/** Same as {@link #getAttributeValue2(Class, String, Object)}. */
	<T> T getAttributeValue(Class<T> type, String name, T defaultValue);

	/** Same as {@link #setAttribute2(String, Object)}. */
	SmartElement setAttribute(String name, Object value);

	/** Same as {@link #getChildren2(String)}. */
	List2<SmartElement> getChildren(String name);
}
