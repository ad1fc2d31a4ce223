package belvira.codecs;

/**
 * Whether a file is a document (rendered at the rasterize-document resolution, like PDF).
 */
public class CodecsDocumentImageInfo
{
    /**
     * Fixed at construction, and only this package can construct it.
     */
    private final boolean _isDocumentFile;

    CodecsDocumentImageInfo(boolean isDocumentFile)
    {
        _isDocumentFile = isDocumentFile;
    }

    public boolean isDocumentFile()
    {
        return _isDocumentFile;
    }
}
