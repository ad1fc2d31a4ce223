/*
 * A sticky-note object puts one picture on top of the base object's fields, with no text fields of
 * its own. Changes through setPicture go through the property-changed events, while loading
 * assigns the picture directly after the base fields.
 */
package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A sticky note: a picture at a point, with the note's text in its Content metadata.
 */
public class AnnStickyNoteObject extends AnnObject
{
	private AnnPicture picture;

	public AnnStickyNoteObject()
	{
		setId(STICKY_NOTE_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnStickyNoteObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Sticky Note";
	}

	public AnnPicture getPicture()
	{
		return this.picture;
	}

	public void setPicture(AnnPicture value)
	{
		// If before returns null, the picture is left as it was and after is not called.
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
		// Read after the base fields to mirror serialize; no current value is passed, so the
		// result of readPictureElement always replaces the field.
		this.picture = AnnXmlHelper.readPictureElement(document, AnnXmlHelper.PICTURE, parentNode);
	}

	@Override
	public AnnObject clone()
	{
		AnnStickyNoteObject copy = (AnnStickyNoteObject)super.clone();
		// Cloned so the copy does not hold the original's picture instance; a null picture stays
		// null.
		copy.picture = this.picture != null ? this.picture.clone() : null;
		return copy;
	}
}
