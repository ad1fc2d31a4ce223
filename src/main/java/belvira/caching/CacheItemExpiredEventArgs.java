package belvira.caching;

/**
 * Class containing information about a callback called when a cache item is expired
 */
public class CacheItemExpiredEventArgs {

	private String _key;
	private String _regionName;

	/**
	 * Gets the CacheItem's key
	 */
	public String getKey() {
		return _key;
	}

	/**
	 * Package-private so that only the cache fills in the key; handlers can only read it.
	 */
	void setKey(String key) {
		this._key = key;
	}

	/**
	 * Gets the CacheItem's in which the item is expired 
	 */
	public String getRegionName() {
		return _regionName;
	}

	void setRegionName(String regionName) {
		this._regionName = regionName;
	}
}
