/*
 * Maps each writer page type to its native DOCWRTPAGETYPE value and a display name, with lookups
 * from the native value, its integer form or the name. Constants register themselves in lazily
 * created maps during construction, and because the maps have no initializer those entries
 * persist.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTPAGETYPE;

public enum DocumentWriterPageType{
	EMF(DOCWRTPAGETYPE.DOCWRTPAGETYPE_EMF, "Emf"),
	SVG(DOCWRTPAGETYPE.DOCWRTPAGETYPE_SVG, "Svg"),
	RASTER(DOCWRTPAGETYPE.DOCWRTPAGETYPE_RASTER, "Raster"),
	EMPTY(DOCWRTPAGETYPE.DOCWRTPAGETYPE_EMPTY, "Empty")
	;

	private DOCWRTPAGETYPE _value;
	private String _name;
	private static HashMap<DOCWRTPAGETYPE, DocumentWriterPageType> mappings;
	private static HashMap<String, DocumentWriterPageType> nameMappings;

	private static HashMap<DOCWRTPAGETYPE, DocumentWriterPageType> getMappings(){
		if (mappings == null) {
			synchronized (DocumentWriterPageType.class) {
				if (mappings == null) {
					mappings = new HashMap<DOCWRTPAGETYPE, DocumentWriterPageType>();
				}
			}
		}

		return mappings;
	}

	private static HashMap<String, DocumentWriterPageType> getNameMappings(){
		if (nameMappings == null) {
			synchronized (DocumentWriterPageType.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, DocumentWriterPageType>();
				}
			}
		}

		return nameMappings;
	}

	DocumentWriterPageType(DOCWRTPAGETYPE value, String name)
	{
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	DOCWRTPAGETYPE value() {
		return _value;
	}

	static DocumentWriterPageType forValue(DOCWRTPAGETYPE value) {
		return getMappings().get(value);
	}

	/**
	 * Tries the name first and then parses the text as an integer: "Svg" resolves directly, while
	 * unknown non-numeric text throws NumberFormatException.
	 */
	static DocumentWriterPageType forValue(String name)
	{
		if (getNameMappings().containsKey(name))
		{
			return getNameMappings().get(name);
		} else {
			int val = Integer.parseInt(name);
			return  forValue(val);
		}
	}

	public int getValue()
	{
		return _value.swigValue();
	}

	/**
	 * The integer is turned into the native enum through swigToEnum before the map lookup.
	 */
	public static DocumentWriterPageType forValue(int value)
	{
		DOCWRTPAGETYPE enumVal = DOCWRTPAGETYPE.swigToEnum(value);
		return forValue(enumVal);
	}

	public String getName() {
		return _name;
	}
}
