package zenvitec;

/**
 * Structure representing a Bookmark and its characteristics and elements.
 * 
 */
public class DOCWRTPDFBOOKMARK {
	  private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  public DOCWRTPDFBOOKMARK(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
		  
		  public static long getCPtr(DOCWRTPDFBOOKMARK obj) {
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
		        zenvitecJNI.delete_DOCWRTPDFBOOKMARK(swigCPtr);
		      }
		      swigCPtr=0;
		    }
		  }
		  
		  /**
		   * L_UINT of bytes of this structure. Need to be initialized before using this structure. 
		   */
		  public void setUStructSize(long value) {
		    zenvitecJNI.DOCWRTPDFBOOKMARK_uStructSize_set(swigCPtr, this, value);
		  }
		  
		  public long getUStructSize() {
		    return zenvitecJNI.DOCWRTPDFBOOKMARK_uStructSize_get(swigCPtr, this);
		  }
		  
		  /**
		   * Object of type {@link DOCWRTPDFAUTOBOOKMARK DOCWRTPDFAUTOBOOKMARK} that contains all the bookmark information and properties. 
		   */
		  public void setPAutoBookmark(DOCWRTPDFAUTOBOOKMARK value) {
		    // Only the native pointer is stored, so the passed object must outlive this bookmark
		    // and must not be deleted while it is in use; null stores 0.
		    zenvitecJNI.DOCWRTPDFBOOKMARK_pAutoBookmark_set(swigCPtr, this, DOCWRTPDFAUTOBOOKMARK.getCPtr(value), value);
		  }
		  
		  public DOCWRTPDFAUTOBOOKMARK getPAutoBookmark() {
		    long cPtr = zenvitecJNI.DOCWRTPDFBOOKMARK_pAutoBookmark_get(swigCPtr, this);
		    // A 0 pointer gives null; otherwise a non-owning wrapper that must not outlive this
		    // structure.
		    return (cPtr == 0) ? null : new DOCWRTPDFAUTOBOOKMARK(cPtr, false);
		  }
		  
		  /**
		   * Object of type {@link DOCWRTPDFCUSTOMBOOKMARK DOCWRTPDFCUSTOMBOOKMARK} is setup and filled by the user to
		   * contain custom bookmarks. 
		   */
		  public void setPCustomBookmark(DOCWRTPDFCUSTOMBOOKMARK value) {
		    // Stores one pointer; nCustomBookmarksCount tells native code how many elements it
		    // refers to.
		    zenvitecJNI.DOCWRTPDFBOOKMARK_pCustomBookmark_set(swigCPtr, this, DOCWRTPDFCUSTOMBOOKMARK.getCPtr(value), value);
		  }
		  
		  public DOCWRTPDFCUSTOMBOOKMARK getPCustomBookmark() {
		    long cPtr = zenvitecJNI.DOCWRTPDFBOOKMARK_pCustomBookmark_get(swigCPtr, this);
		    // Returns a non-owning wrapper for the first element only.
		    return (cPtr == 0) ? null : new DOCWRTPDFCUSTOMBOOKMARK(cPtr, false);
		  }
		  
		  /**
		   * BOOLEAN that indicates whether {@link Docwrt#bookmarkDocument bookmarkDocument} will create Automatic bookmarks on 
		   * the document or not.
		   */
		  public void setBAutoBookmark(int value) {
		    zenvitecJNI.DOCWRTPDFBOOKMARK_bAutoBookmark_set(swigCPtr, this, value);
		  }
		  
		  public int getBAutoBookmark() {
		    return zenvitecJNI.DOCWRTPDFBOOKMARK_bAutoBookmark_get(swigCPtr, this);
		  }
		  
		  /**
		   * The number of levels in case of the user wanted to use Auto-Bookmark.
		   */
		  public void setNLevelsCount(int value) {
		    // Used only when bAutoBookmark is nonzero.
		    zenvitecJNI.DOCWRTPDFBOOKMARK_nLevelsCount_set(swigCPtr, this, value);
		  }
		  
		  public int getNLevelsCount() {
		    return zenvitecJNI.DOCWRTPDFBOOKMARK_nLevelsCount_get(swigCPtr, this);
		  }
		  
		  /**
		   * The number of elements of {@link DOCWRTPDFCUSTOMBOOKMARK DOCWRTPDFCUSTOMBOOKMARK}. Should be initialized to 0 in case no custom bookmarks are to be added. 
		   */
		  public void setNCustomBookmarksCount(int value) {
		    // Must agree with what pCustomBookmark points to; 0 when no custom bookmarks are set.
		    zenvitecJNI.DOCWRTPDFBOOKMARK_nCustomBookmarksCount_set(swigCPtr, this, value);
		  }
		  
		  public int getNCustomBookmarksCount() {
		    return zenvitecJNI.DOCWRTPDFBOOKMARK_nCustomBookmarksCount_get(swigCPtr, this);
		  }
		  public DOCWRTPDFBOOKMARK() {
		    this(zenvitecJNI.new_DOCWRTPDFBOOKMARK(), true);
		  }

}
