/*
 * Applies the same native-wrapper pattern to another options structure. It keeps a pointer in
 * swigCPtr and an ownership flag, and its accessors pass the pointer with each zenvitecJNI call
 * for the nested options, text mode and flags.
 */
package zenvitec;

public class DOCWRTDOCXOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTDOCXOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTDOCXOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Because the address is zeroed here, a finalize after an explicit delete finds 0 and does
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTDOCXOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTDOCXOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    // Returned wrappers do not own the native memory, so calling delete on them only clears their
    // own address.
    long cPtr = zenvitecJNI.DOCWRTDOCXOPTIONS_Options_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  public void setTextMode(DOCWRTTEXTMODE value) {
    zenvitecJNI.DOCWRTDOCXOPTIONS_TextMode_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTTEXTMODE getTextMode() {
    return DOCWRTTEXTMODE.swigToEnum(zenvitecJNI.DOCWRTDOCXOPTIONS_TextMode_get(swigCPtr, this));
  }

  public void setUFlags(long value) {
    zenvitecJNI.DOCWRTDOCXOPTIONS_uFlags_set(swigCPtr, this, value);
  }

  public long getUFlags() {
    return zenvitecJNI.DOCWRTDOCXOPTIONS_uFlags_get(swigCPtr, this);
  }

  public DOCWRTDOCXOPTIONS() {
    this(zenvitecJNI.new_DOCWRTDOCXOPTIONS(), true);
  }

}
