/*
 * Holds the password RasterCodecs uses to open PDF files. When it is null, RasterCodecs falls back
 * to the load decryption password, and after that to an empty password.
 */
package belvira.codecs;

/**
 * How PDF files are loaded.
 */
public class CodecsPdfLoadOptions implements Cloneable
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
    public CodecsPdfLoadOptions clone()
    {
        try
        {
            CodecsPdfLoadOptions copy = (CodecsPdfLoadOptions)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
