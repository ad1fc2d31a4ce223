package belvira.ocr;

/**
 * The operations of an auto-recognize job, each raised to the listeners before and after it runs.
 * CREATE_DOCUMENT, SAVE_DOCUMENT and CONVERT_DOCUMENT concern the whole document; the others run
 * for each page. APPEND_LTD is not raised: the pages are saved together.
 */
public enum OcrAutoRecognizeManagerJobOperation
{
	CREATE_DOCUMENT,
	/**
	 * A page's later operations are not raised once one of them fails or is aborted.
	 */
	LOAD_PAGE,
	PREPROCESS_PAGE,
	ZONE_PAGE,
	RECOGNIZE_PAGE,
	SAVE_PAGE,
	APPEND_LTD,
	SAVE_DOCUMENT,
	CONVERT_DOCUMENT
}
