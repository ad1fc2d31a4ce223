package belvira.document.raster.internal;

import java.io.Serializable;

/**
 * The optimized load data of a raster document as it is kept in a cache: the codec and its bytes,
 * and whether the live data also had a native part, which only the memory cache can hold.
 */
public class CacheOptimizedLoadData implements Serializable
{
	/**
	 * Kept in caches by serialization; changing this id makes items stored earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int _codecIndex;
	private byte[] _data;
	private boolean _hasUnmanagedData;

	public CacheOptimizedLoadData()
	{
	}

	public int getCodecIndex()
	{
		return _codecIndex;
	}

	public void setCodecIndex(int value)
	{
		_codecIndex = value;
	}

	public byte[] getData()
	{
		return _data;
	}

	public void setData(byte[] value)
	{
		_data = value;
	}

	public boolean hasUnmanagedData()
	{
		return _hasUnmanagedData;
	}

	public void setHasUnmanagedData(boolean value)
	{
		_hasUnmanagedData = value;
	}
}
