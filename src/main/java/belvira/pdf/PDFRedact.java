package belvira.pdf;

/**
 * An area of a page whose text PDFFile.redact removes and paints over.
 */
public class PDFRedact
{
	/**
	 * Pages count from 1, and a new redaction is on the first.
	 */
	int _pageNumber = 1;
	PDFRect _bounds;

	public PDFRedact()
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
