/*
 * Wraps a handle to an external page record, and every field read or write goes through a
 * zenvitecJNI call keyed by that handle. A wrapper either owns the record, when built by the
 * no-argument constructor or with cMemoryOwn true, or only refers to it. delete, called directly
 * or from finalize, frees an owned record once and then zeroes the handle. getPage hands back a
 * view built with ownership false.
 */
package zenvitec;

public class DOCWRTSVGPAGE {
  /**
   * Handle of the wrapped record. It is 0 after delete, and every accessor passes it on as is,
   * without checking it.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTSVGPAGE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTSVGPAGE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the free call and the handle is zeroed after it, so a
   * second call frees nothing. This covers finalize running after an explicit delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTSVGPAGE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPage(DOCWRTPAGE value) {
    zenvitecJNI.DOCWRTSVGPAGE_Page_set(swigCPtr, this, DOCWRTPAGE.getCPtr(value), value);
  }

  public DOCWRTPAGE getPage() {
    long cPtr = zenvitecJNI.DOCWRTSVGPAGE_Page_get(swigCPtr, this);
    // A 0 handle maps to null. Otherwise the view does not own the page, so its delete only
    // forgets its own handle.
    return (cPtr == 0) ? null : new DOCWRTPAGE(cPtr, false);
  }

  public void setHSvgHandle(long value) {
    zenvitecJNI.DOCWRTSVGPAGE_hSvgHandle_set(swigCPtr, this, value);
  }

  public long getHSvgHandle() {
    return zenvitecJNI.DOCWRTSVGPAGE_hSvgHandle_get(swigCPtr, this);
  }

  public void setPOverlayBitmap(long value) {
    zenvitecJNI.DOCWRTSVGPAGE_pOverlayBitmap_set(swigCPtr, this, value);
  }

  public long getPOverlayBitmap() {
    return zenvitecJNI.DOCWRTSVGPAGE_pOverlayBitmap_get(swigCPtr, this);
  }

  public void setDPageWidth(double value) {
    zenvitecJNI.DOCWRTSVGPAGE_dPageWidth_set(swigCPtr, this, value);
  }

  public double getDPageWidth() {
    return zenvitecJNI.DOCWRTSVGPAGE_dPageWidth_get(swigCPtr, this);
  }

  public void setDPageHeight(double value) {
    zenvitecJNI.DOCWRTSVGPAGE_dPageHeight_set(swigCPtr, this, value);
  }

  public double getDPageHeight() {
    return zenvitecJNI.DOCWRTSVGPAGE_dPageHeight_get(swigCPtr, this);
  }

  public void setHAnnObject(long value) {
    zenvitecJNI.DOCWRTSVGPAGE_hAnnObject_set(swigCPtr, this, value);
  }

  public long getHAnnObject() {
    return zenvitecJNI.DOCWRTSVGPAGE_hAnnObject_get(swigCPtr, this);
  }

  public DOCWRTSVGPAGE() {
    this(zenvitecJNI.new_DOCWRTSVGPAGE(), true);
  }

}
