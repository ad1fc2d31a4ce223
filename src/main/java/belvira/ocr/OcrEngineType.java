package belvira.ocr;

/**
 * The OCR engines that {@link OcrEngineManager#createEngine(OcrEngineType)} creates. LEAD is the
 * engine of this library, which recognizes through the tesseract program.
 */
public enum OcrEngineType
{
	LEAD
}
