package belvira;

import java.io.Serializable;

/**
 * A width and a height.
 */
public class LeadSizeD implements Serializable
{
    private static final long serialVersionUID = 1L;

    private double _width;
    private double _height;

    public LeadSizeD(double width, double height)
    {
        _width = width;
        _height = height;
    }

    public static LeadSizeD create(double width, double height)
    {
        return new LeadSizeD(width, height);
    }

    public static LeadSizeD getEmpty()
    {
        return new LeadSizeD(0, 0);
    }

    public double getWidth()
    {
        return _width;
    }

    public void setWidth(double value)
    {
        _width = value;
    }

    public double getHeight()
    {
        return _height;
    }

    public boolean isEmpty()
    {
        return _width == 0 && _height == 0;
    }

    @Override
    public LeadSizeD clone()
    {
        return new LeadSizeD(_width, _height);
    }
}
