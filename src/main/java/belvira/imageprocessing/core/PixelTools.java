package belvira.imageprocessing.core;

import java.awt.image.BufferedImage;

/**
 * Reads an image as ink: a pixel is dark when its grey level is below the middle.
 */
final class PixelTools
{
    private PixelTools()
    {
    }

    static int grey(int rgb)
    {
        // Grey level from 0 to 255, weighted as 29.9% red, 58.7% green and 11.4% blue, with alpha
        // ignored. White gives 255, and pure green gives 149.
        return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
    }

    static boolean[] darkMask(BufferedImage image)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        boolean[] dark = new boolean[rgb.length];
        for (int i = 0; i < rgb.length; i++)
            dark[i] = grey(rgb[i]) < 128;
        return dark;
    }
}
