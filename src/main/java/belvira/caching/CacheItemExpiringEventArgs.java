package belvira.caching;

/**
 * Class containing information about a callback called when a cache item is on the verge of expiring
 */
public class CacheItemExpiringEventArgs {

	private boolean _abort;
	private String _key;
	private String _regionName;

	/**
	 * Gets or sets a value indicating whether the cache item expiration should be aborted
	 */
	public boolean getAbort() {
		return _abort;
	}

	/**
	 * Any handler can set this, and a later handler can clear it, because all of them receive the
	 * same args object.
	 */
	public void setAbort(boolean abort) {
		this._abort = abort;
	}

	/**
	 * Gets the CacheItem's key
	 */
	public String getKey() {
		return _key;
	}

	void setKey(String key) {
		this._key = key;
	}

	/**
	 * Gets the CacheItem's in which the item is on the verge of expiring
	 */
	public String getRegionName() {
		return _regionName;
	}
	
	void setRegionName(String regionName) {
		this._regionName = regionName;
	}
	
}
