/*
 * Keeps values in a lock-guarded in-memory map keyed by string, where each entry has a reference
 * count and an expiration policy. A timer started by the constructor wakes every timer interval
 * and removes entries that are unreferenced and past their deadline. addOrGetExisting adds an
 * entry or takes one more reference to it. decrementReferenceCount releases a reference and
 * restarts the expiration, and getCacheItem moves a sliding deadline forward. When the map is at
 * its item limit, adding a new key first deletes the entry with the earliest deadline. Expired,
 * evicted and cleared values go to an optional disposer, while remove hands values back instead;
 * dispose cancels the timer and empties the map, then sets it to null.
 */
package belvira.document.internal;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import belvira.ArgumentNullException;
import belvira.caching.CacheItem;
import belvira.caching.CacheItemExpiredEvent;
import belvira.caching.CacheItemExpiringEvent;
import belvira.caching.CacheItemPolicy;
import belvira.caching.CacheSerializationMode;
import belvira.caching.CacheStatistics;
import belvira.caching.DefaultCacheCapabilities;
import belvira.caching.EnumerateCacheEntriesCallback;
import belvira.caching.ObjectCache;

public class ExpiryMemoryCache extends ObjectCache
{
	/**
	 * Logging switches: LOG turns on console output from log, and TIME_STAMP_LOG appends the
	 * wall-clock time to each line while LOG is on.
	 */
	public static boolean TIME_STAMP_LOG = true;
   public static boolean LOG            = false;

	/**
	 * Why an entry leaves the map; removeCallback passes EXPIRED and EVICTED values to the
	 * disposer and leaves REMOVED values alone.
	 */
	enum CacheEntryRemovedReason
   {
      REMOVED,
      EXPIRED,
      EVICTED,
   }

	private class CacheEntryRemovedArguments 
	{
		public CacheEntryRemovedReason removedReason;
		public String key;
		public Object value;

		public CacheEntryRemovedArguments(CacheEntryRemovedReason reason, String key, Object value)
		{
			removedReason = reason;
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Twelve-hour clock with an AM/PM marker, used only for the log timestamp.
	 */
	private static final DateFormat LOG_DATE_FORMAT = new SimpleDateFormat("hh:mm:ss a");

	/**
	 * Set by the first dispose call, so later dispose or finalize calls return at once.
	 */
	private transient boolean _isDisposed;
	private long _timerInterval;
	private int _maximumItems;

	/**
	 * Maps each key to its entry; after construction it is read and written only while _cacheLock
	 * is held, and dispose sets it to null.
	 */
	private HashMap<String, Entry> _cache;

	/**
	 * Prints the class name, the operation, the key and a boolean outcome, with a timestamp when
	 * TIME_STAMP_LOG is set; it returns at once when LOG is false.
	 */
	private static void log(String method, String key, boolean value)
	{
		if(!LOG)
		{
			return;
		}
		
		String message = String.format("%1$s %2$s %3$s %4$s", "ExpiryMemoryCache", method, key, value);
		
		if(TIME_STAMP_LOG)
		{
			Date now = new java.util.Date();
		    String formattedDate = LOG_DATE_FORMAT.format(now);
		    message += " " + formattedDate;
		}
		
      System.out.println(message);
	}

    
	/**
	 * The timer starts at once, so the first sweep runs right away and then every timerInterval
	 * milliseconds. A timerInterval of zero or less makes Timer.schedule throw
	 * IllegalArgumentException. A maximumItems of zero turns off the item limit.
	 */
	public ExpiryMemoryCache(long timerInterval, int maximumItems)        
		{
			_timerInterval = timerInterval;
			_maximumItems = maximumItems;
			_cache = new HashMap<String, Entry>();

			createTimer();
		}

	/**
	 * Finalization passes false, which only marks the cache disposed; it takes no lock, leaves the
	 * timer running and keeps the map. Any Throwable is swallowed.
	 */
	@Override
	protected void finalize()
		{
			try
			{
				dispose(false);
			}
			catch(Throwable ex)
			{ }
		}

	public synchronized void dispose()
   {
		dispose(true);
	}

	/**
	 * The timer is cancelled before the map is cleared and nulled, all under the lock. A sweep
	 * waiting on the lock then finds a null map and returns.
	 */
	private void dispose(boolean disposing)
      {
	if (_isDisposed)
	return;

	_isDisposed = true;

	if (disposing)
		{
			_cacheLock.lock();
			try
   {
		deleteTimer();
		clearCache();
		_cache = null;
			}
			finally
			{
		_cacheLock.unlock();
			}
		}
      }

	public long getTimerInterval()
		{
			return _timerInterval;
		}
      public int getMaximumItems()
		{
			return _maximumItems;
		}

/**
 * Expiration state for one entry: a fixed deadline plus an optional sliding length, in
 * milliseconds, that can move the deadline forward.
 */
private class SerializableCacheItemPolicy  
{
	private Date absoluteExpiration;
	private long slidingExpiration;

	/**
	 * Only a positive sliding length moves the deadline, setting it to now plus that length; for
	 * example, 30000 ms at 10:00:00 gives 10:00:30. With no sliding length, the deadline taken
	 * from the policy stays as it is.
	 */
	public void updateAbsoluteExpiration()
		{
			if (slidingExpiration > 0)
			{
				Calendar cal = Calendar.getInstance();
					
				long value = cal.getTimeInMillis() + slidingExpiration;
				cal.setTimeInMillis(value);
				this.absoluteExpiration = cal.getTime();
			}
		}

	/**
	 * An entry counts as expired only once its deadline is strictly before the given millisecond
	 * time; a deadline equal to that time is still live.
	 */
	public boolean isExpired(long time)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(this.absoluteExpiration);
				
			boolean isExpired = cal.getTimeInMillis() < time;
			return isExpired;
		}

	 public SerializableCacheItemPolicy(CacheItemPolicy policy)
		{
			if (policy == null)
				throw new ArgumentNullException("policy");

			// A policy without an absolute expiration never expires, like one at the infinite date.
			this.absoluteExpiration = policy.getAbsoluteExpiration() != null ? policy.getAbsoluteExpiration() : INFINITE_ABSOLUTE_EXPIRATION;
			this.slidingExpiration = policy.getSlidingExpiration();
		}
}

private class Entry
{
	public Object value;
	/**
	 * Count of outstanding users. addOrGetExisting sets it to 1 for a new entry or adds 1 on a
	 * hit, and decrementReferenceCount subtracts 1 but never goes below 0. The sweep only expires
	 * entries whose count is below 1.
	 */
	public int referenceCount;
	public SerializableCacheItemPolicy policy;
	
	public Entry(Object value, int referenceCount, SerializableCacheItemPolicy policy)
		{
			this.value = value;
			this.referenceCount = referenceCount;
			this.policy = policy;
		}
}

private Lock _cacheLock = new ReentrantLock();

/**
 * Each entry goes through removeCallback as EXPIRED, so the disposer sees every value before the
 * map is emptied. dispose calls this while already holding the lock, which the reentrant lock
 * allows.
 */
private void clearCache()
{
	_cacheLock.lock();
	try
	{
		Iterator<HashMap.Entry<String, Entry>> iter = _cache.entrySet().iterator();
		while (iter.hasNext()) 
		{
			HashMap.Entry<String, Entry> item =  iter.next();
			Entry entry = item.getValue();

			CacheEntryRemovedArguments argument = new CacheEntryRemovedArguments(CacheEntryRemovedReason.EXPIRED, item.getKey(), entry.value);
			removeCallback(argument);
		}

		_cache.clear();
	}
	finally
	{
		_cacheLock.unlock();
	}
}

private Timer _timer;
private void deleteTimer()
	{
		if(_timer != null)
		{
			_timer.cancel();
			_timer = null;
		}
	}
/**
 * Cancels any earlier timer first, so only one sweep task is scheduled at a time.
 */
private void createTimer()
	{
		deleteTimer();
		 
		_timer = new Timer();
		long checkPoliciesTimeSpan = this.getTimerInterval();
		TimerTask timertask = new Timer_Elapsed();

		_timer.schedule(timertask, 0, checkPoliciesTimeSpan);
	}

	/**
	 * Sweep run on the timer thread: it collects the keys of unreferenced entries whose deadline
	 * has passed, then removes them and disposes their values.
	 */
	private class Timer_Elapsed extends TimerTask
	{

		public Timer_Elapsed() {
		}

		@Override
		public void run() 
		{
			_cacheLock.lock();
			// The map is null after dispose. The lock is released here because this return comes
			// before the try block whose finally would release it.
			if(_cache == null) 
			{ 
				_cacheLock.unlock();
				return; 
			}
			try 
			{
				ArrayList<String> expiredEntries = null;
				{
					Calendar cal = Calendar.getInstance();
					long now = cal.getTimeInMillis();

	              	// Keys are gathered first and removed in a second loop, because calling
	              	// _cache.remove while walking the entry set with this iterator would throw
	              	// ConcurrentModificationException.
	              	Iterator<HashMap.Entry<String, Entry>> iter = _cache.entrySet().iterator();
					while (iter.hasNext()) 
					{
						HashMap.Entry<String, Entry> item = iter.next();
						SerializableCacheItemPolicy policy = item.getValue().policy;
					
						if (item.getValue().referenceCount < 1 && policy.isExpired(now))
						{
							if(expiredEntries == null) expiredEntries = new ArrayList<String>();
							expiredEntries.add(item.getKey());
						}
					}

					if (expiredEntries != null)
					{
						for (String key : expiredEntries) {
							Entry entry = _cache.get(key);

							CacheEntryRemovedArguments argument = new CacheEntryRemovedArguments(CacheEntryRemovedReason.EXPIRED, key, entry.value);
							removeCallback(argument);
							_cache.remove(key);
						}
					}
				}
			}	
			finally
			{
				_cacheLock.unlock();
			}
		}
	}

	private void removeCallback(CacheEntryRemovedArguments arguments)
	{
		if(arguments.removedReason != CacheEntryRemovedReason.REMOVED)
		{
			boolean isDisposed = tryDispose(arguments.value, arguments.key);
			log("RemoveCallback", arguments.key, isDisposed);
		}
	}

/**
 * Releases one reference to an existing entry and gives it a new policy built from the caller's
 * policy, with the sliding deadline restarted, so the countdown starts at the release. A missing
 * key or a count already at 0 changes nothing, and a null policy on a real release throws
 * ArgumentNullException.
 */
public void decrementReferenceCount(String key, CacheItemPolicy policy)
{
	_cacheLock.lock();
	try
	{
		boolean exists = _cache.containsKey(key);
		if(exists)
		{
			Entry entry = _cache.get(key);
			if (entry.referenceCount > 0) {
				entry.referenceCount--;
				SerializableCacheItemPolicy thisPolicy = new SerializableCacheItemPolicy(policy);
				thisPolicy.updateAbsoluteExpiration();
				entry.policy = thisPolicy;
				_cache.put(key, entry);
			}
		}
		log("DecrementReferenceCount", key, exists);
	}
	finally
	{
		_cacheLock.unlock();
	}
}
/**
 * Hook for releasing a value that leaves the cache; its boolean result is only logged.
 */
public interface IDisposer 
{
  boolean tryDispose(Object obj);
}

public IDisposer _disposer;
public IDisposer getDisposer()
	{
		return _disposer;
	}
public void setDisposer(IDisposer value)
	{
		_disposer = value;
	}
/**
 * Returns false without calling the disposer when the value is null or no disposer is set;
 * otherwise returns the disposer's result.
 */
private boolean tryDispose(Object obj, String key)
	{
		if (obj == null)
			return false;

		if (_disposer == null)
			return false;
			
		boolean res = _disposer.tryDispose(obj);
		log("Disposed", key, res);
		return res;
	}

private static final String NAME = "ExpiryMemoryCache";

@Override
public String getName() 
{
	return NAME;
}

@Override
public CacheSerializationMode getDataSerializationMode() 
{
	return CacheSerializationMode.BINARY;
}

/**
 * Both serialization modes are fixed at BINARY, and their setters always throw.
 */
@Override
public void setDataSerializationMode(CacheSerializationMode value) 
{
	throw new UnsupportedOperationException();
}

@Override
public CacheSerializationMode getPolicySerializationMode() 
{
	return CacheSerializationMode.BINARY;
}

@Override
public void setPolicySerializationMode(CacheSerializationMode value) 
{
	throw new UnsupportedOperationException();
}

@Override
public EnumSet<DefaultCacheCapabilities> getDefaultCacheCapabilities() 
{
	EnumSet<DefaultCacheCapabilities> caps = EnumSet.of(DefaultCacheCapabilities.NONE);
	return caps;
}

/**
 * Regions are not supported, so any non-null regionName is rejected. The result is logged after
 * the lock is released.
 */
@Override
public boolean contains(String key, String regionName) 
{
	if(regionName != null) throw new IllegalArgumentException("'" + "regionName" + "' must be " + "null");

	boolean ret = false;
	_cacheLock.lock();
	try
	{
		ret = _cache.containsKey(key);
	}
	finally
	{
		_cacheLock.unlock();
		log("Contains", key, ret);
	}

	return ret;
}

/**
 * Returns an item holding the existing value on a hit, or a null value when the key was newly
 * added; the cast to T is unchecked. The logged flag is true when the returned value is null. The
 * policy must be non-null on both paths.
 */
@Override
public <T> CacheItem<T> addOrGetExisting(CacheItem<T> item, Class<?> classOfT, CacheItemPolicy policy) 
{
	if(item == null) throw new ArgumentNullException("item");
	if(item.getRegionName() != null) throw new IllegalArgumentException("'" + "regionName" + "' Must be " + "null");

	// If the item exists in the cache, return existing item.  Otherwise, add the new item.
	CacheItem<T> result = new CacheItem<T>(item.getKey(), null, null);
		
	_cacheLock.lock();
	try
	{
		String key = item.getKey();
		boolean exists = _cache.containsKey(key);
		if(exists) 
		{
			Entry entry = _cache.get(key);
			// The entry is removed and re-put with a new policy built from the caller's policy, so
			// an existing hit restarts its expiration; its reference count is incremented.
			_cache.remove(key);
			entry.referenceCount++;

			SerializableCacheItemPolicy bytePolicy = new SerializableCacheItemPolicy(policy);
			bytePolicy.updateAbsoluteExpiration();
			entry.policy = bytePolicy;
			_cache.put(key, entry);

			result.setValue((T) entry.value);
		} 
		else 
		{
			// Makes room before inserting: with a limit of 3 and 3 entries, one entry is deleted,
			// so the map is back at 3 after the put.
			tryEvictLRU();
			SerializableCacheItemPolicy bytePolicy = new SerializableCacheItemPolicy(policy);
			bytePolicy.updateAbsoluteExpiration();
			Entry entry = new Entry(item.getValue(), 1, bytePolicy);
			_cache.put(key, entry);
		}

		log("AddOrGetExisting", key, (result.getValue() == null));
	} 
	finally 
	{
		_cacheLock.unlock();
	}
	
	return result;
}

/**
 * Deletes the entry whose deadline is earliest, whatever its reference count. It runs under the
 * caller's lock and does nothing when the limit is 0 or the map is below the limit.
 */
private void tryEvictLRU()
	{
		if (getMaximumItems() == 0)
			return;

		if (_cache.size() < getMaximumItems())
			return;

		String lruKey = null;
		Date lru = new Date();

		Iterator<HashMap.Entry<String,Entry>> iter = _cache.entrySet().iterator();
		while (iter.hasNext()) 
		{
			HashMap.Entry<String,Entry> item = iter.next();

			Date absoluteExpiration = item.getValue().policy.absoluteExpiration;
			if (lruKey == null) {
				lruKey = item.getKey();
				lru = absoluteExpiration;
			} else {
				// Only a strictly earlier deadline wins, so among equal deadlines the first one
				// met in HashMap iteration order is kept.
				if (absoluteExpiration.before(lru)) {
					lruKey = item.getKey();
					lru = absoluteExpiration;
				}
			}
		}

		if (lruKey != null)
			doDeleteItem(lruKey);
	}

/**
 * A hit moves a sliding deadline forward from now, so reading an entry keeps it alive; the
 * reference count is unchanged. A missing key gives null.
 */
@Override
public <T> CacheItem<T> getCacheItem(String key, Class<?> classOfT, String regionName) 
{
	if(regionName != null) throw new IllegalArgumentException("'" + "regionName" + "' must be " + "null");

	CacheItem<T> item = null;
	_cacheLock.lock();
	try
	{
		if (_cache.containsKey(key)) {

			Entry entry = _cache.get(key);
			entry.policy.updateAbsoluteExpiration();
			item = new CacheItem<T>(key, (T) entry.value, null);
		}

		log("GetCacheItem", key, (item != null));
	}
	finally
	{
		_cacheLock.unlock();
	}

	return item;
}

/**
 * Takes the entry out and returns its value to the caller, whatever its reference count, without
 * calling the disposer.
 */
@Override
public <T> T remove(String key, Class<?> classOfT, String regionName) 
{
	if(regionName != null) throw new IllegalArgumentException("'" + "regionName" + "' must be " + "null");

	T value = null;
	_cacheLock.lock();
	try
	{
		boolean exists = _cache.containsKey(key);
		if (exists) 
		{
			Entry entry = _cache.get(key);
			_cache.remove(key);

			value = (T) entry.value;
		}
		
		log("RemoveItem", key, exists);
	}
	finally
	{
		_cacheLock.unlock();
	}

	return value;
}

/**
 * Unlike remove, passes the deleted value to the disposer as an EVICTED removal.
 */
@Override
public void deleteItem(String key, String regionName) 
{
	if(regionName != null) throw new IllegalArgumentException("'" + "regionName" + "' must be " + "null");
	_cacheLock.lock();
	try
	{
		boolean exists = doDeleteItem(key);
		log("DeleteItem", key, exists);
	}
	finally
	{
		_cacheLock.unlock();
	}
}

/**
 * The caller must hold _cacheLock. Returns whether the key was present; only a present key leads
 * to disposal.
 */
private boolean doDeleteItem(String key)
	{
		boolean exists = _cache.containsKey(key);
		if (exists) 
		{
			Entry entry = _cache.get(key);
			_cache.remove(key);
				
			if(exists)
			{
				CacheEntryRemovedArguments arguments = new CacheEntryRemovedArguments(CacheEntryRemovedReason.EVICTED, key, entry.value);
				removeCallback(arguments);
			}
		}

		return exists;
	}

@Override
public void deleteRegion(String regionName) 
{
	throw new UnsupportedOperationException();
}

@Override
public <T> boolean updateCacheItem(CacheItem<T> item, Class<?> classOfT) 
{
	throw new UnsupportedOperationException();
}

@Override
public void updatePolicy(String key, CacheItemPolicy policy, String regionName) 
{
	throw new UnsupportedOperationException();
}

@Override
public URI beginAddExternalResource(String key, String regionName, boolean readWrite) 
{
	throw new UnsupportedOperationException();
}

@Override
public <T> void endAddExternalResource(boolean commit, String key, T value, Class<?> classOfT, CacheItemPolicy policy, String regionName) 
{
	throw new UnsupportedOperationException();
}

@Override
public URI getItemExternalResource(String key, String regionName, boolean readWrite) 
{
	throw new UnsupportedOperationException();
}

@Override
public void removeItemExternalResource(String key, String regionName) 
{
	throw new UnsupportedOperationException();
}

@Override
public CacheItemExpiringEvent cacheItemExpiring() 
{
	return null; //currently not supported
}

@Override
public CacheItemExpiredEvent cacheItemExpired() 
{
	return null; //currently not supported
}

/**
 * Like the other unsupported members below, get and set throw; values go in and out through
 * addOrGetExisting, getCacheItem, remove and deleteItem.
 */
@Override
public <T> T get(String key, Class<?> classOfT) 
{
	throw new UnsupportedOperationException();
}

@Override
public <T> void set(String key, T value, Class<?> classOfT) 
{
	throw new UnsupportedOperationException();
}

@Override
public void enumerateRegions(EnumerateCacheEntriesCallback callback) 
{
	throw new UnsupportedOperationException();
}

@Override
public void enumerateKeys(String region, EnumerateCacheEntriesCallback callback) 
{
	throw new UnsupportedOperationException();
}

@Override
public Map<String, Object> getValues(Iterator<String> keys, String regionName) 
{
	throw new UnsupportedOperationException();
}

@Override
public long getCount(String regionName) 
{
	throw new UnsupportedOperationException();
}

@Override
public CacheStatistics getStatistics(String keyName, String regionName) 
{
	throw new UnsupportedOperationException();
}

@Override
public CacheStatistics getStatistics() 
{
	throw new UnsupportedOperationException();
}

@Override
public URI getItemVirtualDirectoryUrl(String key, String regionName) 
{
	throw new UnsupportedOperationException();
}

}
