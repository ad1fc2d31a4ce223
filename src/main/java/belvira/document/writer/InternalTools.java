/*
 * Static helpers for the document writer: platform and format support checks, a call that
 * constructs raster codecs, and conversions of colors and booleans between Java and native integer
 * forms. Support is decided by platform: Windows accepts every DocumentFormat except USER and
 * XLSX, and other platforms get a fixed list.
 */
package belvira.document.writer;

import java.util.ArrayList;
import java.util.List;

import belvira.Platform;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.codecs.RasterCodecs;

class InternalTools {
    public static boolean checkPlatformSupport(boolean throwException) {
        if (Platform.isWindows()) {
            return true;
        }

        // With throwException true, non-Windows platforms raise FEATURE_NOT_SUPPORTED instead of
        // returning false.
        if (throwException) {
            throw new RasterException(RasterExceptionCode.FEATURE_NOT_SUPPORTED);
        }
        return false;
    }

    public static List<DocumentFormat> getSupportedDocumentFormats() {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        List<DocumentFormat> formats = new ArrayList<DocumentFormat>();
        if (checkPlatformSupport(false)) {
            // on windows, we support everything except user and xlsx
            DocumentFormat allFormats[] = DocumentFormat.class.getEnumConstants();
            for(DocumentFormat format : allFormats) {
                if (format != DocumentFormat.USER && format != DocumentFormat.XLSX) {
                    formats.add(format);
                }
            }
        } else {
            // on other platforms: LTD, PDF, RTF, HTML, TEXT
            formats.add(DocumentFormat.LTD);
            formats.add(DocumentFormat.PDF);
            formats.add(DocumentFormat.RTF);
            formats.add(DocumentFormat.HTML);
            formats.add(DocumentFormat.TEXT);
            // and DOCX
            // but not tiff or svgz
            formats.add(DocumentFormat.DOCX);
            formats.add(DocumentFormat.PUB);
            formats.add(DocumentFormat.MOB);
            formats.add(DocumentFormat.SVG);
            formats.add(DocumentFormat.ALTO_XML);
        }
        return formats;
    }

    public static boolean checkFormatSupport(DocumentFormat format) {
        List<DocumentFormat> formats = getSupportedDocumentFormats();
        // Rebuilds the list on every call. For example, XLSX gives false on every platform,
        // because Windows excludes it and the fixed list omits it.
        return (formats.contains(format));
    }

    public static void useRasterCodecs() {
        // The instance is discarded; only constructing it matters here.
        new RasterCodecs();
    }

    public static String toColorString(RasterColor color) {
        return color.toString();
    }

    public static boolean LM_UM2M_BOOL(int value) {
        // Any nonzero native int counts as true, for example -1 or 2.
        return value == 0 ? false : true;
    }

    public static int LM_M2UM_BOOL(boolean value) {
        return value ? 1 : 0;
    }

    public static int convertClrValFromString(String color) {
        // Parses the HTML color text into a RasterColor and returns it packed as an ARGB int.
        return RasterColor.fromHtml(color).toArgb();
    }
}
