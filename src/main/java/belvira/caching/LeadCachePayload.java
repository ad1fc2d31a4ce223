/*
 * Serializable wrapper pairing a cached value with its expiration policy, plus a flag that lets an
 * empty value count as stored. isExists is true when the payload is non-null or the empty flag is
 * set, so a null payload with the flag set still exists.
 */
package belvira.caching;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

class LeadCachePayload<T> implements Serializable
{
	private static final long serialVersionUID = 1L;
	private T _payload;
	private boolean _isEmpty;

    public boolean isExists()  { return (_payload != null || _isEmpty); }

    public T getPayload() { return _payload; } 
    public void setPayload(T value) {_payload = value; }

    public boolean getIsEmpty() { return _isEmpty; }
    public void setIsEmpty(boolean value) { _isEmpty= value; }

	private SerializableCacheItemPolicy _policy;
	public SerializableCacheItemPolicy getPolicy() { return _policy; }
	public void setPolicy(SerializableCacheItemPolicy value) { _policy = value; }

	// Default policy: expires ten years from now
	public LeadCachePayload(T payload) {
		_payload = payload;

		_policy = new SerializableCacheItemPolicy();

		   Date date = new Date();
		    // Uses the default time zone's calendar, so the ten years are added as calendar years.
		    Calendar cal = Calendar.getInstance(); 
		    cal.setTime(date); 
		    cal.add(Calendar.YEAR, 10);
		    date = cal.getTime();
		    
		    _policy.setAbsoluteExpiration(date);
	}

	public LeadCachePayload(T payload, SerializableCacheItemPolicy policy) {
		_payload = payload;
		// The given policy is stored as is; passing null leaves the payload with no policy.
		_policy = policy;
	}	
}
