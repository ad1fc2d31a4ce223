/*
 * Pairs each native drop-object flag with the name used in saved XML options. Each constant
 * registers itself in two maps, one keyed by integer and one keyed by name. forValue and getName
 * use these maps to convert between the two forms, and fall back to plain decimal text when no
 * constant matches.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.zenvitecConstants;

public enum DocumentDropObjects {
	NONE(zenvitecConstants.DOCWRTDROPOBJECTSMODE_NONE, "None"),
	
	/**
	 * Drops text objects.
	 */
	DROP_TEXT(zenvitecConstants.DOCWRTDROPOBJECTSMODE_DROPTEXT, "DropText"), 
	
	/**
	 * Drops image objects.
	 */
	DROP_IMAGES(zenvitecConstants.DOCWRTDROPOBJECTSMODE_DROPIMAGES, "DropImages"),   
	
	/**
	 * Drops shape objects.
	 */
	DROP_SHAPES(zenvitecConstants.DOCWRTDROPOBJECTSMODE_DROPSHAPES, "DropShapes");

	private int _value;
	private String _name;
			
	/**
	 * These fields have no initializer because the constants fill them first; an initializer would
	 * run afterwards and discard those entries.
	 */
	private static HashMap<Integer, DocumentDropObjects> mappings;
	private static HashMap<String, DocumentDropObjects> nameMappings;
	
	private static HashMap<Integer, DocumentDropObjects> getMappings() {
		if (mappings == null) {
			synchronized (DocumentDropObjects.class) {
				if (mappings == null) {
					mappings = new HashMap<Integer, DocumentDropObjects>();
				}
			}
		}
		return mappings;
	}
	
	private static HashMap<String, DocumentDropObjects> getNameMappings() {
		if (nameMappings == null) {
			synchronized (DocumentDropObjects.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, DocumentDropObjects>();
				}
			}
		}
		return nameMappings;
	}

	DocumentDropObjects(int value, String name) {
		this._value = value;	
		this._name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);		
	}
	
	int value() {
		return _value;
	}

	/**
	 * Returns the flag value, not the constant. For example, "DropText" gives DROP_TEXT's value
	 * and "7" gives 7, while text that is neither a name nor an integer throws
	 * NumberFormatException.
	 */
	static int forValue(String name) {
		if(getNameMappings().containsKey(name))
		{
			return getNameMappings().get(name).getValue();
		}
						
		return Integer.parseInt(name);
	}
	
	static String getName(int value)
	{
		if(getMappings().containsKey(value))
		{
			return getMappings().get(value)._name;
		}
		
		return Integer.toString(value);
	}
	
	public int getValue() {
	    return _value;
	}
}
