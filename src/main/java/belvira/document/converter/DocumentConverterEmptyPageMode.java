package belvira.document.converter;

/**
 * Empty input pages processing
 * belvira.document.converter.DocumentConverterEmptyPageMode
 */
public enum DocumentConverterEmptyPageMode
{	
	
	/**
	* Add empty page to the output document 
	*/
	NONE(0),
	
	/**
	* Skip the empty page and don't add it to the output document
	*/
	SKIP(1),
	
	/**
	* Skip the empty page and don't add it to the output document, ignoring any annotations on the page
	*/
	SKIP_IGNORE_ANNOTATIONS(2),
	;
	
	private int intValue;
	private static java.util.HashMap<Integer, DocumentConverterEmptyPageMode> mappings;
	/**
	 * The lookup map is created lazily because enum constants are constructed before static field
	 * initializers run; a static initializer here would not yet exist when the constructors call
	 * put.
	 */
	private static java.util.HashMap<Integer, DocumentConverterEmptyPageMode> getMappings()
	{
		if (mappings == null)
		{
			synchronized (DocumentConverterEmptyPageMode.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, DocumentConverterEmptyPageMode>();
				}
			}
		}
		return mappings;
	}

	DocumentConverterEmptyPageMode(int value)
	{
		intValue = value;
		DocumentConverterEmptyPageMode.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for any number that matches no constant.
	 */
	public static DocumentConverterEmptyPageMode forValue(int value)
	{
		return getMappings().get(value);
	}
}
