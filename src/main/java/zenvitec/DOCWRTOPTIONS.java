/*
 * Wraps a native record of general document-writing options. Each getter and setter passes the
 * held pointer to one native accessor for one field, and nothing is cached in Java. A wrapper made
 * by the no-arg constructor owns and frees its record; the wrappers returned by getOptions on the
 * other options classes do not.
 */
package zenvitec;

public class DOCWRTOPTIONS {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public DOCWRTOPTIONS(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DOCWRTOPTIONS obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
			delete();
	}

	/**
	 * After this runs the pointer is 0, and every accessor then passes 0 to the native side.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				zenvitecJNI.delete_DOCWRTOPTIONS(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setUStructSize(long value) {
		zenvitecJNI.DOCWRTOPTIONS_uStructSize_set(swigCPtr, this, value);
	}

	public long getUStructSize() {
		return zenvitecJNI.DOCWRTOPTIONS_uStructSize_get(swigCPtr, this);
	}

	/**
	 * A null value throws NullPointerException at swigValue() before anything reaches the native
	 * side.
	 */
	public void setPageRestriction(DOCWRTPAGERESTRICTION value) {
		zenvitecJNI.DOCWRTOPTIONS_PageRestriction_set(swigCPtr, this, value.swigValue());
	}

	public DOCWRTPAGERESTRICTION getPageRestriction() {
		return DOCWRTPAGERESTRICTION.swigToEnum(zenvitecJNI.DOCWRTOPTIONS_PageRestriction_get(swigCPtr, this));
	}

	public void setDEmptyPageWidth(double value) {
		zenvitecJNI.DOCWRTOPTIONS_dEmptyPageWidth_set(swigCPtr, this, value);
	}

	public double getDEmptyPageWidth() {
		return zenvitecJNI.DOCWRTOPTIONS_dEmptyPageWidth_get(swigCPtr, this);
	}

	public void setDEmptyPageHeight(double value) {
		zenvitecJNI.DOCWRTOPTIONS_dEmptyPageHeight_set(swigCPtr, this, value);
	}

	public double getDEmptyPageHeight() {
		return zenvitecJNI.DOCWRTOPTIONS_dEmptyPageHeight_get(swigCPtr, this);
	}

	public void setNEmptyPageResolution(int value) {
		zenvitecJNI.DOCWRTOPTIONS_nEmptyPageResolution_set(swigCPtr, this, value);
	}

	public int getNEmptyPageResolution() {
		return zenvitecJNI.DOCWRTOPTIONS_nEmptyPageResolution_get(swigCPtr, this);
	}

	/**
	 * Typed as an int rather than a boolean, so the native field's raw value passes through
	 * unchanged.
	 */
	public void setBMaintainAspectRatio(int value) {
		zenvitecJNI.DOCWRTOPTIONS_bMaintainAspectRatio_set(swigCPtr, this, value);
	}

	public int getBMaintainAspectRatio() {
		return zenvitecJNI.DOCWRTOPTIONS_bMaintainAspectRatio_get(swigCPtr, this);
	}

	public void setNDocumentResolution(int value) {
		zenvitecJNI.DOCWRTOPTIONS_nDocumentResolution_set(swigCPtr, this, value);
	}

	public int getNDocumentResolution() {
		return zenvitecJNI.DOCWRTOPTIONS_nDocumentResolution_get(swigCPtr, this);
	}

	public DOCWRTOPTIONS() {
		this(zenvitecJNI.new_DOCWRTOPTIONS(), true);
	}

}
