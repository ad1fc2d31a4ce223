/*
 * Lists the compression schemes for one-bit images and pairs each with a native DOCWRT1BITIMGCOMP
 * value and a name used in saved settings. Constants register themselves in a value map and a name
 * map while they are built. The forValue overloads look them up by native enum, by name, or by
 * integer, and the integer path goes through the native enum.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRT1BITIMGCOMP;

public enum OneBitImageCompressionType {
    FLATE(DOCWRT1BITIMGCOMP.DOCWRT1BITIMGCOMP_FLATE, "Flate"),
    FAX_G31D(DOCWRT1BITIMGCOMP.DOCWRT1BITIMGCOMP_FAX_G31D, "FaxG31D"),
    FAX_G32D(DOCWRT1BITIMGCOMP.DOCWRT1BITIMGCOMP_FAX_G32D, "FaxG32D"),
    FAX_G4(DOCWRT1BITIMGCOMP.DOCWRT1BITIMGCOMP_FAX_G4, "FaxG4"),
    LZW(DOCWRT1BITIMGCOMP.DOCWRT1BITIMGCOMP_LZW, "Lzw"),
    JBIG2(DOCWRT1BITIMGCOMP.DOCWRT1BITIMGCOMP_JBIG2, "Jbig2");


    //#region Fields
    private DOCWRT1BITIMGCOMP _value;
    private String _name;
    private static HashMap<DOCWRT1BITIMGCOMP,OneBitImageCompressionType> mappings;
    //#endregion

    //#region initialization functions
    private static HashMap<DOCWRT1BITIMGCOMP, OneBitImageCompressionType> getMappings() {
        // Lazy creation under the class lock. The field has no initializer because constants are
        // constructed before later static initializers run, and an initializer would wipe the
        // entries they added.
        if (mappings == null) {
            synchronized (OneBitImageCompressionType.class) {
                if (mappings == null) {
                    mappings = new HashMap<DOCWRT1BITIMGCOMP, OneBitImageCompressionType>();
                }
            }
        }
        return mappings;
    }

    private static HashMap<String, OneBitImageCompressionType> nameMappings;

    private static HashMap<String, OneBitImageCompressionType> getNameMappings() {
        if (nameMappings == null) {
            synchronized (OneBitImageCompressionType.class) {
                if (nameMappings == null) {
                    nameMappings = new HashMap<String, OneBitImageCompressionType>();
                }
            }
        }
        return nameMappings;
    }
    //#endregion

    //--CONSTRUCTOR
    OneBitImageCompressionType(DOCWRT1BITIMGCOMP value, String name) {
        this._value = value;
        this._name = name;
        // Both maps are filled once, as the enum class loads. If two constants shared a name or
        // value, the map would keep only the later one.
        getMappings().put(value, this);
        getNameMappings().put(name, this);
    }

    //#region helper functions
    DOCWRT1BITIMGCOMP value() {
        return this._value;
    }

    static OneBitImageCompressionType forValue(DOCWRT1BITIMGCOMP value) {
        return getMappings().get(value);
    }

    static OneBitImageCompressionType forValue(String name) {
        if (getNameMappings().containsKey(name)) {
            return getNameMappings().get(name);
        }
        // Text that is not a known name, such as "FaxG4", is parsed as an integer. For example,
        // "3" resolves to the constant whose native value is 3, and other text throws
        // NumberFormatException. Name matching is case-sensitive, so "faxg4" takes the integer
        // path and fails.
        int val = Integer.parseInt(name);
        return OneBitImageCompressionType.forValue(val);
    }
    //#endregion

    //#region properties
    public int getValue() {
        // swigValue gives the native integer, which is the form forValue(int) accepts.
        return this._value.swigValue();
    }

    public static OneBitImageCompressionType forValue(int value) {
        DOCWRT1BITIMGCOMP enumVal = DOCWRT1BITIMGCOMP.swigToEnum(value);
        return OneBitImageCompressionType.forValue(enumVal);
    }

    public String getName() {
        return this._name;

    }
    //#endregion
}
