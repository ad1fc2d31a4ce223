/*
 * Wraps a native structure held as a long pointer and exposes each of its fields through a get and
 * set pair that hands the pointer and this object to zenvitecJNI. The swigCMemOwn flag decides
 * whether delete, called directly or from finalize, frees the native memory. The no-argument
 * constructor creates an owned structure, while getPage returns a non-owning DOCWRTPAGE wrapper.
 * After delete the pointer is zero, so later accessor calls pass zero.
 */
package zenvitec;

public class DOCWRTEMFPAGE {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTEMFPAGE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTEMFPAGE obj) {
    // A null object maps to pointer zero, the same value delete leaves behind, so callers can pass
    // null where a pointer is expected.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete and the pointer zeroed after it, so a
        // second call, such as finalize after an explicit delete, frees nothing again.
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTEMFPAGE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPage(DOCWRTPAGE value) {
    zenvitecJNI.DOCWRTEMFPAGE_Page_set(swigCPtr, this, DOCWRTPAGE.getCPtr(value), value);
  }

  public DOCWRTPAGE getPage() {
    long cPtr = zenvitecJNI.DOCWRTEMFPAGE_Page_get(swigCPtr, this);
    // The wrapper is built anew on each call and does not own its pointer, so deleting it never
    // frees native memory.
    return (cPtr == 0) ? null : new DOCWRTPAGE(cPtr, false);
  }

  public void setHEmf(long value) {
    zenvitecJNI.DOCWRTEMFPAGE_hEmf_set(swigCPtr, this, value);
  }

  public long getHEmf() {
    return zenvitecJNI.DOCWRTEMFPAGE_hEmf_get(swigCPtr, this);
  }

  public void setPOverlayBitmap(long value) {
    zenvitecJNI.DOCWRTEMFPAGE_pOverlayBitmap_set(swigCPtr, this, value);
  }

  public long getPOverlayBitmap() {
    return zenvitecJNI.DOCWRTEMFPAGE_pOverlayBitmap_get(swigCPtr, this);
  }

  public void setPdwTextScale(double[] value) {
    zenvitecJNI.DOCWRTEMFPAGE_pdwTextScale_set(swigCPtr, this, value);
  }

  public double[] getPdwTextScale() {
    return zenvitecJNI.DOCWRTEMFPAGE_pdwTextScale_get(swigCPtr, this);
  }

  public void setHAnnObject(long value) {
    zenvitecJNI.DOCWRTEMFPAGE_hAnnObject_set(swigCPtr, this, value);
  }

  public long getHAnnObject() {
    return zenvitecJNI.DOCWRTEMFPAGE_hAnnObject_get(swigCPtr, this);
  }

  public void setPData(long value) {
    zenvitecJNI.DOCWRTEMFPAGE_pData_set(swigCPtr, this, value);
  }

  public long getPData() {
    return zenvitecJNI.DOCWRTEMFPAGE_pData_get(swigCPtr, this);
  }

  public DOCWRTEMFPAGE() {
    // Objects built here own the new native structure and free it on delete.
    this(zenvitecJNI.new_DOCWRTEMFPAGE(), true);
  }

}
