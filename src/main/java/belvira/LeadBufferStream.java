package belvira;

/**
 * A stream over a copy of a byte array, positioned at its start.
 */
public class LeadBufferStream extends LeadDynamicStream
{
    public LeadBufferStream(byte[] data)
    {
        // The parent constructor copies data, so later changes to the caller's array do not reach
        // the stream.
        super(data);
    }
}
