package belvira.pdf;

/**
 * A rectangle in PDF units (1/72 inch). Where a page area is given (redactions, image positions,
 * form fields), left and top are measured from the page's top-left corner, as the document's
 * coordinates are; a PDFAnnotation holds PDF's own coordinates, from the bottom-left corner.
 */
public class PDFRect
{
	private final double _left;
	private final double _top;
	private final double _right;
	private final double _bottom;

	/**
	 * Values are kept as given: nothing puts left before right or top before bottom, and in PDF
	 * coordinates top is the larger value.
	 */
	public PDFRect(double left, double top, double right, double bottom)
	{
		_left = left;
		_top = top;
		_right = right;
		_bottom = bottom;
	}

	public double getLeft()
	{
		return _left;
	}

	public double getTop()
	{
		return _top;
	}

	public double getRight()
	{
		return _right;
	}

	public double getBottom()
	{
		return _bottom;
	}
}
