/*
 * A text pointer adds a target point and an optional line-ending style to the text object. Both go
 * through property-changed events when set, follow the inherited text elements when saved and
 * loaded, and are copied so that a clone shares neither instance.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A text with a line that points from it to a position, ending in the pointer style.
 */
public class AnnTextPointerObject extends AnnTextObject
{
	/**
	 * Starts as the empty point until a position is set or read.
	 */
	private LeadPointD pointerPosition = LeadPointD.getEmpty();
	private AnnLineEnding pointerStyle;

	public AnnTextPointerObject()
	{
		setId(TEXT_POINTER_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnTextPointerObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Text Pointer";
	}

	public LeadPointD getPointerPosition()
	{
		return this.pointerPosition;
	}

	public void setPointerPosition(LeadPointD value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "PointerPosition", this.pointerPosition, value);
		if (e == null)
			return;
		this.pointerPosition = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	public AnnLineEnding getPointerStyle()
	{
		return this.pointerStyle;
	}

	public void setPointerStyle(AnnLineEnding value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "PointerStyle", this.pointerStyle, value);
		if (e == null)
			return;
		this.pointerStyle = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writePointElement(document, AnnXmlHelper.POINTER_POSITION, parentNode, this.pointerPosition);
		// Without a style nothing is written under POINTER_STYLE; otherwise the line ending writes
		// itself under that element name.
		if (this.pointerStyle != null)
			this.pointerStyle.serialize(options, parentNode, document, AnnXmlHelper.POINTER_STYLE);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		// A missing position element keeps the current position.
		this.pointerPosition = AnnXmlHelper.readPointElement(document, AnnXmlHelper.POINTER_POSITION, parentNode, this.pointerPosition);
		// Unlike the position, no current value is passed here: the style becomes whatever
		// readEndingStyle returns, given the options and this object.
		this.pointerStyle = Utils.readEndingStyle(options, this, document, parentNode, AnnXmlHelper.POINTER_STYLE);
	}

	@Override
	public AnnObject clone()
	{
		AnnTextPointerObject copy = (AnnTextPointerObject)super.clone();
		// The point is cloned, not shared, so the two objects never hold the same point instance.
		copy.pointerPosition = this.pointerPosition.clone();
		copy.pointerStyle = this.pointerStyle != null ? this.pointerStyle.clone() : null;
		return copy;
	}
}
