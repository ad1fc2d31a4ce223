/*
 * Holds one element's type, bounds and optional text data as a plain mutable record, the form the
 * sort callback receives for each element.
 */
package belvira.svg;

import belvira.LeadRectD;

public class SvgElementInfo
{
	/**
	 * Starts as the first declared constant, UNKNOWN, and bounds start as an all-zero rectangle
	 * rather than null.
	 */
	private SvgElementType _ElementType = SvgElementType.values()[0];
	public SvgElementType getElementType()
	{
		return _ElementType;
	}
	public void setElementType(SvgElementType value)
	{
		_ElementType = value;
	}
	private LeadRectD _Bounds = new LeadRectD(0,0,0,0);
	public LeadRectD getBounds()
	{
		return _Bounds;
	}
	public void setBounds(LeadRectD value)
	{
		_Bounds = value;
	}
	private SvgTextData _TextData;
	public SvgTextData getTextData()
	{
		return _TextData;
	}
	public void setTextData(SvgTextData value)
	{
		_TextData = value;
	}
}
