/*
 * Exposes integer constants whose values are read from the native library, each through its own
 * zenvitecJNI getter, once, when the interface is first initialized. Because every initializer is
 * a method call, none is a compile-time constant. They cannot serve as switch case labels, and
 * other classes read them at run time instead of inlining them. The native methods must be linked
 * before any field is first read, or initialization throws UnsatisfiedLinkError.
 */
package zenvitec;

public interface zenvitecConstants {
  /**
   * The SIZEOF names come from the native build rather than being fixed in Java, so they stay in
   * step with that library.
   */
  public final static int SIZEOF_BITMAPHANDLE = zenvitecJNI.SIZEOF_BITMAPHANDLE_get();
  public final static int SIZEOF_DOCWRTRASTERPAGE = zenvitecJNI.SIZEOF_DOCWRTRASTERPAGE_get();
  public final static int SIZEOF_DOCWRTEMPTYPAGE = zenvitecJNI.SIZEOF_DOCWRTEMPTYPAGE_get();
  public final static int SIZEOF_DOCWRT_DOCWRTEMFPAGE = zenvitecJNI.SIZEOF_DOCWRT_DOCWRTEMFPAGE_get();
  public final static int SIZEOF_DOCWRTEMFPAGE = zenvitecJNI.SIZEOF_DOCWRTEMFPAGE_get();
  public final static int SIZEOF_DOCWRTSVGPAGE = zenvitecJNI.SIZEOF_DOCWRTSVGPAGE_get();
  public final static int SIZEOF_DOCWRTALTOXMLOPTIONS = zenvitecJNI.SIZEOF_DOCWRTALTOXMLOPTIONS_get();
  public final static int SIZEOF_DOCWRTDOCOPTIONS = zenvitecJNI.SIZEOF_DOCWRTDOCOPTIONS_get();
  public final static int SIZEOF_DOCWRTDOCXOPTIONS = zenvitecJNI.SIZEOF_DOCWRTDOCXOPTIONS_get();
  public final static int SIZEOF_DOCWRTEMFOPTIONS = zenvitecJNI.SIZEOF_DOCWRTEMFOPTIONS_get();
  public final static int SIZEOF_DOCWRTHTMOPTIONS = zenvitecJNI.SIZEOF_DOCWRTHTMOPTIONS_get();
  public final static int SIZEOF_DOCWRTLTDOPTIONS = zenvitecJNI.SIZEOF_DOCWRTLTDOPTIONS_get();
  public final static int SIZEOF_DOCWRTMOBIOPTIONS = zenvitecJNI.SIZEOF_DOCWRTMOBIOPTIONS_get();
  public final static int SIZEOF_DOCWRTEPUBOPTIONS = zenvitecJNI.SIZEOF_DOCWRTEPUBOPTIONS_get();
  public final static int SIZEOF_DOCWRTSVGOPTIONS = zenvitecJNI.SIZEOF_DOCWRTSVGOPTIONS_get();
  public final static int SIZEOF_DOCWRTXLSOPTIONS = zenvitecJNI.SIZEOF_DOCWRTXLSOPTIONS_get();
  public final static int SIZEOF_DOCWRTXPSOPTIONS = zenvitecJNI.SIZEOF_DOCWRTXPSOPTIONS_get();
  public final static int SIZEOF_DOCWRTPDFOPTIONS = zenvitecJNI.SIZEOF_DOCWRTPDFOPTIONS_get();
  public final static int SIZEOF_DOCWRTTXTOPTIONS = zenvitecJNI.SIZEOF_DOCWRTTXTOPTIONS_get();
  public final static int SIZEOF_DOCWRTRTFOPTIONS = zenvitecJNI.SIZEOF_DOCWRTRTFOPTIONS_get();
  /**
   * Standalone option values follow; nothing here ties them to a particular structure or call.
   */
  public final static int DOCWRT_FORCE_OPTIMIZEDFONTS = zenvitecJNI.DOCWRT_FORCE_OPTIMIZEDFONTS_get();
  public final static int DOCWRT_TXTOPT_UNFORMATTED = zenvitecJNI.DOCWRT_TXTOPT_UNFORMATTED_get();
  public final static int DOCWRT_MODE_LEADOCR = zenvitecJNI.DOCWRT_MODE_LEADOCR_get();
  /**
   * Fill-mode names; the two values are whatever the native getters report.
   */
  public final static int ALTERNATE = zenvitecJNI.ALTERNATE_get();
  public final static int WINDING = zenvitecJNI.WINDING_get();
  public final static int ANNOT_WRITER_PDF_MODE = zenvitecJNI.ANNOT_WRITER_PDF_MODE_get();
  /**
   * Text-alignment, font-family, charset, quality, precision, pitch and brush names begin here,
   * each a single native lookup.
   */
  public final static int TA_TOP = zenvitecJNI.TA_TOP_get();
  public final static int FF_DONTCARE = zenvitecJNI.FF_DONTCARE_get();
  public final static int DEFAULT_CHARSET = zenvitecJNI.DEFAULT_CHARSET_get();
  public final static int DEFAULT_QUALITY = zenvitecJNI.DEFAULT_QUALITY_get();
  public final static int CLIP_DEFAULT_PRECIS = zenvitecJNI.CLIP_DEFAULT_PRECIS_get();
  public final static int DEFAULT_PITCH = zenvitecJNI.DEFAULT_PITCH_get();
  public final static int OUT_DEFAULT_PRECIS = zenvitecJNI.OUT_DEFAULT_PRECIS_get();
  /**
   * The brush and pen style names start here; their numeric relation to one another is set
   * natively, not in Java.
   */
  public final static int BS_NULL = zenvitecJNI.BS_NULL_get();
  public final static int PS_NULL = zenvitecJNI.PS_NULL_get();
  public final static int PS_SOLID = zenvitecJNI.PS_SOLID_get();
  public final static int PS_DOT = zenvitecJNI.PS_DOT_get();
  public final static int PS_DASH = zenvitecJNI.PS_DASH_get();
  public final static int PS_DASHDOTDOT = zenvitecJNI.PS_DASHDOTDOT_get();
  /**
   * Weight names are listed out of numeric order; the Java side imposes no ordering, so compare
   * them by name, not by position.
   */
  public final static int FW_BLACK = zenvitecJNI.FW_BLACK_get();
  public final static int FW_DONTCARE = zenvitecJNI.FW_DONTCARE_get();
  public final static int FW_THIN = zenvitecJNI.FW_THIN_get();
  public final static int FW_EXTRALIGHT = zenvitecJNI.FW_EXTRALIGHT_get();
  public final static int FW_LIGHT = zenvitecJNI.FW_LIGHT_get();
  public final static int FW_NORMAL = zenvitecJNI.FW_NORMAL_get();
  public final static int FW_MEDIUM = zenvitecJNI.FW_MEDIUM_get();
  public final static int FW_SEMIBOLD = zenvitecJNI.FW_SEMIBOLD_get();
  public final static int FW_BOLD = zenvitecJNI.FW_BOLD_get();
  public final static int FW_EXTRABOLD = zenvitecJNI.FW_EXTRABOLD_get();
  public final static int FW_HEAVY = zenvitecJNI.FW_HEAVY_get();
  /**
   * Font-format flags; whether they combine as bits depends only on the native values returned.
   */
  public final static int DOCWRT_FONT_FLAGS_DEFAULT = zenvitecJNI.DOCWRT_FONT_FLAGS_DEFAULT_get();
  public final static int DOCWRT_FONT_FLAGS_WOFF1 = zenvitecJNI.DOCWRT_FONT_FLAGS_WOFF1_get();
  public final static int DOCWRT_FONT_FLAGS_EOT = zenvitecJNI.DOCWRT_FONT_FLAGS_EOT_get();
  public final static int DOCWRT_FONT_FLAGS_TTF = zenvitecJNI.DOCWRT_FONT_FLAGS_TTF_get();
  public final static int DOCWRT_FONT_FLAGS_WOFF2 = zenvitecJNI.DOCWRT_FONT_FLAGS_WOFF2_get();
  /**
   * Size and mode groups each start with a NONE entry whose value also comes from native code, so
   * test against the constant rather than assuming zero.
   */
  public final static int DOCWRT_IMAGEOVERTEXT_SIZE_NONE = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_SIZE_NONE_get();
  public final static int DOCWRT_IMAGEOVERTEXT_SIZE_HALF = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_SIZE_HALF_get();
  public final static int DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER_get();
  public final static int DOCWRT_IMAGEOVERTEXT_MODE_NONE = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_MODE_NONE_get();
  public final static int DOCWRT_IMAGEOVERTEXT_MODE_STRICT = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_MODE_STRICT_get();
  public final static int DOCWRT_IMAGEOVERTEXT_MODE_RELAXED = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_MODE_RELAXED_get();
  /**
   * Drop-object modes, read the same way as the groups above.
   */
  public final static int DOCWRTDROPOBJECTSMODE_NONE = zenvitecJNI.DOCWRTDROPOBJECTSMODE_NONE_get();
  public final static int DOCWRTDROPOBJECTSMODE_DROPTEXT = zenvitecJNI.DOCWRTDROPOBJECTSMODE_DROPTEXT_get();
  public final static int DOCWRTDROPOBJECTSMODE_DROPIMAGES = zenvitecJNI.DOCWRTDROPOBJECTSMODE_DROPIMAGES_get();
  public final static int DOCWRTDROPOBJECTSMODE_DROPSHAPES = zenvitecJNI.DOCWRTDROPOBJECTSMODE_DROPSHAPES_get();
  /**
   * Option names mixing cases are used exactly as the native getters expose them.
   */
  public final static int DOCWRT_ALTOXML_Sort = zenvitecJNI.DOCWRT_ALTOXML_Sort_get();
  public final static int DOCWRT_ALTOXML_PlainText = zenvitecJNI.DOCWRT_ALTOXML_PlainText_get();
  public final static int DOCWRT_ALTOXML_ShowGlyphInfo = zenvitecJNI.DOCWRT_ALTOXML_ShowGlyphInfo_get();
  public final static int DOCWRT_ALTOXML_ShowGlyphVariants = zenvitecJNI.DOCWRT_ALTOXML_ShowGlyphVariants_get();
  /**
   * Output kinds selectable by number, again resolved at initialization.
   */
  public final static int DOCUMENTBUILDER_DOCX = zenvitecJNI.DOCUMENTBUILDER_DOCX_get();
  public final static int DOCUMENTBUILDER_TEXT = zenvitecJNI.DOCUMENTBUILDER_TEXT_get();
  public final static int DOCUMENTBUILDER_RTF = zenvitecJNI.DOCUMENTBUILDER_RTF_get();
  /**
   * End-cap values end with a MASK entry; like every other field, it comes only from its native
   * getter.
   */
  public final static int PS_ENDCAP_ROUND = zenvitecJNI.PS_ENDCAP_ROUND_get();
  public final static int PS_ENDCAP_SQUARE = zenvitecJNI.PS_ENDCAP_SQUARE_get();
  public final static int PS_ENDCAP_FLAT = zenvitecJNI.PS_ENDCAP_FLAT_get();
  public final static int PS_ENDCAP_MASK = zenvitecJNI.PS_ENDCAP_MASK_get();
  /**
   * Font-family values continue the FF names begun near the top of the list.
   */
  public final static int FF_ROMAN = zenvitecJNI.FF_ROMAN_get();
  public final static int FF_SWISS = zenvitecJNI.FF_SWISS_get();
  public final static int FF_MODERN = zenvitecJNI.FF_MODERN_get();
  public final static int FF_SCRIPT = zenvitecJNI.FF_SCRIPT_get();
  public final static int FF_DECORATIVE = zenvitecJNI.FF_DECORATIVE_get();
  /**
   * The join group mirrors the end-cap group, ending with its own MASK entry.
   */
  public final static int PS_JOIN_ROUND = zenvitecJNI.PS_JOIN_ROUND_get();
  public final static int PS_JOIN_BEVEL = zenvitecJNI.PS_JOIN_BEVEL_get();
  public final static int PS_JOIN_MITER = zenvitecJNI.PS_JOIN_MITER_get();
  public final static int PS_JOIN_MASK = zenvitecJNI.PS_JOIN_MASK_get();
}
