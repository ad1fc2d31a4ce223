package belvira.annotations.engine;

/**
 * Flags: the operations under which an object keeps its size or place.
 */
public enum AnnFixedStateOperations
{
	/**
	 * Powers of two, so values combine by bitwise OR, e.g. 3 means scrolling and zooming.
	 */
	NONE(0),
	SCROLLING(1),
	ZOOMING(2),
	FONT_SIZE(4),
	STROKE_WIDTH(8),
	LENGTH_VALUE(16);

	private final int intValue;

	private AnnFixedStateOperations(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
