package belvira.caching;

import java.util.Date;

import belvira.internal.DateTools;

/**
 * This class contains the cache item policy properties describing the cache item expiration policy 
 */
public class CacheItemPolicy {

	/**
	 * Starts at the shared "never" date, so a new policy is infinite until changed.
	 */
	private Date _absoluteExpiration = ObjectCache.INFINITE_ABSOLUTE_EXPIRATION;
	/**
	 * Gets or sets the CacheItem absolute expiration
	 */
	public Date getAbsoluteExpiration() {
		return _absoluteExpiration;
	}
	
	public void setAbsoluteExpiration(Date value) {
		_absoluteExpiration = value;
	}

	private long _slidingExpiration = 0;
	/**
	 * Gets or sets the CacheItem sliding expiration
	 */
	public long getSlidingExpiration() {
		return _slidingExpiration;	
	}

	/**
	 * Value is in seconds; 0 means no sliding expiration.
	 */
	public void setSlidingExpiration(long seconds) {
		_slidingExpiration = seconds;
	}
	
	/**
	 * Creates a clone of the CacheItemPolicy
	 * @return
	 */
	@Override
	public CacheItemPolicy clone() {
		return ObjectCache.copyCacheItemPolicy(this);
	}
	
	/**
	 * Infinite only when neither expiry is set; either one alone makes the policy finite.
	 */
	public boolean isInfinite() {
		return _absoluteExpiration.equals(ObjectCache.INFINITE_ABSOLUTE_EXPIRATION) && _slidingExpiration == 0;
	}
	
	public static boolean isInfinitePolicy(CacheItemPolicy policy) {
		return policy == null || policy.isInfinite();
	}
	
	// internal helper method
	public String toParsableString() {
		// An absolute expiry takes precedence, written in universal time; otherwise the sliding
		// seconds are written, for example "300"; an infinite policy gives "".
		if (!ObjectCache.isInfinite(getAbsoluteExpiration()))
			return ObjectCache.dateToString(DateTools.toUniversalTime(getAbsoluteExpiration()));
        else if (getSlidingExpiration() != 0)
        	return Long.toString(getSlidingExpiration());
        else
            return "";
	}

    // internal helper method 
	public static CacheItemPolicy tryParse(String value) {
		// This compares references with "", so a distinct empty string still goes on to parsing.
		if (value == null || value == "") {
           return null;
		} else {
			CacheItemPolicy policy = null;
			try {
				try {
					// Plain numbers are read as sliding seconds; "90.7" becomes 90 because the
					// cast truncates. Anything else is parsed as a date.
					double res = Double.parseDouble(value);
					policy = new CacheItemPolicy();
					policy.setSlidingExpiration((long)res);
				} catch (NumberFormatException numEx) {
					Date absoluteExpiration = ObjectCache.dateFromString(value);

					policy = new CacheItemPolicy();
					// A date equal to the infinite value leaves the default expiry; any other date
					// is turned back to local time.
					if (!ObjectCache.isInfinite(absoluteExpiration))
						policy.setAbsoluteExpiration(DateTools.toLocalTime(absoluteExpiration));
				}

				return policy;
			} catch (Throwable t) {
				return null;
			}
		}
	}
}
