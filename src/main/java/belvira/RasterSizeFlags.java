package belvira;

/**
 * How an image is resized: RESAMPLE blends neighbouring pixels instead of picking the nearest.
 */
public enum RasterSizeFlags
{
    /**
     * Without this flag, a resize picks the nearest pixel.
     */
    RESAMPLE(0x0002);

    private int intValue;
    private RasterSizeFlags(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
