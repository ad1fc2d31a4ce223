/*
 * Reads a URI in sequence, opening a connection through URL.openStream on the first read. Seek and
 * write throw, so the stream is read-only and forward-only. close drops the connection, and the
 * next read opens a new one that starts again from the first byte.
 */
package belvira;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * A read-only stream over a URI.
 */
public class LeadURIStream extends LeadStream
{
    private final URI _uri;
    private InputStream _input;

    public LeadURIStream(URI uri)
    {
        _uri = uri;
    }

    public URI getURI()
    {
        return _uri;
    }

    @Override
    public boolean canRead()
    {
        return true;
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        return false;
    }

    @Override
    public int read(byte[] buffer, int count)
    {
        try
        {
            // The connection is opened lazily, so building the stream does no network or file
            // access.
            if (_input == null)
                _input = _uri.toURL().openStream();
            int n = _input.read(buffer, 0, count);
            // The end of input (-1) becomes 0, as this stream's read reports it.
            return n < 0 ? 0 : n;
        }
        catch (IOException e)
        {
            throw RasterException.fromThrowable(e);
        }
    }

    @Override
    public void write(byte[] buffer, int count)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long seek(LeadSeekOrigin origin, long offset)
    {
        throw new RasterException(RasterExceptionCode.FILE_SEEK);
    }

    @Override
    public void close()
    {
        try
        {
            if (_input != null)
                _input.close();
            // Clearing the input makes the next read reconnect and start from the beginning.
            _input = null;
        }
        catch (IOException e)
        {
            throw RasterException.fromThrowable(e);
        }
    }
}
