package belvira.internal;

import belvira.LeadRect;

import ltkrn.L_RECT;

/**
 * Converts the library's primitives to the native kernel's structs.
 */
public class PrimitivesConverter
{
    /** A new native rectangle (the caller deletes it) with the edges of rect. */
    public static L_RECT convert(LeadRect rect)
    {
        // rect must not be null, because its edges are read without a check.
        L_RECT result = new L_RECT();
        result.setLeft(rect.getLeft());
        result.setTop(rect.getTop());
        result.setRight(rect.getRight());
        result.setBottom(rect.getBottom());
        return result;
    }
}
