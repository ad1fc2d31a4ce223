package belvira.annotations.engine;

import belvira.LeadPointD;

/**
 * A square centered on the end of the line, its length a side.
 */
public class AnnSquareLineEnding extends AnnLineEnding
{
	public AnnSquareLineEnding()
	{
		super(-4);
	}

	@Override
	protected AnnLineEnding create()
	{
		return new AnnSquareLineEnding();
	}

	@Override
	protected LeadPointD[] shape(LeadPointD end, LeadPointD direction, LeadPointD normal, double length)
	{
		// Four corners at ±length/2, in turn around the square so it closes as a polygon; length 8
		// gives sides of 8.
		double half = length / 2;
		return new LeadPointD[] { offsetPoint(end, direction, normal, -half, -half), offsetPoint(end, direction, normal, half, -half),
			offsetPoint(end, direction, normal, half, half), offsetPoint(end, direction, normal, -half, half) };
	}
}
