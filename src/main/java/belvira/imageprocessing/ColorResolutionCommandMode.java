package belvira.imageprocessing;

/**
 * Where {@link ColorResolutionCommand} puts its result: IN_PLACE changes the image itself.
 */
public enum ColorResolutionCommandMode
{
    /**
     * The only mode: the result replaces the bitmap behind the image's handle.
     */
    IN_PLACE
}
