package belvira.ocr;

/**
 * How {@link OcrDocumentManager#createDocument(String, int)} creates a document: IN_MEMORY keeps
 * its pages in memory.
 */
public enum OcrCreateDocumentOptions
{
	/**
	 * createDocument does not read the options, so the value passed changes nothing.
	 */
	IN_MEMORY(1);

	private final int intValue;
	private OcrCreateDocumentOptions(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
