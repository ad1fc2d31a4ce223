package belvira.annotations.engine;

/**
 * Where a label may be drawn (flags). The value of each is its position.
 */
public enum AnnLabelRestriction
{
	NONE,
	/**
	 * Positions serve as flag bits only while there are just the values 0 and 1.
	 */
	RESTRICT_TO_OBJECT_BOUNDS;

	public int getValue()
	{
		return ordinal();
	}
}
