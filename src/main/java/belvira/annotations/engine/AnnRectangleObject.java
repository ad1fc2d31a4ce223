package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * A rectangle, held as its four corners (top-left, top-right, bottom-right, bottom-left) so that
 * it can be rotated.
 */
public class AnnRectangleObject extends AnnObject
{
	public AnnRectangleObject()
	{
		setId(RECTANGLE_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnRectangleObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Rectangle";
	}

	@Override
	public boolean getSupportsStroke()
	{
		return true;
	}

	@Override
	public boolean getSupportsFill()
	{
		return true;
	}

	/** The rotation of the rectangle in degrees: the direction of its top side. */
	public double getAngle()
	{
		// With fewer than two points there is no top side, so the angle is 0.
		LeadPointCollection points = getPoints();
		if (points.size() < 2)
			return 0;
		// The top side runs from point 0 to point 1.
		return Utils.findAngle(points.get(0), points.get(1));
	}

	/**
	 * The rectangle without its rotation: the size of its sides, around its center. A rectangle
	 * that is not four corners gives the bounds of its points.
	 */
	public LeadRectD getRect()
	{
		LeadPointCollection points = getPoints();
		// Only four corners can be unrotated; any other count gives the plain bounds.
		if (points.size() != 4)
			return getBounds();
		double width = Utils.distance(points.get(0), points.get(1));
		double height = Utils.distance(points.get(1), points.get(2));
		// The center is the middle of the diagonal from point 0 to point 2.
		double centerX = (points.get(0).getX() + points.get(2).getX()) / 2;
		double centerY = (points.get(0).getY() + points.get(2).getY()) / 2;
		// The corners (0,0), (4,0), (4,2) and (0,2) give width 4, height 2 and center (2,1), so
		// the rectangle is (0,0,4,2).
		return new LeadRectD(centerX - width / 2, centerY - height / 2, width, height);
	}

	public void setRect(LeadRectD value)
	{
		LeadPointCollection points = getPoints();
		// The old points are cleared first, so the rectangle holds only the new corners.
		points.clear();
		for (LeadPointD corner : Utils.getRectangleCorners(value))
			points.add(corner);
		// This is raised once, after all four corners are in place.
		onPointsChanged();
	}

	/** A point hits the sides, or the inside when the rectangle is filled. */
	@Override
	public boolean hitTest(LeadPointD point, double hitTestBuffer)
	{
		// The base hit test runs first, so a point it rejects never reaches the side tests.
		if (!super.hitTest(point, hitTestBuffer))
			return false;
		LeadPointCollection points = getPoints();
		if (getHitTestInterior() && Utils.hitTestPolygon(points, point))
			return true;
		for (int i = 0; i < points.size(); i++)
		{
			// The modulo joins the last corner back to the first, closing the outline.
			if (Utils.hitTestLine(points.get(i), points.get((i + 1) % points.size()), point, hitTestBuffer, true))
				return true;
		}
		return false;
	}
}
