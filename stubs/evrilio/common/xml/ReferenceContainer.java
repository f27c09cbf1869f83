package evrilio.common.xml;

/**
 * Stand-in for the maker's library type evrilio.common.xml.ReferenceContainer: the named objects
 * that importers share while a tree is read (the parent module, variant, terrain...).
 */
public interface ReferenceContainer
{
	/**
	 * Stores a reference, replacing any reference of the same name.
	 */
	void addReference(String name, Object reference);

	/**
	 * @return the reference stored under the name
	 * @throws ReferenceNotFoundException if no reference has that name
	 */
	<T> T getReference(String name) throws ReferenceNotFoundException;

	/**
	 * @return the reference stored under the name
	 * @throws ReferenceNotFoundException if no reference has that name or if it is not of the type
	 */
	<T> T getReference(String name, Class<T> type) throws ReferenceNotFoundException;

	/** Removes the reference of that name, if any. */
	void removeReferenceMappedWith(String name);
}
