package belvira.annotations.engine;

/**
 * How heavy the strokes of a font are. The value of each is its position.
 */
public enum AnnFontWeight
{
	NORMAL,
	THIN,
	EXTRA_LIGHT,
	LIGHT,
	MEDIUM,
	SEMI_BOLD,
	BOLD,
	EXTRA_BOLD,
	BLACK,
	EXTRA_BLACK;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnFontWeight forValue(int value)
	{
		// NORMAL is 0 and THIN 1; values above 9 throw.
		return values()[value];
	}
}
