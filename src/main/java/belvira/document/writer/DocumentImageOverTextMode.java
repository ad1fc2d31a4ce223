/*
 * Lists the modes for text placed over generated images, each with a fixed integer code and an XML
 * name. Lookups go through two maps that the constructor fills.
 */
package belvira.document.writer;

import java.util.HashMap;

/**
 * Specifies the mode used to determine the text that should be placed over the generated images.
 */
public enum DocumentImageOverTextMode {
	
	/**
	 * No text is placed over the generated images.
	 */
	NONE(0, "None"),

	STRICT(1, "Strict"),
	
	RELAXED(2, "Relaxed");

	private int _value;
	private String _name;

	/**
	 * These fields have no initializer, so the entries the constants add during class setup are
	 * kept.
	 */
	private static HashMap<Integer, DocumentImageOverTextMode> mappings;
	private static HashMap<String, DocumentImageOverTextMode> nameMappings;

	private static HashMap<Integer, DocumentImageOverTextMode> getMappings() {
		if (mappings == null) {
			synchronized (DocumentImageOverTextMode.class) {
				if (mappings == null) {
					mappings = new HashMap<Integer, DocumentImageOverTextMode>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, DocumentImageOverTextMode> getNameMappings() {
		if (nameMappings == null) {
			synchronized (DocumentImageOverTextMode.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, DocumentImageOverTextMode>();
				}
			}
		}
		return nameMappings;
	}

	DocumentImageOverTextMode(int value, String name) {
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	/**
	 * "Strict" gives STRICT and "2" gives RELAXED. A name in a different case, such as "strict",
	 * falls through to Integer.parseInt and throws NumberFormatException.
	 */
	static DocumentImageOverTextMode forValue(String name) {
		if (getNameMappings().containsKey(name))
			return getNameMappings().get(name);

		int val = Integer.parseInt(name);
		return forValue(val);
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Codes outside 0 to 2 return null, for example forValue(5).
	 */
	public static DocumentImageOverTextMode forValue(int value) {
		return getMappings().get(value);
	}

	public String getName() {
		return _name;
	}
}
