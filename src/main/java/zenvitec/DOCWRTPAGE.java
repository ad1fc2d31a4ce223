/*
 * Wraps a pointer to a native page record and exposes its size field and flags field as longs
 * through native accessors. The no-arg constructor allocates an owned record that delete or
 * finalize frees.
 */
package zenvitec;

public class DOCWRTPAGE {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public DOCWRTPAGE(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DOCWRTPAGE obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
			delete();
	}

	/**
	 * Once the pointer is 0, repeat calls do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				zenvitecJNI.delete_DOCWRTPAGE(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setUStructSize(long value) {
		zenvitecJNI.DOCWRTPAGE_uStructSize_set(swigCPtr, this, value);
	}

	public long getUStructSize() {
		return zenvitecJNI.DOCWRTPAGE_uStructSize_get(swigCPtr, this);
	}

	public void setUFlags(long value) {
		zenvitecJNI.DOCWRTPAGE_uFlags_set(swigCPtr, this, value);
	}

	public long getUFlags() {
		return zenvitecJNI.DOCWRTPAGE_uFlags_get(swigCPtr, this);
	}

	public DOCWRTPAGE() {
		this(zenvitecJNI.new_DOCWRTPAGE(), true);
	}

}
