package belvira.document.converter;

/**
 * Decides whether a job stops or continues after an error.
 */
public enum DocumentConverterJobErrorMode
{	
	//
	// Summary:
	//     Abort processing if any error occurs.
	ABORT(0),

	//
	// Summary:
	//     Continue processing (write output document and annotations, if possible) if
	//     any error occurs.
	CONTINUE(1),
	;
	
	private int intValue;
	private static java.util.HashMap<Integer, DocumentConverterJobErrorMode> mappings;
	/**
	 * Lazy map creation lets the constructors register values before static initializers run.
	 */
	private static java.util.HashMap<Integer, DocumentConverterJobErrorMode> getMappings()
	{
		if (mappings == null)
		{
			synchronized (DocumentConverterJobErrorMode.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, DocumentConverterJobErrorMode>();
				}
			}
		}
		return mappings;
	}

	DocumentConverterJobErrorMode(int value)
	{
		intValue = value;
		DocumentConverterJobErrorMode.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static DocumentConverterJobErrorMode forValue(int value)
	{
		return getMappings().get(value);
	}
}
