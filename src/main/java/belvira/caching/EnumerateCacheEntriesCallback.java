/*
 * Callback given one cache key string per call during an enumeration.
 */
package belvira.caching;

public interface EnumerateCacheEntriesCallback {
	
	void enumerate(String cacheKey);
}
