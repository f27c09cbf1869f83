/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Switchable list property as kept by its owner.
 */
public interface InternalSwitchableListProperty<T> extends SwitchableListProperty<T>, InternalListProperty<T>
{
}
