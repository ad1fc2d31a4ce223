package belvira.imageprocessing.core;

/**
 * Describes a modality lookup table: the first stored pixel value it maps (entry 0) and the bits
 * of each entry.
 */
public class DicomLookupTableDescriptor
{
    private int _firstStoredPixelValueMapped;
    /**
     * A new descriptor maps from stored value 0, with 16-bit entries.
     */
    private int _entryBits = 16;

    public DicomLookupTableDescriptor()
    {
    }

    public int getFirstStoredPixelValueMapped()
    {
        return _firstStoredPixelValueMapped;
    }

    public int getEntryBits()
    {
        return _entryBits;
    }
}
