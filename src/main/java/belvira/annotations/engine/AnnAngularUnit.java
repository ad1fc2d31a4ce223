package belvira.annotations.engine;

/**
 * The unit of an angle. The value of each is its position.
 */
public enum AnnAngularUnit
{
	RADIAN,
	DEGREE;

	public int getValue()
	{
		// The value follows declaration order, so reordering the constants changes it.
		return ordinal();
	}
}
