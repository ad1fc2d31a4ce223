/*
 * Lists drop flags with distinct bit values (1, 2, 4, 16, 256), so they can be ORed into the int
 * fields that SvgMergeOptions stores.
 */
package belvira.svg;

public enum SvgDropFlags
{
	NONE(0),
	SHAPES(1),
	IMAGES(2),
	TEXT(4),
	LEAD_TEXT_PATH_TEXT(16),
	LEAD_TEXT_PATH_PATH(256);

	private int intValue;
	/**
	 * Has no initializer, so the map the constructors fill while the constants are created is not
	 * replaced by later static initialization.
	 */
	private static java.util.HashMap<Integer, SvgDropFlags> mappings;
	private static java.util.HashMap<Integer, SvgDropFlags> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgDropFlags.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgDropFlags>();
				}
			}
		}
		return mappings;
	}

	private SvgDropFlags(int value)
	{
		intValue = value;
		// Enum constructors may not read static fields directly, so registration goes through
		// getMappings, which creates the map for the first constant.
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Only single registered values resolve; a combination such as 3 (SHAPES|IMAGES) is not in the
	 * map and returns null.
	 */
	public static SvgDropFlags forValue(int value)
	{
		return getMappings().get(value);
	}
}
