/*
 * Holds sort flag bits and a text extraction unit as ints, starting at SvgSortFlags.DEFAULT and
 * SvgExtractText.CHARACTER, both 0.
 */
package belvira.svg;

public class SvgSortOptions
{
	private int _SortFlags = SvgSortFlags.DEFAULT.getValue();
	public int getSortFlags()
	{
		return _SortFlags;
	}
	public void setSortFlags(int value)
	{
		_SortFlags = value;
	}
	private int _ExtractText = SvgExtractText.CHARACTER.getValue();
	public int getExtractText()
	{
		return _ExtractText;
	}
	public void setExtractText(int value)
	{
		_ExtractText = value;
	}
}
