/*
 * Wraps a native options structure with a nested DOCWRTOPTIONS and a long pReserved field. Each
 * field is read or written by a zenvitecJNI call given the stored address, and the no-argument
 * constructor allocates and owns the structure.
 */
package zenvitec;

public class DOCWRTEMFOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * When called with cMemoryOwn false, as getOptions does, the wrapper never frees the address it
   * is handed.
   */
  public DOCWRTEMFOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTEMFOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTEMFOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTEMFOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTEMFOPTIONS_Options_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  public void setPReserved(long value) {
    zenvitecJNI.DOCWRTEMFOPTIONS_pReserved_set(swigCPtr, this, value);
  }

  public long getPReserved() {
    return zenvitecJNI.DOCWRTEMFOPTIONS_pReserved_get(swigCPtr, this);
  }

  public DOCWRTEMFOPTIONS() {
    this(zenvitecJNI.new_DOCWRTEMFOPTIONS(), true);
  }

}
