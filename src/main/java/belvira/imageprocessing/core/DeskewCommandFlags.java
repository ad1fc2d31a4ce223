package belvira.imageprocessing.core;

/**
 * What DeskewCommand does besides detecting and straightening: USE_EXTENDED_DESKEW is kept for callers, the detection always searches the whole angle range.
 */
public enum DeskewCommandFlags
{
    /**
     * A single bit, 0x0800, to or into the flags given to DeskewCommand.
     */
    USE_EXTENDED_DESKEW(0x0800);

    private int intValue;
    private DeskewCommandFlags(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
