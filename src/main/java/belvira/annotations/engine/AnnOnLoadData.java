package belvira.annotations.engine;

import belvira.LeadPointD;

/**
 * A transform to apply to objects as they load: a rotation in degrees, horizontal and vertical
 * scales, then an offset. The defaults change nothing.
 */
public class AnnOnLoadData
{
	/**
	 * Rotation 0, scales 1 and a zero offset leave the objects as they load.
	 */
	private double rotateAngle;
	private double scaleX = 1;
	private double scaleY = 1;
	private LeadPointD offset = new LeadPointD(0, 0);

	public double getRotateAngle()
	{
		return this.rotateAngle;
	}

	public void setRotateAngle(double value)
	{
		this.rotateAngle = value;
	}

	public double getScaleX()
	{
		return this.scaleX;
	}

	public void setScaleX(double value)
	{
		this.scaleX = value;
	}

	public double getScaleY()
	{
		return this.scaleY;
	}

	public void setScaleY(double value)
	{
		this.scaleY = value;
	}

	public LeadPointD getOffset()
	{
		return this.offset;
	}

	public void setOffset(LeadPointD value)
	{
		this.offset = value;
	}
}
