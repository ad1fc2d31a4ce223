package belvira;

/**
 * The kinds of text comments a file can hold.
 */
public enum RasterCommentMetadataType
{
    /**
     * The type only labels a comment; its text is kept as given.
     */
    ARTIST,
    COPYRIGHT,
    DATE_TIME,
    DATE_TIME_DIGITIZED,
    DATE_TIME_ORIGINAL,
    DESCRIPTION,
    DISCLAIMER,
    HOST_COMPUTER,
    MAKE,
    MISC,
    MODEL,
    NAME_OF_DOCUMENT,
    NAME_OF_PAGE,
    SOFTWARE,
    TITLE,
    WARNING
}
