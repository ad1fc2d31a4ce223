/*
 * A text object keeps a string and how it is laid out inside the inherited rectangle: foreground
 * and optional background brushes, padding, alignment and rotation. Setters route changes through
 * property-changed events, while deserialize assigns fields directly after the base class has read
 * its own. serialize and deserialize walk the same elements in the same order, and clone
 * deep-copies the brushes while sharing values that cannot change.
 */
package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A text in a rectangle: its brushes, padding, alignment and rotation; the font is the object's.
 */
public class AnnTextObject extends AnnRectangleObject
{
	private String text = "";
	private AnnBrush textForeground = new AnnSolidColorBrush("black");
	/**
	 * Null by default, meaning no background brush; serialize then writes no element, and
	 * deserialize keeps null when none is found.
	 */
	private AnnBrush textBackground;
	/**
	 * AnnThickness has only final fields, so this zero padding can be shared between objects;
	 * clone relies on that.
	 */
	private AnnThickness padding = new AnnThickness(0, 0, 0, 0);
	private AnnHorizontalAlignment horizontalAlignment = AnnHorizontalAlignment.LEFT;
	private AnnVerticalAlignment verticalAlignment = AnnVerticalAlignment.TOP;
	private AnnTextRotate textRotate = AnnTextRotate.ROTATE_0;

	public AnnTextObject()
	{
		setId(TEXT_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnTextObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Text";
	}

	@Override
	public boolean getSupportsFont()
	{
		return true;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String value)
	{
		// The same rule holds for every setter here: if before returns null, the field is left as
		// it was and after is not called.
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "Text", this.text, value);
		if (e == null)
			return;
		this.text = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	public AnnBrush getTextForeground()
	{
		return this.textForeground;
	}

	public void setTextForeground(AnnBrush value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "TextForeground", this.textForeground, value);
		if (e == null)
			return;
		this.textForeground = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	public AnnBrush getTextBackground()
	{
		return this.textBackground;
	}

	public AnnThickness getPadding()
	{
		return this.padding;
	}

	public AnnHorizontalAlignment getHorizontalAlignment()
	{
		return this.horizontalAlignment;
	}

	public void setHorizontalAlignment(AnnHorizontalAlignment value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "HorizontalAlignment", this.horizontalAlignment, value);
		if (e == null)
			return;
		this.horizontalAlignment = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	public AnnVerticalAlignment getVerticalAlignment()
	{
		return this.verticalAlignment;
	}

	public void setVerticalAlignment(AnnVerticalAlignment value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "VerticalAlignment", this.verticalAlignment, value);
		if (e == null)
			return;
		this.verticalAlignment = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	public AnnTextRotate getTextRotate()
	{
		return this.textRotate;
	}

	public void setTextRotate(AnnTextRotate value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "TextRotate", this.textRotate, value);
		if (e == null)
			return;
		this.textRotate = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writeStringElement(document, AnnXmlHelper.TEXT, parentNode, this.text);
		AnnXmlHelper.writeBrushElement(document, AnnXmlHelper.TEXT_FOREGROUND, parentNode, this.textForeground);
		// Written only when set, so an object saved without a background reads back with the
		// default null.
		if (this.textBackground != null)
			AnnXmlHelper.writeBrushElement(document, AnnXmlHelper.TEXT_BACKGROUND, parentNode, this.textBackground);
		AnnXmlHelper.writeThicknessElement(document, AnnXmlHelper.PADDING, parentNode, this.padding);
		// Alignments and rotation are stored as enum names produced from each constant's integer
		// value.
		AnnXmlHelper.writeStringElement(document, AnnXmlHelper.HORIZONTAL_ALIGNMENT, parentNode, Utils.enumToString(AnnHorizontalAlignment.class, this.horizontalAlignment.getValue()));
		AnnXmlHelper.writeStringElement(document, AnnXmlHelper.VERTICAL_ALIGNMENT, parentNode, Utils.enumToString(AnnVerticalAlignment.class, this.verticalAlignment.getValue()));
		AnnXmlHelper.writeStringElement(document, AnnXmlHelper.TEXT_ROTATE, parentNode, Utils.enumToString(AnnTextRotate.class, this.textRotate.getValue()));
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		// Each read passes the current value as fallback, so a missing element leaves the
		// constructor default in place (empty text, black foreground).
		this.text = AnnXmlHelper.readStringElement(document, AnnXmlHelper.TEXT, parentNode, this.text);
		this.textForeground = AnnXmlHelper.readBrushElement(document, AnnXmlHelper.TEXT_FOREGROUND, parentNode, this.textForeground);
		this.textBackground = AnnXmlHelper.readBrushElement(document, AnnXmlHelper.TEXT_BACKGROUND, parentNode, this.textBackground);
		this.padding = AnnXmlHelper.readThicknessElement(document, AnnXmlHelper.PADDING, parentNode, this.padding);
		// When the element is absent, the fallback string is the current alignment's own name, so
		// the parse yields its current index and nothing changes.
		this.horizontalAlignment = AnnHorizontalAlignment.values()[Utils.enumParse(AnnHorizontalAlignment.class, AnnXmlHelper.readStringElement(document, AnnXmlHelper.HORIZONTAL_ALIGNMENT, parentNode, Utils.enumToString(AnnHorizontalAlignment.class, this.horizontalAlignment.getValue())))];
		// The parsed integer indexes values() directly, which works because getValue is the
		// ordinal: CENTER has value 1, its name is written, and reading gives 1, picking
		// values()[1], CENTER again.
		this.verticalAlignment = AnnVerticalAlignment.values()[Utils.enumParse(AnnVerticalAlignment.class, AnnXmlHelper.readStringElement(document, AnnXmlHelper.VERTICAL_ALIGNMENT, parentNode, Utils.enumToString(AnnVerticalAlignment.class, this.verticalAlignment.getValue())))];
		this.textRotate = AnnTextRotate.values()[Utils.enumParse(AnnTextRotate.class, AnnXmlHelper.readStringElement(document, AnnXmlHelper.TEXT_ROTATE, parentNode, Utils.enumToString(AnnTextRotate.class, this.textRotate.getValue())))];
	}

	@Override
	public AnnObject clone()
	{
		AnnTextObject copy = (AnnTextObject)super.clone();
		// Strings are immutable, so the text is shared; brushes are cloned so the copy can change
		// its own without affecting this object.
		copy.text = this.text;
		copy.textForeground = this.textForeground != null ? this.textForeground.clone() : null;
		copy.textBackground = this.textBackground != null ? this.textBackground.clone() : null;
		// Padding is shared because its fields are final; enum constants are assigned as they are.
		copy.padding = this.padding;
		copy.horizontalAlignment = this.horizontalAlignment;
		copy.verticalAlignment = this.verticalAlignment;
		copy.textRotate = this.textRotate;
		return copy;
	}
}
