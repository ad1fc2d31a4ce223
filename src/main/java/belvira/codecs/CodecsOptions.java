/*
 * Groups the six option families that a RasterCodecs reads on each call: load, PDF, document
 * rasterizing, save, timeout and text. Each family is created here, so no getter returns null, and
 * clone copies the whole tree. RasterCodecs.setOptions replaces the whole object at once.
 */
package belvira.codecs;

/**
 * The options of a RasterCodecs.
 */
public class CodecsOptions implements Cloneable
{
    private CodecsLoadOptions _load = new CodecsLoadOptions();
    private CodecsPdfOptions _pdf = new CodecsPdfOptions();
    private CodecsRasterizeDocumentOptions _rasterizeDocument = new CodecsRasterizeDocumentOptions();
    private CodecsSaveOptions _save = new CodecsSaveOptions();
    private CodecsTimeoutOptions _timeout = new CodecsTimeoutOptions();
    private CodecsTxtOptions _txt = new CodecsTxtOptions();

    public CodecsLoadOptions getLoad()
    {
        return _load;
    }

    public CodecsPdfOptions getPdf()
    {
        return _pdf;
    }

    public CodecsRasterizeDocumentOptions getRasterizeDocument()
    {
        return _rasterizeDocument;
    }

    public CodecsSaveOptions getSave()
    {
        return _save;
    }

    public CodecsTimeoutOptions getTimeout()
    {
        return _timeout;
    }

    public CodecsTxtOptions getTxt()
    {
        return _txt;
    }

    @Override
    public CodecsOptions clone()
    {
        try
        {
            // Every nested group is cloned, so a copy can be changed without touching the options
            // a RasterCodecs is using. The catch can't be reached because the class is Cloneable.
            CodecsOptions copy = (CodecsOptions)super.clone();
            copy._load = _load.clone();
            copy._pdf = _pdf.clone();
            copy._rasterizeDocument = _rasterizeDocument.clone();
            copy._save = _save.clone();
            copy._timeout = _timeout.clone();
            copy._txt = _txt.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
