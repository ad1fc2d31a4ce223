package belvira;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide defaults: temporary data goes to temporary files, and background work runs on one
 * shared pool of daemon threads.
 */
public class RasterDefaults
{
    /**
     * Created on first use under the class lock and shared by every caller after that.
     */
    private static ExecutorService _executorService;

    public static synchronized ExecutorService getExecutorService()
    {
        if (_executorService == null)
        {
            _executorService = Executors.newCachedThreadPool(runnable ->
            {
                Thread thread = new Thread(runnable);
                // Daemon threads let the process exit while background work is still pending.
                thread.setDaemon(true);
                return thread;
            });
        }
        return _executorService;
    }

    public static LeadTempFileMode getTempFileMode()
    {
        return LeadTempFileMode.FILE;
    }

    /**
     * Creates a new empty file in the system's temporary directory and returns its name.
     */
    public static String getTemporaryFileName()
    {
        try
        {
            return File.createTempFile("belvira", ".tmp").getPath();
        }
        catch (IOException ex)
        {
            // An IOException becomes a RasterException with code FAILURE, keeping the IOException
            // as its cause.
            throw RasterException.fromThrowable(ex);
        }
    }

    /**
     * Deletes a temporary file; a null name or a file that is gone is left alone.
     */
    public static void deleteTemporaryFile(String fileName)
    {
        if (fileName != null)
            new File(fileName).delete();
    }
}
