package belvira.caching;

/**
 * This class contains the cache item information.
 * @param <T> The CacheObject templated parameter
 */
public class CacheItem<T> {

	private String _key;
	private String _regionName;
	private T _value;
	
	/**
	 * Used only where a parameterless instance is needed; key, value and region stay null.
	 */
	@SuppressWarnings("unused")
	protected CacheItem() {
	}
	
	/**
	 * Constructs the CacheItem from the specified key
	 * @param key
	 */
	public CacheItem(String key) {
		_key = key;
	}
	
	/**
	 * Constructs a CacheItem from the specified key and value
	 * @param key
	 * @param value
	 */
	public CacheItem(String key, T value) {
		_key = key;
		_value = value;
	}
	
	/**
	 * Constructs a CacheItem from the specified key, value, and region name
	 * @param key
	 * @param value
	 * @param regionName
	 */
	public CacheItem(String key, T value, String regionName) {
		_key = key;
		_value = value;
		_regionName = regionName;
	}

	/**
	 * Gets or sets the CacheItem key.
	 */
	public String getKey() {
		return _key;
	} 
	
	/**
	 * No validation: a null or duplicate key is stored as given.
	 */
	public void setKey(String value) {
		_key = value;
	}
	
	/**
	 * Gets or sets the region name 
	 */
	public String getRegionName() {
		return _regionName;
	}
	
	public void setRegionName(String value) {
		_regionName = value;
	}
	
	/**
	 * Gets or sets the CacheObject value
	 */
	public T getValue() {
		return _value;
	}
	
	public void setValue(T value) {
		_value = value;
	}
}
