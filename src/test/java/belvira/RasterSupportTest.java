/*
 * Checks that the annotations feature starts locked with no developer key, and that ltkrn_2Stub's
 * unlock and lock change what RasterSupport.isLocked reports.
 */
package belvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RasterSupportTest
{
    @Test
    void annotationsAreLockedUntilATestUnlocksThem()
    {
        assertTrue(RasterSupport.isLocked(RasterSupportType.ANNOTATIONS));
        assertNull(RasterSupport.getDeveloperKey());
        ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
        try
        {
            assertFalse(RasterSupport.isLocked(RasterSupportType.ANNOTATIONS));
        }
        finally
        {
            // Relocking in finally leaves the shared locked state as other tests expect it, even
            // after a failure.
            ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
        }
        assertTrue(RasterSupport.isLocked(RasterSupportType.ANNOTATIONS));
    }
}
