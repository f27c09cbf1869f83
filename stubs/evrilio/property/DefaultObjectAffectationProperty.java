/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Affectation property holding its affectations in key insertion order.
 */
public class DefaultObjectAffectationProperty<K, V> extends AbstractProperty implements InternalObjectAffectationProperty<K, V>
{
	private final Map<K, V> affectations = new LinkedHashMap<>();

	/** Starts with no affectation. */
	public DefaultObjectAffectationProperty(String propertyName)
	{
		super(propertyName);
	}

	@Override
	public V get(K key)
	{
		return affectations.get(key);
	}

	@Override
	public List<Map.Entry<K, V>> sortedList()
	{
		List<Map.Entry<K, V>> result = new ArrayList<>(affectations.size());
		for (Map.Entry<K, V> entry : affectations.entrySet())
		{
			result.add(new AbstractMap.SimpleImmutableEntry<>(entry));
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void initialize(Iterable<?> entries)
	{
		affectations.clear();
		for (Object element : entries)
		{
			Map.Entry<K, V> entry = (Map.Entry<K, V>) element;
			affectations.put(entry.getKey(), entry.getValue());
		}
	}
}
