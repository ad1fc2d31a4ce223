/*
 * Plain data: an instance is passed as the tableHeader argument of
 * ltimgcor.ExtractTableHeaderData. Its arrays pair with the count fields beside them, and nothing
 * here checks that their lengths agree.
 */
package belvira.imageprocessing.core.internal;

import belvira.LeadRect;

/**
 * A table header as the native table extraction gives it.
 */
public class TABLEHEADER
{
    public LeadRect bounds;
    public long nTableColumnsCount;
    public TABLEHEADERCOLUMN[] pTableColumns;
    public long nLinesCount;
    public LeadRect[] pLinesBounds;
    public long nWordsCount;
    public LeadRect[] pWordsBounds;
    public boolean bSingleLineHeader;
    public boolean bInverted;
    public int nTextAlignment;
    public int nUpperHorizontalLine;
    public int nLowerHorizontalLine;
    public int nBitmapHeight;
    public int nBitmapWidth;
    public int nStartCellIndex;
    public int nEndCellIndex;

    public TABLEHEADER()
    {
    }
}
