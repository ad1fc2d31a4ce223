package belvira.annotations.engine;

/**
 * The rotation of text, in steps of 45 degrees. The value of each is its position.
 */
public enum AnnTextRotate
{
	/**
	 * The position is the value written to XML by name; keep the order.
	 */
	ROTATE_0,
	ROTATE_45,
	ROTATE_90,
	ROTATE_135,
	ROTATE_180,
	ROTATE_225,
	ROTATE_270,
	ROTATE_315;

	public int getValue()
	{
		return ordinal();
	}
}
