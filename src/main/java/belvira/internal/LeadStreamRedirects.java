package belvira.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import belvira.ILeadStream;
import belvira.L_ERROR;
import belvira.LeadSeekOrigin;
import belvira.RasterException;

/**
 * Lets code that reads and writes files by name work on an ILeadStream. start copies what the
 * stream holds from its position on into a temporary file, and from then until dispose the
 * stream's getFileName names that file. dispose writes what was written to the file back into the
 * stream at the position it had, then deletes the file.
 */
public class LeadStreamRedirects
{
    /**
     * Keyed by identity rather than equals, so each stream object maps to its own file. The map is
     * shared by all instances and threads.
     */
    private static final Map<ILeadStream, String> _redirected = Collections.synchronizedMap(new IdentityHashMap<ILeadStream, String>());

    private final ILeadStream _stream;
    private final boolean _disposeStream;
    private File _file;
    private byte[] _original;
    private long _position;

    /**
     * disposeStream: whether dispose also disposes the stream.
     */
    public LeadStreamRedirects(ILeadStream stream, boolean disposeStream)
    {
        _stream = stream;
        _disposeStream = disposeStream;
    }

    /** The file that a redirected stream stands for, or null when it is not redirected. */
    public static String getRedirectedFileName(ILeadStream stream)
    {
        return _redirected.get(stream);
    }

    public int start()
    {
        try
        {
            _file = File.createTempFile("leadstream", ".tmp");
            // Stays empty for a stream that can't be read, so the file then starts empty.
            _original = new byte[0];
            if (_stream.canSeek())
                _position = _stream.seek(LeadSeekOrigin.CURRENT, 0);
            if (_stream.canRead())
            {
                try (InputStream is = _stream.toInputStream())
                {
                    _original = is.readAllBytes();
                }
                // Reading moved the stream to its end. Going back leaves it where start found it.
                if (_stream.canSeek())
                    _stream.seek(LeadSeekOrigin.BEGIN, _position);
            }
            Files.write(_file.toPath(), _original);
            // Registered only once the file holds the data, so a name that is looked up names
            // complete content.
            _redirected.put(_stream, _file.getPath());
            return L_ERROR.SUCCESS.getValue();
        }
        catch (IOException e)
        {
            // Any I/O failure comes back as an invalid parameter, and the stream is then not
            // registered.
            return L_ERROR.ERROR_INV_PARAMETER.getValue();
        }
    }

    public void dispose()
    {
        // There is nothing to undo when start never created the file, or when dispose has already
        // run.
        if (_file == null)
            return;
        // Unregistered first, so the stream's name no longer points at the file while it is read
        // back.
        _redirected.remove(_stream);
        try
        {
            byte[] written = Files.readAllBytes(_file.toPath());
            // Unchanged content is not written back, so a file that was only read leaves the
            // stream alone.
            if (_stream.canWrite() && !Arrays.equals(written, _original))
            {
                if (_stream.canSeek())
                    _stream.seek(LeadSeekOrigin.BEGIN, _position);
                _stream.write(written, written.length);
            }
        }
        catch (IOException e)
        {
            throw RasterException.fromThrowable(e);
        }
        finally
        {
            // Runs even when writing back throws, so the file is always deleted and the stream
            // disposed when asked.
            _file.delete();
            _file = null;
            if (_disposeStream)
                _stream.dispose();
        }
    }
}
