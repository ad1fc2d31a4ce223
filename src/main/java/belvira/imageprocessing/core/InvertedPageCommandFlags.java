package belvira.imageprocessing.core;

/**
 * What InvertedPageCommand does with an inverted page: PROCESS inverts it back.
 */
public enum InvertedPageCommandFlags
{
    /**
     * A bit to or into InvertedPageCommand's flags. Without it, the page is only checked.
     */
    PROCESS(0x0001);

    private int intValue;
    private InvertedPageCommandFlags(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
