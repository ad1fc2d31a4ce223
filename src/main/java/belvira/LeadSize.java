/*
 * Integer width and height, set once at construction.
 */
package belvira;

public class LeadSize
{
    private int _width;
    private int _height;

    public LeadSize(int width, int height)
    {
        _width = width;
        _height = height;
    }

    public static LeadSize create(int width, int height)
    {
        return new LeadSize(width, height);
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    /**
     * True when both the width and the height are 0.
     */
    public boolean isEmpty()
    {
        // So (0, 5) is not empty here, whereas a LeadRect with one side of 0 is.
        return _width == 0 && _height == 0;
    }
}
