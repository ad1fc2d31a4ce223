/*
 * Names pixel orientations by number; TOP_LEFT, value 1, is the only constant, and forValue maps a
 * number back to it.
 */
package belvira;

import java.util.HashMap;

/**
 * Where the first row of an image's pixels sits.
 */
public enum RasterViewPerspective
{
    TOP_LEFT(1);

    private int intValue;
    private RasterViewPerspective(int value)
    {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }

    private static HashMap<Integer, RasterViewPerspective> mappings;
    /**
     * Created lazily because the constant's constructor registers itself before any static
     * initializer would run; forValue gives null for any number other than 1.
     */
    private static HashMap<Integer, RasterViewPerspective> getMappings()
    {
        synchronized(RasterViewPerspective.class)
        {
            if (mappings == null)
            {
                mappings = new HashMap<Integer, RasterViewPerspective>();
            }
        }
        return mappings;
    }

    public static RasterViewPerspective forValue(int value)
    {
        return getMappings().get(value);
    }
}
