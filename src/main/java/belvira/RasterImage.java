package belvira;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An image: its pixels (a {@link BufferedImage}), resolution, region and tags. The pixels, with the
 * resolution they were last handed on with, are named by a bitmap handle, which is what native
 * calls receive. A native call works on the bitmap behind the handle and may put another bitmap
 * behind it (a crop, a new bit depth); {@link #updateCurrentBitmapHandle()} takes that change in.
 */
public class RasterImage
{
    /**
     * Shared by every image in the process and keyed by handle; native calls reach bitmaps and
     * resolutions only through these maps.
     */
    private static final ConcurrentHashMap<Long, BufferedImage> _bitmaps = new ConcurrentHashMap<Long, BufferedImage>();
    private static final ConcurrentHashMap<Long, int[]> _resolutions = new ConcurrentHashMap<Long, int[]>();
    /**
     * Handles come from a counter, so two images made with the constructor never share one.
     */
    private static final AtomicLong _nextHandle = new AtomicLong(0x10000);

    private final long _handle;
    private BufferedImage _image;
    /**
     * 96 by 96 until set, the same default that createFromBitmapHandle uses.
     */
    private int _xResolution = 96;
    private int _yResolution = 96;
    private Area _region;
    private final RasterCollection<RasterTagMetadata> _tags = new RasterCollection<RasterTagMetadata>();
    private boolean _isDisposed;

    public RasterImage(BufferedImage image)
    {
        this(_nextHandle.getAndIncrement(), image);
    }

    private RasterImage(long handle, BufferedImage image)
    {
        if (image == null)
            throw new ArgumentNullException("image");
        _handle = handle;
        _image = image;
        _bitmaps.put(_handle, _image);
    }

    /**
     * Makes an image over the bitmap that the handle names, at its resolution; both share the handle.
     */
    public static RasterImage createFromBitmapHandle(long handle)
    {
        BufferedImage image = _bitmaps.get(handle);
        if (image == null)
            throw new RasterException("No bitmap behind handle " + handle, RasterExceptionCode.FAILURE);
        RasterImage result = new RasterImage(handle, image);
        // A handle whose resolution was never handed on reads as 96 by 96.
        int[] resolution = _resolutions.getOrDefault(handle, new int[] { 96, 96 });
        result._xResolution = resolution[0];
        result._yResolution = resolution[1];
        return result;
    }

    /**
     * The bitmap behind a handle, or null when the handle names none.
     */
    public static BufferedImage internalGetBitmap(long handle)
    {
        return _bitmaps.get(handle);
    }

    /**
     * Puts another bitmap behind a handle, as a native call does when it changes the size or the
     * bit depth.
     */
    public static void internalSetBitmap(long handle, BufferedImage image)
    {
        if (image == null)
            throw new ArgumentNullException("image");
        _bitmaps.put(handle, image);
    }

    public BufferedImage internalGetBitmap()
    {
        checkDisposed();
        return _image;
    }

    public long getCurrentBitmapHandle()
    {
        checkDisposed();
        // The current bitmap and resolution are put behind the handle first, so a native call
        // given the handle sees them.
        _bitmaps.put(_handle, _image);
        _resolutions.put(_handle, new int[] { _xResolution, _yResolution });
        return _handle;
    }

    public void updateCurrentBitmapHandle()
    {
        checkDisposed();
        BufferedImage image = _bitmaps.get(_handle);
        // With no bitmap behind the handle, the image keeps the one it has.
        if (image != null)
            _image = image;
    }

    /**
     * Nothing in the library listens to image changes; the event is where a change is told.
     */
    public void onChanged(RasterImageChangedEvent e)
    {
    }

    public int getImageWidth()
    {
        checkDisposed();
        return _image.getWidth();
    }

    public int getImageHeight()
    {
        checkDisposed();
        return _image.getHeight();
    }

    public int getBitsPerPixel()
    {
        checkDisposed();
        return _image.getColorModel().getPixelSize();
    }

    public int getXResolution()
    {
        return _xResolution;
    }

    public void setXResolution(int value)
    {
        _xResolution = value;
    }

    public int getYResolution()
    {
        return _yResolution;
    }

    public void setYResolution(int value)
    {
        _yResolution = value;
    }

    public RasterCollection<RasterTagMetadata> getTags()
    {
        return _tags;
    }

    /**
     * With the top-left view perspective, image coordinates are the given ones.
     */
    public LeadRect rectangleToImage(RasterViewPerspective viewPerspective, LeadRect rect)
    {
        if (rect == null)
            throw new ArgumentNullException("rect");
        if (viewPerspective != RasterViewPerspective.TOP_LEFT)
            throw new IllegalArgumentException("viewPerspective");
        // A copy, so the caller can change it without touching the argument.
        return rect.clone();
    }

    /**
     * Sets the region to the rectangle or adds the rectangle to it. The transform is not used: the
     * rectangle is in image coordinates.
     */
    public void addRectangleToRegion(Object xform, LeadRect rect, RasterRegionCombineMode combineMode)
    {
        if (rect == null)
            throw new ArgumentNullException("rect");
        Area area = new Area(new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        // OR on an image with no region acts as SET.
        if (combineMode == RasterRegionCombineMode.SET || _region == null)
            _region = area;
        else
            _region.add(area);
    }

    public void makeRegionEmpty()
    {
        _region = null;
    }

    /**
     * The region in image coordinates, or null when the image has none.
     */
    public Shape internalGetRegion()
    {
        // A copy, so changes by the caller leave the image's region as it is.
        return _region != null ? (Shape)_region.clone() : null;
    }

    public void dispose()
    {
        // A second call does nothing.
        if (_isDisposed)
            return;
        _isDisposed = true;
        // Entries are removed only while the handle still names this image's bitmap; a bitmap put
        // there since by internalSetBitmap stays, with its resolution.
        if (_bitmaps.remove(_handle, _image))
            _resolutions.remove(_handle);
        _image = null;
        _region = null;
    }

    private void checkDisposed()
    {
        if (_isDisposed)
            throw new IllegalStateException("The image is disposed");
    }
}
