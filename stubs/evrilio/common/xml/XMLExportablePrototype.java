package evrilio.common.xml;

/**
 * Stand-in for the maker's library type evrilio.common.xml.XMLExportablePrototype: an object that
 * writes itself as an XML element. The constants name the value types that
 * {@link SmartElement#getAttributeValue2(Class, String)} reads back.
 */
public interface XMLExportablePrototype
{
	/** Boolean attribute type. */
	Class<Boolean> BOOLEAN = Boolean.class;
	/** Double attribute type. */
	Class<Double> DOUBLE = Double.class;
	/** Integer attribute type. */
	Class<Integer> INTEGER = Integer.class;
	/** Long attribute type. */
	Class<Long> LONG = Long.class;
	/** String attribute type. */
	Class<String> STRING = String.class;

	/**
	 * @param name the name of the element to build
	 * @return a new element holding the state of this object
	 */
	SmartElement exportToXML(String name);
}
