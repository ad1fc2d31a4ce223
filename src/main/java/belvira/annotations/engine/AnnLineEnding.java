package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The shape at an end of a line, of the given length (in container units). Each kind has its
 * style id (AnnXmlHelper.readEndingStyleElement reads it back): -1 arrow, -2 butt, -3 slash, -4
 * square, -5 diamond, -6 round.
 */
public abstract class AnnLineEnding
{
	private final int styleId;
	/**
	 * 90 container units by default; each ending gets its own length object.
	 */
	private LeadLengthD length = new LeadLengthD(90);

	protected AnnLineEnding(int styleId)
	{
		this.styleId = styleId;
	}

	public LeadLengthD getLength()
	{
		return this.length;
	}

	public void setLength(LeadLengthD value)
	{
		this.length = value;
	}

	/** A new ending of the same kind, with its defaults. */
	protected abstract AnnLineEnding create();

	/**
	 * The outline of the shape at the end point, given the direction from the end point into the
	 * line, the normal to it, and the length.
	 */
	protected abstract LeadPointD[] shape(LeadPointD end, LeadPointD direction, LeadPointD normal, double length);

	/** Whether the outline encloses an area: a hit inside it counts, and it is drawn filled. */
	public boolean isClosedShape()
	{
		return true;
	}

	/** The point at a distances along the direction and b along the normal from the point. */
	static LeadPointD offsetPoint(LeadPointD point, LeadPointD direction, LeadPointD normal, double a, double b)
	{
		// E.g. point (0,0), direction (1,0), normal (0,1), a=45 and b=0 give (45,0).
		return new LeadPointD(point.getX() + direction.getX() * a + normal.getX() * b, point.getY() + direction.getY() * a + normal.getY() * b);
	}

	/**
	 * The outline of the ending at endPoint, on the line that comes from otherPoint, in container
	 * coordinates; null when the two points are the same.
	 */
	public LeadPointD[] getStylePoints(LeadPointD endPoint, LeadPointD otherPoint)
	{
		LeadPointD direction = Utils.getUnitVector(endPoint, otherPoint);
		// An empty direction means equal points, so shape never gets a zero direction.
		if (direction.isEmpty())
			return null;
		// The normal is a perpendicular unit vector, so offsets along it are in container units.
		return shape(endPoint, direction, Utils.getUnitVectorPerpendicular2(direction), this.length.getValue());
	}

	/** The device rectangle the ending covers, grown by a pixel on each side. */
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, int fixedStateOperations, LeadPointD endPoint, LeadPointD otherPoint)
	{
		LeadPointD[] points = getStylePoints(endPoint, otherPoint);
		if (points == null)
			return LeadRectD.getEmpty();
		// Mapped before bounding, so the box is in device units and honours the fixed state flags.
		return LeadRectD.inflateRect(Utils.getPointsBoundingRectangle(mapper.pointsFromContainerCoordinates(points, fixedStateOperations)), 1, 1);
	}

	public boolean hitTest(LeadPointD point, double hitTestBuffer, LeadPointD endPoint, LeadPointD otherPoint)
	{
		LeadPointD[] points = getStylePoints(endPoint, otherPoint);
		if (points == null)
			return false;
		boolean closed = isClosedShape();
		if (closed && Utils.hitTestPolygonArray(points, point))
			return true;
		// An open outline skips the segment from the last point back to the first.
		int count = closed ? points.length : points.length - 1;
		for (int i = 0; i < count; i++)
		{
			// The modulo wraps the closing segment of a closed outline back to point 0.
			if (Utils.hitTestLine(points[i], points[(i + 1) % points.length], point, hitTestBuffer, true))
				return true;
		}
		return false;
	}

	/** Writes the ending as the element of the given name: its StyleId and StyleLength. */
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document, String elementName)
	{
		Node node = AnnXmlHelper.createElement(document, elementName);
		AnnXmlHelper.writeIntegerElement(document, AnnXmlHelper.STYLE_ID, node, this.styleId);
		AnnXmlHelper.writeLengthElement(document, AnnXmlHelper.STYLE_LENGTH, node, this.length);
		// Kind-specific elements go inside the ending's element before it is appended to the
		// parent.
		serializeOwn(options, node, document);
		AnnXmlHelper.appendChild(parentNode, node);
	}

	/** Writes what a kind adds to the ending's element. */
	protected void serializeOwn(AnnSerializeOptions options, Node node, Document document)
	{
	}

	public void deserialize(AnnDeserializeOptions options, Node node, Document document)
	{
		// StyleId is not read here; readEndingStyleElement uses it to choose the kind. A missing
		// StyleLength keeps the current length.
		this.length = AnnXmlHelper.readLengthElement(document, AnnXmlHelper.STYLE_LENGTH, node, this.length);
	}

	@Override
	public AnnLineEnding clone()
	{
		// create gives the same kind, so the style id matches; only the length needs copying,
		// cloned so the two do not share it.
		AnnLineEnding copy = create();
		copy.length = this.length.clone();
		return copy;
	}
}
