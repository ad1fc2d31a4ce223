package belvira.document;

import belvira.caching.CacheItem;
import belvira.caching.CacheItemPolicy;
import belvira.codecs.CodecsOptimizedLoadData;
import belvira.document.internal.ExpiryMemoryCache;

/**
 * Keeps, in memory and by document id, the optimized load data of documents saved to a cache, so
 * that the part a cache can't hold (a native block) is found again when the document is loaded
 * back. An entry expires a minute after its last use once every document that holds it has let it
 * go, and its data is disposed then. The cache (and its timer) is made with the first entry.
 */
public class DocumentMemoryCache
{
	/**
	 * Counted from the last use, not from when the entry was added.
	 */
	private static final long SLIDING_EXPIRATION_MILLISECONDS = 60 * 1000;

	private ExpiryMemoryCache _cache;

	DocumentMemoryCache()
	{
	}

	private static CacheItemPolicy policy()
	{
		CacheItemPolicy policy = new CacheItemPolicy();
		policy.setSlidingExpiration(SLIDING_EXPIRATION_MILLISECONDS);
		return policy;
	}

	public synchronized CodecsOptimizedLoadData internalGet(String documentId)
	{
		// Null before the first add, and for an id that is not held or has expired.
		CacheItem<CodecsOptimizedLoadData> item = _cache != null ? _cache.getCacheItem(documentId, CodecsOptimizedLoadData.class, null) : null;
		return item != null ? item.getValue() : null;
	}

	public synchronized void internalRelease(String documentId)
	{
		// Before the first add there is nothing to release.
		if (_cache != null)
			_cache.decrementReferenceCount(documentId, policy());
	}

	/**
	 * Adds the data of a document whose load took loadDuration milliseconds; data that came from
	 * this cache (a duration of 0) is not added again. The result holds the data the cache already
	 * had for the document, else no value.
	 */
	public synchronized CacheItem<CodecsOptimizedLoadData> internalTryAdd(String documentId, CodecsOptimizedLoadData data, long loadDuration)
	{
		// Null data or a duration of 0 or less adds nothing and gives null, not an item without a
		// value.
		if (data == null || loadDuration <= 0)
			return null;
		// Every method is synchronized on this object, so the cache is made only once.
		if (_cache == null)
		{
			_cache = new ExpiryMemoryCache(SLIDING_EXPIRATION_MILLISECONDS, 0);
			// Expiry disposes the native data held by the entry.
			_cache.setDisposer(value ->
			{
				((CodecsOptimizedLoadData)value).dispose();
				return true;
			});
		}
		return _cache.addOrGetExisting(new CacheItem<CodecsOptimizedLoadData>(documentId, data), CodecsOptimizedLoadData.class, policy());
	}
}
