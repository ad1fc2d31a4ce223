package belvira.annotations.engine;

/**
 * Receives the objects added to or removed from a container.
 */
public interface AnnObjectCollectionListener
{
	/**
	 * Use getSource for the container and getObject for the object.
	 */
	void onObjectCollection(AnnObjectCollectionEvent e);
}
