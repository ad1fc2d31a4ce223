package belvira.imageprocessing.core.internal;

import belvira.LeadRect;

/**
 * A word as the native table extraction takes it.
 */
public class TABLEOCRWORD
{
    /**
     * Taken as it is from AttributeOcrWord.Value, so it may be null, since only the bounds are
     * checked.
     */
    public String pValue;
    public LeadRect rcBounds;

    public TABLEOCRWORD()
    {
    }
}
