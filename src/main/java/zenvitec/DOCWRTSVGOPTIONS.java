/*
 * Wraps a native options record that holds a nested DOCWRTOPTIONS and a long field, with the same
 * address forwarding and ownership rules as the other options wrappers.
 */
package zenvitec;

public class DOCWRTSVGOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTSVGOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTSVGOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTSVGOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTSVGOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  /**
   * A 0 address yields null; otherwise the returned wrapper is non-owning, so deleting it leaves
   * the native record alone.
   */
  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTSVGOPTIONS_Options_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  /**
   * Forwarded unchanged as a long, with no checks in this class.
   */
  public void setPReserved(long value) {
    zenvitecJNI.DOCWRTSVGOPTIONS_pReserved_set(swigCPtr, this, value);
  }

  public long getPReserved() {
    return zenvitecJNI.DOCWRTSVGOPTIONS_pReserved_get(swigCPtr, this);
  }

  public DOCWRTSVGOPTIONS() {
    this(zenvitecJNI.new_DOCWRTSVGOPTIONS(), true);
  }

}
