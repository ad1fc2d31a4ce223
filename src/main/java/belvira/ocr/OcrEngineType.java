package belvira.ocr;

/**
 * The OCR engines that {@link OcrEngineManager#createEngine(OcrEngineType)} creates: LEAD, the one
 * type, recognizes through the tesseract program.
 */
public enum OcrEngineType
{
	/**
	 * The type is only stored; the shown engine behaves the same for it.
	 */
	LEAD
}
