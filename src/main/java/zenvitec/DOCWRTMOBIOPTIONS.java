/*
 * Holds a pointer to a native options record for another output kind and exposes its nested
 * general options and reserved long through native getters and setters.
 */
package zenvitec;

public class DOCWRTMOBIOPTIONS {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public DOCWRTMOBIOPTIONS(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DOCWRTMOBIOPTIONS obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
			delete();
	}

	/**
	 * Synchronized so two threads cannot both free the record. Ownership is cleared before the
	 * native free and the pointer is zeroed after it, so repeat calls do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				zenvitecJNI.delete_DOCWRTMOBIOPTIONS(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setOptions(DOCWRTOPTIONS value) {
		zenvitecJNI.DOCWRTMOBIOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
	}

	public DOCWRTOPTIONS getOptions() {
		long cPtr = zenvitecJNI.DOCWRTMOBIOPTIONS_Options_get(swigCPtr, this);
		// Wraps a non-owning view, and a native result of 0 comes back as null.
		return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
	}

	public void setPReserved(long value) {
		zenvitecJNI.DOCWRTMOBIOPTIONS_pReserved_set(swigCPtr, this, value);
	}

	public long getPReserved() {
		return zenvitecJNI.DOCWRTMOBIOPTIONS_pReserved_get(swigCPtr, this);
	}

	public DOCWRTMOBIOPTIONS() {
		this(zenvitecJNI.new_DOCWRTMOBIOPTIONS(), true);
	}

}
