/*
 * Negative codes that RasterException.checkErrorCode compares a native result against before
 * anything else; getValue returns the number given to each constant.
 */
package belvira;

/**
 * Error codes carried by a {@link RasterException}.
 */
public enum RasterExceptionCode
{
    FAILURE(-1),
    FILE_FORMAT(-9),
    FILE_SEEK(-10),
    NO_PAGES(-11),
    ENCRYPTED(-12),
    INVALID_PASSWORD(-13),
    PDF_INVALID_PASSWORD(-14),
    FEATURE_NOT_SUPPORTED(-15),
    ANNOTATIONS_NOT_ENABLED(-16);

    private final int intValue;
    private RasterExceptionCode(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
