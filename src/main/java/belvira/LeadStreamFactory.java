package belvira;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Creates the library's streams.
 */
public class LeadStreamFactory
{
    /** A new, empty stream in memory. */
    public static ILeadStream create()
    {
        return new LeadDynamicStream();
    }

    /** A stream in memory holding a copy of data, positioned at its start. */
    public static ILeadStream create(byte[] data)
    {
        return new LeadDynamicStream(data);
    }

    /** A stream over the named file. */
    public static ILeadStream create(String fileName)
    {
        return new LeadFileStream(fileName);
    }

    /**
     * A stream that writes to the given Java stream; it can't be read or moved. close closes the
     * Java stream only when closeStream is true.
     */
    public static ILeadStream create(OutputStream stream, boolean closeStream)
    {
        // The null check happens here, not later at the first write.
        if (stream == null)
            throw new ArgumentNullException("stream");
        return new OutputLeadStream(stream, closeStream);
    }

    /**
     * Write-only stream: reads are unsupported and seeks throw FILE_SEEK.
     */
    private static class OutputLeadStream extends LeadStream
    {
        private final OutputStream _stream;
        private final boolean _closeStream;

        OutputLeadStream(OutputStream stream, boolean closeStream)
        {
            _stream = stream;
            _closeStream = closeStream;
        }

        @Override
        public boolean canRead()
        {
            return false;
        }

        @Override
        public boolean canSeek()
        {
            return false;
        }

        @Override
        public boolean canWrite()
        {
            return true;
        }

        @Override
        public int read(byte[] buffer, int count)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(byte[] buffer, int count)
        {
            try
            {
                _stream.write(buffer, 0, count);
            }
            catch (IOException e)
            {
                throw RasterException.fromThrowable(e);
            }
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
                // The stream is always flushed, even when the caller keeps it open.
                _stream.flush();
                if (_closeStream)
                    _stream.close();
            }
            catch (IOException e)
            {
                throw RasterException.fromThrowable(e);
            }
        }
    }
}
