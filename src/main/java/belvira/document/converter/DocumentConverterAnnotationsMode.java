package belvira.document.converter;

import java.util.HashMap;

/**
 * The integer values are looked up through forValue, so changing one breaks stored or passed
 * values.
 */
public enum DocumentConverterAnnotationsMode {
	NONE(0),			// No annotations
	EXTERNAL(1),		// Save the annotations to an external file or stream
	OVERLAY(2),			// Overlay the annotations on the output
	EMBED(3);			// Embed the annotations in the document

	private int intValue;
	private static HashMap<Integer, DocumentConverterAnnotationsMode> mappings;

	/**
	 * The map is created lazily because enum constructors run before static field initializers,
	 * and each constructor registers itself in it.
	 */
	private static HashMap<Integer, DocumentConverterAnnotationsMode> getMappings() {
		if (mappings == null) {
			synchronized (DocumentConverterAnnotationsMode.class) {
				if (mappings == null)
					mappings = new HashMap<Integer, DocumentConverterAnnotationsMode>();
			}
		}
		return mappings;
	}

	DocumentConverterAnnotationsMode(int value) {
		intValue = value;
		DocumentConverterAnnotationsMode.getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	/**
	 * Returns null for an integer with no matching constant.
	 */
	public static DocumentConverterAnnotationsMode forValue(int value) {
		return getMappings().get(value);
	}
}
