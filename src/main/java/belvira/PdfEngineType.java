/*
 * Maps PDF engine kinds to integer codes and back: each constant registers its code in a shared
 * map while it is constructed, so forValue returns the matching constant, or null for an unused
 * code.
 */
package belvira;

import java.util.HashMap;

public enum PdfEngineType
{
    /**
     * Default engine type
     */
    DEFAULT_ENGINE(0),

    PS_ENGINE(1),

    LEAD_ENGINE(2);

    private int intValue;
    private PdfEngineType(int value)
    {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }

    private static HashMap<Integer, PdfEngineType> mappings;
    private static HashMap<Integer, PdfEngineType> getMappings()
    {
        synchronized(PdfEngineType.class)
        {
            // Created lazily because enum constants are constructed before static field
            // initializers run, so the map must exist on the first constructor call.
            if (mappings == null)
            {
                mappings = new HashMap<Integer, PdfEngineType>();
            }
        }
        return mappings;
    }

    public static PdfEngineType forValue(int value)
    {
        return getMappings().get(value);
    }
}
