package belvira.imageprocessing.core;

/**
 * How BlankPageDetectorCommand looks at a page: USE_USER_MARGINS leaves out the given margins instead of the default ones.
 */
public enum BlankPageDetectorCommandFlags
{
    /**
     * A single bit to or into the flags given to BlankPageDetectorCommand.
     */
    USE_USER_MARGINS(0x0010);

    private int intValue;
    private BlankPageDetectorCommandFlags(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
