/*
 * Marks character properties with bits 1, 2, 4 and 8, with NONE as 0; SvgTextData holds them in an
 * int array.
 */
package belvira.svg;

public enum SvgTextCharacterFlags
{
	NONE(0),
	END_OF_WORD(1),
	END_OF_LINE(2),
	LINE_BREAK(4),
	FROM_OCR(8);

	private int intValue;
	private static java.util.HashMap<Integer, SvgTextCharacterFlags> mappings;
	private static java.util.HashMap<Integer, SvgTextCharacterFlags> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgTextCharacterFlags.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgTextCharacterFlags>();
				}
			}
		}
		return mappings;
	}

	private SvgTextCharacterFlags(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * A value with two bits set, such as 3 (END_OF_WORD ORed with END_OF_LINE), is not registered
	 * and returns null, so bits are tested with & rather than through this lookup.
	 */
	public static SvgTextCharacterFlags forValue(int value)
	{
		return getMappings().get(value);
	}
}
