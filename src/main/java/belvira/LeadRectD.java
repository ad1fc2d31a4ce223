/*
 * Mutable double rectangle together with its geometry operations. The instance methods inflate and
 * union change this rectangle. The static inflateRect, intersectRects and unionRects work on
 * clones or on new values and leave their arguments unchanged. An empty rectangle, whose width or
 * height is 0 or less, contains nothing and adds nothing to a union. An intersection without
 * overlap is the all-zero rectangle.
 */
package belvira;

import java.io.Serializable;

/**
 * A rectangle: its top-left corner and its size. A rectangle whose width or height is 0 or less
 * is empty.
 */
public class LeadRectD implements Serializable
{
    private static final long serialVersionUID = 1L;

    private double _x;
    private double _y;
    private double _width;
    private double _height;

    public LeadRectD(double x, double y, double width, double height)
    {
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }

    public static LeadRectD create(double x, double y, double width, double height)
    {
        return new LeadRectD(x, y, width, height);
    }

    public static LeadRectD fromLTRB(double left, double top, double right, double bottom)
    {
        // The edges are not ordered first: a right less than left gives a negative width, and so
        // an empty rectangle.
        return new LeadRectD(left, top, right - left, bottom - top);
    }

    public static LeadRectD getEmpty()
    {
        return new LeadRectD(0, 0, 0, 0);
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

    public double getWidth()
    {
        return _width;
    }

    public double getHeight()
    {
        return _height;
    }

    public double getLeft()
    {
        return _x;
    }

    public double getTop()
    {
        return _y;
    }

    public double getRight()
    {
        return _x + _width;
    }

    public double getBottom()
    {
        return _y + _height;
    }

    public LeadPointD getTopLeft()
    {
        return new LeadPointD(_x, _y);
    }

    public LeadSizeD getSize()
    {
        return new LeadSizeD(_width, _height);
    }

    /** The rectangle with its corner and size rounded to whole pixels. */
    public LeadRect toLeadRect()
    {
        // The size is rounded separately from the corner: x 0.5 with width 1.5 gives x 1 and width
        // 2, so the right edge is 3 while the double right edge was 2.
        return new LeadRect((int)Math.round(_x), (int)Math.round(_y), (int)Math.round(_width), (int)Math.round(_height));
    }

    public boolean isEmpty()
    {
        return _width <= 0 || _height <= 0;
    }

    public boolean containsRect(LeadRectD rect)
    {
        // An empty rectangle is never contained and an empty container holds nothing; the edges
        // may touch, so (0,0,10,10) contains itself.
        return !isEmpty() && !rect.isEmpty() && rect._x >= _x && rect.getRight() <= getRight() && rect._y >= _y && rect.getBottom() <= getBottom();
    }

    /** True when the point lies inside the rectangle or on its edge. */
    public boolean containsPoint(LeadPointD point)
    {
        // All four edges are inclusive; a point with a NaN coordinate fails every comparison and
        // is never contained.
        return !isEmpty() && point.getX() >= _x && point.getX() <= getRight() && point.getY() >= _y && point.getY() <= getBottom();
    }

    public void inflate(double width, double height)
    {
        // Each edge moves outward by the amount, so the size grows by twice it; negative amounts
        // shrink it and can empty it: (0,0,10,10) inflated by (-6, 0) gives x 6 and width -2.
        _x -= width;
        _y -= height;
        _width += 2 * width;
        _height += 2 * height;
    }

    public static LeadRectD inflateRect(LeadRectD rect, double width, double height)
    {
        // Works on a copy, so the argument is unchanged.
        LeadRectD result = rect.clone();
        result.inflate(width, height);
        return result;
    }

    /** The common part of both rectangles; empty when they don't overlap. */
    public static LeadRectD intersectRects(LeadRectD rect1, LeadRectD rect2)
    {
        double left = Math.max(rect1._x, rect2._x);
        double top = Math.max(rect1._y, rect2._y);
        double right = Math.min(rect1.getRight(), rect2.getRight());
        double bottom = Math.min(rect1.getBottom(), rect2.getBottom());
        // Edges that only touch (right == left) count as no overlap.
        if (right <= left || bottom <= top)
            return getEmpty();
        return fromLTRB(left, top, right, bottom);
    }

    /** Grows this rectangle to hold rect too; an empty rectangle adds nothing. */
    public void union(LeadRectD rect)
    {
        // The result is built first and then copied in, so rect may be this same object.
        LeadRectD result = unionRects(this, rect);
        _x = result._x;
        _y = result._y;
        _width = result._width;
        _height = result._height;
    }

    public static LeadRectD unionRects(LeadRectD rect1, LeadRectD rect2)
    {
        // An empty rectangle is ignored wherever it lies; when both are empty, the result is a
        // copy of rect2.
        if (rect1.isEmpty())
            return rect2.clone();
        if (rect2.isEmpty())
            return rect1.clone();
        // Bounding box of both: (0,0,2,2) and (5,5,1,1) give (0,0,6,6).
        return fromLTRB(Math.min(rect1._x, rect2._x), Math.min(rect1._y, rect2._y),
            Math.max(rect1.getRight(), rect2.getRight()), Math.max(rect1.getBottom(), rect2.getBottom()));
    }

    @Override
    public LeadRectD clone()
    {
        return new LeadRectD(_x, _y, _width, _height);
    }
}
