package belvira.annotations.engine;

/**
 * The shape of the end of a line. The value of each is its position.
 */
public enum AnnStrokeLineCap
{
	FLAT,
	SQUARE,
	ROUND,
	TRIANGLE;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnStrokeLineCap forValue(int value)
	{
		// The value is the position, so keep the order; a number past the last constant throws
		// ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
