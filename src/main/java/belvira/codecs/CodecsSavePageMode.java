package belvira.codecs;

/**
 * How a saved page meets an existing file: OVERWRITE replaces the file, APPEND adds the page at
 * its end (formats that hold several pages).
 */
public enum CodecsSavePageMode
{
    /**
     * APPEND on a format that holds only one page acts as OVERWRITE.
     */
    APPEND,
    OVERWRITE
}
