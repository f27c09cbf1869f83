package evrilio.common.xml;

/**
 * Stand-in for the maker's library type evrilio.common.xml.ReferenceNotFoundException: a named
 * reference is missing, or holds a value of another type.
 */
public class ReferenceNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param where where the reference was looked for (may be empty)
	 * @param name the name of the reference
	 * @param type the expected type of the reference
	 */
	public ReferenceNotFoundException(String where, String name, Class<?> type)
	{
		super("Reference '" + name + "'" + (type == null ? "" : " of type " + type.getSimpleName()) + " not found"
				+ (where == null || where.isEmpty() ? "" : " in " + where));
	}
}
