/*
 * Wraps the text load settings so they hang off CodecsOptions. clone copies the nested object, so
 * setting a clone's flag leaves the original unchanged.
 */
package belvira.codecs;

/**
 * Text file options.
 */
public class CodecsTxtOptions implements Cloneable
{
    private CodecsTxtLoadOptions _load = new CodecsTxtLoadOptions();

    public CodecsTxtLoadOptions getLoad()
    {
        return _load;
    }

    @Override
    public CodecsTxtOptions clone()
    {
        try
        {
            CodecsTxtOptions copy = (CodecsTxtOptions)super.clone();
            copy._load = _load.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
