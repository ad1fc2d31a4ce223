package belvira.imageprocessing.core;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.imageprocessing.core.internal.TABLEHEADER;
import belvira.imageprocessing.core.internal.TABLEHEADERCOLUMN;
import belvira.imageprocessing.core.internal.TABLEOCRWORD;

/**
 * Stand-in for the natives of belvira.imageprocessing.core.ltimgcor (the image-processing
 * library). Each works on the bitmap behind the handle, through RasterImage's handle registry, and
 * puts a new bitmap behind the handle when the size or the depth changes.
 */
public class ltimgcorStub
{
    private static final int SUCCESS = L_ERROR.SUCCESS.getValue();
    private static final int INV_PARAMETER = L_ERROR.ERROR_INV_PARAMETER.getValue();

    private static int grey(int rgb)
    {
        return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
    }

    /** The grey level that best splits a histogram in two (Otsu). Levels below it are dark. */
    private static int otsu(int[] histogram)
    {
        long total = 0;
        long sum = 0;
        for (int i = 0; i < 256; i++)
        {
            total += histogram[i];
            sum += (long)i * histogram[i];
        }
        long weightBack = 0;
        long sumBack = 0;
        double best = -1;
        int threshold = 128;
        for (int t = 0; t < 256; t++)
        {
            weightBack += histogram[t];
            if (weightBack == 0)
                continue;
            long weightFore = total - weightBack;
            if (weightFore == 0)
                break;
            sumBack += (long)t * histogram[t];
            double meanBack = (double)sumBack / weightBack;
            double meanFore = (double)(sum - sumBack) / weightFore;
            double between = (double)weightBack * weightFore * (meanBack - meanFore) * (meanBack - meanFore);
            if (between > best)
            {
                best = between;
                threshold = t + 1;
            }
        }
        return threshold;
    }

    private static BufferedImage copyArea(BufferedImage source, int x, int y, int width, int height)
    {
        ColorModel colorModel = source.getColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        raster.setRect(-x, -y, source.getRaster());
        return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
    }

    public static int AutoTrimBitmap(long bitmap, int threshold, int flags)
    {
        BufferedImage image = RasterImage.internalGetBitmap(bitmap);
        if (image == null || threshold < 0)
            return INV_PARAMETER;
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        int border = rgb[0];
        int top = -1, bottom = -1, left = width, right = -1;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int p = rgb[y * width + x];
                int diff = Math.max(Math.abs(((p >> 16) & 0xff) - ((border >> 16) & 0xff)),
                    Math.max(Math.abs(((p >> 8) & 0xff) - ((border >> 8) & 0xff)), Math.abs((p & 0xff) - (border & 0xff))));
                if (diff > threshold)
                {
                    if (top < 0)
                        top = y;
                    bottom = y;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (top < 0)
            return L_ERROR.ERROR_IMAGE_EMPTY.getValue();
        if (top == 0 && left == 0 && bottom == height - 1 && right == width - 1)
            return L_ERROR.ERROR_NO_CHANGE.getValue();
        RasterImage.internalSetBitmap(bitmap, copyArea(image, left, top, right - left + 1, bottom - top + 1));
        return SUCCESS;
    }

    public static int AutoDocumentBinarization(long bitmap)
    {
        BufferedImage image = RasterImage.internalGetBitmap(bitmap);
        if (image == null)
            return INV_PARAMETER;
        if (image.getColorModel().getPixelSize() == 1)
            return SUCCESS;
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        int[] histogram = new int[256];
        for (int p : rgb)
            histogram[grey(p)]++;
        int threshold = otsu(histogram);
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        WritableRaster raster = result.getRaster();
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
                raster.setSample(x, y, 0, grey(rgb[y * width + x]) < threshold ? 0 : 1);
        }
        RasterImage.internalSetBitmap(bitmap, result);
        return SUCCESS;
    }

    public static int BinarizeZones(long bitmap, LeadRect[] zones, int flags)
    {
        BufferedImage image = RasterImage.internalGetBitmap(bitmap);
        if (image == null || zones == null || zones.length == 0)
            return INV_PARAMETER;
        for (LeadRect zone : zones)
        {
            if (zone == null)
                return INV_PARAMETER;
            int left = Math.max(0, zone.getLeft());
            int top = Math.max(0, zone.getTop());
            int right = Math.min(image.getWidth(), zone.getRight());
            int bottom = Math.min(image.getHeight(), zone.getBottom());
            if (left >= right || top >= bottom)
                return INV_PARAMETER;
            int[] histogram = new int[256];
            for (int y = top; y < bottom; y++)
            {
                for (int x = left; x < right; x++)
                    histogram[grey(image.getRGB(x, y))]++;
            }
            int threshold = otsu(histogram);
            for (int y = top; y < bottom; y++)
            {
                for (int x = left; x < right; x++)
                {
                    int argb = image.getRGB(x, y);
                    image.setRGB(x, y, (argb & 0xff000000) | (grey(argb) < threshold ? 0 : 0xffffff));
                }
            }
        }
        return SUCCESS;
    }

    /**
     * Each colour sample v becomes lookupTable[v - first stored value], the index held to the
     * table, the entry masked to its bits and held to the sample's range.
     */
    public static int ApplyModalityLUT(long bitmap, int[] lookupTable, DicomLutDescriptor descriptor, int flags)
    {
        // This stub ignores flags and reads every sample and table entry as unsigned, unlike the
        // library, where flags can mark the lookup table as signed.
        BufferedImage image = RasterImage.internalGetBitmap(bitmap);
        if (image == null || lookupTable == null || descriptor == null || descriptor._uNumberOfEntries <= 0
            || descriptor._uNumberOfEntries > lookupTable.length || image.getColorModel() instanceof java.awt.image.IndexColorModel)
            return INV_PARAMETER;
        WritableRaster raster = image.getRaster();
        int bands = image.getColorModel().getNumColorComponents();
        int entries = descriptor._uNumberOfEntries;
        int mask = descriptor._uEntryBits > 0 && descriptor._uEntryBits < 32 ? (1 << descriptor._uEntryBits) - 1 : -1;
        for (int b = 0; b < bands; b++)
        {
            int max = (1 << raster.getSampleModel().getSampleSize(b)) - 1;
            for (int y = 0; y < image.getHeight(); y++)
            {
                for (int x = 0; x < image.getWidth(); x++)
                {
                    int index = Math.max(0, Math.min(entries - 1, raster.getSample(x, y, b) - descriptor._nFirstStoredPixelValueMapped));
                    raster.setSample(x, y, b, Math.max(0, Math.min(max, lookupTable[index] & mask)));
                }
            }
        }
        return SUCCESS;
    }

    /**
     * Splits the header area into columns at the gaps between its words (a gap wider than the
     * words' mean height) and at vertical lines, and finds its horizontal lines: rows or columns of
     * the area that are at least 80% ink. Ink is dark, or light when the area is mostly dark
     * (inverted).
     */
    public static int ExtractTableHeaderData(long bitmap, LeadRect originalRect, TABLEOCRWORD[] ocrWords, int ocrWordsCount, int ocrCharactersCount, long processingPage, TABLEHEADER header, int flags)
    {
        BufferedImage image = RasterImage.internalGetBitmap(bitmap);
        if (image == null || originalRect == null || header == null || ocrWordsCount < 0 || (ocrWordsCount > 0 && (ocrWords == null || ocrWords.length < ocrWordsCount)))
            return INV_PARAMETER;
        int left = Math.max(0, originalRect.getLeft());
        int top = Math.max(0, originalRect.getTop());
        int right = Math.min(image.getWidth(), originalRect.getRight());
        int bottom = Math.min(image.getHeight(), originalRect.getBottom());
        if (left >= right || top >= bottom)
            return INV_PARAMETER;
        int areaWidth = right - left;
        int areaHeight = bottom - top;
        LeadRect area = new LeadRect(left, top, areaWidth, areaHeight);

        boolean[] dark = new boolean[areaWidth * areaHeight];
        int darkCount = 0;
        for (int y = 0; y < areaHeight; y++)
        {
            for (int x = 0; x < areaWidth; x++)
            {
                dark[y * areaWidth + x] = grey(image.getRGB(left + x, top + y)) < 128;
                if (dark[y * areaWidth + x])
                    darkCount++;
            }
        }
        boolean inverted = darkCount * 2 > dark.length;

        List<LeadRect> lines = new ArrayList<LeadRect>();
        for (int y = 0; y < areaHeight; )
        {
            int start = y;
            while (y < areaHeight && inkCount(dark, inverted, areaWidth, 0, y, areaWidth, 1) * 5 >= areaWidth * 4)
                y++;
            if (y > start)
                lines.add(new LeadRect(left, top + start, areaWidth, y - start));
            else
                y++;
        }
        List<Integer> verticalLines = new ArrayList<Integer>();
        for (int x = 0; x < areaWidth; x++)
        {
            if (inkCount(dark, inverted, areaWidth, x, 0, 1, areaHeight) * 5 >= areaHeight * 4)
                verticalLines.add(left + x);
        }

        List<TABLEOCRWORD> words = new ArrayList<TABLEOCRWORD>();
        double heightSum = 0;
        for (int i = 0; i < ocrWordsCount; i++)
        {
            TABLEOCRWORD word = ocrWords[i];
            if (word != null && word.rcBounds != null && !word.rcBounds.isEmpty() && contains(area, word.rcBounds))
            {
                words.add(word);
                heightSum += word.rcBounds.getHeight();
            }
        }
        words.sort(Comparator.comparingInt((TABLEOCRWORD w) -> w.rcBounds.getLeft()));
        double gap = words.isEmpty() ? 0 : heightSum / words.size();

        List<List<TABLEOCRWORD>> groups = new ArrayList<List<TABLEOCRWORD>>();
        int groupRight = Integer.MIN_VALUE;
        for (TABLEOCRWORD word : words)
        {
            int wordLeft = word.rcBounds.getLeft();
            if (groups.isEmpty() || wordLeft - groupRight > gap || lineBetween(verticalLines, groupRight, wordLeft))
                groups.add(new ArrayList<TABLEOCRWORD>());
            groups.get(groups.size() - 1).add(word);
            groupRight = Math.max(groupRight, word.rcBounds.getRight());
        }

        int count = groups.size();
        LeadRect[] wordBounds = new LeadRect[count];
        for (int c = 0; c < count; c++)
            wordBounds[c] = union(groups.get(c));
        TABLEHEADERCOLUMN[] columns = new TABLEHEADERCOLUMN[count];
        double leftRatioSum = 0;
        double rightRatioSum = 0;
        for (int c = 0; c < count; c++)
        {
            LeadRect words0 = wordBounds[c];
            Integer leftLine = c == 0 ? null : lineIn(verticalLines, wordBounds[c - 1].getRight(), words0.getLeft());
            Integer rightLine = c == count - 1 ? null : lineIn(verticalLines, words0.getRight(), wordBounds[c + 1].getLeft());
            int colLeft = c == 0 ? left : leftLine != null ? leftLine : (wordBounds[c - 1].getRight() + words0.getLeft()) / 2;
            int colRight = c == count - 1 ? right : rightLine != null ? rightLine : (words0.getRight() + wordBounds[c + 1].getLeft()) / 2;
            TABLEHEADERCOLUMN column = new TABLEHEADERCOLUMN();
            column.bounds = new LeadRect(colLeft, top, colRight - colLeft, areaHeight);
            column.rcWordBounds = words0;
            column.nWordsCount = groups.get(c).size();
            column.dWidthRatioToOriginal = (double)(colRight - colLeft) / areaWidth;
            column.dHeightRatioToOriginal = 1.0;
            column.dPrevColumnRatio = c == 0 ? 0 : (double)(words0.getLeft() - wordBounds[c - 1].getRight()) / areaWidth;
            column.dNextColumnRatio = c == count - 1 ? 0 : (double)(wordBounds[c + 1].getLeft() - words0.getRight()) / areaWidth;
            column.dLeftWordRatio = (double)(words0.getLeft() - colLeft) / (colRight - colLeft);
            column.dRightWordRatio = (double)(colRight - words0.getRight()) / (colRight - colLeft);
            column.dTopWordRatio = (double)(words0.getTop() - top) / areaHeight;
            column.dBottomWordRatio = (double)(bottom - words0.getBottom()) / areaHeight;
            column.dLeftColEdgeRatio = (double)(colLeft - left) / areaWidth;
            column.dRightColEdgeRatio = (double)(right - colRight) / areaWidth;
            column.bVerticalLinesDetected = leftLine != null || rightLine != null;
            column.bEstimatedBounds = (c > 0 && leftLine == null) || (c < count - 1 && rightLine == null);
            column.bIsCapitalLetterWords = isCapitals(groups.get(c));
            column.bIsNoisy = isNoisy(dark, inverted, area, column.bounds, groups.get(c), lines, verticalLines);
            leftRatioSum += column.dLeftWordRatio;
            rightRatioSum += column.dRightWordRatio;
            columns[c] = column;
        }

        header.bounds = area;
        header.nTableColumnsCount = count;
        header.pTableColumns = columns;
        header.nLinesCount = lines.size();
        header.pLinesBounds = lines.toArray(new LeadRect[0]);
        header.nWordsCount = words.size();
        header.pWordsBounds = new LeadRect[words.size()];
        for (int i = 0; i < words.size(); i++)
            header.pWordsBounds[i] = words.get(i).rcBounds.clone();
        int wordsTop = Integer.MAX_VALUE;
        int wordsBottom = Integer.MIN_VALUE;
        int lowestTop = Integer.MIN_VALUE;
        int highestBottom = Integer.MAX_VALUE;
        for (TABLEOCRWORD word : words)
        {
            wordsTop = Math.min(wordsTop, word.rcBounds.getTop());
            wordsBottom = Math.max(wordsBottom, word.rcBounds.getBottom());
            lowestTop = Math.max(lowestTop, word.rcBounds.getTop());
            highestBottom = Math.min(highestBottom, word.rcBounds.getBottom());
        }
        header.bSingleLineHeader = !words.isEmpty() && lowestTop < highestBottom;
        header.bInverted = inverted;
        double l = count == 0 ? 0 : leftRatioSum / count;
        double r = count == 0 ? 0 : rightRatioSum / count;
        header.nTextAlignment = Math.abs(l - r) < 0.1 ? 1 : l < r ? 0 : 2;
        header.nUpperHorizontalLine = -1;
        header.nLowerHorizontalLine = -1;
        for (LeadRect line : lines)
        {
            if (line.getBottom() <= wordsTop)
                header.nUpperHorizontalLine = line.getTop();
            else if (line.getTop() >= wordsBottom && header.nLowerHorizontalLine < 0)
                header.nLowerHorizontalLine = line.getTop();
        }
        header.nBitmapWidth = image.getWidth();
        header.nBitmapHeight = image.getHeight();
        return SUCCESS;
    }

    private static int inkCount(boolean[] dark, boolean inverted, int stride, int x0, int y0, int width, int height)
    {
        int n = 0;
        for (int y = y0; y < y0 + height; y++)
        {
            for (int x = x0; x < x0 + width; x++)
            {
                if (dark[y * stride + x] != inverted)
                    n++;
            }
        }
        return n;
    }

    private static boolean contains(LeadRect parent, LeadRect child)
    {
        return child.getLeft() >= parent.getLeft() && child.getTop() >= parent.getTop()
            && child.getRight() <= parent.getRight() && child.getBottom() <= parent.getBottom();
    }

    private static boolean lineBetween(List<Integer> lines, int from, int to)
    {
        return lineIn(lines, from, to) != null;
    }

    private static Integer lineIn(List<Integer> lines, int from, int to)
    {
        for (Integer x : lines)
        {
            if (x >= from && x <= to)
                return x;
        }
        return null;
    }

    private static LeadRect union(List<TABLEOCRWORD> words)
    {
        int l = Integer.MAX_VALUE, t = Integer.MAX_VALUE, r = Integer.MIN_VALUE, b = Integer.MIN_VALUE;
        for (TABLEOCRWORD word : words)
        {
            l = Math.min(l, word.rcBounds.getLeft());
            t = Math.min(t, word.rcBounds.getTop());
            r = Math.max(r, word.rcBounds.getRight());
            b = Math.max(b, word.rcBounds.getBottom());
        }
        return new LeadRect(l, t, r - l, b - t);
    }

    private static boolean isCapitals(List<TABLEOCRWORD> words)
    {
        boolean letters = false;
        for (TABLEOCRWORD word : words)
        {
            if (word.pValue == null)
                return false;
            for (char ch : word.pValue.toCharArray())
            {
                if (Character.isLowerCase(ch))
                    return false;
                letters |= Character.isUpperCase(ch);
            }
        }
        return letters;
    }

    /** Noisy: over 2% of the column is ink outside its words and the lines. */
    private static boolean isNoisy(boolean[] dark, boolean inverted, LeadRect area, LeadRect column, List<TABLEOCRWORD> words, List<LeadRect> lines, List<Integer> verticalLines)
    {
        int ink = 0;
        for (int y = column.getTop(); y < column.getBottom(); y++)
        {
            for (int x = column.getLeft(); x < column.getRight(); x++)
            {
                if (dark[(y - area.getTop()) * area.getWidth() + (x - area.getLeft())] == inverted || verticalLines.contains(x))
                    continue;
                boolean covered = false;
                for (TABLEOCRWORD word : words)
                    covered |= x >= word.rcBounds.getLeft() && x < word.rcBounds.getRight() && y >= word.rcBounds.getTop() && y < word.rcBounds.getBottom();
                for (LeadRect line : lines)
                    covered |= y >= line.getTop() && y < line.getBottom();
                if (!covered)
                    ink++;
            }
        }
        return ink * 50 > column.getWidth() * column.getHeight();
    }
}
