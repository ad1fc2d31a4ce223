package belvira.annotations.engine;

/**
 * A text that the viewer shows rolled up to its first line until it is opened.
 */
public class AnnTextRollupObject extends AnnTextObject
{
	public AnnTextRollupObject()
	{
		// Only the id differs from a text object; the rolling up is done by the viewer.
		setId(TEXT_ROLLUP_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnTextRollupObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Text Rollup";
	}
}
