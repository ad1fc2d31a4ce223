/*
 * Plain data for one entry of a TABLEHEADER's pTableColumns array, with only the default
 * constructor. Its fields mirror ExtractedTableColumn's, which also holds the words themselves and
 * the user-defined ratios.
 */
package belvira.imageprocessing.core.internal;

import belvira.LeadRect;

/**
 * A header column as the native table extraction gives it.
 */
public class TABLEHEADERCOLUMN
{
    public LeadRect bounds;
    public LeadRect rcWordBounds;
    public long nWordsCount;
    public double dWidthRatioToOriginal;
    public double dHeightRatioToOriginal;
    public double dNextColumnRatio;
    public double dPrevColumnRatio;
    public double dTopWordRatio;
    public double dLeftWordRatio;
    public double dBottomWordRatio;
    public double dRightWordRatio;
    public double dLeftColEdgeRatio;
    public double dRightColEdgeRatio;
    public boolean bIsNoisy;
    public boolean bIsCapitalLetterWords;
    public boolean bEstimatedBounds;
    public boolean bVerticalLinesDetected;
}
