package evrilio.common.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's library type evrilio.common.xml.DefaultReferenceContainer: a reference
 * container backed by a map.
 */
public class DefaultReferenceContainer implements ReferenceContainer
{
	private final Map<String, Object> references = new HashMap<>();

	@Override
	public void addReference(String name, Object reference)
	{
		references.put(name, reference);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getReference(String name) throws ReferenceNotFoundException
	{
		if (!references.containsKey(name))
			throw new ReferenceNotFoundException("", name, null);
		return (T) references.get(name);
	}

	@Override
	public <T> T getReference(String name, Class<T> type) throws ReferenceNotFoundException
	{
		final Object reference = this.<Object> getReference(name);
		if (reference != null && !type.isInstance(reference))
			throw new ReferenceNotFoundException("", name, type);
		return type.cast(reference);
	}

	@Override
	public void removeReferenceMappedWith(String name)
	{
		references.remove(name);
	}
}
