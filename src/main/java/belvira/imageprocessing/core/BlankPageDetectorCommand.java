package belvira.imageprocessing.core;

import java.awt.image.BufferedImage;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/**
 * Finds whether a page is blank. The margins (in pixels) are left out of the search: the given ones
 * with {@link BlankPageDetectorCommandFlags#USE_USER_MARGINS}, else 2% of each side. A page is
 * blank when no dark pixel in the rest has two or more dark neighbours: lone specks of scanner
 * noise don't count, any stroke does.
 */
public class BlankPageDetectorCommand extends RasterCommand
{
    /**
     * A bit in the flags given to BlankPageDetectorCommand; without it the margins are 2% of each
     * side.
     */
    private final int _flags;
    private final int _leftMargin;
    private final int _topMargin;
    private final int _rightMargin;
    private final int _bottomMargin;
    private boolean _isBlank;

    public BlankPageDetectorCommand(int flags, int leftMargin, int topMargin, int rightMargin, int bottomMargin)
    {
        _flags = flags;
        _leftMargin = leftMargin;
        _topMargin = topMargin;
        _rightMargin = rightMargin;
        _bottomMargin = bottomMargin;
    }

    public boolean isBlank()
    {
        // Holds the result of the last successful run, and false before any run.
        return _isBlank;
    }

    @Override
    public String toString()
    {
        return "Blank Page Detector";
    }

    @Override
    protected int runCommand(RasterImage image, long bitmap, int[] changedFlags)
    {
        BufferedImage target = RasterImage.internalGetBitmap(bitmap);
        int width = target.getWidth();
        int height = target.getHeight();
        boolean userMargins = (_flags & BlankPageDetectorCommandFlags.USE_USER_MARGINS.getValue()) != 0;
        // Default margins come from integer division: a 1000-pixel-wide page leaves out 20 pixels
        // each side, and a page under 50 pixels wide leaves out none.
        int left = userMargins ? _leftMargin : width / 50;
        int right = width - (userMargins ? _rightMargin : width / 50);
        int top = userMargins ? _topMargin : height / 50;
        int bottom = height - (userMargins ? _bottomMargin : height / 50);
        // A negative left or top margin, or margins that leave no area, are refused before any
        // pixel is read.
        if (left < 0 || top < 0 || left >= right || top >= bottom)
            return L_ERROR.ERROR_INV_PARAMETER.getValue();

        boolean[] dark = PixelTools.darkMask(target);
        // The loops stop at the first dark pixel with two dark neighbours, since the result can't
        // change after that.
        _isBlank = true;
        for (int y = top; y < bottom && _isBlank; y++)
        {
            for (int x = left; x < right && _isBlank; x++)
            {
                if (!dark[y * width + x])
                    continue;
                int neighbours = 0;
                for (int dy = -1; dy <= 1; dy++)
                {
                    for (int dx = -1; dx <= 1; dx++)
                    {
                        int nx = x + dx;
                        int ny = y + dy;
                        // Only neighbours inside the searched area count, so a stroke cut by a
                        // margin edge counts fewer neighbours there.
                        if ((dx != 0 || dy != 0) && nx >= left && nx < right && ny >= top && ny < bottom && dark[ny * width + nx])
                            neighbours++;
                    }
                }
                if (neighbours >= 2)
                    _isBlank = false;
            }
        }
        return L_ERROR.SUCCESS.getValue();
    }
}
