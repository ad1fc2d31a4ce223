/*
 * Holds the general load settings: a decryption-options object, a name, and three memory flags
 * that only have setters. RasterCodecs falls back to the password in the decryption options when
 * the PDF load password is null.
 */
package belvira.codecs;

/**
 * How files are loaded. The memory options are kept for callers; images always load into memory here.
 */
public class CodecsLoadOptions implements Cloneable
{
    private CodecsDecryptOptions _decrypt = new CodecsDecryptOptions();
    private String _name;
    private boolean _compressed;
    private boolean _diskMemory;
    private boolean _superCompressed;

    public CodecsDecryptOptions getDecrypt()
    {
        return _decrypt;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String value)
    {
        _name = value;
    }

    public void setCompressed(boolean value)
    {
        _compressed = value;
    }

    public void setDiskMemory(boolean value)
    {
        _diskMemory = value;
    }

    public void setSuperCompressed(boolean value)
    {
        _superCompressed = value;
    }

    @Override
    public CodecsLoadOptions clone()
    {
        try
        {
            // A shallow copy would share the decryption options, so they are cloned as well, and a
            // change to the copy's password leaves the original alone. The catch can't be reached
            // because the class implements Cloneable.
            CodecsLoadOptions copy = (CodecsLoadOptions)super.clone();
            copy._decrypt = _decrypt.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
