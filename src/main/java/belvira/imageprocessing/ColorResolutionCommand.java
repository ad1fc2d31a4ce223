/*
 * Converts the bitmap behind an image's handle to a new bit depth. It draws the bitmap onto a new
 * BufferedImage of the matching Java 2D type and puts that image back behind the same handle. It
 * sets the DATA flag, which RasterCommand.run then reports to the image as a change.
 */
package belvira.imageprocessing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import belvira.L_ERROR;
import belvira.RasterByteOrder;
import belvira.RasterDitheringMethod;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;

/**
 * Changes an image's bit depth: 1 (black and white), 8 (grey for a grey image, else a palette),
 * 16 (grey), 24 (BGR) or 32 (with alpha). Each pixel takes the nearest colour the new depth has.
 */
public class ColorResolutionCommand extends RasterCommand
{
    private final ColorResolutionCommandMode _mode;
    private final int _bitsPerPixel;
    private final RasterByteOrder _order;
    private final RasterDitheringMethod _ditheringMethod;
    private final int _paletteFlags;

    /**
     * The palette argument is not used: 8-bit colour results get the default 256-colour palette.
     */
    public ColorResolutionCommand(ColorResolutionCommandMode mode, int bitsPerPixel, RasterByteOrder order, RasterDitheringMethod ditheringMethod, int paletteFlags, Object palette)
    {
        _mode = mode;
        _bitsPerPixel = bitsPerPixel;
        _order = order;
        _ditheringMethod = ditheringMethod;
        _paletteFlags = paletteFlags;
    }

    @Override
    public String toString()
    {
        return "Color Resolution";
    }

    @Override
    protected int runCommand(RasterImage image, long bitmap, int[] changedFlags)
    {
        BufferedImage source = RasterImage.internalGetBitmap(bitmap);
        // This is the pixel size of the colour model, for example 24 for a 3-byte BGR image. When
        // it already equals the wanted depth, the bitmap is left as it is and no change flag is
        // set.
        int current = source.getColorModel().getPixelSize();
        if (_bitsPerPixel == current)
            return L_ERROR.SUCCESS.getValue();
        // A 1-bit image counts as grey even when its model has colour components, so going from 1
        // to 8 bits gives TYPE_BYTE_GRAY rather than a palette image.
        boolean grey = source.getColorModel().getNumColorComponents() == 1 || current == 1;
        int type;
        switch (_bitsPerPixel)
        {
            case 1: type = BufferedImage.TYPE_BYTE_BINARY; break;
            case 8: type = grey ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_BYTE_INDEXED; break;
            case 16: type = BufferedImage.TYPE_USHORT_GRAY; break;
            case 24: type = BufferedImage.TYPE_3BYTE_BGR; break;
            case 32: type = BufferedImage.TYPE_4BYTE_ABGR; break;
            // Any other depth, such as 4, returns the invalid-parameter code before anything is
            // drawn, and run turns that code into an exception.
            default: return L_ERROR.ERROR_INV_PARAMETER.getValue();
        }
        BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), type);
        Graphics2D g = result.createGraphics();
        // Types without alpha get a white background first, so pixels the source leaves
        // transparent come out white rather than black. The 32-bit result starts fully
        // transparent, so it takes on the source's alpha.
        if (!result.getColorModel().hasAlpha())
        {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, source.getWidth(), source.getHeight());
        }
        g.drawImage(source, 0, 0, null);
        g.dispose();
        RasterImage.internalSetBitmap(bitmap, result);
        changedFlags[0] |= RasterImageChangedFlags.DATA;
        return L_ERROR.SUCCESS.getValue();
    }
}
