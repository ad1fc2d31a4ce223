/*
 * Static forwarders onto the zenvitecJNI natives of the same names, holding no state of their own.
 * Most struct arguments go as two values, the address from their type's getCPtr and the wrapper
 * itself. Enum arguments go as swigValue(), while long handles, ints, doubles, strings and arrays
 * pass through unchanged, and an int from the native is returned as it is. Nothing is checked or
 * converted here beyond that, so any rule on the arguments is the native's. Implementing
 * zenvitecConstants only brings its constants into scope.
 */
package zenvitec;

import ltkrn.L_POINT;
import ltkrn.L_RECT;

/**
 * Module class of the document-writer proxies: each member wraps the zenvitecJNI native of the
 * same name; the constants come from zenvitecConstants.
 */
public class zenvitec_2 implements zenvitecConstants {
  /**
   * Sends the options' native address along with the wrapper: a Java object passed to a native
   * method stays reachable until the call returns, so it cannot be finalized while the native
   * works on that address. Each AllocAndSet_ forwarder below, for either options struct, has this
   * same shape and differs only in the native it calls.
   */
  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ApplicationDescription(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_ApplicationDescription(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_FileName(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_FileName(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingAgency(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingAgency(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingDateTime(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingDateTime(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepDescription(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepDescription(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepSettings(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepSettings(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareCreator(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareCreator(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareName(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareName(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareVersion(DOCWRTALTOXMLOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareVersion(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  /**
   * The Delete_ forwarders take just the wrapper and return nothing, so no result from the native
   * reaches the caller through this layer. There are nine of them, one for each AllocAndSet_ name
   * above.
   */
  public static void DOCWRTALTOXMLOPTIONS_Delete_ApplicationDescription(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_ApplicationDescription(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_FileName(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_FileName(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingAgency(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_ProcessingAgency(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingDateTime(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_ProcessingDateTime(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepDescription(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepDescription(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepSettings(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepSettings(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_SoftwareCreator(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_SoftwareCreator(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_SoftwareName(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_SoftwareName(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTALTOXMLOPTIONS_Delete_SoftwareVersion(DOCWRTALTOXMLOPTIONS arg0) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Delete_SoftwareVersion(DOCWRTALTOXMLOPTIONS.getCPtr(arg0), arg0);
  }

  /**
   * The int from a Check_ native is passed back untouched; its meaning is set by the native, not
   * here.
   */
  public static int DOCWRTPDFBOOKMARK_Check_pAutoBookmark(DOCWRTPDFBOOKMARK arg0) {
    return zenvitecJNI.DOCWRTPDFBOOKMARK_Check_pAutoBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0);
  }

  public static int DOCWRTPDFBOOKMARK_Check_pCustomBookmark(DOCWRTPDFBOOKMARK arg0) {
    return zenvitecJNI.DOCWRTPDFBOOKMARK_Check_pCustomBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFBOOKMARK_Delete_pAutoBookmark(DOCWRTPDFBOOKMARK arg0) {
    zenvitecJNI.DOCWRTPDFBOOKMARK_Delete_pAutoBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFBOOKMARK_Delete_pCustomBookmark(DOCWRTPDFBOOKMARK arg0) {
    zenvitecJNI.DOCWRTPDFBOOKMARK_Delete_pCustomBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0);
  }

  /**
   * Get_ and Set_ send the bookmark as address and object, pass the int unchanged, then send the
   * auto or custom bookmark wrapper as address and object, making five native arguments in all.
   */
  public static void DOCWRTPDFBOOKMARK_Get_pAutoBookmark(DOCWRTPDFBOOKMARK arg0, int arg1, DOCWRTPDFAUTOBOOKMARK arg2) {
    zenvitecJNI.DOCWRTPDFBOOKMARK_Get_pAutoBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0, arg1, DOCWRTPDFAUTOBOOKMARK.getCPtr(arg2), arg2);
  }

  public static void DOCWRTPDFBOOKMARK_Get_pCustomBookmark(DOCWRTPDFBOOKMARK arg0, int arg1, DOCWRTPDFCUSTOMBOOKMARK arg2) {
    zenvitecJNI.DOCWRTPDFBOOKMARK_Get_pCustomBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0, arg1, DOCWRTPDFCUSTOMBOOKMARK.getCPtr(arg2), arg2);
  }

  /**
   * New_ passes the int on with the bookmark and returns the native's int as it is.
   */
  public static int DOCWRTPDFBOOKMARK_New_pAutoBookmark(DOCWRTPDFBOOKMARK arg0, int arg1) {
    return zenvitecJNI.DOCWRTPDFBOOKMARK_New_pAutoBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFBOOKMARK_New_pCustomBookmark(DOCWRTPDFBOOKMARK arg0, int arg1) {
    return zenvitecJNI.DOCWRTPDFBOOKMARK_New_pCustomBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0, arg1);
  }

  public static void DOCWRTPDFBOOKMARK_Set_pAutoBookmark(DOCWRTPDFBOOKMARK arg0, int arg1, DOCWRTPDFAUTOBOOKMARK arg2) {
    zenvitecJNI.DOCWRTPDFBOOKMARK_Set_pAutoBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0, arg1, DOCWRTPDFAUTOBOOKMARK.getCPtr(arg2), arg2);
  }

  public static void DOCWRTPDFBOOKMARK_Set_pCustomBookmark(DOCWRTPDFBOOKMARK arg0, int arg1, DOCWRTPDFCUSTOMBOOKMARK arg2) {
    zenvitecJNI.DOCWRTPDFBOOKMARK_Set_pCustomBookmark(DOCWRTPDFBOOKMARK.getCPtr(arg0), arg0, arg1, DOCWRTPDFCUSTOMBOOKMARK.getCPtr(arg2), arg2);
  }

  /**
   * The PDF options forwarders follow the same shape as those for the other options struct:
   * address, then wrapper, then the string, which goes to the native as a Java string whatever it
   * holds.
   */
  public static int DOCWRTPDFOPTIONS_AllocAndSet_pszOwnerPassword(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pszOwnerPassword(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFOPTIONS_AllocAndSet_pszUserPassword(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pszUserPassword(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszAuthor(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pwszAuthor(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszCreator(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pwszCreator(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszKeywords(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pwszKeywords(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszProducer(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pwszProducer(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszSubject(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pwszSubject(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  public static int DOCWRTPDFOPTIONS_AllocAndSet_pwszTitle(DOCWRTPDFOPTIONS arg0, String arg1) {
    return zenvitecJNI.DOCWRTPDFOPTIONS_AllocAndSet_pwszTitle(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0, arg1);
  }

  /**
   * These eight Delete_ forwarders match the eight AllocAndSet_ names above, one for one.
   */
  public static void DOCWRTPDFOPTIONS_Delete_pszOwnerPassword(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pszOwnerPassword(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFOPTIONS_Delete_pszUserPassword(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pszUserPassword(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFOPTIONS_Delete_pwszAuthor(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pwszAuthor(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFOPTIONS_Delete_pwszCreator(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pwszCreator(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFOPTIONS_Delete_pwszKeywords(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pwszKeywords(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFOPTIONS_Delete_pwszProducer(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pwszProducer(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFOPTIONS_Delete_pwszSubject(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pwszSubject(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  public static void DOCWRTPDFOPTIONS_Delete_pwszTitle(DOCWRTPDFOPTIONS arg0) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Delete_pwszTitle(DOCWRTPDFOPTIONS.getCPtr(arg0), arg0);
  }

  /**
   * arg0 is a raw long handle passed straight through, and nothing here checks that it is nonzero;
   * the two page structs each go as address plus wrapper.
   */
  public static int L_DocWriterAddEmptyPage2(long arg0, int arg1, DOCWRTEMPTYPAGE arg2, DOCWRTPAGEPROP arg3) {
    return zenvitecJNI.L_DocWriterAddEmptyPage2(arg0, arg1, DOCWRTEMPTYPAGE.getCPtr(arg2), arg2, DOCWRTPAGEPROP.getCPtr(arg3), arg3);
  }

  /**
   * Because swigValue() is called on the enum, a null page type throws NullPointerException in
   * Java before the native is reached; arg2 is a plain long passed through.
   */
  public static int L_DocWriterAddPageA(long arg0, DOCWRTPAGETYPE arg1, long arg2) {
    return zenvitecJNI.L_DocWriterAddPageA(arg0, arg1.swigValue(), arg2);
  }

  /**
   * Same argument layout as L_DocWriterAddEmptyPage2, with a raster page struct in place of the
   * empty page.
   */
  public static int L_DocWriterAddRasterPage2(long arg0, int arg1, DOCWRTRASTERPAGE arg2, DOCWRTPAGEPROP arg3) {
    return zenvitecJNI.L_DocWriterAddRasterPage2(arg0, arg1, DOCWRTRASTERPAGE.getCPtr(arg2), arg2, DOCWRTPAGEPROP.getCPtr(arg3), arg3);
  }

  /**
   * Takes no handle: both arguments are strings passed as they are.
   */
  public static int L_DocWriterAppendLtdA(String arg0, String arg1) {
    return zenvitecJNI.L_DocWriterAppendLtdA(arg0, arg1);
  }

  /**
   * The format enum becomes its int value and the callback wrapper becomes its address plus the
   * object. The other long and the two ints go on unchanged, and a null format throws before the
   * native is called.
   */
  public static int L_DocWriterConvertInternal2(String arg0, String arg1, DOCWRTFORMAT arg2, long arg3, STATUSCALLBACK_jni arg4, int arg5, int arg6) {
    return zenvitecJNI.L_DocWriterConvertInternal2(arg0, arg1, arg2.swigValue(), arg3, STATUSCALLBACK_jni.getCPtr(arg4), arg4, arg5, arg6);
  }

  /**
   * Takes only the handle and returns the native's int unchanged.
   */
  public static int L_DocWriterFinishA(long arg0) {
    return zenvitecJNI.L_DocWriterFinishA(arg0);
  }

  /**
   * arg0 goes to the native as the array object itself, so any value the native stores in its
   * elements is visible to the caller afterwards. The other arguments are converted as in
   * L_DocWriterConvertInternal2.
   */
  public static int L_DocWriterInitA(long[] arg0, String arg1, DOCWRTFORMAT arg2, long arg3, STATUSCALLBACK_jni arg4, int arg5) {
    return zenvitecJNI.L_DocWriterInitA(arg0, arg1, arg2.swigValue(), arg3, STATUSCALLBACK_jni.getCPtr(arg4), arg4, arg5);
  }

  /**
   * Like L_DocWriterAddPageA, with one more int passed through as given.
   */
  public static int L_DocWriterInsertPage2(long arg0, DOCWRTPAGETYPE arg1, long arg2, int arg3) {
    return zenvitecJNI.L_DocWriterInsertPage2(arg0, arg1.swigValue(), arg2, arg3);
  }

  /**
   * The callback goes as address plus wrapper, so the wrapper is held reachable only for the
   * duration of this call, not for any later use the native makes of that address.
   */
  public static int L_DocWriterSetCallBack2(long arg0, STATUSCALLBACK_jni arg1, int arg2) {
    return zenvitecJNI.L_DocWriterSetCallBack2(arg0, STATUSCALLBACK_jni.getCPtr(arg1), arg1, arg2);
  }

  /**
   * The string array and arg2 both go over unchanged; no length is taken from the array here.
   */
  public static int L_DocWriterSetFonts2(long arg0, String[] arg1, int arg2) {
    return zenvitecJNI.L_DocWriterSetFonts2(arg0, arg1, arg2);
  }

  /**
   * Takes a long array as L_DocWriterInitA does, with the same visibility of whatever the native
   * writes into it.
   */
  public static int L_DocumentBuilder_Create(long[] arg0, String arg1, String arg2, int arg3) {
    return zenvitecJNI.L_DocumentBuilder_Create(arg0, arg1, arg2, arg3);
  }

  public static int L_DocumentBuilder_Destroy(long arg0) {
    return zenvitecJNI.L_DocumentBuilder_Destroy(arg0);
  }

  /**
   * L_POINT.getCPtr turns a null point into address 0 before the call. The pen struct goes as
   * address plus wrapper, and the two longs and two doubles pass through in the order given.
   */
  public static int L_IDocWriter_pWriterArc(long arg0, long arg1, L_POINT arg2, long arg3, double arg4, double arg5, LOGPEN arg6) {
    return zenvitecJNI.L_IDocWriter_pWriterArc(arg0, arg1, L_POINT.getCPtr(arg2), arg2, arg3, arg4, arg5, LOGPEN.getCPtr(arg6), arg6);
  }

  /**
   * Unlike the other drawing forwarders, this one hands the rectangle over as the wrapper alone,
   * with no getCPtr address, so the native call has five arguments.
   */
  public static int L_IDocWriter_pWriterBitmap(long arg0, long arg1, L_RECT arg2, long arg3, float arg4) {
    return zenvitecJNI.L_IDocWriter_pWriterBitmap(arg0, arg1, arg2, arg3, arg4);
  }

  /**
   * Passes one point, two longs, then pen and brush, each struct as address plus wrapper.
   */
  public static int L_IDocWriter_pWriterEllipse(long arg0, long arg1, L_POINT arg2, long arg3, long arg4, LOGPEN arg5, LOGBRUSH arg6) {
    return zenvitecJNI.L_IDocWriter_pWriterEllipse(arg0, arg1, L_POINT.getCPtr(arg2), arg2, arg3, arg4, LOGPEN.getCPtr(arg5), arg5, LOGBRUSH.getCPtr(arg6), arg6);
  }

  /**
   * Both points are converted separately, so either one may be null and arrive as address 0.
   */
  public static int L_IDocWriter_pWriterLine(long arg0, long arg1, L_POINT arg2, L_POINT arg3, LOGPEN arg4) {
    return zenvitecJNI.L_IDocWriter_pWriterLine(arg0, arg1, L_POINT.getCPtr(arg2), arg2, L_POINT.getCPtr(arg3), arg3, LOGPEN.getCPtr(arg4), arg4);
  }

  /**
   * The point array goes as the Java array of wrappers, not as addresses, and the brush and the
   * trailing int follow the pen.
   */
  public static int L_IDocWriter_pWriterPolygon(long arg0, long arg1, L_POINT[] arg2, LOGPEN arg3, LOGBRUSH arg4, int arg5) {
    return zenvitecJNI.L_IDocWriter_pWriterPolygon(arg0, arg1, arg2, LOGPEN.getCPtr(arg3), arg3, LOGBRUSH.getCPtr(arg4), arg4, arg5);
  }

  /**
   * Handles the point array as the polygon forwarder does, with a pen and no brush.
   */
  public static int L_IDocWriter_pWriterPolyline(long arg0, long arg1, L_POINT[] arg2, LOGPEN arg3) {
    return zenvitecJNI.L_IDocWriter_pWriterPolyline(arg0, arg1, arg2, LOGPEN.getCPtr(arg3), arg3);
  }

  /**
   * Two points, a pen and a brush, each converted as in the line forwarder.
   */
  public static int L_IDocWriter_pWriterRectangle(long arg0, long arg1, L_POINT arg2, L_POINT arg3, LOGPEN arg4, LOGBRUSH arg5) {
    return zenvitecJNI.L_IDocWriter_pWriterRectangle(arg0, arg1, L_POINT.getCPtr(arg2), arg2, L_POINT.getCPtr(arg3), arg3, LOGPEN.getCPtr(arg4), arg4, LOGBRUSH.getCPtr(arg5), arg5);
  }

  /**
   * The fifteen parameters become eighteen native arguments, since the font, pen and brush each
   * add an address. With five doubles and three longs among them, two values of the same type
   * swapped by mistake would still compile, so any change here must keep the order by position.
   */
  public static int L_IDocWriter_pWriterText(long arg0, long arg1, String arg2, double arg3, double arg4, LOGFONT arg5, String arg6, LOGPEN arg7, LOGBRUSH arg8, double[] arg9, long arg10, double arg11, double arg12, int arg13, double arg14) {
    return zenvitecJNI.L_IDocWriter_pWriterText(arg0, arg1, arg2, arg3, arg4, LOGFONT.getCPtr(arg5), arg5, arg6, LOGPEN.getCPtr(arg7), arg7, LOGBRUSH.getCPtr(arg8), arg8, arg9, arg10, arg11, arg12, arg13, arg14);
  }
}
