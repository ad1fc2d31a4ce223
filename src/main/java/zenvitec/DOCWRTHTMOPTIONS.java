/*
 * Wraps a native HTML options structure by a long pointer, with get and set pairs that forward to
 * zenvitecJNI. Enum fields cross as plain integers: setters send swigValue, and getters rebuild
 * the constant with swigToEnum. Nested options come back as non-owning DOCWRTOPTIONS wrappers.
 * delete frees native memory only when swigCMemOwn is set, then zeroes the pointer so repeat calls
 * and finalize do nothing.
 */
package zenvitec;

public class DOCWRTHTMOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTHTMOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTHTMOPTIONS obj) {
    // Null becomes pointer zero, the same value a deleted object holds.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native delete so the memory is released at most once.
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTHTMOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    // A null value is sent as pointer zero through getCPtr.
    zenvitecJNI.DOCWRTHTMOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTHTMOPTIONS_Options_get(swigCPtr, this);
    // The wrapper does not own its pointer; deleting it leaves this structure intact.
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  public void setType(DOCWRTHTMTYPE value) {
    // Only the integer crosses to native code, and a null value throws NullPointerException here
    // before any native call.
    zenvitecJNI.DOCWRTHTMOPTIONS_Type_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTHTMTYPE getType() {
    // The stored integer goes through swigToEnum, which throws IllegalArgumentException if it
    // matches no DOCWRTHTMTYPE constant.
    return DOCWRTHTMTYPE.swigToEnum(zenvitecJNI.DOCWRTHTMOPTIONS_Type_get(swigCPtr, this));
  }

  public void setFontEmbed(DOCWRTFONTEMBED value) {
    // As with setType, a null value fails in Java before the native call.
    zenvitecJNI.DOCWRTHTMOPTIONS_FontEmbed_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTFONTEMBED getFontEmbed() {
    // An integer outside the four DOCWRTFONTEMBED values makes swigToEnum throw.
    return DOCWRTFONTEMBED.swigToEnum(zenvitecJNI.DOCWRTHTMOPTIONS_FontEmbed_get(swigCPtr, this));
  }

  public void setBUseBackgroundColor(int value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_bUseBackgroundColor_set(swigCPtr, this, value);
  }

  public int getBUseBackgroundColor() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_bUseBackgroundColor_get(swigCPtr, this);
  }

  public void setRgbBackground(long value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_rgbBackground_set(swigCPtr, this, value);
  }

  public long getRgbBackground() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_rgbBackground_get(swigCPtr, this);
  }

  public void setUFlags(long value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_uFlags_set(swigCPtr, this, value);
  }

  public long getUFlags() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_uFlags_get(swigCPtr, this);
  }

  public void setNImageFormat(int value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_nImageFormat_set(swigCPtr, this, value);
  }

  public int getNImageFormat() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_nImageFormat_get(swigCPtr, this);
  }

  public void setBEmbedCSS(int value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_bEmbedCSS_set(swigCPtr, this, value);
  }

  public int getBEmbedCSS() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_bEmbedCSS_get(swigCPtr, this);
  }

  public void setBEmbedImages(int value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_bEmbedImages_set(swigCPtr, this, value);
  }

  public int getBEmbedImages() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_bEmbedImages_get(swigCPtr, this);
  }

  public void setBEmbedFonts(int value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_bEmbedFonts_set(swigCPtr, this, value);
  }

  public int getBEmbedFonts() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_bEmbedFonts_get(swigCPtr, this);
  }

  public void setUFontFlags(long value) {
    zenvitecJNI.DOCWRTHTMOPTIONS_uFontFlags_set(swigCPtr, this, value);
  }

  public long getUFontFlags() {
    return zenvitecJNI.DOCWRTHTMOPTIONS_uFontFlags_get(swigCPtr, this);
  }

  public DOCWRTHTMOPTIONS() {
    // Objects built here own the new native structure.
    this(zenvitecJNI.new_DOCWRTHTMOPTIONS(), true);
  }

}
