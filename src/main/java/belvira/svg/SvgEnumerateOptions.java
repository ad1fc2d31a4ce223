/*
 * Carries a single enumeration setting, the direction, which starts as TOP_TO_BOTTOM rather than
 * the zero-valued TOP.
 */
package belvira.svg;

public class SvgEnumerateOptions
{
	private SvgEnumerateDirection _EnumerateDirection = SvgEnumerateDirection.TOP_TO_BOTTOM;
	public SvgEnumerateDirection getEnumerateDirection()
	{
		return _EnumerateDirection;
	}
	public void setEnumerateDirection(SvgEnumerateDirection value)
	{
		_EnumerateDirection = value;
	}
}
