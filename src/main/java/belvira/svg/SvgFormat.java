/*
 * Selects the output format, plain SVG (0) or SVGZ, the gzip-compressed form (1); SvgSaveOptions
 * defaults to SVG.
 */
package belvira.svg;

public enum SvgFormat
{
	SVG(0),
	SVGZ(1);

	private int intValue;
	private static java.util.HashMap<Integer, SvgFormat> mappings;
	private static java.util.HashMap<Integer, SvgFormat> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgFormat.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgFormat>();
				}
			}
		}
		return mappings;
	}

	private SvgFormat(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Codes other than 0 and 1 return null.
	 */
	public static SvgFormat forValue(int value)
	{
		return getMappings().get(value);
	}
}
