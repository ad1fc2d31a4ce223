package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * An ellipse inside the rectangle of its corners.
 */
public class AnnEllipseObject extends AnnRectangleObject
{
	public AnnEllipseObject()
	{
		setId(ELLIPSE_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnEllipseObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Ellipse";
	}

	/**
	 * A point hits the outline (within the buffer), or the inside when the ellipse is filled. The
	 * point is taken into the frame of the unrotated ellipse first.
	 */
	@Override
	public boolean hitTest(LeadPointD point, double hitTestBuffer)
	{
		if (!isVisible())
			return false;
		LeadRectD rect = getRect();
		double centerX = rect.getX() + rect.getWidth() / 2;
		double centerY = rect.getY() + rect.getHeight() / 2;
		// Rotating the point back by the angle about the center lets the axis-aligned test below
		// apply.
		LeadPointD p = AnnTransformer.rotatePointAt(point, -getAngle(), centerX, centerY);
		double a = rect.getWidth() / 2;
		double b = rect.getHeight() / 2;
		double dx = p.getX() - centerX;
		double dy = p.getY() - centerY;
		// Inside the ellipse grown by the buffer on both axes; e.g. a half-width of 10 and buffer
		// 2 reach 12.
		double outer = sq(dx / (a + hitTestBuffer)) + sq(dy / (b + hitTestBuffer));
		if (outer > 1)
			return false;
		// When the buffer reaches a half-axis there is no inner ellipse, so any point within
		// counts.
		if (getHitTestInterior() || a <= hitTestBuffer || b <= hitTestBuffer)
			return true;
		// An outline hit must also lie on or outside the ellipse shrunk by the buffer.
		return sq(dx / (a - hitTestBuffer)) + sq(dy / (b - hitTestBuffer)) >= 1;
	}

	private static double sq(double value)
	{
		return value * value;
	}
}
