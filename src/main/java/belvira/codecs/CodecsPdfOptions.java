/*
 * Pairs the PDF load and save settings, each created here so neither getter returns null. clone
 * copies both halves, so changing a clone's passwords doesn't reach the original.
 */
package belvira.codecs;

/**
 * PDF load and save options.
 */
public class CodecsPdfOptions implements Cloneable
{
    private CodecsPdfLoadOptions _load = new CodecsPdfLoadOptions();
    private CodecsPdfSaveOptions _save = new CodecsPdfSaveOptions();

    public CodecsPdfLoadOptions getLoad()
    {
        return _load;
    }

    public CodecsPdfSaveOptions getSave()
    {
        return _save;
    }

    @Override
    public CodecsPdfOptions clone()
    {
        try
        {
            CodecsPdfOptions copy = (CodecsPdfOptions)super.clone();
            copy._load = _load.clone();
            copy._save = _save.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
