package belvira.codecs;

/**
 * Whether a file is a vector drawing.
 */
public class CodecsVectorImageInfo
{
    private final boolean _isVectorFile;

    /**
     * Package-private, so only the codecs make these; the value never changes afterwards.
     */
    CodecsVectorImageInfo(boolean isVectorFile)
    {
        _isVectorFile = isVectorFile;
    }

    public boolean isVectorFile()
    {
        return _isVectorFile;
    }
}
