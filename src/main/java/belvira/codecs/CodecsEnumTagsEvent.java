package belvira.codecs;

import belvira.LeadEvent;

/**
 * Tells of one tag found by {@link RasterCodecs#enumTags}; setting cancel stops the enumeration.
 */
public class CodecsEnumTagsEvent extends LeadEvent
{
    private static final long serialVersionUID = 1L;

    private final int _id;
    /**
     * Listeners can set it, while only this package reads it back.
     */
    private boolean _cancel;

    CodecsEnumTagsEvent(Object source, int id)
    {
        super(source);
        _id = id;
    }

    public int getId()
    {
        return _id;
    }

    public void setCancel(boolean value)
    {
        _cancel = value;
    }

    boolean isCancel()
    {
        return _cancel;
    }
}
