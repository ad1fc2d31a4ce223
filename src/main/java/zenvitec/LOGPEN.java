/*
 * Wraps a record whose style and color are long fields and whose width is a nested L_POINT from
 * the ltkrn package, all accessed through zenvitecJNI with the stored handle. getLopnWidth returns
 * an L_POINT built with false as its second argument. Ownership of the record itself follows
 * cMemoryOwn, and delete frees it once.
 */
package zenvitec;

import ltkrn.L_POINT;

public class LOGPEN {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LOGPEN(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LOGPEN obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_LOGPEN(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLopnStyle(long value) {
    zenvitecJNI.LOGPEN_lopnStyle_set(swigCPtr, this, value);
  }

  public long getLopnStyle() {
    return zenvitecJNI.LOGPEN_lopnStyle_get(swigCPtr, this);
  }

  public void setLopnWidth(L_POINT value) {
    // Passes both the point's handle from L_POINT.getCPtr and the point object itself.
    zenvitecJNI.LOGPEN_lopnWidth_set(swigCPtr, this, L_POINT.getCPtr(value), value);
  }

  public L_POINT getLopnWidth() {
    long cPtr = zenvitecJNI.LOGPEN_lopnWidth_get(swigCPtr, this);
    // A 0 handle comes back as null rather than as an empty point.
    return (cPtr == 0) ? null : new L_POINT(cPtr, false);
  }

  public void setLopnColor(long value) {
    zenvitecJNI.LOGPEN_lopnColor_set(swigCPtr, this, value);
  }

  public long getLopnColor() {
    return zenvitecJNI.LOGPEN_lopnColor_get(swigCPtr, this);
  }

  public LOGPEN() {
    this(zenvitecJNI.new_LOGPEN(), true);
  }

}
