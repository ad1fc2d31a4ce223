/*
 * Carries the password for opening an encrypted file and can copy itself.
 */
package belvira.codecs;

/**
 * The password of an encrypted file.
 */
public class CodecsDecryptOptions implements Cloneable
{
    private String _password;

    public String getPassword()
    {
        return _password;
    }

    public void setPassword(String value)
    {
        _password = value;
    }

    @Override
    public CodecsDecryptOptions clone()
    {
        try
        {
            // The copy is shallow and shares the same immutable password String.
            CodecsDecryptOptions copy = (CodecsDecryptOptions)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
