/*
 * Keeps separate SvgDropFlags bit sets for the destination and source documents, each starting at
 * NONE (0), as ints rather than enum values.
 */
package belvira.svg;

public class SvgMergeOptions
{
	private int _DstDropFlags = SvgDropFlags.NONE.getValue();
	public int getDestinationDropFlags()
	{
		return _DstDropFlags;
	}
	public void setDestinationDropFlags(int value)
	{
		_DstDropFlags = value;
	}
	private int _SrcDropFlags = SvgDropFlags.NONE.getValue();
	public int getSourceDropFlags()
	{
		return _SrcDropFlags;
	}
	public void setSourceDropFlags(int value)
	{
		_SrcDropFlags = value;
	}
}
