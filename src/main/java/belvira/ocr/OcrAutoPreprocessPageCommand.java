package belvira.ocr;

/**
 * The commands that {@link OcrAutoRecognizeManager} runs on each page image before recognition:
 * DESKEW straightens it, ROTATE turns it upright, INVERT turns light text on dark back.
 */
public enum OcrAutoPreprocessPageCommand
{
	DESKEW,
	ROTATE,
	INVERT
}
