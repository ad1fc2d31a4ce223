/*
 * Wraps one native structure through a raw pointer and forwards each getter and setter to a
 * matching zenvitecJNI native call. The ownership flag decides whether delete frees the native
 * memory. Delete then zeroes the pointer, so a second delete or finalization does nothing.
 */
package zenvitec;

public class LTDINFO {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing native pointer; pass cMemoryOwn true only if this wrapper alone should free
   * it.
   */
  public LTDINFO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to 0, so native code receives a null pointer instead of a
   * NullPointerException being thrown here.
   */
  public static long getCPtr(LTDINFO obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both free; the flag is cleared
   * before the native delete to block a double free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_LTDINFO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUStructSize(long value) {
    zenvitecJNI.LTDINFO_uStructSize_set(swigCPtr, this, value);
  }

  public long getUStructSize() {
    return zenvitecJNI.LTDINFO_uStructSize_get(swigCPtr, this);
  }

  /**
   * A null value throws NullPointerException before any native call.
   */
  public void setType(DOCWRTLTDDOCUMENTTYPE value) {
    zenvitecJNI.LTDINFO_Type_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTLTDDOCUMENTTYPE getType() {
    return DOCWRTLTDDOCUMENTTYPE.swigToEnum(zenvitecJNI.LTDINFO_Type_get(swigCPtr, this));
  }

  public void setUPageCount(long value) {
    zenvitecJNI.LTDINFO_uPageCount_set(swigCPtr, this, value);
  }

  public long getUPageCount() {
    return zenvitecJNI.LTDINFO_uPageCount_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native structure and owns it.
   */
  public LTDINFO() {
    this(zenvitecJNI.new_LTDINFO(), true);
  }

}
