package belvira.imageprocessing;

/**
 * The palette an 8-bit colour result gets. OPTIMIZED is made of the image's own colours.
 */
public enum ColorResolutionCommandPaletteFlags
{
    /**
     * A bit value, so further flags would combine with | in the int argument.
     */
    OPTIMIZED(0x0001);

    private int intValue;
    private ColorResolutionCommandPaletteFlags(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
