/*
 * Mutable point with double coordinates; NaN in either coordinate marks the point as empty.
 */
package belvira;

import java.io.Serializable;

/**
 * A point with double coordinates. The empty point has NaN coordinates.
 */
public class LeadPointD implements Serializable
{
    private static final long serialVersionUID = 1L;

    private double _x;
    private double _y;

    /**
     * Gives (0, 0), which is not the empty point; getEmpty returns that.
     */
    public LeadPointD()
    {
    }

    public LeadPointD(double x, double y)
    {
        _x = x;
        _y = y;
    }

    public static LeadPointD create(double x, double y)
    {
        return new LeadPointD(x, y);
    }

    public static LeadPointD getEmpty()
    {
        return new LeadPointD(Double.NaN, Double.NaN);
    }

    public boolean isEmpty()
    {
        // One NaN is enough: (NaN, 5) is empty too.
        return Double.isNaN(_x) || Double.isNaN(_y);
    }

    public double getX()
    {
        return _x;
    }

    public void setX(double value)
    {
        _x = value;
    }

    public double getY()
    {
        return _y;
    }

    public void setY(double value)
    {
        _y = value;
    }

    /** The point rounded to whole pixels. */
    public LeadPoint toLeadPoint()
    {
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
        return new LeadPoint((int)Math.round(_x), (int)Math.round(_y));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof LeadPointD))
            return false;
        LeadPointD other = (LeadPointD)obj;
        // Double.compare treats NaN as equal to NaN, so two empty points are equal, and it tells
        // 0.0 from -0.0; hashCode uses the same bit forms, so it agrees with equals.
        return Double.compare(_x, other._x) == 0 && Double.compare(_y, other._y) == 0;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(_x) * 31 + Double.hashCode(_y);
    }

    @Override
    public LeadPointD clone()
    {
        return new LeadPointD(_x, _y);
    }
}
