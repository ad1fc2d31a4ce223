package belvira.annotations.engine;

/**
 * How an area or a line is painted: a solid colour, a hatch or a linear gradient.
 */
public abstract class AnnBrush
{
	@Override
	public abstract AnnBrush clone();
}
