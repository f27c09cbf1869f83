package evrilio.common.xml;

/**
 * Stand-in for the maker's library type evrilio.common.xml.XMLExportableEnum: an enumeration
 * written to XML by its constant name and read back by
 * {@link XMLUtils#importEnumFromXML(Class, String)}.
 *
 * @param <E> the enumeration itself
 */
public interface XMLExportableEnum<E extends Enum<E>>
{
}
