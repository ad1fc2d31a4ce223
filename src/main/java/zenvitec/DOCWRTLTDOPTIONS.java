/*
 * Wraps a pointer to a native options record that holds a nested general options record and a
 * reserved long, and every accessor forwards to the native side.
 */
package zenvitec;

public class DOCWRTLTDOPTIONS {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public DOCWRTLTDOPTIONS(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DOCWRTLTDOPTIONS obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
			delete();
	}

	/**
	 * Frees the native record only if this wrapper owns it, then zeroes the pointer so a second
	 * call, including the one from finalize, does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				zenvitecJNI.delete_DOCWRTLTDOPTIONS(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setOptions(DOCWRTOPTIONS value) {
		zenvitecJNI.DOCWRTLTDOPTIONS_Options_set(swigCPtr, this, DOCWRTOPTIONS.getCPtr(value), value);
	}

	public DOCWRTOPTIONS getOptions() {
		long cPtr = zenvitecJNI.DOCWRTLTDOPTIONS_Options_get(swigCPtr, this);
		// The returned wrapper does not own its pointer, so deleting it never frees native memory.
		return (cPtr == 0) ? null : new DOCWRTOPTIONS(cPtr, false);
	}

	public void setPReserved(long value) {
		zenvitecJNI.DOCWRTLTDOPTIONS_pReserved_set(swigCPtr, this, value);
	}

	public long getPReserved() {
		return zenvitecJNI.DOCWRTLTDOPTIONS_pReserved_get(swigCPtr, this);
	}

	public DOCWRTLTDOPTIONS() {
		this(zenvitecJNI.new_DOCWRTLTDOPTIONS(), true);
	}

}
