/*
 * Two-constant direction enum with integer codes: forValue(0) gives LEFT_TO_RIGHT, forValue(1)
 * gives RIGHT_TO_LEFT, and any other value gives null.
 */
package belvira.svg;

import java.util.HashMap;

public enum SvgCharacterDirection
{
	LEFT_TO_RIGHT(0),
	RIGHT_TO_LEFT(1);

	private int intValue;

	private static HashMap<Integer, SvgCharacterDirection> mappings;

	private static HashMap<Integer, SvgCharacterDirection> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgCharacterDirection.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<Integer, SvgCharacterDirection>();
				}
			}
		}
		return mappings;
	}

	/**
	 * Enum constants are built before later static initializers run, so the map is created lazily
	 * in getMappings.
	 */
	SvgCharacterDirection(int value)
	{
		this.intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	public static SvgCharacterDirection forValue(int value)
	{
		return getMappings().get(value);
	}
}
