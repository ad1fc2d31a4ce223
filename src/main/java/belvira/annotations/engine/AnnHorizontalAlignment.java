package belvira.annotations.engine;

/**
 * Horizontal alignment of text. The value of each is its position.
 */
public enum AnnHorizontalAlignment
{
	LEFT,
	CENTER,
	RIGHT;

	public int getValue()
	{
		// LEFT is 0, CENTER 1, RIGHT 2; reordering changes these values.
		return ordinal();
	}
}
