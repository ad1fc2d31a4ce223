/*
 * Rectangle annotation with a stamp type, STAMP_APPROVED by default. serialize writes the type as
 * the string Utils.enumToString gives, after the rectangle data. deserialize reads it back, and
 * clone copies it onto the base copy.
 */
package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A rubber stamp of one of the AnnRubberStampType kinds in a rectangle.
 */
public class AnnRubberStampObject extends AnnRectangleObject
{
	private AnnRubberStampType type = AnnRubberStampType.STAMP_APPROVED;

	public AnnRubberStampObject()
	{
		setId(RUBBER_STAMP_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnRubberStampObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Rubber Stamp";
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writeStringElement(document, AnnXmlHelper.RUBBER_STAMP_TYPE, parentNode, Utils.enumToString(AnnRubberStampType.class, this.type.getValue()));
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		// The current type's string is the default, so without the element the type stays the
		// same; the index enumParse returns picks the constant by its position in values().
		String type = AnnXmlHelper.readStringElement(document, AnnXmlHelper.RUBBER_STAMP_TYPE, parentNode, Utils.enumToString(AnnRubberStampType.class, this.type.getValue()));
		this.type = AnnRubberStampType.values()[Utils.enumParse(AnnRubberStampType.class, type)];
	}

	@Override
	public AnnObject clone()
	{
		AnnRubberStampObject copy = (AnnRubberStampObject)super.clone();
		copy.type = this.type;
		return copy;
	}
}
