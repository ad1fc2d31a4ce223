package belvira.document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import belvira.LeadSizeD;

/**
 * The pages of a document, numbered from 1 in order, with the size and resolution a page has by
 * default.
 */
public class DocumentPages implements Iterable<DocumentPage>
{
	/**
	 * The owning document holds the default page size and resolution, and decides whether adding
	 * is allowed.
	 */
	private final LEADDocument _document;
	private final List<DocumentPage> _pages = new ArrayList<DocumentPage>();
	/**
	 * While this is true, add skips the read-only check and the renumbering; internalEndAdd
	 * numbers the pages once at the end.
	 */
	private boolean _isAdding;

	DocumentPages(LEADDocument document)
	{
		_document = document;
	}

	/**
	 * The size in document units (1/720 inch) of width x height pixels at the resolution (96 when
	 * it is not known).
	 */
	public static LeadSizeD internalGetSize(int width, int height, int xResolution, int yResolution)
	{
		// For example, 816 pixels at 96 dpi gives 816 * 720 / 96 = 6120 units, which is 8.5
		// inches. The arithmetic is in double, so large sizes don't overflow int.
		return new LeadSizeD(width * LEADDocument.UNITS_PER_INCH / (xResolution > 0 ? xResolution : 96),
				height * LEADDocument.UNITS_PER_INCH / (yResolution > 0 ? yResolution : 96));
	}

	/**
	 * The larger of the two resolutions, or the default when neither is known.
	 */
	public static double internalGetResolution(int xResolution, int yResolution, double defaultResolution)
	{
		// For example, 300 x 200 gives 300. Zero or a negative value on both axes counts as
		// unknown.
		int resolution = Math.max(xResolution, yResolution);
		return resolution > 0 ? resolution : defaultResolution;
	}

	public LeadSizeD getDefaultPageSize()
	{
		return _document.internalGetValues().getDefaultPageSize();
	}

	public void setDefaultPageSize(LeadSizeD value)
	{
		_document.internalGetValues().setDefaultPageSize(value);
	}

	public double getDefaultResolution()
	{
		return _document.internalGetValues().getDefaultResolution();
	}

	public void setDefaultResolution(double value)
	{
		_document.internalGetValues().setDefaultResolution(value);
	}

	/**
	 * Starts adding the document's own pages, which a read-only document takes too; internalEndAdd
	 * numbers them.
	 */
	public void internalBeginAdd()
	{
		_isAdding = true;
	}

	public void internalEndAdd()
	{
		_isAdding = false;
		renumber();
	}

	public void add(DocumentPage page)
	{
		// Outside a load, adding is an edit, so a read-only document refuses it.
		if (!_isAdding)
			_document.checkReadOnly();
		_pages.add(page);
		if (!_isAdding)
			renumber();
	}

	public DocumentPage get(int index)
	{
		return _pages.get(index);
	}

	public int size()
	{
		return _pages.size();
	}

	@Override
	public Iterator<DocumentPage> iterator()
	{
		return _pages.iterator();
	}

	private void renumber()
	{
		// Page numbers always follow list position, starting at 1.
		for (int i = 0; i < _pages.size(); i++)
			_pages.get(i).setPageNumber(i + 1);
	}
}
