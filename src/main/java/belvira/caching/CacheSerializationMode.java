package belvira.caching;

import java.util.HashMap;

/**
* This enum specifies the specific serialization mode:
*/
public enum CacheSerializationMode
{
	/**
	 *  Binary serialization <br>
	 *  Items must implement {@link java.io.Serializable} interface to be serialized properly
	 */
	BINARY(0),
	/**
     * XML serialization <br>
     * Items must be registered using XmlTypeRegister.registerType(...) method to be serialized properly
     */
	XML(1),
	/** JSON serialization */
	JSON(2);	

	private int intValue;
    private static HashMap<Integer, CacheSerializationMode> mappings;
    /**
     * Enum constructors cannot touch a static field that is initialized at declaration, so the map
     * is created lazily on the first constructor call.
     */
    private static HashMap<Integer, CacheSerializationMode> getMappings() {
        if (mappings == null) {
            synchronized (CacheSerializationMode.class) {
                if (mappings == null) {
                    mappings = new HashMap<Integer, CacheSerializationMode>();
                }
            }
        }
        return mappings;
    }

    private CacheSerializationMode(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static CacheSerializationMode forValue(int value) {
        // An unknown value gives null, not an exception.
        return getMappings().get(value);
    }
}
