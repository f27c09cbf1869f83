/* Stand-in for the maker's library type evrilio.common.DuplicateMap, written from its callers. */
package evrilio.common;

import java.util.AbstractMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

/**
 * An ordered map in which a key may be put more than once; every pair is kept in the order it was
 * put.
 */
public class DuplicateMap<K, V>
{
	private final List2<Map.Entry<K, V>> entries = new SmartList<Map.Entry<K, V>>();

	/**
	 * Adds a pair, after the pairs already put, even when the key is already present.
	 */
	public void put(K key, V value)
	{
		entries.add(new AbstractMap.SimpleEntry<K, V>(key, value));
	}

	/**
	 * @return the value of the first pair with the given key, or null
	 */
	public V get(K key)
	{
		for (Map.Entry<K, V> entry : entries)
		{
			if (Objects.equals(entry.getKey(), key))
			{
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * @return true when a pair has the given key
	 */
	public boolean containsKey(K key)
	{
		for (Map.Entry<K, V> entry : entries)
		{
			if (Objects.equals(entry.getKey(), key))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes every pair with the given key.
	 */
	public void removeAll(K key)
	{
		entries.removeIf(entry -> Objects.equals(entry.getKey(), key));
	}

	/**
	 * Removes every pair.
	 */
	public void clear()
	{
		entries.clear();
	}

	/**
	 * @return every pair, in the order they were put
	 */
	public List2<Map.Entry<K, V>> entryList()
	{
		return entries.cloneList();
	}

	/**
	 * @return the keys, each once, in the order they were first put
	 */
	public List2<K> keyList()
	{
		LinkedHashSet<K> keys = new LinkedHashSet<K>();
		for (Map.Entry<K, V> entry : entries)
		{
			keys.add(entry.getKey());
		}
		return new SmartList<K>(keys);
	}
}
