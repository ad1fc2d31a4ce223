/*
 * Pairs a comment's kind with its text, both fixed at construction; toAscii returns the text
 * exactly as stored, with no conversion.
 */
package belvira;

/**
 * A text comment of a file.
 */
public class RasterCommentMetadata
{
    private final RasterCommentMetadataType _type;
    private final String _text;

    public RasterCommentMetadata(RasterCommentMetadataType type, String text)
    {
        _type = type;
        _text = text;
    }

    public RasterCommentMetadataType getType()
    {
        return _type;
    }

    public String toAscii()
    {
        return _text;
    }
}
