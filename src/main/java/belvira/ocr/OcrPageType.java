package belvira.ocr;

/**
 * Which image of an {@link OcrPage} to get: ORIGINAL is the image the page was added with, after
 * any preprocessing.
 */
public enum OcrPageType
{
	/**
	 * getRasterImage does not read the type and always returns the page's one image.
	 */
	ORIGINAL
}
