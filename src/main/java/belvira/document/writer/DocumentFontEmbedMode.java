/*
 * Maps the four font embedding modes to the native DOCWRTFONTEMBED enum and to names for saved XML
 * options. Each constant registers itself in lazily created maps, keyed by native value and by
 * name. getValue converts to the native integer through swigValue, and forValue(int) converts back
 * through swigToEnum.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTFONTEMBED;

/**
 * Specifies the font embeding mode.  
*/
public enum DocumentFontEmbedMode {
	NONE(DOCWRTFONTEMBED.DOCWRTFONTEMBED_NOEMBED, "None"), // Do not embed fonts in the output document
	AUTO(DOCWRTFONTEMBED.DOCWRTFONTEMBED_AUTO, "Auto"), // Automatic font embeding
	FORCE(DOCWRTFONTEMBED.DOCWRTFONTEMBED_FORCE, "Force"), // Force embedding of the fonts
	ALL(DOCWRTFONTEMBED.DOCWRTFONTEMBED_ALL, "All"); // Embed all fonts in the output document
	
	private DOCWRTFONTEMBED _value;
	private String _name;

	/**
	 * These fields have no initializer, so the entries added while the constants are constructed
	 * are not reset afterwards.
	 */
	private static HashMap<DOCWRTFONTEMBED, DocumentFontEmbedMode> mappings;
	private static HashMap<String, DocumentFontEmbedMode> nameMappings;

	private static HashMap<DOCWRTFONTEMBED, DocumentFontEmbedMode> getMappings() {
		if (mappings == null) {
			synchronized (DocumentFontEmbedMode.class) {
				if (mappings == null) {
					mappings = new HashMap<DOCWRTFONTEMBED, DocumentFontEmbedMode>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, DocumentFontEmbedMode> getNameMappings() {
		if (nameMappings == null) {
			synchronized (DocumentFontEmbedMode.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, DocumentFontEmbedMode>();
				}
			}
		}
		return nameMappings;
	}

	DocumentFontEmbedMode(DOCWRTFONTEMBED value, String name) {
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	DOCWRTFONTEMBED value() {
		return _value;
	}

	static DocumentFontEmbedMode forValue(DOCWRTFONTEMBED value) {
		return getMappings().get(value);
	}

	/**
	 * Tries the case-sensitive name first, then parses an integer and goes through forValue(int).
	 * So "Auto" and AUTO's native integer both give AUTO, while "auto" throws
	 * NumberFormatException.
	 */
	static DocumentFontEmbedMode forValue(String name) {
		if (getNameMappings().containsKey(name))
			return getNameMappings().get(name);

		int val = Integer.parseInt(name);
		return forValue(val);
	}

	public int getValue() {

		return _value.swigValue();
	}

	public static DocumentFontEmbedMode forValue(int value) {
		DOCWRTFONTEMBED enumVal = DOCWRTFONTEMBED.swigToEnum(value);
		return forValue(enumVal);
	}

	public String getName() {
		return _name;
	}
}
