package belvira.ocr;

/**
 * What an auto-recognize job does after an error: ABORT stops the job, CONTINUE goes on with the
 * next page. Either way the error is recorded in the job.
 */
public enum OcrAutoRecognizeManagerJobErrorMode
{
	ABORT,
	/**
	 * Applies to page operations only; a failing document operation stops the job in either mode.
	 */
	CONTINUE
}
