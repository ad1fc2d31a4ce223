/*
 * Wraps a native point through ltkrnJNI: swigCPtr holds its native address and swigCMemOwn whether
 * this wrapper frees it, and the no-argument constructor allocates a point that this wrapper owns.
 */
package ltkrn;

public class L_POINT {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public L_POINT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(L_POINT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees only owned memory, then zeroes the address, so a second call or the finalizer's call
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ltkrnJNI.delete_L_POINT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setX(int value) {
    ltkrnJNI.L_POINT_x_set(swigCPtr, this, value);
  }

  public int getX() {
    return ltkrnJNI.L_POINT_x_get(swigCPtr, this);
  }

  public void setY(int value) {
    ltkrnJNI.L_POINT_y_set(swigCPtr, this, value);
  }

  public int getY() {
    return ltkrnJNI.L_POINT_y_get(swigCPtr, this);
  }

  public L_POINT() {
    this(ltkrnJNI.new_L_POINT(), true);
  }

}
