package belvira.codecs;

/**
 * What a filter tells of a file (native struct mirror): the filter that read it and the filter
 * data it made.
 */
public class FILEINFO
{
    public int nFilter;
    public long pFilterData;
    /**
     * Byte count at pFilterData. RasterCodecs stores a 4-byte page count here.
     */
    public long uFilterDataSize;
}
