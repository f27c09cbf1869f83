/* Stand-in for the maker's library type evrilio.common.ReversibleHashMap, written from its callers. */
package evrilio.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * A HashMap that can also be read from a value to its key.
 */
public class ReversibleHashMap<K, V> extends HashMap<K, V>
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return the key of the first pair found with the given value, or null
	 */
	public K reversedGet(V value)
	{
		for (Map.Entry<K, V> entry : entrySet())
		{
			if (Objects.equals(entry.getValue(), value))
			{
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Removes the pairs with the given value.
	 * @return the key of a removed pair, or null when none had the value
	 */
	public K reversedRemove(V value)
	{
		K removedKey = null;
		for (Iterator<Map.Entry<K, V>> iterator = entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry<K, V> entry = iterator.next();
			if (Objects.equals(entry.getValue(), value))
			{
				removedKey = entry.getKey();
				iterator.remove();
			}
		}
		return removedKey;
	}
}
