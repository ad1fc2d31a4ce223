package belvira.annotations.engine;

/**
 * The direction of a linear gradient. The value of each is its position.
 */
public enum AnnLinearGradientMode
{
	HORIZONTAL,
	VERTICAL,
	DIAGONAL;

	/**
	 * The value is the ordinal, so reordering the constants changes every stored value.
	 */
	public int getValue()
	{
		return ordinal();
	}

	public static AnnLinearGradientMode forValue(int value)
	{
		// A value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
