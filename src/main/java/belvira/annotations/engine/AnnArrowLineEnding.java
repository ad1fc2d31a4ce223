/*
 * Draws an arrow head at a line end: shape gives the arm points, isClosedShape tells whether they
 * form a triangle, and the optional stroke and fill travel with the closed flag through
 * serialization and cloning.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An arrow head: two arms at 30 degrees to the line, joined into a triangle when closed. Its own
 * stroke and fill, when set, replace those of the line.
 */
public class AnnArrowLineEnding extends AnnLineEnding
{
	private static final double ARM_ANGLE = Math.toRadians(30);

	private boolean closed;
	private AnnStroke stroke;
	private AnnBrush fill;

	public AnnArrowLineEnding()
	{
		// The base constructor receives -1 for this kind of ending; the butt ending passes -2.
		super(-1);
	}

	@Override
	protected AnnLineEnding create()
	{
		return new AnnArrowLineEnding();
	}

	public boolean isClosed()
	{
		return this.closed;
	}

	public void setClosed(boolean value)
	{
		this.closed = value;
	}

	public AnnStroke getStroke()
	{
		return this.stroke;
	}

	public void setStroke(AnnStroke value)
	{
		this.stroke = value;
	}

	public AnnBrush getFill()
	{
		return this.fill;
	}

	public void setFill(AnnBrush value)
	{
		this.fill = value;
	}

	/** Points 0 and 2 are the ends of the arms, point 1 the tip. */
	@Override
	protected LeadPointD[] shape(LeadPointD end, LeadPointD direction, LeadPointD normal, double length)
	{
		// The length is split into an offset along the line and one across it at 30 degrees:
		// length 10 gives about 8.66 and 5, and the second arm mirrors the first by negating the
		// across offset.
		double along = length * Math.cos(ARM_ANGLE);
		double across = length * Math.sin(ARM_ANGLE);
		return new LeadPointD[] { offsetPoint(end, direction, normal, along, across), end.clone(), offsetPoint(end, direction, normal, along, -across) };
	}

	@Override
	public boolean isClosedShape()
	{
		return this.closed;
	}

	@Override
	protected void serializeOwn(AnnSerializeOptions options, Node node, Document document)
	{
		AnnXmlHelper.writeBooleanElement(document, AnnXmlHelper.STYLE_CLOSED, node, this.closed);
		// Stroke and fill are written only when they are set; the closed flag is always written.
		if (this.stroke != null)
			AnnXmlHelper.writeStrokeElement(document, AnnXmlHelper.ANN_STROKE_TYPE, node, this.stroke);
		if (this.fill != null)
			AnnXmlHelper.writeBrushElement(document, AnnXmlHelper.FILL, node, this.fill);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document document)
	{
		// Base fields are read first, and each of this ending's own reads is handed the current
		// field value as its fallback.
		super.deserialize(options, node, document);
		this.closed = AnnXmlHelper.readBooleanElement(document, AnnXmlHelper.STYLE_CLOSED, node, this.closed);
		this.stroke = AnnXmlHelper.readStrokeElement(document, AnnXmlHelper.ANN_STROKE_TYPE, node, this.stroke);
		this.fill = AnnXmlHelper.readBrushElement(document, AnnXmlHelper.FILL, node, this.fill);
	}

	@Override
	public AnnLineEnding clone()
	{
		AnnArrowLineEnding copy = (AnnArrowLineEnding)super.clone();
		copy.closed = this.closed;
		// Stroke and fill are cloned so that the copy's stroke and fill can change without
		// touching this ending.
		copy.stroke = this.stroke != null ? this.stroke.clone() : null;
		copy.fill = this.fill != null ? this.fill.clone() : null;
		return copy;
	}
}
