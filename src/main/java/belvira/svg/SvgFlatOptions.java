/*
 * Holds a size that starts as LeadSizeD.getEmpty() and a text-only switch that starts false; both
 * setters store the value as given.
 */
package belvira.svg;

import belvira.LeadSizeD;

public class SvgFlatOptions
{
	private LeadSizeD _Size = LeadSizeD.getEmpty();
	public LeadSizeD getSize()
	{
		return _Size;
	}
	public void setSize(LeadSizeD value)
	{
		_Size = value;
	}

	private boolean _textOnly;
	
	public boolean getTextOnly()
	{
		return _textOnly;
	}
	public void setTextOnly(boolean value)
	{
		_textOnly = value;
	}

}
