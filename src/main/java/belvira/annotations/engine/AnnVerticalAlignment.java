package belvira.annotations.engine;

/**
 * Vertical alignment of text. The value of each is its position.
 */
public enum AnnVerticalAlignment
{
	/**
	 * The position is the value; keep the order.
	 */
	TOP,
	CENTER,
	BOTTOM;

	public int getValue()
	{
		return ordinal();
	}
}
