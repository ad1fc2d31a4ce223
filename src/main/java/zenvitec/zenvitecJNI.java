/*
 * Binds Java to a native library through static native methods whose bodies live outside Java, so
 * this class keeps no state and every call except the two static dispatch methods at the end
 * crosses into native code. A native struct is reached through a long that carries its address;
 * struct field accessors also take the Java object wrapping that struct, and constants, flags and
 * struct sizes come from no-argument getters instead of Java literals. Class loading runs
 * swig_module_init once in the static block. After that, native code can call back into a Java
 * STATUSCALLBACK_jni object through the two SwigDirector methods.
 */
package zenvitec;

import ltkrn.L_POINT;
import ltkrn.L_RECT;

/**
 * Every member is static, so the class is used only through its name. Nothing here creates an
 * instance, and an instance would have no member of its own to call.
 */
public class zenvitecJNI {
  static {
    // This runs once, when the JVM first initializes the class, and before any other method here
    // can be called. Nothing in this class loads a native library, so code that calls
    // System.loadLibrary (or System.load) has to run before first use. Otherwise this native call
    // has no bound body and the JVM throws UnsatisfiedLinkError, which fails class initialization
    // and makes every later use of the class fail too.
    swig_module_init();
  }

  /**
   * Each SIZEOF getter asks native code for the size of its struct on the platform that is
   * actually running, instead of fixing the number in Java. The size can differ between builds: a
   * struct holding a pointer grows by four bytes per pointer when the native library is built for
   * 64-bit rather than 32-bit.
   */
  public final static native int SIZEOF_BITMAPHANDLE_get();
  public final static native int SIZEOF_DOCWRTRASTERPAGE_get();
  public final static native int SIZEOF_DOCWRTEMPTYPAGE_get();
  public final static native int SIZEOF_DOCWRT_DOCWRTEMFPAGE_get();
  public final static native int SIZEOF_DOCWRTEMFPAGE_get();
  public final static native int SIZEOF_DOCWRTSVGPAGE_get();
  public final static native int SIZEOF_DOCWRTALTOXMLOPTIONS_get();
  public final static native int SIZEOF_DOCWRTDOCOPTIONS_get();
  public final static native int SIZEOF_DOCWRTDOCXOPTIONS_get();
  public final static native int SIZEOF_DOCWRTEMFOPTIONS_get();
  public final static native int SIZEOF_DOCWRTHTMOPTIONS_get();
  public final static native int SIZEOF_DOCWRTLTDOPTIONS_get();
  public final static native int SIZEOF_DOCWRTMOBIOPTIONS_get();
  public final static native int SIZEOF_DOCWRTEPUBOPTIONS_get();
  public final static native int SIZEOF_DOCWRTSVGOPTIONS_get();
  public final static native int SIZEOF_DOCWRTXLSOPTIONS_get();
  public final static native int SIZEOF_DOCWRTXPSOPTIONS_get();
  public final static native int SIZEOF_DOCWRTPDFOPTIONS_get();
  public final static native int SIZEOF_DOCWRTTXTOPTIONS_get();
  public final static native int SIZEOF_DOCWRTRTFOPTIONS_get();
  /**
   * Flag and mode getters like these return an int decided by the native library at run time. Java
   * code therefore cannot use them as case labels in a switch, because a case label must be a
   * compile-time constant, and each call pays the cost of a JNI transition.
   */
  public final static native int DOCWRT_FORCE_OPTIMIZEDFONTS_get();
  public final static native int DOCWRT_TXTOPT_UNFORMATTED_get();
  public final static native int DOCWRT_MODE_LEADOCR_get();
  /**
   * ALTERNATE, WINDING and the TA_, FF_, charset, precision, quality and pitch getters return only
   * an int. Their values are not written anywhere in Java, so comparisons and bit masks built from
   * them must call the getter (or a stored result of it) rather than use a literal.
   */
  public final static native int ALTERNATE_get();
  public final static native int WINDING_get();
  public final static native int ANNOT_WRITER_PDF_MODE_get();
  public final static native int TA_TOP_get();
  public final static native int FF_DONTCARE_get();
  public final static native int DEFAULT_CHARSET_get();
  public final static native int DEFAULT_QUALITY_get();
  public final static native int CLIP_DEFAULT_PRECIS_get();
  public final static native int DEFAULT_PITCH_get();
  public final static native int OUT_DEFAULT_PRECIS_get();
  /**
   * Pen and brush style getters return int, while LOGPEN_lopnStyle_set and LOGBRUSH_lbStyle_set
   * take long. Java widens an int argument to long on its own, so no cast is needed when passing
   * one of these results straight to those setters.
   */
  public final static native int BS_NULL_get();
  public final static native int PS_NULL_get();
  public final static native int PS_SOLID_get();
  public final static native int PS_DOT_get();
  public final static native int PS_DASH_get();
  public final static native int PS_DASHDOTDOT_get();
  /**
   * Weight getters return int and LOGFONT_lfWeight_set takes long, so the result widens
   * implicitly. A negative int would widen to a negative long with its sign kept, which matters
   * only if native code reads the field as unsigned.
   */
  public final static native int FW_BLACK_get();
  public final static native int FW_DONTCARE_get();
  public final static native int FW_THIN_get();
  public final static native int FW_EXTRALIGHT_get();
  public final static native int FW_LIGHT_get();
  public final static native int FW_NORMAL_get();
  public final static native int FW_MEDIUM_get();
  public final static native int FW_SEMIBOLD_get();
  public final static native int FW_BOLD_get();
  public final static native int FW_EXTRABOLD_get();
  public final static native int FW_HEAVY_get();
  /**
   * Every struct field accessor follows one shape. The first long is the native address of the
   * struct, and the second argument is the Java object wrapping it; passing that object keeps it
   * reachable for the length of the call, so it cannot be collected mid-call. Setters add the new
   * value as a further argument, and getters return it.
   */
  public final static native void DOCWRTPAGE_uStructSize_set(long jarg1, DOCWRTPAGE jarg1_, long jarg2);
  /**
   * The field travels as a Java long. That is wide enough to carry any 32-bit pattern: 4294967295
   * arrives as 4294967295, where an int read of the same bits would give -1.
   */
  public final static native long DOCWRTPAGE_uStructSize_get(long jarg1, DOCWRTPAGE jarg1_);
  public final static native void DOCWRTPAGE_uFlags_set(long jarg1, DOCWRTPAGE jarg1_, long jarg2);
  public final static native long DOCWRTPAGE_uFlags_get(long jarg1, DOCWRTPAGE jarg1_);
  /**
   * Returns a native address as long. This is the only value that the DOCWRTPAGE accessors and
   * delete_DOCWRTPAGE accept as their first argument.
   */
  public final static native long new_DOCWRTPAGE();
  /**
   * Takes only the address, with no wrapping object, so nothing stops the same address from being
   * used after this call or passed here twice. The caller has to keep each address from
   * new_DOCWRTPAGE paired with exactly one call here.
   */
  public final static native void delete_DOCWRTPAGE(long jarg1);
  /**
   * A field that is itself a struct is set from an address plus the wrapping object of the value,
   * not from field values. The getter returns a long address rather than an object, so the caller
   * needs a wrapping object again before it can reach that embedded struct's own accessors.
   */
  public final static native void DOCWRTEMFPAGE_Page_set(long jarg1, DOCWRTEMFPAGE jarg1_, long jarg2, DOCWRTPAGE objValue);
  public final static native long DOCWRTEMFPAGE_Page_get(long jarg1, DOCWRTEMFPAGE jarg1_);
  public final static native void DOCWRTEMFPAGE_hEmf_set(long jarg1, DOCWRTEMFPAGE jarg1_, long jarg2);
  public final static native long DOCWRTEMFPAGE_hEmf_get(long jarg1, DOCWRTEMFPAGE jarg1_);
  public final static native void DOCWRTEMFPAGE_pOverlayBitmap_set(long jarg1, DOCWRTEMFPAGE jarg1_, long jarg2);
  public final static native long DOCWRTEMFPAGE_pOverlayBitmap_get(long jarg1, DOCWRTEMFPAGE jarg1_);
  /**
   * An array field crosses as a Java double[] in both directions, so neither the setter nor the
   * getter has a separate length parameter. Through JNI the native side can read the Java array's
   * length itself.
   */
  public final static native void DOCWRTEMFPAGE_pdwTextScale_set(long jarg1, DOCWRTEMFPAGE jarg1_, double[] jarg2);
  public final static native double[] DOCWRTEMFPAGE_pdwTextScale_get(long jarg1, DOCWRTEMFPAGE jarg1_);
  public final static native void DOCWRTEMFPAGE_hAnnObject_set(long jarg1, DOCWRTEMFPAGE jarg1_, long jarg2);
  public final static native long DOCWRTEMFPAGE_hAnnObject_get(long jarg1, DOCWRTEMFPAGE jarg1_);
  public final static native void DOCWRTEMFPAGE_pData_set(long jarg1, DOCWRTEMFPAGE jarg1_, long jarg2);
  public final static native long DOCWRTEMFPAGE_pData_get(long jarg1, DOCWRTEMFPAGE jarg1_);
  public final static native long new_DOCWRTEMFPAGE();
  public final static native void delete_DOCWRTEMFPAGE(long jarg1);
  public final static native void DOCWRTSVGPAGE_Page_set(long jarg1, DOCWRTSVGPAGE jarg1_, long jarg2, DOCWRTPAGE objValue);
  public final static native long DOCWRTSVGPAGE_Page_get(long jarg1, DOCWRTSVGPAGE jarg1_);
  public final static native void DOCWRTSVGPAGE_hSvgHandle_set(long jarg1, DOCWRTSVGPAGE jarg1_, long jarg2);
  public final static native long DOCWRTSVGPAGE_hSvgHandle_get(long jarg1, DOCWRTSVGPAGE jarg1_);
  public final static native void DOCWRTSVGPAGE_pOverlayBitmap_set(long jarg1, DOCWRTSVGPAGE jarg1_, long jarg2);
  public final static native long DOCWRTSVGPAGE_pOverlayBitmap_get(long jarg1, DOCWRTSVGPAGE jarg1_);
  /**
   * Page width and height cross as double, so fractional values such as 8.5 keep their fraction.
   * The resolution fields below are int and would lose any fraction given to them.
   */
  public final static native void DOCWRTSVGPAGE_dPageWidth_set(long jarg1, DOCWRTSVGPAGE jarg1_, double jarg2);
  public final static native double DOCWRTSVGPAGE_dPageWidth_get(long jarg1, DOCWRTSVGPAGE jarg1_);
  public final static native void DOCWRTSVGPAGE_dPageHeight_set(long jarg1, DOCWRTSVGPAGE jarg1_, double jarg2);
  public final static native double DOCWRTSVGPAGE_dPageHeight_get(long jarg1, DOCWRTSVGPAGE jarg1_);
  public final static native void DOCWRTSVGPAGE_hAnnObject_set(long jarg1, DOCWRTSVGPAGE jarg1_, long jarg2);
  public final static native long DOCWRTSVGPAGE_hAnnObject_get(long jarg1, DOCWRTSVGPAGE jarg1_);
  public final static native long new_DOCWRTSVGPAGE();
  public final static native void delete_DOCWRTSVGPAGE(long jarg1);
  public final static native void DOCWRTEMPTYPAGE_Page_set(long jarg1, DOCWRTEMPTYPAGE jarg1_, long jarg2, DOCWRTPAGE objValue);
  public final static native long DOCWRTEMPTYPAGE_Page_get(long jarg1, DOCWRTEMPTYPAGE jarg1_);
  public final static native void DOCWRTEMPTYPAGE_dPageWidth_set(long jarg1, DOCWRTEMPTYPAGE jarg1_, double jarg2);
  public final static native double DOCWRTEMPTYPAGE_dPageWidth_get(long jarg1, DOCWRTEMPTYPAGE jarg1_);
  public final static native void DOCWRTEMPTYPAGE_dPageHeight_set(long jarg1, DOCWRTEMPTYPAGE jarg1_, double jarg2);
  public final static native double DOCWRTEMPTYPAGE_dPageHeight_get(long jarg1, DOCWRTEMPTYPAGE jarg1_);
  /**
   * X and Y resolution have separate setters, so a page can be given 300 horizontally and 200
   * vertically. Each value is stored exactly as passed; nothing in Java checks it for range or
   * sign.
   */
  public final static native void DOCWRTEMPTYPAGE_nXResolution_set(long jarg1, DOCWRTEMPTYPAGE jarg1_, int jarg2);
  public final static native int DOCWRTEMPTYPAGE_nXResolution_get(long jarg1, DOCWRTEMPTYPAGE jarg1_);
  public final static native void DOCWRTEMPTYPAGE_nYResolution_set(long jarg1, DOCWRTEMPTYPAGE jarg1_, int jarg2);
  public final static native int DOCWRTEMPTYPAGE_nYResolution_get(long jarg1, DOCWRTEMPTYPAGE jarg1_);
  public final static native long new_DOCWRTEMPTYPAGE();
  public final static native void delete_DOCWRTEMPTYPAGE(long jarg1);
  public final static native void DOCWRTRASTERPAGE_Page_set(long jarg1, DOCWRTRASTERPAGE jarg1_, long jarg2, DOCWRTPAGE objValue);
  public final static native long DOCWRTRASTERPAGE_Page_get(long jarg1, DOCWRTRASTERPAGE jarg1_);
  public final static native void DOCWRTRASTERPAGE_pOverlayBitmap_set(long jarg1, DOCWRTRASTERPAGE jarg1_, long jarg2);
  public final static native long DOCWRTRASTERPAGE_pOverlayBitmap_get(long jarg1, DOCWRTRASTERPAGE jarg1_);
  /**
   * new_DOCWRTRASTERPAGE and delete_DOCWRTRASTERPAGE close out the four page structs. Each page
   * struct has its own new and delete pair, and an address from one pair's new should go only to
   * the same pair's delete.
   */
  public final static native long new_DOCWRTRASTERPAGE();
  public final static native void delete_DOCWRTRASTERPAGE(long jarg1);
  /**
   * Document format and option-enum getters also come from native code at run time. A Java caller
   * that branches on a format value has to use if/else comparisons against stored results of these
   * calls, since a switch cannot use them as labels.
   */
  public final static native int DOCUMENTFORMAT_USER_get();
  public final static native int DOCUMENTFORMAT_LTD_get();
  public final static native int DOCUMENTFORMAT_PDF_get();
  public final static native int DOCWRTPDFPROFILE_PDF_get();
  public final static native int DOCWRTPDFENCRYPTIONMODE_RC40BIT_get();
  public final static native int DOCWRTTXTTYPE_ANSI_get();
  public final static native int DOCWRTFONTEMBED_NOEMBED_get();
  public final static native int DOCWRTHTMTYPE_IECOMPATIBLE_get();
  public final static native int DOCWRTPAGERESTRICTION_DEFAULT_get();
  public final static native int DOCWRTPAGEMODETYPE_PAGEONLY_get();
  public final static native int DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY_get();
  public final static native int DOCWRTPAGEFITTYPE_DEFAULT_get();
  public final static native int DOCWRTALTOXMLMEASUREMENTUNIT_MM10_get();
  public final static native int DOCWRTLTDDOCUMENTTYPE_OCR_get();
  /**
   * The font flag getters return int, but DOCWRTHTMOPTIONS_uFontFlags_set takes long. An int that
   * combines flags with | widens with sign extension, so a flag in bit 31 would turn 0x80000000
   * into 0xFFFFFFFF80000000; masking with 0xFFFFFFFFL before the call keeps the upper half zero.
   */
  public final static native int DOCWRT_FONT_FLAGS_DEFAULT_get();
  public final static native int DOCWRT_FONT_FLAGS_WOFF1_get();
  public final static native int DOCWRT_FONT_FLAGS_EOT_get();
  public final static native int DOCWRT_FONT_FLAGS_TTF_get();
  public final static native int DOCWRT_FONT_FLAGS_WOFF2_get();
  /**
   * DOCWRTOPTIONS is the struct that each per-format options struct below embeds through its
   * Options field. Its own accessors use the same address-plus-wrapper shape as the page structs.
   */
  public final static native void DOCWRTOPTIONS_uStructSize_set(long jarg1, DOCWRTOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTOPTIONS_uStructSize_get(long jarg1, DOCWRTOPTIONS jarg1_);
  public final static native void DOCWRTOPTIONS_PageRestriction_set(long jarg1, DOCWRTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTOPTIONS_PageRestriction_get(long jarg1, DOCWRTOPTIONS jarg1_);
  public final static native void DOCWRTOPTIONS_dEmptyPageWidth_set(long jarg1, DOCWRTOPTIONS jarg1_, double jarg2);
  public final static native double DOCWRTOPTIONS_dEmptyPageWidth_get(long jarg1, DOCWRTOPTIONS jarg1_);
  public final static native void DOCWRTOPTIONS_dEmptyPageHeight_set(long jarg1, DOCWRTOPTIONS jarg1_, double jarg2);
  public final static native double DOCWRTOPTIONS_dEmptyPageHeight_get(long jarg1, DOCWRTOPTIONS jarg1_);
  public final static native void DOCWRTOPTIONS_nEmptyPageResolution_set(long jarg1, DOCWRTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTOPTIONS_nEmptyPageResolution_get(long jarg1, DOCWRTOPTIONS jarg1_);
  /**
   * A field whose name starts with b is taken and returned as int, not boolean. The caller passes
   * a number such as 0 or 1 and reads back whatever int the native field holds, with no
   * normalization in Java.
   */
  public final static native void DOCWRTOPTIONS_bMaintainAspectRatio_set(long jarg1, DOCWRTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTOPTIONS_bMaintainAspectRatio_get(long jarg1, DOCWRTOPTIONS jarg1_);
  public final static native void DOCWRTOPTIONS_nDocumentResolution_set(long jarg1, DOCWRTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTOPTIONS_nDocumentResolution_get(long jarg1, DOCWRTOPTIONS jarg1_);
  /**
   * Like the page constructors, this returns a raw address. The embedded Options of a per-format
   * struct is a separate case: it is reached through that struct's Options_get, not through a
   * fresh new_DOCWRTOPTIONS.
   */
  public final static native long new_DOCWRTOPTIONS();
  public final static native void delete_DOCWRTOPTIONS(long jarg1);
  /**
   * Every per-format options struct has an Options setter of this same shape. So one DOCWRTOPTIONS
   * value, given as address and wrapper, can be set into the LTD, EMF, XPS, DOCX, TXT, XLS, PDF,
   * DOC, RTF, HTM, ALTO XML, SVG, EPUB or MOBI struct.
   */
  public final static native void DOCWRTLTDOPTIONS_Options_set(long jarg1, DOCWRTLTDOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTLTDOPTIONS_Options_get(long jarg1, DOCWRTLTDOPTIONS jarg1_);
  /**
   * pReserved crosses as a plain long, with no wrapping object. Java has no typed view of what it
   * points to and can only store or read the address.
   */
  public final static native void DOCWRTLTDOPTIONS_pReserved_set(long jarg1, DOCWRTLTDOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTLTDOPTIONS_pReserved_get(long jarg1, DOCWRTLTDOPTIONS jarg1_);
  public final static native long new_DOCWRTLTDOPTIONS();
  public final static native void delete_DOCWRTLTDOPTIONS(long jarg1);
  public final static native void DOCWRTEMFOPTIONS_Options_set(long jarg1, DOCWRTEMFOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTEMFOPTIONS_Options_get(long jarg1, DOCWRTEMFOPTIONS jarg1_);
  public final static native void DOCWRTEMFOPTIONS_pReserved_set(long jarg1, DOCWRTEMFOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTEMFOPTIONS_pReserved_get(long jarg1, DOCWRTEMFOPTIONS jarg1_);
  public final static native long new_DOCWRTEMFOPTIONS();
  public final static native void delete_DOCWRTEMFOPTIONS(long jarg1);
  public final static native void DOCWRTXPSOPTIONS_Options_set(long jarg1, DOCWRTXPSOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTXPSOPTIONS_Options_get(long jarg1, DOCWRTXPSOPTIONS jarg1_);
  public final static native void DOCWRTXPSOPTIONS_pReserved_set(long jarg1, DOCWRTXPSOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTXPSOPTIONS_pReserved_get(long jarg1, DOCWRTXPSOPTIONS jarg1_);
  /**
   * Per-format uFlags fields are long on both set and get. So a flag word built from int getters
   * widens on the way in, and a value read back may hold bits above bit 31 only if native code put
   * them there.
   */
  public final static native void DOCWRTXPSOPTIONS_uFlags_set(long jarg1, DOCWRTXPSOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTXPSOPTIONS_uFlags_get(long jarg1, DOCWRTXPSOPTIONS jarg1_);
  public final static native long new_DOCWRTXPSOPTIONS();
  public final static native void delete_DOCWRTXPSOPTIONS(long jarg1);
  public final static native void DOCWRTDOCXOPTIONS_Options_set(long jarg1, DOCWRTDOCXOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTDOCXOPTIONS_Options_get(long jarg1, DOCWRTDOCXOPTIONS jarg1_);
  public final static native void DOCWRTDOCXOPTIONS_TextMode_set(long jarg1, DOCWRTDOCXOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTDOCXOPTIONS_TextMode_get(long jarg1, DOCWRTDOCXOPTIONS jarg1_);
  public final static native void DOCWRTDOCXOPTIONS_uFlags_set(long jarg1, DOCWRTDOCXOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTDOCXOPTIONS_uFlags_get(long jarg1, DOCWRTDOCXOPTIONS jarg1_);
  public final static native long new_DOCWRTDOCXOPTIONS();
  public final static native void delete_DOCWRTDOCXOPTIONS(long jarg1);
  public final static native void DOCWRTTXTOPTIONS_Options_set(long jarg1, DOCWRTTXTOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTTXTOPTIONS_Options_get(long jarg1, DOCWRTTXTOPTIONS jarg1_);
  /**
   * Type, TextMode and similar enum-like fields are int on both sides, which matches the int
   * getters such as DOCWRTTXTTYPE_ANSI_get. Such a result can be passed straight in with no
   * conversion.
   */
  public final static native void DOCWRTTXTOPTIONS_Type_set(long jarg1, DOCWRTTXTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTTXTOPTIONS_Type_get(long jarg1, DOCWRTTXTOPTIONS jarg1_);
  public final static native void DOCWRTTXTOPTIONS_bAddPageNumber_set(long jarg1, DOCWRTTXTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTTXTOPTIONS_bAddPageNumber_get(long jarg1, DOCWRTTXTOPTIONS jarg1_);
  public final static native void DOCWRTTXTOPTIONS_bAddPageBreak_set(long jarg1, DOCWRTTXTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTTXTOPTIONS_bAddPageBreak_get(long jarg1, DOCWRTTXTOPTIONS jarg1_);
  public final static native void DOCWRTTXTOPTIONS_bFormatted_set(long jarg1, DOCWRTTXTOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTTXTOPTIONS_bFormatted_get(long jarg1, DOCWRTTXTOPTIONS jarg1_);
  public final static native void DOCWRTTXTOPTIONS_uFlags_set(long jarg1, DOCWRTTXTOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTTXTOPTIONS_uFlags_get(long jarg1, DOCWRTTXTOPTIONS jarg1_);
  public final static native long new_DOCWRTTXTOPTIONS();
  public final static native void delete_DOCWRTTXTOPTIONS(long jarg1);
  public final static native void DOCWRTXLSOPTIONS_Options_set(long jarg1, DOCWRTXLSOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTXLSOPTIONS_Options_get(long jarg1, DOCWRTXLSOPTIONS jarg1_);
  public final static native void DOCWRTXLSOPTIONS_pReserved_set(long jarg1, DOCWRTXLSOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTXLSOPTIONS_pReserved_get(long jarg1, DOCWRTXLSOPTIONS jarg1_);
  public final static native void DOCWRTXLSOPTIONS_uFlags_set(long jarg1, DOCWRTXLSOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTXLSOPTIONS_uFlags_get(long jarg1, DOCWRTXLSOPTIONS jarg1_);
  public final static native long new_DOCWRTXLSOPTIONS();
  public final static native void delete_DOCWRTXLSOPTIONS(long jarg1);
  /**
   * The compression getters return int, the same type as DOCWRTPDFOPTIONS_OneBitCompression_set
   * and ColorImgCompression_set take. A fetched value can therefore be passed through unchanged.
   */
  public final static native int DOCWRT1BITIMGCOMP_FLATE_get();
  public final static native int DOCWRTCOLORIMGCOMP_FLATE_JPEG_get();
  /**
   * The automatic bookmark struct starts with uStructSize like the other top-level structs. Its
   * remaining fields are flag ints, a double font height and a face name string.
   */
  public final static native void DOCWRTPDFAUTOBOOKMARK_uStructSize_set(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_, long jarg2);
  public final static native long DOCWRTPDFAUTOBOOKMARK_uStructSize_get(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_);
  public final static native void DOCWRTPDFAUTOBOOKMARK_bUseStyles_set(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFAUTOBOOKMARK_bUseStyles_get(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_);
  public final static native void DOCWRTPDFAUTOBOOKMARK_bBold_set(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFAUTOBOOKMARK_bBold_get(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_);
  public final static native void DOCWRTPDFAUTOBOOKMARK_bItalic_set(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFAUTOBOOKMARK_bItalic_get(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_);
  public final static native void DOCWRTPDFAUTOBOOKMARK_dFontHeight_set(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_, double jarg2);
  public final static native double DOCWRTPDFAUTOBOOKMARK_dFontHeight_get(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_);
  /**
   * String fields take and return a Java String rather than an address. All conversion between the
   * Java string and the native field happens inside the native method, so Java code never sees the
   * field's encoding or its buffer.
   */
  public final static native void DOCWRTPDFAUTOBOOKMARK_szFaceName_set(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_, String jarg2);
  public final static native String DOCWRTPDFAUTOBOOKMARK_szFaceName_get(long jarg1, DOCWRTPDFAUTOBOOKMARK jarg1_);
  public final static native long new_DOCWRTPDFAUTOBOOKMARK();
  public final static native void delete_DOCWRTPDFAUTOBOOKMARK(long jarg1);
  public final static native void DOCWRTPDFCUSTOMBOOKMARK_uStructSize_set(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_, long jarg2);
  public final static native long DOCWRTPDFCUSTOMBOOKMARK_uStructSize_get(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_);
  public final static native void DOCWRTPDFCUSTOMBOOKMARK_nLevelNumber_set(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFCUSTOMBOOKMARK_nLevelNumber_get(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_);
  public final static native void DOCWRTPDFCUSTOMBOOKMARK_nPageNumber_set(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFCUSTOMBOOKMARK_nPageNumber_get(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_);
  /**
   * Custom bookmark coordinates are doubles and its level and page numbers are ints. Java does no
   * check of any of them, so negative or out-of-range numbers reach native code as given.
   */
  public final static native void DOCWRTPDFCUSTOMBOOKMARK_dXCoordinate_set(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_, double jarg2);
  public final static native double DOCWRTPDFCUSTOMBOOKMARK_dXCoordinate_get(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_);
  public final static native void DOCWRTPDFCUSTOMBOOKMARK_dYCoordinate_set(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_, double jarg2);
  public final static native double DOCWRTPDFCUSTOMBOOKMARK_dYCoordinate_get(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_);
  public final static native void DOCWRTPDFCUSTOMBOOKMARK_szBookmarkName_set(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_, String jarg2);
  public final static native String DOCWRTPDFCUSTOMBOOKMARK_szBookmarkName_get(long jarg1, DOCWRTPDFCUSTOMBOOKMARK jarg1_);
  public final static native long new_DOCWRTPDFCUSTOMBOOKMARK();
  public final static native void delete_DOCWRTPDFCUSTOMBOOKMARK(long jarg1);
  public final static native void DOCWRTPDFBOOKMARK_uStructSize_set(long jarg1, DOCWRTPDFBOOKMARK jarg1_, long jarg2);
  public final static native long DOCWRTPDFBOOKMARK_uStructSize_get(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  /**
   * pAutoBookmark and pCustomBookmark have setters in the nested-struct shape, taking an address
   * and a wrapping object. The getters return only a long address, as the embedded Page and
   * Options getters do.
   */
  public final static native void DOCWRTPDFBOOKMARK_pAutoBookmark_set(long jarg1, DOCWRTPDFBOOKMARK jarg1_, long jarg2, DOCWRTPDFAUTOBOOKMARK objValue);
  public final static native long DOCWRTPDFBOOKMARK_pAutoBookmark_get(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  public final static native void DOCWRTPDFBOOKMARK_pCustomBookmark_set(long jarg1, DOCWRTPDFBOOKMARK jarg1_, long jarg2, DOCWRTPDFCUSTOMBOOKMARK objValue);
  public final static native long DOCWRTPDFBOOKMARK_pCustomBookmark_get(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  public final static native void DOCWRTPDFBOOKMARK_bAutoBookmark_set(long jarg1, DOCWRTPDFBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFBOOKMARK_bAutoBookmark_get(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  /**
   * The two counts are plain int fields, set apart from the pointer fields. Nothing in Java ties
   * them to the number of entries behind pCustomBookmark or pAutoBookmark, so a caller that
   * changes one has to keep the others in step itself.
   */
  public final static native void DOCWRTPDFBOOKMARK_nLevelsCount_set(long jarg1, DOCWRTPDFBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFBOOKMARK_nLevelsCount_get(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  public final static native void DOCWRTPDFBOOKMARK_nCustomBookmarksCount_set(long jarg1, DOCWRTPDFBOOKMARK jarg1_, int jarg2);
  public final static native int DOCWRTPDFBOOKMARK_nCustomBookmarksCount_get(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  public final static native long new_DOCWRTPDFBOOKMARK();
  public final static native void delete_DOCWRTPDFBOOKMARK(long jarg1);
  /**
   * The image-over-text size and mode getters and the drop-objects-mode getters return int. Like
   * the other constant getters, they must be called to learn their values and cannot appear as
   * case labels.
   */
  public final static native int DOCWRT_IMAGEOVERTEXT_SIZE_NONE_get();
  public final static native int DOCWRT_IMAGEOVERTEXT_SIZE_HALF_get();
  public final static native int DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER_get();
  public final static native int DOCWRT_IMAGEOVERTEXT_MODE_NONE_get();
  public final static native int DOCWRT_IMAGEOVERTEXT_MODE_STRICT_get();
  public final static native int DOCWRT_IMAGEOVERTEXT_MODE_RELAXED_get();
  public final static native int DOCWRTDROPOBJECTSMODE_NONE_get();
  public final static native int DOCWRTDROPOBJECTSMODE_DROPTEXT_get();
  public final static native int DOCWRTDROPOBJECTSMODE_DROPIMAGES_get();
  public final static native int DOCWRTDROPOBJECTSMODE_DROPSHAPES_get();
  /**
   * DOCWRTPDFOPTIONS has the most fields of the option structs. Its simple fields follow the same
   * set/get shape, its bookmark block is a nested struct, and its string fields are reached only
   * through the Get/AllocAndSet/Delete helpers further down.
   */
  public final static native void DOCWRTPDFOPTIONS_Options_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTPDFOPTIONS_Options_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_PdfProfile_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_PdfProfile_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_FontEmbed_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_FontEmbed_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bImageOverText_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bImageOverText_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_uFlags_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTPDFOPTIONS_uFlags_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bLinearized_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bLinearized_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bProtected_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bProtected_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_EncryptionMode_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_EncryptionMode_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bPrintEnabled_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bPrintEnabled_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bHighQualityPrintEnabled_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bHighQualityPrintEnabled_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bCopyEnabled_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bCopyEnabled_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bEditEnabled_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bEditEnabled_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bAnnotationsEnabled_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bAnnotationsEnabled_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bAssemblyEnabled_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bAssemblyEnabled_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_OneBitCompression_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_OneBitCompression_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_ColorImgCompression_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_ColorImgCompression_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_nQualityFactor_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_nQualityFactor_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  /**
   * PdfBookmark is an embedded struct set by address plus wrapper. Its getter returns a long
   * address, which the DOCWRTPDFBOOKMARK accessors can then use to change the bookmark block in
   * place.
   */
  public final static native void DOCWRTPDFOPTIONS_PdfBookmark_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, long jarg2, DOCWRTPDFBOOKMARK objValue);
  public final static native long DOCWRTPDFOPTIONS_PdfBookmark_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_PageFitType_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_PageFitType_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_PageModeType_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_PageModeType_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_PageLayoutType_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_PageLayoutType_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_nInitialPage_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_nInitialPage_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  /**
   * The zoom percent and the X/Y coordinates are doubles. A value such as 125.5 passes with its
   * fraction intact, and no range check happens on the Java side.
   */
  public final static native void DOCWRTPDFOPTIONS_dZoomPercent_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, double jarg2);
  public final static native double DOCWRTPDFOPTIONS_dZoomPercent_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_dXCoordinate_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, double jarg2);
  public final static native double DOCWRTPDFOPTIONS_dXCoordinate_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_dYCoordinate_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, double jarg2);
  public final static native double DOCWRTPDFOPTIONS_dYCoordinate_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bHideToolbar_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bHideToolbar_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bHideMenubar_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bHideMenubar_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bHideWindowUI_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bHideWindowUI_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bFitWindow_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bFitWindow_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bCenterWindow_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bCenterWindow_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native void DOCWRTPDFOPTIONS_bDisplayDocTitle_set(long jarg1, DOCWRTPDFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTPDFOPTIONS_bDisplayDocTitle_get(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native long new_DOCWRTPDFOPTIONS();
  public final static native void delete_DOCWRTPDFOPTIONS(long jarg1);
  public final static native void DOCWRTDOCOPTIONS_Options_set(long jarg1, DOCWRTDOCOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTDOCOPTIONS_Options_get(long jarg1, DOCWRTDOCOPTIONS jarg1_);
  public final static native void DOCWRTDOCOPTIONS_TextMode_set(long jarg1, DOCWRTDOCOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTDOCOPTIONS_TextMode_get(long jarg1, DOCWRTDOCOPTIONS jarg1_);
  public final static native void DOCWRTDOCOPTIONS_uFlags_set(long jarg1, DOCWRTDOCOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTDOCOPTIONS_uFlags_get(long jarg1, DOCWRTDOCOPTIONS jarg1_);
  public final static native long new_DOCWRTDOCOPTIONS();
  public final static native void delete_DOCWRTDOCOPTIONS(long jarg1);
  public final static native void DOCWRTRTFOPTIONS_Options_set(long jarg1, DOCWRTRTFOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTRTFOPTIONS_Options_get(long jarg1, DOCWRTRTFOPTIONS jarg1_);
  public final static native void DOCWRTRTFOPTIONS_TextMode_set(long jarg1, DOCWRTRTFOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTRTFOPTIONS_TextMode_get(long jarg1, DOCWRTRTFOPTIONS jarg1_);
  public final static native void DOCWRTRTFOPTIONS_uFlags_set(long jarg1, DOCWRTRTFOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTRTFOPTIONS_uFlags_get(long jarg1, DOCWRTRTFOPTIONS jarg1_);
  public final static native long new_DOCWRTRTFOPTIONS();
  public final static native void delete_DOCWRTRTFOPTIONS(long jarg1);
  public final static native void DOCWRTHTMOPTIONS_Options_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTHTMOPTIONS_Options_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_Type_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTHTMOPTIONS_Type_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_FontEmbed_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTHTMOPTIONS_FontEmbed_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_bUseBackgroundColor_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTHTMOPTIONS_bUseBackgroundColor_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  /**
   * rgbBackground crosses as long. A color packed into 32 bits, even with the top byte set,
   * therefore round-trips as a non-negative number.
   */
  public final static native void DOCWRTHTMOPTIONS_rgbBackground_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTHTMOPTIONS_rgbBackground_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_uFlags_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTHTMOPTIONS_uFlags_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_nImageFormat_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTHTMOPTIONS_nImageFormat_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_bEmbedCSS_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTHTMOPTIONS_bEmbedCSS_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_bEmbedImages_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTHTMOPTIONS_bEmbedImages_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native void DOCWRTHTMOPTIONS_bEmbedFonts_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTHTMOPTIONS_bEmbedFonts_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  /**
   * uFontFlags is long while the DOCWRT_FONT_FLAGS getters are int. Combine the flags with | as
   * ints, then pass the result; Java widens it, with the sign-extension caveat noted for bit 31.
   */
  public final static native void DOCWRTHTMOPTIONS_uFontFlags_set(long jarg1, DOCWRTHTMOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTHTMOPTIONS_uFontFlags_get(long jarg1, DOCWRTHTMOPTIONS jarg1_);
  public final static native long new_DOCWRTHTMOPTIONS();
  public final static native void delete_DOCWRTHTMOPTIONS(long jarg1);
  /**
   * The ALTO XML flag getters return int and DOCWRTALTOXMLOPTIONS_uFlags_set takes long. Combining
   * them follows the same widening rule as the other flag words.
   */
  public final static native int DOCWRT_ALTOXML_Sort_get();
  public final static native int DOCWRT_ALTOXML_PlainText_get();
  public final static native int DOCWRT_ALTOXML_ShowGlyphInfo_get();
  public final static native int DOCWRT_ALTOXML_ShowGlyphVariants_get();
  public final static native void DOCWRTALTOXMLOPTIONS_Options_set(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTALTOXMLOPTIONS_Options_get(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native void DOCWRTALTOXMLOPTIONS_MeasurementUnit_set(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTALTOXMLOPTIONS_MeasurementUnit_get(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native void DOCWRTALTOXMLOPTIONS_FirstPhysicalPageNumber_set(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTALTOXMLOPTIONS_FirstPhysicalPageNumber_get(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native void DOCWRTALTOXMLOPTIONS_Formatted_set(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTALTOXMLOPTIONS_Formatted_get(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  /**
   * Indentation is a String field with a plain set/get pair. The other ALTO XML text fields
   * instead use the AllocAndSet/Get/Delete helpers below, so the two groups are handled
   * differently.
   */
  public final static native void DOCWRTALTOXMLOPTIONS_Indentation_set(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native String DOCWRTALTOXMLOPTIONS_Indentation_get(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native void DOCWRTALTOXMLOPTIONS_uFlags_set(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTALTOXMLOPTIONS_uFlags_get(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  /**
   * nDesiredVersion is an int taken and returned as is. Java applies no lower or upper bound to
   * it.
   */
  public final static native void DOCWRTALTOXMLOPTIONS_nDesiredVersion_set(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, int jarg2);
  public final static native int DOCWRTALTOXMLOPTIONS_nDesiredVersion_get(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native long new_DOCWRTALTOXMLOPTIONS();
  public final static native void delete_DOCWRTALTOXMLOPTIONS(long jarg1);
  public final static native void DOCWRTSVGOPTIONS_Options_set(long jarg1, DOCWRTSVGOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTSVGOPTIONS_Options_get(long jarg1, DOCWRTSVGOPTIONS jarg1_);
  public final static native void DOCWRTSVGOPTIONS_pReserved_set(long jarg1, DOCWRTSVGOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTSVGOPTIONS_pReserved_get(long jarg1, DOCWRTSVGOPTIONS jarg1_);
  public final static native long new_DOCWRTSVGOPTIONS();
  public final static native void delete_DOCWRTSVGOPTIONS(long jarg1);
  public final static native void DOCWRTEPUBOPTIONS_Options_set(long jarg1, DOCWRTEPUBOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTEPUBOPTIONS_Options_get(long jarg1, DOCWRTEPUBOPTIONS jarg1_);
  public final static native void DOCWRTEPUBOPTIONS_pReserved_set(long jarg1, DOCWRTEPUBOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTEPUBOPTIONS_pReserved_get(long jarg1, DOCWRTEPUBOPTIONS jarg1_);
  public final static native long new_DOCWRTEPUBOPTIONS();
  public final static native void delete_DOCWRTEPUBOPTIONS(long jarg1);
  public final static native void DOCWRTMOBIOPTIONS_Options_set(long jarg1, DOCWRTMOBIOPTIONS jarg1_, long jarg2, DOCWRTOPTIONS objValue);
  public final static native long DOCWRTMOBIOPTIONS_Options_get(long jarg1, DOCWRTMOBIOPTIONS jarg1_);
  public final static native void DOCWRTMOBIOPTIONS_pReserved_set(long jarg1, DOCWRTMOBIOPTIONS jarg1_, long jarg2);
  public final static native long DOCWRTMOBIOPTIONS_pReserved_get(long jarg1, DOCWRTMOBIOPTIONS jarg1_);
  public final static native long new_DOCWRTMOBIOPTIONS();
  public final static native void delete_DOCWRTMOBIOPTIONS(long jarg1);
  /**
   * LTDINFO carries a struct size, an int type and a long page count. L_DocWriterGetLtdFileInfo
   * receives it as address plus wrapper, so the struct must exist, from new_LTDINFO, before that
   * call.
   */
  public final static native void LTDINFO_uStructSize_set(long jarg1, LTDINFO jarg1_, long jarg2);
  public final static native long LTDINFO_uStructSize_get(long jarg1, LTDINFO jarg1_);
  public final static native void LTDINFO_Type_set(long jarg1, LTDINFO jarg1_, int jarg2);
  public final static native int LTDINFO_Type_get(long jarg1, LTDINFO jarg1_);
  public final static native void LTDINFO_uPageCount_set(long jarg1, LTDINFO jarg1_, long jarg2);
  public final static native long LTDINFO_uPageCount_get(long jarg1, LTDINFO jarg1_);
  public final static native long new_LTDINFO();
  public final static native void delete_LTDINFO(long jarg1);
  public final static native void DOCWRTPAGEPROP_uStructSize_set(long jarg1, DOCWRTPAGEPROP jarg1_, long jarg2);
  public final static native long DOCWRTPAGEPROP_uStructSize_get(long jarg1, DOCWRTPAGEPROP jarg1_);
  /**
   * PageDimensions differs from the other struct-typed fields. It crosses as an L_RECT object in
   * both directions, with no address parameter, so the getter returns a Java object rather than a
   * long address.
   */
  public final static native void DOCWRTPAGEPROP_PageDimensions_set(long jarg1, DOCWRTPAGEPROP jarg1_, L_RECT objValue);
  public final static native L_RECT DOCWRTPAGEPROP_PageDimensions_get(long jarg1, DOCWRTPAGEPROP jarg1_);
  /**
   * The four margins are long fields, each with its own setter. A caller changing page geometry
   * sets them one by one, in any order, since none of the setters reads the others.
   */
  public final static native void DOCWRTPAGEPROP_uLeftMargin_set(long jarg1, DOCWRTPAGEPROP jarg1_, long jarg2);
  public final static native long DOCWRTPAGEPROP_uLeftMargin_get(long jarg1, DOCWRTPAGEPROP jarg1_);
  public final static native void DOCWRTPAGEPROP_uTopMargin_set(long jarg1, DOCWRTPAGEPROP jarg1_, long jarg2);
  public final static native long DOCWRTPAGEPROP_uTopMargin_get(long jarg1, DOCWRTPAGEPROP jarg1_);
  public final static native void DOCWRTPAGEPROP_uRightMargin_set(long jarg1, DOCWRTPAGEPROP jarg1_, long jarg2);
  public final static native long DOCWRTPAGEPROP_uRightMargin_get(long jarg1, DOCWRTPAGEPROP jarg1_);
  public final static native void DOCWRTPAGEPROP_uBottomMargin_set(long jarg1, DOCWRTPAGEPROP jarg1_, long jarg2);
  public final static native long DOCWRTPAGEPROP_uBottomMargin_get(long jarg1, DOCWRTPAGEPROP jarg1_);
  public final static native void DOCWRTPAGEPROP_BackgroundColor_set(long jarg1, DOCWRTPAGEPROP jarg1_, long jarg2);
  public final static native long DOCWRTPAGEPROP_BackgroundColor_get(long jarg1, DOCWRTPAGEPROP jarg1_);
  public final static native long new_DOCWRTPAGEPROP();
  public final static native void delete_DOCWRTPAGEPROP(long jarg1);
  public final static native void LOGBRUSH_lbStyle_set(long jarg1, LOGBRUSH jarg1_, long jarg2);
  public final static native long LOGBRUSH_lbStyle_get(long jarg1, LOGBRUSH jarg1_);
  public final static native void LOGBRUSH_lbColor_set(long jarg1, LOGBRUSH jarg1_, long jarg2);
  public final static native long LOGBRUSH_lbColor_get(long jarg1, LOGBRUSH jarg1_);
  public final static native void LOGBRUSH_lbHatch_set(long jarg1, LOGBRUSH jarg1_, int jarg2);
  public final static native int LOGBRUSH_lbHatch_get(long jarg1, LOGBRUSH jarg1_);
  public final static native long new_LOGBRUSH();
  public final static native void delete_LOGBRUSH(long jarg1);
  public final static native void LOGPEN_lopnStyle_set(long jarg1, LOGPEN jarg1_, long jarg2);
  public final static native long LOGPEN_lopnStyle_get(long jarg1, LOGPEN jarg1_);
  /**
   * lopnWidth is an embedded point, set from an address plus an L_POINT wrapper. Its getter
   * returns a long address, as the nested page and option fields do.
   */
  public final static native void LOGPEN_lopnWidth_set(long jarg1, LOGPEN jarg1_, long jarg2, L_POINT objValue);
  public final static native long LOGPEN_lopnWidth_get(long jarg1, LOGPEN jarg1_);
  public final static native void LOGPEN_lopnColor_set(long jarg1, LOGPEN jarg1_, long jarg2);
  public final static native long LOGPEN_lopnColor_get(long jarg1, LOGPEN jarg1_);
  public final static native long new_LOGPEN();
  public final static native void delete_LOGPEN(long jarg1);
  public final static native void LOGFONT_lfHeight_set(long jarg1, LOGFONT jarg1_, long jarg2);
  public final static native long LOGFONT_lfHeight_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfWidth_set(long jarg1, LOGFONT jarg1_, long jarg2);
  public final static native long LOGFONT_lfWidth_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfEscapement_set(long jarg1, LOGFONT jarg1_, long jarg2);
  public final static native long LOGFONT_lfEscapement_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfOrientation_set(long jarg1, LOGFONT jarg1_, long jarg2);
  public final static native long LOGFONT_lfOrientation_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfWeight_set(long jarg1, LOGFONT jarg1_, long jarg2);
  public final static native long LOGFONT_lfWeight_get(long jarg1, LOGFONT jarg1_);
  /**
   * Single-byte LOGFONT fields cross as short rather than byte. That way a value above 127 keeps
   * its magnitude: 200 reads back as 200, where a signed Java byte holding the same bits would
   * read -56.
   */
  public final static native void LOGFONT_lfItalic_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfItalic_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfUnderline_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfUnderline_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfStrikeOut_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfStrikeOut_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfCharSet_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfCharSet_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfOutPrecision_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfOutPrecision_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfClipPrecision_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfClipPrecision_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfQuality_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfQuality_get(long jarg1, LOGFONT jarg1_);
  public final static native void LOGFONT_lfPitchAndFamily_set(long jarg1, LOGFONT jarg1_, short jarg2);
  public final static native short LOGFONT_lfPitchAndFamily_get(long jarg1, LOGFONT jarg1_);
  /**
   * The face name crosses as a Java String like the bookmark names. Any length limit of the native
   * field is not checked in Java.
   */
  public final static native void LOGFONT_lfFaceName_set(long jarg1, LOGFONT jarg1_, String jarg2);
  public final static native String LOGFONT_lfFaceName_get(long jarg1, LOGFONT jarg1_);
  public final static native long new_LOGFONT();
  public final static native void delete_LOGFONT(long jarg1);
  /**
   * The long[] argument lets native code write a value back that the caller reads after the call,
   * because a plain long argument cannot be changed by the callee. The callback is passed both as
   * an address and as the wrapping STATUSCALLBACK_jni object, and the long that follows it is a
   * separate value.
   */
  public final static native int L_DocWriterInitA(long[] jarg1, String jarg2, int jarg3, long jarg4, long jarg5, STATUSCALLBACK_jni jarg6, long jarg7);
  /**
   * Finish takes the bare long with no wrapping object. So the value written into the long[] by
   * the init call is what a caller passes here.
   */
  public final static native int L_DocWriterFinishA(long jarg1);
  /**
   * Convert takes two Strings, an int and the same address, callback and trailing long group as
   * the init call. Unlike init, it has no long[] for a value to come back through, so its result
   * is only the returned int.
   */
  public final static native int L_DocWriterConvertA(String jarg1, String jarg2, int jarg3, long jarg4, long jarg5, STATUSCALLBACK_jni jarg6, long jarg7);
  public final static native int L_DocWriterInsertPage(long jarg1, int jarg2, long jarg3, long jarg4);
  public final static native int L_DocWriterAppendLtdA(String jarg1, String jarg2);
  public final static native int L_DocWriterAddPageA(long jarg1, int jarg2, long jarg3);
  /**
   * The info struct to fill is given as address plus wrapper. The caller creates it first with
   * new_LTDINFO and reads its fields through the LTDINFO getters afterwards.
   */
  public final static native int L_DocWriterGetLtdFileInfo(String jarg1, long jarg2, LTDINFO jarg3);
  /**
   * The options parameter is typed as DOCWRTOPTIONS. A per-format struct is therefore passed
   * through its embedded Options, or through an address paired with a DOCWRTOPTIONS wrapper.
   */
  public final static native int L_DocWriterGetDefaultOptions(int jarg1, long jarg2, DOCWRTOPTIONS jarg3);
  public final static native int L_DocWriterFreeOptions(int jarg1, long jarg2, DOCWRTOPTIONS jarg3);
  /**
   * Copy takes two struct pairs, each an address plus a DOCWRTOPTIONS wrapper, next to the leading
   * int. Both structs must already exist when the call is made.
   */
  public final static native int L_DocWriterCopyOptions(int jarg1, long jarg2, DOCWRTOPTIONS jarg3, long jarg4, DOCWRTOPTIONS jarg5);
  /**
   * These methods take the same parameter lists as the A-suffixed versions above, so switching
   * between the two needs no change at the call site.
   */
  public final static native int L_DocWriterInit(long[] jarg1, String jarg2, int jarg3, long jarg4, long jarg5, STATUSCALLBACK_jni jarg6, long jarg7);
  public final static native int L_DocWriterFinish(long jarg1);
  public final static native int L_DocWriterConvert(String jarg1, String jarg2, int jarg3, long jarg4, long jarg5, STATUSCALLBACK_jni jarg6, long jarg7);
  public final static native int L_DocWriterAppendLtd(String jarg1, String jarg2);
  public final static native int L_DocWriterAddPage(long jarg1, int jarg2, long jarg3);
  /**
   * The trailing long[] again gives native code a slot to write into. The caller must pass an
   * array with at least one element, because native code cannot grow a Java array.
   */
  public final static native int L_DocWriterUpdateMetaFileResolution(long jarg1, int jarg2, int jarg3, long[] jarg4);
  public final static native int DOCUMENTBUILDER_DOCX_get();
  public final static native int DOCUMENTBUILDER_TEXT_get();
  public final static native int DOCUMENTBUILDER_RTF_get();
  /**
   * Create writes through its long[] in the same way as the init calls, and Destroy takes the bare
   * long. A value read from the array after Create can therefore be passed to Destroy.
   */
  public final static native int L_DocumentBuilder_CreateA(long[] jarg1, String jarg2, String jarg3, long jarg4);
  public final static native int L_DocumentBuilder_Create(long[] jarg1, String jarg2, String jarg3, long jarg4);
  public final static native int L_DocumentBuilder_Destroy(long jarg1);
  /**
   * The end-cap, family and join getters, including the two MASK getters, return int, while the
   * pen style field is long. Masking a style with one of them in Java widens the int to long
   * before the & is applied.
   */
  public final static native int PS_ENDCAP_ROUND_get();
  public final static native int PS_ENDCAP_SQUARE_get();
  public final static native int PS_ENDCAP_FLAT_get();
  public final static native int PS_ENDCAP_MASK_get();
  public final static native int FF_ROMAN_get();
  public final static native int FF_SWISS_get();
  public final static native int FF_MODERN_get();
  public final static native int FF_SCRIPT_get();
  public final static native int FF_DECORATIVE_get();
  public final static native int PS_JOIN_ROUND_get();
  public final static native int PS_JOIN_BEVEL_get();
  public final static native int PS_JOIN_MITER_get();
  public final static native int PS_JOIN_MASK_get();
  /**
   * These helpers reach the bookmark pointer fields by another route than the plain _set/_get
   * pair. Get and Set take the parent pair, a long and an element address with its wrapper; Check
   * takes only the parent; New takes an int and returns an int. Delete takes only the parent pair.
   */
  public final static native void DOCWRTPDFBOOKMARK_Get_pCustomBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_, long jarg2, long jarg3, DOCWRTPDFCUSTOMBOOKMARK jarg4);
  public final static native void DOCWRTPDFBOOKMARK_Set_pCustomBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_, long jarg2, long jarg3, DOCWRTPDFCUSTOMBOOKMARK jarg4);
  public final static native int DOCWRTPDFBOOKMARK_Check_pCustomBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  public final static native int DOCWRTPDFBOOKMARK_New_pCustomBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_, int jarg2);
  public final static native void DOCWRTPDFBOOKMARK_Delete_pCustomBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  public final static native void DOCWRTPDFBOOKMARK_Get_pAutoBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_, long jarg2, long jarg3, DOCWRTPDFAUTOBOOKMARK jarg4);
  public final static native void DOCWRTPDFBOOKMARK_Set_pAutoBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_, long jarg2, long jarg3, DOCWRTPDFAUTOBOOKMARK jarg4);
  public final static native int DOCWRTPDFBOOKMARK_Check_pAutoBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  public final static native int DOCWRTPDFBOOKMARK_New_pAutoBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_, int jarg2);
  public final static native void DOCWRTPDFBOOKMARK_Delete_pAutoBookmark(long jarg1, DOCWRTPDFBOOKMARK jarg1_);
  /**
   * Fonts pass as a String[] with a separate long after it. Java does not tie that long to the
   * array length, so the caller keeps the two consistent.
   */
  public final static native int L_DocWriterSetFonts2(long jarg1, String[] jarg2, long jarg3);
  /**
   * The callback is given as address plus wrapper, and the long on each side is a separate
   * argument. The wrapper has to stay reachable for as long as native code might call it, not just
   * for this call.
   */
  public final static native int L_DocWriterSetCallBack2(long jarg1, long jarg2, STATUSCALLBACK_jni jarg3, long jarg4);
  /**
   * Empty and raster pages each take two struct pairs: the page struct, then a DOCWRTPAGEPROP.
   * Both are passed as address plus wrapper and must exist before the call.
   */
  public final static native int L_DocWriterAddEmptyPage2(long jarg1, long jarg2, long jarg3, DOCWRTEMPTYPAGE jarg4, long jarg5, DOCWRTPAGEPROP jarg6);
  public final static native int L_DocWriterAddRasterPage2(long jarg1, long jarg2, long jarg3, DOCWRTRASTERPAGE jarg4, long jarg5, DOCWRTPAGEPROP jarg6);
  public final static native int L_DocWriterInsertPage2(long jarg1, int jarg2, long jarg3, long jarg4);
  public final static native int L_DocWriterConvertInternal2(String jarg1, String jarg2, int jarg3, long jarg4, long jarg5, STATUSCALLBACK_jni jarg6, long jarg7, long jarg8);
  /**
   * The EMF page variant takes one struct pair and no DOCWRTPAGEPROP, so page properties are not a
   * parameter here as they are for empty and raster pages.
   */
  public final static native int L_DocWriterAddEmfPage2(long jarg1, long jarg2, DOCWRTEMFPAGE jarg3);
  /**
   * Points cross as an L_POINT[] with no count parameter. Through JNI the native side can read the
   * array's own length, so sizing the array is how the caller sets how many points are sent.
   */
  public final static native int L_IDocWriter_pWriterPolyline(long jarg1, long jarg2, L_POINT[] jarg3, long jarg4, LOGPEN jarg5);
  /**
   * The polygon call adds a brush pair and a final int to the polyline parameters. The int is not
   * tied to any getter by the code here, so which value is valid comes only from what native code
   * accepts.
   */
  public final static native int L_IDocWriter_pWriterPolygon(long jarg1, long jarg2, L_POINT[] jarg3, long jarg4, LOGPEN jarg5, long jarg6, LOGBRUSH jarg7, int jarg8);
  /**
   * Single points cross as an address plus an L_POINT wrapper, unlike the point array in the
   * polyline and polygon calls. Each point must already exist natively for its address to be
   * valid.
   */
  public final static native int L_IDocWriter_pWriterLine(long jarg1, long jarg2, long jarg3, L_POINT jarg4, long jarg5, L_POINT jarg6, long jarg7, LOGPEN jarg8);
  /**
   * The arc and pie calls take two doubles after the centre point. They are passed unchanged, so
   * fractional values keep their precision.
   */
  public final static native int L_IDocWriter_pWriterArc(long jarg1, long jarg2, long jarg3, L_POINT jarg4, long jarg5, double jarg6, double jarg7, long jarg8, LOGPEN jarg9);
  public final static native int L_IDocWriter_pWriterEllipse(long jarg1, long jarg2, long jarg3, L_POINT jarg4, long jarg5, long jarg6, long jarg7, LOGPEN jarg8, long jarg9, LOGBRUSH jarg10);
  public final static native int L_IDocWriter_pWriterRectangle(long jarg1, long jarg2, long jarg3, L_POINT jarg4, long jarg5, L_POINT jarg6, long jarg7, LOGPEN jarg8, long jarg9, LOGBRUSH jarg10);
  public final static native int L_IDocWriter_pWriterPie(long jarg1, long jarg2, long jarg3, L_POINT jarg4, long jarg5, double jarg6, double jarg7, long jarg8, LOGPEN jarg9, long jarg10, LOGBRUSH jarg11);
  /**
   * The text call combines a String, two doubles, a font pair, a second String, pen and brush
   * pairs, a double[] and further numbers. Java checks only the types, so argument order must
   * match this declaration exactly: swapping two adjacent doubles still compiles.
   */
  public final static native int L_IDocWriter_pWriterText(long jarg1, long jarg2, String jarg3, double jarg4, double jarg5, long jarg6, LOGFONT jarg7, String jarg8, long jarg9, LOGPEN jarg10, long jarg11, LOGBRUSH jarg12, double[] jarg13, long jarg14, double jarg15, double jarg16, int jarg17, double jarg18);
  public final static native int L_IDocWriter_pWriterHyperlink(long jarg1, long jarg2, String jarg3, String jarg4, long jarg5, L_POINT jarg6, long jarg7, LOGFONT jarg8, long jarg9, LOGPEN jarg10, long jarg11, LOGBRUSH jarg12, long jarg13);
  /**
   * Polydraw pairs a byte[] with a point address. Nothing in Java checks that the byte array and
   * the points agree in count.
   */
  public final static native int L_IDocWriter_pWriterPolydraw(long jarg1, long jarg2, byte[] jarg3, long jarg4, L_POINT jarg5, int jarg6, long jarg7, LOGPEN jarg8, long jarg9, LOGBRUSH jarg10);
  /**
   * The bitmap call takes a rectangle as an L_RECT object, a long and a float, the only float in
   * these signatures. A double must be cast to float to pass it, which can lose precision.
   */
  public final static native int L_IDocWriter_pWriterBitmap(long jarg1, long jarg2, L_RECT jarg3, long jarg4, float jarg5);
  /**
   * Each PDF string field has a Get, an AllocAndSet and a Delete helper and no plain setter. Get
   * returns a Java String, AllocAndSet returns an int the caller can check, and Delete takes only
   * the struct pair.
   */
  public final static native String DOCWRTPDFOPTIONS_Get_pwszTitle(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  /**
   * Unlike the void setters elsewhere, AllocAndSet returns an int. A caller that ignores it cannot
   * tell from Java whether the string reached the struct.
   */
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pwszTitle(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pwszTitle(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native String DOCWRTPDFOPTIONS_Get_pwszSubject(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pwszSubject(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pwszSubject(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native String DOCWRTPDFOPTIONS_Get_pwszKeywords(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pwszKeywords(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pwszKeywords(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native String DOCWRTPDFOPTIONS_Get_pwszAuthor(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pwszAuthor(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pwszAuthor(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native String DOCWRTPDFOPTIONS_Get_pszUserPassword(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pszUserPassword(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pszUserPassword(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native String DOCWRTPDFOPTIONS_Get_pszOwnerPassword(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pszOwnerPassword(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pszOwnerPassword(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native String DOCWRTPDFOPTIONS_Get_pwszCreator(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pwszCreator(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pwszCreator(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native String DOCWRTPDFOPTIONS_Get_pwszProducer(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  public final static native int DOCWRTPDFOPTIONS_AllocAndSet_pwszProducer(long jarg1, DOCWRTPDFOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTPDFOPTIONS_Delete_pwszProducer(long jarg1, DOCWRTPDFOPTIONS jarg1_);
  /**
   * The ALTO XML text metadata uses the same Get/AllocAndSet/Delete trio as the PDF strings. Every
   * one of these helpers takes the struct as address plus wrapper.
   */
  public final static native String DOCWRTALTOXMLOPTIONS_Get_FileName(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_FileName(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_FileName(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_ProcessingDateTime(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingDateTime(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_ProcessingDateTime(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_ProcessingAgency(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingAgency(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_ProcessingAgency(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_ProcessingStepDescription(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepDescription(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepDescription(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_ProcessingStepSettings(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepSettings(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepSettings(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_SoftwareCreator(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareCreator(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_SoftwareCreator(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_SoftwareName(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareName(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_SoftwareName(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_SoftwareVersion(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareVersion(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_SoftwareVersion(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native String DOCWRTALTOXMLOPTIONS_Get_ApplicationDescription(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  public final static native int DOCWRTALTOXMLOPTIONS_AllocAndSet_ApplicationDescription(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_, String jarg2);
  public final static native void DOCWRTALTOXMLOPTIONS_Delete_ApplicationDescription(long jarg1, DOCWRTALTOXMLOPTIONS jarg1_);
  /**
   * A callback object needs a native counterpart. This returns that counterpart's address, and
   * delete_STATUSCALLBACK_jni takes the same bare long back.
   */
  public final static native long new_STATUSCALLBACK_jni();
  public final static native void delete_STATUSCALLBACK_jni(long jarg1);
  /**
   * run reaches the native implementation and may come back into Java through
   * SwigDirector_STATUSCALLBACK_jni_run when a subclass overrides it. The int argument and the int
   * result pass through unchanged.
   */
  public final static native int STATUSCALLBACK_jni_run(long jarg1, STATUSCALLBACK_jni jarg1_, int jarg2);
  /**
   * The SwigExplicit variant calls the base native implementation directly, without dispatching
   * back into Java. A Java override can therefore reach the base behaviour without looping into
   * its own run again.
   */
  public final static native int STATUSCALLBACK_jni_runSwigExplicitSTATUSCALLBACK_jni(long jarg1, STATUSCALLBACK_jni jarg1_, int jarg2);
  /**
   * userData follows the same pair pattern as run: a dispatching call, and an explicit call that
   * goes straight to the base implementation.
   */
  public final static native int STATUSCALLBACK_jni_userData(long jarg1, STATUSCALLBACK_jni jarg1_);
  public final static native int STATUSCALLBACK_jni_userDataSwigExplicitSTATUSCALLBACK_jni(long jarg1, STATUSCALLBACK_jni jarg1_);
  public final static native int STATUSCALLBACK_jni_thunk(int jarg1, long jarg2);
  /**
   * director_connect binds the Java object to the native counterpart at cptr, so native calls to
   * run and userData are routed to it. mem_own says whether Java owns the counterpart, and
   * weak_global selects a weak global reference, under which the Java object can be collected even
   * while the counterpart still exists.
   */
  public final static native void STATUSCALLBACK_jni_director_connect(STATUSCALLBACK_jni obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * change_ownership moves ownership of the counterpart at cptr. The boolean picks between Java
   * taking ownership and releasing it, and so decides which side is responsible for deleting the
   * native object.
   */
  public final static native void STATUSCALLBACK_jni_change_ownership(STATUSCALLBACK_jni obj, long cptr, boolean take_or_release);

  /**
   * Native code calls this static method to run a Java callback. It finds it by exact name and
   * signature, so renaming it or changing its parameter types breaks dispatch at run time rather
   * than at compile time. The instance call dispatches to a subclass override of run, and any
   * exception it throws is left pending for the native caller.
   */
  public static int SwigDirector_STATUSCALLBACK_jni_run(STATUSCALLBACK_jni jself, int file) {
    return jself.run(file);
  }

  /**
   * This is the same dispatch path as above, for userData. The int it returns goes back to native
   * code unchanged.
   */
  public static int SwigDirector_STATUSCALLBACK_jni_userData(STATUSCALLBACK_jni jself) {
    return jself.userData();
  }

  /**
   * This is private and called only from the static block, so it runs exactly once per class
   * initialization. It is the first native call made through this class.
   */
  private final static native void swig_module_init();
}
