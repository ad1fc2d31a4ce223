/*
 * A stroke is a plain holder of pen settings. Its setters store values as given, with no checks
 * and no events, and clone builds a copy whose brush, thickness and dash array are separate
 * instances. A new stroke draws a solid black line of thickness 1, with flat caps, miter joins at
 * a miter limit of 10, no dash offset and center alignment.
 */
package belvira.annotations.engine;

import belvira.LeadLengthD;

/**
 * The pen an outline is drawn with: its brush, thickness, dashes, caps and joins.
 */
public class AnnStroke
{
	private AnnBrush stroke;
	private LeadLengthD strokeThickness;
	private AnnStrokeLineCap strokeDashCap = AnnStrokeLineCap.FLAT;
	private AnnStrokeLineCap strokeStartLineCap = AnnStrokeLineCap.FLAT;
	private AnnStrokeLineCap strokeEndLineCap = AnnStrokeLineCap.FLAT;
	private AnnStrokeLineJoin strokeLineJoin = AnnStrokeLineJoin.MITER;
	private double strokeMiterLimit = 10;
	private double strokeDashOffset;
	private double[] strokeDashArray = new double[0];
	private AnnStrokeAlignment strokeAlignment = AnnStrokeAlignment.CENTER;

	public AnnStroke()
	{
		this(new AnnSolidColorBrush("black"), new LeadLengthD(1));
	}

	public AnnStroke(AnnBrush stroke, LeadLengthD strokeThickness)
	{
		this.stroke = stroke;
		this.strokeThickness = strokeThickness;
	}

	public static AnnStroke create(AnnBrush stroke, LeadLengthD strokeThickness)
	{
		return new AnnStroke(stroke, strokeThickness);
	}

	public AnnBrush getStroke()
	{
		return this.stroke;
	}

	public void setStroke(AnnBrush value)
	{
		this.stroke = value;
	}

	public LeadLengthD getStrokeThickness()
	{
		return this.strokeThickness;
	}

	public void setStrokeThickness(LeadLengthD value)
	{
		this.strokeThickness = value;
	}

	public AnnStrokeLineCap getStrokeDashCap()
	{
		return this.strokeDashCap;
	}

	public void setStrokeDashCap(AnnStrokeLineCap value)
	{
		this.strokeDashCap = value;
	}

	public AnnStrokeLineCap getStrokeStartLineCap()
	{
		return this.strokeStartLineCap;
	}

	public void setStrokeStartLineCap(AnnStrokeLineCap value)
	{
		this.strokeStartLineCap = value;
	}

	public AnnStrokeLineCap getStrokeEndLineCap()
	{
		return this.strokeEndLineCap;
	}

	public void setStrokeEndLineCap(AnnStrokeLineCap value)
	{
		this.strokeEndLineCap = value;
	}

	public AnnStrokeLineJoin getStrokeLineJoin()
	{
		return this.strokeLineJoin;
	}

	public void setStrokeLineJoin(AnnStrokeLineJoin value)
	{
		this.strokeLineJoin = value;
	}

	public double getStrokeMiterLimit()
	{
		return this.strokeMiterLimit;
	}

	public void setStrokeMiterLimit(double value)
	{
		this.strokeMiterLimit = value;
	}

	public double getStrokeDashOffset()
	{
		return this.strokeDashOffset;
	}

	public void setStrokeDashOffset(double value)
	{
		this.strokeDashOffset = value;
	}

	/**
	 * The dash and gap lengths in turn, in units of the thickness; none (empty, or null as read
	 * from XML without dashes) draws a solid line.
	 */
	public double[] getStrokeDashArray()
	{
		return this.strokeDashArray;
	}

	/**
	 * Stores the array itself without copying, so later changes to its elements by the caller show
	 * in this stroke; the getter likewise hands out the stored array.
	 */
	public void setStrokeDashArray(double[] value)
	{
		this.strokeDashArray = value;
	}

	public AnnStrokeAlignment getStrokeAlignment()
	{
		return this.strokeAlignment;
	}

	public void setStrokeAlignment(AnnStrokeAlignment value)
	{
		this.strokeAlignment = value;
	}

	@Override
	public AnnStroke clone()
	{
		// The brush is cloned rather than shared, so changing the copy's brush leaves this
		// stroke's unchanged; a null brush stays null.
		AnnStroke copy = new AnnStroke(this.stroke != null ? this.stroke.clone() : null, this.strokeThickness.clone());
		// Caps, join, limit and offset are enum constants or primitives, so plain assignment
		// copies them fully.
		copy.strokeDashCap = this.strokeDashCap;
		copy.strokeStartLineCap = this.strokeStartLineCap;
		copy.strokeEndLineCap = this.strokeEndLineCap;
		copy.strokeLineJoin = this.strokeLineJoin;
		copy.strokeMiterLimit = this.strokeMiterLimit;
		copy.strokeDashOffset = this.strokeDashOffset;
		// Copies the dash array so the two strokes don't share elements; null is kept as null,
		// which the getter treats as no dashes.
		copy.strokeDashArray = this.strokeDashArray != null ? this.strokeDashArray.clone() : null;
		copy.strokeAlignment = this.strokeAlignment;
		return copy;
	}
}
