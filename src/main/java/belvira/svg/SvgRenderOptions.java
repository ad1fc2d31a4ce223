/*
 * Collects drawing settings: whether to use a background color and which one, the target and clip
 * rectangles, a transform and render flag bits. Each setting has a non-null default, and each
 * setter stores the value as given.
 */
package belvira.svg;

import belvira.LeadMatrix;
import belvira.LeadRectD;
import belvira.RasterColor;

public class SvgRenderOptions
{
    private boolean _useBackgroundColor = true;
    public boolean getUseBackgroundColor()
    {
        return _useBackgroundColor;
    }
    public void setUseBackgroundColor(boolean value)
    {
        _useBackgroundColor = value;
    }
    /**
     * Read as a COLORREF (0x00BBGGRR) with blue, green and red each at 0xFF, this value is white.
     */
    private RasterColor _backgroundColor = RasterColor.fromColorRef(0x00FFFFFF);
    public RasterColor getBackgroundColor()
    {
        return _backgroundColor;
    }
    public void setBackgroundColor(RasterColor value)
    {
        _backgroundColor = value;
    }
    /**
     * Starts as an all-zero rectangle rather than null, as the clip bounds below do.
     */
    private LeadRectD _bounds = new LeadRectD(0,0,0,0);
    public LeadRectD getBounds()
    {
        return _bounds;
    }
    public void setBounds(LeadRectD value)
    {
        _bounds = value;
    }

    private LeadRectD _clipBounds = new LeadRectD(0,0,0,0);
    public LeadRectD getClipBounds()
    {
        return _clipBounds;
    }
    public void setClipBounds(LeadRectD value)
    {
        _clipBounds = value;
    }
    /**
     * Starts as the identity matrix rather than null.
     */
    private LeadMatrix _transform = LeadMatrix.getIdentity();
    public LeadMatrix getTransform()
    {
        return _transform;
    }
    public void setTransform(LeadMatrix value)
    {
        _transform = value;
    }
    /**
     * Holds SvgRenderFlags bits as an int; 1 (ENHANCE_THIN_LINES) is the only nonzero bit defined.
     */
    private int _renderFlags = SvgRenderFlags.DEFAULT.getValue();
    public int getRenderFlags()
    {
        return _renderFlags;
    }
    public void setRenderFlags(int value)
    {
        _renderFlags = value;
    }
}
