/*
 * Tests page-usage metering in InternalKernelTools by setting kernel startup values on ltkrn_2Stub
 * and reading back its page-usage log. Each test sets the values it needs, calls the logging
 * methods and drains the log. The reset after each test zeroes the values and empties the log so
 * no test sees another's state.
 */
package belvira.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import belvira.PAGEUSAGE;
import belvira.RasterException;
import belvira.ltkrn_2Stub;

class InternalKernelToolsTest
{
    // Kernel startup settings read by InternalKernelTools.
    private static final int METERING = 170, PHONE_HOME = 171, PIXEL_LIMIT = 172, OBJECTS_LIMIT = 173;

    @AfterEach
    void reset()
    {
        // Zeroing all four values turns metering, the server call and both limits off again.
        for (int index : new int[] { METERING, PHONE_HOME, PIXEL_LIMIT, OBJECTS_LIMIT })
            ltkrn_2Stub.setStartupBuffer(index, 0);
        // Taking the log empties it; the returned entries are discarded.
        ltkrn_2Stub.takePageUsageLog();
    }

    @Test
    void logsNothingWhileMeteringIsOff()
    {
        InternalKernelTools.logUse("Page", 3, null, null);
        InternalKernelTools.logUsePixelSize("Page", 1, 50000, 50000);
        assertTrue(ltkrn_2Stub.takePageUsageLog().isEmpty());
    }

    @Test
    void logsPagesThroughTheKernelWithinItsLimits()
    {
        // With metering off (all values zero), neither call adds any entry.
        ltkrn_2Stub.setStartupBuffer(METERING, 1);
        // The pixel limit is raised to its maximum so that a 400 x 300 page passes.
        ltkrn_2Stub.setStartupBuffer(PIXEL_LIMIT, Integer.MAX_VALUE);
        ltkrn_2Stub.setStartupBuffer(OBJECTS_LIMIT, 5);

        InternalKernelTools.logUsePixelSize("Raster", 0, 400, 300);
        // Five objects against a limit of 5 passes, so both calls are logged.
        InternalKernelTools.logUseObjectsCount("Objects", 2, 5);
        List<PAGEUSAGE> log = ltkrn_2Stub.takePageUsageLog();
        assertEquals(2, log.size());
        assertEquals("Raster", log.get(0).szPageUserName);
        // A pixel-size call with count 0 is still logged with a count of 1.
        assertEquals(1, log.get(0).uCount);
        assertEquals(2, log.get(1).uCount);

        // 50000 x 50000 overflows int but not the limit check.
        RasterException e = assertThrows(RasterException.class, () -> InternalKernelTools.logUsePixelSize("Raster", 1, 50000, 50000));
        assertEquals("ERROR_PROCESSING_LIMIT_EXCEEDED", e.getMessage());
        // Six objects exceed the limit of 5, so the call throws.
        assertThrows(RasterException.class, () -> InternalKernelTools.logUseObjectsCount("Objects", 1, 6));
        // Calls that throw add nothing to the log.
        assertTrue(ltkrn_2Stub.takePageUsageLog().isEmpty());
    }

    @Test
    void phoneHomeFailsWithoutALicenceServer()
    {
        ltkrn_2Stub.setStartupBuffer(METERING, 1);
        // With metering and the server call both on, logging fails because no server answers, and
        // nothing is logged.
        ltkrn_2Stub.setStartupBuffer(PHONE_HOME, 1);
        RasterException e = assertThrows(RasterException.class, () -> InternalKernelTools.logUse("Page", 2, null, null));
        assertEquals("ERROR_LOGGING_SERVER_CONNECT_FAILED", e.getMessage());
        assertTrue(ltkrn_2Stub.takePageUsageLog().isEmpty());
    }
}
