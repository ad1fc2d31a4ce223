/*
 * Runtime exception for a cache item that is missing or expired, carrying the item's key and
 * optional region. Constructors that take a message mark it as caller-supplied, and getMessage
 * then returns it unchanged; the other constructors leave getMessage to build an English message
 * from the key and region.
 */
package belvira.caching;

import java.util.Locale;

public class ItemExpiredException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    
    /**
     * True when getMessage should return the caller's message instead of building one from the key
     * and region.
     */
    private boolean _userMessage = false;
    
    private String _regionName;
    private String _key;

/**
* Class constructor.
*/
    public ItemExpiredException ()
    {
        super ();
        _userMessage = false;
    }

/**
* Class constructor.
*/
    public ItemExpiredException(String message) 
    {
        super(message); 
        _userMessage = true;
    }

/**
* Class constructor.
*/
    public ItemExpiredException(String message, Throwable throwable) 
    {
        super(message, throwable);  
        _userMessage = true;
    }

/**
* Class constructor.
*/
    public ItemExpiredException(String key, String regionName) 
    {
        super ();
        _userMessage = false;
        _key = key;
        _regionName = regionName;
    }

        /**
* Class constructor.
*/
    public ItemExpiredException (String message, String key, String regionName) 
    {
        super (message);
        _userMessage = true;
        _key = key;
        _regionName = regionName;
    }

/**
* Gets the exception message.
*/
    @Override
    public String getMessage()
    {
        // With key "a" and region "r", the built text is Cache item 'a' in region 'r' expired or
        // does not exist; without a region, the region clause is dropped. A null key prints as
        // null.
        if (_userMessage)
            return super.getMessage();

        if (_regionName != null)
        {
            return String.format(Locale.ENGLISH, "Cache item '%s' in region '%s' expired or does not exist", _key, _regionName);
        }
        else
        {
            return String.format(Locale.ENGLISH, "Cache item '%s' expired or does not exist", _key);
        }
    }

/**
* Gets the region of the cache item that expired.
*/
    public String getRegionName()
    {
        return _regionName;
    }

/**
* Gets the key of the cache item that expired.
*/
    public String getKey() 
    {
        return _key;
    }

}
