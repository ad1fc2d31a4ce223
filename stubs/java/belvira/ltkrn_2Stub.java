/*
 * Stand-in for the kernel library behind the JNI face belvira.ltkrn_2 (not part of the library).
 * It keeps what the kernel keeps: memory blocks by handle, the startup settings table, the
 * page-usage log and the PDF engine options. It holds no licence: every support type is locked
 * and there is no developer key. Only a test's own call to unlock() opens a type.
 */
package belvira;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ltkrn_2Stub
{
    private static final int SUCCESS = L_ERROR.SUCCESS.getValue();
    private static final int INV_PARAMETER = L_ERROR.ERROR_INV_PARAMETER.getValue();

    private static final Map<Long, byte[]> blocks = new ConcurrentHashMap<Long, byte[]>();
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Integer, Integer> startupBuffers = new ConcurrentHashMap<Integer, Integer>();
    private static final List<PAGEUSAGE> pageUsageLog = new ArrayList<PAGEUSAGE>();
    private static final Set<Integer> unlocked = new HashSet<Integer>();
    private static volatile int pdfEngineType = PdfEngineType.DEFAULT_ENGINE.getValue();

    // Memory: a block is a zero-filled byte array; 0 is never a handle and means failure.

    public static long GlobalAlloc(int size, int flags)
    {
        if (size < 0)
            return 0;
        long handle = lastHandle.incrementAndGet();
        blocks.put(handle, new byte[size]);
        return handle;
    }

    public static void GlobalFree(long handle)
    {
        blocks.remove(handle);
    }

    public static void Memcpy1(long dest, byte[] src, int count)
    {
        System.arraycopy(src, 0, block(dest), 0, count);
    }

    public static void Memcpy2(byte[] dest, long src, int count)
    {
        System.arraycopy(block(src), 0, dest, 0, count);
    }

    private static byte[] block(long handle)
    {
        byte[] block = blocks.get(handle);
        if (block == null)
            throw new IllegalArgumentException("No memory block with handle " + handle);
        return block;
    }

    // Startup settings: a setting nobody set reads 0. Every caller passes null as the buffers.

    public static int IntStartupBuffers(Object buffers, int index)
    {
        return startupBuffers.getOrDefault(index, 0);
    }

    /** Sets a startup setting; setting 0 puts it back to unset. */
    public static void setStartupBuffer(int index, int value)
    {
        if (value == 0)
            startupBuffers.remove(index);
        else
            startupBuffers.put(index, value);
    }

    // Page-usage log.

    public static int LogPageUsage(PAGEUSAGE usage)
    {
        if (usage == null || usage.uCount < 1)
            return INV_PARAMETER;
        PAGEUSAGE entry = new PAGEUSAGE();
        entry.szPageUserName = usage.szPageUserName;
        entry.uCount = usage.uCount;
        synchronized (pageUsageLog)
        {
            pageUsageLog.add(entry);
        }
        return SUCCESS;
    }

    /** Takes the entries logged so far out of the log. */
    public static List<PAGEUSAGE> takePageUsageLog()
    {
        synchronized (pageUsageLog)
        {
            List<PAGEUSAGE> entries = new ArrayList<PAGEUSAGE>(pageUsageLog);
            pageUsageLog.clear();
            return entries;
        }
    }

    // PDF engine options.

    public static int PdfGetEngineOptions(PdfEngineOptions options)
    {
        if (options == null)
            return INV_PARAMETER;
        options.setEngineType(PdfEngineType.forValue(pdfEngineType));
        return SUCCESS;
    }

    public static int PdfSetEngineOptions(PdfEngineOptions options)
    {
        if (options == null || options.getEngineType() == null)
            return INV_PARAMETER;
        pdfEngineType = options.getEngineType().getValue();
        return SUCCESS;
    }

    // Licence: locked unless a test unlocked the type; no developer key.

    public static boolean IsSupportLocked(int type)
    {
        synchronized (unlocked)
        {
            return !unlocked.contains(type);
        }
    }

    public static String GetDeveloperKey()
    {
        return null;
    }

    /** For a test only: opens a support type until lock() closes it again. */
    public static void unlock(RasterSupportType type)
    {
        synchronized (unlocked)
        {
            unlocked.add(type.getValue());
        }
    }

    public static void lock(RasterSupportType type)
    {
        synchronized (unlocked)
        {
            unlocked.remove(type.getValue());
        }
    }
}
