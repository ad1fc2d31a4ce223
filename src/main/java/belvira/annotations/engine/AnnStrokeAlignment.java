package belvira.annotations.engine;

/**
 * Where a stroke lies against the outline. The value of each is its position.
 */
public enum AnnStrokeAlignment
{
	CENTER,
	INSET;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnStrokeAlignment forValue(int value)
	{
		// The value is the position: reordering the constants changes what stored numbers mean; a
		// value out of range throws ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
