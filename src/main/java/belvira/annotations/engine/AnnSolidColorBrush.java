package belvira.annotations.engine;

/**
 * A brush of one colour, held as an HTML colour string ("red", "#FF0000", "#80FF0000").
 */
public class AnnSolidColorBrush extends AnnBrush
{
	private String color;

	public AnnSolidColorBrush()
	{
		// The default brush paints nothing.
		this.color = "transparent";
	}

	public AnnSolidColorBrush(String color)
	{
		this.color = color;
	}

	public static AnnSolidColorBrush create(String color)
	{
		return new AnnSolidColorBrush(color);
	}

	public String getColor()
	{
		return this.color;
	}

	public void setColor(String value)
	{
		this.color = value;
	}

	@Override
	public AnnBrush clone()
	{
		// Strings are immutable, so the copy may share the colour string.
		return new AnnSolidColorBrush(this.color);
	}
}
