package belvira.ocr;

/**
 * An error of an auto-recognize job: the page (0 for the whole document) and the operation where it
 * happened, and the exception.
 */
public class OcrAutoRecognizeManagerJobError
{
	private final int _imagePageNumber;
	private final OcrAutoRecognizeManagerJobOperation _operation;
	private final Exception _exception;

	/**
	 * The exception is the RuntimeException caught around an operation, whether its work or a
	 * listener threw it.
	 */
	OcrAutoRecognizeManagerJobError(int imagePageNumber, OcrAutoRecognizeManagerJobOperation operation, Exception exception)
	{
		_imagePageNumber = imagePageNumber;
		_operation = operation;
		_exception = exception;
	}

	public int getImagePageNumber()
	{
		return _imagePageNumber;
	}

	public OcrAutoRecognizeManagerJobOperation getOperation()
	{
		return _operation;
	}

	public Exception getException()
	{
		return _exception;
	}
}
