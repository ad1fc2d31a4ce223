package belvira;

/**
 * A TIFF tag: its id, the type of its values and their bytes.
 */
public class RasterTagMetadata
{
    private final int _id;
    private final RasterTagMetadataDataType _dataType;
    private final byte[] _data;

    public RasterTagMetadata(int id, RasterTagMetadataDataType dataType, byte[] data)
    {
        _id = id;
        _dataType = dataType;
        _data = data;
    }

    public int getId()
    {
        return _id;
    }

    public RasterTagMetadataDataType getDataType()
    {
        return _dataType;
    }

    public byte[] getData()
    {
        return _data;
    }
}
