/*
 * Enumerates the writer mode flags as native bit values paired with display names, and looks them
 * up by either the value or the name. Each constant registers itself in two lazily created maps
 * while it is being constructed.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.zenvitec_2;

public enum DocumentWriterFlags
{
	NONE(0, "None"),
	LEAD(zenvitec_2.DOCWRT_MODE_LEADOCR, "LEAD"),
	OPTIMIZE_FONTS(zenvitec_2.DOCWRT_FORCE_OPTIMIZEDFONTS, "OptimizeFonts"),
	LEAD_OPTIMIZE_FONTS(zenvitec_2.DOCWRT_MODE_LEADOCR | zenvitec_2.DOCWRT_FORCE_OPTIMIZEDFONTS, "LEADOptimizeFonts")
	;
	private int intValue;
	private String _name;
	/**
	 * These maps have no initializer, so the entries put into them while the constants are built
	 * are not reset when static initialization continues afterwards.
	 */
	private static HashMap<Integer, DocumentWriterFlags> mappings;
	private static HashMap<String, DocumentWriterFlags> nameMappings;

	private static HashMap<Integer, DocumentWriterFlags> getMappings(){
		if (mappings == null)
		{
			synchronized (DocumentWriterFlags.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<Integer, DocumentWriterFlags>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, DocumentWriterFlags> getNameMappings(){
		if (nameMappings == null)
		{
			synchronized (DocumentWriterFlags.class)
			{
				if (nameMappings == null)
				{
					nameMappings = new HashMap<String, DocumentWriterFlags>();
				}
			}
		}
		return nameMappings;
	}

	DocumentWriterFlags(int value, String name)
	{
		this.intValue = value;
		this._name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	/**
	 * Names are tried first and anything else is parsed as an integer, so "LEAD" and its numeric
	 * value both resolve. Unknown non-numeric text throws NumberFormatException, and an unmapped
	 * number gives null.
	 */
	static DocumentWriterFlags forValue(String name)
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
		return intValue;
	}

	public static DocumentWriterFlags forValue(int value)
	{
		return getMappings().get(value);
	}

	public String getName() {
		return _name;
	}
}
