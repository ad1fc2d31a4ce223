package belvira;

/**
 * What a change to a {@link RasterImage} touched; the values are combined with |.
 */
public class RasterImageChangedFlags
{
    public static final int DATA = 0x1;

    /**
     * Holds constants only and is never instantiated.
     */
    private RasterImageChangedFlags()
    {
    }
}
