/*
 * Wraps a native structure by a long pointer with two fields, a DOCWRTOPTIONS and a long, each
 * read and written through zenvitecJNI. delete frees native memory only when swigCMemOwn is set,
 * as for the no-argument constructor, and then zeroes the pointer so repeat calls do nothing.
 */
package zenvitec;

public class DOCWRTEPUBOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTEPUBOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTEPUBOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTEPUBOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTEPUBOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTEPUBOPTIONS_Options_get(swigCPtr, this);
    // A new non-owning wrapper is returned on each call, or null when the native pointer is zero.
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  public void setPReserved(long value) {
    zenvitecJNI.DOCWRTEPUBOPTIONS_pReserved_set(swigCPtr, this, value);
  }

  public long getPReserved() {
    return zenvitecJNI.DOCWRTEPUBOPTIONS_pReserved_get(swigCPtr, this);
  }

  public DOCWRTEPUBOPTIONS() {
    this(zenvitecJNI.new_DOCWRTEPUBOPTIONS(), true);
  }

}
