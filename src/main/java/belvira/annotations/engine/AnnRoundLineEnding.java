package belvira.annotations.engine;

import belvira.LeadPointD;

/**
 * A circle centered on the end of the line, its length a diameter (drawn as a polygon of 24 sides).
 */
public class AnnRoundLineEnding extends AnnLineEnding
{
	public AnnRoundLineEnding()
	{
		super(-6);
	}

	@Override
	protected AnnLineEnding create()
	{
		return new AnnRoundLineEnding();
	}

	@Override
	protected LeadPointD[] shape(LeadPointD end, LeadPointD direction, LeadPointD normal, double length)
	{
		// Twenty-four points put one every 15 degrees around the circle.
		LeadPointD[] points = new LeadPointD[24];
		for (int i = 0; i < points.length; i++)
		{
			double angle = 2 * Math.PI * i / points.length;
			// The radius is half the length; at i = 6 the angle is pi/2, giving offsets 0 and
			// length/2.
			points[i] = offsetPoint(end, direction, normal, Math.cos(angle) * length / 2, Math.sin(angle) * length / 2);
		}
		return points;
	}
}
