package belvira.ocr;

/**
 * The status of an auto-recognize job or of one of its operations; a listener sets ABORT to stop.
 */
public enum OcrAutoRecognizeManagerJobStatus
{
	/**
	 * runJob returns SUCCESS only when SAVE_DOCUMENT and CONVERT_DOCUMENT both went through.
	 */
	SUCCESS,
	ABORT
}
