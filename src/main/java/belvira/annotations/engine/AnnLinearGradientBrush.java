/*
 * Holds a linear gradient's direction, DIAGONAL by default, and its list of stops. clone builds a
 * new brush and fills its stop list with new stops of the same color and offset.
 */
package belvira.annotations.engine;

/**
 * A brush that blends its gradient stops along a line.
 */
public class AnnLinearGradientBrush extends AnnBrush
{
	private AnnLinearGradientMode linearGradientMode = AnnLinearGradientMode.DIAGONAL;
	private final AnnGradientStopCollection gradientStops = new AnnGradientStopCollection();

	public AnnLinearGradientMode getLinearGradientMode()
	{
		return this.linearGradientMode;
	}

	public void setLinearGradientMode(AnnLinearGradientMode value)
	{
		this.linearGradientMode = value;
	}

	public AnnGradientStopCollection getGradientStops()
	{
		return this.gradientStops;
	}

	@Override
	public AnnBrush clone()
	{
		AnnLinearGradientBrush brush = new AnnLinearGradientBrush();
		brush.linearGradientMode = this.linearGradientMode;
		// Each stop is rebuilt, so the copy's list holds its own stop objects rather than sharing
		// this brush's.
		for (AnnGradientStop stop : this.gradientStops)
			brush.gradientStops.add(new AnnGradientStop(stop.getColor(), stop.getOffset()));
		return brush;
	}
}
