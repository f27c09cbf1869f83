package evrilio.common.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's library type evrilio.common.xml.AutomaticXMLImporter: imports an object
 * of a base type from the name of its class, written in the file (a full name, or a simple name in
 * the package of the base type, or an old name associated with a class).
 *
 * @param <T> the base type
 */
public class AutomaticXMLImporter<T>
{
	private final Class<T> baseType;
	private final Map<String, Class<? extends T>> historicalAssociations = new HashMap<>();

	private AutomaticXMLImporter(Class<T> baseType)
	{
		this.baseType = baseType;
	}

	/** @return a new importer of objects of the base type */
	public static <T> AutomaticXMLImporter<T> instance(Class<T> baseType)
	{
		return new AutomaticXMLImporter<>(baseType);
	}

	/**
	 * Associates a class name used by older files with the class now reading them.
	 *
	 * @return this importer
	 */
	public AutomaticXMLImporter<T> addHistoricalAssociation(String oldName, Class<? extends T> type)
	{
		historicalAssociations.put(oldName, type);
		return this;
	}

	/**
	 * @return the object imported by the importer of the named class, or null when the name
	 *         gives no class of the base type
	 */
	public T importFromXML(String className, SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception
	{
		final Class<?> type = findClass(className);
		if (type == null || !baseType.isAssignableFrom(type))
			return null;
		return baseType.cast(XMLUtils.getImporter(type).importFromXML(element, references));
	}

	private Class<?> findClass(String className)
	{
		if (className == null)
			return null;
		if (historicalAssociations.containsKey(className))
			return historicalAssociations.get(className);
		for (String name : new String[] { className, baseType.getPackage().getName() + '.' + className })
		{
			try
			{
				return Class.forName(name);
			}
			catch (ClassNotFoundException e)
			{
				// tried next
			}
		}
		return null;
	}
}
