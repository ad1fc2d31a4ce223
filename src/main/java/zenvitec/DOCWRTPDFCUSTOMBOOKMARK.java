package zenvitec;

/**
 * 
 * Structure representing a Custom bookmark and its characteristics and elements.
 */

public class DOCWRTPDFCUSTOMBOOKMARK {
	  private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  public DOCWRTPDFCUSTOMBOOKMARK(long cPtr, boolean cMemoryOwn) {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }
	  
	  public static long getCPtr(DOCWRTPDFCUSTOMBOOKMARK obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }
	  
	  @SuppressWarnings("deprecation")
	  protected void finalize() {
	    delete();
	  }
	  
	  public synchronized void delete() {
	    // A wrapper already deleted or built with pointer 0 returns at once.
	    if(swigCPtr != 0) {
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        // Freed only if this wrapper created the structure, not when obtained from
	        // DOCWRTPDFBOOKMARK.
	        zenvitecJNI.delete_DOCWRTPDFCUSTOMBOOKMARK(swigCPtr);
	      }
	      swigCPtr=0;
	    }
	  }
	  
	  /**
	   * L_UINT of bytes of this structure. Need to be initialized before using this structure. 
	   */
	  public void setUStructSize(long value) {
	    zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_uStructSize_set(swigCPtr, this, value);
	  }
	  
	  public long getUStructSize() {
	    return zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_uStructSize_get(swigCPtr, this);
	  }
	  
	  /**
	   * An UINT that represents the level number this custom bookmark will be on relevant to other bookmarks in the document. 
	   */
	  public void setNLevelNumber(int value) {
	    // Level numbers place this bookmark relative to the other bookmarks in the document.
	    zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_nLevelNumber_set(swigCPtr, this, value);
	  }
	  
	  public int getNLevelNumber() {
	    return zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_nLevelNumber_get(swigCPtr, this);
	  }
	  
	  /**
	   * An UINT that represents PDF Page number where this Custom bookmark is to located. 
	   */
	  public void setNPageNumber(int value) {
	    zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_nPageNumber_set(swigCPtr, this, value);
	  }
	  
	  public int getNPageNumber() {
	    return zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_nPageNumber_get(swigCPtr, this);
	  }
	  
	  /**
	   * A double representing the X coordinate location this bookmark will be relevant to in its Page in the PDF file.
	   */
	  public void setDXCoordinate(double value) {
	    // X and Y locate the bookmark target within the page given by nPageNumber.
	    zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_dXCoordinate_set(swigCPtr, this, value);
	  }
	  
	  public double getDXCoordinate() {
	    return zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_dXCoordinate_get(swigCPtr, this);
	  }
	  
	  /**
	   * A double representing the Y coordinate location this bookmark will be relevant to in its Page in the PDF file.
	   */
	  public void setDYCoordinate(double value) {
	    zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_dYCoordinate_set(swigCPtr, this, value);
	  }
	  
	  public double getDYCoordinate() {
	    return zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_dYCoordinate_get(swigCPtr, this);
	  }
	  
	  /**
	   * String containing the name of the bookmark string. 
	   */
	  public void setSzBookmarkName(String value) {
	    zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_szBookmarkName_set(swigCPtr, this, value);
	  }
	  
	  public String getSzBookmarkName() {
	    return zenvitecJNI.DOCWRTPDFCUSTOMBOOKMARK_szBookmarkName_get(swigCPtr, this);
	  }
	  
	  public DOCWRTPDFCUSTOMBOOKMARK() {
	    // Allocates and owns a native structure; set uStructSize before passing it on.
	    this(zenvitecJNI.new_DOCWRTPDFCUSTOMBOOKMARK(), true);
	  }
	


}
