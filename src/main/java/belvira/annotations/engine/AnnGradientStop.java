package belvira.annotations.engine;

/**
 * A colour of a gradient and where it stands along it, from 0 to 1.
 */
public class AnnGradientStop
{
	private String color;
	private double offset;

	/**
	 * The offset is not clamped; values outside 0 to 1 are kept as given.
	 */
	public AnnGradientStop(String color, double offset)
	{
		this.color = color;
		this.offset = offset;
	}

	public String getColor()
	{
		return this.color;
	}

	public void setColor(String value)
	{
		this.color = value;
	}

	public double getOffset()
	{
		return this.offset;
	}

	public void setOffset(double value)
	{
		this.offset = value;
	}
}
