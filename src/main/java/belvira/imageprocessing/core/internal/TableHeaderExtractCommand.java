/*
 * Runs a native table-header extraction over a chosen rectangle of a bitmap and turns the native
 * result into a managed ExtractedTableHeader. The caller supplies the rectangle, OCR words,
 * counts, flags and an optional page handle through the constructor or setters. runCommand
 * converts each OCR word to a native TABLEOCRWORD and calls ltimgcor.ExtractTableHeaderData. When
 * that call succeeds with at least one column, convertHeaderToManaged and convertColumnToManaged
 * copy the header, columns, lines and word rectangles into _TblHeader, which getTableHeader
 * returns afterwards.
 */
package belvira.imageprocessing.core.internal;

import java.util.ArrayList;
import java.util.List;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;
import belvira.imageprocessing.core.ltimgcor;

public class TableHeaderExtractCommand extends RasterCommand {
    //   Command to extract a user selected area in a table data image.
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Table Header Extract";
    }
    /// <summary> Default constructor </summary>
    /// <param name="OriginalRect" type="LeadRect" > The area in the image that will be used to do the extract.</param>
    /// <param name="OcrWords" type="AttributeOcrWord list"> The processed OCR words and their bounding rectangles.</param>
    /// <param name="OcrWordsCount" type="Int32"> Number of items in the OCR words list above.</param>
    /// <param name="OcrCharactersRects" type="LeadRect list"> The rectangles of each recognized character.</param>
    /// <param name="OcrCharactersCount" type="Int32"> Number of items in the OCR characters list above.</param>
    /// <param name="Flags" type="Int32"> Flags passed to the native header extraction.</param>

    private static void convertColumnToManaged(ExtractedTableColumn colNew, TABLEHEADERCOLUMN colOld, AttributeOcrWords pOcrWords, int OcrWordCount, boolean bUseOcr) {
        // Copies one native column into a managed column; the user-defined left and right ratios
        // always start at zero instead of coming from the native column.
        colNew.userDefinedLeftRatio = 0;
        colNew.userDefinedRightRatio = 0;
        colNew.bounds = colOld.bounds.clone();
        colNew.wordCount = (int)colOld.nWordsCount;
        // wordsBounds is cloned only when the native column reports words, so a column with zero
        // words keeps the default of a new ExtractedTableColumn.
        if (colOld.nWordsCount > 0)
            colNew.wordsBounds = colOld.rcWordBounds.clone();
        colNew.ocrWordCount = 0;
        // The caller passes !bInverted, so columns of an inverted header get no ocrValues list and
        // an ocrWordCount of zero.
        if (bUseOcr)
        {
            int nWordIter;
            // First pass counts OCR words whose bounds lie inside the column bounds, reading the
            // first OcrWordCount entries of NET_OcrWords; that list must hold at least that many
            // items or get throws.
            for (nWordIter = 0; nWordIter < OcrWordCount; nWordIter++)
            {
                if (TableTools.doesParentRectCointainChildRect(colNew.bounds, pOcrWords.NET_OcrWords.get(nWordIter).Bounds))
                    colNew.ocrWordCount++;
            }
            colNew.ocrValues = new ArrayList<AttributeOcrWord>();
            int nOcrValIter=0;
            // Second pass repeats the same containment test and appends matches in list order, so
            // ocrValues ends with ocrWordCount entries; a word inside two overlapping columns
            // lands in both.
            for (nWordIter = 0; nWordIter < OcrWordCount; nWordIter++)
            {
                if (TableTools.doesParentRectCointainChildRect(colNew.bounds, pOcrWords.NET_OcrWords.get(nWordIter).Bounds))
                {
                    colNew.ocrValues.add(pOcrWords.NET_OcrWords.get(nWordIter));
                    nOcrValIter++;
                }
            }
        }
        // The ratios and detection flags below are copied one to one from the native column.
        colNew.widthRatioToOriginal = colOld.dWidthRatioToOriginal;
        colNew.heightRatioToOriginal = colOld.dHeightRatioToOriginal;
        colNew.nextColumnRatio = colOld.dNextColumnRatio;
        colNew.prevColumnRatio = colOld.dPrevColumnRatio;
        colNew.topWordRatio = colOld.dTopWordRatio;
        colNew.leftWordRatio = colOld.dLeftWordRatio;
        colNew.bottomWordRatio = colOld.dBottomWordRatio;
        colNew.rightWordRatio = colOld.dRightWordRatio;
        colNew.leftColEdgeRatio = colOld.dLeftColEdgeRatio;
        colNew.rightColEdgeRatio = colOld.dRightColEdgeRatio;
        colNew.isNoisy = colOld.bIsNoisy;
        colNew.isCapitalLetterWords = colOld.bIsCapitalLetterWords;
        colNew.estimatedBounds = colOld.bEstimatedBounds;
        colNew.verticalLinesDetected = colOld.bVerticalLinesDetected;
    }

    /**
     * Builds the managed header from the native one, converting columns in native order and
     * cloning each line and word rectangle into new lists.
     */
    private static void convertHeaderToManaged(ExtractedTableHeader newHeader, TABLEHEADER oldHeader, AttributeOcrWords pOcrWords, int OcrWordCount) {
        newHeader.bounds = oldHeader.bounds.clone();
        newHeader.tableColumns = new ArrayList<ExtractedTableColumn>();
        for (int colIndex = 0; colIndex < (int)oldHeader.nTableColumnsCount; colIndex++)
        {
            ExtractedTableColumn newCol = new ExtractedTableColumn();
            // Every column is matched against the same OCR word list, with OCR matching turned off
            // for inverted headers.
            convertColumnToManaged(newCol, oldHeader.pTableColumns[colIndex], pOcrWords, OcrWordCount, !oldHeader.bInverted);
            newHeader.tableColumns.add(newCol);
        }
        newHeader.tableColumnsCount = (int)oldHeader.nTableColumnsCount;
        // The ratio base is the gap from the first column's right edge to the last column's left
        // edge; for example, a right edge of 120 and a left edge of 620 give 500. With one column
        // both edges come from that column, giving minus its width. At least one column is
        // required, or get(-1) throws.
        newHeader.userDefinedRatioBase = newHeader.tableColumns.get((int)newHeader.tableColumnsCount - 1).bounds.getLeft() - newHeader.tableColumns.get(0).bounds.getRight();
        newHeader.linesBounds = new ArrayList<LeadRect>();
        for (int lineIndex = 0; lineIndex < (int)oldHeader.nLinesCount; lineIndex++)
        {
            newHeader.linesBounds.add(oldHeader.pLinesBounds[lineIndex].clone());
        }
        newHeader.linesCount = (int)oldHeader.nLinesCount;
        newHeader.wordsCount = (int)oldHeader.nWordsCount;

        // Every native word rectangle is kept, so wordsBounds holds wordsCount entries.
        if (oldHeader.nWordsCount > 0)
        {
          // When nWordsCount is zero this list is never created, so wordsBounds keeps its default.
          newHeader.wordsBounds = new ArrayList<LeadRect>();
            for (int wordIndex = 0; wordIndex < (int)oldHeader.nWordsCount; wordIndex++)
            {
                LeadRect rc = oldHeader.pWordsBounds[wordIndex].clone();
                newHeader.wordsBounds.add(rc);
            }
        }
        // Layout flags, alignment, horizontal line positions and bitmap size are copied as plain
        // values.
        newHeader.singleLineHeader = oldHeader.bSingleLineHeader;
        newHeader.inverted = oldHeader.bInverted;
        newHeader.textAlignment = oldHeader.nTextAlignment;
        newHeader.upperHorizontalLine = oldHeader.nUpperHorizontalLine;
        newHeader.lowerHorizontalLine = oldHeader.nLowerHorizontalLine;
        newHeader.bitmapHeight = oldHeader.nBitmapHeight;
        newHeader.bitmapWidth = oldHeader.nBitmapWidth;
    }

    private LeadRect _OriginalRect=new LeadRect();
    private List<AttributeOcrWord> _OcrWords;
    private int _OcrWordsCount;
    private List<LeadRect> _OcrCharactersRects;
    private int _OcrCharactersCount;
    /**
     * Stays null until runCommand reaches the native extraction; from then on it holds the header
     * built for the latest run.
     */
    private ExtractedTableHeader _TblHeader;
    /**
     * Zero means no page information, and runCommand then passes 0 as the processing page.
     */
    private long _PageInfoHandleHandle;
    private int _Flags;



    /**
     * The rectangle and both lists are stored as given, not cloned; the counts are kept apart from
     * the list sizes, and runCommand reads exactly _OcrWordsCount words from the list.
     */
    public TableHeaderExtractCommand(LeadRect originalRect,List<AttributeOcrWord> ocrWords, int ocrWordsCount,List<LeadRect> ocrCharactersRects,  int ocrCharactersCount , int flags )
    {
        _OriginalRect =originalRect;
        _OcrWords = ocrWords;
        _OcrWordsCount = ocrWordsCount;
        _OcrCharactersRects = ocrCharactersRects;
        _OcrCharactersCount = ocrCharactersCount;
        _TblHeader = null;
        _PageInfoHandleHandle = 0;
        _Flags = flags;
    }

    public long getPageInfoHandle() {
        return _PageInfoHandleHandle;
    }

    public void setPageInfoHandle(long handle){
        this._PageInfoHandleHandle = handle;
    }

    /// <summary> The area in the image that will be used to do the extract.</summary>
    /// <see cref="LeadRect"/>
    public LeadRect getOriginalRect(){
        // The getter and setter work on clones, unlike the constructor, which keeps the caller's
        // rectangle; a null rect makes the setter throw.
        return _OriginalRect.clone();
    }
    public void setOriginalRect(LeadRect rect)
    {
        _OriginalRect = rect.clone();
    }

    ///<summary>The processed OCR words and their bounding rectangles.</summary>
    /// <see cref="AttributeOcrWord"/>
    public List<AttributeOcrWord> getOcrWords() {
        return _OcrWords;
    }
    public void setOcrWords(List<AttributeOcrWord> value) {
        _OcrWords = value;
    }

    ///<summary>Number of <see cref="OcrWords"/></summary>
    public int getOcrWordCount() {
        return _OcrWordsCount;
    }
    public void setOcrWordCount(int value) {
        _OcrWordsCount  = value;
    }

    // The rectangles of each recognized character.
    public List<LeadRect> getOcrCharacterRects() {
        return _OcrCharactersRects;
    }
    public void setOcrCharacterRects(List<LeadRect> value) {
        _OcrCharactersRects = value;
    }
    /// <summary> Number of items in the OCR characters list above.</summary>
    public int getOcrCharacterCount() {
        return _OcrCharactersCount;
    }

    public void setOcrCharacterCount(int value) {
        _OcrCharactersCount = value;
    }

    // The Extracted table header
    public ExtractedTableHeader getTableHeader() {
        return _TblHeader;
    }
    public void setTableHeader( ExtractedTableHeader value){
        _TblHeader = value;
    }
    /// <summary>The flags passed to the native header extraction.</summary>
    public int getFlags() {
        return _Flags;
    }
    public void setFlags(int flags)
    {
        _Flags = flags;
    }

    @Override
    protected int runCommand( RasterImage image,  long bitmap,  int[] changedFlags) {

        // Starts as success and is replaced by the native call's result.
        int ret = L_ERROR.SUCCESS.getValue();
        AttributeOcrWords tableComboWords  = new AttributeOcrWords();
        // NET_OcrWords keeps the managed list for word matching during conversion, while
        // C_OcrWords holds the native copies passed to the extractor and stays null when there are
        // no words.
        tableComboWords.NET_OcrWords = _OcrWords; // To use below

        tableComboWords.C_OcrWords = null;
        if (_OcrWordsCount > 0)
        {
            tableComboWords.C_OcrWords = new TABLEOCRWORD[_OcrWordsCount];
            for (int wordIndex = 0; wordIndex < _OcrWordsCount; wordIndex++)
            {
                tableComboWords.C_OcrWords[wordIndex] = new TABLEOCRWORD();
                // On a failed conversion, pValue of each word converted so far is cleared and the
                // code is returned at once, before any extraction and without setting DATA in
                // changedFlags; _TblHeader keeps its earlier value.
                int nRet = TableTools.convertWordsToUnmanaged(tableComboWords.C_OcrWords[wordIndex], tableComboWords.NET_OcrWords.get(wordIndex));
                if (nRet != L_ERROR.SUCCESS.getValue())
                {
                    for (int i = 0; i < wordIndex; i++)
                    {
                        tableComboWords.C_OcrWords[i].pValue = null;
                    }

                    return nRet;
                }
            }
        }

        TABLEHEADER pTblHead = new TABLEHEADER();//To use below
        LeadRect originalRect;
        // The native call receives a clone, so _OriginalRect itself is never handed over.
        originalRect = _OriginalRect.clone();

        try
        {
            long pProcessingPage = 0;
            if (_PageInfoHandleHandle != 0) {
                pProcessingPage = _PageInfoHandleHandle;
            }
            // Only the character count is passed, not the character rectangles list.
            ret = ltimgcor.ExtractTableHeaderData(bitmap, originalRect, tableComboWords.C_OcrWords, getOcrWordCount(), getOcrCharacterCount(), pProcessingPage, pTblHead, getFlags());
            // A fresh header replaces any earlier one on every run; it is filled only on success
            // with at least one column, otherwise getTableHeader returns an empty header while ret
            // carries the result code.
            _TblHeader = new ExtractedTableHeader();
            if (pTblHead != null && pTblHead.nTableColumnsCount > 0 && ret == L_ERROR.SUCCESS.getValue())
            {
                // Both cell indexes are set to -1 on the native structure; the conversion below
                // does not read them.
                pTblHead.nStartCellIndex = -1;
                pTblHead.nEndCellIndex = -1;
                convertHeaderToManaged(_TblHeader, pTblHead, tableComboWords, getOcrWordCount());
            }


            if (_OcrWordsCount > 0)
            {

            }

        }
        finally
        {
            // Being in finally, DATA is marked as changed even when extraction fails or throws.
            changedFlags[0] |= RasterImageChangedFlags.DATA;
        }
        return ret;
    }
}
