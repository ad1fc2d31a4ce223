/*
 * Checks that an entry held twice, through add and then addOrGetExisting, outlives its absolute
 * expiration until both holders release it, and that only then is it removed and its value passed
 * to the disposer once.
 */
package belvira.document.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import belvira.caching.CacheItem;
import belvira.caching.CacheItemPolicy;

class ExpiryMemoryCacheTest {
	@Test
	void addGetAndExpire() throws Exception {
		ExpiryMemoryCache cache = new ExpiryMemoryCache(50, 0);
		List<Object> disposed = new ArrayList<>();
		cache.setDisposer(value -> disposed.add(value));
		try {
			CacheItemPolicy policy = new CacheItemPolicy();
			policy.setAbsoluteExpiration(new Date(System.currentTimeMillis() + 200));
			cache.add("k", "v", String.class, policy, null);
			assertEquals("v", cache.get("k", String.class, null));
			// A second holder of the entry keeps it after the first lets it go.
			assertEquals("v", cache.addOrGetExisting(new CacheItem<String>("k", "w"), String.class, policy).getValue());
			cache.decrementReferenceCount("k", policy);
			// The 600 ms wait runs well past the 200 ms expiration, so the entry is still here
			// only because one holder remains.
			Thread.sleep(600);
			assertTrue(cache.contains("k", null));
			cache.decrementReferenceCount("k", policy);
			Thread.sleep(600);
			assertFalse(cache.contains("k", null));
			// The disposer gets "v", since addOrGetExisting returned the existing value and "w"
			// was never stored.
			assertEquals(List.of("v"), disposed);
		} finally {
			cache.dispose();
		}
	}
}
