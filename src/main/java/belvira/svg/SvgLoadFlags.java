/*
 * Defines load flags as separate bits from DROP_SHAPES 1 to IGNORE_XML_PARSING_ERRORS 8, with
 * DEFAULT 0 meaning none set.
 */
package belvira.svg;

public enum SvgLoadFlags {
	DEFAULT(0), DROP_SHAPES(1), DROP_IMAGES(2), DROP_TEXT(4), IGNORE_XML_PARSING_ERRORS(8);

	private int intValue;
	private static java.util.HashMap<Integer, SvgLoadFlags> mappings;

	private static java.util.HashMap<Integer, SvgLoadFlags> getMappings() {
		if (mappings == null) {
			synchronized (SvgLoadFlags.class) {
				if (mappings == null) {
					mappings = new java.util.HashMap<Integer, SvgLoadFlags>();
				}
			}
		}
		return mappings;
	}

	private SvgLoadFlags(int value) {
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	/**
	 * A combined value such as 6, DROP_IMAGES (2) ORed with DROP_TEXT (4), is not in the map and
	 * returns null.
	 */
	public static SvgLoadFlags forValue(int value) {
		return getMappings().get(value);
	}
}
