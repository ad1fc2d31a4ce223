package belvira.annotations.engine;

import belvira.LeadPointD;

/**
 * A square standing on a corner, centered on the end of the line, its length a diagonal.
 */
public class AnnDiamondLineEnding extends AnnLineEnding
{
	public AnnDiamondLineEnding()
	{
		// -5 is the diamond's style id, the one written on save.
		super(-5);
	}

	@Override
	protected AnnLineEnding create()
	{
		return new AnnDiamondLineEnding();
	}

	@Override
	protected LeadPointD[] shape(LeadPointD end, LeadPointD direction, LeadPointD normal, double length)
	{
		// With length 90 the corners lie 45 along the line and 45 to each side of the end point.
		double half = length / 2;
		return new LeadPointD[] { offsetPoint(end, direction, normal, half, 0), offsetPoint(end, direction, normal, 0, half),
			offsetPoint(end, direction, normal, -half, 0), offsetPoint(end, direction, normal, 0, -half) };
	}
}
