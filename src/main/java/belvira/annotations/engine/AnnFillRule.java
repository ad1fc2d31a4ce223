package belvira.annotations.engine;

/**
 * Which parts of a shape that crosses itself are filled. The value of each is its position.
 */
public enum AnnFillRule
{
	EVEN_ODD,
	NONZERO;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnFillRule forValue(int value)
	{
		// Values outside 0 and 1 throw ArrayIndexOutOfBoundsException; reordering changes stored
		// values.
		return values()[value];
	}
}
