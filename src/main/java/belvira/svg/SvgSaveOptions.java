/*
 * Holds save settings that default to formatted output indented by two spaces, UTF8 encoding and
 * plain SVG format.
 */
package belvira.svg;

public class SvgSaveOptions
{
	private boolean _Formatted = true;
	public boolean getFormatted()
	{
		return _Formatted;
	}
	public void setFormatted(boolean value)
	{
		_Formatted = value;
	}
	private String _Indent = "  ";
	public String getIndent()
	{
		return _Indent;
	}
	public void setIndent(String value)
	{
		_Indent = value;
	}
	/**
	 * Encoding and format are held as enum objects here, unlike the int flag fields in the other
	 * option classes.
	 */
	private SvgEncoding _Encoding = SvgEncoding.UTF8;
	public SvgEncoding getEncoding()
	{
		return _Encoding;
	}
	public void setEncoding(SvgEncoding value)
	{
		_Encoding = value;
	}
	private SvgFormat _Format = SvgFormat.SVG;
	public SvgFormat getFormat()
	{
		return _Format;
	}
	public void setFormat(SvgFormat value)
	{
		_Format = value;
	}
}
