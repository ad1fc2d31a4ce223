/*
 * Gives text extraction units with integer codes; CHARACTER, WORD and LINE use 0, 1 and 2, while
 * EXACT_BOUNDS is the separate bit 4.
 */
package belvira.svg;

public enum SvgExtractText
{
	CHARACTER(0),
	WORD(1),
	LINE(2),
	EXACT_BOUNDS(4);

	private int intValue;
	private static java.util.HashMap<Integer, SvgExtractText> mappings;
	private static java.util.HashMap<Integer, SvgExtractText> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgExtractText.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgExtractText>();
				}
			}
		}
		return mappings;
	}

	private SvgExtractText(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Only those four codes resolve; 5, which is WORD (1) ORed with EXACT_BOUNDS (4), is not
	 * registered and returns null.
	 */
	public static SvgExtractText forValue(int value)
	{
		return getMappings().get(value);
	}
}
