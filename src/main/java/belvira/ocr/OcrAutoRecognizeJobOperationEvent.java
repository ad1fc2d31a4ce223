package belvira.ocr;

import belvira.LeadEvent;
import belvira.RasterImage;
import belvira.document.writer.DocumentWriter;

/**
 * An operation of an auto-recognize job, raised before it runs and again after. A listener may set
 * the status to ABORT: before LOAD_PAGE that skips the page, anywhere else it stops the job. Before
 * LOAD_PAGE a listener may also set the page image, which the job then uses instead of loading the
 * page; the job disposes it when the page is done.
 */
public class OcrAutoRecognizeJobOperationEvent extends LeadEvent
{
	private static final long serialVersionUID = 1L;

	private final OcrAutoRecognizeJob _job;
	private final DocumentWriter _documentWriterInstance;
	OcrAutoRecognizeManagerJobOperation _operation;
	boolean _postOperation;
	int _imagePageNumber;
	OcrDocument _document;
	OcrPage _page;
	RasterImage _pageImage;
	/**
	 * A later listener sees, and may overwrite, the status an earlier one set; only the value left
	 * after the last listener counts.
	 */
	OcrAutoRecognizeManagerJobStatus _status = OcrAutoRecognizeManagerJobStatus.SUCCESS;

	/**
	 * One event is made per job and reused for every operation and page, so a listener that keeps
	 * it sees the fields of later operations.
	 */
	OcrAutoRecognizeJobOperationEvent(Object source, OcrAutoRecognizeJob job, DocumentWriter documentWriterInstance)
	{
		super(source);
		_job = job;
		_documentWriterInstance = documentWriterInstance;
	}

	public OcrAutoRecognizeJob getJob()
	{
		return _job;
	}

	public DocumentWriter getDocumentWriterInstance()
	{
		return _documentWriterInstance;
	}

	public OcrAutoRecognizeManagerJobOperation getOperation()
	{
		return _operation;
	}

	public boolean isPostOperation()
	{
		return _postOperation;
	}

	/**
	 * The page of the image (1-based), or 0 for an operation on the whole document.
	 */
	public int getImagePageNumber()
	{
		return _imagePageNumber;
	}

	public OcrDocument getDocument()
	{
		return _document;
	}

	public OcrPage getPage()
	{
		return _page;
	}

	public RasterImage getPageImage()
	{
		return _pageImage;
	}

	/**
	 * The load reads this only while it is still null; whatever image is set when the page ends is
	 * disposed by the job and cleared for the next page.
	 */
	public void setPageImage(RasterImage value)
	{
		_pageImage = value;
	}

	public OcrAutoRecognizeManagerJobStatus getStatus()
	{
		return _status;
	}

	public void setStatus(OcrAutoRecognizeManagerJobStatus value)
	{
		_status = value;
	}
}
