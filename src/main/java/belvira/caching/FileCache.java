package belvira.caching;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import belvira.RasterException;
import belvira.internal.GsonTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disk-based cache that stores each item and its policy as files in a cache directory,
 * with one sub-directory per region.
 **/
public class FileCache extends ObjectCache {
	
	static final String XmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	static final byte[] _utf8BOM = new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF };
	static final Charset _utf8CharSet = Charset.forName("UTF-8");
	
	private static final Logger log = LoggerFactory.getLogger(FileCache.class);
	
	public static Object getJavaScriptSerializer() {
		return GsonTools.getGlobalGson();
	}
	
	/** 
	 * The location of the cache directory on the local machine's system.
	 **/
	private String _cacheDirectory;
	
	/**
	 * The base URL under which cached items can be accessed directly.
	 */
	private URL _cacheVirtualDirectory;
	
	/**
	 * The location of the cache directory on the local machine's system.
	 */
	public String getCacheDirectory() {
		return _cacheDirectory;
	}
	/**
	 * The location of the cache directory on the local machine's system.
	 */
	public void setCacheDirectory(String value) {
		_cacheDirectory = value;
	}
	
	/**
	 * Returns the base URL of the cache directory, used to build direct URLs to cached items.
	 * @return The virtual directory URL, or null if none is set.
	 */
	public URL getCacheVirtualDirectory()
	{
		return _cacheVirtualDirectory;
	}
	
	/**
	 * Defines the base URL of the cache directory, used to build direct URLs to cached items.
	 * @param value The virtual directory URL, or null to disable direct URLs.
	 */
	public void setCacheVirtualDirectory(URL value)
	{
		_cacheVirtualDirectory = value;
	}
	
	@Override
	public URI getItemVirtualDirectoryUrl(String key, String regionName)
	{
		log.debug("getItemVirtualDirectoryUrl {}.{}", regionName, key);
		
		if (_cacheVirtualDirectory == null)
			return null;
		
		try {
			
			if (key != null) {
				// Same naming rule as getItemExternalResource, so the URL points at the same file
				// name: key "k" becomes "k.data", while "k.png" is kept.
				if (!key.contains("."))
					key += this.getKeyFileExtension();	
			}
			
			String url = _cacheVirtualDirectory.toString();
			
			// Ensures exactly one separator between the base and the region, whether or not the
			// configured base ends with "/".
			if (!url.endsWith("/"))
				url += "/";
	
			if (!Tools.stringIsNullOrEmpty(regionName))
				url += regionName + "/";
			
			if (!Tools.stringIsNullOrEmpty(key))
				url += key;
			
			return new URI(url); 
			
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
	/**
	 * The number of milliseconds to keep retrying to lock a cache file before giving up.
	 * A value of 0 retries without limit.
	 */
	private final int _defaultAccessTimeoutMilliseconds = 4000;
	private long _accessTimeout = _defaultAccessTimeoutMilliseconds;
	public long getAccessTimeout() {
		return _accessTimeout;
	}
	public void setAccessTimeout(long value) {
		_accessTimeout = value;
	}
	
	/**
	 * The default region to use when a region is not specified.
	 */
	private String _defaultRegion;
	public String getDefaultRegion() {
		return _defaultRegion;
	}
	public void setDefaultRegion(String value) {
		_defaultRegion = value;
	}
	
	/**
	 * The default policy.
	 */
	private CacheItemPolicy _defaultPolicy;
	public CacheItemPolicy getDefaultPolicy() {
		return _defaultPolicy;
	}
	public void setDefaultPolicy(CacheItemPolicy value) {
		_defaultPolicy = value;
	}
	
	private CacheSerializationMode _policySerializationMode = CacheSerializationMode.BINARY;
	@Override
	public CacheSerializationMode getPolicySerializationMode() {
		return _policySerializationMode;
	}
	@Override
	public void setPolicySerializationMode(CacheSerializationMode value) {
		_policySerializationMode = value;
	}
	
	private CacheSerializationMode _dataSerializationMode = CacheSerializationMode.BINARY;
	@Override
	public CacheSerializationMode getDataSerializationMode() {
		return _dataSerializationMode;
	}
	@Override
	public void setDataSerializationMode(CacheSerializationMode value) {
		// getSerializer returns null for XML as for BINARY, so XML data would be written with Java
		// serialization; it is rejected here.
		if (value == CacheSerializationMode.XML)
			throw new UnsupportedOperationException("XML data serialization is not supported in this implementation");
		
		_dataSerializationMode = value;
	}
	
	/**
	 * This property is not used in this implementation
	 */
	private Object _binder;
	public Object getBinder() {
		return _binder;
	}
	public void setBinder(Object value) {
		_binder = value;
	}
	
	public FileCache() {
		
		_cacheItemExpiringEvent = new CacheItemExpiringEvent(this);
		_cacheItemExpiredEvent = new CacheItemExpiredEvent(this);
	}
	
	/**
	 * A null region maps to the empty name, which resolves to the cache directory itself.
	 */
	protected String getRegionName(String regionName) {
		if (regionName == null)
			regionName = "";
		return regionName;
	}
	
	private String getPolicyFileExtension() {
		
		switch (getPolicySerializationMode()) {
			case XML:
				return ".policy.xml";
			case JSON:
				return ".policy.json";
			default:
				return ".policy";
		}
	}
	
	private String getPolicyFilePath(String key, String regionName) {
		return getKeyFilePath(getPolicyFileExtension(), key, regionName, false);
	}
	
	private static String getKeyFileExtension() {
		return ".data";
	}
	
	private String doGetCacheFilePath(String key, String regionName, boolean createDirectory) {
		return getKeyFilePath(getKeyFileExtension(), key, regionName, createDirectory);
	}
	
	/**
	 * Path separators are rejected so a region name stays a single directory under the cache
	 * directory.
	 */
	private final static char[] ILLEGAL_FILENAME_CHARACTERS = { '/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':' };
	
	private static void checkRegionName(String regionName) {
		if (Tools.stringIsNullOrEmpty(regionName))
			return;
		
		for(char i: ILLEGAL_FILENAME_CHARACTERS)
			if (regionName.indexOf(i) != -1)
				throw new IllegalArgumentException("Invalid region name " + regionName);
	}
	
	private String getKeyFilePath(String extension, String key, String regionName, boolean createDirectory) {
		
		if (!Tools.isLegalFileOrDirectoryName(false, key))
			throw new IllegalArgumentException("Invalid key name");
		
		if (Tools.stringIsNullOrEmpty(this.getCacheDirectory()))
			throw new IllegalStateException("Set the CacheDirectory property before calling this method");

		regionName = getRegionName(regionName);
		checkRegionName(regionName);
		
		String cacheDir = resolveDirectory(this.getCacheDirectory());
		
		// With an empty region name this is the cache directory itself.
		String directory = Paths.get(cacheDir, regionName).toString();
		
		String fileName = key;
		
		if (extension != null)
			fileName += extension;
		
		Path filePath = Paths.get(directory, fileName);
		
		if (!Tools.isLegalFileOrDirectoryName(true, directory))
			throw new IllegalArgumentException("Invalid region name");
		
		if (createDirectory)
			Tools.createDirectory(directory);
		
		return filePath.toString();
	}
	
	private CacheInputStream getInputStream(String filePath) {
		
		try {
		
			CacheInputStream stream = null;
	
			long interval = 50;
			long totalTime = 0;
			long accessTimeout = getAccessTimeout();
			
			File f = new File(filePath);
			if (!f.exists())
				throw new ItemExpiredException("Cache item has expired");
			
			RandomAccessFile randomAccessFile = new RandomAccessFile(f, "r");
			
			while (stream == null) {
				
				try {
					
					FileChannel channel = randomAccessFile.getChannel();
					
					FileLock lock = channel.tryLock(0, Long.MAX_VALUE, true);
					
					InputStream inputStream = Channels.newInputStream(channel);
					
					stream = new CacheInputStream(randomAccessFile, inputStream, lock);
					
				} catch (OverlappingFileLockException ex) {
					
					Thread.sleep(interval);
					
					totalTime += interval;
					
					if (accessTimeout != 0)
						if (totalTime > accessTimeout)
							throw ex;
					
				} catch (Throwable t) {
					throw RasterException.fromThrowable(t);
				}
			} 
			
			return stream;
			
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
	private CacheOutputStream getOutputStream(String filePath) {
		
		try {
		
			CacheOutputStream stream = null;
	
			long interval = 50;
			long totalTime = 0;
			long accessTimeout = getAccessTimeout();
			 
			File f = new File(filePath);
			
			// Mode "rw" creates the file when it does not exist, so a write never needs a prior
			// existence check.
			RandomAccessFile randomAccessFile = new RandomAccessFile(f, "rw");
			
			while (stream == null) {
			
				try {
					
					FileChannel channel = randomAccessFile.getChannel();
					
					// tryLock returns null when another process holds the lock. Turning that into
					// OverlappingFileLockException sends both cross-process and in-process
					// contention through the same retry path.
					FileLock lock = channel.tryLock(0, Long.MAX_VALUE, false);
					
					if (lock == null)
						throw new OverlappingFileLockException();
					
					// Truncation happens only after the exclusive lock is held, so existing
					// content is never cleared while another reader or writer holds a lock on it.
					channel.truncate(0);
					
					OutputStream outputStream = Channels.newOutputStream(channel);
					
					// The returned stream owns the file, the channel stream and the lock; closing
					// it is the only thing that releases the lock.
					stream = new CacheOutputStream(randomAccessFile, outputStream, lock);
					
				} catch (OverlappingFileLockException ex) {
					
					Thread.sleep(interval);
					
					totalTime += interval;
					
					if (accessTimeout != 0)
						if (totalTime > accessTimeout)
							throw ex;
					
				} catch (Throwable t) {
					throw RasterException.fromThrowable(t);
				}
			} 
			
			return stream;
			
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
	class DataEmptyPair<T>
	{
		public T data;
		public boolean isEmpty;
	}
	
	private <T> LeadCachePayload<T> readFile(String key, Class<?> classOfT, String regionName)
	{
		String cachePath = doGetCacheFilePath(key, regionName, false);
		String policyPath = getPolicyFilePath(key, regionName);
		
		LeadCachePayload<T> payload = new LeadCachePayload<T>(null);
		
		DataEmptyPair<T> res = readKeyData(cachePath, classOfT);
		SerializableCacheItemPolicy policy = readKeyPolicy(policyPath, false);
		
		payload.setPayload(res.data);
		payload.setPolicy(policy);
		payload.setIsEmpty(res.isEmpty);
		
		return payload;
	}
	
	private <T> DataEmptyPair<T> readKeyData(String cachePath, Class<?> classOfT) {
		
		DataEmptyPair<T> res = new DataEmptyPair<T>();
		
		res.data = (T) (Object) null;
		res.isEmpty = false;
		
		Gson serializer = getSerializer(classOfT);
		
		try {
			
			File f = new File(cachePath);
			if (f.exists()) {
				
				try (CacheInputStream stream = getInputStream(cachePath)) {
					
					// Only the sign of the length is used; the content itself is read through the
					// locked stream.
					int length = (int) stream.randomAccessFile().length();
					
					// A zero-length data file marks an item that was stored with a null value (see
					// writeKeyData), so isEmpty lets callers tell a stored null from a missing
					// item.
					if (length > 0) {
					
						if (serializer != null) {
							JsonReader reader = new JsonReader(new InputStreamReader(stream.stream(), "UTF-8"));
							res.data = (T) serializer.fromJson(reader, classOfT);
						} else {
							ObjectInputStream in = new ObjectInputStream(stream.stream());
							res.data = (T) in.readObject(); 
						}
						
					} else {
						res.data = (T) (Object) null;
						res.isEmpty = true;
					}
				}
			}
			
		} catch (Throwable t) { 
			// ignore errors here...
		}
		
		return res;
	}

	private SerializableCacheItemPolicy readKeyPolicy(String policyPath, boolean updateSlidingExpirations) {
		
		CacheSerializationMode serializationMode = getPolicySerializationMode();
		
		SerializableCacheItemPolicy policy = new SerializableCacheItemPolicy();
		
		File f = new File(policyPath);
		if (f.exists()) {
		
			try (CacheInputStream stream = getInputStream(policyPath)) {
		
				switch (serializationMode) {
					case XML:
					case JSON:
						policy.read(stream.stream(), serializationMode);
						break;
						
					default:
						try {
							ObjectInputStream in = new ObjectInputStream(stream.stream());
							policy = (SerializableCacheItemPolicy) in.readObject();
						} catch(Throwable t) { 
							policy = new SerializableCacheItemPolicy();
						}
						
						break;
				}
			
				if (updateSlidingExpirations)
					policy.updateAbsoluteExpiration();
			
			} catch(Throwable t) {
				throw RasterException.fromThrowable(t);
			}
			
			// Only set when a policy file was found; a missing file yields a default policy with
			// exists left unset, which doCheckPolicy relies on to avoid firing events for absent
			// items.
			policy.setExists(true);
		}
		
		return policy;
	}
	
	/**
	 * The data is written first because only that call creates the region directory; the policy
	 * path is built without creating it.
	 */
	private <T> void writeFile(String key, LeadCachePayload<T> payload, Class<?> classOfT, String regionName)
	{
		writeKeyData(key, payload.getPayload(), classOfT, regionName);
		writePolicy(key, payload.getPolicy(), regionName);
	}
	
	private <T> Gson getSerializer(Class<?> classOfT) {
		
		CacheSerializationMode serializationMode = getDataSerializationMode();
			
		// A null serializer selects Java object serialization in readKeyData and writeKeyData.
		if (serializationMode == CacheSerializationMode.BINARY || serializationMode == CacheSerializationMode.XML)
			return null;
		
		return GsonTools.getGlobalGson();
	}
	
	private <T> void writeKeyData(String key, T payload, Class<?> classOfT, String regionName) {
		
		try {
			
			Gson serializer = getSerializer(classOfT); 
			
			String cacheFilePath = doGetCacheFilePath(key, regionName, true);
			
			if (payload != null) {
				
				try (CacheOutputStream stream = getOutputStream(cacheFilePath)) {
				
					if (serializer != null) {
						JsonWriter writer = new JsonWriter(new OutputStreamWriter(stream.stream(), "UTF-8"));
						serializer.toJson(payload, classOfT, writer);
						writer.flush();
					} else {
						ObjectOutputStream out = new ObjectOutputStream(stream.stream());
						out.writeObject(payload);
					}
				}
				
			} else
			{
				File f = new File(cacheFilePath);
				f.createNewFile();
			}
			
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
	private void writePolicy(String key, SerializableCacheItemPolicy policy, String regionName) {
		
		try {
		
			// The absolute expiration is brought up to date before saving, so the stored file
			// always reflects the policy at write time.
			policy.updateAbsoluteExpiration();
			
			CacheSerializationMode serializationMode = getPolicySerializationMode();
		
			String policyFilePath = getPolicyFilePath(key, regionName);
	
			try (CacheOutputStream stream = getOutputStream(policyFilePath)) {
		
				switch (serializationMode) {
					case XML:
					case JSON:
						policy.write(stream.stream(), serializationMode);
						break;
						
					default:
					    ObjectOutputStream out = new ObjectOutputStream(stream.stream());
					    out.writeObject(policy);
						break;
				}
			}
			
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
	@Override
	public URI beginAddExternalResource(String key, String regionName, boolean readWrite) {
		
		log.debug("beginAddExternalResource {}.{}", regionName, key);
		
		URI uri = getItemExternalResource(key, regionName, readWrite);
		
		return uri;
	}

	@Override
	public <T> void endAddExternalResource(boolean commit, String key, T value, Class<?> classOfT, CacheItemPolicy policy, String regionName) {
		
		log.debug("endAddExternalResource {}.{}", regionName, key);
		
		if (commit) {
			
			SerializableCacheItemPolicy cachePolicy = new SerializableCacheItemPolicy(policy);
			writePolicy(key, cachePolicy, regionName);
			
		} else {

			removeItemExternalResource(key, regionName);
			
			String filePath = doGetCacheFilePath(key, regionName, false);

			Tools.tryDeleteFile(filePath);
			
			checkEmptyRegion(regionName);
		}
	}

	@Override
	public void updatePolicy(String key, CacheItemPolicy policy, String regionName) {
		
		log.debug("updatePolicy {}.{}", regionName, key);
		
		SerializableCacheItemPolicy cachePolicy = new SerializableCacheItemPolicy(policy);
		writePolicy(key, cachePolicy, regionName);
	}
	
	@Override
	public CacheItemPolicy getPolicy(String key, String regionName) {
		
		log.debug("getPolicy {}.{}", regionName, key);
		
		SerializableCacheItemPolicy policy = null;
		
		String policyPath = null;
		
		try {
			policyPath = getPolicyFilePath(key, regionName);
			policy = readKeyPolicy(policyPath, false);
		} catch(Throwable t) {
			// ignore errors; a default policy is returned
		}
		
		CacheItemPolicy result = new CacheItemPolicy();
		
		if (policy != null) {
			result.setAbsoluteExpiration(policy.getAbsoluteExpiration());
			result.setSlidingExpiration(policy.getSlidingExpiration());
		}
		
		return result;
	}
	
	private void checkEmptyRegion(String regionName) {
		
		if (Tools.stringIsNullOrEmpty(getCacheDirectory()))
			throw new IllegalStateException("Set the CacheDirectory property before calling this method");
		
		regionName = getRegionName(regionName);
		
		if (!Tools.stringIsNullOrEmpty(regionName)) {
			
			checkRegionName(regionName);
		
			String cacheDir = resolveDirectory(this.getCacheDirectory());
			String directory = Paths.get(cacheDir, regionName).toString();
			
			Tools.tryDeleteEmptyDirectory(directory);
		}
	}
	
	private CacheItemExpiringEvent _cacheItemExpiringEvent;
	@Override
	public CacheItemExpiringEvent cacheItemExpiring() { return _cacheItemExpiringEvent; }
	
	private CacheItemExpiredEvent _cacheItemExpiredEvent;
	@Override
	public CacheItemExpiredEvent cacheItemExpired() { return _cacheItemExpiredEvent; }
	
	/**
	 * Returns true when the item has not expired. Errors while reading or deleting are swallowed,
	 * leaving the result as computed up to that point.
	 */
	private boolean doCheckPolicy(boolean deleteExpiredItems, String key, String regionName, boolean updateSlidingExpirations)
	{
		String policyPath = getPolicyFilePath(key, regionName);
		
		boolean isExpired = false;
		
		try {
		
			SerializableCacheItemPolicy policy = readKeyPolicy(policyPath, updateSlidingExpirations);
			
			Calendar cal = Calendar.getInstance();
			
			long nowTime = cal.getTimeInMillis();
			
			cal.setTime(policy.getAbsoluteExpiration());
			
			isExpired = cal.getTimeInMillis() < nowTime;
				
			if (isExpired && policy.isExists() && deleteExpiredItems) {
				
				CacheItemExpiringEventArgs exparg = new CacheItemExpiringEventArgs();
				exparg.setAbort(false);
				exparg.setKey(key);
				exparg.setRegionName(regionName);
				
				// A handler may set abort to keep the expired item; nothing is deleted and false
				// is returned.
				this.cacheItemExpiring().fire(exparg);
				
				if (exparg.getAbort())
					return false;
				
				String cachePath = doGetCacheFilePath(key, regionName, false);
	
				Tools.tryDeleteFile(cachePath);
				removeItemExternalResource(key, regionName);
				Tools.tryDeleteFile(policyPath);
				
				CacheItemExpiredEventArgs expired = new CacheItemExpiredEventArgs();
				expired.setKey(key);
				expired.setRegionName(regionName);
				
				this.cacheItemExpired().fire(expired);
			}
			
		} catch (Throwable t) {
			// ignore errors here...
		}
		
		if (deleteExpiredItems) {
			
			checkRegionName(regionName);
			
			String cacheDir = resolveDirectory(this.getCacheDirectory());
			String directory = Paths.get(cacheDir, regionName).toString();
			
			// A region directory that is now empty is removed, and the expired event fires with a
			// null key to signal that the region itself has gone.
			if (Tools.tryDeleteEmptyDirectory(directory)) {
				CacheItemExpiredEventArgs expired = new CacheItemExpiredEventArgs();
				expired.setKey(null);	
				expired.setRegionName(regionName);
				
				this.cacheItemExpired().fire(expired);
			}
		}
		
		return !isExpired;
	}
	
	/**
	 * On-demand cache maintenance method that checks the cached item with the specified key,
	 * or all items of the region when the key is null, for expiration and deletes expired items.
	 * 
	 * @param key The key of the item to check, or null to check the whole region.
	 * @param regionName The name of the region to check.
	 * @return false if the checked item has expired, true otherwise.
	 */
	public boolean checkPolicy(String key, String regionName) {
		
		if (Tools.stringIsNullOrEmpty(getCacheDirectory()))
			throw new IllegalStateException("Set the CacheDirectory property before calling this method");
		
		return internalCheckPolicy(key, regionName, false);
	}
	
	/**
	 * Removes the policy extension by length; for example "abc.policy.json" minus the 12
	 * characters of ".policy.json" gives "abc".
	 */
	private static String getKeyFromFileName(String filePath, String policyExtension, int policyExtensionLength) {
		
		if (Tools.stringIsNullOrEmpty(filePath))
			return null;
		
		String key = Paths.get(filePath).getFileName().toString();
		
		if (Tools.stringIsNullOrEmpty(key))
			return null;
		
		key = key.substring(0, key.length() - policyExtensionLength);
		
		return key;
	}
	
	private boolean internalCheckPolicy(String keyName, String regionName, boolean updateSlidingExpirations) {
		
		if (keyName != null) {
			
			return doCheckPolicy(true, keyName, regionName, updateSlidingExpirations);
			
		} else {
			
			checkRegionName(regionName);
			
			String cacheDir = resolveDirectory(this.getCacheDirectory());
			
			File directory = Paths.get(cacheDir, regionName).toFile();
			
			final String policyExtension = getPolicyFileExtension();
			final int policyExtensionLength = policyExtension.length(); 
			
			FilenameFilter filter =  new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name) {
					// The name is lower-cased only for the comparison, so returned keys keep their
					// original case.
					return name.toLowerCase().endsWith(policyExtension);
				}
			};
	        
			if (directory.exists()) {
				for (String filePath : directory.list(filter)) {
					String key = getKeyFromFileName(filePath, policyExtension, policyExtensionLength);
					doCheckPolicy(true, key, regionName, updateSlidingExpirations);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * On-demand cache maintenance method that ensures all the items 
	 * in the cache are checked for expiration. Typically, the maintenance method does not have to be called.
	 */
	public void checkPolicies() {
		
		if (Tools.stringIsNullOrEmpty(getCacheDirectory()))
			throw new IllegalStateException("Set the CacheDirectory property before calling this method");
		
		String cacheMainDirectory = resolveDirectory(this.getCacheDirectory());
	
		FilenameFilter filter =  new FilenameFilter() {
			
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		};
		
		File f = new File(cacheMainDirectory);
		
		if (!f.exists() || !f.isDirectory())
			return;
		
		File[] directories = f.listFiles(filter);
		
		// The root directory holds the items of the region with an empty name, so it is checked
		// before the named sub-directories.
		internalCheckPolicy(null, getRegionName(null), false);
		
		for (File directory : directories) {
			String regionName = directory.getName();
			
			internalCheckPolicy(null, regionName, false);
		}
	}
	
	private void internalGetStatistics(CacheStatistics statistics, String keyName, String regionName) {
		
		if (keyName != null) {
			
			// With a key, the item is counted as one without checking that its file exists.
			statistics.setItems(statistics.getItems() + 1);
			
			// deleteExpiredItems is false, so gathering statistics never deletes files or fires
			// events.
			if (!doCheckPolicy(false, keyName, regionName, false))
				statistics.setExpiredItems(statistics.getExpiredItems() + 1);
			
		} else {
			
			checkRegionName(regionName);
			
			String cacheDir = resolveDirectory(this.getCacheDirectory());
			
			File directory = Paths.get(cacheDir, regionName).toFile();
			
			final String policyExtension = getPolicyFileExtension();
			final int policyExtensionLength = policyExtension.length(); 
			
			FilenameFilter filter =  new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(policyExtension);
				}
			};
	        
			if (directory.exists()) {
				for (String filePath : directory.list(filter)) {
					String key = getKeyFromFileName(filePath, policyExtension, policyExtensionLength);
					
					statistics.setItems(statistics.getItems() + 1);
					
					if (!doCheckPolicy(false, key, regionName, false))
						statistics.setExpiredItems(statistics.getExpiredItems() + 1);
				}
			}
		}
	}
	
	/**
	 * Returns item and expiration counts for the specified key, or for the whole region when the key is null.
	 * @param key The key of the item, or null for the whole region.
	 * @param regionName The name of the region.
	 * @return The statistics.
	 */
	@Override
	public CacheStatistics getStatistics(String key, String regionName) {

		if (Tools.stringIsNullOrEmpty(getCacheDirectory()))
			throw new IllegalStateException("Set the CacheDirectory property before calling this method");
		
		CacheStatistics statistics = new CacheStatistics();
		
		// Statistics for one region always report a single region.
		statistics.setRegions(1);
		internalGetStatistics(statistics, key, regionName);
		
		return statistics;
	}
	
	/**
	 * Returns region, item and expiration counts for the whole cache.
	 * @return The statistics, or null if the cache directory does not exist.
	 */
	@Override
	public CacheStatistics getStatistics() {
		
		if (Tools.stringIsNullOrEmpty(getCacheDirectory()))
			throw new IllegalStateException("Set the CacheDirectory property before calling this method");
		
		String cacheMainDirectory = resolveDirectory(this.getCacheDirectory());
	
		FilenameFilter filter =  new FilenameFilter() {
			
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		};
		
		File f = new File(cacheMainDirectory);
		
		if (!f.exists() || !f.isDirectory())
			return null;	
		
		File[] directories = f.listFiles(filter);
		
		CacheStatistics statistics = new CacheStatistics();
		
		// Only sub-directories are counted as regions; items in the root directory are not
		// included here.
		for (File directory : directories) {
			String regionName = directory.getName();
			
			statistics.setRegions(statistics.getRegions() + 1);
			
			internalGetStatistics(statistics, null, regionName);
		}
		
		return statistics;
	}
	
	/**
	 * Retrieves the specified item from the default region of the cache.
	 * 
	 * @param key A String that uniquely identifies the cache item to get.
	 * @param classOfT The class of the cached object.
	 * @return An Object that represents the item retrieved, or null if the item with the specified key was not found in the cache.
	 */
	@Override
	public <T> T get(String key, Class<?> classOfT) {
		return get(key, classOfT, getDefaultRegion());
	}
	
	/**
	 * Inserts a cache item into the default region of the cache, using the default policy.
	 *
	 * @param key A String that uniquely identifies the cache item.
	 * @param value The item to be inserted in the cache.
	 * @param classOfT The class of the cached object.
	 */
	@Override
	public <T> void set(String key, T value, Class<?> classOfT) {
		set(key, value, classOfT, getDefaultPolicy(), getDefaultRegion());
	}
	
	/**
	 * Removes all items from the specified region. Nothing is removed if no region name is provided.
	 * 
	 * @param regionName A String that identifies the region to remove.
	 */
	@Override
	public void deleteRegion(String regionName) {
		
		log.debug("deleteRegion {}", regionName);
		
		if (Tools.stringIsNullOrEmpty(getCacheDirectory()))
			throw new IllegalStateException("Set the CacheDirectory property before calling this method");
		
		regionName = getRegionName(regionName);
		
		// An empty name would resolve to the cache directory itself, so nothing is deleted rather
		// than wiping the whole cache.
		if (Tools.stringIsNullOrEmpty(regionName))
			return;
		
		checkRegionName(regionName);
		
		String cacheDir = resolveDirectory(this.getCacheDirectory());
		
		File directory = Paths.get(cacheDir, regionName).toFile();
		
		final String policyExtension = getPolicyFileExtension();
		final int policyExtensionLength = policyExtension.length(); 
		
		FilenameFilter filter =  new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(policyExtension);
			}
		};
        
		if (directory.exists()) {
			// External resources are removed per key before the directory is deleted.
			for (String filePath : directory.list(filter)) {
				String key = getKeyFromFileName(filePath, policyExtension, policyExtensionLength);
				removeItemExternalResource(key, regionName);
			}
		}
		
		Tools.tryDeleteDirectory(directory.toString());
	}
	
	/**
	 * Passes the name of each cache region to the callback.
	 * @param callback The callback that receives each region name.
	 */
	@Override
	public void enumerateRegions(EnumerateCacheEntriesCallback callback) {
		
		String cacheDir = resolveDirectory(this.getCacheDirectory());
		
		// Plain files in the cache directory are skipped; only directories count as regions.
		for (String regionName : new File(cacheDir).list()) {
			
			if (!Paths.get(cacheDir, regionName).toFile().isDirectory())
				continue;
			
			if (regionName != null && regionName.length() > 0)
				callback.enumerate(regionName);
		}
	}
	
	/**
	 * Passes each key of the specified region to the callback.
	 * @param region The name of the region.
	 * @param callback The callback that receives each key.
	 */
	@Override
	public void enumerateKeys(String region, EnumerateCacheEntriesCallback callback) {
		
		if (region == null)
			region = "";
		
		checkRegionName(region);
		
		String cacheDir = resolveDirectory(this.getCacheDirectory());
		
		File directory = Paths.get(cacheDir, region).toFile();
		
		final String policyExtension = getPolicyFileExtension();
		final int policyExtensionLength = policyExtension.length(); 
		
		FilenameFilter filter =  new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(policyExtension);
			}
		};
        
		if (directory.exists()) {
			for (String filePath : directory.list(filter)) {
				String key = getKeyFromFileName(filePath, policyExtension, policyExtensionLength);
				callback.enumerate(key);
			}
		}
	}
	
	@Override
	public Map<String, Object> getValues(Iterator<String> keys, String regionName) {
		if (keys == null)
			throw new IllegalArgumentException("keys cannot be null");
		
		Map<String, Object> values = new HashMap<String, Object>();
		while (keys.hasNext()) {
			String key = keys.next();
			values.put(key, get(key, Object.class, regionName));
		}
		return values;
	}
	
	/**
	 * Inserts a cache item into the cache, replacing any existing entry with the same key.
	 * 
	 * @param item The item to be inserted in the cache.
	 * @param classOfT The class of the cached object.
	 * @param policy The CacheItemPolicy object that contains eviction details for the cache entry.
	 * @return A CacheItem with the previous value if the item already existed in the cache, or null otherwise.
	 */
	@Override
	public <T> CacheItem<T> addOrGetExisting(CacheItem<T> item, Class<?> classOfT, CacheItemPolicy policy) {
		
		if (item == null)
			throw new IllegalArgumentException("item cannot be null");
		
		log.debug("set {}.{}", item.getRegionName(), item.getKey());
		
		String cacheFilePath = doGetCacheFilePath(item.getKey(), item.getRegionName(), false);

		T oldData = (T) (Object)null;
		boolean oldDataExists = false;
		
		File f = new File(cacheFilePath);
		if (f.exists()) {
			
			// An empty byte array as the new value skips reading the old item; it is reported as
			// existing with a null value.
			if (item.getValue() instanceof byte[] && ((byte[])item.getValue()).length == 0) {
							
				oldData = (T) (Object)null;
				oldDataExists = true;
				
			} else {
			
				try {
				
					// getPayload may delete the old item if it has expired, in which case the
					// previous value comes back as null.
					LeadCachePayload<T> oldPayload = getPayload(item.getKey(), classOfT, item.getRegionName());
					if (oldPayload != null) {
						oldData = oldPayload.getPayload();
						oldDataExists = true;
					}
					
				} catch(Throwable t) {
					oldData = (T) (Object)null;
				}
			}
		}
		
		SerializableCacheItemPolicy cachePolicy = new SerializableCacheItemPolicy(policy);
		LeadCachePayload<T> payload = new LeadCachePayload<T>(item.getValue(), cachePolicy);
		
		writeFile(item.getKey(), payload, classOfT, item.getRegionName());
		
		if (oldDataExists)
			return new CacheItem<T>(item.getKey(), oldData, item.getRegionName());
		else
			return null;
	}
		
	/**
	 * Gets a cache item from the specified region of the cache, if it exists.
	 * 
	 * @param key A String that uniquely identifies the cache item.
	 * @param classOfT The class of the cached object.
	 * @param regionName The name of the region to use.
	 * @return A CacheItem object that represents the item retrieved from the cache, or null if the item was not found in the cache.
	 */
	@Override
	public <T> CacheItem<T> getCacheItem(String key, Class<?> classOfT, String regionName) {

		log.debug("get {}.{}", regionName, key);
		
		LeadCachePayload<T> payload = getPayload(key, classOfT, regionName);
		
		if (payload != null) {
			
			// A null value that is not flagged empty means the item is missing or expired; a
			// stored null still returns an item.
			if (payload.getPayload() == null && !payload.getIsEmpty())
				return null;
			
			CacheItem<T> item = new CacheItem<T>(key);
			item.setValue(payload.getPayload());
			item.setRegionName(regionName);
			
			return item;
		}
		
		return null;
	}

	/**
	 * Deletes the item from the cache and returns its value.
	 * 
	 * @param key A String that uniquely identifies the cache entry to remove.
	 * @param classOfT The class of the cached object.
	 * @param regionName The name of the region to use.
	 * @return The value of the object deleted from the cache, or null if the item was not found in the cache.
	 */
	@Override
	public <T> T remove(String key, Class<?> classOfT, String regionName) {
		
		log.debug("remove {}.{}", regionName, key);
		
		T value = null;
		
		if (contains(key, regionName)) {
			
			// The value is read before deletion; an expired item yields null even though its files
			// existed.
			value = this.get(key, classOfT, regionName);
			
			doDeleteItem(key, regionName);
		}
		
		return value;
	}
	
	private void doDeleteItem(String key, String regionName) {
		
		// For a key without a dot this path is the data file itself, so the deletion below may
		// find nothing left to delete.
		removeItemExternalResource(key, regionName);
		
		String filePath = doGetCacheFilePath(key, regionName, false);

		Tools.tryDeleteFile(filePath);
		
		filePath = getPolicyFilePath(key, regionName);
		
		Tools.tryDeleteFile(filePath);
		
		checkEmptyRegion(regionName);
	}
	
	/**
	 * Deletes the specified item from the cache. The Delete method does not return any value.
	 * 
	 * @param key A String that uniquely identifies the cache entry to delete.
	 * @param regionName The name of the region to use.
	 */
	@Override
	public void deleteItem(String key, String regionName) {
		
		log.debug("delete {}.{}", regionName, key);
		
		if (contains(key, regionName))
			doDeleteItem(key, regionName);
	}
	
	/**
	 * Determines if a cache item with the given key exists in the specified region.
	 * @param key The key of the item.
	 * @param regionName The name of the region.
	 * @return true if the item's data file exists, false otherwise.
	 */
	@Override
	public boolean contains(String key, String regionName) {
		
		log.debug("contains {}.{}", regionName, key);
		
		String filePath = doGetCacheFilePath(key, regionName, false);
		
		return new File(filePath).exists();
	}
	
	@Override
	public EnumSet<DefaultCacheCapabilities> getDefaultCacheCapabilities() {
		
		return EnumSet.of(DefaultCacheCapabilities.OUT_OF_PROCESS_PROVIDER, 
				DefaultCacheCapabilities.CACHE_REGIONS, 
				DefaultCacheCapabilities.ABSOLUTE_EXPIRATIONS, 
				DefaultCacheCapabilities.SLIDING_EXPIRATIONS, 
				DefaultCacheCapabilities.EXTERNAL_RESOURCES,
				DefaultCacheCapabilities.SERIALIZATION,
				DefaultCacheCapabilities.VIRTUAL_DIRECTORY);
	}
	
	private <T> LeadCachePayload<T> getPayload(String key, Class<?> classOfT, String regionName) {
		
		LeadCachePayload<T> payload = readFile(key, classOfT, regionName);
		
		String filePath = doGetCacheFilePath(key, regionName, false);
		
		// A null payload that is not flagged empty means the data file was missing or could not be
		// read, so the data file is deleted and the caller sees an absent item.
		if (payload == null || (payload.getPayload() == null &&  !payload.getIsEmpty())) {
			Tools.tryDeleteFile(filePath);
			payload = new LeadCachePayload<T>(null);
			payload.setIsEmpty(false);
		} else {
			Calendar cal = Calendar.getInstance();
			
			long nowTime = cal.getTimeInMillis();
			
			cal.setTime(payload.getPolicy().getAbsoluteExpiration());
			long policyAbsoluteExpirationTime = cal.getTimeInMillis();
			
			// An expired item is cleared and both its files are deleted here, so the expired state
			// is never returned to the caller.
			if (policyAbsoluteExpirationTime < nowTime) {
				payload.setPayload(null);
				payload.setIsEmpty(false);
				
				Tools.tryDeleteFile(filePath);

				String policyPath = getPolicyFilePath(key, regionName);
				
				Tools.tryDeleteFile(policyPath);
			}
			else if (payload.getPolicy().getSlidingExpiration() > 0) {
				
				// The new expiration is the stored absolute expiration plus the sliding interval
				// in seconds, taken from cal as it was set above.
				long newAboluteExpiration = cal.getTimeInMillis() + (payload.getPolicy().getSlidingExpiration() * 1000);
				
				cal.setTime(payload.getPolicy().getAbsoluteExpiration());
				long absoluteExpiration = cal.getTimeInMillis();
				
				// The difference equals slidingExpiration * 1000, so the files are rewritten only
				// when the sliding expiration is over 60 seconds; for example, 90 gives 90000 >
				// 60000.
				if ((newAboluteExpiration - absoluteExpiration) > 60000) {
					
					cal.setTimeInMillis(newAboluteExpiration);
					Date date = cal.getTime();
					payload.getPolicy().setAbsoluteExpiration(date);
					
					// Rewrites both the data and the policy file; writePolicy also calls
					// updateAbsoluteExpiration before saving.
					writeFile(key, payload, classOfT, regionName);
				}
			}
		}
		
		// Removes the region directory once the deletions above have left it empty.
		checkEmptyRegion(regionName);
	
		checkExpiredPayload(key, regionName, payload);
		
		return payload;
	}
	
	private <T> void checkExpiredPayload(String key, String regionName, LeadCachePayload<T> payload) {
	}

	/**
	 * Returns the number of items in the specified region.
	 * 
	 * @param regionName The name of the region.
	 * @return The number of items (policy files) in the region's directory.
	 */
	@Override
	public long getCount(String regionName) {
		
		regionName = getRegionName(regionName);
		
		checkRegionName(regionName);
		
		String cacheDir = resolveDirectory(this.getCacheDirectory());
		
		File path = Paths.get(cacheDir, regionName).toFile();
		
		final String policyExtension = getPolicyFileExtension();
		String[] files = path.list((dir, name) -> name.toLowerCase().endsWith(policyExtension));
		// list returns null when the region directory does not exist, which counts as zero items.
		return (files != null) ? files.length : 0;
	}
	
	private final String DEFAULT_NAME = "LeadFileCache";
	
	private String _name = DEFAULT_NAME;
	@Override
	public String getName() {
		return _name;
	}
	
	@Override
	public void setName(String value) {
		_name = value;
	}
	
	@Override
	public URI getItemExternalResource(String key, String regionName, boolean readWrite) {

		log.debug("getItemExternalResource {}.{}", regionName, key);
		
		String fileName;
		
		// A key that already contains a dot is used as the file name as is; other keys get the
		// ".data" extension, the same rule the virtual directory URL follows.
		if (key != null) {
			if (key.contains("."))
				fileName = getKeyFilePath(null, key, regionName, true);
			else
				fileName = getKeyFilePath(this.getKeyFileExtension(), key, regionName, true);
		}
		else
			fileName = getKeyFilePath(this.getKeyFileExtension(), key, regionName, true);
			
		return new File(fileName).toURI();	
	}

	@Override
	public void removeItemExternalResource(String key, String regionName) {

		log.debug("removeItemExternalResource {}.{}", regionName, key);

		String filePath = getKeyFilePath(key.contains(".") ? null : getKeyFileExtension(), key, regionName, false);

		if (!Tools.stringIsNullOrEmpty(filePath))
			Tools.tryDeleteFile(filePath);
	}

	public static final String CACHE_DIRECTORY_KEY = "cache_directory";
	public static final String CACHE_VIRTUAL_DIRECTORY_KEY = "cache_virtual_directory";
	public static final String ACCESS_TIMEOUT_KEY = "access_timeout";
	public static final String DEFAULT_REGION_KEY = "default_region";
	public static final String DEFAULT_POLICY_KEY = "default_policy";
	
	
	@Override
	public <T> boolean updateCacheItem(CacheItem<T> item, Class<?> classOfT) {
	
		if (item == null)
			throw new IllegalArgumentException("item cannot be null");
		
		log.debug("updateCacheItem {}.{}", item.getRegionName(), item.getKey());
		
		LeadCachePayload<T> payload = getPayload(item.getKey(), classOfT, item.getRegionName());
		
		if (payload != null) {
			
			LeadCachePayload<T> newPayload = new LeadCachePayload<T>(item.getValue(), payload.getPolicy());
			
			writeFile(item.getKey(), newPayload, classOfT, item.getRegionName());
		}

		return (payload != null);
	}
	
	/**
	 * Gets the URL of a cached item from the cache.
	 * @param key A String that uniquely identifies the cache item to get.
	 * @param regionName The name of the cache region to read from.
	 * @return The URL of the requested cache item, or null if no virtual directory is set.
	 */
	public String getCacheUrl(String key, String regionName) {
		URI uri = getItemVirtualDirectoryUrl(key, regionName);
		return (uri != null) ? uri.toString() : null;
	}
	
	/**
	 * Returns a file URI that specifies the external resource associated with the cached item. 
	 * @param key A String that uniquely identifies the cache item.
	 * @param regionName The name of the region to use.
	 * @return The file URI of the external resource.
	 */
	public String beginAdd(String key, String regionName) {
		URI url = beginAddExternalResource(key, regionName, true);
		return (url != null) ? Tools.getFileUri(url) : null;
	}

	/**
	 * Informs the cache provider that a cache object is either updated via an external resource or is no longer being accessed.
	 * @param commit true to write the item's policy, false to delete the external resource.
	 * @param key The unique identifier for the cache item to update.
	 * @param policy The CacheItemPolicy object that contains eviction details for the cache entry.
	 * @param regionName The name of the region to use.
	 */
	public void endAdd(boolean commit, String key, CacheItemPolicy policy, String regionName) {
		// The value and class are ignored by endAddExternalResource, so placeholders are passed.
		endAddExternalResource(commit, key, false, boolean.class, policy, regionName);
	}
	
	@Override
	protected void saveConfigurationValues(Map<String, String> values) {
		super.saveConfigurationValues(values);
		
		values.put(CACHE_DIRECTORY_KEY, getCacheDirectory());
		
		if (this.getCacheVirtualDirectory() != null)
			values.put(CACHE_VIRTUAL_DIRECTORY_KEY, this.getCacheVirtualDirectory().toString());
		
		// The timeout is stored only when it differs from the 4000 ms default, so loading a map
		// without the key restores the same value.
		int accessTimeoutMilliseconds = (int) getAccessTimeout();
		if (accessTimeoutMilliseconds != _defaultAccessTimeoutMilliseconds)
			values.put(ACCESS_TIMEOUT_KEY, Long.toString(accessTimeoutMilliseconds));
		
		if (getDefaultRegion() != null)
			values.put(DEFAULT_REGION_KEY, getDefaultRegion());
		
		CacheItemPolicy policy = getDefaultPolicy();
		if (policy != null)
			values.put(DEFAULT_POLICY_KEY, policy.toParsableString());
	}
	
	@Override
	protected void loadConfigurationValues(Map<String, String> values) {
		super.loadConfigurationValues(values);
		
		// Every missing key resets its setting, so loading replaces the whole configuration rather
		// than merging into it.
		if (values.containsKey(CACHE_DIRECTORY_KEY))
			this.setCacheDirectory(values.get(CACHE_DIRECTORY_KEY));
		else
			this.setCacheDirectory(null);
		
		try {
			if (values.containsKey(CACHE_VIRTUAL_DIRECTORY_KEY))
				this.setCacheVirtualDirectory(new URL(values.get(CACHE_VIRTUAL_DIRECTORY_KEY)));
			else
				this.setCacheVirtualDirectory(null);
		} catch(Throwable t) { 
			throw RasterException.fromThrowable(t);
		}
		
		if (values.containsKey(ACCESS_TIMEOUT_KEY)) {
			String value = values.get(ACCESS_TIMEOUT_KEY);
			long accessTimeoutMilliseconds = Long.parseLong(value);
			this.setAccessTimeout(accessTimeoutMilliseconds);
		} else
			this.setAccessTimeout(_defaultAccessTimeoutMilliseconds);
		
		if (values.containsKey(DEFAULT_REGION_KEY))
			this.setDefaultRegion(values.get(DEFAULT_REGION_KEY));
		else
			this.setDefaultRegion(null);

		
		if (values.containsKey(DEFAULT_POLICY_KEY)) {
			String value = values.get(DEFAULT_POLICY_KEY);
			CacheItemPolicy policy = CacheItemPolicy.tryParse(value);
			// An unparsable policy string leaves the current default policy unchanged.
			if (policy != null)
				this.setDefaultPolicy(policy);			
		} else
			this.setDefaultPolicy(null);
	}
}
