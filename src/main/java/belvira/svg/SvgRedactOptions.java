/*
 * Bundles redaction settings: a fill color, the rectangles to cover, a replacement character and
 * an intersection percentage.
 */
package belvira.svg;

import belvira.LeadRectD;
import belvira.RasterColor;

public class SvgRedactOptions
{
	private RasterColor _FillColor = new RasterColor();
	public RasterColor getFillColor()
	{
		return _FillColor;
	}
	public void setFillColor(RasterColor value)
	{
		_FillColor = value;
	}
	/**
	 * Starts null; the getter returns this same array, so changing its elements changes these
	 * options.
	 */
	private LeadRectD[] _Rects;
	public LeadRectD[] getRectangles()
	{
		return _Rects;
	}
	public void setRectangles(LeadRectD[] value)
	{
		_Rects = value;
	}
	private char _ReplaceChar;
	public char getReplaceChar()
	{
		return _ReplaceChar;
	}
	public void setReplaceChar(char value)
	{
		_ReplaceChar = value;
	}

	private int _IntersectionPercentage;
	public int getIntersectionPercentage()
	{
		return _IntersectionPercentage;
	}
	public void setIntersectionPercentage(int value)
	{
		_IntersectionPercentage = value;
	}
}
