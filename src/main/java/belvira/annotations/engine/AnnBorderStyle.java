package belvira.annotations.engine;

/**
 * How the border of a closed shape is drawn. The value of each is its position.
 */
public enum AnnBorderStyle
{
	NORMAL,
	CLOUD;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnBorderStyle forValue(int value)
	{
		// A value outside 0 to 1 throws ArrayIndexOutOfBoundsException; 1 gives CLOUD.
		return values()[value];
	}
}
