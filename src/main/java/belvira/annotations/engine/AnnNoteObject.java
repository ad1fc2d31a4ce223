/*
 * Text object with a yellow solid fill and a shadow border width of 15 by default. The width
 * changes through the before/after property-changed events, is written and read as a
 * SHADOW_BORDER_WIDTH length element after the base text data, and is cloned on copy.
 */
package belvira.annotations.engine;

import belvira.LeadLengthD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A note: a text on a yellow sheet with a shadow of the given width.
 */
public class AnnNoteObject extends AnnTextObject
{
	private LeadLengthD shadowBorderWidth = new LeadLengthD(15);

	public AnnNoteObject()
	{
		setId(NOTE_OBJECT_ID);
		setFill(new AnnSolidColorBrush("Yellow"));
	}

	@Override
	protected AnnObject create()
	{
		return new AnnNoteObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Note";
	}

	public LeadLengthD getShadowBorderWidth()
	{
		return this.shadowBorderWidth;
	}

	public void setShadowBorderWidth(LeadLengthD value)
	{
		// before returns null when the new width equals the current one or a listener cancels the
		// change; the field then stays as it was and no AFTER event fires.
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "ShadowBorderWidth", this.shadowBorderWidth, value);
		if (e == null)
			return;
		this.shadowBorderWidth = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writeLengthElement(document, AnnXmlHelper.SHADOW_BORDER_WIDTH, parentNode, this.shadowBorderWidth);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		this.shadowBorderWidth = AnnXmlHelper.readLengthElement(document, AnnXmlHelper.SHADOW_BORDER_WIDTH, parentNode, this.shadowBorderWidth);
	}

	@Override
	public AnnObject clone()
	{
		AnnNoteObject copy = (AnnNoteObject)super.clone();
		// Cloned so the copy has its own width object.
		copy.shadowBorderWidth = this.shadowBorderWidth.clone();
		return copy;
	}
}
