package belvira;

import java.io.InputStream;
import java.io.OutputStream;

import belvira.internal.LeadStreamRedirects;

/**
 * Base of the library's streams; bridges them to java.io.
 */
public abstract class LeadStream implements ILeadStream
{
    /** The temporary file standing for this stream while a LeadStreamRedirects is started on it, else null. */
    @Override
    public String getFileName()
    {
        // Without a redirect this is null; LeadFileStream overrides it with its own file name.
        return LeadStreamRedirects.getRedirectedFileName(this);
    }

    @Override
    public InputStream toInputStream()
    {
        return getInputStream();
    }

    @Override
    public void dispose()
    {
        close();
    }

    /** Reads this stream from its current position. */
    public InputStream getInputStream()
    {
        // Each call returns a new wrapper. All wrappers share this stream's position.
        return new InputStream()
        {
            @Override
            public int read()
            {
                byte[] one = new byte[1];
                // This stream's read returns 0 at the end; InputStream needs -1.
                return LeadStream.this.read(one, 1) == 1 ? (one[0] & 0xFF) : -1;
            }

            @Override
            public int read(byte[] b, int off, int len)
            {
                // InputStream requires 0 for a zero-length request, not the end marker.
                if (len == 0)
                    return 0;
                // This stream's read always fills from index 0, so a nonzero offset goes through a
                // temporary buffer.
                byte[] buffer = off == 0 ? b : new byte[len];
                int n = LeadStream.this.read(buffer, len);
                if (n <= 0)
                    return -1;
                if (buffer != b)
                    System.arraycopy(buffer, 0, b, off, n);
                return n;
            }
        };
    }

    /** Writes to this stream at its current position. */
    public OutputStream getOutputStream()
    {
        return new OutputStream()
        {
            @Override
            public void write(int b)
            {
                LeadStream.this.write(new byte[] { (byte)b }, 1);
            }

            @Override
            public void write(byte[] b, int off, int len)
            {
                // The bytes are copied because this stream's write always takes them from index 0.
                byte[] buffer = new byte[len];
                System.arraycopy(b, off, buffer, 0, len);
                LeadStream.this.write(buffer, len);
            }
        };
    }
}
