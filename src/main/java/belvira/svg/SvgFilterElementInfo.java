/*
 * Pairs an element type with a raw native node value; the int constructor converts the code with
 * forValue, so an unknown code leaves the type null.
 */
package belvira.svg;

class SvgFilterElementInfo
{
	private SvgElementType _Type;
	public SvgElementType getType()
	{
		return _Type;
	}
	private long _Node;
	public long getNode()
	{
		return _Node;
	}

	SvgFilterElementInfo(int type, long node)
	{
		this(SvgElementType.forValue(type), node);
	}

	public SvgFilterElementInfo(SvgElementType type, long node)
	{
		_Type = type;
		_Node = node;
	}
}
