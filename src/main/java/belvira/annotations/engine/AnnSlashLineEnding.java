package belvira.annotations.engine;

import belvira.LeadPointD;

/**
 * A slash through the end of the line at 45 degrees, its length long.
 */
public class AnnSlashLineEnding extends AnnLineEnding
{
	public AnnSlashLineEnding()
	{
		super(-3);
	}

	@Override
	protected AnnLineEnding create()
	{
		return new AnnSlashLineEnding();
	}

	@Override
	protected LeadPointD[] shape(LeadPointD end, LeadPointD direction, LeadPointD normal, double length)
	{
		// Offsets of length/2/√2 on both axes put each tip length/2 from the end at 45 degrees;
		// length 10 gives ±3.54.
		double half = length / 2 / Math.sqrt(2);
		return new LeadPointD[] { offsetPoint(end, direction, normal, half, half), offsetPoint(end, direction, normal, -half, -half) };
	}

	@Override
	public boolean isClosedShape()
	{
		return false;
	}
}
