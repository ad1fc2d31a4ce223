/*
 * Wraps an options record and reaches each of its fields through a zenvitecJNI call keyed by the
 * stored handle. The nested options record comes back as a non-owning DOCWRTOPTIONS view. The type
 * crosses in both directions as the int of a DOCWRTTXTTYPE constant. Only an instance made by the
 * no-argument constructor, or built with cMemoryOwn true, frees the record, once, on delete or
 * finalize.
 */
package zenvitec;

public class DOCWRTTXTOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTTXTOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTTXTOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTTXTOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTTXTOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTTXTOPTIONS_Options_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  public void setType(DOCWRTTXTTYPE value) {
    // value.swigValue() is read before any call, so a null type throws NullPointerException and
    // nothing is written.
    zenvitecJNI.DOCWRTTXTOPTIONS_Type_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTTXTTYPE getType() {
    // An int that matches no DOCWRTTXTTYPE constant makes swigToEnum throw
    // IllegalArgumentException rather than return null.
    return DOCWRTTXTTYPE.swigToEnum(zenvitecJNI.DOCWRTTXTOPTIONS_Type_get(swigCPtr, this));
  }

  /**
   * The int is passed through unchanged, and no range is enforced here.
   */
  public void setBAddPageNumber(int value) {
    zenvitecJNI.DOCWRTTXTOPTIONS_bAddPageNumber_set(swigCPtr, this, value);
  }

  public int getBAddPageNumber() {
    return zenvitecJNI.DOCWRTTXTOPTIONS_bAddPageNumber_get(swigCPtr, this);
  }

  public void setBAddPageBreak(int value) {
    zenvitecJNI.DOCWRTTXTOPTIONS_bAddPageBreak_set(swigCPtr, this, value);
  }

  public int getBAddPageBreak() {
    return zenvitecJNI.DOCWRTTXTOPTIONS_bAddPageBreak_get(swigCPtr, this);
  }

  public void setBFormatted(int value) {
    zenvitecJNI.DOCWRTTXTOPTIONS_bFormatted_set(swigCPtr, this, value);
  }

  public int getBFormatted() {
    return zenvitecJNI.DOCWRTTXTOPTIONS_bFormatted_get(swigCPtr, this);
  }

  public void setUFlags(long value) {
    zenvitecJNI.DOCWRTTXTOPTIONS_uFlags_set(swigCPtr, this, value);
  }

  public long getUFlags() {
    return zenvitecJNI.DOCWRTTXTOPTIONS_uFlags_get(swigCPtr, this);
  }

  public DOCWRTTXTOPTIONS() {
    this(zenvitecJNI.new_DOCWRTTXTOPTIONS(), true);
  }

}
