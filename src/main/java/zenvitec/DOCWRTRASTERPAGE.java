/*
 * Wraps a native record that pairs a DOCWRTPAGE record with a raw overlay value. It uses the same
 * forwarding, ownership and delete() rules as the options wrappers: a record is freed only when
 * this wrapper owns it, as after the no-argument constructor or with cMemoryOwn true.
 */
package zenvitec;

public class DOCWRTRASTERPAGE {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTRASTERPAGE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTRASTERPAGE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTRASTERPAGE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPage(DOCWRTPAGE value) {
    zenvitecJNI.DOCWRTRASTERPAGE_Page_set(swigCPtr, this, DOCWRTPAGE.getCPtr(value), value);
  }

  /**
   * Returns a non-owning wrapper, or null for address 0, so deleting the result never frees native
   * memory.
   */
  public DOCWRTPAGE getPage() {
    long cPtr = zenvitecJNI.DOCWRTRASTERPAGE_Page_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DOCWRTPAGE(cPtr, false);
  }

  /**
   * The long is forwarded unchanged; nothing here allocates or frees anything it may refer to.
   */
  public void setPOverlayBitmap(long value) {
    zenvitecJNI.DOCWRTRASTERPAGE_pOverlayBitmap_set(swigCPtr, this, value);
  }

  public long getPOverlayBitmap() {
    return zenvitecJNI.DOCWRTRASTERPAGE_pOverlayBitmap_get(swigCPtr, this);
  }

  public DOCWRTRASTERPAGE() {
    this(zenvitecJNI.new_DOCWRTRASTERPAGE(), true);
  }

}
