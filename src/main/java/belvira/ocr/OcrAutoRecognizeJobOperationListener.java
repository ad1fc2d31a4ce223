package belvira.ocr;

/**
 * Listens to the operations of the jobs that an {@link OcrAutoRecognizeManager} runs.
 */
public interface OcrAutoRecognizeJobOperationListener
{
	/**
	 * Called on the thread that runs the job; an exception thrown here is recorded as the error of
	 * the operation being raised.
	 */
	void onOperation(OcrAutoRecognizeJobOperationEvent e);
}
