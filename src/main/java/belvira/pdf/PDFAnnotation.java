package belvira.pdf;

import belvira.RasterColor;

/**
 * A PDF annotation that PDFFile.writeAnnotations puts on its page. Its coordinates are PDF's own:
 * in PDF units from the page's bottom-left corner.
 */
public class PDFAnnotation
{
	/**
	 * Without the setters the annotation is on page 1, with line width 1 and font size 12.
	 */
	int _pageNumber = 1;
	String _subtype;
	PDFRect _bounds;
	double[] _points;
	RasterColor _strokeColor;
	RasterColor _fillColor;
	double _lineWidth = 1;
	String _contents;
	double _fontSize = 12;

	public void setPageNumber(int value)
	{
		_pageNumber = value;
	}

	/**
	 * The PDF annotation subtype: Square, Circle, Line, PolyLine, Polygon, FreeText, Text or
	 * Highlight.
	 */
	public void setSubtype(String value)
	{
		_subtype = value;
	}

	/** The annotation's rectangle; its top is above its bottom. */
	public void setBounds(PDFRect value)
	{
		_bounds = value;
	}

	/**
	 * x, y pairs: the two ends of a Line, the vertices of a PolyLine or Polygon, the four corners of
	 * each highlighted area of a Highlight.
	 */
	public void setPoints(double[] value)
	{
		// The array is kept, not copied, so later changes to it show. A Line takes 4 values, and
		// each highlighted area 8.
		_points = value;
	}

	/** The colour of the border, line or text; null for none. */
	public void setStrokeColor(RasterColor value)
	{
		// The colour object is kept as given.
		_strokeColor = value;
	}

	/** The colour inside a Square, Circle or Polygon, behind a FreeText's text; null for none. */
	public void setFillColor(RasterColor value)
	{
		_fillColor = value;
	}

	public void setLineWidth(double value)
	{
		_lineWidth = value;
	}

	/** The text of a FreeText or Text annotation. */
	public void setContents(String value)
	{
		_contents = value;
	}

	/** The size of a FreeText annotation's text. */
	public void setFontSize(double value)
	{
		_fontSize = value;
	}
}
