package belvira.imageprocessing.core.internal;

import belvira.L_ERROR;
import belvira.LeadRect;

/**
 * Helpers of the table header extraction.
 */
public class TableTools
{
    private TableTools()
    {
    }

    /**
     * Copies a word into its native form; a word without bounds can't be placed.
     */
    public static int convertWordsToUnmanaged(TABLEOCRWORD target, AttributeOcrWord word)
    {
        if (target == null || word == null || word.Bounds == null)
            return L_ERROR.ERROR_INV_PARAMETER.getValue();
        target.pValue = word.Value;
        target.rcBounds = word.Bounds.clone();
        return L_ERROR.SUCCESS.getValue();
    }

    /**
     * Edges are compared inclusively, so a child equal to its parent is contained. A null on
     * either side gives false.
     */
    public static boolean doesParentRectCointainChildRect(LeadRect parent, LeadRect child)
    {
        if (parent == null || child == null)
            return false;
        return child.getLeft() >= parent.getLeft() && child.getTop() >= parent.getTop()
            && child.getRight() <= parent.getRight() && child.getBottom() <= parent.getBottom();
    }
}
