package zenvitec;

import ltkrn.L_RECT;

/**
 * Page properties used by {@link Docwrt#createContent createContent}.
 * 
 */
public class DOCWRTPAGEPROP {
	  private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  public DOCWRTPAGEPROP(long cPtr, boolean cMemoryOwn) {
		    // When cMemoryOwn is false, delete only clears the pointer and never frees the native
		    // structure.
		    swigCMemOwn = cMemoryOwn;
		    // The pointer is stored as given; a value of 0 makes every accessor pass 0 to the
		    // native side.
		    swigCPtr = cPtr;
		  }
		  
		  public static long getCPtr(DOCWRTPAGEPROP obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
		  
		  @SuppressWarnings("deprecation")
		  protected void finalize() {
		    delete();
		  }
		  
		  /**
		   * Synchronized so two callers cannot both pass the ownership check and free the same
		   * native structure twice.
		   */
		  public synchronized void delete() {
		    if(swigCPtr != 0) {
		      if (swigCMemOwn) {
		        // Ownership is dropped before the native free, so a repeated call, including from
		        // finalize, never frees again.
		        swigCMemOwn = false;
		        zenvitecJNI.delete_DOCWRTPAGEPROP(swigCPtr);
		      }
		      // Cleared even for non-owned wrappers, so getCPtr returns 0 after delete.
		      swigCPtr=0;
		    }
		  }
		  
		  /**
		   * L_UINT of bytes of this structure. Need to be initialized before using this structure. 
		   */
		  public void setUStructSize(long value) {
		    zenvitecJNI.DOCWRTPAGEPROP_uStructSize_set(swigCPtr, this, value);
		  }
		  
		  public long getUStructSize() {
		    return zenvitecJNI.DOCWRTPAGEPROP_uStructSize_get(swigCPtr, this);
		  }
		  
		  /**
		   * L_RECT object of {@link L_RECT L_RECT} that contains the width and height of the page in inches. 
		   */
		  public void setPageDimensions(L_RECT value) {
		    zenvitecJNI.DOCWRTPAGEPROP_PageDimensions_set(swigCPtr, this, value);
		  }
		  
		  public L_RECT getPageDimensions() {
		    // The returned wrapper does not own its memory; it is only valid while this object is
		    // alive and not deleted.
		    long cPtr = L_RECT.getCPtr(zenvitecJNI.DOCWRTPAGEPROP_PageDimensions_get(swigCPtr, this));
		    return (cPtr == 0) ? null : new L_RECT(cPtr, false);
		  }
		  
		  /**
		   * Distance from the left edge of the page to the left edge of the printable area, measured in hundredths of an inch. 
		   */
		  public void setULeftMargin(long value) {
		    zenvitecJNI.DOCWRTPAGEPROP_uLeftMargin_set(swigCPtr, this, value);
		  }
		  
		  public long getULeftMargin() {
		    return zenvitecJNI.DOCWRTPAGEPROP_uLeftMargin_get(swigCPtr, this);
		  }
		  
		  /**
		   * Distance from the top of the page to the top of the printable area, measured in hundredths of an inch. 
		   */
		  public void setUTopMargin(long value) {
		    zenvitecJNI.DOCWRTPAGEPROP_uTopMargin_set(swigCPtr, this, value);
		  }
		  
		  public long getUTopMargin() {
		    return zenvitecJNI.DOCWRTPAGEPROP_uTopMargin_get(swigCPtr, this);
		  }
		  
		  /**
		   * Distance from the right edge of the page to the right edge of the printable area, measured in hundredths of an inch. 
		   */
		  public void setURightMargin(long value) {
		    zenvitecJNI.DOCWRTPAGEPROP_uRightMargin_set(swigCPtr, this, value);
		  }
		  
		  public long getURightMargin() {
		    return zenvitecJNI.DOCWRTPAGEPROP_uRightMargin_get(swigCPtr, this);
		  }
		  
		  /**
		   * Distance from the bottom of the page to the bottom of the printable area, measured in hundredths of an inch. 
		   */
		  public void setUBottomMargin(long value) {
		    zenvitecJNI.DOCWRTPAGEPROP_uBottomMargin_set(swigCPtr, this, value);
		  }
		  
		  public long getUBottomMargin() {
		    return zenvitecJNI.DOCWRTPAGEPROP_uBottomMargin_get(swigCPtr, this);
		  }
		  
		  /**
		   * Background color of the page. 
		   */
		  public void setBackgroundColor(long value) {
		    zenvitecJNI.DOCWRTPAGEPROP_BackgroundColor_set(swigCPtr, this, value);
		  }
		  
		  public long getBackgroundColor() {
		    return zenvitecJNI.DOCWRTPAGEPROP_BackgroundColor_get(swigCPtr, this);
		  }
		  
		  public DOCWRTPAGEPROP() {
		    // The no-argument constructor allocates a new native structure and owns it, so delete
		    // or finalize frees it.
		    this(zenvitecJNI.new_DOCWRTPAGEPROP(), true);
		  }
}
