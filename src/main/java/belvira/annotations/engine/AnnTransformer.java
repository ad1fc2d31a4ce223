/*
 * Static helpers that build and return new points; none of them changes its argument.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;

/**
 * Moves, scales and rotates points. Angles are in degrees, clockwise on the y-down page.
 */
public class AnnTransformer
{
	public static LeadPointD translatePoint(LeadPointD point, double dx, double dy)
	{
		return new LeadPointD(point.getX() + dx, point.getY() + dy);
	}

	public static LeadPointD scalePoint(LeadPointD point, double scaleX, double scaleY)
	{
		return new LeadPointD(point.getX() * scaleX, point.getY() * scaleY);
	}

	public static LeadPointD scalePointAt(LeadPointD point, double scaleX, double scaleY, double centerX, double centerY)
	{
		// Scales the offset from the center: point (20,10), center (10,10) and scale 2 give
		// (30,10).
		return new LeadPointD(centerX + (point.getX() - centerX) * scaleX, centerY + (point.getY() - centerY) * scaleY);
	}

	public static LeadPointD rotatePointAt(LeadPointD point, double angle, double centerX, double centerY)
	{
		double radians = Math.toRadians(angle);
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		double dx = point.getX() - centerX;
		double dy = point.getY() - centerY;
		// Standard rotation of the offset from the center: 90 degrees turns (1,0) about the origin
		// into (0,1), which on a y-down page is clockwise.
		return new LeadPointD(centerX + dx * cos - dy * sin, centerY + dx * sin + dy * cos);
	}
}
