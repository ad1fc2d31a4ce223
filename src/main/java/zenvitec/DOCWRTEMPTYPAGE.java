/*
 * Wraps a native structure by a long pointer, with get and set pairs for a DOCWRTPAGE field, two
 * double sizes and two int resolutions, each forwarded to zenvitecJNI. Ownership follows
 * swigCMemOwn: delete frees native memory only for owned objects, such as those from the
 * no-argument constructor, and then zeroes the pointer.
 */
package zenvitec;

public class DOCWRTEMPTYPAGE {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTEMPTYPAGE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTEMPTYPAGE obj) {
    // Null gives pointer zero, which is also what setPage sends for a null value.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership first and zeroing the pointer after makes repeated delete calls,
        // including the one from finalize, do nothing.
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTEMPTYPAGE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPage(DOCWRTPAGE value) {
    zenvitecJNI.DOCWRTEMPTYPAGE_Page_set(swigCPtr, this, DOCWRTPAGE.getCPtr(value), value);
  }

  public DOCWRTPAGE getPage() {
    long cPtr = zenvitecJNI.DOCWRTEMPTYPAGE_Page_get(swigCPtr, this);
    // The result does not own its pointer, so its delete leaves this structure's memory alone.
    return (cPtr == 0) ? null : new DOCWRTPAGE(cPtr, false);
  }

  public void setDPageWidth(double value) {
    zenvitecJNI.DOCWRTEMPTYPAGE_dPageWidth_set(swigCPtr, this, value);
  }

  public double getDPageWidth() {
    return zenvitecJNI.DOCWRTEMPTYPAGE_dPageWidth_get(swigCPtr, this);
  }

  public void setDPageHeight(double value) {
    zenvitecJNI.DOCWRTEMPTYPAGE_dPageHeight_set(swigCPtr, this, value);
  }

  public double getDPageHeight() {
    return zenvitecJNI.DOCWRTEMPTYPAGE_dPageHeight_get(swigCPtr, this);
  }

  public void setNXResolution(int value) {
    zenvitecJNI.DOCWRTEMPTYPAGE_nXResolution_set(swigCPtr, this, value);
  }

  public int getNXResolution() {
    return zenvitecJNI.DOCWRTEMPTYPAGE_nXResolution_get(swigCPtr, this);
  }

  public void setNYResolution(int value) {
    zenvitecJNI.DOCWRTEMPTYPAGE_nYResolution_set(swigCPtr, this, value);
  }

  public int getNYResolution() {
    return zenvitecJNI.DOCWRTEMPTYPAGE_nYResolution_get(swigCPtr, this);
  }

  public DOCWRTEMPTYPAGE() {
    // The new native structure is owned by this object.
    this(zenvitecJNI.new_DOCWRTEMPTYPAGE(), true);
  }

}
