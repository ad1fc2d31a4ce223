/*
 * Every library failure surfaces as this unchecked exception with a RasterExceptionCode; native
 * results pass through checkErrorCode(int) and other throwables through fromThrowable.
 */
package belvira;

/**
 * The unchecked exception thrown by the library. A native error code is turned into one by
 * {@link #checkErrorCode(int)}.
 */
public class RasterException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final RasterExceptionCode _code;

    /**
     * The message is the code's name, so FILE_FORMAT gives the message FILE_FORMAT.
     */
    public RasterException(RasterExceptionCode code)
    {
        this(code.name(), code);
    }

    public RasterException(String message, RasterExceptionCode code)
    {
        super(message);
        _code = code;
    }

    private RasterException(String message, RasterExceptionCode code, Throwable cause)
    {
        super(message, cause);
        _code = code;
    }

    public RasterExceptionCode getCode()
    {
        return _code;
    }

    /**
     * Always throws, whatever code is given.
     */
    public static void checkErrorCode(RasterExceptionCode code)
    {
        throw new RasterException(code);
    }

    /**
     * Throws for every code other than {@link L_ERROR#SUCCESS}. The message names the error.
     */
    public static void checkErrorCode(int code)
    {
        if (code == L_ERROR.SUCCESS.getValue())
            return;
        // The library's own codes are matched first, so -9 gives FILE_FORMAT.
        for (RasterExceptionCode c : RasterExceptionCode.values())
        {
            if (c.getValue() == code)
                throw new RasterException(c);
        }
        // Otherwise the code is FAILURE, and the message is the matching L_ERROR name (the last
        // one if several match) or text such as Error 42 when none matches.
        String message = "Error " + code;
        for (L_ERROR e : L_ERROR.values())
        {
            if (e.getValue() == code)
                message = e.name();
        }
        throw new RasterException(message, RasterExceptionCode.FAILURE);
    }

    public static RasterException fromThrowable(Throwable t)
    {
        // An exception already of this type is returned as is, so it is never wrapped twice; any
        // other keeps its cause and uses toString when its message is null.
        if (t instanceof RasterException)
            return (RasterException)t;
        return new RasterException(t.getMessage() != null ? t.getMessage() : t.toString(), RasterExceptionCode.FAILURE, t);
    }
}
