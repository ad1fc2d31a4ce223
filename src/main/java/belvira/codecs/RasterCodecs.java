/*
 * Loads, saves and inspects images by first reading each source whole into a byte array. It then
 * sniffs the format from the leading bytes and hands the data to ImageIO for bitmaps and TIFF, to
 * PDFBox for PDF, or to a zip-and-XML reader for DOCX. Saves and TIFF tag edits encode the
 * complete result in memory before the target stream or file is replaced, so the target is only
 * touched once encoding has succeeded. The options object is read on each call rather than copied.
 * Optimized loading keeps a page count in native filter data between calls, so startOptimizedLoad
 * must come before the loads it is meant to speed up.
 */
package belvira.codecs;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFImageReadParam;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.image.CCITTFactory;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.ISvgDocument;
import belvira.LeadDynamicStream;
import belvira.LeadFileStream;
import belvira.LeadSeekOrigin;
import belvira.RasterByteOrder;
import belvira.RasterCollection;
import belvira.RasterCommentMetadata;
import belvira.RasterCommentMetadataType;
import belvira.RasterDitheringMethod;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterSizeFlags;
import belvira.RasterTagMetadata;
import belvira.RasterTagMetadataDataType;
import belvira.ltkrn_2;
import belvira.internal.XmlHelper;
import belvira.imageprocessing.ColorResolutionCommand;
import belvira.svg.SvgDocument;
import belvira.imageprocessing.ColorResolutionCommandMode;
import belvira.imageprocessing.SizeCommand;

/**
 * Loads, saves and inspects images. PNG, JPEG, BMP, GIF and TIFF (pages, tags and comments) go
 * through the JDK's ImageIO; PDF through PDFBox: a page is rendered at the rasterize-document
 * resolution on load, and images are saved as raster PDF pages.
 */
public class RasterCodecs
{
    /**
     * Dots per inch given to both axes of a bitmap whose metadata states no usable resolution.
     */
    private static final int DEFAULT_RESOLUTION = 96;

    /**
     * Read afresh by every load, save and information call, so changes to the nested option
     * objects take effect on the next call. setOptions swaps the whole tree and refuses null.
     */
    private CodecsOptions _options = new CodecsOptions();
    /**
     * The listeners that enumTags tells. addTagFoundListener ignores null but accepts the same
     * listener twice, in which case that listener hears each tag twice.
     */
    private final List<CodecsTagFoundListener> _tagFoundListeners = new ArrayList<CodecsTagFoundListener>();
    /**
     * Set between startOptimizedLoad and detachOptimizedLoadData. While it is set, countPages
     * stores every freshly counted page count as filter data.
     */
    private boolean _optimizedLoad;
    /**
     * The kept filter data, or null. It is only replaced after disposeFilterData, so the previous
     * data is disposed before new data is kept.
     */
    private CodecsFilterData _filterData;

    public RasterCodecs()
    {
    }

    public CodecsOptions getOptions()
    {
        return _options;
    }

    public void setOptions(CodecsOptions value)
    {
        if (value == null)
            throw new ArgumentNullException("value");
        _options = value;
    }

    /**
     * A fixed 65536 bytes, the same chunk size that readAll reads with.
     */
    public int getUriOperationBufferSize()
    {
        return 64 * 1024;
    }

    /**
     * Disposes the kept filter data and forgets the listeners. The options object and the
     * optimized-load flag are left as they are.
     */
    public void dispose()
    {
        disposeFilterData();
        _tagFoundListeners.clear();
    }

    // Formats and MIME types

    private static final String[][] MIME_TYPES = {
        { "PNG", "image/png", "png" },
        { "JPEG", "image/jpeg", "jpg" },
        { "BMP", "image/bmp", "bmp" },
        { "GIF", "image/gif", "gif" },
        { "TIF", "image/tiff", "tif" },
        { "RAS_PDF", "application/pdf", "pdf" },
        { "SVG", "image/svg+xml", "svg" },
        { "TXT", "text/plain", "txt" },
        { "HTM", "text/html", "htm" },
        { "RTF_RASTER", "application/rtf", "rtf" },
        { "DOC", "application/msword", "doc" },
        { "DOCX", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx" },
        { "XLS", "application/vnd.ms-excel", "xls" },
        { "XLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx" },
        { "PPT", "application/vnd.ms-powerpoint", "ppt" },
        { "PPTX", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx" },
        { "XPS", "application/vnd.ms-xpsdocument", "xps" },
        { "EMF", "image/x-emf", "emf" },
        { "MOB", "application/x-mobipocket-ebook", "mobi" },
        { "PUB", "application/x-mspublisher", "pub" },
    };

    /**
     * True for every format whose name begins with TIF or CCITT, and for GEOTIFF; null gives
     * false. The name tests let each compression variant, such as TIFLZW or CCITT_GROUP4, count as
     * TIFF without listing it.
     */
    public static boolean isTiff(RasterImageFormat format)
    {
        return format != null && (format.name().startsWith("TIF") || format.name().startsWith("CCITT") || format == RasterImageFormat.GEOTIFF);
    }

    /**
     * Matches every RAS_PDF variant by its name prefix; null gives false.
     */
    public static boolean isPdf(RasterImageFormat format)
    {
        return format != null && format.name().startsWith("RAS_PDF");
    }

    /**
     * save only honours APPEND for TIFF and PDF variants; every other format is overwritten.
     */
    public static boolean formatSupportsMultipageSave(RasterImageFormat format)
    {
        return isTiff(format) || isPdf(format);
    }

    /**
     * Only TIFF variants qualify, matching readComments, which reads ASCII TIFF tags.
     */
    public static boolean commentsSupported(RasterImageFormat format)
    {
        return isTiff(format);
    }

    /**
     * Folds every TIFF variant onto the TIF row and every PDF variant onto the RAS_PDF row before
     * the lookup, so TIF_JPEG gives image/tiff. Null is looked up as the empty name, which matches
     * no row, and any format without a row gives application/octet-stream.
     */
    public static String getMimeType(RasterImageFormat format)
    {
        String name = isTiff(format) ? "TIF" : isPdf(format) ? "RAS_PDF" : format != null ? format.name() : "";
        for (String[] entry : MIME_TYPES)
        {
            if (entry[0].equals(name))
                return entry[1];
        }
        return "application/octet-stream";
    }

    /**
     * A reverse lookup: the first row whose MIME type matches, ignoring case and surrounding
     * spaces, gives its extension without a dot. For example " Image/PNG " gives png, and an
     * unknown type gives null.
     */
    public static String getMimeTypeExtension(String mimeType)
    {
        if (mimeType == null)
            return null;
        for (String[] entry : MIME_TYPES)
        {
            if (entry[1].equalsIgnoreCase(mimeType.trim()))
                return entry[2];
        }
        return null;
    }

    /**
     * The MIME type of a file name's extension (or of an extension alone).
     */
    public static String getExtensionMimeType(String fileNameOrExtension)
    {
        if (fileNameOrExtension == null)
            return null;
        // Takes everything after the last dot. With no dot, lastIndexOf gives -1, so the whole
        // string is the extension. "scan.TIFF" gives tiff, then tif, then image/tiff; "png" alone
        // gives image/png; a name ending in a dot gives an empty extension and so null.
        String extension = fileNameOrExtension.substring(fileNameOrExtension.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // Spellings that MIME_TYPES holds under another extension are folded onto that extension
        // before the lookup.
        if (extension.equals("jpeg") || extension.equals("jpe"))
            extension = "jpg";
        else if (extension.equals("tiff"))
            extension = "tif";
        else if (extension.equals("html"))
            extension = "htm";
        for (String[] entry : MIME_TYPES)
        {
            if (entry[2].equals(extension))
                return entry[1];
        }
        return null;
    }

    /**
     * Checks the most specific marks first: four-byte signatures for PNG, JPEG, GIF and TIFF (in
     * either byte order), then the two-byte BMP mark, then text searches in the first 4096 bytes.
     * Input that matches none of these, including input shorter than two bytes, is UNKNOWN. Only
     * plain TIF is returned here, never a TIFF variant.
     */
    private static RasterImageFormat detectFormat(byte[] data)
    {
        if (data.length >= 4)
        {
            if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
                return RasterImageFormat.PNG;
            if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 && (data[2] & 0xff) == 0xff)
                return RasterImageFormat.JPEG;
            if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8')
                return RasterImageFormat.GIF;
            if ((data[0] == 'I' && data[1] == 'I' && data[2] == 42 && data[3] == 0) || (data[0] == 'M' && data[1] == 'M' && data[2] == 0 && data[3] == 42))
                return RasterImageFormat.TIF;
        }
        // Checked after the four-byte tests, so a file of only two or three bytes can still be
        // recognised as BMP.
        if (data.length >= 2 && data[0] == 'B' && data[1] == 'M')
            return RasterImageFormat.BMP;
        // ISO-8859-1 maps each byte to exactly one char, so binary bytes survive the conversion
        // and the searches below can't fail on malformed text.
        String head = new String(data, 0, Math.min(data.length, 4096), StandardCharsets.ISO_8859_1);
        // Recognises a zip whose local header names word/document.xml within the first 4096 bytes.
        // A DOCX that stores that entry further in is not recognised, and other zip files fall
        // through.
        if (head.startsWith("PK") && head.contains("word/document.xml"))
            return RasterImageFormat.DOCX;
        // Searched anywhere in the head rather than only at offset 0, so a PDF with leading bytes
        // before its header is still found.
        if (head.contains("%PDF-"))
            return RasterImageFormat.RAS_PDF;
        String trimmed = head.trim();
        // Requires the trimmed text to open with a tag and an svg element to appear in the head,
        // so an XML declaration or a comment before the element is accepted.
        if (trimmed.startsWith("<") && head.contains("<svg"))
            return RasterImageFormat.SVG;
        return RasterImageFormat.UNKNOWN;
    }

    public boolean isSvg(ILeadStream stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");
        // Remembers the caller's position, reads up to 4096 bytes from the start, then seeks back,
        // so the call leaves the stream where it was.
        long position = stream.seek(LeadSeekOrigin.CURRENT, 0);
        stream.seek(LeadSeekOrigin.BEGIN, 0);
        byte[] head = new byte[4096];
        int n = stream.read(head, head.length);
        stream.seek(LeadSeekOrigin.BEGIN, position);
        // read may return fewer bytes than asked, or a negative count at the end. The copy is cut
        // to what was actually read, so detectFormat doesn't see trailing zero bytes.
        byte[] data = new byte[Math.max(n, 0)];
        System.arraycopy(head, 0, data, 0, data.length);
        return detectFormat(data) == RasterImageFormat.SVG;
    }

    // Streams

    private static byte[] readAll(ILeadStream stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");
        // A seekable stream is read from its start whatever its current position. A stream that
        // can't seek is read from where it stands.
        if (stream.canSeek())
            stream.seek(LeadSeekOrigin.BEGIN, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        // Reads 64 KB at a time until read returns zero or less.
        while ((n = stream.read(buffer, buffer.length)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] readFile(String fileName)
    {
        // Reads the whole file into memory. A missing or unreadable file becomes a
        // RasterException.
        if (fileName == null)
            throw new ArgumentNullException("fileName");
        try
        {
            return Files.readAllBytes(new File(fileName).toPath());
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    /**
     * Replaces the content of a stream. A file stream is rewritten whole and a memory stream is
     * cut after the content, so a shorter content leaves nothing of the old one behind.
     */
    private static void writeAll(ILeadStream stream, byte[] data)
    {
        if (stream instanceof LeadFileStream)
        {
            stream.close();
            writeFile(stream.getFileName(), data);
            stream.seek(LeadSeekOrigin.END, 0);
            return;
        }
        stream.seek(LeadSeekOrigin.BEGIN, 0);
        stream.write(data, data.length);
        // Without the truncate, writing 10 bytes over a 100-byte memory stream would leave bytes
        // 10 to 99 of the old content behind. Other stream kinds are only written over from their
        // start.
        if (stream instanceof LeadDynamicStream)
            ((LeadDynamicStream)stream).truncate(data.length);
    }

    private static void writeFile(String fileName, byte[] data)
    {
        try
        {
            Files.write(new File(fileName).toPath(), data);
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    private static byte[] readExisting(ILeadStream stream)
    {
        // The end position is the stream's length. An empty stream gives null, which encode treats
        // as nothing to append, so APPEND on an empty stream writes a fresh file. readAll seeks
        // back to the start itself.
        long length = stream.seek(LeadSeekOrigin.END, 0);
        return length > 0 ? readAll(stream) : null;
    }

    // Optimized load

    /**
     * Starts optimized loading: what the next probe of a file learns (its page count) is kept as
     * filter data, in a kernel memory block, and serves later loads of a file of the same format.
     */
    public void startOptimizedLoad()
    {
        // Data from any earlier run is disposed first, so the next probe starts with nothing kept.
        disposeFilterData();
        _optimizedLoad = true;
    }

    /**
     * Starts optimized loading with data gathered before (which stays the caller's).
     */
    public void startOptimizedLoad(CodecsOptimizedLoadData data)
    {
        disposeFilterData();
        // The caller's data is wrapped by CodecsFilterData, so countPages can read it in the same
        // way as data it made itself.
        _filterData = CodecsFilterData.fromOptimizedLoadData(data);
        _optimizedLoad = true;
    }

    /**
     * The data gathered since optimized loading started, or null when there is none. Data held
     * only in a native block is given only when allowUnmanagedData is set.
     */
    public CodecsOptimizedLoadData getOptimizedLoadData(boolean allowUnmanagedData)
    {
        return _filterData != null ? _filterData.toOptimizedLoadData(allowUnmanagedData) : null;
    }

    /**
     * Stops optimized loading and lets go of the data: a shared native block is left to its owner.
     */
    public void detachOptimizedLoadData()
    {
        // Only data that holds a native block is cleared before being disposed; data held as bytes
        // goes straight to disposeFilterData.
        if (_filterData != null && _filterData.hasUnmanagedData())
            _filterData.clear();
        disposeFilterData();
        _optimizedLoad = false;
    }

    /**
     * This is the only place filter data is disposed, and the reference is always dropped straight
     * afterwards, so the same data is not disposed twice.
     */
    private void disposeFilterData()
    {
        if (_filterData != null)
            _filterData.dispose();
        _filterData = null;
    }

    /**
     * The page count of a multi-page file: from the filter data when it was made for the same
     * format (and, when totalPages is asked, by a probe that counted them), else counted and,
     * while optimized loading, kept as filter data.
     */
    private int countPages(RasterImageFormat format, PageCounter counter, boolean totalPages) throws IOException
    {
        // loadOption receives whatever the kept filter data offers. The lock is held only while
        // that data is read and is released before the slower count below.
        LOADFILEOPTION loadOption = new LOADFILEOPTION();
        try (AutoLockReaderWriter autoLock = new AutoLockReaderWriter())
        {
            CodecsFilterData.setFilterData(loadOption, _filterData, totalPages, autoLock);
            // The kept data is used only when Flags2 has the value 4 set, the data was made for
            // this same format, and it is exactly four bytes long. Otherwise the pages are counted
            // afresh, so a PDF count never serves a TIFF load.
            if ((loadOption.Flags2 & 4) != 0 && loadOption.nFilter == format.getValue() && loadOption.uFilterDataSize == 4)
            {
                byte[] b = new byte[4];
                ltkrn_2.Memcpy2(b, loadOption.pFilterData, b.length);
                // The four bytes are big-endian: a count of 300 is stored as 0, 0, 1, 44 and read
                // back as 256 + 44.
                return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
            }
        }
        // Counting may scan the whole file; this is the cost that the kept data avoids.
        int pages = counter.count();
        if (_optimizedLoad)
        {
            FILEINFO fileInfo = new FILEINFO();
            fileInfo.nFilter = format.getValue();
            fileInfo.uFilterDataSize = 4;
            // A zero result means the native allocation failed. The count is then returned without
            // being kept.
            fileInfo.pFilterData = ltkrn_2.GlobalAlloc(4, 0);
            if (fileInfo.pFilterData != 0)
            {
                // Written most significant byte first, matching the read above: a count of 3 is
                // stored as 0, 0, 0, 3.
                ltkrn_2.Memcpy1(fileInfo.pFilterData, new byte[] { (byte)(pages >>> 24), (byte)(pages >>> 16), (byte)(pages >>> 8), (byte)pages }, 4);
                // The old data is disposed only now, once a new block exists, so a failed
                // allocation leaves the old data in place.
                disposeFilterData();
                _filterData = CodecsFilterData.getFilterData(fileInfo, true);
            }
        }
        return pages;
    }

    /**
     * Lets countPages run the format's own page count, through PDFBox or ImageIO, only when no
     * kept count applies.
     */
    private interface PageCounter
    {
        int count() throws IOException;
    }

    // Information

    public CodecsImageInfo getInformation(ILeadStream stream, boolean totalPages)
    {
        // Describes the first page.
        return getInformation(stream, totalPages, 1);
    }

    public CodecsImageInfo getInformation(ILeadStream stream, boolean totalPages, int pageNumber)
    {
        // The whole stream is read into memory, from its start when it can seek.
        return getInformation(readAll(stream), totalPages, pageNumber);
    }

    private CodecsImageInfo getInformation(byte[] data, boolean totalPages, int pageNumber)
    {
        RasterImageFormat format = detectFormat(data);
        try
        {
            if (isPdf(format))
            {
                // The document is closed when the block ends, so only plain numbers leave it.
                try (PDDocument document = openPdf(data))
                {
                    int pages = countPages(format, () -> document.getNumberOfPages(), totalPages);
                    checkPage(pageNumber, pages);
                    // PDF pages have no pixels, so their size is the crop box in points scaled to
                    // the rasterize-document resolution, the same size loadPage renders at. A 612
                    // x 792 point page at 150 dpi gives 1275 x 1650 pixels.
                    PDRectangle box = document.getPage(pageNumber - 1).getCropBox();
                    int xResolution = _options.getRasterizeDocument().getLoad().getXResolution();
                    int yResolution = _options.getRasterizeDocument().getLoad().getYResolution();
                    int width = Math.round(box.getWidth() * xResolution / 72f);
                    int height = Math.round(box.getHeight() * yResolution / 72f);
                    // 24 bits per pixel, because loadPage renders PDF pages as RGB.
                    return new CodecsImageInfo(format, pages, width, height, 24, xResolution, yResolution, true);
                }
            }
            if (format == RasterImageFormat.DOCX)
            {
                double[] size = new double[2];
                // A DOCX has no pixel size either. The page size of its first section is scaled in
                // the same way and used for every page.
                int pages = readDocx(data, size).size();
                checkPage(pageNumber, pages);
                int xResolution = _options.getRasterizeDocument().getLoad().getXResolution();
                int yResolution = _options.getRasterizeDocument().getLoad().getYResolution();
                return new CodecsImageInfo(format, pages, (int)Math.round(size[0] * xResolution / 72), (int)Math.round(size[1] * yResolution / 72), 24, xResolution, yResolution, true);
            }
            ImageReader reader = openReader(format, data);
            try
            {
                // Only TIFF goes through countPages and can use kept data; other formats are
                // counted by ImageIO every time. getNumImages(true) may scan the whole file.
                int pages = isTiff(format) ? countPages(format, () -> reader.getNumImages(true), totalPages) : reader.getNumImages(true);
                checkPage(pageNumber, pages);
                int index = pageNumber - 1;
                // The raw type is the file's own pixel layout. When a reader gives null, the first
                // destination type it offers is used instead.
                ImageTypeSpecifier type = reader.getRawImageType(index);
                if (type == null)
                    type = reader.getImageTypes(index).next();
                IIOMetadata metadata = reader.getImageMetadata(index);
                int[] resolution = readResolution(metadata);
                if (isTiff(format))
                    format = tiffFormat(TIFFDirectory.createFromMetadata(metadata));
                return new CodecsImageInfo(format, pages, reader.getWidth(index), reader.getHeight(index), type.getColorModel().getPixelSize(), resolution[0], resolution[1], false);
            }
            finally
            {
                // Disposed in finally, including when checkPage throws for a page out of range.
                reader.dispose();
            }
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    /**
     * Loads a page as an SVG document: an SVG file as it is, a PDF page as an SVG page of its crop
     * box's size (96 pixels per inch) holding its text, each word a text element with its
     * characters at their places.
     */
    public ISvgDocument loadSvg(ILeadStream stream, int pageNumber, CodecsLoadSvgOptions options)
    {
        byte[] data = readAll(stream);
        RasterImageFormat format = detectFormat(data);
        if (format == RasterImageFormat.SVG)
        {
            // An SVG file has exactly one page, so any page number other than 1 throws NO_PAGES.
            checkPage(pageNumber, 1);
            return SvgDocument.loadFromMemory(data, 0, data.length, options);
        }
        if (format == RasterImageFormat.DOCX)
        {
            // docxPageToSvg checks the page number itself.
            byte[] svg = docxPageToSvg(data, pageNumber);
            return SvgDocument.loadFromMemory(svg, 0, svg.length, options);
        }
        // Any other format, bitmaps included, can't be loaded as an SVG document.
        if (!isPdf(format))
            throw new RasterException(RasterExceptionCode.FILE_FORMAT);
        try (PDDocument document = openPdf(data))
        {
            checkPage(pageNumber, document.getNumberOfPages());
            byte[] svg = pdfPageToSvg(document, pageNumber);
            return SvgDocument.loadFromMemory(svg, 0, svg.length, options);
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    private static byte[] pdfPageToSvg(PDDocument document, int pageNumber) throws IOException
    {
        // Converts points to SVG pixels at 96 / 72 = 1.333, so a crop box 612 points wide becomes
        // an SVG page 816 wide.
        final double scale = 96.0 / 72;
        PDRectangle box = document.getPage(pageNumber - 1).getCropBox();
        final StringBuilder svg = new StringBuilder();
        svg.append(String.format(Locale.ROOT, "<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" width=\"%.3f\" height=\"%.3f\" viewBox=\"0 0 %.3f %.3f\">",
            box.getWidth() * scale, box.getHeight() * scale, box.getWidth() * scale, box.getHeight() * scale));
        // The stripper calls writeString once for each group of text it forms, in page order. Each
        // call appends one text element to svg, which the anonymous class shares with this method.
        PDFTextStripper stripper = new PDFTextStripper()
        {
            @Override
            protected void writeString(String text, List<TextPosition> positions)
            {
                // An empty group adds no element.
                if (positions.isEmpty())
                    return;
                StringBuilder xs = new StringBuilder();
                StringBuilder chars = new StringBuilder();
                for (TextPosition position : positions)
                {
                    String unicode = position.getUnicode();
                    // A glyph whose Unicode is several characters, such as a ligature, has its
                    // width split evenly. At x 100 with width 10, the two characters of fi get x
                    // 100 and 105 before scaling.
                    for (int i = 0; unicode != null && i < unicode.length(); i++)
                    {
                        char c = unicode.charAt(i);
                        // The three markup characters are escaped so the text can't break the SVG;
                        // quotes need no escaping inside element content.
                        chars.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf(c));
                        // Builds a space-separated list with one x per character, so SVG places
                        // each character where the PDF drew it.
                        xs.append(String.format(Locale.ROOT, "%s%.3f", xs.length() > 0 ? " " : "",
                            (position.getXDirAdj() + i * position.getWidthDirAdj() / unicode.length()) * scale));
                    }
                }
                TextPosition first = positions.get(0);
                // Uses the font size in points when PDFBox knows it, and the glyph height
                // otherwise.
                double size = first.getFontSizeInPt() > 0 ? first.getFontSizeInPt() : first.getHeightDir();
                String name = first.getFont() != null && first.getFont().getName() != null ? first.getFont().getName() : "";
                // Only a generic family is chosen, from the font name: Times gives serif, Courier
                // gives monospace, and any other name gives sans-serif.
                String family = name.contains("Times") ? "serif" : name.contains("Courier") ? "monospace" : "sans-serif";
                // y is the first glyph's position in the adjusted direction, measured down from
                // the top, which matches SVG's downward y axis.
                svg.append(String.format(Locale.ROOT, "<text xml:space=\"preserve\" x=\"%s\" y=\"%.3f\" font-size=\"%.3f\" font-family=\"%s\">%s</text>",
                    xs, first.getYDirAdj() * scale, size * scale, family, chars));
            }
        };
        // Limits extraction to the one requested page. The string that getText returns is not
        // used, because writeString builds the SVG instead.
        stripper.setStartPage(pageNumber);
        stripper.setEndPage(pageNumber);
        stripper.getText(document);
        svg.append("</svg>");
        return svg.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The pages of a DOCX as the text of their paragraphs, a page at each page break, and in size
     * the page size of its section in points (letter when it names none).
     */
    public static List<List<String>> readDocx(byte[] data, double[] size) throws IOException
    {
        byte[] xml = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
        {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
                if (entry.getName().equals("word/document.xml"))
                    xml = zip.readAllBytes();
        }
        // Only the main document part is read; a zip without it is rejected as FILE_FORMAT.
        if (xml == null)
            throw new RasterException(RasterExceptionCode.FILE_FORMAT);
        Document dom = XmlHelper.parseDocument(new ByteArrayInputStream(xml), true);
        String w = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
        // The defaults are US letter in points, 8.5 x 11 inches.
        size[0] = 612;
        size[1] = 792;
        NodeList sizes = dom.getElementsByTagNameNS(w, "pgSz");
        if (sizes.getLength() > 0)
        {
            // pgSz is in twentieths of a point, so w 12240 gives 612 points. Only the first
            // section's size is read, and every page gets that size.
            size[0] = Double.parseDouble(((Element)sizes.item(0)).getAttributeNS(w, "w")) / 20;
            size[1] = Double.parseDouble(((Element)sizes.item(0)).getAttributeNS(w, "h")) / 20;
        }
        List<List<String>> pages = new ArrayList<List<String>>();
        // There is always at least one page, even for a document with no text, so pages.size() is
        // never 0.
        pages.add(new ArrayList<String>());
        NodeList paragraphs = dom.getElementsByTagNameNS(w, "p");
        for (int i = 0; i < paragraphs.getLength(); i++)
        {
            Element paragraph = (Element)paragraphs.item(i);
            // A paragraph's page breaks are counted before its text is added. A paragraph that
            // holds a page break therefore goes wholly onto the new page, and two breaks in one
            // paragraph leave an empty page between them.
            NodeList breaks = paragraph.getElementsByTagNameNS(w, "br");
            for (int b = 0; b < breaks.getLength(); b++)
                if ("page".equals(((Element)breaks.item(b)).getAttributeNS(w, "type")))
                    pages.add(new ArrayList<String>());
            // All w:t descendants are joined without separators into one line per paragraph; tabs
            // and line breaks add nothing.
            NodeList runs = paragraph.getElementsByTagNameNS(w, "t");
            StringBuilder text = new StringBuilder();
            for (int r = 0; r < runs.getLength(); r++)
                text.append(runs.item(r).getTextContent());
            // A paragraph without text adds no line, so blank paragraphs take no vertical space.
            if (text.length() > 0)
                pages.get(pages.size() - 1).add(text.toString());
        }
        return pages;
    }

    /**
     * A DOCX page as an SVG page of its size (96 pixels per inch): its paragraphs as lines of 12
     * point text, an inch from the top left corner.
     */
    private static byte[] docxPageToSvg(byte[] data, int pageNumber)
    {
        final double scale = 96.0 / 72;
        double[] size = new double[2];
        List<List<String>> pages;
        try
        {
            pages = readDocx(data, size);
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
        checkPage(pageNumber, pages.size());
        StringBuilder svg = new StringBuilder(String.format(Locale.ROOT, "<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" width=\"%.3f\" height=\"%.3f\" viewBox=\"0 0 %.3f %.3f\">",
            size[0] * scale, size[1] * scale, size[0] * scale, size[1] * scale));
        List<String> lines = pages.get(pageNumber - 1);
        for (int i = 0; i < lines.size(); i++)
        {
            // The ampersand is escaped first, so the & of &lt; and &gt; is not escaped a second
            // time.
            String line = lines.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            // x 96 is one inch at 96 pixels per inch, and font size 16 is 12 points times 96 / 72.
            // Lines are 24 pixels apart, with the first baseline at y 120 and the second at 144.
            // Text is not wrapped, so a long paragraph runs past the right edge.
            svg.append(String.format(Locale.ROOT, "<text xml:space=\"preserve\" x=\"96\" y=\"%d\" font-size=\"16\" font-family=\"sans-serif\">%s</text>", 96 + (i + 1) * 24, line));
        }
        return svg.append("</svg>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A page count below 1 throws NO_PAGES whatever the page number. Otherwise the number must lie
     * in 1..pages; page 3 of 2 throws with the message "Page 3 not in 1..2".
     */
    private static void checkPage(int pageNumber, int pages)
    {
        if (pages < 1)
            throw new RasterException(RasterExceptionCode.NO_PAGES);
        if (pageNumber < 1 || pageNumber > pages)
            throw new RasterException("Page " + pageNumber + " not in 1.." + pages, RasterExceptionCode.NO_PAGES);
    }

    private ImageReader openReader(RasterImageFormat format, byte[] data) throws IOException
    {
        if (format == RasterImageFormat.SVG)
            throw new RasterException("SVG files load as SVG documents", RasterExceptionCode.FEATURE_NOT_SUPPORTED);
        // ImageIO picks the reader by sniffing the bytes itself, and the first reader that claims
        // them is used. The detected format only serves to reject unknown and SVG input.
        ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
        if (format == RasterImageFormat.UNKNOWN || !readers.hasNext())
            throw new RasterException(RasterExceptionCode.FILE_FORMAT);
        ImageReader reader = readers.next();
        // Passes false for seekForwardOnly, so pages can be read in any order, and false for
        // ignoreMetadata, so resolution and TIFF tags stay available.
        reader.setInput(input, false, false);
        return reader;
    }

    private PDDocument openPdf(byte[] data) throws IOException
    {
        // The PDF-specific password takes precedence, with the general decrypt password as the
        // fallback. With neither set, an empty password is tried, which opens files that have no
        // user password.
        String password = _options.getPdf().getLoad().getPassword();
        if (password == null)
            password = _options.getLoad().getDecrypt().getPassword();
        try
        {
            return Loader.loadPDF(data, password != null ? password : "");
        }
        catch (InvalidPasswordException ex)
        {
            // A wrong or missing password surfaces as PDF_INVALID_PASSWORD rather than as a
            // general I/O error.
            throw new RasterException(ex.getMessage(), RasterExceptionCode.PDF_INVALID_PASSWORD);
        }
    }

    /**
     * The resolution in the metadata's standard form (millimetres per pixel), else the default.
     */
    private static int[] readResolution(IIOMetadata metadata)
    {
        // Both axes start at the default and keep it unless the metadata yields a usable value.
        int[] resolution = { DEFAULT_RESOLUTION, DEFAULT_RESOLUTION };
        if (metadata == null)
            return resolution;
        if ("javax_imageio_png_1.0".equals(metadata.getNativeMetadataFormatName()))
        {
            // Read as it is written: the pHYs chunk.
            Node root = metadata.getAsTree("javax_imageio_png_1.0");
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
            {
                if (node.getNodeName().equals("pHYs") && "meter".equals(node.getAttributes().getNamedItem("unitSpecifier").getNodeValue()))
                {
                    // pHYs stores pixels per metre, so 3780 x 0.0254 = 96.01, rounded to 96. Only
                    // the metre unit is converted; a chunk with another unit keeps the default.
                    resolution[0] = (int)Math.round(Long.parseLong(node.getAttributes().getNamedItem("pixelsPerUnitXAxis").getNodeValue()) * 0.0254);
                    resolution[1] = (int)Math.round(Long.parseLong(node.getAttributes().getNamedItem("pixelsPerUnitYAxis").getNodeValue()) * 0.0254);
                }
            }
            return resolution;
        }
        // A format without the standard metadata tree keeps 96 on both axes.
        if (!metadata.isStandardMetadataFormatSupported())
            return resolution;
        Node root = metadata.getAsTree(IIOMetadataFormatImplName);
        for (Node dimension = root.getFirstChild(); dimension != null; dimension = dimension.getNextSibling())
        {
            if (!dimension.getNodeName().equals("Dimension"))
                continue;
            for (Node node = dimension.getFirstChild(); node != null; node = node.getNextSibling())
            {
                // HorizontalPixelSize feeds index 0 (x) and VerticalPixelSize feeds index 1 (y);
                // other Dimension children are skipped.
                int index = node.getNodeName().equals("HorizontalPixelSize") ? 0 : node.getNodeName().equals("VerticalPixelSize") ? 1 : -1;
                if (index < 0)
                    continue;
                Node value = node.getAttributes().getNamedItem("value");
                if (value == null)
                    continue;
                double millimetres = Double.parseDouble(value.getNodeValue());
                // Converts millimetres per pixel to dots per inch: 0.2646 mm gives 25.4 / 0.2646 =
                // 96. A size that is zero or negative, or that gives under 10 or over 100000 dpi,
                // is ignored and leaves the default.
                int dpi = (int)Math.round(25.4 / millimetres);
                if (millimetres > 0 && dpi >= 10 && dpi <= 100000)
                    resolution[index] = dpi;
            }
        }
        return resolution;
    }

    /**
     * The name of ImageIO's standard, format-neutral metadata tree, which is shared by
     * readResolution and writeResolution.
     */
    private static final String IIOMetadataFormatImplName = "javax_imageio_1.0";

    // Load

    public RasterImage load(String fileName)
    {
        // Loads the first page.
        return load(fileName, 1);
    }

    public RasterImage load(String fileName, int pageNumber)
    {
        // The whole file is read into memory before decoding.
        return loadPage(readFile(fileName), pageNumber);
    }

    public RasterImage load(ILeadStream stream)
    {
        return load(stream, 1);
    }

    public RasterImage load(ILeadStream stream, int pageNumber)
    {
        return loadPage(readAll(stream), pageNumber);
    }

    /**
     * Loads a page, resized to width x height when both are above zero and converted to
     * bitsPerPixel when that is above zero. Only firstPage is loaded: an image holds one page.
     */
    public RasterImage load(ILeadStream stream, int width, int height, int bitsPerPixel, RasterSizeFlags flags, CodecsLoadByteOrder order, int firstPage, int lastPage)
    {
        // Loads the page at the file's own size and depth and converts it afterwards; lastPage is
        // not consulted.
        RasterImage image = load(stream, firstPage);
        try
        {
            if (width > 0 && height > 0 && (width != image.getImageWidth() || height != image.getImageHeight()))
                new SizeCommand(width, height, flags != null ? flags.getValue() : 0).run(image);
            if (bitsPerPixel > 0 && bitsPerPixel != image.getBitsPerPixel())
                new ColorResolutionCommand(ColorResolutionCommandMode.IN_PLACE, bitsPerPixel, RasterByteOrder.BGR, RasterDitheringMethod.NONE, 0, null).run(image);
            return image;
        }
        catch (RuntimeException ex)
        {
            // On failure the image never reaches the caller, so it is disposed here before the
            // exception goes on.
            image.dispose();
            throw ex;
        }
    }

    private RasterImage loadPage(byte[] data, int pageNumber)
    {
        RasterImageFormat format = detectFormat(data);
        try
        {
            if (isPdf(format))
            {
                try (PDDocument document = openPdf(data))
                {
                    // A kept page count is used when one fits; otherwise PDFBox counts the pages.
                    checkPage(pageNumber, countPages(format, () -> document.getNumberOfPages(), false));
                    int xResolution = _options.getRasterizeDocument().getLoad().getXResolution();
                    int yResolution = _options.getRasterizeDocument().getLoad().getYResolution();
                    PDRectangle box = document.getPage(pageNumber - 1).getCropBox();
                    // PDFBox renders both axes at one scale, taken from the x resolution, so at
                    // 150 dpi a 612 x 792 point page comes out 1275 x 1650.
                    BufferedImage bitmap = new PDFRenderer(document).renderImage(pageNumber - 1, xResolution / 72f, ImageType.RGB);
                    // When the y resolution differs, the height is resampled to match it: with x
                    // 150 and y 300, the 1650 rows become 3300 while the width stays 1275. This
                    // keeps the pixel size equal to what getInformation reports.
                    int height = Math.round(box.getHeight() * yResolution / 72f);
                    RasterImage image = new RasterImage(bitmap);
                    if (height > 0 && height != bitmap.getHeight())
                        new SizeCommand(bitmap.getWidth(), height, RasterSizeFlags.RESAMPLE.getValue()).run(image);
                    // The image is given the resolutions that were asked for, because PDF pages
                    // carry none of their own.
                    image.setXResolution(xResolution);
                    image.setYResolution(yResolution);
                    return image;
                }
            }
            ImageReader reader = openReader(format, data);
            try
            {
                // Only TIFF counts through countPages and can use kept data.
                int pages = isTiff(format) ? countPages(format, () -> reader.getNumImages(true), false) : reader.getNumImages(true);
                checkPage(pageNumber, pages);
                // Decodes only the requested page into a BufferedImage.
                BufferedImage bitmap = reader.read(pageNumber - 1);
                // The resolution comes from the same page's metadata, or is 96 dpi when none is
                // usable.
                int[] resolution = readResolution(reader.getImageMetadata(pageNumber - 1));
                RasterImage image = new RasterImage(bitmap);
                image.setXResolution(resolution[0]);
                image.setYResolution(resolution[1]);
                return image;
            }
            finally
            {
                reader.dispose();
            }
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    // Save

    public void save(RasterImage image, LeadDynamicStream stream, RasterImageFormat format, int bitsPerPixel)
    {
        // Overwrites the stream with the image as its only page. A bitsPerPixel of 0 or below
        // keeps the image's depth.
        save(image, (ILeadStream)stream, format, bitsPerPixel, 1, 1, 1, CodecsSavePageMode.OVERWRITE);
    }

    /**
     * Saves the image into the stream. With APPEND, a format that holds pages gets the image as a
     * new last page of what the stream holds; otherwise the stream's content is replaced. The image
     * holds one page, so firstPage, lastPage and firstSavePageNumber don't select anything.
     */
    public void save(RasterImage image, ILeadStream stream, RasterImageFormat format, int bitsPerPixel, int firstPage, int lastPage, int firstSavePageNumber, CodecsSavePageMode pageMode)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");
        // The old content is read only for APPEND with a TIFF or PDF format; for any other format
        // APPEND behaves like OVERWRITE. The read has to happen before writeAll replaces the
        // content.
        byte[] existing = pageMode == CodecsSavePageMode.APPEND && formatSupportsMultipageSave(format) ? readExisting(stream) : null;
        // Encoding finishes in memory before the stream is touched, so a failure while encoding
        // leaves the stream's content as it was.
        writeAll(stream, encode(image, format, bitsPerPixel, existing));
    }

    public void save(RasterImage image, String fileName, RasterImageFormat format, int bitsPerPixel, int firstPage, int lastPage, int firstSavePageNumber, CodecsSavePageMode pageMode)
    {
        if (fileName == null)
            throw new ArgumentNullException("fileName");
        File file = new File(fileName);
        // An empty or missing file has length 0 and gives nothing to append, so APPEND creates the
        // file afresh.
        byte[] existing = pageMode == CodecsSavePageMode.APPEND && formatSupportsMultipageSave(format) && file.length() > 0 ? readFile(fileName) : null;
        writeFile(fileName, encode(image, format, bitsPerPixel, existing));
    }

    private byte[] encode(RasterImage image, RasterImageFormat format, int bitsPerPixel, byte[] existing)
    {
        if (image == null)
            throw new ArgumentNullException("image");
        if (format == null)
            throw new ArgumentNullException("format");
        BufferedImage bitmap = image.internalGetBitmap();
        // An 8-bit JPEG is made grey by redrawing onto a grey bitmap. Any other requested depth
        // that differs from the image's goes through convert, and 0 or below keeps the depth.
        if (format == RasterImageFormat.JPEG && bitsPerPixel == 8)
            bitmap = redraw(bitmap, BufferedImage.TYPE_BYTE_GRAY);
        else if (bitsPerPixel > 0 && bitsPerPixel != image.getBitsPerPixel())
            bitmap = convert(bitmap, bitsPerPixel);
        try
        {
            if (isTiff(format))
            {
                List<RasterTagMetadata> tags = new ArrayList<RasterTagMetadata>();
                // Tags go into a TIFF only when the save options ask for them. With tags off, the
                // new page still gets its resolution fields.
                if (_options.getSave().getTags())
                {
                    for (RasterTagMetadata tag : image.getTags())
                        tags.add(tag);
                }
                return encodeTiff(bitmap, image.getXResolution(), image.getYResolution(), tags, format, existing);
            }
            if (isPdf(format))
                return encodePdf(bitmap, image.getXResolution(), image.getYResolution(), format, existing);
            String name;
            switch (format)
            {
                case PNG: name = "png"; break;
                // JPEG and BMP bitmaps with alpha are flattened onto white first; PNG and GIF keep
                // their alpha.
                case JPEG: name = "jpeg"; bitmap = withoutAlpha(bitmap); break;
                case BMP: name = "bmp"; bitmap = withoutAlpha(bitmap); break;
                case GIF: name = "gif"; break;
                default:
                    // Any other format, such as SVG or a document format, can't be saved here.
                    throw new RasterException("Can't save as " + format, RasterExceptionCode.FEATURE_NOT_SUPPORTED);
            }
            // Uses the first writer ImageIO has for the name.
            ImageWriter writer = ImageIO.getImageWritersByFormatName(name).next();
            try
            {
                ImageWriteParam param = writer.getDefaultWriteParam();
                // Takes the default metadata for this bitmap's layout, which gives writeResolution
                // a tree to merge into.
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(bitmap), param);
                writeResolution(metadata, image.getXResolution(), image.getYResolution());
                return write(writer, new IIOImage(bitmap, null, metadata), param);
            }
            finally
            {
                // Disposed in finally, including when writing throws.
                writer.dispose();
            }
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    /**
     * Runs the colour-resolution command on a temporary RasterImage around the bitmap and returns
     * the bitmap it holds afterwards. The temporary is disposed in finally, including when the
     * command throws.
     */
    private static BufferedImage convert(BufferedImage bitmap, int bitsPerPixel)
    {
        RasterImage copy = new RasterImage(bitmap);
        try
        {
            new ColorResolutionCommand(ColorResolutionCommandMode.IN_PLACE, bitsPerPixel, RasterByteOrder.BGR, RasterDitheringMethod.NONE, 0, null).run(copy);
            return copy.internalGetBitmap();
        }
        finally
        {
            copy.dispose();
        }
    }

    /**
     * JPEG and BMP hold no transparency and no 1-bit JPEG exists: such images are saved as RGB or
     * grey. A JPEG of 8 bits per pixel is grey.
     */
    private static BufferedImage withoutAlpha(BufferedImage bitmap)
    {
        int type;
        // Alpha or a custom layout becomes 24-bit RGB, and a 1-bit bitmap becomes 8-bit grey. Any
        // other bitmap is returned as it is, without a copy.
        if (bitmap.getColorModel().hasAlpha() || bitmap.getType() == BufferedImage.TYPE_CUSTOM)
            type = BufferedImage.TYPE_INT_RGB;
        else if (bitmap.getType() == BufferedImage.TYPE_BYTE_BINARY)
            type = BufferedImage.TYPE_BYTE_GRAY;
        else
            return bitmap;
        return redraw(bitmap, type);
    }

    /**
     * The image drawn on white in a new image of the type.
     */
    private static BufferedImage redraw(BufferedImage bitmap, int type)
    {
        BufferedImage result = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), type);
        Graphics2D g = result.createGraphics();
        // Filling with white first makes transparent pixels come out white rather than black once
        // the alpha channel is dropped.
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        g.drawImage(bitmap, 0, 0, null);
        // Releases the graphics context; the drawing already lives in result.
        g.dispose();
        return result;
    }

    private static void writeResolution(IIOMetadata metadata, int xResolution, int yResolution)
    {
        // Metadata that can't be changed keeps whatever resolution it already has.
        if (metadata == null || metadata.isReadOnly())
            return;
        if ("javax_imageio_png_1.0".equals(metadata.getNativeMetadataFormatName()))
        {
            // The PNG writer takes the standard form's pixel size inverted: write the pHYs chunk.
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
            IIOMetadataNode physical = new IIOMetadataNode("pHYs");
            // Converts dots per inch to pixels per metre: 96 / 0.0254 = 3779.5, rounded to 3780,
            // which readResolution turns back into 96.
            physical.setAttribute("pixelsPerUnitXAxis", Long.toString(Math.round(xResolution / 0.0254)));
            physical.setAttribute("pixelsPerUnitYAxis", Long.toString(Math.round(yResolution / 0.0254)));
            physical.setAttribute("unitSpecifier", "meter");
            root.appendChild(physical);
            try
            {
                // Unlike the standard-tree path below, a rejected PNG tree is raised as a
                // RasterException.
                metadata.mergeTree("javax_imageio_png_1.0", root);
            }
            catch (javax.imageio.metadata.IIOInvalidTreeException ex)
            {
                throw RasterException.fromThrowable(ex);
            }
            return;
        }
        if (!metadata.isStandardMetadataFormatSupported())
            return;
        IIOMetadataNode root = new IIOMetadataNode(IIOMetadataFormatImplName);
        IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
        IIOMetadataNode horizontal = new IIOMetadataNode("HorizontalPixelSize");
        // Converts dots per inch to millimetres per pixel: 96 dpi gives 0.264583.
        horizontal.setAttribute("value", Double.toString(25.4 / xResolution));
        IIOMetadataNode vertical = new IIOMetadataNode("VerticalPixelSize");
        vertical.setAttribute("value", Double.toString(25.4 / yResolution));
        dimension.appendChild(horizontal);
        dimension.appendChild(vertical);
        root.appendChild(dimension);
        try
        {
            metadata.mergeTree(IIOMetadataFormatImplName, root);
        }
        catch (javax.imageio.metadata.IIOInvalidTreeException ex)
        {
            // The format keeps no resolution.
        }
    }

    private static byte[] write(ImageWriter writer, IIOImage image, ImageWriteParam param) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image output stream is closed before toByteArray is called, so everything the writer
        // buffered is included.
        try (ImageOutputStream output = ImageIO.createImageOutputStream(out))
        {
            writer.setOutput(output);
            // No stream metadata is passed, so the writer uses its own defaults.
            writer.write(null, image, param);
        }
        return out.toByteArray();
    }

    // TIFF

    private static String tiffCompression(RasterImageFormat format)
    {
        // Maps each TIFF variant to the JDK TIFF writer's compression-type name. TIF and any
        // unlisted variant give null, which leaves the writer's default compression. The three
        // CCITT names need 1-bit input, which encodeTiff ensures.
        switch (format)
        {
            case TIFLZW: case TIFLZW_CMYK: case TIFLZW_YCC: return "LZW";
            case TIF_ZIP: return "Deflate";
            case TIF_PACKBITS: case TIF_PACKBITS_CMYK: case TIF_PACKBITS_YCC: return "PackBits";
            case TIF_JPEG: case TIF_JPEG_411: case TIF_JPEG_422: return "JPEG";
            case CCITT: case CCITT_GROUP3_1DIM: return "CCITT RLE";
            case CCITT_GROUP3_2DIM: return "CCITT T.4";
            case CCITT_GROUP4: return "CCITT T.6";
            default: return null;
        }
    }

    /**
     * The TIFF format that names the compression of a page.
     */
    private static RasterImageFormat tiffFormat(TIFFDirectory directory)
    {
        TIFFField compression = directory.getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION);
        // A page with no compression field counts as uncompressed.
        switch (compression != null ? compression.getAsInt(0) : BaselineTIFFTagSet.COMPRESSION_NONE)
        {
            case BaselineTIFFTagSet.COMPRESSION_LZW: return RasterImageFormat.TIFLZW;
            case BaselineTIFFTagSet.COMPRESSION_DEFLATE: case BaselineTIFFTagSet.COMPRESSION_ZLIB: return RasterImageFormat.TIF_ZIP;
            case BaselineTIFFTagSet.COMPRESSION_PACKBITS: return RasterImageFormat.TIF_PACKBITS;
            case BaselineTIFFTagSet.COMPRESSION_JPEG: case BaselineTIFFTagSet.COMPRESSION_OLD_JPEG: return RasterImageFormat.TIF_JPEG;
            case BaselineTIFFTagSet.COMPRESSION_CCITT_RLE: return RasterImageFormat.CCITT_GROUP3_1DIM;
            case BaselineTIFFTagSet.COMPRESSION_CCITT_T_4:
                TIFFField options = directory.getTIFFField(BaselineTIFFTagSet.TAG_T4_OPTIONS);
                // T.4 is reported as two-dimensional only when its options field has the 2-D
                // coding bit set; otherwise it is reported as one-dimensional.
                return options != null && (options.getAsInt(0) & BaselineTIFFTagSet.T4_OPTIONS_2D_CODING) != 0 ? RasterImageFormat.CCITT_GROUP3_2DIM : RasterImageFormat.CCITT_GROUP3_1DIM;
            case BaselineTIFFTagSet.COMPRESSION_CCITT_T_6: return RasterImageFormat.CCITT_GROUP4;
            // Uncompressed pages and unrecognised compressions are reported as plain TIF.
            default: return RasterImageFormat.TIF;
        }
    }

    private static ImageReader openTiffReader(byte[] data) throws IOException
    {
        // The signature is checked here, so a file that is not a TIFF fails with FILE_FORMAT
        // instead of being handed to the TIFF plug-in.
        if (!isTiff(detectFormat(data)))
            throw new RasterException("Not a TIFF file", RasterExceptionCode.FILE_FORMAT);
        // The reader is chosen by format name rather than by sniffing.
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data)), false, false);
        return reader;
    }

    private static TIFFImageReadParam readUnknownTags()
    {
        // Keeps tags the TIFF plug-in doesn't know, such as those written by toField. Without
        // this, those tags would be dropped whenever pages are read and rewritten, and readTag and
        // enumTags wouldn't see them.
        TIFFImageReadParam param = new TIFFImageReadParam();
        param.setReadUnknownTags(true);
        return param;
    }

    /**
     * Writes the pages of an existing TIFF file (with their tags) followed by a new page.
     */
    private static byte[] encodeTiff(BufferedImage bitmap, int xResolution, int yResolution, List<RasterTagMetadata> tags, RasterImageFormat format, byte[] existing) throws IOException
    {
        String compression = tiffCompression(format);
        // CCITT compression codes only bilevel pages, so any deeper bitmap is converted to 1 bit
        // first.
        if (compression != null && compression.startsWith("CCITT") && bitmap.getColorModel().getPixelSize() != 1)
            bitmap = convert(bitmap, 1);
        // JPEG inside a TIFF gets the same flattening onto white as a plain JPEG.
        if ("JPEG".equals(compression))
            bitmap = withoutAlpha(bitmap);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream output = ImageIO.createImageOutputStream(out))
        {
            writer.setOutput(output);
            // A write sequence puts the existing pages and the new page into one multi-page file.
            writer.prepareWriteSequence(null);
            if (existing != null)
            {
                ImageReader reader = openTiffReader(existing);
                try
                {
                    int pages = reader.getNumImages(true);
                    // Each old page is copied with its pixels and metadata, so its tags carry
                    // over. Pages are decoded and encoded again, not copied as bytes.
                    for (int i = 0; i < pages; i++)
                        writer.writeToSequence(reader.readAll(i, readUnknownTags()), null);
                }
                finally
                {
                    reader.dispose();
                }
            }
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (compression != null)
            {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                // Explicit mode must be set before a compression type can be chosen.
                param.setCompressionType(compression);
            }
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(bitmap), param);
            // Turns the default metadata into a directory, so fields can be added by tag number.
            TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
            BaselineTIFFTagSet baseline = BaselineTIFFTagSet.getInstance();
            // The resolution is written per inch as a whole-number rational: 150 dpi becomes
            // 150/1.
            directory.addTIFFField(new TIFFField(baseline.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, new long[][] { { xResolution, 1 } }));
            directory.addTIFFField(new TIFFField(baseline.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, new long[][] { { yResolution, 1 } }));
            directory.addTIFFField(new TIFFField(baseline.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
            // The image's own tags are added after the baseline fields.
            for (RasterTagMetadata tag : tags)
                directory.addTIFFField(toField(tag));
            writer.writeToSequence(new IIOImage(bitmap, null, directory.getAsMetadata()), param);
            // The sequence is ended before the output stream closes, so the file's last directory
            // is complete.
            writer.endWriteSequence();
        }
        finally
        {
            writer.dispose();
        }
        return out.toByteArray();
    }

    private static TIFFField toField(RasterTagMetadata tag)
    {
        // A tag without data is written with a count of 0.
        byte[] data = tag.getData() != null ? tag.getData() : new byte[0];
        // Declares a tag on the fly, with the id as its number and a name built from it, accepting
        // BYTE or UNDEFINED, so any id can be written. The data always goes out as BYTE, whatever
        // type it had before.
        TIFFTag tiffTag = new TIFFTag("Tag" + tag.getId(), tag.getId(), 1 << TIFFTag.TIFF_BYTE | 1 << TIFFTag.TIFF_UNDEFINED);
        return new TIFFField(tiffTag, TIFFTag.TIFF_BYTE, data.length, data);
    }

    private static TIFFDirectory readDirectory(ImageReader reader, int pageNumber) throws IOException
    {
        checkPage(pageNumber, reader.getNumImages(true));
        // readAll also decodes the page's pixels, only to reach its metadata with unknown tags
        // kept.
        IIOImage page = reader.readAll(pageNumber - 1, readUnknownTags());
        return TIFFDirectory.createFromMetadata(page.getMetadata());
    }

    /**
     * Writes a tag into a page of the TIFF file that the stream holds, replacing a tag of the same
     * id.
     */
    public void writeTag(ILeadStream stream, int pageNumber, RasterTagMetadata tag)
    {
        if (tag == null)
            throw new ArgumentNullException("tag");
        byte[] data = readAll(stream);
        try
        {
            ImageReader reader = openTiffReader(data);
            ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ImageOutputStream output = ImageIO.createImageOutputStream(out))
            {
                int pages = reader.getNumImages(true);
                // The page number is checked before the writer starts, so an out-of-range page
                // writes nothing.
                checkPage(pageNumber, pages);
                writer.setOutput(output);
                writer.prepareWriteSequence(null);
                for (int i = 0; i < pages; i++)
                {
                    // Every page is decoded and encoded again; only the chosen page's directory
                    // changes.
                    IIOImage page = reader.readAll(i, readUnknownTags());
                    if (i == pageNumber - 1)
                    {
                        TIFFDirectory directory = TIFFDirectory.createFromMetadata(page.getMetadata());
                        directory.removeTIFFField(tag.getId());
                        directory.addTIFFField(toField(tag));
                        page.setMetadata(directory.getAsMetadata());
                    }
                    writer.writeToSequence(page, null);
                }
                writer.endWriteSequence();
            }
            finally
            {
                writer.dispose();
                reader.dispose();
            }
            // The stream is replaced only after the whole file has been encoded, so a failure
            // above leaves it untouched.
            writeAll(stream, out.toByteArray());
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    /**
     * The tag of a TIFF page, or null when the page has none of that id. Values of types wider
     * than a byte come as their little-endian bytes.
     */
    public RasterTagMetadata readTag(ILeadStream stream, int pageNumber, int id)
    {
        try
        {
            ImageReader reader = openTiffReader(readAll(stream));
            try
            {
                // readDirectory checks the page number before any tag is looked up.
                TIFFField field = readDirectory(reader, pageNumber).getTIFFField(id);
                if (field == null)
                    return null;
                byte[] data;
                int type = field.getType();
                // Byte-sized types are returned exactly as stored.
                if (type == TIFFTag.TIFF_BYTE || type == TIFFTag.TIFF_SBYTE || type == TIFFTag.TIFF_UNDEFINED)
                {
                    data = field.getAsBytes();
                }
                else if (type == TIFFTag.TIFF_ASCII)
                {
                    ByteArrayOutputStream ascii = new ByteArrayOutputStream();
                    // Each string is written followed by a zero byte: the values "AB" and "C" give
                    // A, B, 0, C, 0.
                    for (int i = 0; i < field.getCount(); i++)
                    {
                        byte[] text = field.getAsString(i).getBytes(StandardCharsets.ISO_8859_1);
                        ascii.write(text, 0, text.length);
                        ascii.write(0);
                    }
                    data = ascii.toByteArray();
                }
                else
                {
                    // Other types are written value by value, each in its type's size and least
                    // significant byte first, so the SHORT 258 becomes 0x02, 0x01.
                    int size = TIFFTag.getSizeOfType(type);
                    data = new byte[field.getCount() * size];
                    for (int i = 0; i < field.getCount(); i++)
                    {
                        long value = field.getAsLong(i);
                        for (int b = 0; b < size; b++)
                            data[i * size + b] = (byte)(value >>> (8 * b));
                    }
                }
                // The result is always reported as BYTE data, whatever the tag's TIFF type.
                return new RasterTagMetadata(id, RasterTagMetadataDataType.BYTE, data);
            }
            finally
            {
                reader.dispose();
            }
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    public void addTagFoundListener(CodecsTagFoundListener listener)
    {
        // A null listener is ignored.
        if (listener != null)
            _tagFoundListeners.add(listener);
    }

    public void removeTagFoundListener(CodecsTagFoundListener listener)
    {
        _tagFoundListeners.remove(listener);
    }

    /**
     * Tells the tag-found listeners of each tag of a TIFF page, until one of them cancels.
     */
    public void enumTags(ILeadStream stream, int pageNumber)
    {
        try
        {
            ImageReader reader = openTiffReader(readAll(stream));
            try
            {
                for (TIFFField field : readDirectory(reader, pageNumber).getTIFFFields())
                {
                    CodecsEnumTagsEvent event = new CodecsEnumTagsEvent(this, field.getTagNumber());
                    // Iterates over a copy, so a listener may add or remove listeners while it is
                    // being told. Every listener hears a tag even after an earlier one has set
                    // cancel; the flag only stops the loop before the next tag.
                    for (CodecsTagFoundListener listener : new ArrayList<CodecsTagFoundListener>(_tagFoundListeners))
                        listener.onTagFound(event);
                    if (event.isCancel())
                        return;
                }
            }
            finally
            {
                reader.dispose();
            }
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
    }

    /**
     * TIFF tag numbers paired with the comment type each is read as; readComments looks them up in
     * this order.
     */
    private static final Object[][] COMMENT_TAGS = {
        { 269, RasterCommentMetadataType.NAME_OF_DOCUMENT },
        { 270, RasterCommentMetadataType.DESCRIPTION },
        { 271, RasterCommentMetadataType.MAKE },
        { 272, RasterCommentMetadataType.MODEL },
        { 285, RasterCommentMetadataType.NAME_OF_PAGE },
        { 305, RasterCommentMetadataType.SOFTWARE },
        { 306, RasterCommentMetadataType.DATE_TIME },
        { 315, RasterCommentMetadataType.ARTIST },
        { 316, RasterCommentMetadataType.HOST_COMPUTER },
        { 33432, RasterCommentMetadataType.COPYRIGHT },
    };

    /**
     * The text comments (ASCII tags) of a TIFF page.
     */
    public RasterCollection<RasterCommentMetadata> readComments(ILeadStream stream, int pageNumber)
    {
        RasterCollection<RasterCommentMetadata> comments = new RasterCollection<RasterCommentMetadata>();
        try
        {
            ImageReader reader = openTiffReader(readAll(stream));
            try
            {
                TIFFDirectory directory = readDirectory(reader, pageNumber);
                for (Object[] entry : COMMENT_TAGS)
                {
                    TIFFField field = directory.getTIFFField((Integer)entry[0]);
                    // Only ASCII fields with at least one value count, and only the first string
                    // of each is kept.
                    if (field != null && field.getType() == TIFFTag.TIFF_ASCII && field.getCount() > 0)
                        comments.add(new RasterCommentMetadata((RasterCommentMetadataType)entry[1], field.getAsString(0)));
                }
            }
            finally
            {
                reader.dispose();
            }
        }
        catch (IOException ex)
        {
            throw RasterException.fromThrowable(ex);
        }
        // A page with none of these tags gives an empty collection.
        return comments;
    }

    // PDF

    private byte[] encodePdf(BufferedImage bitmap, int xResolution, int yResolution, RasterImageFormat format, byte[] existing) throws IOException
    {
        // A null password counts as empty; when both are empty the document is saved without
        // encryption.
        CodecsPdfSaveOptions options = _options.getPdf().getSave();
        String owner = options.getOwnerPassword() != null ? options.getOwnerPassword() : "";
        String user = options.getUserPassword() != null ? options.getUserPassword() : "";
        PDDocument document;
        if (existing != null)
        {
            try
            {
                // An existing file is opened with the owner password when there is one, and with
                // the user password otherwise.
                document = Loader.loadPDF(existing, !owner.isEmpty() ? owner : user);
            }
            catch (InvalidPasswordException ex)
            {
                throw new RasterException(ex.getMessage(), RasterExceptionCode.PDF_INVALID_PASSWORD);
            }
            // Drops the old encryption so the file can be saved again; the new policy below then
            // applies, if there is one.
            document.setAllSecurityToBeRemoved(true);
        }
        else
        {
            document = new PDDocument();
        }
        try
        {
            PDImageXObject picture;
            switch (format)
            {
                // The JPEG and JPX variants are embedded as JPEG, after any alpha is flattened
                // onto white.
                case RAS_PDF_JPEG_411:
                case RAS_PDF_JPX:
                    picture = JPEGFactory.createFromImage(document, withoutAlpha(bitmap));
                    break;
                // These variants are embedded as CCITT, which takes only 1-bit images, so any
                // deeper bitmap is converted first.
                case RAS_PDF_G3_1D:
                case RAS_PDF_G3_2D:
                case RAS_PDF_G4:
                case RAS_PDF_JBIG2:
                    picture = CCITTFactory.createFromImage(document, bitmap.getColorModel().getPixelSize() == 1 ? bitmap : convert(bitmap, 1));
                    break;
                default:
                    // Every other PDF variant is embedded losslessly.
                    picture = LosslessFactory.createFromImage(document, bitmap);
                    break;
            }
            // The page takes the image's size at the image's own resolution: 1275 pixels at 150
            // dpi gives 612 points, which is 8.5 inches.
            float width = bitmap.getWidth() * 72f / xResolution;
            float height = bitmap.getHeight() * 72f / yResolution;
            PDPage page = new PDPage(new PDRectangle(width, height));
            document.addPage(page);
            // The content stream is closed before saving, so the drawing is written into the page.
            try (PDPageContentStream content = new PDPageContentStream(document, page))
            {
                content.drawImage(picture, 0, 0, width, height);
            }
            if (!owner.isEmpty() || !user.isEmpty())
            {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(owner, user, new AccessPermission());
                // The key length is 128 bits by default and 40 when the option is off.
                policy.setEncryptionKeyLength(options.getUse128BitEncryption() ? 128 : 40);
                document.protect(policy);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Saves to memory; the document is closed in finally whether or not saving succeeds.
            document.save(out);
            return out.toByteArray();
        }
        finally
        {
            document.close();
        }
    }
}
