package belvira;

/**
 * The order of the colour bytes of a pixel.
 */
public enum RasterByteOrder
{
    /**
     * Blue byte first, then green, then red.
     */
    BGR
}
