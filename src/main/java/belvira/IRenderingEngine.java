package belvira;

/**
 * A native rendering engine, reached through its handle.
 */
public interface IRenderingEngine
{
    /**
     * The handle belongs to the native engine; this interface only passes it on.
     */
    long getHandle();
}
