/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Kind of modification told to a {@link ModificationListener}.
 */
public enum ModificationType
{
	/** The value was replaced. */
	SET,
	/** An element was added to a list. */
	ADD,
	/** One or more elements were removed from a list. */
	REMOVE
}
