/*
 * Hotspot whose only extra state is its media sources. serialize writes a MEDIA element after the
 * base object's data, deserialize reads it back the same way, and clone copies the base and then
 * sets the media.
 */
package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A hotspot that plays a media clip from its sources.
 */
public class AnnMediaObject extends AnnHotspotObject
{
	private AnnMedia media;

	public AnnMediaObject()
	{
		setId(MEDIA_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnMediaObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Media";
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writeMediaElement(document, AnnXmlHelper.MEDIA, parentNode, this.media);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		this.media = AnnXmlHelper.readMediaElement(document, AnnXmlHelper.MEDIA, parentNode);
	}

	@Override
	public AnnObject clone()
	{
		AnnMediaObject copy = (AnnMediaObject)super.clone();
		// The copy is given this object's AnnMedia instance itself, so a source changed through
		// one object shows in the other.
		copy.media = this.media;
		return copy;
	}
}
