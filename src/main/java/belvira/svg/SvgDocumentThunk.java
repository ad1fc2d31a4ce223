/*
 * Creates a native callback thunk that points back at this object, and passes each native sort,
 * filter and enumerate callback on to the owning SvgDocument. The document creates one in
 * initialize, passes getHandle() to native calls, and frees it in its own dispose.
 */
package belvira.svg;

import belvira.RasterException;

class SvgDocumentThunk {
	private long _handle;
	private SvgDocument _doc;
	
	public SvgDocumentThunk(SvgDocument doc) {
		long[] handle = new long[1];
		
		int ret = Ltsvg.CreateSvgJNICallbackThunk(this, handle);
		RasterException.checkErrorCode(ret);
		
		_handle = handle[0];
		_doc = doc;
	}
	
	private transient boolean _finalized = false;
	/**
	 * The _finalized flag makes repeated calls harmless, so finalize running after an explicit
	 * dispose does not delete the thunk twice.
	 */
	public synchronized void dispose() {
		if (_finalized)
			return;
		
		_finalized = true;
		
		if (_handle != 0) {
			Ltsvg.DeleteSvgJNICallbackThunk(_handle);
			_handle = 0;
		}
	}
	
	@Override
	protected void finalize() {
		dispose();
	}
	
	
	public long getHandle() {
		return _handle;
	}

	
	
	//#region Sort Support
	
	int sortElementsCallback(long flatDocHandle, SvgElementInfo info, Object userData) {
		return _doc.sortElementsCallback(flatDocHandle, info, userData);
	}
	
	//#endregion
	
	//#region Filter Elements
	
	int filterElementsCallback(SvgFilterElementInfo info, boolean[] skipElement, Object userData) {
		return _doc.filterElementsCallback(info, skipElement, userData);
	}
	
	//#endregion
	
	//#region Enumerate Elements
	
	int enumerateElementsCallback(long node, Object userData) {
		return _doc.enumerateElementsCallback(node, userData);
	}
	
	//#endregion
}
