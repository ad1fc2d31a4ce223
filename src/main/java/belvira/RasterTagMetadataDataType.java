package belvira;

/**
 * The data type of a TIFF tag's values.
 */
public enum RasterTagMetadataDataType
{
    /**
     * Each value of the tag is one byte of its data.
     */
    BYTE
}
