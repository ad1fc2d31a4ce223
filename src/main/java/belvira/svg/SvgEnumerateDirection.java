/*
 * Lists the directions an element enumeration may take, each with an integer code;
 * SvgEnumerateOptions holds one and defaults to TOP_TO_BOTTOM rather than the zero-valued TOP.
 */
package belvira.svg;

public enum SvgEnumerateDirection
{
	TOP(0),
	TOP_TO_BOTTOM(1),
	BOTTOM_TO_TOP(2);

	private int intValue;
	private static java.util.HashMap<Integer, SvgEnumerateDirection> mappings;
	private static java.util.HashMap<Integer, SvgEnumerateDirection> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgEnumerateDirection.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgEnumerateDirection>();
				}
			}
		}
		return mappings;
	}

	private SvgEnumerateDirection(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Codes outside 0 to 2 return null.
	 */
	public static SvgEnumerateDirection forValue(int value)
	{
		return getMappings().get(value);
	}
}
