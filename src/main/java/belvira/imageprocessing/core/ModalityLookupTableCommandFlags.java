/*
 * NONE is the zero value, asking for no option; getValue gives the bit that callers put into a
 * flags int.
 */
package belvira.imageprocessing.core;

/**
 * Options of ApplyModalityLookupTableCommand.
 */
public enum ModalityLookupTableCommandFlags
{
    NONE(0x0000);

    private int intValue;
    private ModalityLookupTableCommandFlags(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
