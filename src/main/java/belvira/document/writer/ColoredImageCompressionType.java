/*
 * Maps each colour image compression choice to its native DOCWRTCOLORIMGCOMP value and to a name,
 * and resolves either one back to the constant. The constants fill two static maps from their
 * constructor. forValue looks up a native value directly and converts an int with swigToEnum
 * first. It finds a string by exact name, or else parses the string as an int.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTCOLORIMGCOMP;

/**
 * Compression types for colored images
 */
public enum ColoredImageCompressionType {
	/**
	 * Flate and/or JPEG
	 */
	FLATE_JPEG(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_FLATE_JPEG, "FlateJpeg"),
	
	/**
	 * LZW and/or JPEG
	 */
	LZW_JPEG(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_LZW_JPEG, "LzwJpeg"),
	
	/**
	 * Flate 
	 */
	FLATE(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_FLATE, "Flate"),
	
	/**
	 * LZW 
	 */
	LZW(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_LZW, "Lzw"),
	
	/**
	 * JPEG 
	 */
	JPEG(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_JPEG, "Jpeg"),
	
	/**
	 * Flate and/or JPX
	 */
	FLATE_JPX(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_FLATE_JPX, "FlateJpx"),
	
	/**
	 * LZW and/or JPX
	 */
	LZW_JPX(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_LZW_JPX, "LzwJpx"),
	
	/**
	 * JPX 
	 */
	JPX(DOCWRTCOLORIMGCOMP.DOCWRTCOLORIMGCOMP_JPX, "Jpx");
	
	private String _name;
	private DOCWRTCOLORIMGCOMP _value;
	
	

	/**
	 * Left without an initializer because enum constants are built before static initializers run,
	 * and an initializer would reset the maps after the constructors filled them. The two getters
	 * create the maps lazily instead.
	 */
	private static HashMap<DOCWRTCOLORIMGCOMP, ColoredImageCompressionType> mappings;
	private static HashMap<String, ColoredImageCompressionType> nameMappings;
	
	private static HashMap<DOCWRTCOLORIMGCOMP, ColoredImageCompressionType> getMappings() {
		if (mappings == null) {
			synchronized (ColoredImageCompressionType.class) {
				if (mappings == null) {
					mappings = new HashMap<DOCWRTCOLORIMGCOMP, ColoredImageCompressionType>();
				}
			}
		}
		return mappings;
	}
	
	private static HashMap<String, ColoredImageCompressionType> getNameMappings() {
		if (nameMappings == null) {
			synchronized (ColoredImageCompressionType.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, ColoredImageCompressionType>();
				}
			}
		}
		return nameMappings;
	}
	
	// Constructor
	ColoredImageCompressionType(DOCWRTCOLORIMGCOMP value, String name) {
		this._value = value;
		this._name = name;
		
		// Each constant registers under both its native value and its name. The getters create the
		// maps on the first constant's call, so they exist by this point.
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}
	
	// Returns the C value of the element
	DOCWRTCOLORIMGCOMP value() {
		return _value;
	}
	
	static ColoredImageCompressionType forValue(DOCWRTCOLORIMGCOMP value) {
		return getMappings().get(value);
	}
	
	/**
	 * For example, "LzwJpx" returns LZW_JPX directly. "lzwjpx" misses the case-sensitive map and
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	static ColoredImageCompressionType forValue(String name) {
		if (getNameMappings().containsKey(name)) {
			return getNameMappings().get(name);
		} else {
			int val = Integer.parseInt(name);
			return forValue(val);
		}
	}
	
	/**
	 * Returns the native enum's integer value, the form that forValue(int) accepts.
	 */
	public int getValue() {
		return _value.swigValue();
	}
	
	public static ColoredImageCompressionType forValue(int value) {
		DOCWRTCOLORIMGCOMP enumVal = DOCWRTCOLORIMGCOMP.swigToEnum(value);
		return forValue(enumVal);
	}
	
	public String getName() {
		return this._name;
	}
}
