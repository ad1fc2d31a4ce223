/*
 * Wraps a record of font fields, each read and written through its own zenvitecJNI call keyed by
 * the stored handle. Because no Java-side copy is kept, every getter reflects the record's current
 * state. Size and angle fields travel as long, the flag-like fields as short, and the face name as
 * a String. An instance made by the no-argument constructor owns the record, and delete, called
 * directly or by finalize, frees it once and then leaves the handle at 0.
 */
package zenvitec;

public class LOGFONT {
  /**
   * Handle of the record, passed on every call. getCPtr reads it and gives 0 for a null wrapper.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the record. delete clears it before freeing, so no
   * second free happens.
   */
  protected boolean swigCMemOwn;

  public LOGFONT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LOGFONT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads calling delete cannot both pass the checks and free the same
   * record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zenvitecJNI.delete_LOGFONT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The long is passed unchanged; no range or sign check is made here.
   */
  public void setLfHeight(long value) {
    zenvitecJNI.LOGFONT_lfHeight_set(swigCPtr, this, value);
  }

  public long getLfHeight() {
    return zenvitecJNI.LOGFONT_lfHeight_get(swigCPtr, this);
  }

  public void setLfWidth(long value) {
    zenvitecJNI.LOGFONT_lfWidth_set(swigCPtr, this, value);
  }

  public long getLfWidth() {
    return zenvitecJNI.LOGFONT_lfWidth_get(swigCPtr, this);
  }

  public void setLfEscapement(long value) {
    zenvitecJNI.LOGFONT_lfEscapement_set(swigCPtr, this, value);
  }

  public long getLfEscapement() {
    return zenvitecJNI.LOGFONT_lfEscapement_get(swigCPtr, this);
  }

  public void setLfOrientation(long value) {
    zenvitecJNI.LOGFONT_lfOrientation_set(swigCPtr, this, value);
  }

  public long getLfOrientation() {
    return zenvitecJNI.LOGFONT_lfOrientation_get(swigCPtr, this);
  }

  public void setLfWeight(long value) {
    zenvitecJNI.LOGFONT_lfWeight_set(swigCPtr, this, value);
  }

  public long getLfWeight() {
    return zenvitecJNI.LOGFONT_lfWeight_get(swigCPtr, this);
  }

  /**
   * The short is passed as is, and no range check is made in this class.
   */
  public void setLfItalic(short value) {
    zenvitecJNI.LOGFONT_lfItalic_set(swigCPtr, this, value);
  }

  public short getLfItalic() {
    return zenvitecJNI.LOGFONT_lfItalic_get(swigCPtr, this);
  }

  public void setLfUnderline(short value) {
    zenvitecJNI.LOGFONT_lfUnderline_set(swigCPtr, this, value);
  }

  public short getLfUnderline() {
    return zenvitecJNI.LOGFONT_lfUnderline_get(swigCPtr, this);
  }

  public void setLfStrikeOut(short value) {
    zenvitecJNI.LOGFONT_lfStrikeOut_set(swigCPtr, this, value);
  }

  public short getLfStrikeOut() {
    return zenvitecJNI.LOGFONT_lfStrikeOut_get(swigCPtr, this);
  }

  public void setLfCharSet(short value) {
    zenvitecJNI.LOGFONT_lfCharSet_set(swigCPtr, this, value);
  }

  public short getLfCharSet() {
    return zenvitecJNI.LOGFONT_lfCharSet_get(swigCPtr, this);
  }

  public void setLfOutPrecision(short value) {
    zenvitecJNI.LOGFONT_lfOutPrecision_set(swigCPtr, this, value);
  }

  public short getLfOutPrecision() {
    return zenvitecJNI.LOGFONT_lfOutPrecision_get(swigCPtr, this);
  }

  public void setLfClipPrecision(short value) {
    zenvitecJNI.LOGFONT_lfClipPrecision_set(swigCPtr, this, value);
  }

  public short getLfClipPrecision() {
    return zenvitecJNI.LOGFONT_lfClipPrecision_get(swigCPtr, this);
  }

  public void setLfQuality(short value) {
    zenvitecJNI.LOGFONT_lfQuality_set(swigCPtr, this, value);
  }

  public short getLfQuality() {
    return zenvitecJNI.LOGFONT_lfQuality_get(swigCPtr, this);
  }

  public void setLfPitchAndFamily(short value) {
    zenvitecJNI.LOGFONT_lfPitchAndFamily_set(swigCPtr, this, value);
  }

  public short getLfPitchAndFamily() {
    return zenvitecJNI.LOGFONT_lfPitchAndFamily_get(swigCPtr, this);
  }

  /**
   * No length or null check is made on the name before it is passed on.
   */
  public void setLfFaceName(String value) {
    zenvitecJNI.LOGFONT_lfFaceName_set(swigCPtr, this, value);
  }

  public String getLfFaceName() {
    return zenvitecJNI.LOGFONT_lfFaceName_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh record through zenvitecJNI and takes ownership, so this instance frees it on
   * delete or finalize.
   */
  public LOGFONT() {
    this(zenvitecJNI.new_LOGFONT(), true);
  }

}
