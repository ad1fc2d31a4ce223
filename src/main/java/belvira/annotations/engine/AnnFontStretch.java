package belvira.annotations.engine;

/**
 * How wide the letters of a font are. The value of each is its position.
 */
public enum AnnFontStretch
{
	NORMAL,
	ULTRA_CONDENSED,
	EXTRA_CONDENSED,
	CONDENSED,
	SEMI_CONDENSED,
	SEMI_EXPANDED,
	EXPANDED,
	EXTRA_EXPANDED,
	ULTRA_EXPANDED;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnFontStretch forValue(int value)
	{
		// NORMAL comes first, so it is 0; values outside 0 to 8 throw.
		return values()[value];
	}
}
