/*
 * Bit flags with distinct powers of two: UNDERLINE | STRIKETHROUGH gives 3, meaning both.
 */
package belvira.annotations.engine;

/**
 * Flags: lines drawn with text.
 */
public enum AnnTextDecorations
{
	UNDERLINE(1),
	STRIKETHROUGH(2);

	private final int intValue;

	private AnnTextDecorations(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
