/*
 * Keeps a stream's bytes in a byte array that grows on demand, with a separate content length and
 * a read/write position. Writes past the capacity grow the array by at least doubling it. Seeks
 * past the capacity grow the array to the new position. truncate zeroes the cut tail. read, write,
 * seek, truncate and toByteArray are synchronized on the instance, so calls from several threads
 * don't interleave inside one of them.
 */
package belvira;

import java.util.Arrays;

/**
 * A growable stream in memory.
 */
public class LeadDynamicStream extends LeadStream
{
    /**
     * Backing store; its size is the capacity, only the first _length bytes are content, and every
     * byte past _length is kept at zero.
     */
    private byte[] _data;
    private int _length;
    /**
     * Next byte to read or write; a seek may leave it past _length, where reads return 0.
     */
    private int _position;

    public LeadDynamicStream()
    {
        // Starts with 256 bytes of capacity and a length of 0.
        _data = new byte[256];
    }

    LeadDynamicStream(byte[] data)
    {
        // Copies the array, so later changes to the caller's array don't reach the stream.
        _data = data.clone();
        _length = data.length;
    }

    @Override
    public boolean canRead()
    {
        return true;
    }

    @Override
    public boolean canSeek()
    {
        return true;
    }

    @Override
    public boolean canWrite()
    {
        return true;
    }

    @Override
    public synchronized int read(byte[] buffer, int count)
    {
        // Clamps to the bytes left and to 0 when the position is past the length: length 10,
        // position 8, count 5 reads 2.
        int n = Math.max(0, Math.min(count, _length - _position));
        System.arraycopy(_data, _position, buffer, 0, n);
        _position += n;
        return n;
    }

    @Override
    public synchronized void write(byte[] buffer, int count)
    {
        int end = _position + count;
        // Grows to at least end and at least double the old capacity: capacity 256 with end 300
        // becomes 512.
        if (end > _data.length)
            _data = Arrays.copyOf(_data, Math.max(end, _data.length * 2));
        System.arraycopy(buffer, 0, _data, _position, count);
        _position = end;
        // Writing inside the content keeps its length; writing past it extends the length, and any
        // gap left by an earlier seek reads as zeros.
        _length = Math.max(_length, end);
    }

    @Override
    public synchronized long seek(LeadSeekOrigin origin, long offset)
    {
        // END counts from the content length, not from the capacity.
        long base = origin == LeadSeekOrigin.BEGIN ? 0 : origin == LeadSeekOrigin.CURRENT ? _position : _length;
        long position = base + offset;
        // Positions are int indexes into the array, so a negative result or one beyond int range
        // is refused.
        if (position < 0 || position > Integer.MAX_VALUE)
            throw new RasterException(RasterExceptionCode.FILE_SEEK);
        // Only the capacity grows here; the length stays the same until a write reaches that far.
        if (position > _data.length)
            _data = Arrays.copyOf(_data, (int)position);
        _position = (int)position;
        return _position;
    }

    /** Cuts the stream to size bytes when it is longer; a position past the new end moves to it. */
    public synchronized void truncate(long size)
    {
        if (size < _length)
        {
            // Zeroing the cut bytes keeps the rule that bytes past _length are zero, which later
            // seeks and writes rely on.
            Arrays.fill(_data, (int)size, _length, (byte)0);
            _length = (int)size;
        }
        _position = (int)Math.min(_position, size);
    }

    /** All the bytes of the stream, whatever its position. */
    public synchronized byte[] toByteArray()
    {
        // Returns a copy holding only the content, trimmed to the length.
        return Arrays.copyOf(_data, _length);
    }

    @Override
    public void close()
    {
    }
}
