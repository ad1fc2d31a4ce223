package belvira;

/**
 * Creates the library's streams.
 */
public class LeadStreamFactory
{
    /** A new, empty stream in memory. */
    public static ILeadStream create()
    {
        return new LeadDynamicStream();
    }

    /** A stream in memory holding a copy of data, positioned at its start. */
    public static ILeadStream create(byte[] data)
    {
        return new LeadDynamicStream(data);
    }

    /** A stream over the named file. */
    public static ILeadStream create(String fileName)
    {
        return new LeadFileStream(fileName);
    }
}
