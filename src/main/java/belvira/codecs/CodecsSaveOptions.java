package belvira.codecs;

/**
 * How files are saved: whether an image's tags are written with it (TIFF).
 */
public class CodecsSaveOptions implements Cloneable
{
    /**
     * On by default. A TIFF save writes the image's tags unless this is off; other formats don't
     * read it.
     */
    private boolean _tags = true;

    public boolean getTags()
    {
        return _tags;
    }

    public void setTags(boolean value)
    {
        _tags = value;
    }

    @Override
    public CodecsSaveOptions clone()
    {
        try
        {
            CodecsSaveOptions copy = (CodecsSaveOptions)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
