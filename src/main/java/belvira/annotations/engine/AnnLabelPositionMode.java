package belvira.annotations.engine;

/**
 * How a label is placed. The value of each is its position.
 */
public enum AnnLabelPositionMode
{
	NORMAL;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnLabelPositionMode forValue(int value)
	{
		// Any value but 0 throws, since NORMAL is the only mode.
		return values()[value];
	}
}
