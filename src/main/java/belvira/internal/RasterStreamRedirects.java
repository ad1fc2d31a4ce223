package belvira.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belvira.ILeadStream;
import belvira.L_ERROR;
import belvira.LeadSeekOrigin;
import belvira.RasterException;

/**
 * Hands a stream to a native engine that works on file names: start3 gives a name (the caller's
 * file name, or a temporary file that holds the stream's data when the stream is read), and stop3
 * copies a written temporary file back into the stream and removes it.
 */
public class RasterStreamRedirects
{
    private String _fileName;
    private File _tempFile;
    private ILeadStream _stream;
    private boolean _input;

    public RasterStreamRedirects()
    {
    }

    public String getFileName()
    {
        return _fileName;
    }

    public void setFileName(String fileName)
    {
        _fileName = fileName;
    }

    /**
     * With no stream the file name is used as it is. With a stream, a temporary file stands for
     * it: for input (the engine reads) it gets the stream's data from its start.
     */
    public int start3(String fileName, ILeadStream stream, boolean input)
    {
        // Any earlier redirect ends without copying back, so one instance holds at most one
        // redirect.
        stop3(false);
        if (stream == null)
        {
            // With neither a stream nor a name, there is nothing to hand over.
            if (fileName == null)
                return L_ERROR.ERROR_INV_PARAMETER.getValue();
            _fileName = fileName;
            return L_ERROR.SUCCESS.getValue();
        }

        try
        {
            _tempFile = File.createTempFile("belvira", ".tmp");
            if (input)
            {
                // Input is read from the stream's start when it can seek, and from its current
                // position otherwise.
                if (stream.canSeek())
                    stream.seek(LeadSeekOrigin.BEGIN, 0);
                try (InputStream in = stream.toInputStream(); OutputStream out = new FileOutputStream(_tempFile))
                {
                    in.transferTo(out);
                }
            }
        }
        catch (IOException e)
        {
            // Removes the temporary file. _stream is not set yet, so nothing is written back.
            stop3(false);
            return L_ERROR.ERROR_INV_PARAMETER.getValue();
        }
        // Set only after the file is ready, so a failed start leaves no redirect behind.
        _stream = stream;
        _input = input;
        _fileName = _tempFile.getPath();
        return L_ERROR.SUCCESS.getValue();
    }

    /**
     * Ends the redirect. With copyBack, what the engine wrote to the temporary file of an output
     * redirect is written to the stream. Does nothing when no redirect runs.
     */
    public void stop3(boolean copyBack)
    {
        try
        {
            // Only an output redirect with a non-empty file is copied. An empty file leaves the
            // stream as it is.
            if (_tempFile != null && copyBack && !_input && _tempFile.length() > 0)
            {
                // Copied in 64 KB blocks to wherever the stream is, without seeking.
                byte[] buffer = new byte[65536];
                try (InputStream in = new FileInputStream(_tempFile))
                {
                    for (int n; (n = in.read(buffer)) > 0;)
                        _stream.write(buffer, n);
                }
            }
        }
        catch (IOException e)
        {
            throw RasterException.fromThrowable(e);
        }
        finally
        {
            // Cleanup runs even when the copy throws. A file name given without a stream is kept.
            if (_tempFile != null)
            {
                _tempFile.delete();
                _tempFile = null;
                _fileName = null;
            }
            _stream = null;
        }
    }
}
