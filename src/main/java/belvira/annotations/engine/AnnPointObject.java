/*
 * Annotation of a single point, with an optional picture and a flag for showing it. Its bounds are
 * a 120-by-120 square centered on the first point. Both properties change through the before/after
 * property-changed events, serialize and deserialize handle PICTURE and SHOW_PICTURE after the
 * base data, and clone deep-copies the picture.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A point on the page, drawn as a small circle or as its picture.
 */
public class AnnPointObject extends AnnObject
{
	/**
	 * Half the side of the bounds square, in the same units as the points.
	 */
	private static final double RADIUS = 60;
	private AnnPicture picture;
	private boolean showPicture;

	public AnnPointObject()
	{
		setId(POINT_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnPointObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Point";
	}

	/** A circle of the point's radius around it. */
	@Override
	public LeadRectD getBounds()
	{
		// With no points the bounds are empty. Example: a point at (100, 50) gives a rectangle
		// starting at (40, -10) that is 120 wide and 120 high.
		if (getPoints().size() < 1)
			return LeadRectD.getEmpty();
		LeadPointD point = getPoints().get(0);
		return new LeadRectD(point.getX() - RADIUS, point.getY() - RADIUS, 2 * RADIUS, 2 * RADIUS);
	}

	public AnnPicture getPicture()
	{
		return this.picture;
	}

	public void setPicture(AnnPicture value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "Picture", this.picture, value);
		if (e == null)
			return;
		this.picture = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	public boolean getShowPicture()
	{
		return this.showPicture;
	}

	public void setShowPicture(boolean value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "ShowPicture", this.showPicture, value);
		if (e == null)
			return;
		this.showPicture = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writePictureElement(document, AnnXmlHelper.PICTURE, parentNode, this.picture);
		AnnXmlHelper.writeBooleanElement(document, AnnXmlHelper.SHOW_PICTURE, parentNode, this.showPicture);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		// The picture is replaced by what is read, with no fallback to the current one, while
		// showPicture passes its current value as the default.
		this.picture = AnnXmlHelper.readPictureElement(document, AnnXmlHelper.PICTURE, parentNode);
		this.showPicture = AnnXmlHelper.readBooleanElement(document, AnnXmlHelper.SHOW_PICTURE, parentNode, this.showPicture);
	}

	@Override
	public AnnObject clone()
	{
		AnnPointObject copy = (AnnPointObject)super.clone();
		copy.picture = this.picture != null ? this.picture.clone() : null;
		copy.showPicture = this.showPicture;
		return copy;
	}
}
