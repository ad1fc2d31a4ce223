package belvira.document;

/**
 * The rotation (in degrees, clockwise) and flip that a view perspective puts on a page.
 */
public class DocumentRotateFlip
{
	private final int _rotationAngle;
	private final boolean _isFlipped;

	/**
	 * Only code in this package builds one, as getRotateFlip does.
	 */
	DocumentRotateFlip(int rotationAngle, boolean isFlipped)
	{
		_rotationAngle = rotationAngle;
		_isFlipped = isFlipped;
	}

	public int getRotationAngle()
	{
		return _rotationAngle;
	}

	public boolean isFlipped()
	{
		return _isFlipped;
	}
}
