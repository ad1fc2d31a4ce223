/*
 * A stamp object adds one picture to the text object's content; the picture is written after the
 * inherited text elements, read back in the same order, and each clone gets its own copy of it.
 */
package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A stamp: a text in a rectangle, with a picture.
 */
public class AnnStampObject extends AnnTextObject
{
	private AnnPicture picture;

	public AnnStampObject()
	{
		setId(STAMP_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnStampObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Stamp";
	}

	public AnnPicture getPicture()
	{
		return this.picture;
	}

	public void setPicture(AnnPicture value)
	{
		// A null event means the change is not made: the field keeps its old picture and no
		// after-event is sent.
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "Picture", this.picture, value);
		if (e == null)
			return;
		this.picture = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writePictureElement(document, AnnXmlHelper.PICTURE, parentNode, this.picture);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		// Whatever readPictureElement returns replaces the field directly, with no fallback value
		// and no property-changed events.
		this.picture = AnnXmlHelper.readPictureElement(document, AnnXmlHelper.PICTURE, parentNode);
	}

	@Override
	public AnnObject clone()
	{
		AnnStampObject copy = (AnnStampObject)super.clone();
		// The cast needs the base clone to return an AnnStampObject.
		copy.picture = this.picture != null ? this.picture.clone() : null;
		return copy;
	}
}
