/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Told of each modification of a property, with its kind.
 */
@FunctionalInterface
public interface ModificationListener
{
	/** Called after the property was modified (before, where a subclass says so). */
	void modified(ModificationType modificationType);
}
