/*
 * Unchecked exception for an argument outside its allowed range; the message ends with the
 * parameter name and the rejected value, given either as an int or as text.
 */
package belvira;

public class ArgumentOutOfRangeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ArgumentOutOfRangeException(String paramName, int actualValue, String message)
    {
        this(paramName, Integer.toString(actualValue), message);
    }

    public ArgumentOutOfRangeException(String paramName, String actualValue, String message)
    {
        super(message + " Parameter name: " + paramName + ". Actual value was " + actualValue + ".");
    }
}
