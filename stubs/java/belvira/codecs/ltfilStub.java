/*
 * Stand-in for the file-filter library behind the JNI face belvira.codecs.ltfil (not part of the
 * library). Filter data lives in kernel memory blocks (belvira.ltkrn_2).
 */
package belvira.codecs;

import belvira.L_ERROR;
import belvira.ltkrn_2;

public class ltfilStub
{
    /**
     * Frees filter data that a filter made: the kernel block, which must hold at least its size.
     */
    public static void FreeFilterData(int filter, long filterData, long filterDataSize, int flags)
    {
        checkBlock(filterData, filterDataSize);
        ltkrn_2.GlobalFree(filterData);
    }

    /**
     * A block of known size is plain bytes that nothing changes after the filter made it, so
     * threads may share it; a borrowed pointer (size 0) may change under them.
     */
    public static int IsMultiThreadedSafeFilterData(long filterData, long filterDataSize, int filter)
    {
        if (filterData == 0 || filterDataSize <= 0)
            return L_ERROR.ERROR_INV_PARAMETER.getValue();
        checkBlock(filterData, filterDataSize);
        return L_ERROR.SUCCESS.getValue();
    }

    private static void checkBlock(long filterData, long filterDataSize)
    {
        // Reading the block's bytes fails for a handle that names no block, or one too small.
        ltkrn_2.Memcpy2(new byte[(int)Math.max(0, filterDataSize)], filterData, (int)Math.max(0, filterDataSize));
    }
}
