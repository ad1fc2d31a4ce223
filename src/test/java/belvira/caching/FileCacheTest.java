/*
 * Exercises the file cache inside a JUnit temporary directory. Each test builds a cache through
 * newCache with separate serialization modes for policies and for data. It then adds string items
 * under absolute or sliding policies. The checks cover reads, removal, expiry, regions, counts,
 * statistics, external resource files, expiry events and configurations that recreate the cache.
 * An absolute policy an hour in the past, absolute(-3600_000), is the usual way to make an item
 * that is already expired.
 */
package belvira.caching;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.LeadDynamicStream;
import belvira.LeadStreamFactory;

class FileCacheTest {
	/**
	 * JUnit supplies a new empty directory for each test.
	 */
	@TempDir
	Path dir;

	private FileCache newCache(CacheSerializationMode policyMode, CacheSerializationMode dataMode) {
		FileCache cache = new FileCache();
		cache.setCacheDirectory(dir.toString());
		cache.setPolicySerializationMode(policyMode);
		cache.setDataSerializationMode(dataMode);
		return cache;
	}

	/**
	 * Expiry at a fixed offset from now; a negative offset gives an already-expired policy.
	 */
	private static CacheItemPolicy absolute(long fromNowMillis) {
		CacheItemPolicy policy = new CacheItemPolicy();
		policy.setAbsoluteExpiration(new Date(System.currentTimeMillis() + fromNowMillis));
		return policy;
	}

	@Test
	void addGetRemoveInEverySerializationMode() {
		// Each row is a policy mode followed by a data mode, and the region name is built from
		// both, so each pair writes to its own region.
		CacheSerializationMode[][] modes = {
			{ CacheSerializationMode.BINARY, CacheSerializationMode.BINARY },
			{ CacheSerializationMode.XML, CacheSerializationMode.JSON },
			{ CacheSerializationMode.JSON, CacheSerializationMode.JSON },
			{ CacheSerializationMode.XML, CacheSerializationMode.BINARY } };
		for (CacheSerializationMode[] mode : modes) {
			FileCache cache = newCache(mode[0], mode[1]);
			String region = "r" + mode[0] + mode[1];
			CacheItemPolicy policy = absolute(3600_000);
			cache.add("key", "value " + region, String.class, policy, region);
			assertTrue(cache.contains("key", region));
			assertEquals("value " + region, cache.get("key", String.class, region), region);
			// Compared in whole seconds, so a difference below one second in the stored date does
			// not fail the check.
			assertEquals(policy.getAbsoluteExpiration().getTime() / 1000,
					cache.getPolicy("key", region).getAbsoluteExpiration().getTime() / 1000, region);
			assertEquals("value " + region, cache.remove("key", String.class, region));
			assertNull(cache.get("key", String.class, region));
		}
	}

	@Test
	void getValuesReadsJsonData() {
		FileCache cache = newCache(CacheSerializationMode.JSON, CacheSerializationMode.JSON);
		cache.add("a", "one", String.class, absolute(3600_000), "r");
		Map<String, Object> values = cache.getValues(Arrays.asList("a").iterator(), "r");
		assertEquals("one", values.get("a"));
		assertEquals("one", cache.get("a", String.class, "r"));
	}

	@Test
	void absoluteAndSlidingExpiry() throws Exception {
		FileCache cache = newCache(CacheSerializationMode.JSON, CacheSerializationMode.JSON);
		// Expired an hour ago, so get returns null even though the add succeeded.
		cache.add("old", "x", String.class, absolute(-3600_000), "r");
		assertNull(cache.get("old", String.class, "r"));

		CacheItemPolicy sliding = new CacheItemPolicy();
		// The test sleeps 2.1 seconds with no access and then expects the item gone, which reads
		// this value as seconds.
		sliding.setSlidingExpiration(1);
		cache.add("slide", "y", String.class, sliding, "r");
		assertEquals("y", cache.get("slide", String.class, "r"));
		Thread.sleep(2100);
		assertNull(cache.get("slide", String.class, "r"));
	}

	@Test
	void regionsKeysCountsAndStatistics() {
		FileCache cache = newCache(CacheSerializationMode.JSON, CacheSerializationMode.JSON);
		cache.add("a", "1", String.class, absolute(3600_000), "r1");
		// "b" is already expired yet still appears in the keys and the count, while the statistics
		// report it as expired.
		cache.add("b", "2", String.class, absolute(-3600_000), "r1");
		cache.add("c", "3", String.class, absolute(3600_000), "r2");

		List<String> regions = new ArrayList<>();
		cache.enumerateRegions(regions::add);
		regions.sort(null);
		assertEquals(Arrays.asList("r1", "r2"), regions);
		List<String> keys = new ArrayList<>();
		cache.enumerateKeys("r1", keys::add);
		keys.sort(null);
		assertEquals(Arrays.asList("a", "b"), keys);

		assertEquals(2, cache.getCount("r1"));
		CacheStatistics statistics = cache.getStatistics(null, "r1");
		assertEquals(2, statistics.getItems());
		assertEquals(1, statistics.getExpiredItems());

		cache.deleteRegion("r2");
		// Deleting a region removes its folder named after the region under the cache directory.
		assertFalse(new File(dir.toFile(), "r2").exists());
	}

	@Test
	void externalResources() throws Exception {
		FileCache cache = newCache(CacheSerializationMode.XML, CacheSerializationMode.BINARY);
		// beginAdd returns a file URI that the caller writes to; endAdd with true then commits the
		// item under a policy.
		String uri = cache.beginAdd("doc.pdf", "r");
		Files.write(Paths.get(new java.net.URI(uri)), new byte[] { 1, 2, 3 });
		cache.endAdd(true, "doc.pdf", absolute(3600_000), "r");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(Paths.get(cache.getItemExternalResource("doc.pdf", "r", false))));
		assertTrue(cache.checkPolicy("doc.pdf", "r"));

		// Each key shows one way the resource file is removed: endAdd with false,
		// removeItemExternalResource, and checkPolicies after committing with an expired policy.
		for (String key : new String[] { "gone.pdf", "doc.pdf", "old.pdf" }) {
			Path file = Paths.get(new java.net.URI(cache.beginAdd(key, "r")));
			Files.write(file, new byte[] { 1 });
			if (key.equals("gone.pdf"))
				cache.endAdd(false, key, null, "r");
			else if (key.equals("doc.pdf"))
				cache.removeItemExternalResource(key, "r");
			else {
				cache.endAdd(true, key, absolute(-3600_000), "r");
				cache.checkPolicies();
			}
			assertFalse(Files.exists(file), key);
		}
	}

	@Test
	void checkPoliciesRaisesExpiringAndExpiredEvents() {
		FileCache cache = newCache(CacheSerializationMode.BINARY, CacheSerializationMode.BINARY);
		cache.add("keep", "1", String.class, absolute(-3600_000), "r");
		cache.add("drop", "2", String.class, absolute(-3600_000), "r");
		// A null region keeps this item out of "r", so it is missing from the keys listed there
		// afterwards.
		cache.add("root", "3", String.class, absolute(-3600_000), null);
		List<String> expiring = new ArrayList<>();
		List<String> expired = new ArrayList<>();
		cache.cacheItemExpiring().add((sender, args) -> {
			expiring.add(args.getKey());
			// Aborting during the expiring event saves "keep", so it raises no expired event and
			// stays in "r".
			args.setAbort("keep".equals(args.getKey()));
		});
		cache.cacheItemExpired().add((sender, args) -> expired.add(args.getKey()));

		cache.checkPolicies();
		expiring.sort(null);
		expired.sort(null);
		assertEquals(Arrays.asList("drop", "keep", "root"), expiring);
		assertEquals(Arrays.asList("drop", "root"), expired);
		List<String> keys = new ArrayList<>();
		cache.enumerateKeys("r", keys::add);
		assertEquals(Arrays.asList("keep"), keys);
	}

	@Test
	void configurationRecreatesTheCache() {
		FileCache cache = newCache(CacheSerializationMode.XML, CacheSerializationMode.JSON);
		cache.setDefaultRegion("main");
		CacheItemPolicy sliding = new CacheItemPolicy();
		sliding.setSlidingExpiration(600);
		cache.setDefaultPolicy(sliding);
		LeadDynamicStream stream = new LeadDynamicStream();
		cache.saveConfiguration(stream, true);

		// The recreated cache points at the same directory with the same modes, so a value set
		// through the copy is read by the original.
		FileCache copy = (FileCache) ObjectCache.createFromConfigurations(LeadStreamFactory.create(stream.toByteArray()), null);
		assertEquals(dir.toString(), copy.getCacheDirectory());
		assertEquals(CacheSerializationMode.XML, copy.getPolicySerializationMode());
		assertEquals(CacheSerializationMode.JSON, copy.getDataSerializationMode());
		// set without a region writes to the default region "main", which the original names on
		// the next line.
		copy.set("k", "v", String.class);
		assertEquals("v", cache.get("k", String.class, "main"));

		// The configuration string rebuilds a cache that finds the same value in its default
		// region.
		FileCache fromString = (FileCache) ObjectCache.createFromConfigurationsString(cache.getConfigurationString(), null);
		assertEquals("v", fromString.get("k", String.class));
	}
}
