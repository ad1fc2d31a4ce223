/*
 * Pairs each native font-format flag with its XML name. Constants register themselves in two maps,
 * one keyed by integer and one keyed by name. forValue(String) returns an integer and getName(int)
 * returns a name, and each falls back to decimal text when no constant matches.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.zenvitecConstants;

public enum DocumentFontTypes {
	DEFAULT(zenvitecConstants.DOCWRT_FONT_FLAGS_DEFAULT, "Default"),
	
	WOFF1(zenvitecConstants.DOCWRT_FONT_FLAGS_WOFF1, "WOFF1"),
	EOT(zenvitecConstants.DOCWRT_FONT_FLAGS_EOT, "EOT"),
	TTF(zenvitecConstants.DOCWRT_FONT_FLAGS_TTF, "TTF"),
	WOFF2(zenvitecConstants.DOCWRT_FONT_FLAGS_WOFF2, "WOFF2"),

	;
	

	private int _value;
	private String _name;

	private static HashMap<Integer, DocumentFontTypes> mappings;
	private static HashMap<String, DocumentFontTypes> nameMappings;

	private static HashMap<Integer, DocumentFontTypes> getMappings() {
		if (mappings == null) {
			synchronized (DocumentFontTypes.class) {
				if (mappings == null) {
					mappings = new HashMap<Integer, DocumentFontTypes>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, DocumentFontTypes> getNameMappings() {
		if (nameMappings == null) {
			synchronized (DocumentFontTypes.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, DocumentFontTypes>();
				}
			}
		}
		return nameMappings;
	}

	/**
	 * Registers the constant in both maps; because the map fields have no initializer, class setup
	 * does not clear these entries.
	 */
	DocumentFontTypes(int value, String name) {
		this._value = value;
		this._name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	int value() {
		return _value;
	}

	static int forValue(String name) {
		if (getNameMappings().containsKey(name)) {
			return getNameMappings().get(name).getValue();
		}

		return Integer.parseInt(name);
	}
	
	/**
	 * A value that matches no constant comes back as its decimal digits, which forValue(String)
	 * parses back to the same number.
	 */
	static String getName(int value) {
		if (getMappings().containsKey(value)) {
			return getMappings().get(value)._name;
		}

		return Integer.toString(value);
	}

	public int getValue() {
		return _value;
	}
}
