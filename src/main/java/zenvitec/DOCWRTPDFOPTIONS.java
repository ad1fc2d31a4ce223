/*
 * Wraps a native options record whose address is held in swigCPtr, and exposes each of its fields
 * as a get/set pair that forwards that address and this object to a matching zenvitecJNI call.
 * Enum-typed fields cross the boundary as ints through swigValue() and come back through
 * swigToEnum. Nested records (Options, PdfBookmark) cross as addresses and come back as non-owning
 * wrappers. swigCMemOwn decides whether delete() frees the native record; delete() runs either
 * when called directly or from finalize(), and afterwards swigCPtr is 0.
 */
package zenvitec;

public class DOCWRTPDFOPTIONS {
  /**
   * Address of the native record, or 0 once delete() has run. Every accessor passes it to
   * zenvitecJNI unchanged, so an accessor called after delete() passes 0.
   */
  private long swigCPtr;
  /**
   * True when this wrapper must free the native record in delete().
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native address without allocating anything. Pass cMemoryOwn true only if
   * this wrapper should free the record, as the no-argument constructor does.
   */
  public DOCWRTPDFOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper instead of throwing, so callers can pass null through as address
   * 0.
   */
  public static long getCPtr(DOCWRTPDFOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned native record when the garbage collector finalizes the wrapper, unless delete()
   * has already done so.
   */
  protected void finalize() {
    delete();
  }

  /**
   * It is synchronized and clears swigCMemOwn before freeing, so a finalize() call racing a direct
   * call, or a second direct call, frees the record at most once. A non-owning wrapper only
   * forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTPDFOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Passes both the address from DOCWRTOPTIONS.getCPtr and the Java object to zenvitecJNI; this
   * class keeps no reference to value.
   */
  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  /**
   * The returned wrapper is built with cMemoryOwn false, so deleting or finalizing it never frees
   * native memory. A 0 address yields null, and each call builds a new wrapper object.
   */
  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTPDFOPTIONS_Options_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  /**
   * value.swigValue() is evaluated before the native call, so a null value throws
   * NullPointerException and the field is left unchanged.
   */
  public void setPdfProfile(DOCWRTPDFPROFILE value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_PdfProfile_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Maps the native int back through swigToEnum, which throws IllegalArgumentException if the int
   * matches no DOCWRTPDFPROFILE constant.
   */
  public DOCWRTPDFPROFILE getPdfProfile() {
    return DOCWRTPDFPROFILE.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_PdfProfile_get(swigCPtr, this));
  }

  public void setFontEmbed(DOCWRTFONTEMBED value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_FontEmbed_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTFONTEMBED getFontEmbed() {
    return DOCWRTFONTEMBED.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_FontEmbed_get(swigCPtr, this));
  }

  /**
   * Takes a plain int; nothing here limits it to 0 or 1, so any value reaches the native field.
   */
  public void setBImageOverText(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bImageOverText_set(swigCPtr, this, value);
  }

  public int getBImageOverText() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bImageOverText_get(swigCPtr, this);
  }

  /**
   * Held as a Java long and passed through unchanged, with no masking or range check in this
   * class.
   */
  public void setUFlags(long value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_uFlags_set(swigCPtr, this, value);
  }

  public long getUFlags() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_uFlags_get(swigCPtr, this);
  }

  public void setBLinearized(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bLinearized_set(swigCPtr, this, value);
  }

  public int getBLinearized() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bLinearized_get(swigCPtr, this);
  }

  public void setBProtected(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bProtected_set(swigCPtr, this, value);
  }

  public int getBProtected() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bProtected_get(swigCPtr, this);
  }

  public void setEncryptionMode(DOCWRTPDFENCRYPTIONMODE value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_EncryptionMode_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTPDFENCRYPTIONMODE getEncryptionMode() {
    return DOCWRTPDFENCRYPTIONMODE.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_EncryptionMode_get(swigCPtr, this));
  }

  public void setBPrintEnabled(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bPrintEnabled_set(swigCPtr, this, value);
  }

  public int getBPrintEnabled() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bPrintEnabled_get(swigCPtr, this);
  }

  public void setBHighQualityPrintEnabled(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bHighQualityPrintEnabled_set(swigCPtr, this, value);
  }

  public int getBHighQualityPrintEnabled() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bHighQualityPrintEnabled_get(swigCPtr, this);
  }

  public void setBCopyEnabled(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bCopyEnabled_set(swigCPtr, this, value);
  }

  public int getBCopyEnabled() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bCopyEnabled_get(swigCPtr, this);
  }

  public void setBEditEnabled(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bEditEnabled_set(swigCPtr, this, value);
  }

  public int getBEditEnabled() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bEditEnabled_get(swigCPtr, this);
  }

  public void setBAnnotationsEnabled(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bAnnotationsEnabled_set(swigCPtr, this, value);
  }

  public int getBAnnotationsEnabled() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bAnnotationsEnabled_get(swigCPtr, this);
  }

  public void setBAssemblyEnabled(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bAssemblyEnabled_set(swigCPtr, this, value);
  }

  public int getBAssemblyEnabled() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bAssemblyEnabled_get(swigCPtr, this);
  }

  public void setOneBitCompression(DOCWRT1BITIMGCOMP value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_OneBitCompression_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRT1BITIMGCOMP getOneBitCompression() {
    return DOCWRT1BITIMGCOMP.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_OneBitCompression_get(swigCPtr, this));
  }

  public void setColorImgCompression(DOCWRTCOLORIMGCOMP value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_ColorImgCompression_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTCOLORIMGCOMP getColorImgCompression() {
    return DOCWRTCOLORIMGCOMP.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_ColorImgCompression_get(swigCPtr, this));
  }

  public void setNQualityFactor(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_nQualityFactor_set(swigCPtr, this, value);
  }

  public int getNQualityFactor() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_nQualityFactor_get(swigCPtr, this);
  }

  /**
   * Like setOptions, passes the bookmark's address from DOCWRTPDFBOOKMARK.getCPtr alongside the
   * Java object.
   */
  public void setPdfBookmark(DOCWRTPDFBOOKMARK value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_PdfBookmark_set(swigCPtr, this, DOCWRTPDFBOOKMARK.getCPtr(value), value);
  }

  /**
   * Returns a non-owning wrapper as getOptions does, or null when the native side reports address
   * 0.
   */
  public DOCWRTPDFBOOKMARK getPdfBookmark() {
    long cPtr = zenvitecJNI.DOCWRTPDFOPTIONS_PdfBookmark_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTPDFBOOKMARK(cPtr, false);
  }

  public void setPageFitType(DOCWRTPAGEFITTYPE value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_PageFitType_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTPAGEFITTYPE getPageFitType() {
    return DOCWRTPAGEFITTYPE.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_PageFitType_get(swigCPtr, this));
  }

  public void setPageModeType(DOCWRTPAGEMODETYPE value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_PageModeType_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTPAGEMODETYPE getPageModeType() {
    return DOCWRTPAGEMODETYPE.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_PageModeType_get(swigCPtr, this));
  }

  public void setPageLayoutType(DOCWRTPAGELAYOUTTYPE value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_PageLayoutType_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTPAGELAYOUTTYPE getPageLayoutType() {
    return DOCWRTPAGELAYOUTTYPE.swigToEnum(zenvitecJNI.DOCWRTPDFOPTIONS_PageLayoutType_get(swigCPtr, this));
  }

  public void setNInitialPage(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_nInitialPage_set(swigCPtr, this, value);
  }

  public int getNInitialPage() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_nInitialPage_get(swigCPtr, this);
  }

  /**
   * Doubles cross unchanged; no unit conversion or range check happens here.
   */
  public void setDZoomPercent(double value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_dZoomPercent_set(swigCPtr, this, value);
  }

  public double getDZoomPercent() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_dZoomPercent_get(swigCPtr, this);
  }

  public void setDXCoordinate(double value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_dXCoordinate_set(swigCPtr, this, value);
  }

  public double getDXCoordinate() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_dXCoordinate_get(swigCPtr, this);
  }

  public void setDYCoordinate(double value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_dYCoordinate_set(swigCPtr, this, value);
  }

  public double getDYCoordinate() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_dYCoordinate_get(swigCPtr, this);
  }

  public void setBHideToolbar(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bHideToolbar_set(swigCPtr, this, value);
  }

  public int getBHideToolbar() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bHideToolbar_get(swigCPtr, this);
  }

  public void setBHideMenubar(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bHideMenubar_set(swigCPtr, this, value);
  }

  public int getBHideMenubar() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bHideMenubar_get(swigCPtr, this);
  }

  public void setBHideWindowUI(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bHideWindowUI_set(swigCPtr, this, value);
  }

  public int getBHideWindowUI() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bHideWindowUI_get(swigCPtr, this);
  }

  public void setBFitWindow(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bFitWindow_set(swigCPtr, this, value);
  }

  public int getBFitWindow() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bFitWindow_get(swigCPtr, this);
  }

  public void setBCenterWindow(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bCenterWindow_set(swigCPtr, this, value);
  }

  public int getBCenterWindow() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bCenterWindow_get(swigCPtr, this);
  }

  public void setBDisplayDocTitle(int value) {
    zenvitecJNI.DOCWRTPDFOPTIONS_bDisplayDocTitle_set(swigCPtr, this, value);
  }

  public int getBDisplayDocTitle() {
    return zenvitecJNI.DOCWRTPDFOPTIONS_bDisplayDocTitle_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record through zenvitecJNI and marks it owned, so delete() or
   * finalization frees it.
   */
  public DOCWRTPDFOPTIONS() {
    this(zenvitecJNI.new_DOCWRTPDFOPTIONS(), true);
  }

}
