package belvira.imageprocessing.core;

/**
 * The lookup-table descriptor as the native library takes it.
 */
public class DicomLutDescriptor
{
    /**
     * The same fields as DicomLookupTableDescriptor, plus the number of table entries.
     */
    public int _nFirstStoredPixelValueMapped;
    public int _uEntryBits;
    public int _uNumberOfEntries;

    public DicomLutDescriptor()
    {
    }
}
