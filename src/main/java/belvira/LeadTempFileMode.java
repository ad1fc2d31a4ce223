package belvira;

/**
 * Where temporary data is kept: in temporary files or in memory.
 */
public enum LeadTempFileMode
{
    FILE,
    MEMORY
}
