/*
 * Adds a highlight colour, starting as Yellow, to the rectangle, and carries it through
 * property-change events, saving and loading as a HiliteColor element, and cloning.
 */
package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A highlight: a rectangle painted over in its hilite colour.
 */
public class AnnHiliteObject extends AnnRectangleObject
{
	private String hiliteColor = "Yellow";

	public AnnHiliteObject()
	{
		setId(HILITE_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnHiliteObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Highlight";
	}

	public String getHiliteColor()
	{
		return this.hiliteColor;
	}

	public void setHiliteColor(String value)
	{
		// When before returns null the colour stays as it was and no after event is raised.
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "HiliteColor", this.hiliteColor, value);
		if (e == null)
			return;
		this.hiliteColor = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		// The rectangle's own elements are written first, then the colour; deserialize reads them
		// back in the same order.
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writeColorElement(document, "HiliteColor", parentNode, this.hiliteColor);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		this.hiliteColor = AnnXmlHelper.readColorElement(document, "HiliteColor", parentNode, this.hiliteColor);
	}

	@Override
	public AnnObject clone()
	{
		// super.clone builds the copy through create, so the cast to this class holds.
		AnnHiliteObject copy = (AnnHiliteObject)super.clone();
		copy.hiliteColor = this.hiliteColor;
		return copy;
	}
}
