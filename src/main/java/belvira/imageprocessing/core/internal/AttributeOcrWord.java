package belvira.imageprocessing.core.internal;

import belvira.LeadRect;

/**
 * A recognized word and its bounds in the image.
 */
public class AttributeOcrWord
{
    public String Value;
    /**
     * A word with null bounds is refused by TableTools.convertWordsToUnmanaged.
     */
    public LeadRect Bounds;
}
