/*
 * Wraps a native options record that holds a nested DOCWRTOPTIONS, a DOCWRTTEXTMODE setting and a
 * long flag field. Each field is read and written through zenvitecJNI using this object's address,
 * and swigCMemOwn decides whether delete() frees the record.
 */
package zenvitec;

public class DOCWRTRTFOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTRTFOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTRTFOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before freeing and is synchronized, so a direct call and finalize() together
   * free the record at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTRTFOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTRTFOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTRTFOPTIONS_Options_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  /**
   * value.swigValue() is evaluated first, so a null argument throws NullPointerException before
   * any native call is made.
   */
  public void setTextMode(DOCWRTTEXTMODE value) {
    zenvitecJNI.DOCWRTRTFOPTIONS_TextMode_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTTEXTMODE getTextMode() {
    return DOCWRTTEXTMODE.swigToEnum(zenvitecJNI.DOCWRTRTFOPTIONS_TextMode_get(swigCPtr, this));
  }

  public void setUFlags(long value) {
    zenvitecJNI.DOCWRTRTFOPTIONS_uFlags_set(swigCPtr, this, value);
  }

  public long getUFlags() {
    return zenvitecJNI.DOCWRTRTFOPTIONS_uFlags_get(swigCPtr, this);
  }

  public DOCWRTRTFOPTIONS() {
    this(zenvitecJNI.new_DOCWRTRTFOPTIONS(), true);
  }

}
