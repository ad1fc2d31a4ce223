/*
 * Holds the header in list form, with fields that match TABLEHEADER's without their prefixes or
 * its cell indexes. The counts sit beside the lists, and nothing here keeps them in step with the
 * list sizes.
 */
package belvira.imageprocessing.core.internal;

import java.util.List;

import belvira.LeadRect;

/**
 * An extracted table header: its columns, lines and words.
 */
public class ExtractedTableHeader
{
    public LeadRect bounds;
    public List<ExtractedTableColumn> tableColumns;
    public long tableColumnsCount;
    public double userDefinedRatioBase;
    public List<LeadRect> linesBounds;
    public int linesCount;
    public int wordsCount;
    public List<LeadRect> wordsBounds;
    public boolean singleLineHeader;
    public boolean inverted;
    public int textAlignment;
    public int upperHorizontalLine;
    public int lowerHorizontalLine;
    public int bitmapHeight;
    public int bitmapWidth;

    public ExtractedTableHeader()
    {
    }
}
