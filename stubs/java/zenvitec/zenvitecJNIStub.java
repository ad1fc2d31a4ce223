/*
 * Stand-in for the native document-writer engine behind zenvitec.zenvitecJNI (not part of the
 * library). Structs are kept by handle in the struct store of ltkrn.ltkrnJNIStub (fields by name,
 * embedded structs, string fields and bookmark arrays); constants and struct sizes are answered
 * here; the engine's work (documents, pages, formats, LTD, conversion, the document builder) is
 * done by DocWriterEngine, the drawing calls on a page by PageDrawing. Status callbacks go through the director dispatchers of zenvitecJNI.
 */
package zenvitec;

import static ltkrn.ltkrnJNIStub.*;

import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import belvira.L_ERROR;
import ltkrn.L_POINT;
import ltkrn.L_RECT;

/**
 * Answers in Java the static calls that zenvitecJNI would otherwise make into native code. A
 * status-callback handle is therefore a counter value used as a key in a map, not the address of a
 * native director object. Each engine and drawing entry point hands DocWriterEngine or PageDrawing
 * only the arguments those classes read, and each struct entry point reads or writes a named field
 * in the shared struct store. A status callback can be reached from progress only between
 * director_connect, which stores it under its handle, and delete_STATUSCALLBACK_jni, which drops
 * it.
 */
public class zenvitecJNIStub {
	static final int SUCCESS = L_ERROR.SUCCESS.getValue();

	// Constants: GDI values, format and enum numbers, flag bits. A struct size is 8 bytes per field.
	private static final Map<String, Integer> CONSTANTS = new HashMap<>();
	static {
		String table = "ALTERNATE=1 WINDING=2 ANNOT_WRITER_PDF_MODE=1 TA_TOP=0 BS_NULL=1 CLIP_DEFAULT_PRECIS=0 "
			+ "DEFAULT_CHARSET=1 DEFAULT_PITCH=0 DEFAULT_QUALITY=0 OUT_DEFAULT_PRECIS=0 "
			+ "FF_DONTCARE=0 FF_ROMAN=16 FF_SWISS=32 FF_MODERN=48 FF_SCRIPT=64 FF_DECORATIVE=80 "
			+ "FW_DONTCARE=0 FW_THIN=100 FW_EXTRALIGHT=200 FW_LIGHT=300 FW_NORMAL=400 FW_MEDIUM=500 "
			+ "FW_SEMIBOLD=600 FW_BOLD=700 FW_EXTRABOLD=800 FW_HEAVY=900 FW_BLACK=900 "
			+ "PS_SOLID=0 PS_DASH=1 PS_DOT=2 PS_DASHDOTDOT=4 PS_NULL=5 PS_ENDCAP_ROUND=0 PS_ENDCAP_SQUARE=256 "
			+ "PS_ENDCAP_FLAT=512 PS_ENDCAP_MASK=3840 PS_JOIN_ROUND=0 PS_JOIN_BEVEL=4096 PS_JOIN_MITER=8192 PS_JOIN_MASK=61440 "
			+ "DOCUMENTBUILDER_DOCX=0 DOCUMENTBUILDER_RTF=1 DOCUMENTBUILDER_TEXT=2 "
			+ "DOCUMENTFORMAT_USER=-1 DOCUMENTFORMAT_LTD=0 DOCUMENTFORMAT_PDF=1 "
			+ "DOCWRT1BITIMGCOMP_FLATE=0 DOCWRTALTOXMLMEASUREMENTUNIT_MM10=0 DOCWRTCOLORIMGCOMP_FLATE_JPEG=0 "
			+ "DOCWRTFONTEMBED_NOEMBED=0 DOCWRTHTMTYPE_IECOMPATIBLE=0 DOCWRTLTDDOCUMENTTYPE_OCR=0 DOCWRTPAGEFITTYPE_DEFAULT=0 "
			+ "DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY=0 DOCWRTPAGEMODETYPE_PAGEONLY=0 DOCWRTPAGERESTRICTION_DEFAULT=0 "
			+ "DOCWRTPDFENCRYPTIONMODE_RC40BIT=0 DOCWRTPDFPROFILE_PDF=0 DOCWRTTXTTYPE_ANSI=0 "
			+ "DOCWRT_ALTOXML_Sort=1 DOCWRT_ALTOXML_PlainText=2 DOCWRT_ALTOXML_ShowGlyphInfo=4 DOCWRT_ALTOXML_ShowGlyphVariants=8 "
			+ "DOCWRT_FONT_FLAGS_DEFAULT=0 DOCWRT_FONT_FLAGS_WOFF1=1 DOCWRT_FONT_FLAGS_EOT=2 DOCWRT_FONT_FLAGS_TTF=4 DOCWRT_FONT_FLAGS_WOFF2=8 "
			+ "DOCWRT_FORCE_OPTIMIZEDFONTS=1 DOCWRT_MODE_LEADOCR=2 DOCWRT_TXTOPT_UNFORMATTED=4 "
			+ "DOCWRT_IMAGEOVERTEXT_SIZE_NONE=0 DOCWRT_IMAGEOVERTEXT_SIZE_HALF=16 DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER=32 "
			+ "DOCWRT_IMAGEOVERTEXT_MODE_NONE=0 DOCWRT_IMAGEOVERTEXT_MODE_STRICT=64 DOCWRT_IMAGEOVERTEXT_MODE_RELAXED=128 "
			+ "DOCWRTDROPOBJECTSMODE_NONE=0 DOCWRTDROPOBJECTSMODE_DROPTEXT=256 DOCWRTDROPOBJECTSMODE_DROPIMAGES=512 "
			+ "DOCWRTDROPOBJECTSMODE_DROPSHAPES=1024 SIZEOF_BITMAPHANDLE=1024";
		for (String entry : table.split(" "))
			CONSTANTS.put(entry.substring(0, entry.indexOf('=')), Integer.parseInt(entry.substring(entry.indexOf('=') + 1)));
	}

	static int c(String name) {
		Integer value = CONSTANTS.get(name);
		if (value != null)
			return value;
		// A name that is neither in the table nor starts with SIZEOF_ throws UnsatisfiedLinkError,
		// the error the JVM raises for a native method with no implementation. The real getters
		// each return a value compiled into the native library.
		if (!name.startsWith("SIZEOF_"))
			throw new UnsatisfiedLinkError("No constant " + name);
		// Unlike a native sizeof, the size comes from the Java binding. A DOCWRT_ inside the name
		// is dropped first, so SIZEOF_DOCWRT_DOCWRTEMFPAGE is counted as DOCWRTEMFPAGE.
		String struct = name.substring(7).replace("DOCWRT_", "");
		int fields = 1;
		for (Method m : zenvitecJNI.class.getDeclaredMethods())
			if (m.getName().startsWith(struct + "_") && m.getName().endsWith("_get"))
				fields++;
		// Counts the zenvitecJNI methods named struct_..._get, plus one, at 8 bytes each, with no
		// relation to the C layout. For example, a struct with three such getters gives 8 * 4 =
		// 32.
		return 8 * fields;
	}

	// Status callbacks: the director objects by their handle, while they live.

	private static final Map<Long, STATUSCALLBACK_jni> callbacks = new ConcurrentHashMap<>();
	private static final AtomicLong nextCallback = new AtomicLong(0x7000000);

	/**
	 * Empty here, whereas the SWIG-generated native module init looks up the Java director
	 * dispatch methods for later upcalls. progress calls zenvitecJNI's dispatcher directly, so
	 * nothing is registered.
	 */
	public static void swig_module_init() { }
	/**
	 * Returns the next counter value instead of a pointer to a newly made native director, and
	 * registers nothing. The callback can only be found once director_connect has stored it under
	 * this handle.
	 */
	public static long new_STATUSCALLBACK_jni() { return nextCallback.addAndGet(16); }
	public static void delete_STATUSCALLBACK_jni(long p) { callbacks.remove(p); }
	/**
	 * Keeps a strong reference to the Java object under the handle until
	 * delete_STATUSCALLBACK_jni. The two flags, which in SWIG's native connect choose memory
	 * ownership and a weak global reference, are not read.
	 */
	public static void STATUSCALLBACK_jni_director_connect(STATUSCALLBACK_jni p, long o, boolean v, boolean w) { callbacks.put(o, p); }
	/**
	 * Ignored here, while SWIG's native change_ownership switches the director's hold on the Java
	 * object between a weak and a strong global reference. The map keeps its strong reference
	 * either way.
	 */
	public static void STATUSCALLBACK_jni_change_ownership(STATUSCALLBACK_jni p, long o, boolean v) { }
	/** The base callback goes on. */
	public static int STATUSCALLBACK_jni_run(long p, STATUSCALLBACK_jni o, int v) { return SUCCESS; }
	public static int STATUSCALLBACK_jni_runSwigExplicitSTATUSCALLBACK_jni(long p, STATUSCALLBACK_jni o, int v) { return SUCCESS; }

	/** Reports progress to the callback with this handle, if it still lives; its answer goes back. */
	static int progress(long callback, int percent) {
		STATUSCALLBACK_jni cb = callback == 0 ? null : callbacks.get(callback);
		return cb == null ? SUCCESS : zenvitecJNI.SwigDirector_STATUSCALLBACK_jni_run(cb, percent);
	}

	// The engine

	public static int L_DocWriterInitA(long[] p, String o, int v, long w, long x, STATUSCALLBACK_jni cb, long userData) { return DocWriterEngine.init(p, o, v, w, x); }
	public static int L_DocWriterSetCallBack2(long p, long o, STATUSCALLBACK_jni v, long w) { return DocWriterEngine.setCallback(p, o); }
	public static int L_DocWriterSetFonts2(long p, String[] o, long v) { return DocWriterEngine.setFonts(p, o, (int)v); }
	public static int L_DocWriterAddPageA(long p, int o, long v) { return DocWriterEngine.insertPage(p, o, v, 0); }
	public static int L_DocWriterInsertPage2(long p, int o, long v, long w) { return DocWriterEngine.insertPage(p, o, v, (int)w); }
	public static int L_DocWriterAddEmptyPage2(long p, long o, long v, DOCWRTEMPTYPAGE w, long x, DOCWRTPAGEPROP props) { return DocWriterEngine.insertPage(p, DOCWRTPAGETYPE.DOCWRTPAGETYPE_EMPTY.swigValue(), embedded(v, "Page", "DOCWRTPAGE"), (int)o); }
	public static int L_DocWriterAddRasterPage2(long p, long o, long v, DOCWRTRASTERPAGE w, long x, DOCWRTPAGEPROP props) { return DocWriterEngine.insertPage(p, DOCWRTPAGETYPE.DOCWRTPAGETYPE_RASTER.swigValue(), embedded(v, "Page", "DOCWRTPAGE"), (int)o); }
	public static int L_DocWriterFinishA(long p) { return DocWriterEngine.finish(p); }
	public static int L_DocWriterConvertInternal2(String p, String o, int v, long w, long x, STATUSCALLBACK_jni cb, long userData, long flags) { return DocWriterEngine.convert(p, o, v, w, x); }
	public static int L_DocWriterAppendLtdA(String p, String o) { return DocWriterEngine.appendLtd(p, o); }
	public static int L_DocumentBuilder_Create(long[] p, String o, String v, long w) { return DocWriterEngine.buildDocument(p, o, v, (int)w); }
	public static int L_DocumentBuilder_Destroy(long p) { return DocWriterEngine.destroyBuilder(p); }

	// The writer's drawing calls on the page last added or inserted (PageDrawing)

	private static Path2D.Double path(L_POINT[] points, boolean closed, int fillMode) {
		Path2D.Double path = new Path2D.Double(fillMode == c("WINDING") ? Path2D.WIND_NON_ZERO : Path2D.WIND_EVEN_ODD);
		for (int k = 0; k < points.length; k++)
			if (k == 0)
				path.moveTo(points[k].getX(), points[k].getY());
			else
				path.lineTo(points[k].getX(), points[k].getY());
		if (closed)
			path.closePath();
		return path;
	}

	public static int L_IDocWriter_pWriterLine(long p, long o, long v, L_POINT w, long x, L_POINT y, long pen, LOGPEN z) {
		return PageDrawing.draw(p, new Line2D.Double(w.getX(), w.getY(), y.getX(), y.getY()), pen, 0);
	}
	public static int L_IDocWriter_pWriterPolyline(long p, long o, L_POINT[] v, long pen, LOGPEN w) { return v == null || v.length == 0 ? DocWriterEngine.INV_PARAMETER : PageDrawing.draw(p, path(v, false, 0), pen, 0); }
	public static int L_IDocWriter_pWriterPolygon(long p, long o, L_POINT[] v, long pen, LOGPEN w, long brush, LOGBRUSH x, int fillMode) {
		return v == null || v.length == 0 ? DocWriterEngine.INV_PARAMETER : PageDrawing.draw(p, path(v, true, fillMode), pen, brush);
	}
	public static int L_IDocWriter_pWriterRectangle(long p, long o, long v, L_POINT w, long x, L_POINT y, long pen, LOGPEN z, long brush, LOGBRUSH b) {
		return PageDrawing.draw(p, new Rectangle(Math.min(w.getX(), y.getX()), Math.min(w.getY(), y.getY()), Math.abs(y.getX() - w.getX()), Math.abs(y.getY() - w.getY())), pen, brush);
	}
	public static int L_IDocWriter_pWriterEllipse(long p, long o, long v, L_POINT center, long a, long b, long pen, LOGPEN w, long brush, LOGBRUSH x) {
		return PageDrawing.draw(p, new Ellipse2D.Double(center.getX() - a, center.getY() - b, 2 * a, 2 * b), pen, brush);
	}
	/** An arc of the circle, from the start angle over the sweep (degrees, counterclockwise). */
	public static int L_IDocWriter_pWriterArc(long p, long o, long v, L_POINT center, long radius, double start, double sweep, long pen, LOGPEN w) {
		return PageDrawing.draw(p, new Arc2D.Double(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius, start, sweep, Arc2D.OPEN), pen, 0);
	}
	public static int L_IDocWriter_pWriterText(long p, long o, String text, double x, double y, long font, LOGFONT v, String face, long pen, LOGPEN w,
			long brush, LOGBRUSH z, double[] spacing, long align, double a, double b, int mode, double scale) {
		return PageDrawing.text(p, text, x, y, font);
	}
	public static int L_IDocWriter_pWriterBitmap(long p, long o, L_RECT rect, long bitmap, float angle) {
		return PageDrawing.bitmap(p, rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(), bitmap, angle);
	}

	// The drawing structs, kept in the struct store

	public static long new_LOGPEN() { return alloc("LOGPEN"); }
	public static void delete_LOGPEN(long p) { free(p); }
	public static void LOGPEN_lopnStyle_set(long p, LOGPEN o, long v) { put(p, "lopnStyle", v); }
	public static void LOGPEN_lopnColor_set(long p, LOGPEN o, long v) { put(p, "lopnColor", v); }
	public static long LOGPEN_lopnWidth_get(long p, LOGPEN o) { return embedded(p, "lopnWidth", "L_POINT"); }
	public static long new_LOGBRUSH() { return alloc("LOGBRUSH"); }
	public static void delete_LOGBRUSH(long p) { free(p); }
	public static void LOGBRUSH_lbStyle_set(long p, LOGBRUSH o, long v) { put(p, "lbStyle", v); }
	public static void LOGBRUSH_lbColor_set(long p, LOGBRUSH o, long v) { put(p, "lbColor", v); }
	public static void LOGBRUSH_lbHatch_set(long p, LOGBRUSH o, int v) { put(p, "lbHatch", v); }
	public static long new_LOGFONT() { return alloc("LOGFONT"); }
	public static void delete_LOGFONT(long p) { free(p); }
	public static void LOGFONT_lfHeight_set(long p, LOGFONT o, long v) { put(p, "lfHeight", v); }
	public static void LOGFONT_lfWeight_set(long p, LOGFONT o, long v) { put(p, "lfWeight", v); }
	public static void LOGFONT_lfItalic_set(long p, LOGFONT o, short v) { put(p, "lfItalic", v); }
	public static void LOGFONT_lfUnderline_set(long p, LOGFONT o, short v) { put(p, "lfUnderline", v); }
	public static void LOGFONT_lfStrikeOut_set(long p, LOGFONT o, short v) { put(p, "lfStrikeOut", v); }
	public static void LOGFONT_lfFaceName_set(long p, LOGFONT o, String v) { put(p, "lfFaceName", v); }

	// Struct fields, kept in the struct store

	public static int ALTERNATE_get() { return c("ALTERNATE"); }
	public static int ANNOT_WRITER_PDF_MODE_get() { return c("ANNOT_WRITER_PDF_MODE"); }
	public static int BS_NULL_get() { return c("BS_NULL"); }
	public static int CLIP_DEFAULT_PRECIS_get() { return c("CLIP_DEFAULT_PRECIS"); }
	public static int DEFAULT_CHARSET_get() { return c("DEFAULT_CHARSET"); }
	public static int DEFAULT_PITCH_get() { return c("DEFAULT_PITCH"); }
	public static int DEFAULT_QUALITY_get() { return c("DEFAULT_QUALITY"); }
	public static int DOCUMENTBUILDER_DOCX_get() { return c("DOCUMENTBUILDER_DOCX"); }
	public static int DOCUMENTBUILDER_RTF_get() { return c("DOCUMENTBUILDER_RTF"); }
	public static int DOCUMENTBUILDER_TEXT_get() { return c("DOCUMENTBUILDER_TEXT"); }
	public static int DOCUMENTFORMAT_LTD_get() { return c("DOCUMENTFORMAT_LTD"); }
	public static int DOCUMENTFORMAT_PDF_get() { return c("DOCUMENTFORMAT_PDF"); }
	public static int DOCUMENTFORMAT_USER_get() { return c("DOCUMENTFORMAT_USER"); }
	public static int DOCWRT1BITIMGCOMP_FLATE_get() { return c("DOCWRT1BITIMGCOMP_FLATE"); }
	public static int DOCWRTALTOXMLMEASUREMENTUNIT_MM10_get() { return c("DOCWRTALTOXMLMEASUREMENTUNIT_MM10"); }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ApplicationDescription(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "ApplicationDescription", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_FileName(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "FileName", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingAgency(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "ProcessingAgency", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingDateTime(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "ProcessingDateTime", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepDescription(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "ProcessingStepDescription", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepSettings(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "ProcessingStepSettings", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareCreator(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "SoftwareCreator", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareName(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "SoftwareName", v); return SUCCESS; }
	public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareVersion(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "SoftwareVersion", v); return SUCCESS; }
	public static void DOCWRTALTOXMLOPTIONS_Delete_ApplicationDescription(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "ApplicationDescription", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_FileName(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "FileName", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingAgency(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "ProcessingAgency", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingDateTime(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "ProcessingDateTime", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepDescription(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "ProcessingStepDescription", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepSettings(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "ProcessingStepSettings", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_SoftwareCreator(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "SoftwareCreator", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_SoftwareName(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "SoftwareName", null); }
	public static void DOCWRTALTOXMLOPTIONS_Delete_SoftwareVersion(long p, DOCWRTALTOXMLOPTIONS o) { put(p, "SoftwareVersion", null); }
	public static void DOCWRTALTOXMLOPTIONS_FirstPhysicalPageNumber_set(long p, DOCWRTALTOXMLOPTIONS o, int v) { put(p, "FirstPhysicalPageNumber", v); }
	public static void DOCWRTALTOXMLOPTIONS_Formatted_set(long p, DOCWRTALTOXMLOPTIONS o, int v) { put(p, "Formatted", v); }
	public static void DOCWRTALTOXMLOPTIONS_Indentation_set(long p, DOCWRTALTOXMLOPTIONS o, String v) { put(p, "Indentation", v); }
	public static void DOCWRTALTOXMLOPTIONS_MeasurementUnit_set(long p, DOCWRTALTOXMLOPTIONS o, int v) { put(p, "MeasurementUnit", v); }
	public static long DOCWRTALTOXMLOPTIONS_Options_get(long p, DOCWRTALTOXMLOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTALTOXMLOPTIONS_nDesiredVersion_set(long p, DOCWRTALTOXMLOPTIONS o, int v) { put(p, "nDesiredVersion", v); }
	public static long DOCWRTALTOXMLOPTIONS_uFlags_get(long p, DOCWRTALTOXMLOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTALTOXMLOPTIONS_uFlags_set(long p, DOCWRTALTOXMLOPTIONS o, long v) { put(p, "uFlags", v); }
	public static int DOCWRTCOLORIMGCOMP_FLATE_JPEG_get() { return c("DOCWRTCOLORIMGCOMP_FLATE_JPEG"); }
	public static long DOCWRTDOCOPTIONS_Options_get(long p, DOCWRTDOCOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTDOCOPTIONS_TextMode_set(long p, DOCWRTDOCOPTIONS o, int v) { put(p, "TextMode", v); }
	public static long DOCWRTDOCOPTIONS_uFlags_get(long p, DOCWRTDOCOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTDOCOPTIONS_uFlags_set(long p, DOCWRTDOCOPTIONS o, long v) { put(p, "uFlags", v); }
	public static long DOCWRTDOCXOPTIONS_Options_get(long p, DOCWRTDOCXOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTDOCXOPTIONS_TextMode_set(long p, DOCWRTDOCXOPTIONS o, int v) { put(p, "TextMode", v); }
	public static long DOCWRTDOCXOPTIONS_uFlags_get(long p, DOCWRTDOCXOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTDOCXOPTIONS_uFlags_set(long p, DOCWRTDOCXOPTIONS o, long v) { put(p, "uFlags", v); }
	public static int DOCWRTDROPOBJECTSMODE_DROPIMAGES_get() { return c("DOCWRTDROPOBJECTSMODE_DROPIMAGES"); }
	public static int DOCWRTDROPOBJECTSMODE_DROPSHAPES_get() { return c("DOCWRTDROPOBJECTSMODE_DROPSHAPES"); }
	public static int DOCWRTDROPOBJECTSMODE_DROPTEXT_get() { return c("DOCWRTDROPOBJECTSMODE_DROPTEXT"); }
	public static int DOCWRTDROPOBJECTSMODE_NONE_get() { return c("DOCWRTDROPOBJECTSMODE_NONE"); }
	public static long DOCWRTEMFOPTIONS_Options_get(long p, DOCWRTEMFOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTEMFOPTIONS_pReserved_set(long p, DOCWRTEMFOPTIONS o, long v) { put(p, "pReserved", v); }
	public static long DOCWRTEMPTYPAGE_Page_get(long p, DOCWRTEMPTYPAGE o) { return embedded(p, "Page", "DOCWRTPAGE"); }
	public static double DOCWRTEMPTYPAGE_dPageHeight_get(long p, DOCWRTEMPTYPAGE o) { return d(p, "dPageHeight"); }
	public static void DOCWRTEMPTYPAGE_dPageHeight_set(long p, DOCWRTEMPTYPAGE o, double v) { put(p, "dPageHeight", v); }
	public static double DOCWRTEMPTYPAGE_dPageWidth_get(long p, DOCWRTEMPTYPAGE o) { return d(p, "dPageWidth"); }
	public static void DOCWRTEMPTYPAGE_dPageWidth_set(long p, DOCWRTEMPTYPAGE o, double v) { put(p, "dPageWidth", v); }
	public static int DOCWRTEMPTYPAGE_nXResolution_get(long p, DOCWRTEMPTYPAGE o) { return i(p, "nXResolution"); }
	public static void DOCWRTEMPTYPAGE_nXResolution_set(long p, DOCWRTEMPTYPAGE o, int v) { put(p, "nXResolution", v); }
	public static void DOCWRTEMPTYPAGE_nYResolution_set(long p, DOCWRTEMPTYPAGE o, int v) { put(p, "nYResolution", v); }
	public static long DOCWRTEPUBOPTIONS_Options_get(long p, DOCWRTEPUBOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTEPUBOPTIONS_pReserved_set(long p, DOCWRTEPUBOPTIONS o, long v) { put(p, "pReserved", v); }
	public static int DOCWRTFONTEMBED_NOEMBED_get() { return c("DOCWRTFONTEMBED_NOEMBED"); }
	public static void DOCWRTHTMOPTIONS_FontEmbed_set(long p, DOCWRTHTMOPTIONS o, int v) { put(p, "FontEmbed", v); }
	public static long DOCWRTHTMOPTIONS_Options_get(long p, DOCWRTHTMOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static int DOCWRTHTMOPTIONS_Type_get(long p, DOCWRTHTMOPTIONS o) { return i(p, "Type"); }
	public static void DOCWRTHTMOPTIONS_Type_set(long p, DOCWRTHTMOPTIONS o, int v) { put(p, "Type", v); }
	public static void DOCWRTHTMOPTIONS_bEmbedCSS_set(long p, DOCWRTHTMOPTIONS o, int v) { put(p, "bEmbedCSS", v); }
	public static void DOCWRTHTMOPTIONS_bEmbedFonts_set(long p, DOCWRTHTMOPTIONS o, int v) { put(p, "bEmbedFonts", v); }
	public static void DOCWRTHTMOPTIONS_bEmbedImages_set(long p, DOCWRTHTMOPTIONS o, int v) { put(p, "bEmbedImages", v); }
	public static void DOCWRTHTMOPTIONS_bUseBackgroundColor_set(long p, DOCWRTHTMOPTIONS o, int v) { put(p, "bUseBackgroundColor", v); }
	public static void DOCWRTHTMOPTIONS_nImageFormat_set(long p, DOCWRTHTMOPTIONS o, int v) { put(p, "nImageFormat", v); }
	public static void DOCWRTHTMOPTIONS_rgbBackground_set(long p, DOCWRTHTMOPTIONS o, long v) { put(p, "rgbBackground", v); }
	public static long DOCWRTHTMOPTIONS_uFlags_get(long p, DOCWRTHTMOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTHTMOPTIONS_uFlags_set(long p, DOCWRTHTMOPTIONS o, long v) { put(p, "uFlags", v); }
	public static void DOCWRTHTMOPTIONS_uFontFlags_set(long p, DOCWRTHTMOPTIONS o, long v) { put(p, "uFontFlags", v); }
	public static int DOCWRTHTMTYPE_IECOMPATIBLE_get() { return c("DOCWRTHTMTYPE_IECOMPATIBLE"); }
	public static int DOCWRTLTDDOCUMENTTYPE_OCR_get() { return c("DOCWRTLTDDOCUMENTTYPE_OCR"); }
	public static long DOCWRTLTDOPTIONS_Options_get(long p, DOCWRTLTDOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTLTDOPTIONS_pReserved_set(long p, DOCWRTLTDOPTIONS o, long v) { put(p, "pReserved", v); }
	public static long DOCWRTMOBIOPTIONS_Options_get(long p, DOCWRTMOBIOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTMOBIOPTIONS_pReserved_set(long p, DOCWRTMOBIOPTIONS o, long v) { put(p, "pReserved", v); }
	public static void DOCWRTOPTIONS_PageRestriction_set(long p, DOCWRTOPTIONS o, int v) { put(p, "PageRestriction", v); }
	public static void DOCWRTOPTIONS_bMaintainAspectRatio_set(long p, DOCWRTOPTIONS o, int v) { put(p, "bMaintainAspectRatio", v); }
	public static void DOCWRTOPTIONS_dEmptyPageHeight_set(long p, DOCWRTOPTIONS o, double v) { put(p, "dEmptyPageHeight", v); }
	public static void DOCWRTOPTIONS_dEmptyPageWidth_set(long p, DOCWRTOPTIONS o, double v) { put(p, "dEmptyPageWidth", v); }
	public static void DOCWRTOPTIONS_nDocumentResolution_set(long p, DOCWRTOPTIONS o, int v) { put(p, "nDocumentResolution", v); }
	public static void DOCWRTOPTIONS_nEmptyPageResolution_set(long p, DOCWRTOPTIONS o, int v) { put(p, "nEmptyPageResolution", v); }
	public static void DOCWRTOPTIONS_uStructSize_set(long p, DOCWRTOPTIONS o, long v) { put(p, "uStructSize", v); }
	public static int DOCWRTPAGEFITTYPE_DEFAULT_get() { return c("DOCWRTPAGEFITTYPE_DEFAULT"); }
	public static int DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY_get() { return c("DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY"); }
	public static int DOCWRTPAGEMODETYPE_PAGEONLY_get() { return c("DOCWRTPAGEMODETYPE_PAGEONLY"); }
	public static void DOCWRTPAGEPROP_uStructSize_set(long p, DOCWRTPAGEPROP o, long v) { put(p, "uStructSize", v); }
	public static int DOCWRTPAGERESTRICTION_DEFAULT_get() { return c("DOCWRTPAGERESTRICTION_DEFAULT"); }
	public static long DOCWRTPAGE_uFlags_get(long p, DOCWRTPAGE o) { return l(p, "uFlags"); }
	public static void DOCWRTPAGE_uFlags_set(long p, DOCWRTPAGE o, long v) { put(p, "uFlags", v); }
	public static void DOCWRTPAGE_uStructSize_set(long p, DOCWRTPAGE o, long v) { put(p, "uStructSize", v); }
	public static void DOCWRTPDFAUTOBOOKMARK_bBold_set(long p, DOCWRTPDFAUTOBOOKMARK o, int v) { put(p, "bBold", v); }
	public static void DOCWRTPDFAUTOBOOKMARK_bItalic_set(long p, DOCWRTPDFAUTOBOOKMARK o, int v) { put(p, "bItalic", v); }
	public static void DOCWRTPDFAUTOBOOKMARK_bUseStyles_set(long p, DOCWRTPDFAUTOBOOKMARK o, int v) { put(p, "bUseStyles", v); }
	public static void DOCWRTPDFAUTOBOOKMARK_dFontHeight_set(long p, DOCWRTPDFAUTOBOOKMARK o, double v) { put(p, "dFontHeight", v); }
	public static void DOCWRTPDFAUTOBOOKMARK_szFaceName_set(long p, DOCWRTPDFAUTOBOOKMARK o, String v) { put(p, "szFaceName", v); }
	public static void DOCWRTPDFAUTOBOOKMARK_uStructSize_set(long p, DOCWRTPDFAUTOBOOKMARK o, long v) { put(p, "uStructSize", v); }
	public static int DOCWRTPDFBOOKMARK_Check_pAutoBookmark(long p, DOCWRTPDFBOOKMARK o) { return array(p, "pAutoBookmark") != null ? 1 : 0; }
	public static int DOCWRTPDFBOOKMARK_Check_pCustomBookmark(long p, DOCWRTPDFBOOKMARK o) { return array(p, "pCustomBookmark") != null ? 1 : 0; }
	public static void DOCWRTPDFBOOKMARK_Delete_pAutoBookmark(long p, DOCWRTPDFBOOKMARK o) { deleteArray(p, "pAutoBookmark"); }
	public static void DOCWRTPDFBOOKMARK_Delete_pCustomBookmark(long p, DOCWRTPDFBOOKMARK o) { deleteArray(p, "pCustomBookmark"); }
	public static void DOCWRTPDFBOOKMARK_Get_pAutoBookmark(long p, DOCWRTPDFBOOKMARK o, long v, long w, DOCWRTPDFAUTOBOOKMARK x) { copy(array(p, "pAutoBookmark")[(int)v], w); }
	public static void DOCWRTPDFBOOKMARK_Get_pCustomBookmark(long p, DOCWRTPDFBOOKMARK o, long v, long w, DOCWRTPDFCUSTOMBOOKMARK x) { copy(array(p, "pCustomBookmark")[(int)v], w); }
	public static int DOCWRTPDFBOOKMARK_New_pAutoBookmark(long p, DOCWRTPDFBOOKMARK o, int v) { newArray(p, "pAutoBookmark", "DOCWRTPDFAUTOBOOKMARK", v); return SUCCESS; }
	public static int DOCWRTPDFBOOKMARK_New_pCustomBookmark(long p, DOCWRTPDFBOOKMARK o, int v) { newArray(p, "pCustomBookmark", "DOCWRTPDFCUSTOMBOOKMARK", v); return SUCCESS; }
	public static void DOCWRTPDFBOOKMARK_Set_pAutoBookmark(long p, DOCWRTPDFBOOKMARK o, long v, long w, DOCWRTPDFAUTOBOOKMARK x) { copy(w, array(p, "pAutoBookmark")[(int)v]); }
	public static void DOCWRTPDFBOOKMARK_Set_pCustomBookmark(long p, DOCWRTPDFBOOKMARK o, long v, long w, DOCWRTPDFCUSTOMBOOKMARK x) { copy(w, array(p, "pCustomBookmark")[(int)v]); }
	public static int DOCWRTPDFBOOKMARK_bAutoBookmark_get(long p, DOCWRTPDFBOOKMARK o) { return i(p, "bAutoBookmark"); }
	public static void DOCWRTPDFBOOKMARK_bAutoBookmark_set(long p, DOCWRTPDFBOOKMARK o, int v) { put(p, "bAutoBookmark", v); }
	public static void DOCWRTPDFBOOKMARK_nCustomBookmarksCount_set(long p, DOCWRTPDFBOOKMARK o, int v) { put(p, "nCustomBookmarksCount", v); }
	public static void DOCWRTPDFBOOKMARK_nLevelsCount_set(long p, DOCWRTPDFBOOKMARK o, int v) { put(p, "nLevelsCount", v); }
	public static void DOCWRTPDFBOOKMARK_uStructSize_set(long p, DOCWRTPDFBOOKMARK o, long v) { put(p, "uStructSize", v); }
	public static void DOCWRTPDFCUSTOMBOOKMARK_dXCoordinate_set(long p, DOCWRTPDFCUSTOMBOOKMARK o, double v) { put(p, "dXCoordinate", v); }
	public static void DOCWRTPDFCUSTOMBOOKMARK_dYCoordinate_set(long p, DOCWRTPDFCUSTOMBOOKMARK o, double v) { put(p, "dYCoordinate", v); }
	public static void DOCWRTPDFCUSTOMBOOKMARK_nLevelNumber_set(long p, DOCWRTPDFCUSTOMBOOKMARK o, int v) { put(p, "nLevelNumber", v); }
	public static void DOCWRTPDFCUSTOMBOOKMARK_nPageNumber_set(long p, DOCWRTPDFCUSTOMBOOKMARK o, int v) { put(p, "nPageNumber", v); }
	public static void DOCWRTPDFCUSTOMBOOKMARK_szBookmarkName_set(long p, DOCWRTPDFCUSTOMBOOKMARK o, String v) { put(p, "szBookmarkName", v); }
	public static void DOCWRTPDFCUSTOMBOOKMARK_uStructSize_set(long p, DOCWRTPDFCUSTOMBOOKMARK o, long v) { put(p, "uStructSize", v); }
	public static int DOCWRTPDFENCRYPTIONMODE_RC40BIT_get() { return c("DOCWRTPDFENCRYPTIONMODE_RC40BIT"); }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pszOwnerPassword(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pszOwnerPassword", v); return SUCCESS; }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pszUserPassword(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pszUserPassword", v); return SUCCESS; }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszAuthor(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pwszAuthor", v); return SUCCESS; }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszCreator(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pwszCreator", v); return SUCCESS; }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszKeywords(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pwszKeywords", v); return SUCCESS; }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszProducer(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pwszProducer", v); return SUCCESS; }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszSubject(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pwszSubject", v); return SUCCESS; }
	public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszTitle(long p, DOCWRTPDFOPTIONS o, String v) { put(p, "pwszTitle", v); return SUCCESS; }
	public static void DOCWRTPDFOPTIONS_ColorImgCompression_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "ColorImgCompression", v); }
	public static void DOCWRTPDFOPTIONS_Delete_pszOwnerPassword(long p, DOCWRTPDFOPTIONS o) { put(p, "pszOwnerPassword", null); }
	public static void DOCWRTPDFOPTIONS_Delete_pszUserPassword(long p, DOCWRTPDFOPTIONS o) { put(p, "pszUserPassword", null); }
	public static void DOCWRTPDFOPTIONS_Delete_pwszAuthor(long p, DOCWRTPDFOPTIONS o) { put(p, "pwszAuthor", null); }
	public static void DOCWRTPDFOPTIONS_Delete_pwszCreator(long p, DOCWRTPDFOPTIONS o) { put(p, "pwszCreator", null); }
	public static void DOCWRTPDFOPTIONS_Delete_pwszKeywords(long p, DOCWRTPDFOPTIONS o) { put(p, "pwszKeywords", null); }
	public static void DOCWRTPDFOPTIONS_Delete_pwszProducer(long p, DOCWRTPDFOPTIONS o) { put(p, "pwszProducer", null); }
	public static void DOCWRTPDFOPTIONS_Delete_pwszSubject(long p, DOCWRTPDFOPTIONS o) { put(p, "pwszSubject", null); }
	public static void DOCWRTPDFOPTIONS_Delete_pwszTitle(long p, DOCWRTPDFOPTIONS o) { put(p, "pwszTitle", null); }
	public static void DOCWRTPDFOPTIONS_EncryptionMode_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "EncryptionMode", v); }
	public static void DOCWRTPDFOPTIONS_FontEmbed_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "FontEmbed", v); }
	public static void DOCWRTPDFOPTIONS_OneBitCompression_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "OneBitCompression", v); }
	public static long DOCWRTPDFOPTIONS_Options_get(long p, DOCWRTPDFOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTPDFOPTIONS_PageFitType_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "PageFitType", v); }
	public static void DOCWRTPDFOPTIONS_PageLayoutType_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "PageLayoutType", v); }
	public static void DOCWRTPDFOPTIONS_PageModeType_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "PageModeType", v); }
	public static long DOCWRTPDFOPTIONS_PdfBookmark_get(long p, DOCWRTPDFOPTIONS o) { return embedded(p, "PdfBookmark", "DOCWRTPDFBOOKMARK"); }
	public static void DOCWRTPDFOPTIONS_PdfProfile_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "PdfProfile", v); }
	public static void DOCWRTPDFOPTIONS_bAnnotationsEnabled_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bAnnotationsEnabled", v); }
	public static void DOCWRTPDFOPTIONS_bAssemblyEnabled_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bAssemblyEnabled", v); }
	public static void DOCWRTPDFOPTIONS_bCenterWindow_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bCenterWindow", v); }
	public static void DOCWRTPDFOPTIONS_bCopyEnabled_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bCopyEnabled", v); }
	public static void DOCWRTPDFOPTIONS_bDisplayDocTitle_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bDisplayDocTitle", v); }
	public static void DOCWRTPDFOPTIONS_bEditEnabled_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bEditEnabled", v); }
	public static void DOCWRTPDFOPTIONS_bFitWindow_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bFitWindow", v); }
	public static void DOCWRTPDFOPTIONS_bHideMenubar_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bHideMenubar", v); }
	public static void DOCWRTPDFOPTIONS_bHideToolbar_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bHideToolbar", v); }
	public static void DOCWRTPDFOPTIONS_bHideWindowUI_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bHideWindowUI", v); }
	public static void DOCWRTPDFOPTIONS_bHighQualityPrintEnabled_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bHighQualityPrintEnabled", v); }
	public static void DOCWRTPDFOPTIONS_bImageOverText_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bImageOverText", v); }
	public static void DOCWRTPDFOPTIONS_bLinearized_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bLinearized", v); }
	public static void DOCWRTPDFOPTIONS_bPrintEnabled_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bPrintEnabled", v); }
	public static void DOCWRTPDFOPTIONS_bProtected_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "bProtected", v); }
	public static void DOCWRTPDFOPTIONS_dXCoordinate_set(long p, DOCWRTPDFOPTIONS o, double v) { put(p, "dXCoordinate", v); }
	public static void DOCWRTPDFOPTIONS_dYCoordinate_set(long p, DOCWRTPDFOPTIONS o, double v) { put(p, "dYCoordinate", v); }
	public static void DOCWRTPDFOPTIONS_dZoomPercent_set(long p, DOCWRTPDFOPTIONS o, double v) { put(p, "dZoomPercent", v); }
	public static void DOCWRTPDFOPTIONS_nInitialPage_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "nInitialPage", v); }
	public static void DOCWRTPDFOPTIONS_nQualityFactor_set(long p, DOCWRTPDFOPTIONS o, int v) { put(p, "nQualityFactor", v); }
	public static long DOCWRTPDFOPTIONS_uFlags_get(long p, DOCWRTPDFOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTPDFOPTIONS_uFlags_set(long p, DOCWRTPDFOPTIONS o, long v) { put(p, "uFlags", v); }
	public static int DOCWRTPDFPROFILE_PDF_get() { return c("DOCWRTPDFPROFILE_PDF"); }
	public static long DOCWRTRASTERPAGE_Page_get(long p, DOCWRTRASTERPAGE o) { return embedded(p, "Page", "DOCWRTPAGE"); }
	public static long DOCWRTRASTERPAGE_pOverlayBitmap_get(long p, DOCWRTRASTERPAGE o) { return l(p, "pOverlayBitmap"); }
	public static void DOCWRTRASTERPAGE_pOverlayBitmap_set(long p, DOCWRTRASTERPAGE o, long v) { put(p, "pOverlayBitmap", v); }
	public static long DOCWRTRTFOPTIONS_Options_get(long p, DOCWRTRTFOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTRTFOPTIONS_TextMode_set(long p, DOCWRTRTFOPTIONS o, int v) { put(p, "TextMode", v); }
	public static long DOCWRTRTFOPTIONS_uFlags_get(long p, DOCWRTRTFOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTRTFOPTIONS_uFlags_set(long p, DOCWRTRTFOPTIONS o, long v) { put(p, "uFlags", v); }
	public static long DOCWRTSVGOPTIONS_Options_get(long p, DOCWRTSVGOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTSVGOPTIONS_pReserved_set(long p, DOCWRTSVGOPTIONS o, long v) { put(p, "pReserved", v); }
	public static long DOCWRTSVGPAGE_Page_get(long p, DOCWRTSVGPAGE o) { return embedded(p, "Page", "DOCWRTPAGE"); }
	public static double DOCWRTSVGPAGE_dPageHeight_get(long p, DOCWRTSVGPAGE o) { return d(p, "dPageHeight"); }
	public static void DOCWRTSVGPAGE_dPageHeight_set(long p, DOCWRTSVGPAGE o, double v) { put(p, "dPageHeight", v); }
	public static double DOCWRTSVGPAGE_dPageWidth_get(long p, DOCWRTSVGPAGE o) { return d(p, "dPageWidth"); }
	public static void DOCWRTSVGPAGE_dPageWidth_set(long p, DOCWRTSVGPAGE o, double v) { put(p, "dPageWidth", v); }
	public static long DOCWRTSVGPAGE_hSvgHandle_get(long p, DOCWRTSVGPAGE o) { return l(p, "hSvgHandle"); }
	public static void DOCWRTSVGPAGE_hSvgHandle_set(long p, DOCWRTSVGPAGE o, long v) { put(p, "hSvgHandle", v); }
	public static long DOCWRTSVGPAGE_pOverlayBitmap_get(long p, DOCWRTSVGPAGE o) { return l(p, "pOverlayBitmap"); }
	public static void DOCWRTSVGPAGE_pOverlayBitmap_set(long p, DOCWRTSVGPAGE o, long v) { put(p, "pOverlayBitmap", v); }
	public static long DOCWRTTXTOPTIONS_Options_get(long p, DOCWRTTXTOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static int DOCWRTTXTOPTIONS_Type_get(long p, DOCWRTTXTOPTIONS o) { return i(p, "Type"); }
	public static void DOCWRTTXTOPTIONS_Type_set(long p, DOCWRTTXTOPTIONS o, int v) { put(p, "Type", v); }
	public static void DOCWRTTXTOPTIONS_bAddPageBreak_set(long p, DOCWRTTXTOPTIONS o, int v) { put(p, "bAddPageBreak", v); }
	public static void DOCWRTTXTOPTIONS_bAddPageNumber_set(long p, DOCWRTTXTOPTIONS o, int v) { put(p, "bAddPageNumber", v); }
	public static void DOCWRTTXTOPTIONS_bFormatted_set(long p, DOCWRTTXTOPTIONS o, int v) { put(p, "bFormatted", v); }
	public static long DOCWRTTXTOPTIONS_uFlags_get(long p, DOCWRTTXTOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTTXTOPTIONS_uFlags_set(long p, DOCWRTTXTOPTIONS o, long v) { put(p, "uFlags", v); }
	public static int DOCWRTTXTTYPE_ANSI_get() { return c("DOCWRTTXTTYPE_ANSI"); }
	public static long DOCWRTXLSOPTIONS_Options_get(long p, DOCWRTXLSOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTXLSOPTIONS_pReserved_set(long p, DOCWRTXLSOPTIONS o, long v) { put(p, "pReserved", v); }
	public static long DOCWRTXLSOPTIONS_uFlags_get(long p, DOCWRTXLSOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTXLSOPTIONS_uFlags_set(long p, DOCWRTXLSOPTIONS o, long v) { put(p, "uFlags", v); }
	public static long DOCWRTXPSOPTIONS_Options_get(long p, DOCWRTXPSOPTIONS o) { return embedded(p, "Options", "DOCWRTOPTIONS"); }
	public static void DOCWRTXPSOPTIONS_pReserved_set(long p, DOCWRTXPSOPTIONS o, long v) { put(p, "pReserved", v); }
	public static long DOCWRTXPSOPTIONS_uFlags_get(long p, DOCWRTXPSOPTIONS o) { return l(p, "uFlags"); }
	public static void DOCWRTXPSOPTIONS_uFlags_set(long p, DOCWRTXPSOPTIONS o, long v) { put(p, "uFlags", v); }
	public static int DOCWRT_ALTOXML_PlainText_get() { return c("DOCWRT_ALTOXML_PlainText"); }
	public static int DOCWRT_ALTOXML_ShowGlyphInfo_get() { return c("DOCWRT_ALTOXML_ShowGlyphInfo"); }
	public static int DOCWRT_ALTOXML_ShowGlyphVariants_get() { return c("DOCWRT_ALTOXML_ShowGlyphVariants"); }
	public static int DOCWRT_ALTOXML_Sort_get() { return c("DOCWRT_ALTOXML_Sort"); }
	public static int DOCWRT_FONT_FLAGS_DEFAULT_get() { return c("DOCWRT_FONT_FLAGS_DEFAULT"); }
	public static int DOCWRT_FONT_FLAGS_EOT_get() { return c("DOCWRT_FONT_FLAGS_EOT"); }
	public static int DOCWRT_FONT_FLAGS_TTF_get() { return c("DOCWRT_FONT_FLAGS_TTF"); }
	public static int DOCWRT_FONT_FLAGS_WOFF1_get() { return c("DOCWRT_FONT_FLAGS_WOFF1"); }
	public static int DOCWRT_FONT_FLAGS_WOFF2_get() { return c("DOCWRT_FONT_FLAGS_WOFF2"); }
	public static int DOCWRT_FORCE_OPTIMIZEDFONTS_get() { return c("DOCWRT_FORCE_OPTIMIZEDFONTS"); }
	public static int DOCWRT_IMAGEOVERTEXT_MODE_NONE_get() { return c("DOCWRT_IMAGEOVERTEXT_MODE_NONE"); }
	public static int DOCWRT_IMAGEOVERTEXT_MODE_RELAXED_get() { return c("DOCWRT_IMAGEOVERTEXT_MODE_RELAXED"); }
	public static int DOCWRT_IMAGEOVERTEXT_MODE_STRICT_get() { return c("DOCWRT_IMAGEOVERTEXT_MODE_STRICT"); }
	public static int DOCWRT_IMAGEOVERTEXT_SIZE_HALF_get() { return c("DOCWRT_IMAGEOVERTEXT_SIZE_HALF"); }
	public static int DOCWRT_IMAGEOVERTEXT_SIZE_NONE_get() { return c("DOCWRT_IMAGEOVERTEXT_SIZE_NONE"); }
	public static int DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER_get() { return c("DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER"); }
	public static int DOCWRT_MODE_LEADOCR_get() { return c("DOCWRT_MODE_LEADOCR"); }
	public static int DOCWRT_TXTOPT_UNFORMATTED_get() { return c("DOCWRT_TXTOPT_UNFORMATTED"); }
	public static int FF_DECORATIVE_get() { return c("FF_DECORATIVE"); }
	public static int FF_DONTCARE_get() { return c("FF_DONTCARE"); }
	public static int FF_MODERN_get() { return c("FF_MODERN"); }
	public static int FF_ROMAN_get() { return c("FF_ROMAN"); }
	public static int FF_SCRIPT_get() { return c("FF_SCRIPT"); }
	public static int FF_SWISS_get() { return c("FF_SWISS"); }
	public static int FW_BLACK_get() { return c("FW_BLACK"); }
	public static int FW_BOLD_get() { return c("FW_BOLD"); }
	public static int FW_DONTCARE_get() { return c("FW_DONTCARE"); }
	public static int FW_EXTRABOLD_get() { return c("FW_EXTRABOLD"); }
	public static int FW_EXTRALIGHT_get() { return c("FW_EXTRALIGHT"); }
	public static int FW_HEAVY_get() { return c("FW_HEAVY"); }
	public static int FW_LIGHT_get() { return c("FW_LIGHT"); }
	public static int FW_MEDIUM_get() { return c("FW_MEDIUM"); }
	public static int FW_NORMAL_get() { return c("FW_NORMAL"); }
	public static int FW_SEMIBOLD_get() { return c("FW_SEMIBOLD"); }
	public static int FW_THIN_get() { return c("FW_THIN"); }
	public static int LTDINFO_Type_get(long p, LTDINFO o) { return i(p, "Type"); }
	public static void LTDINFO_Type_set(long p, LTDINFO o, int v) { put(p, "Type", v); }
	public static void LTDINFO_uStructSize_set(long p, LTDINFO o, long v) { put(p, "uStructSize", v); }
	public static int OUT_DEFAULT_PRECIS_get() { return c("OUT_DEFAULT_PRECIS"); }
	public static int PS_DASHDOTDOT_get() { return c("PS_DASHDOTDOT"); }
	public static int PS_DASH_get() { return c("PS_DASH"); }
	public static int PS_DOT_get() { return c("PS_DOT"); }
	public static int PS_ENDCAP_FLAT_get() { return c("PS_ENDCAP_FLAT"); }
	public static int PS_ENDCAP_MASK_get() { return c("PS_ENDCAP_MASK"); }
	public static int PS_ENDCAP_ROUND_get() { return c("PS_ENDCAP_ROUND"); }
	public static int PS_ENDCAP_SQUARE_get() { return c("PS_ENDCAP_SQUARE"); }
	public static int PS_JOIN_BEVEL_get() { return c("PS_JOIN_BEVEL"); }
	public static int PS_JOIN_MASK_get() { return c("PS_JOIN_MASK"); }
	public static int PS_JOIN_MITER_get() { return c("PS_JOIN_MITER"); }
	public static int PS_JOIN_ROUND_get() { return c("PS_JOIN_ROUND"); }
	public static int PS_NULL_get() { return c("PS_NULL"); }
	public static int PS_SOLID_get() { return c("PS_SOLID"); }
	public static int SIZEOF_BITMAPHANDLE_get() { return c("SIZEOF_BITMAPHANDLE"); }
	public static int SIZEOF_DOCWRTALTOXMLOPTIONS_get() { return c("SIZEOF_DOCWRTALTOXMLOPTIONS"); }
	public static int SIZEOF_DOCWRTDOCOPTIONS_get() { return c("SIZEOF_DOCWRTDOCOPTIONS"); }
	public static int SIZEOF_DOCWRTDOCXOPTIONS_get() { return c("SIZEOF_DOCWRTDOCXOPTIONS"); }
	public static int SIZEOF_DOCWRTEMFOPTIONS_get() { return c("SIZEOF_DOCWRTEMFOPTIONS"); }
	public static int SIZEOF_DOCWRTEMFPAGE_get() { return c("SIZEOF_DOCWRTEMFPAGE"); }
	public static int SIZEOF_DOCWRTEMPTYPAGE_get() { return c("SIZEOF_DOCWRTEMPTYPAGE"); }
	public static int SIZEOF_DOCWRTEPUBOPTIONS_get() { return c("SIZEOF_DOCWRTEPUBOPTIONS"); }
	public static int SIZEOF_DOCWRTHTMOPTIONS_get() { return c("SIZEOF_DOCWRTHTMOPTIONS"); }
	public static int SIZEOF_DOCWRTLTDOPTIONS_get() { return c("SIZEOF_DOCWRTLTDOPTIONS"); }
	public static int SIZEOF_DOCWRTMOBIOPTIONS_get() { return c("SIZEOF_DOCWRTMOBIOPTIONS"); }
	public static int SIZEOF_DOCWRTPDFOPTIONS_get() { return c("SIZEOF_DOCWRTPDFOPTIONS"); }
	public static int SIZEOF_DOCWRTRASTERPAGE_get() { return c("SIZEOF_DOCWRTRASTERPAGE"); }
	public static int SIZEOF_DOCWRTRTFOPTIONS_get() { return c("SIZEOF_DOCWRTRTFOPTIONS"); }
	public static int SIZEOF_DOCWRTSVGOPTIONS_get() { return c("SIZEOF_DOCWRTSVGOPTIONS"); }
	public static int SIZEOF_DOCWRTSVGPAGE_get() { return c("SIZEOF_DOCWRTSVGPAGE"); }
	public static int SIZEOF_DOCWRTTXTOPTIONS_get() { return c("SIZEOF_DOCWRTTXTOPTIONS"); }
	public static int SIZEOF_DOCWRTXLSOPTIONS_get() { return c("SIZEOF_DOCWRTXLSOPTIONS"); }
	public static int SIZEOF_DOCWRTXPSOPTIONS_get() { return c("SIZEOF_DOCWRTXPSOPTIONS"); }
	public static int SIZEOF_DOCWRT_DOCWRTEMFPAGE_get() { return c("SIZEOF_DOCWRT_DOCWRTEMFPAGE"); }
	public static int TA_TOP_get() { return c("TA_TOP"); }
	public static int WINDING_get() { return c("WINDING"); }
	public static void delete_DOCWRTALTOXMLOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTDOCOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTDOCXOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTEMFOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTEMPTYPAGE(long p) { free(p); }
	public static void delete_DOCWRTEPUBOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTHTMOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTLTDOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTMOBIOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTPAGE(long p) { free(p); }
	public static void delete_DOCWRTPAGEPROP(long p) { free(p); }
	public static void delete_DOCWRTPDFAUTOBOOKMARK(long p) { free(p); }
	public static void delete_DOCWRTPDFBOOKMARK(long p) { free(p); }
	public static void delete_DOCWRTPDFCUSTOMBOOKMARK(long p) { free(p); }
	public static void delete_DOCWRTPDFOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTRASTERPAGE(long p) { free(p); }
	public static void delete_DOCWRTRTFOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTSVGOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTSVGPAGE(long p) { free(p); }
	public static void delete_DOCWRTTXTOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTXLSOPTIONS(long p) { free(p); }
	public static void delete_DOCWRTXPSOPTIONS(long p) { free(p); }
	public static void delete_LTDINFO(long p) { free(p); }
	public static long new_DOCWRTALTOXMLOPTIONS() { return alloc("DOCWRTALTOXMLOPTIONS"); }
	public static long new_DOCWRTDOCOPTIONS() { return alloc("DOCWRTDOCOPTIONS"); }
	public static long new_DOCWRTDOCXOPTIONS() { return alloc("DOCWRTDOCXOPTIONS"); }
	public static long new_DOCWRTEMFOPTIONS() { return alloc("DOCWRTEMFOPTIONS"); }
	public static long new_DOCWRTEMPTYPAGE() { return alloc("DOCWRTEMPTYPAGE"); }
	public static long new_DOCWRTEPUBOPTIONS() { return alloc("DOCWRTEPUBOPTIONS"); }
	public static long new_DOCWRTHTMOPTIONS() { return alloc("DOCWRTHTMOPTIONS"); }
	public static long new_DOCWRTLTDOPTIONS() { return alloc("DOCWRTLTDOPTIONS"); }
	public static long new_DOCWRTMOBIOPTIONS() { return alloc("DOCWRTMOBIOPTIONS"); }
	public static long new_DOCWRTPDFAUTOBOOKMARK() { return alloc("DOCWRTPDFAUTOBOOKMARK"); }
	public static long new_DOCWRTPDFCUSTOMBOOKMARK() { return alloc("DOCWRTPDFCUSTOMBOOKMARK"); }
	public static long new_DOCWRTPDFOPTIONS() { return alloc("DOCWRTPDFOPTIONS"); }
	public static long new_DOCWRTRASTERPAGE() { return alloc("DOCWRTRASTERPAGE"); }
	public static long new_DOCWRTRTFOPTIONS() { return alloc("DOCWRTRTFOPTIONS"); }
	public static long new_DOCWRTSVGOPTIONS() { return alloc("DOCWRTSVGOPTIONS"); }
	public static long new_DOCWRTSVGPAGE() { return alloc("DOCWRTSVGPAGE"); }
	public static long new_DOCWRTTXTOPTIONS() { return alloc("DOCWRTTXTOPTIONS"); }
	public static long new_DOCWRTXLSOPTIONS() { return alloc("DOCWRTXLSOPTIONS"); }
	public static long new_DOCWRTXPSOPTIONS() { return alloc("DOCWRTXPSOPTIONS"); }
}
