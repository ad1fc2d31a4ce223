/*
 * Numbers each file format and keeps a number-to-constant map, which forValue reads and
 * internalForValue reads too, though it also accepts a constant's name.
 */
package belvira;

import java.util.HashMap;

/**
 * The file formats of the codecs. JPEG, BMP and GIF are the plain raster formats that
 * {@link belvira.codecs.RasterCodecs} reads and writes beside PNG, TIFF and PDF.
 */
public enum RasterImageFormat
{
    UNKNOWN(0),
    PNG(1),
    JPEG(2),
    BMP(3),
    GIF(4),
    TIF(5),
    TIFLZW(6),
    TIFLZW_CMYK(7),
    TIFLZW_YCC(8),
    TIF_ABC(9),
    TIF_ABIC(10),
    TIF_CMP(11),
    TIF_CMW(12),
    TIF_CMYK(13),
    TIF_DXF(14),
    TIF_J2K(15),
    TIF_JBIG(16),
    TIF_JBIG2(17),
    TIF_JPEG(18),
    TIF_JPEG_411(19),
    TIF_JPEG_422(20),
    TIF_LEAD1BIT(21),
    TIF_LEAD_MRC(22),
    TIF_MRC(23),
    TIF_PACKBITS(24),
    TIF_PACKBITS_CMYK(25),
    TIF_PACKBITS_YCC(26),
    TIF_YCC(27),
    TIF_ZIP(28),
    GEOTIFF(29),
    CCITT(30),
    CCITT_GROUP3_1DIM(31),
    CCITT_GROUP3_2DIM(32),
    CCITT_GROUP4(33),
    RAS_PDF(34),
    RAS_PDF_G3_1D(35),
    RAS_PDF_G3_2D(36),
    RAS_PDF_G4(37),
    RAS_PDF_JBIG2(38),
    RAS_PDF_JPEG_411(39),
    RAS_PDF_JPX(40),
    RAS_PDF_LZW(41),
    SVG(42),
    DOC(43),
    DOCX(44),
    EMF(45),
    HTM(46),
    MOB(47),
    PPT(48),
    PPTX(49),
    PUB(50),
    RTF_RASTER(51),
    TXT(52),
    XLS(53),
    XLSX(54),
    XPS(55);

    private int intValue;
    private RasterImageFormat(int value)
    {
        intValue = value;
        // Each constant registers itself as it is built, so the map holds all 56 formats once the
        // enum is loaded.
        getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }

    private static HashMap<Integer, RasterImageFormat> mappings;
    /**
     * The map is created on first use because enum constants are constructed before static field
     * initializers run; an initializer on the field would replace the map the constants had just
     * filled.
     */
    private static HashMap<Integer, RasterImageFormat> getMappings()
    {
        synchronized(RasterImageFormat.class)
        {
            if (mappings == null)
            {
                mappings = new HashMap<Integer, RasterImageFormat>();
            }
        }
        return mappings;
    }

    public static RasterImageFormat forValue(int value)
    {
        // A number no constant registered gives null rather than an exception.
        return getMappings().get(value);
    }

    /**
     * Reads a format stored as text: its number, or its name.
     */
    public static RasterImageFormat internalForValue(String value)
    {
        try
        {
            // Text such as " 5 " is trimmed and parsed to TIF; PNG fails to parse and is looked up
            // by name, and an unknown name makes valueOf throw IllegalArgumentException.
            return forValue(Integer.parseInt(value.trim()));
        }
        catch (NumberFormatException ex)
        {
            return RasterImageFormat.valueOf(value.trim());
        }
    }
}
