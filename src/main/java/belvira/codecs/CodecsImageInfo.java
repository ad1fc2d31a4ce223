/*
 * Bundles what is known about a file before decoding, fixed at construction by package code and
 * read-only afterwards. The document and vector parts are built once in the constructor.
 * getWidth/getHeight and getImageWidth/getImageHeight return the same fields.
 */
package belvira.codecs;

import belvira.RasterImageFormat;

/**
 * What a file holds, read without loading its pixels: format, page count and the size, depth and
 * resolution of one page.
 */
public class CodecsImageInfo
{
    private final RasterImageFormat _format;
    private final int _totalPages;
    private final int _width;
    private final int _height;
    private final int _bitsPerPixel;
    private final int _xResolution;
    private final int _yResolution;
    private final CodecsDocumentImageInfo _document;
    private final CodecsVectorImageInfo _vector;

    CodecsImageInfo(RasterImageFormat format, int totalPages, int width, int height, int bitsPerPixel, int xResolution, int yResolution, boolean isDocument)
    {
        _format = format;
        _totalPages = totalPages;
        _width = width;
        _height = height;
        _bitsPerPixel = bitsPerPixel;
        _xResolution = xResolution;
        _yResolution = yResolution;
        _document = new CodecsDocumentImageInfo(isDocument);
        // The vector flag is true only when the format is SVG.
        _vector = new CodecsVectorImageInfo(format == RasterImageFormat.SVG);
    }

    public RasterImageFormat getFormat()
    {
        return _format;
    }

    public int getTotalPages()
    {
        return _totalPages;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public int getImageWidth()
    {
        return _width;
    }

    public int getImageHeight()
    {
        return _height;
    }

    public int getBitsPerPixel()
    {
        return _bitsPerPixel;
    }

    public int getXResolution()
    {
        return _xResolution;
    }

    public int getYResolution()
    {
        return _yResolution;
    }

    /**
     * The bytes the page takes in memory: rows padded to 4 bytes.
     */
    public long getSizeMemory()
    {
        // The long cast keeps width times depth from overflowing int. For example, width 10 at 24
        // bits is 240 bits, (240 + 31) / 32 = 8 words, times 4 = 32 bytes, which is 30 bytes of
        // pixels plus 2 of padding.
        long bytesPerLine = (((long)_width * _bitsPerPixel + 31) / 32) * 4;
        // With that 32-byte row and height 5, the result is 160 bytes.
        return bytesPerLine * _height;
    }

    public CodecsDocumentImageInfo getDocument()
    {
        return _document;
    }

    public CodecsVectorImageInfo getVector()
    {
        return _vector;
    }
}
