package belvira.caching;

/**
 * Contains cache statistics.
 */
public class CacheStatistics {

	/**
	 * Plain counters with no checks; whatever the cache sets is what callers see.
	 */
	private int _regions;
	/**
	 * Gets the number of cache regions in this cache implementation.
	 */
	public int getRegions() {
		return _regions;
	}

	public void setRegions(int value) {
		this._regions = value;
	}

	private int _items;
	/**
	 * Gets the number of items currently held in cache.
	 */
	public int getItems() {
		return _items;
	}

	/**
	 * Nothing ties this to getExpiredItems; the two counts are set independently.
	 */
	public void setItems(int value) {
		this._items = value;
	}
	
	private int _expiredItems;
	/**
	 * Gets the number of items currently expired in cache.
	 */
	public int getExpiredItems() {
		return _expiredItems;
	}
	
	public void setExpiredItems(int value) {
		this._expiredItems = value;
	}
}
