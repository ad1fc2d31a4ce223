package belvira;

/**
 * An SVG document held by a native handle.
 */
public interface ISvgDocument
{
    long getHandle();
    /**
     * A document may hold no native content; check this before using the handle.
     */
    boolean isNull();
    void dispose();
}
