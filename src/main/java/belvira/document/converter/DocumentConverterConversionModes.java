/*
 * Conversion modes as single-bit flags (1, 2, 4) with NONE as 0, so they can be combined in an
 * int. forValue finds only exact values, so a combined value such as 3 returns null.
 */
package belvira.document.converter;

import java.util.HashMap;

public enum DocumentConverterConversionModes {
	NONE(0),
	SVG(0x01),
	OCR(0x02),
	RASTER(0x04);

	private int intValue;
	private static HashMap<Integer, DocumentConverterConversionModes> mappings;

	private static HashMap<Integer, DocumentConverterConversionModes> getMappings() {
		if (mappings == null) {
			synchronized (DocumentConverterConversionModes.class) {
				if (mappings == null)
					mappings = new HashMap<Integer, DocumentConverterConversionModes>();
			}
		}
		return mappings;
	}

	DocumentConverterConversionModes(int value) {
		intValue = value;
		DocumentConverterConversionModes.getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	public static DocumentConverterConversionModes forValue(int value) {
		return getMappings().get(value);
	}
}
