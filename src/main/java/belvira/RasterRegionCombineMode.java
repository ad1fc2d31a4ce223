package belvira;

/**
 * How a shape is combined with an image's region.
 */
public enum RasterRegionCombineMode
{
    SET,
    /**
     * Adds the shape to the region; with no region yet it acts as SET.
     */
    OR
}
