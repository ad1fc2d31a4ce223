package belvira.ocr;

/**
 * The type of an {@link OcrZone}: a GRAPHIC zone is written as picture, with no text inside it.
 */
public enum OcrZoneType
{
	/**
	 * The only type, so every zone with bounds drops the text inside it.
	 */
	GRAPHIC
}
