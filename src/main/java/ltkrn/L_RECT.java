/*
 * Uses the same ownership scheme as L_POINT for a native rectangle of four int edges: each getter
 * and setter goes to ltkrnJNI with the address and this wrapper, and finalize frees owned memory.
 */
package ltkrn;

public class L_RECT {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public L_RECT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields address 0, which is what the natives receive for a missing rectangle.
   */
  public static long getCPtr(L_RECT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the native free keeps a repeated call from freeing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ltkrnJNI.delete_L_RECT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLeft(int value) {
    ltkrnJNI.L_RECT_left_set(swigCPtr, this, value);
  }

  public int getLeft() {
    return ltkrnJNI.L_RECT_left_get(swigCPtr, this);
  }

  public void setTop(int value) {
    ltkrnJNI.L_RECT_top_set(swigCPtr, this, value);
  }

  public int getTop() {
    return ltkrnJNI.L_RECT_top_get(swigCPtr, this);
  }

  public void setRight(int value) {
    ltkrnJNI.L_RECT_right_set(swigCPtr, this, value);
  }

  public int getRight() {
    return ltkrnJNI.L_RECT_right_get(swigCPtr, this);
  }

  public void setBottom(int value) {
    ltkrnJNI.L_RECT_bottom_set(swigCPtr, this, value);
  }

  public int getBottom() {
    return ltkrnJNI.L_RECT_bottom_get(swigCPtr, this);
  }

  public L_RECT() {
    this(ltkrnJNI.new_L_RECT(), true);
  }

}
