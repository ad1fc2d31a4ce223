package belvira.codecs;

import java.util.concurrent.locks.Lock;

/**
 * What the codecs learned about a file while probing it, kept to make later loads of the same file
 * quicker: the codec that reads it and its data, as bytes or as a native block (with the lock that
 * guards a block that is not thread-safe).
 */
public class CodecsOptimizedLoadData
{
    /**
     * -1 means no codec has been picked yet.
     */
    private int _codecIndex = -1;
    private byte[] _data;
    private long _unmanagedData;
    private Lock _lock;
    /**
     * Fixed at construction. The public constructor sets it true, so only package code can make
     * data that needs its lock.
     */
    private final boolean _isMultiThreadedSafe;

    public CodecsOptimizedLoadData()
    {
        this(true);
    }

    CodecsOptimizedLoadData(boolean isMultiThreadedSafe)
    {
        _isMultiThreadedSafe = isMultiThreadedSafe;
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

    public long getUnmanagedData()
    {
        return _unmanagedData;
    }

    void setUnmanagedData(long value)
    {
        _unmanagedData = value;
    }

    Lock getLock()
    {
        return _lock;
    }

    void setLock(Lock value)
    {
        _lock = value;
    }

    boolean isMultiThreadedSafe()
    {
        return _isMultiThreadedSafe;
    }

    /**
     * Forgets the data. A native block belongs to the codecs that made it and is not freed here.
     */
    public void dispose()
    {
        _data = null;
        // 0 stands for no native block; the block itself is not freed here.
        _unmanagedData = 0;
        _lock = null;
    }
}
