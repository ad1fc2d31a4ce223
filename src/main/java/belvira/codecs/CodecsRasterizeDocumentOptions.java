/*
 * Wraps the document load settings, which RasterCodecs reaches through
 * getRasterizeDocument().getLoad(). clone copies the nested object, so a cloned resolution can
 * change on its own.
 */
package belvira.codecs;

/**
 * How document files are rasterized.
 */
public class CodecsRasterizeDocumentOptions implements Cloneable
{
    private CodecsRasterizeDocumentLoadOptions _load = new CodecsRasterizeDocumentLoadOptions();

    public CodecsRasterizeDocumentLoadOptions getLoad()
    {
        return _load;
    }

    @Override
    public CodecsRasterizeDocumentOptions clone()
    {
        try
        {
            CodecsRasterizeDocumentOptions copy = (CodecsRasterizeDocumentOptions)super.clone();
            copy._load = _load.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
