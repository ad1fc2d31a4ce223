package belvira;

import java.io.InputStream;

/**
 * A seekable stream of bytes.
 */
public interface ILeadStream extends AutoCloseable
{
    /**
     * These report what the stream allows; the other calls may throw when a capability is false.
     */
    boolean canRead();
    boolean canSeek();
    boolean canWrite();
    /** Reads up to count bytes into buffer; returns the number read, 0 at the end. */
    int read(byte[] buffer, int count);
    void write(byte[] buffer, int count);
    /** Moves the position and returns the new one. */
    long seek(LeadSeekOrigin origin, long offset);
    /** The file behind the stream, or null. */
    String getFileName();
    /** The rest of the stream, from the current position, as an InputStream. */
    InputStream toInputStream();
    @Override
    void close();
    void dispose();
}
