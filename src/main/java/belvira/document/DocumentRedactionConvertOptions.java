package belvira.document;

/**
 * How redactions are applied when a document is converted: whether they are, the character that
 * replaces redacted text, and how much of a character a redaction must cover (in percent).
 */
public class DocumentRedactionConvertOptions
{
	/**
	 * Starts at NONE, so a conversion applies no redaction until the mode is set to APPLY.
	 */
	private DocumentRedactionMode _mode = DocumentRedactionMode.NONE;
	private char _replaceCharacter;
	private int _intersectionPercentage;

	public DocumentRedactionMode getMode()
	{
		return _mode;
	}

	public void setMode(DocumentRedactionMode value)
	{
		_mode = value;
	}

	public char getReplaceCharacter()
	{
		return _replaceCharacter;
	}

	public int getIntersectionPercentage()
	{
		return _intersectionPercentage;
	}
}
