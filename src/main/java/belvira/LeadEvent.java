package belvira;

import java.util.EventObject;

/**
 * Base class of the library's events.
 */
public class LeadEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public LeadEvent(Object source)
    {
        super(source);
    }
}
