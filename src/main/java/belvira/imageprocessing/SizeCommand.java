/*
 * Scales the bitmap behind an image's handle by drawing it into a new image built on the same
 * colour model. The new image then replaces the old one behind the same handle, and
 * RasterCommand.run reports the DATA change.
 */
package belvira.imageprocessing;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.RasterSizeFlags;

/**
 * Resizes an image to a width and height, keeping its bit depth. With
 * {@link RasterSizeFlags#RESAMPLE} the new pixels blend their neighbours, otherwise each takes the
 * nearest one.
 */
public class SizeCommand extends RasterCommand
{
    private final int _width;
    private final int _height;
    private final int _flags;

    public SizeCommand(int width, int height, int flags)
    {
        _width = width;
        _height = height;
        _flags = flags;
    }

    @Override
    public String toString()
    {
        return "Size";
    }

    @Override
    protected int runCommand(RasterImage image, long bitmap, int[] changedFlags)
    {
        // A zero or negative width or height returns the invalid-parameter code before the bitmap
        // is read, so the image stays unchanged.
        if (_width <= 0 || _height <= 0)
            return L_ERROR.ERROR_INV_PARAMETER.getValue();
        BufferedImage source = RasterImage.internalGetBitmap(bitmap);
        ColorModel colorModel = source.getColorModel();
        // Reusing the source's colour model and a compatible raster keeps the pixel layout. For
        // example, an 8-bit indexed 100x50 image becomes an 8-bit indexed 200x100 image with the
        // same palette.
        BufferedImage result = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(_width, _height), colorModel.isAlphaPremultiplied(), null);
        Graphics2D g = result.createGraphics();
        boolean resample = (_flags & RasterSizeFlags.RESAMPLE.getValue()) != 0;
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, resample ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // Width and height are scaled separately, so the aspect ratio is not kept.
        // Nearest-neighbour scaling by 2 turns each pixel into a 2x2 block.
        g.drawImage(source, 0, 0, _width, _height, null);
        g.dispose();
        RasterImage.internalSetBitmap(bitmap, result);
        changedFlags[0] |= RasterImageChangedFlags.DATA;
        return L_ERROR.SUCCESS.getValue();
    }
}
