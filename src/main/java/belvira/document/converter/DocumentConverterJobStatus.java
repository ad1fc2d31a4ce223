package belvira.document.converter;

/**
 * SUCCESS_WITH_ERRORS means the job finished but has entries in its error list.
 */
public enum DocumentConverterJobStatus
{	
	//
	// Summary:
	//     Job was successfully completed.
	SUCCESS(0),

	//
	// Summary:
	//     Job was completed but with some errors. Refer to DocumentConverterJob.getErrors()
	//     for the reported errors.
	SUCCESS_WITH_ERRORS(1),

	//
	// Summary:
	//     Job was aborted because of an error condition.
	ABORTED(2),
	;
	
	private int intValue;
	private static java.util.HashMap<Integer, DocumentConverterJobStatus> mappings;
	/**
	 * The map is created lazily so the constructors can register values.
	 */
	private static java.util.HashMap<Integer, DocumentConverterJobStatus> getMappings()
	{
		if (mappings == null)
		{
			synchronized (DocumentConverterJobStatus.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, DocumentConverterJobStatus>();
				}
			}
		}
		return mappings;
	}

	DocumentConverterJobStatus(int value)
	{
		intValue = value;
		DocumentConverterJobStatus.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for an unknown code.
	 */
	public static DocumentConverterJobStatus forValue(int value)
	{
		return getMappings().get(value);
	}
}
