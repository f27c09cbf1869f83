/* Stand-in for the maker's library type evrilio.common.SynchronizedList, written from its callers. */
package evrilio.common;

import java.util.Collection;

/**
 * A SmartList whose single operations hold its lock object; a caller that chains several
 * operations holds the same lock (getLockObject) around them. Iterations are to be done under that
 * lock as well.
 */
public class SynchronizedList<T> extends SmartList<T>
{
	private static final long serialVersionUID = 1L;

	private final Object lock = new Object();

	/**
	 * @return the object whose monitor guards this list
	 */
	public Object getLockObject()
	{
		return lock;
	}

	@Override
	public boolean add(T element)
	{
		synchronized (lock)
		{
			return super.add(element);
		}
	}

	@Override
	public void add(int index, T element)
	{
		synchronized (lock)
		{
			super.add(index, element);
		}
	}

	@Override
	public boolean addAll(Collection<? extends T> elements)
	{
		synchronized (lock)
		{
			return super.addAll(elements);
		}
	}

	@Override
	public T get(int index)
	{
		synchronized (lock)
		{
			return super.get(index);
		}
	}

	@Override
	public T set(int index, T element)
	{
		synchronized (lock)
		{
			return super.set(index, element);
		}
	}

	@Override
	public T remove(int index)
	{
		synchronized (lock)
		{
			return super.remove(index);
		}
	}

	@Override
	public boolean remove(Object element)
	{
		synchronized (lock)
		{
			return super.remove(element);
		}
	}

	@Override
	public void clear()
	{
		synchronized (lock)
		{
			super.clear();
		}
	}

	@Override
	public int size()
	{
		synchronized (lock)
		{
			return super.size();
		}
	}

	@Override
	public boolean isEmpty()
	{
		synchronized (lock)
		{
			return super.isEmpty();
		}
	}

	@Override
	public int indexOf(Object element)
	{
		synchronized (lock)
		{
			return super.indexOf(element);
		}
	}

	@Override
	public <A> A[] toArray(A[] array)
	{
		synchronized (lock)
		{
			return super.toArray(array);
		}
	}
}
