package belvira.ocr;

import belvira.ILeadStream;
import belvira.document.writer.DocumentFormat;

/**
 * What an auto-recognize job does: the image to read (a stream, else a file), its pages to
 * recognize, and the document to write (a stream, else a file) in a format.
 */
public class OcrAutoRecognizeJobData
{
	/**
	 * The fields are package-private and have setters only, so code in this package reads them
	 * directly.
	 */
	ILeadStream _imageStream;
	String _imageFileName;
	int _imagePageCount;
	/**
	 * Pages are numbered from 1, which is the default first page.
	 */
	int _firstPageNumber = 1;
	/** Zero or less: the last page of the image. */
	int _lastPageNumber = -1;
	ILeadStream _documentStream;
	String _documentFileName;
	DocumentFormat _format;
	String _jobName;
	private Object _userData;

	public OcrAutoRecognizeJobData()
	{
	}

	public void setImageStream(ILeadStream value)
	{
		_imageStream = value;
	}

	public void setImageFileName(String value)
	{
		_imageFileName = value;
	}

	public void setImagePageCount(int value)
	{
		_imagePageCount = value;
	}

	public void setFirstPageNumber(int value)
	{
		_firstPageNumber = value;
	}

	public void setLastPageNumber(int value)
	{
		_lastPageNumber = value;
	}

	public void setDocumentStream(ILeadStream value)
	{
		_documentStream = value;
	}

	public void setDocumentFileName(String value)
	{
		_documentFileName = value;
	}

	public void setFormat(DocumentFormat value)
	{
		_format = value;
	}

	public void setJobName(String value)
	{
		_jobName = value;
	}

	public Object getUserData()
	{
		return _userData;
	}

	public void setUserData(Object value)
	{
		// Any object the caller wants carried with the job. Nothing here reads it.
		_userData = value;
	}
}
