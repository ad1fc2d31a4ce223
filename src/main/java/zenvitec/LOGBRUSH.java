/*
 * Wraps a record with style, color and hatch fields, each read and written through zenvitecJNI
 * with the stored handle. Only instances created by the no-argument constructor, or with
 * cMemoryOwn true, free the record on delete or finalize.
 */
package zenvitec;

public class LOGBRUSH {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing handle. Pass cMemoryOwn false when another object frees it, so delete only
   * forgets the handle.
   */
  public LOGBRUSH(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LOGBRUSH obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_LOGBRUSH(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLbStyle(long value) {
    zenvitecJNI.LOGBRUSH_lbStyle_set(swigCPtr, this, value);
  }

  public long getLbStyle() {
    return zenvitecJNI.LOGBRUSH_lbStyle_get(swigCPtr, this);
  }

  /**
   * The color is carried as a long and passed through without conversion.
   */
  public void setLbColor(long value) {
    zenvitecJNI.LOGBRUSH_lbColor_set(swigCPtr, this, value);
  }

  public long getLbColor() {
    return zenvitecJNI.LOGBRUSH_lbColor_get(swigCPtr, this);
  }

  public void setLbHatch(int value) {
    zenvitecJNI.LOGBRUSH_lbHatch_set(swigCPtr, this, value);
  }

  public int getLbHatch() {
    return zenvitecJNI.LOGBRUSH_lbHatch_get(swigCPtr, this);
  }

  public LOGBRUSH() {
    this(zenvitecJNI.new_LOGBRUSH(), true);
  }

}
