/*
 * Features whose licence lock RasterSupport.isLocked asks the kernel about, by number.
 */
package belvira;

public enum RasterSupportType
{
    ANNOTATIONS(0);

    private final int intValue;
    private RasterSupportType(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
