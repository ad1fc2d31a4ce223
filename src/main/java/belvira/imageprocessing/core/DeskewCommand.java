/*
 * Detects skew by projecting sampled dark pixels onto rows at each candidate angle and scoring the
 * row histogram, then redraws the bitmap turned by the winning angle. runCommand does all the work
 * in order: it builds the dark mask through PixelTools, thins the dark pixels to a sample, scans
 * the angles, and only on a nonzero best angle replaces the handle's bitmap and marks its data
 * changed. The angle settings are plain fields read on each run, so they must be set before
 * running.
 */
package belvira.imageprocessing.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

import belvira.L_ERROR;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/**
 * Straightens a skewed page. The skew is the angle, within the angle range (hundredths of a degree
 * each way) and in steps of the angle resolution (hundredths of a degree), at which the rows of
 * dark pixels line up best: the one whose row histogram is the most peaked. The page is then turned
 * back by it, and the corners it uncovers take the fill colour.
 */
public class DeskewCommand extends RasterCommand
{
    /**
     * Bounds the sample only roughly: the step is an integer quotient, so 500000 dark pixels give
     * step 2 and 250000 samples.
     */
    private static final int MAX_SAMPLES = 200000;

    private final RasterColor _fillColor;
    private final int _flags;
    /**
     * With the default resolution of 10, the default range of 1500 searches from -15.00 to 15.00
     * degrees in 301 angles.
     */
    private int _angleRange = 1500;
    private int _angleResolution = 10;

    public DeskewCommand(RasterColor fillColor, int flags)
    {
        _fillColor = fillColor;
        _flags = flags;
    }

    public void setAngleRange(int value)
    {
        _angleRange = value;
    }

    public void setAngleResolution(int value)
    {
        _angleResolution = value;
    }

    @Override
    public String toString()
    {
        return "Deskew";
    }

    @Override
    protected int runCommand(RasterImage image, long bitmap, int[] changedFlags)
    {
        // A zero resolution would never advance the angle loop, so it is refused; a zero range
        // checks angle 0 alone.
        if (_angleRange < 0 || _angleResolution <= 0)
            return L_ERROR.ERROR_INV_PARAMETER.getValue();
        BufferedImage source = RasterImage.internalGetBitmap(bitmap);
        int width = source.getWidth();
        int height = source.getHeight();
        boolean[] dark = PixelTools.darkMask(source);
        int count = 0;
        for (boolean d : dark)
        {
            if (d)
                count++;
        }
        // A page with no ink has nothing to measure and is left as it is.
        if (count == 0)
            return L_ERROR.SUCCESS.getValue();
        int step = Math.max(1, count / MAX_SAMPLES);
        int samples = (count + step - 1) / step;
        int[] xs = new int[samples];
        int[] ys = new int[samples];
        int n = 0;
        // Takes every step-th dark pixel in row order; seen counts dark pixels only, and n <
        // samples keeps the writes inside the arrays.
        for (int i = 0, seen = 0; i < dark.length && n < samples; i++)
        {
            if (dark[i] && seen++ % step == 0)
            {
                xs[n] = i % width;
                ys[n] = i / width;
                n++;
            }
        }

        // Rows are offset by width because y*cos - x*sin can fall to nearly -width for x up to
        // width; any row that still lands outside the bins is dropped.
        int bins = width + height + 2;
        double bestScore = -1;
        int bestAngle = 0;
        for (int angle = -_angleRange; angle <= _angleRange; angle += _angleResolution)
        {
            double radians = Math.toRadians(angle / 100.0);
            double sin = Math.sin(radians);
            double cos = Math.cos(radians);
            long[] histogram = new long[bins];
            for (int i = 0; i < n; i++)
            {
                int row = (int)Math.round(ys[i] * cos - xs[i] * sin) + width;
                if (row >= 0 && row < bins)
                    histogram[row]++;
            }
            // The sum of squared counts rewards peaked histograms: 10 pixels in one row score 100,
            // while the same 10 spread over 10 rows score 10.
            double score = 0;
            for (long h : histogram)
                score += (double)h * h;
            // On a tie the angle closer to zero wins, so a flat result keeps the page as it is.
            if (score > bestScore || (score == bestScore && Math.abs(angle) < Math.abs(bestAngle)))
            {
                bestScore = score;
                bestAngle = angle;
            }
        }
        // No skew found: the bitmap is not replaced and no change flag is set.
        if (bestAngle == 0)
            return L_ERROR.SUCCESS.getValue();

        ColorModel colorModel = source.getColorModel();
        // The new image takes the source's colour model, so the replaced bitmap keeps its pixel
        // format.
        BufferedImage result = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(width, height), colorModel.isAlphaPremultiplied(), null);
        Graphics2D g = result.createGraphics();
        if (_fillColor != null)
            g.setColor(new Color(_fillColor.r(), _fillColor.g(), _fillColor.b()));
        else
            g.setColor(Color.WHITE);
        // The fill is painted before the page, so the corners the turned page does not cover keep
        // the fill colour.
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Turns about the centre by the opposite of the detected angle, which undoes the skew.
        g.rotate(-Math.toRadians(bestAngle / 100.0), width / 2.0, height / 2.0);
        g.drawImage(source, 0, 0, null);
        g.dispose();
        RasterImage.internalSetBitmap(bitmap, result);
        changedFlags[0] |= RasterImageChangedFlags.DATA;
        return L_ERROR.SUCCESS.getValue();
    }
}
