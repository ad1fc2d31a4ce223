/*
 * Describes an element's text as the string, arrays of bounds, character flags and directions, and
 * an OCR zone index and character index.
 */
package belvira.svg;

import belvira.LeadRectD;

public class SvgTextData
{
	/**
	 * The text starts null, as do the bounds and flag arrays below, so a reader must handle text
	 * data whose parts were never set.
	 */
	private String _Text =  null;
	public String getText()
	{
		return _Text;
	}
	public void setText(String value)
	{
		_Text = value;
	}
	private LeadRectD[] _Bounds = null;
	public LeadRectD[] getBounds()
	{
		return _Bounds;
	}
	public void setBounds(LeadRectD[] value)
	{
		_Bounds = value;
	}
	/**
	 * Each entry is an int of SvgTextCharacterFlags bits; for example, 3 means END_OF_WORD and
	 * END_OF_LINE are both set.
	 */
	private int[] _CharacterFlags = null;
	public int[] getCharacterFlags()
	{
		return _CharacterFlags;
	}
	public void setCharacterFlags(int[] value)
	{
		_CharacterFlags = value;
	}
	/**
	 * Has no initializer, so it starts null; the getter returns this same array.
	 */
	private SvgCharacterDirection[] _Directions;
	public SvgCharacterDirection[] getDirections()
	{
		return _Directions;
	}
	public void setDirections(SvgCharacterDirection[] value)
	{
		_Directions = value;
	}
	/**
	 * Both OCR indices start at 0 and take any int through their setters.
	 */
	private int _OcrZoneIndex = 0;
	public int getOcrZoneIndex()
	{
		return _OcrZoneIndex;
	}
	public void setOcrZoneIndex(int value)
	{
		_OcrZoneIndex = value;
	}
	private int _OcrCharacterIndex = 0;
	public int getOcrCharacterIndex()
	{
		return _OcrCharacterIndex;
	}
	public void setOcrCharacterIndex(int value)
	{
		_OcrCharacterIndex = value;
	}
}
