package belvira.pdf;

/**
 * Where PDFFile.internalAddImages draws an image: a page and an area of it.
 */
public class PDFImagePosition
{
	/**
	 * Pages count from 1, and a new position is on the first.
	 */
	int _pageNumber = 1;
	PDFRect _bounds;

	public PDFImagePosition()
	{
	}

	public void setPageNumber(int value)
	{
		_pageNumber = value;
	}

	public void setBounds(PDFRect value)
	{
		_bounds = value;
	}
}
