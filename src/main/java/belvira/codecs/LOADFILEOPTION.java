package belvira.codecs;

/**
 * Options of a load (native struct mirror): filter data to use, valid when bit 4 of Flags2 is set.
 */
public class LOADFILEOPTION
{
    /**
     * When Flags2 & 4 is nonzero, nFilter and the filter data fields below are filled.
     */
    public int Flags2;
    public int nFilter;
    public long pFilterData;
    public long uFilterDataSize;
}
