/*
 * Lists the sizes for text placed over generated images, as fixed codes 0 to 2 with XML names.
 * Names or codes are converted back to constants through two maps that the constructor fills.
 */
package belvira.document.writer;

import java.util.HashMap;

/**
 * Specifies the size used when placing text over the generated images.  
 */
public enum DocumentImageOverTextSize {
	
	/**
	 * Uses the original size.
	 */
	ORIGINAL(0, "Original"),

	/**
	 * Uses half the original size.
	 */
	HALF(1, "Half"),
	
	/**
	 * Uses one quarter of the original size.
	 */
	QUARTER(2, "Quarter");

	private int _value;
	private String _name;

	/**
	 * These fields are not initialized at declaration, so the entries added while the constants
	 * are built stay in place.
	 */
	private static HashMap<Integer, DocumentImageOverTextSize> mappings;
	private static HashMap<String, DocumentImageOverTextSize> nameMappings;

	private static HashMap<Integer, DocumentImageOverTextSize> getMappings() {
		if (mappings == null) {
			synchronized (DocumentImageOverTextSize.class) {
				if (mappings == null) {
					mappings = new HashMap<Integer, DocumentImageOverTextSize>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, DocumentImageOverTextSize> getNameMappings() {
		if (nameMappings == null) {
			synchronized (DocumentImageOverTextSize.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, DocumentImageOverTextSize>();
				}
			}
		}
		return nameMappings;
	}

	DocumentImageOverTextSize(int value, String name) {
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	/**
	 * "Half" and "1" both give HALF. Anything that is not an exact name must parse as an integer,
	 * or NumberFormatException is thrown.
	 */
	static DocumentImageOverTextSize forValue(String name) {
		if (getNameMappings().containsKey(name))
			return getNameMappings().get(name);

		int val = Integer.parseInt(name);
		return forValue(val);
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Returns null for a code with no constant, such as 3.
	 */
	public static DocumentImageOverTextSize forValue(int value) {
		return getMappings().get(value);
	}

	public String getName() {
		return _name;
	}
}
