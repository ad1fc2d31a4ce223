/*
 * Holds the two colours and the pattern of a hatch brush, starting as horizontal black lines on a
 * transparent background; each setter stores its value as given, with no events or checks.
 */
package belvira.annotations.engine;

/**
 * A brush that paints a hatch pattern in a foreground colour over a background colour.
 */
public class AnnHatchBrush extends AnnBrush
{
	private String foregroundColor = "black";
	private String backgroundColor = "transparent";
	private AnnHatchStyle hatchStyle = AnnHatchStyle.HORIZONTAL;

	public String getForegroundColor()
	{
		return this.foregroundColor;
	}

	public void setForegroundColor(String value)
	{
		this.foregroundColor = value;
	}

	public String getBackgroundColor()
	{
		return this.backgroundColor;
	}

	public void setBackgroundColor(String value)
	{
		this.backgroundColor = value;
	}

	public AnnHatchStyle getHatchStyle()
	{
		return this.hatchStyle;
	}

	public void setHatchStyle(AnnHatchStyle value)
	{
		this.hatchStyle = value;
	}

	@Override
	public AnnBrush clone()
	{
		// Colours are strings and the style is an enum value, so assigning each field gives a full
		// copy.
		AnnHatchBrush brush = new AnnHatchBrush();
		brush.foregroundColor = this.foregroundColor;
		brush.backgroundColor = this.backgroundColor;
		brush.hatchStyle = this.hatchStyle;
		return brush;
	}
}
