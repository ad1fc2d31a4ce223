/*
 * Checks that PdfEngine.getOptions hands out a copy, that setOptions stores the options it is
 * given, and that null options raise a RasterException.
 */
package belvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PdfEngineTest
{
    @Test
    void optionsRoundTripThroughTheKernel()
    {
        PdfEngineOptions options = PdfEngine.getOptions();
        assertEquals(PdfEngineType.DEFAULT_ENGINE, options.getEngineType());
        options.setEngineType(PdfEngineType.LEAD_ENGINE);
        assertEquals(PdfEngineType.DEFAULT_ENGINE, PdfEngine.getOptions().getEngineType());
        try
        {
            PdfEngine.setOptions(options);
            assertEquals(PdfEngineType.LEAD_ENGINE, PdfEngine.getOptions().getEngineType());
        }
        finally
        {
            // Restoring fresh options in finally keeps later tests on the default engine even when
            // an assertion fails.
            PdfEngine.setOptions(new PdfEngineOptions());
        }
        assertEquals("ERROR_INV_PARAMETER", assertThrows(RasterException.class, () -> PdfEngine.setOptions(null)).getMessage());
    }
}
