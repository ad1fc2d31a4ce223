/*
 * Maps each ALTO XML measurement unit to its native enum value and to a name, and looks units up
 * in either direction. Each constant registers itself in two static maps as it is constructed.
 * forValue then resolves a native value, an int, or a string that is either a name or a number.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTALTOXMLMEASUREMENTUNIT;

/**
 * Measurement units for ALTO XML output
 */
public enum AltoXmlMeasurementUnit {
	/**
	 * 1/10 mm
	 */
	MM10(DOCWRTALTOXMLMEASUREMENTUNIT.DOCWRTALTOXMLMEASUREMENTUNIT_MM10, "MM10"),
	
	/**
	 * 1/1200 inch
	 */
	INCH1200(DOCWRTALTOXMLMEASUREMENTUNIT.DOCWRTALTOXMLMEASUREMENTUNIT_INCH1200, "Inch1200"),
	
	/**
	 * dpi resolution
	 */
	DPI(DOCWRTALTOXMLMEASUREMENTUNIT.DOCWRTALTOXMLMEASUREMENTUNIT_DPI, "Dpi"),
	
	/**
	 * pixel
	 */
	PIXEL(DOCWRTALTOXMLMEASUREMENTUNIT.DOCWRTALTOXMLMEASUREMENTUNIT_PIXEL, "Pixel");
	
	private DOCWRTALTOXMLMEASUREMENTUNIT _value;
	private String _name;
	
	/**
	 * No initializer here: enum constants are constructed before static initializers run, so an
	 * initializer would replace the filled maps with empty ones. getMappings and getNameMappings
	 * create the maps on first use instead.
	 */
	private static HashMap<DOCWRTALTOXMLMEASUREMENTUNIT, AltoXmlMeasurementUnit> mappings;
	private static HashMap<String, AltoXmlMeasurementUnit> nameMappings;

	private static HashMap<DOCWRTALTOXMLMEASUREMENTUNIT, AltoXmlMeasurementUnit> getMappings() {
		if (mappings == null) {
			synchronized (AltoXmlMeasurementUnit.class) {
				if (mappings == null) {
					mappings = new HashMap<DOCWRTALTOXMLMEASUREMENTUNIT, AltoXmlMeasurementUnit>();
				}
			}
		}
		return mappings;
	}
	private static HashMap<String, AltoXmlMeasurementUnit> getNameMappings() {
		if (nameMappings == null) {
			synchronized (AltoXmlMeasurementUnit.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, AltoXmlMeasurementUnit>();
				}
			}
		}
		return nameMappings;
	}
	// Constructor
	AltoXmlMeasurementUnit(DOCWRTALTOXMLMEASUREMENTUNIT value, String name) {
		this._value = value;
		this._name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}
	
	// Returns the C value of the element
	DOCWRTALTOXMLMEASUREMENTUNIT value() {
		return _value;
	}
	
	static AltoXmlMeasurementUnit forValue(DOCWRTALTOXMLMEASUREMENTUNIT value) {
		return getMappings().get(value);
	}
	
	/**
	 * Names are matched exactly, so "Pixel" finds PIXEL. "pixel" falls through to Integer.parseInt
	 * and throws NumberFormatException, while a numeric string is converted through the int
	 * overload.
	 */
	static AltoXmlMeasurementUnit forValue(String name) {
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
	public static AltoXmlMeasurementUnit forValue(int value) {
		DOCWRTALTOXMLMEASUREMENTUNIT enumVal = DOCWRTALTOXMLMEASUREMENTUNIT.swigToEnum(value);
		return forValue(enumVal);
	}
	public String getName() {
		return this._name;
	}
}
