package belvira.drawing.internal;

/**
 * Flags: the style of a drawing engine's font.
 */
public enum DrwFontStyle
{
	REGULAR(0),
	/**
	 * Powers of two, so styles combine: BOLD | ITALIC is 3.
	 */
	BOLD(1),
	ITALIC(2),
	UNDERLINE(4),
	STRIKEOUT(8);

	private final int intValue;

	private DrwFontStyle(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
