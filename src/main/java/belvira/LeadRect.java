/*
 * Integer rectangle given by its corner and its size, fixed after construction; the default one is
 * all zeros and therefore empty.
 */
package belvira;

/**
 * A rectangle in integer pixels: left/top corner and size.
 */
public class LeadRect
{
    private int _x;
    private int _y;
    private int _width;
    private int _height;

    public LeadRect()
    {
    }

    public LeadRect(int x, int y, int width, int height)
    {
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }

    public int getX()
    {
        return _x;
    }

    public int getY()
    {
        return _y;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public int getLeft()
    {
        return _x;
    }

    public int getTop()
    {
        return _y;
    }

    public int getRight()
    {
        // Right and bottom add the size to the corner: (2, 0, 3, 1) has right 5 and bottom 1.
        return _x + _width;
    }

    public int getBottom()
    {
        return _y + _height;
    }

    public boolean isEmpty()
    {
        // A negative width or height also counts as empty.
        return _width <= 0 || _height <= 0;
    }

    @Override
    public LeadRect clone()
    {
        return new LeadRect(_x, _y, _width, _height);
    }

    @Override
    public String toString()
    {
        // Comma-separated x, y, width and height, e.g. "1,2,30,40".
        return _x + "," + _y + "," + _width + "," + _height;
    }
}
