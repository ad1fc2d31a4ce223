package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTTXTTYPE;

/**
 * Specifies the text document format type to use as output for the
 * text document writer.
 */
public enum TextDocumentType
{
	/**
	 * The document will be Ansi.
	 */
	ANSI(DOCWRTTXTTYPE.DOCWRTTXTTYPE_ANSI, "Ansi"),

	/**
	 * The document will be Unicode.
	 */
	UNICODE(DOCWRTTXTTYPE.DOCWRTTXTTYPE_UNICODE, "Unicode"),

	/**
	 * The document will be Unicode Big Endian.
	 */
	UNICODE_BIG_ENDIAN(DOCWRTTXTTYPE.DOCWRTTXTTYPE_UNICODE_BIGENDIAN, "UnicodeBigEndian"),

	/**
	 * The document will be UTF8 encoded.
	 */
	UTF8(DOCWRTTXTTYPE.DOCWRTTXTTYPE_UTF8, "UTF8");

	/**
	 * Every constant is added to both lookup maps from its constructor.
	 */
	private DOCWRTTXTTYPE _value;
	private String _name;
	private static HashMap<DOCWRTTXTTYPE, TextDocumentType> mappings;
	private static HashMap<String, TextDocumentType> nameMappings;

	/**
	 * The map is created lazily because the enum constructors run before static field
	 * initialisers. A map declared with an initialiser would still be null when the constructors
	 * call put.
	 */
	private static HashMap<DOCWRTTXTTYPE, TextDocumentType> getMappings()
	{
		if (mappings == null)
		{
			synchronized (TextDocumentType.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<DOCWRTTXTTYPE, TextDocumentType>();
				}
			}
		}
		return mappings;
	}
	
	private static HashMap<String, TextDocumentType> getNameMappings()
	{
		if (nameMappings == null)
		{
			synchronized (TextDocumentType.class)
			{
				if (nameMappings == null)
				{
					nameMappings = new HashMap<String, TextDocumentType>();
				}
			}
		}
		return nameMappings;
	}

	/**
	 * The constant registers itself in both lookup maps. Two constants sharing a value or a name
	 * would overwrite each other's entry.
	 */
	private TextDocumentType(DOCWRTTXTTYPE value, String name)
	{
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	DOCWRTTXTTYPE value()
	{
		return _value;
	}

	static TextDocumentType forValue(DOCWRTTXTTYPE value)
	{
		return getMappings().get(value);
	}
	
	/**
	 * The name is tried first; otherwise the string is parsed as the integer value. For example,
	 * "UTF8" and the integer text of DOCWRTTXTTYPE_UTF8 both return UTF8.
	 */
	static TextDocumentType forValue(String name)
	{
		if(getNameMappings().containsKey(name))
		{
			return getNameMappings().get(name);
		}
		else
		{
			// Text that is not an integer throws NumberFormatException.
			int val = Integer.parseInt(name);
			return forValue(val);
		}
	}

	public int getValue()
	{
		return _value.swigValue();
	}

	/**
	 * <p>
	 * Gets the enum value from an integer value.
	 * </p>
	 * 
	 * @param value
	 * Integer value from which to get the enum value.
	 * @return Enum value that corresponds to the <b>value</b> parameter.
	 */
	public static TextDocumentType forValue(int value)
	{
		// The integer is turned into the native enum first, so this result depends on how
		// swigToEnum handles unknown values.
		DOCWRTTXTTYPE enumVal = DOCWRTTXTTYPE.swigToEnum(value);
		return forValue(enumVal);
	}

	/**
	 * <p>
	 * Gets the name of the text format type.
	 * </p>
	 * 
	 * @return Name of the text format type.
	 */
	public String getName()
	{
		return _name;
	}
}
