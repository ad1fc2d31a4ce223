/*
 * Runs core image commands on a 60 by 40 grey image with one darker 20 by 15 square at 10, 5, and
 * checks the result by size or by pixel: auto-crop, document binarization, binarization limited to
 * zones, and a modality lookup table.
 */
package belvira.imageprocessing.core;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import belvira.LeadRect;
import belvira.RasterException;
import belvira.RasterImage;

class ImageCommandsTest
{
    /** A grey image: background level, with a darker square. */
    private static RasterImage grey(int background, int ink)
    {
        BufferedImage bitmap = new BufferedImage(60, 40, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = bitmap.createGraphics();
        g.setColor(new Color(background, background, background));
        g.fillRect(0, 0, 60, 40);
        g.setColor(new Color(ink, ink, ink));
        g.fillRect(10, 5, 20, 15);
        g.dispose();
        return new RasterImage(bitmap);
    }

    @Test
    void autoCropTrimsUniformBorders()
    {
        RasterImage image = grey(230, 40);
        new AutoCropCommand(10).run(image);
        // The uniform border is trimmed down to exactly the square, 20 by 15.
        assertEquals(20, image.getImageWidth());
        assertEquals(15, image.getImageHeight());
        // Nothing left to trim is no failure.
        new AutoCropCommand(10).run(image);
        assertEquals(20, image.getImageWidth());
    }

    @Test
    void autoDocumentBinarizationMakesOneBitImage()
    {
        RasterImage image = grey(200, 70);
        new AutoDocumentBinarizationCommand().run(image);
        assertEquals(1, image.getBitsPerPixel());
        // The square at 15, 10 turns black and the background at 50, 30 white.
        assertEquals(0xff000000, image.internalGetBitmap().getRGB(15, 10));
        assertEquals(0xffffffff, image.internalGetBitmap().getRGB(50, 30));
    }

    @Test
    void binarizeZonesTouchesOnlyTheZonesAndRejectsNone()
    {
        RasterImage image = grey(200, 70);
        AutoBinarizeZonesCommand command = new AutoBinarizeZonesCommand();
        // The one zone is the left half, 0 to 30 in x, which holds the square.
        command.setZones(Arrays.asList(new LeadRect(0, 0, 30, 40)));
        command.run(image);
        BufferedImage bitmap = image.internalGetBitmap();
        assertEquals(0xff000000, bitmap.getRGB(15, 10));
        assertEquals(0xffffffff, bitmap.getRGB(5, 30));
        // Outside the zone, 50, 30 keeps its grey level of 200.
        assertEquals(200, bitmap.getRaster().getSample(50, 30, 0));

        // An empty zone list is refused with a raster error naming ERROR_INV_PARAMETER.
        command.setZones(new ArrayList<LeadRect>());
        RasterException e = assertThrows(RasterException.class, () -> command.run(image));
        assertTrue(e.getMessage().contains("ERROR_INV_PARAMETER"));
    }

    @Test
    void modalityLookupTableMapsPixelValues()
    {
        RasterImage image = grey(200, 70);
        int[] table = new int[256];
        // Each entry maps level i to 255 - i, which inverts the image.
        for (int i = 0; i < table.length; i++)
            table[i] = 255 - i;
        new ApplyModalityLookupTableCommand(new DicomLookupTableDescriptor(), table, ModalityLookupTableCommandFlags.NONE.getValue()).run(image);
        // The square at level 70 becomes 185, and the background at 200 becomes 55.
        assertEquals(185, image.internalGetBitmap().getRaster().getSample(15, 10, 0));
        assertEquals(55, image.internalGetBitmap().getRaster().getSample(50, 30, 0));
    }
}
