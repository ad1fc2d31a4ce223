package belvira.annotations.engine;

/**
 * A picture in a rectangle that the viewer reacts to, such as with its hyperlink.
 */
public class AnnHotspotObject extends AnnImageObject
{
	public AnnHotspotObject()
	{
		// Runs after the image constructor, so this id replaces the image id.
		setId(HOTSPOT_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnHotspotObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Hotspot";
	}
}
