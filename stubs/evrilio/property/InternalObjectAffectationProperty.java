/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.util.List;
import java.util.Map;

/**
 * Property that affects a value to each of its keys, as kept by its owner.
 */
public interface InternalObjectAffectationProperty<K, V> extends Property
{
	/** Value affected to the key, or null when it has none. */
	V get(K key);

	/** The affectations as unmodifiable entries, in the order their keys were first affected. */
	List<Map.Entry<K, V>> sortedList();

	/**
	 * Replaces the affectations with the given {@code Map.Entry<K, V>} elements, without telling the
	 * listeners; a later entry for the same key wins.
	 */
	void initialize(Iterable<?> entries);
}
