package belvira.caching;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.LeadDynamicStream;
import belvira.LeadFileStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.internal.StringHelper;
import belvira.internal.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base implementation for caching services.
 */
public abstract class ObjectCache {
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"; //$NON-NLS-1$
	private static final DateFormat _dateFormat = new SimpleDateFormat(DATE_FORMAT);
	private static final Object _dateFormatLock = new Object();

	/**
	 * Helper method to convert a Date value to it's string representation using {@link #DATE_FORMAT}.
	 * 
	 * @param value ; the date value to convert.
	 * @return The string representation of the date using {@link #DATE_FORMAT}.
	 */
	public static String dateToString(Date value) {
		// SimpleDateFormat keeps mutable state and is not thread-safe. Every use of the shared
		// instance must hold _dateFormatLock. The pattern has no zone, so text is formatted and
		// parsed in the JVM's default time zone.
		synchronized (_dateFormatLock) {
			return _dateFormat.format(value);
		}
	}
	
	/**
	 * Helper method to convert a string representation to Date using the {@link #DATE_FORMAT}.
	 * 
	 * @param value ; The string representation of the date using {@link #DATE_FORMAT}.
	 * @return Return The associated Date.  If the string representation is not valid, a {@link RasterException} is thrown.
	 */
	public static Date dateFromString(String value) {
		synchronized (_dateFormatLock) {
			try {
				// Any parse failure, including a null argument, surfaces as RasterException rather
				// than ParseException.
				return _dateFormat.parse(value);
			} catch(Throwable t) {
				throw RasterException.fromThrowable(t);
			}
		}
	}
	
	/**
	 * Helper method to copy a CacheItemPolicy to another CacheItemPolicy.
	 * 
	 * @param policy ; The source policy to copy it's properties.
	 * @return The new CacheItemPolicy containing all the properties of <b>policy</b>.
	 */
	public static CacheItemPolicy copyCacheItemPolicy(CacheItemPolicy policy) {
		// A null policy is passed through as null. Only the absolute and sliding expiration values
		// are carried over to the new instance.
		if(policy == null) {
			return null;
		}
		
		CacheItemPolicy result = new CacheItemPolicy();
		result.setAbsoluteExpiration(policy.getAbsoluteExpiration());
		result.setSlidingExpiration(policy.getSlidingExpiration());
		return result;
	}

	/**
	 * Event raised periodically from the cache if a cache item is about to expire.
	 */
	public abstract CacheItemExpiringEvent cacheItemExpiring();

	/**
	 * Event raised when a cache item has expired.
	 */
	public abstract CacheItemExpiredEvent cacheItemExpired();
	
	private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
	        
	/**
	 * A constant representing the Absolute Expiration of a non-expiring cache item. <b>Assumes: tolerance = 1 day</b>.
	 */
	public static final Date INFINITE_ABSOLUTE_EXPIRATION;	
	
	/**
	 * A constant representing the Absolute Expiration of an immediately-expiring cache item. <b>Assumes: tolerance = 1 day</b>.
	 */
	public static final Date ZERO_ABSOLUTE_EXPIRATION;
	
	static {
		// Calendar.set leaves the milliseconds field at the current time's value. Exact equality
		// with these constants is therefore not reliable, which is why isInfinite and isZero
		// compare within a one-day window.
		Calendar calendar = Calendar.getInstance();
		calendar.set(9998, 12, 31, 23, 59, 59);
		INFINITE_ABSOLUTE_EXPIRATION = calendar.getTime();
		
		calendar.set(0, 0, 1, 0, 0, 0);
		ZERO_ABSOLUTE_EXPIRATION = calendar.getTime();
	}
	
	/**
	 * If Absolute Expiration difference to INFINITE_ABSOLUTE_EXPIRATION constant is less than or equals to 1 day then this will return true.
	 */
	public static boolean isInfinite(Date value) {
		// The tolerance is MILLIS_PER_DAY (86,400,000 ms) on either side. For example, a date 12
		// hours away from INFINITE_ABSOLUTE_EXPIRATION still counts as infinite. A null value
		// throws NullPointerException.
		return Math.abs(INFINITE_ABSOLUTE_EXPIRATION.getTime() - value.getTime()) <= MILLIS_PER_DAY;
	}
	
	/**
	 * If Absolute Expiration difference to ZERO_ABSOLUTE_EXPIRATION constant is less than or equals to 1 day then this will return true.
	 */
	public static boolean isZero(Date value) {
		// The same one-day window applies around ZERO_ABSOLUTE_EXPIRATION.
		return Math.abs(ZERO_ABSOLUTE_EXPIRATION.getTime() - value.getTime()) <= MILLIS_PER_DAY;
	}
	
	/**
	 * A constant representing that the item doesn't have sliding expiration.
	 */
	public static final long NO_SLIDING_EXPIRATION;
	static {
		// A sliding expiration of zero means the item has no sliding expiration.
		NO_SLIDING_EXPIRATION = 0;
	}
	
	/**
	 * The constructor is protected as this class is never instantiated directly. It is always inherited by another class that defines the
	 * specific cache implementation.
	 */
	protected ObjectCache() {
	}
	
	/**
	 * Adds an item to the cache, in the region specified by {@link CacheItem#getRegionName()}.
	 * 
	 * @param item ; The {@link CacheItem} to insert into the cache. Must not be null.
	 * @param typeOfDate ; A {@link Class} representing the class of the item data. This is used when restoring the item data.
	 * @param policy ; Use {@link CacheItemPolicy} to control expiration. This parameter can be null.
	 * @return true if {@link #addOrGetExisting(CacheItem, Class, CacheItemPolicy)} returned an item; otherwise false.
	 */	
	public <T> boolean add(CacheItem<T> item, Class<?> typeOfDate, CacheItemPolicy policy) {
		if(item == null) {
			throw new IllegalArgumentException("item cannot be null"); //$NON-NLS-1$
		}
			
		// The result reflects only whether addOrGetExisting returned an item, not whether the
		// given item was stored.
		CacheItem<T> oldItem = addOrGetExisting(item, typeOfDate, policy);
		return oldItem != null;
	}

	public <T> boolean add(String key, T value, Class<?> typeOfDate, CacheItemPolicy policy, String regionName) {
		CacheItem<T> item = new CacheItem<T>(key, value, regionName);
		return add(item, typeOfDate, policy);
	}
	
	public <T> boolean add(String key, T value, Class<?> typeOfDate, Date absoluteExpiration, String regionName) {
		CacheItem<T> item = new CacheItem<T>(key, value, regionName);
		CacheItemPolicy policy = new CacheItemPolicy();
		policy.setAbsoluteExpiration(absoluteExpiration);
		return add(item, typeOfDate, policy);
	}

	public <T> T addOrGetExisting(String key, T value, Class<?> typeOfDate, CacheItemPolicy policy, String regionName) {
		CacheItem<T> cacheItem = new CacheItem<T>(key, value, regionName);
		CacheItem<T> newItem = addOrGetExisting(cacheItem, typeOfDate, policy);
		// A null return cannot distinguish "no item returned" from an item whose value is null.
		return newItem != null ? newItem.getValue() : null;
	}

	public <T> T addOrGetExisting(String key, T value, Class<?> typeOfDate, Date absoluteExpiration, String regionName) {
		CacheItemPolicy policy = new CacheItemPolicy();
		policy.setAbsoluteExpiration(absoluteExpiration);
		return addOrGetExisting(key, value, typeOfDate, policy, regionName);
	}
	
	public <T> T get(String key, Class<?> typeOfDate, String regionName) {
		CacheItem<T> cacheItem = getCacheItem(key, typeOfDate, regionName);
		// A missing entry and an entry holding null both yield null.
		if (cacheItem != null)
			return cacheItem.getValue();
		return null;
	}
	
	public <T> void set(CacheItem<T> item, Class<?> typeOfDate, CacheItemPolicy policy) {
		// set delegates to add, so it behaves exactly like addOrGetExisting for the given item.
		add(item, typeOfDate, policy);
	}

	public <T> void set(String key, T value, Class<?> typeOfDate, CacheItemPolicy policy, String regionName) {
		add(key, value, typeOfDate, policy, regionName);
	}
	
	public <T> void set(String key, T value, Class<?> typeOfDate, Date absoluteExpiration, String regionName) {
		add(key, value, typeOfDate, absoluteExpiration, regionName);
	}

	public <T> boolean update(String key, T value, Class<?> typeOfDate, String regionName) {
		return updateCacheItem(new CacheItem<T>(key, value, regionName), typeOfDate);
	}

	public void deleteAll(String regionName, Set<String> keys) {
		// Null keys are a no-op. Each key is deleted by its own deleteItem call, so a failure part
		// way through leaves earlier keys already deleted.
		if (keys == null) {
			return;
		}
		for (String k : keys) {
			deleteItem(k, regionName);
		}		
	}	
	
	/**
	 * Returns the cache's name.
	 */	
	public abstract String getName();
	
	/**
	 * Sets the cache's name.
	 * @param value ; The new name value
	 */
	public void setName(String value) {
		// Handled by derived cache if it requires a name
	}
	
	/**
	 * Gets the serialization mode to store an {@link CacheItemPolicy} instance.
	 */
	public abstract CacheSerializationMode getPolicySerializationMode();

	/**
	 * Sets the serialization mode to store an {@link CacheItemPolicy} instance.
	 * @param value ; The new value
	 */
	public abstract void setPolicySerializationMode(CacheSerializationMode value);

	/**
	 * Gets the serialization mode to store the object data.
	 */
	public abstract CacheSerializationMode getDataSerializationMode();
	
	/**
	 * Sets the serialization mode to store the object data.
	 * @param value ; The new value
	 */
	public abstract void setDataSerializationMode(CacheSerializationMode value);
	
	/**
	 * Checks whether an entry with the given key exists in the region.
	 * @param key ; The cache key
	 * @param regionName ; The region name. A null or empty string indicates the default region.
	 */
	public abstract boolean contains(String key, String regionName);
	
	/**
	 * Gets an entry from the default region.
	 * @param key ; The cache key
	 * @param typeOfDate ; The class of the item data
	 */
	public abstract <T> T get(String key, Class<?> typeOfDate);
	
	/**
	 * Sets an entry in the default region.
	 * @param key ; The cache key
	 * @param value ; The item data
	 * @param typeOfDate ; The class of the item data
	 */
	public abstract <T> void set(String key, T value, Class<?> typeOfDate);
	
	/**
	 * Enumerates the regions of the cache.
	 * @param callback ; Called for the enumerated entries
	 */
	public abstract void enumerateRegions(EnumerateCacheEntriesCallback callback);
	
	/**
	 * Enumerates the keys within a region.
	 * @param regionName ; The region name
	 * @param callback ; Called for the enumerated entries
	 */
	public abstract void enumerateKeys(String regionName, EnumerateCacheEntriesCallback callback);
	
	/**
	 * Gets the values of the given keys within a region.
	 * @param keys ; The cache keys
	 * @param regionName ; The region name
	 */
	public abstract Map<String, Object> getValues(Iterator<String> keys, String regionName);
	
	/**
	 * Adds an item to the cache or gets the existing one.
	 * @param item ; The cache item
	 * @param typeOfDate ; The class of the item data
	 * @param policy ; The expiration policy
	 */
	public abstract <T> CacheItem<T> addOrGetExisting(CacheItem<T> item, Class<?> typeOfDate, CacheItemPolicy policy);
	
	/**
	 * Gets a cache item by its key.
	 * @param key ; The cache key
	 * @param typeOfDate ; The class of the item data
	 * @param regionName ; The region name
	 */
	public abstract <T> CacheItem<T> getCacheItem(String key, Class<?> typeOfDate, String regionName);
	
	/**
	 * Removes a cache entry and returns its value.
	 * @param key ; The cache key
	 * @param typeOfDate ; The class of the item data
	 * @param regionName ; The region name
	 */
	public abstract <T> T remove(String key, Class<?> typeOfDate, String regionName);
	
	/**
	 * Gets the {@link CacheItemPolicy} associated with the key.
	 * @param key ; The cache key
	 * @param region ; The region name, A null or empty string indicates the default region.
	 */
	public CacheItemPolicy getPolicy(String key, String region) {
		// This base version ignores key and region and always returns a new default policy.
		return new CacheItemPolicy();
	}

	
	/**
	 * Deletes a cache entry by its key.
	 * @param key ; The cache key
	 * @param regionName ; The region name. A null or empty string indicates the default region.
	 */
	public abstract void deleteItem(String key, String regionName);
	
	/**
	 * Gets the number of items in the cache within the region.
	 * @param regionName ; <i>The region name. A null or empty string indicates the default region.</i>
	 * 
	 * <b>Note:</b> Some implementations don't support per region counting or even counting all the items, 
	 * so this method may not return the actual number of items. You can check the {@link DefaultCacheCapabilities#SUPPORTS_ITEMS_COUNT} flag
	 * which indicates if the cache supports the count operation or not.
	 */
	public abstract long getCount(String regionName);
	
	/**
	 * Gets the cache capabilities.
	 */
	public abstract EnumSet<DefaultCacheCapabilities> getDefaultCacheCapabilities();
	

	/**
	 * Gets the cache Item capabilities. Each cache type supports certain capabilities.
	 * @param itemSize ; The cache item size
	 */
	public EnumSet<DefaultCacheCapabilities> getItemCapabilities(long itemSize) {
		// The size is ignored here, so every item reports the cache-wide capabilities unless a
		// subclass overrides this.
		return getDefaultCacheCapabilities();
	}
	
	/**
	 * Gets the cache Item capabilities. Each cache type supports certain capabilities.
	 * @param key ; The cache key whose size is to be calculated.
	 * @param regionName ; The region name. A null or empty string indicates the default region.
	 */
	public EnumSet<DefaultCacheCapabilities> getItemCapabilities(String key, String regionName) {		
		return getDefaultCacheCapabilities();
	}
	
	/**
	 * Gets a specific statistic of a cache region and key.
	 * @return the requested statistic object
	 * @param key ; The cache key
	 * @param region ; The region
	 */
	public abstract CacheStatistics getStatistics(String key, String region);	

	/**
	 * Gets the cache statistics.
	 * @return the requested statistic object
	 */
	public abstract CacheStatistics getStatistics();	
	
	/**
	 * Removes all items within a specific region from the current instance of the cache.
	 * @param regionName ; The region name. A null or empty string indicates the default region.
	 */
	public abstract void deleteRegion(String regionName);
	
	/**
	 * Gets an URI that points to a cached resource given a key and optionally the region.
	 * @return An URI pointing to the cached resource
	 * @param key ; The cache key.
	 * @param region ; The region name. A null or empty string indicates the default region.
	 * @param dispose ; Dispose flag
	 */
	public abstract URI getItemExternalResource(String key, String region, boolean dispose);	
	
	/**
	 * Removes the external cached resource associated with the given cache key and region.
	 * @param key ; The cache key
	 * @param region ; The region name. A null or empty string indicates the default region.
	 */
	public abstract void removeItemExternalResource(String key, String region);	
	
	/**
	 * Returns a destination URL where an item can be saved directly in the cache location. Once the item is saved
	 * at the returned URL, call {@link #endAddExternalResource(boolean, String, Object, Class, CacheItemPolicy, String)}
	 * to add the item to the cache.
	 * @return An URI pointing to the location where the new cached item resides.
	 * @param key ; The cache key
	 * @param region ; The region name. A null or empty string indicates the default region.
	 * @param dispose ; Dispose flag
	 */
	public abstract URI beginAddExternalResource(String key, String region, boolean dispose);	
	
	/**
	 * Commits a previous call to {@link #beginAddExternalResource(String, String, boolean)} where the source item has been moved to
	 * the returned location.
	 * @param success ; A boolean value determine if adding the external resource to the cache is successful or not
	 * @param key ; The cache key
	 * @param item ; The item to add to the cache.
	 * @param typeOfInstance ; The type object
	 * @param policy ; Use CacheItemPolicy to control expiration. This parameter can be null. 
	 * @param region ; The region. 
	 */
	public abstract <T> void endAddExternalResource(boolean success, String key, T item, Class<?> typeOfInstance, 
			CacheItemPolicy policy, String region);

	/**
	 * Updates a cached item and its region.
	 * @param key ; The cache key
	 * @param policy ; Use {@link CacheItemPolicy} to control expiration.
	 * @param oldRegionName ; The old region name.  A null or empty string indicates the default region.
	 */
	public abstract void updatePolicy(String key, CacheItemPolicy policy, String oldRegionName);
	
	/**
	 * Checks for an item with same key and region and replace it's data.
	 * @param cacheItem ; The cache item to update
	 * @param typeOfData ; The data type for the item.
	 * @return true if successfully updated the cache item.
	 * 
	 */
	@SuppressWarnings("javadoc")
	public abstract <T> boolean updateCacheItem(CacheItem<T> cacheItem, Class<?> typeOfData);	

	/**
	 * Gets an URI that points to the virtual directory associated with a cached resource given a key and optionally the region.
	 * @return An URI pointing to the virtual directory of the cached resource
	 * @param key ; The cache key
	 * @param region ; The region
	 */
	public abstract URI getItemVirtualDirectoryUrl(String key, String region);	
	
	/**
	 * Gets the base directory. Relative directories are resolved against it by {@link #resolveDirectory(String)}.
	 */
	public String getBaseDirectory() {
		return _baseDirectory;
	}
	
	/**
	 * Sets the base directory.
	 * @param value ; The new directory
	 */
	public void setBaseDirectory(String value) {
		_baseDirectory = value;
	}	
	
	private String _baseDirectory;
	
	/**
	 * Helper method to get the absolute path given the relative directory.
	 * If it's absolute directory then simply return the directory passed to the method.
	 * This method will check if the directory is absolute or relative, if it's relative 
	 * then it will append it to the base directory.
	 * 
	 * @param relativeDirectory ; The relative directory to resolve
	 * @return The resolved directory
	 */
	public String resolveDirectory(String relativeDirectory) {
		// Null and empty input are returned as is, so callers can pass an unset directory through.
		if (StringHelper.isNullOrEmpty(relativeDirectory)) {
			return relativeDirectory;
		} else {
			boolean isAbsolute = false;
			
			try {
				// The absolute check uses the untrimmed string, while the join below uses the
				// trimmed one. A path the platform cannot parse is returned exactly as given,
				// without trimming.
				Path p = Paths.get(relativeDirectory);
				isAbsolute = p.isAbsolute();				
			} catch(InvalidPathException | NullPointerException ex) {
				return relativeDirectory;	
			}
			
			String baseDirectory = getBaseDirectory();			
			relativeDirectory = relativeDirectory.trim();	
		
			// A relative path is joined to a non-empty base directory. For example, base
			// "/data/cache" and "regions" give "/data/cache/regions". An absolute path, or a
			// missing base directory, returns the trimmed input unchanged.
			return (!StringHelper.isNullOrEmpty(baseDirectory) && !isAbsolute)
				? Paths.get(baseDirectory, relativeDirectory).toString()
				: relativeDirectory;
		}
	}
	
	/**
	 * Key of the base directory configuration value.
	 */
	public static final String BASE_DIRECTORY_KEY = "base_directory"; //$NON-NLS-1$
	
	/**
	 * Key of the policy serialization mode configuration value.
	 */
	public static final String POLICY_SERIALIZATION_MODE_KEY = "policy_serialization_mode"; //$NON-NLS-1$
	
	/**
	 * Key of the data serialization mode configuration value.
	 */
	public static final String DATA_SERIALIZATION_MODE_KEY = "data_serialization_mode"; //$NON-NLS-1$
	
	/**
	 * Gets a string representing the cache settings. This string can be used to re-create the
	 * cache and set its settings using {@link #setConfigurationString(String)}.
	 */
	public String getConfigurationString() {
		byte[] data = null;
		try (LeadDynamicStream stream = new LeadDynamicStream()) {
			saveConfiguration(stream, false);
			// The stream is rewound before toByteArray, and try-with-resources closes it before
			// the bytes are decoded.
			stream.seek(LeadSeekOrigin.BEGIN, 0);
			data = stream.toByteArray();
		}
		String value = null;		
		
		try {
			value = new String(data);
		} catch(Throwable t) {
			// A decoding failure yields null instead of throwing.
			value = null;
		}
		return value;
	}
	
	/**
	 * Saves the cache configurations values to the specified stream.
	 * @param stream ; The stream
	 * @param formatted ; Flag to determine if the XML should be formatted.
	 */
	public void saveConfiguration(ILeadStream stream, boolean formatted) {
		if (stream == null) {
			throw new ArgumentNullException("stream"); //$NON-NLS-1$
		}
		try {			
			Map<String, String> values = new HashMap<String, String>();
			saveConfigurationValues(values);
			
			Document doc = XmlHelper.createDocument();			
			
			Element cacheElement = doc.createElement("cache"); //$NON-NLS-1$
			String typeName = getClass().getCanonicalName();
			
			Element el = doc.createElement("type"); //$NON-NLS-1$
			el.setTextContent(typeName);
			cacheElement.appendChild(el);
			
			Element valuesElement = doc.createElement("values"); //$NON-NLS-1$
			for (Map.Entry<String, String> value : values.entrySet()) {
				Element valueElement = doc.createElement("value"); //$NON-NLS-1$
				valueElement.setAttribute("key", value.getKey()); //$NON-NLS-1$
				// A null value is written as an empty attribute so the key survives a round trip.
				// On load, that key is then present with an empty string.
				valueElement.setAttribute("value", value.getValue() != null ? value.getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
				valuesElement.appendChild(valueElement);
			}
			cacheElement.appendChild(valuesElement);
			
			Element rootElement = doc.createElement("belvira_cache"); //$NON-NLS-1$
			rootElement.appendChild(cacheElement);
			
			doc.appendChild(rootElement);
			
			String xml = XmlHelper.getDocumentText(doc, formatted);			
			
			byte[] xmlData = xml.getBytes();
			// A LeadFileStream is not written through its stream interface. Its file is rewritten
			// with Files.write, which truncates existing content by default. Other streams get the
			// bytes at their current position and are then rewound so the caller can read them
			// back from the start.
			if (stream instanceof LeadFileStream) {
				Files.write(Paths.get(((LeadFileStream)stream).getFileName()), xmlData);
			} else {
				stream.write(xmlData, xmlData.length);
				stream.seek(LeadSeekOrigin.BEGIN, 0);
			}
		} catch(Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}	
	
	/**
	 * This method is called internally by saveConfiguration to get the list of configuration value to save them in XML format.
	 * @param values ; The dictionary where the list of values is to be stored.
	 */
	protected void saveConfigurationValues(Map<String, String> values) {
		// A null base directory writes no key, so loading this configuration leaves the target's
		// base directory unchanged. Subclasses that override this method must call it to keep
		// these three keys.
		if (getBaseDirectory() != null) {
			values.put(BASE_DIRECTORY_KEY, getBaseDirectory());
		}
		// Modes are stored as their integer values. loadConfigurationValues reads them back with
		// Integer.parseInt, so a non-numeric or empty value throws NumberFormatException.
		values.put(POLICY_SERIALIZATION_MODE_KEY, Integer.toString(getPolicySerializationMode().getValue()));
		values.put(DATA_SERIALIZATION_MODE_KEY, Integer.toString(getDataSerializationMode().getValue()));
	}
	
	/**
	 * Gets the cache configurations from a string. This string can be result of
	 * {@link #getConfigurationString()}.
	 * @param value ; The configurations string
	 */
	public boolean setConfigurationString(String value) {
		if (value == null) {
			throw new ArgumentNullException("value"); //$NON-NLS-1$
		}		
		
		byte[] data = value.getBytes();		
		ILeadStream stream = LeadStreamFactory.create();
		try {
			stream.write(data, data.length);
			// The stream must be rewound to the start, or the parser would begin reading at the
			// end of the written bytes.
			stream.seek(LeadSeekOrigin.BEGIN, 0);
		
			return loadConfiguration(stream);
		} finally {
			try {
				// Close failures are swallowed so they cannot replace the result or exception of
				// loadConfiguration.
				stream.close();
			} catch (Throwable e) {
				// ignore
			}
		}
	}		
	
	/**
	 * Retrieves configurations from the specified object that implements the {@link ILeadStream} interface.
	 * @param stream ; The stream to load the configurations from.
	 */
	public boolean loadConfiguration(ILeadStream stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream"); //$NON-NLS-1$
		}
		
		Document doc = null;
		try {
			// Only parsing failures are wrapped as RasterException. Errors raised while applying
			// values in loadConfigurationValues propagate unchanged.
			doc = XmlHelper.parseDocument(stream.toInputStream(), true);
		} catch(Throwable t) {
			throw RasterException.fromThrowable(t);
		}		
		
		// A document whose root is not belvira_cache, or that has no cache element for this
		// class, returns false and changes no settings.
		return doLoadConfiguration(doc, null);
	}	
	
	private static boolean checkConfiguration(Document doc) {		
		if (doc == null || doc.getFirstChild() == null) {
			return false;
		}
		// Only the document's first child node is examined. Any node placed before the root
		// element, such as a comment, makes this return false.
		if (!"belvira_cache".equals(doc.getFirstChild().getNodeName())) { //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("nls")
	private boolean doLoadConfiguration(Document doc, Map<String, String> additionalValues) {	
		if (!checkConfiguration(doc)) {
			return false;
		} 
		
		String thisType = getClass().getCanonicalName();
		
		Node cacheElement = null;
		
		// Only the first cache element whose type text equals this object's canonical class name
		// is used. One file can therefore hold settings for several cache classes, and elements
		// for other classes are skipped.
		for (int i = 0; i < doc.getFirstChild().getChildNodes().getLength() && cacheElement == null; i++) {
			Node cacheNode = doc.getFirstChild().getChildNodes().item(i);			
			if (!cacheNode.getNodeName().equals("cache")) {
				continue;
			}
			
			for (int j = 0; j < cacheNode.getChildNodes().getLength() && cacheElement == null; j++) {
				Node typeNode = cacheNode.getChildNodes().item(j);				
				if (!typeNode.getNodeName().equals("type")) {
					continue;
				}
				
				if (typeNode.getTextContent().equals(thisType)) {
					cacheElement = cacheNode;
				} 
			}
		}
		
		if (cacheElement == null) {
			return false;
		}
		
		Set<Node> valueElements = new HashSet<Node>();
		for (int i = 0; i < cacheElement.getChildNodes().getLength(); i++) {
			Node valuesNode = cacheElement.getChildNodes().item(i);			
			if (!valuesNode.getNodeName().equals("values")) {
				continue;
			}			
			
			for (int j = 0; j < valuesNode.getChildNodes().getLength(); j++) {
				Node valueNode = valuesNode.getChildNodes().item(j);				
				if (valueNode.getNodeName().equals("value")) {
					valueElements.add(valueNode);
				}
			}			
		}
		
		Map<String, String> values = new HashMap<String, String>();
		// valueElements is a HashSet, so iteration order is not document order. If two value
		// elements share a key, which one ends up in the map is not defined. Elements without both
		// a key and a value attribute are skipped.
		for (Node valueElement : valueElements) {			
			Node keyAttr = valueElement.getAttributes().getNamedItem("key");			
			if (keyAttr == null) continue;					
			
			Node valueAttr = valueElement.getAttributes().getNamedItem("value");			
			if (valueAttr == null) continue;
			
			values.put(keyAttr.getTextContent(), valueAttr.getTextContent());
		}		
		
		Map<String, String> allValues = null;
		// Keys from additionalValues are copied first and file values only fill keys that are
		// still missing, so the caller's values win. For example, additional {base_directory:
		// "/tmp"} and file {base_directory: "/data", data_serialization_mode: "1"} give
		// {base_directory: "/tmp", data_serialization_mode: "1"}.
		if (additionalValues != null && additionalValues.size() > 0) {
			allValues = new HashMap<String, String>();
			for (String key : additionalValues.keySet()) {
				allValues.put(key, additionalValues.get(key));
			}
			
			for (String key : values.keySet()) {
				if (!allValues.containsKey(key)) {
					allValues.put(key, values.get(key));
				}
			}
			
		} else {
			allValues = values;
		}
		
		loadConfigurationValues(allValues);
		
		return true;
	}
	
	/**
	 * This method is called internally by loadConfiguration to set the current instance settings from the list of values loaded.
	 * @param values ; The list of configuration values passed in a form of dictionary. Values are identified by a key.
	 */
	@SuppressWarnings("nls")
	protected void loadConfigurationValues(Map<String, String> values) {
		// Keys that are absent leave the current settings untouched. Only keys that are present
		// are applied, in this fixed order.
		if (values.containsKey(BASE_DIRECTORY_KEY)) {
			String value = values.get(BASE_DIRECTORY_KEY);			
			setBaseDirectory(value);
		}
		
		if (values.containsKey(POLICY_SERIALIZATION_MODE_KEY)) {
			String value = values.get(POLICY_SERIALIZATION_MODE_KEY);
			setPolicySerializationMode(CacheSerializationMode.forValue(Integer.parseInt(value)));
		}
		
		if (values.containsKey(DATA_SERIALIZATION_MODE_KEY)) {
			String value = values.get(DATA_SERIALIZATION_MODE_KEY);
			setDataSerializationMode(CacheSerializationMode.forValue(Integer.parseInt(value)));
		}
	}
	
	/**
	 * Creates a new cache instance from the specified string.
	 * @return The new ObjectCache instance
	 * @param value ; The configuration value from which the cache should be created
	 * @param additionalValues : Optional values that will override any present values in value
	 */
	@SuppressWarnings("resource")
	public static ObjectCache createFromConfigurationsString(final String value, final Map<String, String> additionalValues) {
		if (value == null) {
			throw new ArgumentNullException("value"); //$NON-NLS-1$
		}	
		
		ILeadStream stream = null;		
		try {
			// The configuration bytes use the platform's default charset, matching
			// saveConfiguration.
			stream = LeadStreamFactory.create(value.getBytes());
			return createFromConfigurations(stream, additionalValues);
		} finally {
			stream.dispose();
		}
	}
	
	/**
	 * Creates a new cache instance and retrieves the configurations from the specified object that implements the {@link ILeadStream} interface.
	 * @return The new ObjectCache instance
	 * @param stream : Stream to load the cache configurations from
	 * @param additionalValues : Optional values that will override any present values in the stream
	 */
	@SuppressWarnings("nls")
	public static ObjectCache createFromConfigurations(final ILeadStream stream, final Map<String, String> additionalValues) {
		if (stream == null) {
			throw new ArgumentNullException("stream"); //$NON-NLS-1$
		}		
		
		Document doc = null;
		try {
			doc = XmlHelper.parseDocument(stream.toInputStream(), true);
		} catch(Throwable t) {
			throw RasterException.fromThrowable(t);
		}		
		
		// A wrong root element, a missing cache or type element, or empty type text all return
		// null rather than throwing.
		if (!checkConfiguration(doc)) {
			return null;
		}		
		
		Node cacheElement = null;
		
		// The loop does not stop at the first match, so when several cache elements exist the last
		// one's type decides which class is created. doLoadConfiguration then separately takes its
		// values from the first cache element whose type equals that class's canonical name.
		for (int i = 0; i < doc.getFirstChild().getChildNodes().getLength(); i++) {
			Node node = doc.getFirstChild().getChildNodes().item(i);
			
			if (node.getNodeName().equals("cache")) {
				cacheElement = node;
			}
		}
		
		if (cacheElement == null) {
			return null;
		}
		
		Node typeNameElement = null;
		
		for (int i = 0; i < cacheElement.getChildNodes().getLength(); i++) {
			Node node = cacheElement.getChildNodes().item(i);
			
			if (node.getNodeName().equals("type")) {
				typeNameElement = node;
			}
		}
		
		if (typeNameElement == null) {
			return null;
		}
		
		String typeName = typeNameElement.getTextContent();
		if (typeName == null || typeName.isEmpty()) {
			return null;
		}
		
		Class<?> cacheClass = null;
		ObjectCache cache = null;
		try {
			cacheClass = Class.forName(typeName);
			// This requires the named class to extend ObjectCache and to have an accessible
			// no-argument constructor. Any failure, including the cast, is rethrown as
			// RasterException.
			cache = (ObjectCache) cacheClass.newInstance();
		} catch(Throwable t) {
			throw RasterException.fromThrowable(t);
		}
		
		// The boolean result is not checked, so the new instance is returned even when no matching
		// cache element supplied values.
		cache.doLoadConfiguration(doc, additionalValues);	
		
		return cache;
	}
}
