/*
 * Describes a blank page of a given width and height for the document writer and converts it to
 * and from the native DOCWRTEMPTYPAGE structure. toUnmanagedObj builds the structure,
 * getUnmanagedPage exposes its common DOCWRTPAGE header, fromUnmanagedObj copies the size back,
 * and freeUnmanagedObj releases the structure with delete(). A new page starts at 8.5 by 11.
 */
package belvira.document.writer;

import zenvitec.DOCWRTEMPTYPAGE;
import zenvitec.DOCWRTPAGE;
import zenvitec.zenvitec_2;

public class DocumentWriterEmptyPage extends DocumentWriterPage {

	@Override
	Object toUnmanagedObj() {
		DOCWRTEMPTYPAGE pEmptyPage = new DOCWRTEMPTYPAGE();
		// The shared header is reset through the base class, which clears its flags, before any
		// page-specific field is set.
		super.fillUnmanaged(pEmptyPage.getPage(), zenvitec_2.SIZEOF_DOCWRTEMPTYPAGE);
		pEmptyPage.getPage().setUStructSize(zenvitec_2.SIZEOF_DOCWRTEMPTYPAGE);

		pEmptyPage.setDPageWidth(_width);
		pEmptyPage.setDPageHeight(_height);
		return pEmptyPage;
	}

	@Override
	DOCWRTPAGE getUnmanagedPage(Object pageObj) {
		// Any other object, including a structure built for a different page type, yields null
		// instead of a failed cast.
		if (pageObj != null && pageObj instanceof DOCWRTEMPTYPAGE)
		{
			DOCWRTEMPTYPAGE pEmptyPage = (DOCWRTEMPTYPAGE)pageObj;
			return pEmptyPage.getPage();
		}
		else{
			return null;
		}
    }

	@Override
	void freeUnmanagedObj(Object pPage) {
    	if (pPage != null && pPage instanceof DOCWRTEMPTYPAGE)
		{
				DOCWRTEMPTYPAGE pEmptyPage = (DOCWRTEMPTYPAGE)pPage;
				pEmptyPage.delete();
		}
	}

    @Override
	void fromUnmanagedObj(Object pPage) {
    	// Objects of another type are ignored, and the current width and height stay unchanged.
    	if (pPage != null && pPage instanceof DOCWRTEMPTYPAGE)
		{
				DOCWRTEMPTYPAGE pEmptyPage = (DOCWRTEMPTYPAGE)pPage;
				_width = pEmptyPage.getDPageWidth();
				_height = pEmptyPage.getDPageHeight();
		}
    }

    @Override
    public DocumentWriterPageType getType(){
        return DocumentWriterPageType.EMPTY;
    }

    @Override
    public DocumentWriterPage clone() {
    	DocumentWriterEmptyPage page = new DocumentWriterEmptyPage();
    	super.copyGeneralTo(page);
    	page._width = _width;
    	page._height = _height;

    	return page;
    }

    private double _width;
    public double getWidth()  {
    	return _width;
    }
    public void setWidth(double width) {
      _width = width;
    }

    private double _height;
    public double getHeight() {
	    return _height;
	}
    public void setHeight(double height){
      _height = height;
    }

    public DocumentWriterEmptyPage(){
    	_width = 8.5;
    	_height = 11;
    }
}
