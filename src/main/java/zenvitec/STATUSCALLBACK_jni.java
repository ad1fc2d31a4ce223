/*
 * Wraps a native callback object whose run and userData can be overridden by Java subclasses. The
 * no-argument constructor allocates the native object, then connects it back to this Java instance
 * so native callers reach the overrides. Ownership can be handed over or taken back at run time,
 * which changes whether delete frees the native side.
 */
package zenvitec;

public class STATUSCALLBACK_jni {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public STATUSCALLBACK_jni(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(STATUSCALLBACK_jni obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_STATUSCALLBACK_jni(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clearing ownership first makes delete only zero the pointer, leaving the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    zenvitecJNI.STATUSCALLBACK_jni_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    zenvitecJNI.STATUSCALLBACK_jni_change_ownership(this, swigCPtr, true);
  }

  public STATUSCALLBACK_jni() {
    // The connect call must come after this, since it needs the pointer just stored.
    this(zenvitecJNI.new_STATUSCALLBACK_jni(), true);
    zenvitecJNI.STATUSCALLBACK_jni_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * An exact instance uses the dispatching entry; a subclass uses the explicit base entry, so its
   * super.run reaches native code instead of re-entering its own override.
   */
  public int run(int arg0) {
    return (getClass() == STATUSCALLBACK_jni.class) ? zenvitecJNI.STATUSCALLBACK_jni_run(swigCPtr, this, arg0) : zenvitecJNI.STATUSCALLBACK_jni_runSwigExplicitSTATUSCALLBACK_jni(swigCPtr, this, arg0);
  }

  public int userData() {
    return (getClass() == STATUSCALLBACK_jni.class) ? zenvitecJNI.STATUSCALLBACK_jni_userData(swigCPtr, this) : zenvitecJNI.STATUSCALLBACK_jni_userDataSwigExplicitSTATUSCALLBACK_jni(swigCPtr, this);
  }

  /**
   * Static and instance-free: the percent and the userData value go straight to native code.
   */
  public static int thunk(int nPercentComplete, long userData) {
    return zenvitecJNI.STATUSCALLBACK_jni_thunk(nPercentComplete, userData);
  }

}
