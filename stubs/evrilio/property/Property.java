/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Named value of a business object whose modifications are told to listeners.
 */
public interface Property
{
	/** Name the owner gave this property. */
	String getPropertyName();

	/** Registers a listener told of every later modification. */
	void addModificationListener(ModificationListener modificationListener);

	/** Unregisters a listener; an unknown listener is ignored. */
	void removeModificationListener(ModificationListener modificationListener);
}
