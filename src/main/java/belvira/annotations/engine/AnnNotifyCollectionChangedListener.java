package belvira.annotations.engine;

/**
 * Receives the changes of a collection.
 */
public interface AnnNotifyCollectionChangedListener<T>
{
	/**
	 * AnnObjectCollection calls this only after its list has already changed.
	 */
	void collectionChanged(AnnNotifyCollectionChangedEvent<T> e);
}
