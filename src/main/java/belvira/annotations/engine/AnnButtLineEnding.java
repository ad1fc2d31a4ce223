/*
 * An open line ending of two points set square to the line.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;

/**
 * A bar across the end of the line, its length long.
 */
public class AnnButtLineEnding extends AnnLineEnding
{
	public AnnButtLineEnding()
	{
		super(-2);
	}

	@Override
	protected AnnLineEnding create()
	{
		return new AnnButtLineEnding();
	}

	@Override
	protected LeadPointD[] shape(LeadPointD end, LeadPointD direction, LeadPointD normal, double length)
	{
		// There is no offset along the line, and each point lies half the length to one side:
		// length 12 puts the points 6 on either side of the end.
		return new LeadPointD[] { offsetPoint(end, direction, normal, 0, length / 2), offsetPoint(end, direction, normal, 0, -length / 2) };
	}

	@Override
	public boolean isClosedShape()
	{
		return false;
	}
}
