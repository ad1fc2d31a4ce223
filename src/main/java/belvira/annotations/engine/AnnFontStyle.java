package belvira.annotations.engine;

/**
 * The slant of a font. The value of each is its position.
 */
public enum AnnFontStyle
{
	NORMAL,
	ITALIC,
	OBLIQUE;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnFontStyle forValue(int value)
	{
		// Values outside 0 to 2 throw; reordering changes stored values.
		return values()[value];
	}
}
