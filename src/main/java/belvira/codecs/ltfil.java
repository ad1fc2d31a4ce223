package belvira.codecs;

/**
 * Natives of the file-filter library: the filter data that filters make while reading a file.
 */
class ltfil
{
    /**
     * No instances: the class only holds the native declarations.
     */
    private ltfil()
    {
    }

    static native void FreeFilterData(int filter, long filterData, long filterDataSize, int flags);

    static native int IsMultiThreadedSafeFilterData(long filterData, long filterDataSize, int filter);
}
