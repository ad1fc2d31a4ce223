/*
 * Unchecked exception for a required argument that was null; its message names the parameter.
 */
package belvira;

public class ArgumentNullException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ArgumentNullException(String paramName)
    {
        super("Value cannot be null. Parameter name: " + paramName);
    }
}
