/*
 * Counts dark pixels through PixelTools and records the page as inverted when they are more than
 * half. With the PROCESS flag it then inverts the bitmap in place and marks its data changed.
 * Without the flag, or when the page is not inverted, the bitmap is left untouched.
 */
package belvira.imageprocessing.core;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/**
 * Finds whether a page is inverted (light ink on a dark background: most of its pixels are dark)
 * and, with {@link InvertedPageCommandFlags#PROCESS}, inverts it back.
 */
public class InvertedPageCommand extends RasterCommand
{
    private final int _flags;
    private boolean _isInverted;

    public InvertedPageCommand(int flags)
    {
        _flags = flags;
    }

    @Override
    public String toString()
    {
        return "Inverted Page";
    }

    @Override
    protected int runCommand(RasterImage image, long bitmap, int[] changedFlags)
    {
        BufferedImage target = RasterImage.internalGetBitmap(bitmap);
        int darkCount = 0;
        boolean[] dark = PixelTools.darkMask(target);
        for (boolean d : dark)
        {
            if (d)
                darkCount++;
        }
        // Strictly more than half: 51 dark pixels out of 100 make the page inverted, 50 do not.
        _isInverted = darkCount * 2 > dark.length;
        if (_isInverted && (_flags & InvertedPageCommandFlags.PROCESS.getValue()) != 0)
        {
            if (target.getColorModel().getPixelSize() == 1)
            {
                // One bit per pixel: flipping the bits inverts black and white.
                WritableRaster raster = target.getRaster();
                for (int y = 0; y < target.getHeight(); y++)
                {
                    for (int x = 0; x < target.getWidth(); x++)
                        raster.setSample(x, y, 0, 1 - raster.getSample(x, y, 0));
                }
            }
            else
            {
                for (int y = 0; y < target.getHeight(); y++)
                {
                    for (int x = 0; x < target.getWidth(); x++)
                    {
                        int argb = target.getRGB(x, y);
                        // Keeps alpha and complements each colour channel: 0xFF102030 becomes
                        // 0xFFEFDFCF.
                        target.setRGB(x, y, (argb & 0xff000000) | (~argb & 0x00ffffff));
                    }
                }
            }
            // Set only when pixels were actually rewritten.
            changedFlags[0] |= RasterImageChangedFlags.DATA;
        }
        return L_ERROR.SUCCESS.getValue();
    }
}
