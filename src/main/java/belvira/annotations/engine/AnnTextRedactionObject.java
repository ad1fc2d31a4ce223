package belvira.annotations.engine;

/**
 * A redaction of text of the page, filled black by default.
 */
public class AnnTextRedactionObject extends AnnTextReviewObject
{
	public AnnTextRedactionObject()
	{
		setId(TEXT_REDACTION_OBJECT_ID);
		// Filled black from the start, so the redacted text is covered without further setup.
		setFill(new AnnSolidColorBrush("Black"));
	}

	@Override
	protected AnnObject create()
	{
		return new AnnTextRedactionObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Text Redaction";
	}

	@Override
	public boolean getSupportsFill()
	{
		// Fill is supported so the black fill is drawn and may be changed.
		return true;
	}
}
