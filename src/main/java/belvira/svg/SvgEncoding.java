/*
 * Names the two text encodings a saved document can use, with codes 0 and 1 that forValue maps
 * back; SvgSaveOptions defaults to UTF8.
 */
package belvira.svg;

public enum SvgEncoding
{
	UTF8(0),
	UTF16(1);

	private int intValue;
	private static java.util.HashMap<Integer, SvgEncoding> mappings;
	private static java.util.HashMap<Integer, SvgEncoding> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgEncoding.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgEncoding>();
				}
			}
		}
		return mappings;
	}

	private SvgEncoding(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Any code other than 0 or 1 is not registered and returns null.
	 */
	public static SvgEncoding forValue(int value)
	{
		return getMappings().get(value);
	}
}
