package evrilio.common.xml;

/**
 * Stand-in for the maker's library type evrilio.common.xml.XMLExportable: an object exported to
 * XML whose second type argument names the importer that reads it back (see
 * {@link XMLUtils#importFromXML(Class, SmartElement, ReferenceContainer)}).
 *
 * @param <E> the exported type
 * @param <I> its importer, a class with a public constructor without arguments
 */
public interface XMLExportable<E, I extends XMLImporter<E>> extends XMLExportablePrototype
{
}
