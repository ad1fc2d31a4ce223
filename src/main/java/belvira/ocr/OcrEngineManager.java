package belvira.ocr;

/**
 * Creates OCR engines.
 */
public class OcrEngineManager
{
	private OcrEngineManager()
	{
	}

	/**
	 * A new engine of the type; it recognizes once {@link OcrEngine#startup} has found the
	 * tesseract program.
	 */
	public static OcrEngine createEngine(OcrEngineType engineType)
	{
		// Each call makes a separate engine with its own managers; none is started.
		return new OcrEngine(engineType);
	}
}
