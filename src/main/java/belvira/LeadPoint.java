/*
 * Point with int coordinates, set once at construction; LeadPointD.toLeadPoint produces it by
 * rounding.
 */
package belvira;

/**
 * A point with whole-pixel coordinates.
 */
public class LeadPoint
{
    private int _x;
    private int _y;

    public LeadPoint(int x, int y)
    {
        _x = x;
        _y = y;
    }

    public int getX()
    {
        return _x;
    }

    public int getY()
    {
        return _y;
    }
}
