package belvira.caching;

/**
 *  Specifies the capabilities of a custom cache implementation. <br>
 *  Use the #setCapabilities method in {@link CacheSettings} class to set custom capabilities
 */
public enum DefaultCacheCapabilities {
  /** No other capabilities. Use this flag if your CacheImplementation does not support any of the listed capabilities, including underlying provider support. */
  NONE(0x0),	
  /** The cache supports in-memory object storage in the same process where the CacheImplementation is running. */
  IN_MEMORY_PROVIDER(0x1),
  /** The cache supports out-of-process object storage. */
  OUT_OF_PROCESS_PROVIDER(0x2),
  /** The cache supports monitors for cache entries that can be invalidated by updated cached resources or other change monitors. */
  CACHE_ENTRY_CHANGE_MONITORS(0x4),
  /** The cache supports absolute time-based expirations. */
  ABSOLUTE_EXPIRATIONS(0x8),
  /** The cache supports sliding expirations. */
  SLIDING_EXPIRATIONS(0x10),
  /** The cache supports a callback handler that updates cache entries. */
  CACHE_ENTRY_UPDATE_CALLBACK(0x20),
  /** The cache supports a callback handler to notify when entries are removed. */
  CACHE_ENTRY_REMOVED_CALLBACK(0x40),
  /** The cache supports grouping cache entries into regions. */
  CACHE_REGIONS(0x80),
  /** The cache supports external resources outside of the CacheImplementation, such as file and database monitors. */
  EXTERNAL_RESOURCES(0x100),
  /** The cache supports item serialization. */
  SERIALIZATION(0x200),
  /** The cache supports using virtual directories. */
  VIRTUAL_DIRECTORY(0x400);    
  
  /**
   * Each value is a distinct bit, so capabilities combine with OR into one long mask, for example
   * ABSOLUTE_EXPIRATIONS | SLIDING_EXPIRATIONS = 0x18.
   */
  private final long _value;
  
  private DefaultCacheCapabilities(long value)
  {
    _value = value;
  }
  
  public long getValue()
  {
    return _value;
  }
}
