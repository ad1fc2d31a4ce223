package belvira.annotations.engine;

/**
 * Widths of the four sides of a frame, such as the padding around a text.
 */
public class AnnThickness
{
	/**
	 * All final, so a thickness never changes once made and can be shared.
	 */
	private final double left;
	private final double top;
	private final double right;
	private final double bottom;

	public AnnThickness(double left, double top, double right, double bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public double getLeft()
	{
		return this.left;
	}

	public double getTop()
	{
		return this.top;
	}

	public double getRight()
	{
		return this.right;
	}

	public double getBottom()
	{
		return this.bottom;
	}
}
