package belvira.annotations.engine;

/**
 * A redaction: a rectangle that hides what is under it, filled black by default.
 */
public class AnnRedactionObject extends AnnRectangleObject
{
	/**
	 * A new redaction is not realized.
	 */
	private boolean realized;

	public AnnRedactionObject()
	{
		setId(REDACTION_OBJECT_ID);
		// Redactions are filled black by default.
		setFill(new AnnSolidColorBrush("Black"));
	}

	@Override
	protected AnnObject create()
	{
		return new AnnRedactionObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Redaction";
	}

	/** Whether the image data under the redaction is hidden. */
	public boolean isRealized()
	{
		return this.realized;
	}

	/** Hides the image data under the redaction, which the data provider must read and write. */
	public void realize(AnnAutomationDataProvider dataProvider, AnnContainer container)
	{
		// The flag changes only after this check returns.
		AnnAutomationDataProvider.checkReadWrite(dataProvider, container);
		this.realized = true;
	}

	/** Shows the image data under the redaction again. */
	public void restore(AnnAutomationDataProvider dataProvider, AnnContainer container)
	{
		// The flag changes only after this check returns.
		AnnAutomationDataProvider.checkReadWrite(dataProvider, container);
		this.realized = false;
	}
}
