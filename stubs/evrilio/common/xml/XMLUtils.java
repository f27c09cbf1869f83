package evrilio.common.xml;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Stand-in for the maker's library type evrilio.common.xml.XMLUtils: conversions between jdom
 * trees, smart elements, attribute text and a few common value types, and the import of
 * {@link XMLExportable} objects through the importer that their type names.
 */
public final class XMLUtils
{
	private XMLUtils()
	{
	}

	/**
	 * Copies a parsed jdom tree (names, attributes and child elements) into smart elements.
	 */
	public static SmartElement convertXMLTree(Element element)
	{
		final DefaultSmartElement result = new DefaultSmartElement(element.getName());
		for (Object attribute : element.getAttributes())
			result.setAttribute(((Attribute) attribute).getName(), ((Attribute) attribute).getValue());
		for (Object child : element.getChildren())
			result.addContent2(convertXMLTree((Element) child));
		return result;
	}

	/** @return an element with the x and y attributes of the point */
	public static SmartElement exportToXML(Point2D point, String name)
	{
		return new DefaultSmartElement(name).setAttribute2("x", point.getX()).setAttribute2("y", point.getY());
	}

	/** @return the point written by {@link #exportToXML(Point2D, String)} */
	public static Point2D importPointFromXML(SmartElement element)
	{
		return new Point2D.Double(element.getAttributeValue2(Double.class, "x"), element.getAttributeValue2(Double.class, "y"));
	}

	/** @return an element with the red, green, blue and alpha attributes of the colour */
	public static SmartElement exportToXML(Color color, String name)
	{
		return new DefaultSmartElement(name).setAttribute2("red", color.getRed()).setAttribute2("green", color.getGreen())
				.setAttribute2("blue", color.getBlue()).setAttribute2("alpha", color.getAlpha());
	}

	/** @return the colour written by {@link #exportToXML(Color, String)} (opaque without alpha) */
	public static Color importColorFromXML(SmartElement element)
	{
		return new Color(element.getAttributeValue2(Integer.class, "red"), element.getAttributeValue2(Integer.class, "green"),
				element.getAttributeValue2(Integer.class, "blue"), element.getAttributeValue2(Integer.class, "alpha", 255));
	}

	/** @return the constant of that name, or null when the value names none */
	public static <E extends Enum<E>> E importEnumFromXML(Class<E> type, String value)
	{
		for (E constant : type.getEnumConstants())
			if (constant.name().equals(value))
				return constant;
		return null;
	}

	/**
	 * Imports an object through the importer named by the {@link XMLExportable} type arguments of
	 * its class.
	 */
	public static <E> E importFromXML(Class<E> type, SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception
	{
		return XMLUtils.<E> getImporter(type).importFromXML(element, references);
	}

	/**
	 * Same as {@link #importFromXML(Class, SmartElement, ReferenceContainer)}, giving the default
	 * when the element cannot be read or gives null.
	 */
	public static <E> E importFromXML(Class<E> type, SmartElement element, ReferenceContainer references, E defaultValue)
	{
		try
		{
			final E result = importFromXML(type, element, references);
			return result != null ? result : defaultValue;
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/**
	 * @return a new instance of the importer that the class names as second type argument of
	 *         {@link XMLExportable}, searched through its superclasses and interfaces
	 */
	@SuppressWarnings("unchecked")
	static <E> XMLImporter<E> getImporter(Class<?> type) throws ReflectiveOperationException
	{
		final Type importerType = findImporterType(type);
		if (importerType == null)
			throw new IllegalArgumentException(type.getName() + " names no XML importer");
		final Class<?> importerClass = (Class<?>) (importerType instanceof ParameterizedType ? ((ParameterizedType) importerType).getRawType() : importerType);
		return (XMLImporter<E>) importerClass.getDeclaredConstructor().newInstance();
	}

	private static Type findImporterType(Type type)
	{
		if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == XMLExportable.class)
			return ((ParameterizedType) type).getActualTypeArguments()[1];
		if (!(type instanceof Class) && !(type instanceof ParameterizedType))
			return null;
		final Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		for (Type i : c.getGenericInterfaces())
		{
			final Type found = findImporterType(i);
			if (found instanceof Class || found instanceof ParameterizedType)
				return found;
		}
		return c.getGenericSuperclass() == null ? null : findImporterType(c.getGenericSuperclass());
	}

	/** @return the text form of an attribute value: the constant name of an enumeration, else String.valueOf */
	static String format(Object value)
	{
		return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
	}

	/** @return the attribute text parsed as the type */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static <T> T parse(Class<T> type, String text)
	{
		final String t = text.trim();
		if (type == String.class)
			return type.cast(text);
		if (type == Boolean.class)
			return type.cast(Boolean.valueOf("true".equalsIgnoreCase(t) || "1".equals(t)));
		if (type == Double.class)
			return type.cast(Double.valueOf(t));
		if (type == Float.class)
			return type.cast(Float.valueOf(t));
		if (type == Integer.class || type == Long.class)
		{
			long value;
			try
			{
				value = Long.parseLong(t);
			}
			catch (NumberFormatException e)
			{
				// a whole number written in decimal form, such as "3.0"
				value = (long) Double.parseDouble(t);
			}
			return type.cast(type == Integer.class ? (Object) Integer.valueOf((int) value) : (Object) Long.valueOf(value));
		}
		if (type.isEnum())
			return (T) Enum.valueOf((Class) type, t);
		throw new IllegalArgumentException("Cannot read an attribute as " + type.getName());
	}
}
