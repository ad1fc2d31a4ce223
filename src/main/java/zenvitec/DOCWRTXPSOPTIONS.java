/*
 * Wraps an options record whose fields are read and written only through zenvitecJNI calls keyed
 * by the stored handle. The nested options record is exposed as a DOCWRTOPTIONS view built with
 * ownership false. A wrapper from the no-argument constructor owns its record and frees it once,
 * on delete or finalize.
 */
package zenvitec;

public class DOCWRTXPSOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTXPSOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTXPSOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads calling delete cannot both pass the checks and free the same
   * record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTXPSOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTXPSOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTXPSOPTIONS_Options_get(swigCPtr, this);
    // A 0 handle comes back as null; any other handle gets a fresh non-owning view on each call.
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  public void setPReserved(long value) {
    zenvitecJNI.DOCWRTXPSOPTIONS_pReserved_set(swigCPtr, this, value);
  }

  public long getPReserved() {
    return zenvitecJNI.DOCWRTXPSOPTIONS_pReserved_get(swigCPtr, this);
  }

  public void setUFlags(long value) {
    zenvitecJNI.DOCWRTXPSOPTIONS_uFlags_set(swigCPtr, this, value);
  }

  public long getUFlags() {
    return zenvitecJNI.DOCWRTXPSOPTIONS_uFlags_get(swigCPtr, this);
  }

  public DOCWRTXPSOPTIONS() {
    this(zenvitecJNI.new_DOCWRTXPSOPTIONS(), true);
  }

}
