/*
 * Lists render flag bits, DEFAULT 0 and ENHANCE_THIN_LINES 1, which SvgRenderOptions stores as an
 * int starting at DEFAULT.
 */
package belvira.svg;

public enum SvgRenderFlags
{
	DEFAULT(0),
	ENHANCE_THIN_LINES(1);

	private int intValue;
	private static java.util.HashMap<Integer, SvgRenderFlags> mappings;
	private static java.util.HashMap<Integer, SvgRenderFlags> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgRenderFlags.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgRenderFlags>();
				}
			}
		}
		return mappings;
	}

	private SvgRenderFlags(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Codes other than 0 and 1 are not registered and return null.
	 */
	public static SvgRenderFlags forValue(int value)
	{
		return getMappings().get(value);
	}
}
