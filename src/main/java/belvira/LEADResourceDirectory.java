package belvira;

import java.util.HashMap;

public enum LEADResourceDirectory {
    /**
     * Directory where shared libraries located
     */
    LIBRARIES(0),

    /**
     * Directory where fonts located
     */
    FONTS(1), 

    /**
     * Directory where OpenSSL libraries located
     */
    OPENSSL(2),

    /**
     * Directory where LibreOffice installations located
     */
    LIBREOFFICE(3);

    private int mIntValue;
    private LEADResourceDirectory(int value) {
            mIntValue = value;
            // Enum constants are built before static initializers run, so the map is created
            // lazily here; a field initializer would still be null at this point.
            getMappings().put(value, this);
         }
    public int getValue() {  return mIntValue; }

    private static HashMap<Integer, LEADResourceDirectory> mappings;
    private static HashMap<Integer, LEADResourceDirectory> getMappings() {
        synchronized(LEADResourceDirectory.class) {
            if (mappings == null) { mappings = new HashMap<Integer, LEADResourceDirectory>(); }
        }
        return mappings;
    }

    /**
     * Returns null for a value with no constant, such as 4.
     */
    public static LEADResourceDirectory forValue(int value) {  return getMappings().get(value); }
}
