package belvira;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * An image region: the area a polygon covers.
 */
public class RasterRegion
{
    private final Area _area;

    private RasterRegion(Area area)
    {
        _area = area;
    }

    /**
     * The region inside the polygon; ALTERNATE uses the even-odd rule, WINDING the non-zero rule.
     * The transform argument is not used.
     */
    public static RasterRegion fromPolygon(Object transform, List<LeadPoint> points, LeadFillMode fillMode)
    {
        // Any mode other than WINDING, null included, uses the even-odd rule.
        Path2D.Double path = new Path2D.Double(fillMode == LeadFillMode.WINDING ? Path2D.WIND_NON_ZERO : Path2D.WIND_EVEN_ODD);
        for (LeadPoint point : points)
        {
            if (path.getCurrentPoint() == null)
                path.moveTo(point.getX(), point.getY());
            else
                path.lineTo(point.getX(), point.getY());
        }
        // The first point starts the path and the last is joined back to it; an empty list gives
        // an empty region.
        if (path.getCurrentPoint() != null)
            path.closePath();
        return new RasterRegion(new Area(path));
    }
}
