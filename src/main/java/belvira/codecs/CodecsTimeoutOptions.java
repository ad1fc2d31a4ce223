/*
 * Holds a load time limit in milliseconds that can only be set. The field is a primitive, so the
 * shallow clone already gives an independent copy.
 */
package belvira.codecs;

/**
 * The time a load may take; 0 is no limit.
 */
public class CodecsTimeoutOptions implements Cloneable
{
    private int _timeoutMilliseconds;

    public void setTimeoutMilliseconds(int value)
    {
        _timeoutMilliseconds = value;
    }

    @Override
    public CodecsTimeoutOptions clone()
    {
        try
        {
            CodecsTimeoutOptions copy = (CodecsTimeoutOptions)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
