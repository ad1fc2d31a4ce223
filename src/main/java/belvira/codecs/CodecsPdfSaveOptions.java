/*
 * Holds what encodePdf reads when saving: the owner and user passwords and the key-length choice.
 * A null password counts as empty, and when both are empty the file is saved without encryption.
 * The key length is 128 bits by default and 40 when the choice is off.
 */
package belvira.codecs;

/**
 * How raster PDF files are saved: the passwords that protect them and the key length.
 */
public class CodecsPdfSaveOptions implements Cloneable
{
    /**
     * When appending, an existing file is reopened with this password first.
     */
    private String _ownerPassword;
    private String _userPassword;
    /**
     * There is no setter, so the value stays true.
     */
    private boolean _use128BitEncryption = true;
    private boolean _linearized;

    public String getOwnerPassword()
    {
        return _ownerPassword;
    }

    public void setOwnerPassword(String value)
    {
        _ownerPassword = value;
    }

    public String getUserPassword()
    {
        return _userPassword;
    }

    public void setUserPassword(String value)
    {
        _userPassword = value;
    }

    public boolean getUse128BitEncryption()
    {
        return _use128BitEncryption;
    }

    public boolean getLinearized()
    {
        return _linearized;
    }

    @Override
    public CodecsPdfSaveOptions clone()
    {
        try
        {
            CodecsPdfSaveOptions copy = (CodecsPdfSaveOptions)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
