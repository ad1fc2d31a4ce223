package belvira.document;

import belvira.caching.CacheItemPolicy;
import belvira.caching.ObjectCache;

/**
 * A document to be uploaded into a cache: its id there (a new one when none is given), user token,
 * name, MIME type, page count and length, and the policy of its cache items.
 */
public class UploadDocumentOptions
{
	private ObjectCache _cache;
	/**
	 * A null policy handed to InternalTools.addToCache is replaced there by a new CacheItemPolicy.
	 */
	private CacheItemPolicy _cachePolicy;
	private String _documentId;
	private String _userToken;
	private String _name;
	private String _mimeType;
	private int _pageCount;
	/**
	 * A long, so lengths past 2,147,483,647 bytes (the int limit) still fit. It starts at 0, like
	 * the page count.
	 */
	private long _documentDataLength;

	public UploadDocumentOptions()
	{
	}

	public ObjectCache getCache()
	{
		return _cache;
	}

	public void setCache(ObjectCache value)
	{
		_cache = value;
	}

	public CacheItemPolicy getCachePolicy()
	{
		return _cachePolicy;
	}

	public void setCachePolicy(CacheItemPolicy value)
	{
		_cachePolicy = value;
	}

	public String getDocumentId()
	{
		return _documentId;
	}

	public void setDocumentId(String value)
	{
		_documentId = value;
	}

	public String getUserToken()
	{
		return _userToken;
	}

	public void setUserToken(String value)
	{
		_userToken = value;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String value)
	{
		_name = value;
	}

	public String getMimeType()
	{
		return _mimeType;
	}

	public void setMimeType(String value)
	{
		_mimeType = value;
	}

	public void setPageCount(int value)
	{
		_pageCount = value;
	}

	public void setDocumentDataLength(long value)
	{
		_documentDataLength = value;
	}
}
