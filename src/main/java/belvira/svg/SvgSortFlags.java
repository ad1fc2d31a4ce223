/*
 * Sort flags in which LEFT_TO_RIGHT and TOP_TO_BOTTOM share DEFAULT's 0, while RIGHT_TO_LEFT (1)
 * and BOTTOM_TO_TOP (2) are separate bits.
 */
package belvira.svg;

public enum SvgSortFlags
{
	DEFAULT(0),
	LEFT_TO_RIGHT(0),
	RIGHT_TO_LEFT(1),
	TOP_TO_BOTTOM(0),
	BOTTOM_TO_TOP(2);

	private int intValue;
	private static java.util.HashMap<Integer, SvgSortFlags> mappings;
	private static java.util.HashMap<Integer, SvgSortFlags> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgSortFlags.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgSortFlags>();
				}
			}
		}
		return mappings;
	}

	private SvgSortFlags(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Constants that share a value overwrite each other in the map, so forValue(0) returns
	 * TOP_TO_BOTTOM, the last constant built with 0.
	 */
	public static SvgSortFlags forValue(int value)
	{
		return getMappings().get(value);
	}
}
