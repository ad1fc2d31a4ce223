package belvira;

/**
 * Error codes returned by the native engines. SUCCESS is what a native call returns when it
 * succeeds; every failure is a negative value.
 */
public enum L_ERROR
{
    SUCCESS(1),
    ERROR_IMAGE_EMPTY(-2),
    ERROR_INV_PARAMETER(-3),
    ERROR_NO_CHANGE(-4),
    ERROR_USER_ABORT(-5),
    ERROR_PROCESSING_LIMIT_EXCEEDED(-6),
    ERROR_LOGGING_SERVER_CONNECT_FAILED(-7),
    ERROR_SVG_FILE_NOT_FLAT(-8);

    /**
     * The code the native engines return for this error.
     */
    private final int intValue;
    private L_ERROR(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
