/*
 * Reads and writes a named file through a RandomAccessFile that is opened lazily. Every read,
 * write and seek goes through open. open opens the file read-only or read-write as needed, and
 * reopens it read-write at the same file pointer when a write arrives on a read-only handle. Each
 * IOException is rethrown as a RasterException. close releases the handle, and the next call
 * reopens the file from position 0.
 */
package belvira;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A stream over a file. The file is opened on first use: for reading when it exists, for
 * writing (and created) when the first call writes to it.
 */
public class LeadFileStream extends LeadStream
{
    private final String _fileName;
    private RandomAccessFile _file;
    /**
     * Whether _file was opened in "rw" mode.
     */
    private boolean _writable;

    public LeadFileStream(String fileName)
    {
        _fileName = fileName;
    }

    @Override
    public String getFileName()
    {
        return _fileName;
    }

    private RandomAccessFile open(boolean write) throws IOException
    {
        // Reuses the open handle unless a write needs write access the handle lacks.
        if (_file != null && (_writable || !write))
            return _file;
        // The file pointer is carried across a reopen, so switching to writing continues where
        // reading stopped.
        long position = 0;
        if (_file != null)
        {
            position = _file.getFilePointer();
            _file.close();
        }
        File file = new File(_fileName);
        // A read on an existing writable file also opens it "rw", so a later write needs no
        // reopen; a read on a missing file opens "r" and fails with an IOException.
        _writable = write || (file.exists() && file.canWrite());
        _file = new RandomAccessFile(file, _writable ? "rw" : "r");
        _file.seek(position);
        return _file;
    }

    @Override
    public boolean canRead()
    {
        return new File(_fileName).canRead();
    }

    @Override
    public boolean canSeek()
    {
        return true;
    }

    @Override
    public boolean canWrite()
    {
        File file = new File(_fileName);
        // A missing file counts as writable, because the first write creates it.
        return file.exists() ? file.canWrite() : true;
    }

    @Override
    public int read(byte[] buffer, int count)
    {
        try
        {
            int n = open(false).read(buffer, 0, count);
            // RandomAccessFile returns -1 at end of file, which becomes 0 for this stream's read.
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
        try
        {
            open(true).write(buffer, 0, count);
        }
        catch (IOException e)
        {
            throw RasterException.fromThrowable(e);
        }
    }

    @Override
    public long seek(LeadSeekOrigin origin, long offset)
    {
        try
        {
            RandomAccessFile file = open(false);
            // END counts from the current file length, so seek(END, 0) positions at the end of the
            // data.
            long base = origin == LeadSeekOrigin.BEGIN ? 0 : origin == LeadSeekOrigin.CURRENT ? file.getFilePointer() : file.length();
            file.seek(base + offset);
            return file.getFilePointer();
        }
        catch (IOException e)
        {
            throw RasterException.fromThrowable(e);
        }
    }

    @Override
    public void close()
    {
        try
        {
            if (_file != null)
                _file.close();
            // Clearing the handle makes the next call reopen the file, starting from position 0.
            _file = null;
        }
        catch (IOException e)
        {
            throw RasterException.fromThrowable(e);
        }
    }
}
