/*
 * Wraps a native options structure whose address is kept in swigCPtr. Each getter and setter
 * forwards one field to a zenvitecJNI call together with that address. The no-argument constructor
 * allocates the structure and owns it, so delete or finalization frees it. The unit travels as its
 * integer code.
 */
package zenvitec;

public class DOCWRTALTOXMLOPTIONS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DOCWRTALTOXMLOPTIONS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DOCWRTALTOXMLOPTIONS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address is zeroed after it. Repeated or
   * concurrent calls, including the one from finalize, therefore free the structure at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_DOCWRTALTOXMLOPTIONS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOptions(DOCWRTOPTIONS value) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
  }

  public DOCWRTOPTIONS getOptions() {
    long cPtr = zenvitecJNI.DOCWRTALTOXMLOPTIONS_Options_get(swigCPtr, this);
    // Each call builds a fresh non-owning wrapper, so deleting it never frees the native memory. A
    // zero address from the native side yields null.
    return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
  }

  public void setMeasurementUnit(DOCWRTALTOXMLMEASUREMENTUNIT value) {
    // A null unit throws NullPointerException here, before any native call is made.
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_MeasurementUnit_set(swigCPtr, this, value.swigValue());
  }

  public DOCWRTALTOXMLMEASUREMENTUNIT getMeasurementUnit() {
    // A code with no matching constant makes swigToEnum throw IllegalArgumentException.
    return DOCWRTALTOXMLMEASUREMENTUNIT.swigToEnum(zenvitecJNI.DOCWRTALTOXMLOPTIONS_MeasurementUnit_get(swigCPtr, this));
  }

  public void setFirstPhysicalPageNumber(int value) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_FirstPhysicalPageNumber_set(swigCPtr, this, value);
  }

  public int getFirstPhysicalPageNumber() {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_FirstPhysicalPageNumber_get(swigCPtr, this);
  }

  public void setFormatted(int value) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Formatted_set(swigCPtr, this, value);
  }

  public int getFormatted() {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_Formatted_get(swigCPtr, this);
  }

  public void setIndentation(String value) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_Indentation_set(swigCPtr, this, value);
  }

  public String getIndentation() {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_Indentation_get(swigCPtr, this);
  }

  public void setUFlags(long value) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_uFlags_set(swigCPtr, this, value);
  }

  public long getUFlags() {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_uFlags_get(swigCPtr, this);
  }

  public void setNDesiredVersion(int value) {
    zenvitecJNI.DOCWRTALTOXMLOPTIONS_nDesiredVersion_set(swigCPtr, this, value);
  }

  public int getNDesiredVersion() {
    return zenvitecJNI.DOCWRTALTOXMLOPTIONS_nDesiredVersion_get(swigCPtr, this);
  }

  public DOCWRTALTOXMLOPTIONS() {
    this(zenvitecJNI.new_DOCWRTALTOXMLOPTIONS(), true);
  }

}
