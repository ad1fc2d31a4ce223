package belvira;

/**
 * Tells that an image changed, with the {@link RasterImageChangedFlags} of what changed.
 */
public class RasterImageChangedEvent extends LeadEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * A bit set of RasterImageChangedFlags values; test one with (flags & DATA) != 0.
     */
    private final int _flags;

    public RasterImageChangedEvent(RasterImage image, int flags)
    {
        super(image);
        _flags = flags;
    }

    public int getFlags()
    {
        return _flags;
    }
}
