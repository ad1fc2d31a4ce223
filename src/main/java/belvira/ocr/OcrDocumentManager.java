package belvira.ocr;

/**
 * Creates the documents of an {@link OcrEngine}.
 */
public class OcrDocumentManager
{
	private final OcrEngine _engine;

	OcrDocumentManager(OcrEngine engine)
	{
		_engine = engine;
	}

	/**
	 * A new empty document. Its pages are kept in memory ({@link OcrCreateDocumentOptions#IN_MEMORY}
	 * is the only way), so no file name is used.
	 */
	public OcrDocument createDocument(String documentFileName, int options)
	{
		// Each call gives a separate document tied to this manager's engine, whose writer saves
		// it.
		return new OcrDocument(_engine);
	}
}
