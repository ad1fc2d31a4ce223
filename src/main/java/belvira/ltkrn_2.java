package belvira;

/**
 * JNI face of the kernel library: memory blocks, startup buffers, page-usage log, PDF engine
 * options and the support (licence) check.
 */
public class ltkrn_2
{
    public static native long GlobalAlloc(int size, int flags);

    public static native void GlobalFree(long handle);

    /**
     * Memcpy1 copies count bytes from the Java array to the native block at dest. Memcpy2 copies
     * the other way, from src into the array.
     */
    public static native void Memcpy1(long dest, byte[] src, int count);

    public static native void Memcpy2(byte[] dest, long src, int count);

    public static native int IntStartupBuffers(Object buffers, int index);

    public static native int LogPageUsage(PAGEUSAGE usage);

    public static native int PdfGetEngineOptions(PdfEngineOptions options);

    public static native int PdfSetEngineOptions(PdfEngineOptions options);

    public static native boolean IsSupportLocked(int type);

    public static native String GetDeveloperKey();
}
