/*
 * Describes a page made from a raster image and converts it to and from the native
 * DOCWRTRASTERPAGE structure. On the way out, the image's bitmap handle goes into the overlay
 * bitmap field. On the way back, a non-zero handle is wrapped into a new RasterImage.
 */
package belvira.document.writer;

import belvira.RasterImage;

import zenvitec.DOCWRTPAGE;
import zenvitec.DOCWRTRASTERPAGE;
import zenvitec.zenvitec_2;

public class DocumentWriterRasterPage extends DocumentWriterPage {
	 Object toUnmanagedObj() {
		DOCWRTRASTERPAGE pRasterPage = new DOCWRTRASTERPAGE();
		super.fillUnmanaged(pRasterPage.getPage(), zenvitec_2.SIZEOF_DOCWRTRASTERPAGE);
		pRasterPage.getPage().setUStructSize(zenvitec_2.SIZEOF_DOCWRTRASTERPAGE);

		// Without an image, the overlay bitmap field is left as the new structure holds it.
		if (_image != null)
		{
			pRasterPage.setPOverlayBitmap(this._image.getCurrentBitmapHandle());
		}

		return pRasterPage;
	}

	DOCWRTPAGE getUnmanagedPage(Object pageObj) {
		if (pageObj != null && pageObj instanceof DOCWRTRASTERPAGE)
		{
			DOCWRTRASTERPAGE pRasterPage = (DOCWRTRASTERPAGE)pageObj;
			return pRasterPage.getPage();
		}
		else{
			return null;
		}
    }

	 void freeUnmanagedObj(Object pPage) {
    	if (pPage != null && pPage instanceof DOCWRTRASTERPAGE)
		{
				DOCWRTRASTERPAGE pRasterPage = (DOCWRTRASTERPAGE)pPage;
				pRasterPage.delete();
		}
	}

    void fromUnmanagedObj(Object pPage) {
    	if (pPage != null && pPage instanceof DOCWRTRASTERPAGE)
		{
				DOCWRTRASTERPAGE pRasterPage = (DOCWRTRASTERPAGE)pPage;
				// A zero handle keeps whatever image the page already had.
				if (pRasterPage.getPOverlayBitmap() != 0)
				{
					this._image = RasterImage.createFromBitmapHandle(pRasterPage.getPOverlayBitmap());
				}
		}
	}

    public DocumentWriterPageType getType(){
        return DocumentWriterPageType.RASTER;
    }

    public DocumentWriterPage clone() {
        DocumentWriterRasterPage page = new DocumentWriterRasterPage();
    	super.copyGeneralTo(page);

    	// The copy shares the same RasterImage object instead of duplicating it.
    	page._image = this._image;
    	return page;
    }

    private RasterImage _image = null;
    public RasterImage getImage() {
        return _image;
    }

    public void setImage(RasterImage value) {
        _image = value;
    }


}
