/*
 * Holds the dots per inch at which RasterCodecs turns PDF and DOCX pages into pixels, 150 on both
 * axes by default, so an 8.5 x 11 inch page becomes 1275 x 1650 pixels. The setters store values
 * unchecked. The x value also sets the render scale of PDFBox.
 */
package belvira.codecs;

/**
 * The resolution that document files (PDF) are rendered at.
 */
public class CodecsRasterizeDocumentLoadOptions implements Cloneable
{
    private int _xResolution = 150;
    private int _yResolution = 150;

    public int getXResolution()
    {
        return _xResolution;
    }

    public void setXResolution(int value)
    {
        _xResolution = value;
    }

    public int getYResolution()
    {
        return _yResolution;
    }

    public void setYResolution(int value)
    {
        _yResolution = value;
    }

    @Override
    public CodecsRasterizeDocumentLoadOptions clone()
    {
        try
        {
            CodecsRasterizeDocumentLoadOptions copy = (CodecsRasterizeDocumentLoadOptions)super.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
