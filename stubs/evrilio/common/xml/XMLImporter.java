package evrilio.common.xml;

/**
 * Stand-in for the maker's library type evrilio.common.xml.XMLImporter: rebuilds an object from
 * the element that its exportToXML wrote.
 *
 * @param <E> the imported type
 */
public interface XMLImporter<E>
{
	/**
	 * @param element the element to read
	 * @param references the objects already imported that this one may refer to
	 * @return the imported object, or null when the element cannot be read
	 */
	E importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception;
}
