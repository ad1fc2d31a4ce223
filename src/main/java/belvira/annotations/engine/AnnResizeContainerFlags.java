package belvira.annotations.engine;

/**
 * Flags: what a container resize changes besides its size.
 */
public enum AnnResizeContainerFlags
{
	/**
	 * The values are separate bits, so the flags combine; both together give 3.
	 */
	RESIZE_OBJECTS(1),
	AUTO_CALIBRATE(2);

	private final int intValue;

	private AnnResizeContainerFlags(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
