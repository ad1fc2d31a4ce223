/*
 * ARGB colour with each channel kept in 0..255. It converts to and from packed ARGB ints, Windows
 * COLORREF ints and text. fromHtml and toString round-trip through "#AARRGGBB", and fromHtml also
 * accepts short hex forms and a small table of colour names.
 */
package belvira;

import java.util.HashMap;
import java.util.Locale;

/**
 * An ARGB colour value.
 */
public class RasterColor
{
    private int _a;
    private int _r;
    private int _g;
    private int _b;

    /**
     * All channels are 0: transparent black.
     */
    public RasterColor()
    {
    }

    public RasterColor(int a, int r, int g, int b)
    {
        // Only the low byte of each argument is kept, so 256 becomes 0 and -1 becomes 255; this
        // lets the factories pass shifted ints without masking them.
        _a = a & 0xff;
        _r = r & 0xff;
        _g = g & 0xff;
        _b = b & 0xff;
    }

    public int a()
    {
        return _a;
    }

    public int r()
    {
        return _r;
    }

    public int g()
    {
        return _g;
    }

    public int b()
    {
        return _b;
    }

    public static RasterColor fromArgb(int argb)
    {
        // >>> gives alpha as 0..255, and the constructor masks the other shifts to one byte:
        // 0x80FF0000 gives a 128, r 255, g 0, b 0.
        return new RasterColor(argb >>> 24, argb >> 16, argb >> 8, argb);
    }

    /**
     * A COLORREF holds red in the low byte, then green, then blue; the colour is opaque.
     */
    public static RasterColor fromColorRef(int colorRef)
    {
        // Alpha is set to 255, and masking drops the top byte of colorRef.
        return new RasterColor(255, colorRef, colorRef >> 8, colorRef >> 16);
    }

    public int getColorRef()
    {
        // Alpha is dropped.
        return _r | (_g << 8) | (_b << 16);
    }

    public int toArgb()
    {
        // Alpha of 128 or more gives a negative int: opaque white is -1.
        return (_a << 24) | (_r << 16) | (_g << 8) | _b;
    }

    /**
     * A known colour is given as its ARGB value, so -1 is opaque white.
     */
    public static RasterColor fromKnownColor(long knownColor)
    {
        // Only the low 32 bits of knownColor are used.
        return fromArgb((int)knownColor);
    }

    /**
     * Lower-case names mapped to packed ARGB; green is 0xff008000 while lime is full green, and
     * magenta/fuchsia and cyan/aqua share values.
     */
    private static final HashMap<String, Integer> _names = new HashMap<String, Integer>();
    static
    {
        _names.put("transparent", 0x00ffffff);
        _names.put("black", 0xff000000);
        _names.put("white", 0xffffffff);
        _names.put("red", 0xffff0000);
        _names.put("green", 0xff008000);
        _names.put("blue", 0xff0000ff);
        _names.put("yellow", 0xffffff00);
        _names.put("gray", 0xff808080);
        _names.put("silver", 0xffc0c0c0);
        _names.put("maroon", 0xff800000);
        _names.put("purple", 0xff800080);
        _names.put("fuchsia", 0xffff00ff);
        _names.put("magenta", 0xffff00ff);
        _names.put("lime", 0xff00ff00);
        _names.put("olive", 0xff808000);
        _names.put("navy", 0xff000080);
        _names.put("teal", 0xff008080);
        _names.put("aqua", 0xff00ffff);
        _names.put("cyan", 0xff00ffff);
        _names.put("orange", 0xffffa500);
    }

    /**
     * Reads "#RGB", "#RRGGBB", "#AARRGGBB" (as {@link #toString()} writes) or a basic colour name.
     */
    public static RasterColor fromHtml(String html)
    {
        if (html == null)
            throw new ArgumentNullException("html");
        String s = html.trim();
        if (s.startsWith("#"))
        {
            String hex = s.substring(1);
            if (hex.length() == 3)
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            if (hex.length() == 6)
                return fromArgb(0xff000000 | Integer.parseInt(hex, 16));
            if (hex.length() == 8)
                return fromArgb((int)Long.parseLong(hex, 16));
        }
        else
        {
            // Names match in any case, and Locale.ROOT keeps lower-casing independent of the
            // default locale.
            Integer argb = _names.get(s.toLowerCase(Locale.ROOT));
            if (argb != null)
                return fromArgb(argb);
        }
        // Reached for any other length, including a bare "#", and for unknown names; bad hex
        // digits throw NumberFormatException during parsing instead.
        throw new IllegalArgumentException("Not a colour: " + html);
    }

    /**
     * The colour as "#AARRGGBB", the form that fromHtml reads back.
     */
    @Override
    public String toString()
    {
        // Eight upper-case hex digits, e.g. "#FF00FF00" for lime; %08X prints a negative int as
        // unsigned.
        return String.format("#%08X", toArgb());
    }

}
