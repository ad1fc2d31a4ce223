/*
 * Plain data with public fields and no behaviour. It carries the same measurements as
 * TABLEHEADERCOLUMN under unprefixed names, and adds the recognized words in ocrValues and the
 * user-defined left and right ratios. The counts are stored apart from ocrValues, so nothing here
 * keeps wordCount or ocrWordCount equal to its size.
 */
package belvira.imageprocessing.core.internal;

import java.util.List;

import belvira.LeadRect;

/**
 * A column of an extracted table header: its bounds, its words and where they sit in it.
 */
public class ExtractedTableColumn
{
    public LeadRect bounds;
    public LeadRect wordsBounds;
    public int wordCount;
    public int ocrWordCount;
    public List<AttributeOcrWord> ocrValues;
    public int userDefinedLeftRatio;
    public int userDefinedRightRatio;
    public double widthRatioToOriginal;
    public double heightRatioToOriginal;
    public double nextColumnRatio;
    public double prevColumnRatio;
    public double topWordRatio;
    public double leftWordRatio;
    public double bottomWordRatio;
    public double rightWordRatio;
    public double leftColEdgeRatio;
    public double rightColEdgeRatio;
    public boolean isNoisy;
    public boolean isCapitalLetterWords;
    public boolean estimatedBounds;
    public boolean verticalLinesDetected;

    public ExtractedTableColumn()
    {
    }
}
