package belvira;

/**
 * How the inside of a polygon that crosses itself is found.
 */
public enum LeadFillMode
{
    /**
     * These name the fill rules for polygons that cross themselves.
     */
    ALTERNATE,
    WINDING
}
