package belvira.document;

import belvira.caching.ObjectCache;

/**
 * Which document to load from which cache, and the user token it was stored with.
 */
public class LoadFromCacheOptions
{
	/**
	 * All three start null until the caller sets them.
	 */
	private ObjectCache _cache;
	private String _documentId;
	private String _userToken;

	public LoadFromCacheOptions()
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
}
