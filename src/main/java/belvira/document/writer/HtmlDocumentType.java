/*
 * Deprecated enum naming HTML compatibility modes, each tied to a native DOCWRTHTMTYPE value and a
 * display name. Each constant registers itself as it is built in two lazily created maps, one
 * keyed by native value and one by name. The forValue overloads resolve through these maps, with
 * the integer path going through the native enum first.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTHTMTYPE;

@Deprecated
public enum HtmlDocumentType {
    IE(DOCWRTHTMTYPE.DOCWRTHTMTYPE_IECOMPATIBLE, "IE"),
    NETSCAPE(DOCWRTHTMTYPE.DOCWRTHTMTYPE_NETSCAPEOMPATIBLE, "Netscape"),
    IE_NETSCAPE(DOCWRTHTMTYPE.DOCWRTHTMTYPE_IENETSCAPEOMPATIBLE, "IENetscape");

    //#region Fields
    private DOCWRTHTMTYPE _value;
    private String _name;
    private static HashMap<DOCWRTHTMTYPE,HtmlDocumentType> mappings;
    //#endregion

    //#region initialization functions
    private static HashMap<DOCWRTHTMTYPE, HtmlDocumentType> getMappings() {
        // The map field has no initializer because enum constants are constructed before later
        // static initializers run; an initializer would replace the map after the constants had
        // filled it.
        if (mappings == null) {
            synchronized (HtmlDocumentType.class) {
                if (mappings == null) {
                    mappings = new HashMap<DOCWRTHTMTYPE, HtmlDocumentType>();
                }
            }
        }
        return mappings;
    }

    private static HashMap<String, HtmlDocumentType> nameMappings;

    private static HashMap<String, HtmlDocumentType> getNameMappings() {
        if (nameMappings == null) {
            synchronized (HtmlDocumentType.class) {
                if (nameMappings == null) {
                    nameMappings = new HashMap<String, HtmlDocumentType>();
                }
            }
        }
        return nameMappings;
    }
    //#endregion

    //--CONSTRUCTOR
    HtmlDocumentType(DOCWRTHTMTYPE value, String name) {
        this._value = value;
        this._name = name;
        getMappings().put(value, this);
        getNameMappings().put(name, this);
    }

    //#region helper functions
    DOCWRTHTMTYPE value() {
        return this._value;
    }

    static HtmlDocumentType forValue(DOCWRTHTMTYPE value) {
        return getMappings().get(value);
    }

    static HtmlDocumentType forValue(String name) {
        // Tries the display name first, such as "Netscape". Any other text is parsed as a native
        // integer, so text that is neither throws NumberFormatException.
        if (getNameMappings().containsKey(name)) {
            return getNameMappings().get(name);
        }
        int val = Integer.parseInt(name);
        return HtmlDocumentType.forValue(val);
    }
    //#endregion

    //#region properties
    public int getValue() {
        return this._value.swigValue();
    }

    public static HtmlDocumentType forValue(int value) {
        // swigToEnum turns the integer into the native enum, and the value map then gives the
        // constant.
        DOCWRTHTMTYPE enumVal = DOCWRTHTMTYPE.swigToEnum(value);
        return HtmlDocumentType.forValue(enumVal);
    }

    public String getName() {
        return this._name;

    }
    //#endregion
}
