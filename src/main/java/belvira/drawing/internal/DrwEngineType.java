package belvira.drawing.internal;

/**
 * The kinds of drawing engine. The value of each is its position.
 */
public enum DrwEngineType
{
	JAVA2D;

	public int getValue()
	{
		return ordinal();
	}

	public static DrwEngineType forValue(int value)
	{
		// A value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
