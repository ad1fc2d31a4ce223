/*
 * Paints one solid colour into the bitmap behind an image's handle, limited to the image's region
 * shape when it has one, and flags the data as changed.
 */
package belvira.imageprocessing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import belvira.L_ERROR;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;

/**
 * Fills the image's region with a colour, or the whole image when it has no region.
 */
public class FillCommand extends RasterCommand
{
    private RasterColor _color = new RasterColor(255, 0, 0, 0);

    public FillCommand()
    {
    }

    public void setColor(RasterColor value)
    {
        _color = value;
    }

    @Override
    public String toString()
    {
        return "Fill";
    }

    @Override
    protected int runCommand(RasterImage image, long bitmap, int[] changedFlags)
    {
        // A null colour set through setColor returns the invalid-parameter code before anything is
        // drawn, and run turns that code into an exception.
        if (_color == null)
            return L_ERROR.ERROR_INV_PARAMETER.getValue();
        BufferedImage target = RasterImage.internalGetBitmap(bitmap);
        Graphics2D g = target.createGraphics();
        // Only red, green and blue are passed, so the fill is always fully opaque.
        g.setColor(new Color(_color.r(), _color.g(), _color.b()));
        Shape region = image.internalGetRegion();
        if (region != null)
            g.fill(region);
        else
            g.fillRect(0, 0, target.getWidth(), target.getHeight());
        g.dispose();
        changedFlags[0] |= RasterImageChangedFlags.DATA;
        return L_ERROR.SUCCESS.getValue();
    }
}
