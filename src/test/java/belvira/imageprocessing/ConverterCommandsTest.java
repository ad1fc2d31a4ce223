/*
 * Runs image-processing commands on small in-memory bitmaps and checks pixels afterwards. Each
 * test draws a known picture with Java2D, wraps it in a RasterImage, runs a command and reads
 * pixels back, either from the bitmap the image was built on or from internalGetBitmap. The cases
 * are deskew of tilted bars, blank-page detection and inverted-page correction on a
 * black-and-white page, and a resize, a colour-depth change and a region-limited fill run in
 * sequence on one image.
 */
package belvira.imageprocessing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import belvira.LeadRect;
import belvira.RasterByteOrder;
import belvira.RasterColor;
import belvira.RasterDitheringMethod;
import belvira.RasterImage;
import belvira.RasterRegionCombineMode;
import belvira.RasterSizeFlags;
import belvira.RasterViewPerspective;
import belvira.imageprocessing.core.BlankPageDetectorCommand;
import belvira.imageprocessing.core.BlankPageDetectorCommandFlags;
import belvira.imageprocessing.core.DeskewCommand;
import belvira.imageprocessing.core.DeskewCommandFlags;
import belvira.imageprocessing.core.InvertedPageCommand;
import belvira.imageprocessing.core.InvertedPageCommandFlags;

class ConverterCommandsTest
{
    private static BufferedImage page(int width, int height, int type)
    {
        BufferedImage bitmap = new BufferedImage(width, height, type);
        Graphics2D g = bitmap.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return bitmap;
    }

    /**
     * Reads the low byte of the RGB value, which on grey or black-and-white bitmaps is the grey
     * level; returns -1 when the column has no pixel darker than 128.
     */
    private static int firstDarkRow(BufferedImage bitmap, int x)
    {
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            if ((bitmap.getRGB(x, y) & 0xff) < 128)
                return y;
        }
        return -1;
    }

    @Test
    void deskewStraightensSkewedLines()
    {
        BufferedImage bitmap = page(240, 200, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = bitmap.createGraphics();
        g.setColor(Color.BLACK);
        // Turning 4 degrees around the centre tilts each bar; over the 100 columns from x 70 to
        // 170 that is about tan 4° × 100 ≈ 7 rows, hence the check for at least 6.
        g.rotate(Math.toRadians(4), 120, 100);
        for (int y = 50; y < 160; y += 20)
            g.fillRect(30, y, 180, 4);
        g.dispose();
        RasterImage image = new RasterImage(bitmap);
        assertTrue(firstDarkRow(bitmap, 170) - firstDarkRow(bitmap, 70) >= 6);

        // White fills the corners the rotation uncovers, which the check at 1, 1 expects.
        DeskewCommand command = new DeskewCommand(RasterColor.fromColorRef(0xffffff), DeskewCommandFlags.USE_EXTENDED_DESKEW.getValue());
        command.setAngleRange(1500);
        command.setAngleResolution(20);
        command.run(image);
        BufferedImage straight = image.internalGetBitmap();
        // After deskew the same bar starts within one row at both columns.
        assertTrue(Math.abs(firstDarkRow(straight, 170) - firstDarkRow(straight, 70)) <= 1);
        assertEquals(0xffffffff, straight.getRGB(1, 1));
    }

    @Test
    void invertedAndBlankPagesAreFound()
    {
        BufferedImage bitmap = page(80, 60, BufferedImage.TYPE_BYTE_BINARY);
        RasterImage image = new RasterImage(bitmap);
        // Zero user margins leave the whole page in the check.
        BlankPageDetectorCommand blank = new BlankPageDetectorCommand(BlankPageDetectorCommandFlags.USE_USER_MARGINS.getValue(), 0, 0, 0, 0);
        // Drawing goes to the bitmap the image was built on, and each later run is expected to see
        // the change.
        bitmap.setRGB(10, 10, 0xff000000);
        bitmap.setRGB(50, 30, 0xff000000);
        blank.run(image);
        assertTrue(blank.isBlank(), "lone specks are noise");
        Graphics2D g = bitmap.createGraphics();
        g.setColor(Color.BLACK);
        // A 10 by 2 bar, unlike two single pixels, is enough to make the page count as not blank.
        g.fillRect(20, 20, 10, 2);
        g.dispose();
        blank.run(image);
        assertFalse(blank.isBlank());

        g = bitmap.createGraphics();
        g.setColor(Color.BLACK);
        // A black page with one white patch reads as inverted; after processing the background is
        // white and the patch black.
        g.fillRect(0, 0, 80, 60);
        g.setColor(Color.WHITE);
        g.fillRect(10, 10, 20, 5);
        g.dispose();
        new InvertedPageCommand(InvertedPageCommandFlags.PROCESS.getValue()).run(image);
        assertEquals(0xffffffff, image.internalGetBitmap().getRGB(70, 50));
        assertEquals(0xff000000, image.internalGetBitmap().getRGB(15, 12));
    }

    @Test
    void sizeColorResolutionAndFillChangeTheImage()
    {
        RasterImage image = new RasterImage(page(100, 50, BufferedImage.TYPE_BYTE_BINARY));
        new SizeCommand(40, 20, RasterSizeFlags.RESAMPLE.getValue()).run(image);
        assertEquals(40, image.getImageWidth());
        assertEquals(20, image.getImageHeight());

        // A one-bit black-and-white image cannot hold blue, so it goes to 24 bits per pixel before
        // the fill.
        new ColorResolutionCommand(ColorResolutionCommandMode.IN_PLACE, 24, RasterByteOrder.BGR, RasterDitheringMethod.NONE, ColorResolutionCommandPaletteFlags.OPTIMIZED.getValue(), null).run(image);
        assertEquals(24, image.getBitsPerPixel());

        // SET replaces any region with the first rectangle, 5, 5 to 15, 10, and the OR below adds
        // a second one, 30, 10 to 35, 15.
        LeadRect rect = image.rectangleToImage(RasterViewPerspective.TOP_LEFT, new LeadRect(5, 5, 10, 5));
        image.addRectangleToRegion(null, rect, RasterRegionCombineMode.SET);
        image.addRectangleToRegion(null, new LeadRect(30, 10, 5, 5), RasterRegionCombineMode.OR);
        FillCommand fill = new FillCommand();
        fill.setColor(RasterColor.fromArgb(0xff0000ff));
        // The fill paints only inside the region: 6, 6 and 32, 12 fall in the two rectangles,
        // while 20, 15 is in neither and stays white.
        fill.run(image);
        image.makeRegionEmpty();
        BufferedImage bitmap = image.internalGetBitmap();
        assertEquals(0xff0000ff, bitmap.getRGB(6, 6));
        assertEquals(0xff0000ff, bitmap.getRGB(32, 12));
        assertEquals(0xffffffff, bitmap.getRGB(20, 15));
    }
}
