package belvira.annotations.engine;

/**
 * The shape where two lines of a stroke meet. The value of each is its position.
 */
public enum AnnStrokeLineJoin
{
	MITER,
	BEVEL,
	ROUND,
	MITER_CLIPPED;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnStrokeLineJoin forValue(int value)
	{
		// The position is the stored value; adding a constant anywhere but last shifts the ones
		// after it.
		return values()[value];
	}
}
