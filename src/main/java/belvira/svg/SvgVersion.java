/*
 * Identifies the SVG version as Unspecified (0), V10 (1) or V11 (2), codes that forValue maps back
 * to constants.
 */
package belvira.svg;

public enum SvgVersion
{
	Unspecified(0),
	V10(1),
	V11(2);

	private int intValue;
	private static java.util.HashMap<Integer, SvgVersion> mappings;
	private static java.util.HashMap<Integer, SvgVersion> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgVersion.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgVersion>();
				}
			}
		}
		return mappings;
	}

	private SvgVersion(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Any other code returns null rather than Unspecified.
	 */
	public static SvgVersion forValue(int value)
	{
		return getMappings().get(value);
	}
}
