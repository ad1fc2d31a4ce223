package belvira.annotations.engine;

/**
 * The pattern of a hatch brush. The value of each is its position.
 */
public enum AnnHatchStyle
{
	HORIZONTAL,
	VERTICAL,
	FORWARD_DIAGONAL,
	BACKWARD_DIAGONAL,
	CROSS,
	DIAGONAL_CROSS,
	PERCENT_05,
	PERCENT_10,
	PERCENT_20,
	PERCENT_25,
	PERCENT_30,
	PERCENT_40,
	PERCENT_50,
	PERCENT_60,
	PERCENT_70,
	PERCENT_80,
	PERCENT_90;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnHatchStyle forValue(int value)
	{
		// PERCENT_05 is 6 and values outside 0 to 16 throw; inserting a style shifts stored
		// values.
		return values()[value];
	}
}
