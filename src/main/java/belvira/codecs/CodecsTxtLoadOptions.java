/*
 * Holds a single set-only flag for loading text files as images. As a primitive it needs nothing
 * beyond the shallow clone.
 */
package belvira.codecs;

/**
 * Whether text files are loaded as images.
 */
public class CodecsTxtLoadOptions implements Cloneable
{
    private boolean _enabled;

    public void setEnabled(boolean value)
    {
        _enabled = value;
    }

    @Override
    public CodecsTxtLoadOptions clone()
    {
        try
        {
            CodecsTxtLoadOptions copy = (CodecsTxtLoadOptions)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
