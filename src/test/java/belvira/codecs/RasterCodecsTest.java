/*
 * Tests RasterCodecs saving and loading. The page helper builds a white 200 dpi test image with a
 * coloured centre block. These images are saved as PNG, JPEG, LZW and plain TIFF with custom tags,
 * and as password-protected raster PDF. Each is read back through getInformation, load and
 * readTag. The last test records optimized-load data with one RasterCodecs and reuses it in
 * another to load a TIFF page.
 */
package belvira.codecs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import belvira.ILeadStream;
import belvira.LeadDynamicStream;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterTagMetadata;
import belvira.RasterTagMetadataDataType;

class RasterCodecsTest
{
    /**
     * The coloured block covers the middle half of each side, for example 10..30 by 7..22 on a 40
     * by 30 image.
     */
    private static RasterImage page(int width, int height, Color color)
    {
        BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bitmap.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.fillRect(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        RasterImage image = new RasterImage(bitmap);
        image.setXResolution(200);
        image.setYResolution(200);
        return image;
    }

    @Test
    void savesAndLoadsPngJpegAndMultiPageTiffWithTags()
    {
        RasterCodecs codecs = new RasterCodecs();
        RasterImage image = page(40, 30, Color.RED);

        LeadDynamicStream png = new LeadDynamicStream();
        codecs.save(image, png, RasterImageFormat.PNG, 0);
        RasterImage loaded = codecs.load(png);
        // (20, 15) is the image centre inside the red block, and the 200 dpi resolution survives
        // the PNG round trip.
        assertEquals(0xffff0000, loaded.internalGetBitmap().getRGB(20, 15));
        assertEquals(200, loaded.getXResolution());

        ILeadStream jpeg = LeadStreamFactory.create();
        codecs.save(image, jpeg, RasterImageFormat.JPEG, 8, 1, 1, 1, CodecsSavePageMode.OVERWRITE);
        CodecsImageInfo jpegInfo = codecs.getInformation(jpeg, true);
        assertEquals(RasterImageFormat.JPEG, jpegInfo.getFormat());
        // The save asked for 8 bits per pixel, and the JPEG's header reports 8.
        assertEquals(8, jpegInfo.getBitsPerPixel());

        ILeadStream tiff = LeadStreamFactory.create();
        // Added to the image before saving, so it is written into page 1.
        image.getTags().add(new RasterTagMetadata(32932, RasterTagMetadataDataType.BYTE, new byte[] { 1, 2, 3 }));
        codecs.save(image, tiff, RasterImageFormat.TIFLZW, 0, 1, -1, -1, CodecsSavePageMode.OVERWRITE);
        // Appended as page 2 at 1 bit per pixel, which the information for page 2 reports below.
        codecs.save(page(20, 10, Color.BLUE), tiff, RasterImageFormat.TIF, 1, 1, -1, -1, CodecsSavePageMode.APPEND);
        // Writes tag 40000 into page 2 only, so reading it from page 1 returns null.
        codecs.writeTag(tiff, 2, new RasterTagMetadata(40000, RasterTagMetadataDataType.BYTE, new byte[] { 9, 8 }));

        CodecsImageInfo info = codecs.getInformation(tiff, true, 2);
        assertEquals(2, info.getTotalPages());
        assertEquals(20, info.getImageWidth());
        assertEquals(1, info.getBitsPerPixel());
        assertEquals(200, info.getXResolution());
        RasterImage second = codecs.load(tiff, 2);
        assertEquals(10, second.getImageHeight());
        assertArrayEquals(new byte[] { 1, 2, 3 }, codecs.readTag(tiff, 1, 32932).getData());
        assertArrayEquals(new byte[] { 9, 8 }, codecs.readTag(tiff, 2, 40000).getData());
        assertNull(codecs.readTag(tiff, 1, 40000));
        codecs.dispose();
    }

    @Test
    void savesProtectedRasterPdfAndRendersItsPages()
    {
        RasterCodecs codecs = new RasterCodecs();
        // Both passwords apply to every later save by these codecs.
        codecs.getOptions().getPdf().getSave().setOwnerPassword("owner");
        codecs.getOptions().getPdf().getSave().setUserPassword("user");
        ILeadStream pdf = LeadStreamFactory.create();
        codecs.save(page(200, 100, Color.BLACK), pdf, RasterImageFormat.RAS_PDF, 24, 1, -1, -1, CodecsSavePageMode.APPEND);
        codecs.save(page(100, 100, Color.BLACK), pdf, RasterImageFormat.RAS_PDF, 24, 1, -1, -1, CodecsSavePageMode.APPEND);

        RasterCodecs reader = new RasterCodecs();
        // A fresh RasterCodecs has no password set, so loading fails with PDF_INVALID_PASSWORD.
        RasterException denied = assertThrows(RasterException.class, () -> reader.load(pdf, 1));
        assertEquals(RasterExceptionCode.PDF_INVALID_PASSWORD, denied.getCode());

        reader.getOptions().getPdf().getLoad().setPassword("user");
        // Pages are rasterized at 100 dpi, half the 200 dpi the images were saved with.
        reader.getOptions().getRasterizeDocument().getLoad().setXResolution(100);
        reader.getOptions().getRasterizeDocument().getLoad().setYResolution(100);
        CodecsImageInfo info = reader.getInformation(pdf, true, 1);
        assertTrue(info.getDocument().isDocumentFile());
        assertEquals(2, info.getTotalPages());
        RasterImage rendered = reader.load(pdf, 1);
        // 200 pixels at 200 dpi is one inch: 100 pixels at 100 dpi.
        assertEquals(100, rendered.getImageWidth());
        // 100 pixels at 200 dpi is half an inch, which is 50 pixels at 100 dpi.
        assertEquals(50, rendered.getImageHeight());
        // The centre (50, 25) falls in the black block and (2, 2) in the white margin; the blue
        // channel tells them apart.
        assertTrue((rendered.internalGetBitmap().getRGB(50, 25) & 0xff) < 64);
        assertTrue((rendered.internalGetBitmap().getRGB(2, 2) & 0xff) > 192);

        // OVERWRITE replaces both existing pages, leaving a one-page file.
        codecs.save(page(100, 100, Color.BLACK), pdf, RasterImageFormat.RAS_PDF, 24, 1, -1, -1, CodecsSavePageMode.OVERWRITE);
        assertEquals(1, reader.getInformation(pdf, true, 1).getTotalPages());
    }

    @Test
    void optimizedLoadDataOfOneCodecsServesAnother()
    {
        RasterCodecs prober = new RasterCodecs();
        ILeadStream tiff = LeadStreamFactory.create();
        prober.save(page(8, 8, Color.RED), tiff, RasterImageFormat.TIF, 0, 1, -1, -1, CodecsSavePageMode.APPEND);
        prober.save(page(8, 8, Color.RED), tiff, RasterImageFormat.TIF, 0, 1, -1, -1, CodecsSavePageMode.APPEND);
        // Optimized loading starts before the probe, so the information gathered for the TIFF is
        // recorded.
        prober.startOptimizedLoad();
        assertEquals(2, prober.getInformation(tiff, true).getTotalPages());
        CodecsOptimizedLoadData data = prober.getOptimizedLoadData(true);
        // Detached before disposal; the final assertion expects the data to outlive both codecs.
        prober.detachOptimizedLoadData();
        prober.dispose();
        // The recorded codec index is the TIF format's value.
        assertEquals(RasterImageFormat.TIF.getValue(), data.getCodecIndex());

        RasterCodecs loader = new RasterCodecs();
        // The second codecs starts from the prober's data instead of probing the stream again.
        loader.startOptimizedLoad(data);
        assertEquals(8, loader.load(tiff, 2).getImageWidth());
        loader.dispose();
        // The data stays its holder's after the codecs that used it are gone.
        assertNotNull(data.getData());
    }
}
