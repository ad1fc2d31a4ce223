/*
 * List of annotation objects that, after each change, builds one event and passes it to every
 * registered listener in registration order. Both add overloads, set, remove and clear go through
 * notify. Reads and the iterator go straight to the backing list, so changes made through the
 * iterator raise no event.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import belvira.NotifyLeadCollectionChangedAction;

/**
 * A list of objects that tells its listeners of every change: ADD with the new item, REMOVE with
 * the old one, REPLACE with both, RESET (clear) with all the old items.
 */
public class AnnObjectCollection implements Iterable<AnnObject>
{
	private final List<AnnObject> items = new ArrayList<AnnObject>();
	private final List<AnnNotifyCollectionChangedListener<AnnObject>> listeners = new ArrayList<AnnNotifyCollectionChangedListener<AnnObject>>();

	public void addCollectionChangedListener(AnnNotifyCollectionChangedListener<AnnObject> listener)
	{
		// A listener that is already registered is not added again, so each event reaches it once.
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	private void notify(NotifyLeadCollectionChangedAction action, List<AnnObject> newItems, List<AnnObject> oldItems)
	{
		AnnNotifyCollectionChangedEvent<AnnObject> e = new AnnNotifyCollectionChangedEvent<AnnObject>(action, newItems, oldItems);
		for (AnnNotifyCollectionChangedListener<AnnObject> listener : this.listeners)
			listener.collectionChanged(e);
	}

	public void add(AnnObject item)
	{
		add(this.items.size(), item);
	}

	public void add(int index, AnnObject item)
	{
		// The index must be from 0 to size, else ArrayList throws before any event is raised.
		this.items.add(index, item);
		notify(NotifyLeadCollectionChangedAction.ADD, Collections.singletonList(item), Collections.<AnnObject>emptyList());
	}

	public void set(int index, AnnObject item)
	{
		AnnObject old = this.items.set(index, item);
		notify(NotifyLeadCollectionChangedAction.REPLACE, Collections.singletonList(item), Collections.singletonList(old));
	}

	public void remove(AnnObject item)
	{
		// Only the first equal item is removed; when none matches, no event is raised.
		if (this.items.remove(item))
			notify(NotifyLeadCollectionChangedAction.REMOVE, Collections.<AnnObject>emptyList(), Collections.singletonList(item));
	}

	public void clear()
	{
		// The items are copied before clearing, because the RESET event must still list them after
		// the backing list is empty.
		List<AnnObject> old = new ArrayList<AnnObject>(this.items);
		this.items.clear();
		notify(NotifyLeadCollectionChangedAction.RESET, Collections.<AnnObject>emptyList(), old);
	}

	public AnnObject get(int index)
	{
		return this.items.get(index);
	}

	public int indexOf(AnnObject item)
	{
		return this.items.indexOf(item);
	}

	public boolean contains(AnnObject item)
	{
		return this.items.contains(item);
	}

	public int size()
	{
		return this.items.size();
	}

	public AnnObject[] toArray(AnnObject[] array)
	{
		return this.items.toArray(array);
	}

	@Override
	public Iterator<AnnObject> iterator()
	{
		return this.items.iterator();
	}
}
