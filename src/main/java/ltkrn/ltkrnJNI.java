package ltkrn;

/**
 * Java-side entry points into the native kernel for its small structs (point and rectangle).
 * Fields are held natively; each accessor takes the native address and the owning wrapper.
 */
public class ltkrnJNI {
  /**
   * new_ returns the native address a wrapper stores as owned; the wrappers call delete_ at most
   * once for each such address.
   */
  public final static native long new_L_POINT();
  public final static native void delete_L_POINT(long jarg1);
  /**
   * Accessors take the address first and the wrapper second; passing the wrapper keeps the Java
   * object reachable for the length of the native call.
   */
  public final static native void L_POINT_x_set(long jarg1, L_POINT jarg1_, int jarg2);
  public final static native int L_POINT_x_get(long jarg1, L_POINT jarg1_);
  public final static native void L_POINT_y_set(long jarg1, L_POINT jarg1_, int jarg2);
  public final static native int L_POINT_y_get(long jarg1, L_POINT jarg1_);
  public final static native long new_L_RECT();
  public final static native void delete_L_RECT(long jarg1);
  public final static native void L_RECT_left_set(long jarg1, L_RECT jarg1_, int jarg2);
  public final static native int L_RECT_left_get(long jarg1, L_RECT jarg1_);
  public final static native void L_RECT_top_set(long jarg1, L_RECT jarg1_, int jarg2);
  public final static native int L_RECT_top_get(long jarg1, L_RECT jarg1_);
  public final static native void L_RECT_right_set(long jarg1, L_RECT jarg1_, int jarg2);
  public final static native int L_RECT_right_get(long jarg1, L_RECT jarg1_);
  public final static native void L_RECT_bottom_set(long jarg1, L_RECT jarg1_, int jarg2);
  public final static native int L_RECT_bottom_get(long jarg1, L_RECT jarg1_);
}
