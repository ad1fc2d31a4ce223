package belvira.codecs;

/**
 * The order of the colour bytes of a loaded image. BGR_OR_GRAY keeps grey images grey.
 */
public enum CodecsLoadByteOrder
{
    /**
     * The single value, so every caller passes this one.
     */
    BGR_OR_GRAY
}
