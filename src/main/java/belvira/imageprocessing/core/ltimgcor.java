package belvira.imageprocessing.core;

import belvira.LeadRect;
import belvira.imageprocessing.core.internal.TABLEHEADER;
import belvira.imageprocessing.core.internal.TABLEOCRWORD;

/**
 * Natives of the image-processing library. Each works on the bitmap that a handle names and
 * returns an L_ERROR value.
 */
public class ltimgcor
{
    /**
     * Holds only static natives and is not meant to be instantiated.
     */
    private ltimgcor()
    {
    }

    public static native int AutoTrimBitmap(long bitmap, int threshold, int flags);

    public static native int AutoDocumentBinarization(long bitmap);

    public static native int BinarizeZones(long bitmap, LeadRect[] zones, int flags);

    public static native int ApplyModalityLUT(long bitmap, int[] lookupTable, DicomLutDescriptor descriptor, int flags);

    /**
     * ocrWordsCount and ocrCharactersCount go with the ocrWords array. tableHeader receives the
     * extracted header.
     */
    public static native int ExtractTableHeaderData(long bitmap, LeadRect originalRect, TABLEOCRWORD[] ocrWords, int ocrWordsCount, int ocrCharactersCount, long processingPage, TABLEHEADER tableHeader, int flags);
}
