package zenvitec;

/**
 * Structure representing the bookmark information of an automatic bookmark.
 * 
 */
public class DOCWRTPDFAUTOBOOKMARK {
	  private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  public DOCWRTPDFAUTOBOOKMARK(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
		  
		  public static long getCPtr(DOCWRTPDFAUTOBOOKMARK obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
		  
		  @SuppressWarnings("deprecation")
		  protected void finalize() {
		    delete();
		  }
		  
		  public synchronized void delete() {
		    if(swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        // Frees only memory this wrapper allocated; wrappers handed out by
		        // DOCWRTPDFBOOKMARK are non-owning and skip this.
		        zenvitecJNI.delete_DOCWRTPDFAUTOBOOKMARK(swigCPtr);
		      }
		      swigCPtr=0;
		    }
		  }
		  
		  /**
		   * L_UINT of bytes of this structure. Need to be initialized before using this structure. 
		   */
		  public void setUStructSize(long value) {
		    zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_uStructSize_set(swigCPtr, this, value);
		  }
		  
		  public long getUStructSize() {
		    return zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_uStructSize_get(swigCPtr, this);
		  }
		  
		  /**
		   * BOOLEAN that if true, indicates the bookmark should use special styles when applying the format. 
		   */
		  public void setBUseStyles(int value) {
		    // Boolean fields are passed as int, with 0 meaning false and any other value true.
		    zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_bUseStyles_set(swigCPtr, this, value);
		  }
		  
		  public int getBUseStyles() {
		    return zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_bUseStyles_get(swigCPtr, this);
		  }
		  
		  /**
		   * BOOLEAN that if use style is true, and it is also true, indicates the bookmark should use bold text. 
		   */
		  public void setBBold(int value) {
		    // Has effect only when bUseStyles is nonzero.
		    zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_bBold_set(swigCPtr, this, value);
		  }
		  
		  public int getBBold() {
		    return zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_bBold_get(swigCPtr, this);
		  }
		  
		  /**
		   * BOOLEAN that if use style is true, and it is also true, indicates the bookmark should use italic text. 
		   */
		  public void setBItalic(int value) {
		    zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_bItalic_set(swigCPtr, this, value);
		  }
		  
		  public int getBItalic() {
		    return zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_bItalic_get(swigCPtr, this);
		  }
		  
		  /**
		   * If use style is true, this indicates the font height to use for the text. 
		   */
		  public void setDFontHeight(double value) {
		    // Like bold and italic, ignored unless bUseStyles is nonzero.
		    zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_dFontHeight_set(swigCPtr, this, value);
		  }
		  
		  public double getDFontHeight() {
		    return zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_dFontHeight_get(swigCPtr, this);
		  }
		  
		  /**
		   * If use style is true, this indicates the text face name.
		   */
		  public void setSzFaceName(String value) {
		    // The string is handed to native code; its storage there is managed by the native
		    // setter.
		    zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_szFaceName_set(swigCPtr, this, value);
		  }
		  
		  public String getSzFaceName() {
		    return zenvitecJNI.DOCWRTPDFAUTOBOOKMARK_szFaceName_get(swigCPtr, this);
		  }
		  
		  public DOCWRTPDFAUTOBOOKMARK() {
		    // Creates and owns a fresh native structure; uStructSize still has to be set before
		    // use.
		    this(zenvitecJNI.new_DOCWRTPDFAUTOBOOKMARK(), true);
		  }

}
