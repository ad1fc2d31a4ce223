package belvira;

/**
 * How colours are spread when an image loses colours; NONE maps each pixel to the nearest one.
 */
public enum RasterDitheringMethod
{
    /**
     * The only method; callers have no other value to pass.
     */
    NONE
}
