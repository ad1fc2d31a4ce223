/*
 * Carries one collection change to listeners: the action and the lists of added and removed items,
 * kept by reference in final fields exactly as the constructor got them.
 */
package belvira.annotations.engine;

import java.util.List;

import belvira.NotifyLeadCollectionChangedAction;

/**
 * A collection changed: the items it gained and lost (either list may be empty).
 */
public class AnnNotifyCollectionChangedEvent<T>
{
	private final NotifyLeadCollectionChangedAction action;
	private final List<T> newItems;
	private final List<T> oldItems;

	public AnnNotifyCollectionChangedEvent(NotifyLeadCollectionChangedAction action, List<T> newItems, List<T> oldItems)
	{
		this.action = action;
		this.newItems = newItems;
		this.oldItems = oldItems;
	}

	public NotifyLeadCollectionChangedAction getAction()
	{
		return this.action;
	}

	public List<T> getNewItems()
	{
		return this.newItems;
	}

	public List<T> getOldItems()
	{
		return this.oldItems;
	}
}
