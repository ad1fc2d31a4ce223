/*
 * Describes a page drawn from an SVG document, with a size and an optional overlay image, and
 * converts it to and from the native DOCWRTSVGPAGE structure. Going out, the document handle, size
 * and overlay bitmap handle are written. Coming back, non-zero handles are wrapped into new
 * SvgDocument and RasterImage objects. An annotation container is held and copied by clone but
 * never written to the native structure.
 */
package belvira.document.writer;

import belvira.ISvgDocument;
import belvira.RasterImage;
import belvira.svg.SvgDocument;

import zenvitec.DOCWRTPAGE;
import zenvitec.DOCWRTSVGPAGE;
import zenvitec.zenvitec_2;

public class DocumentWriterSvgPage extends DocumentWriterPage {
	Object toUnmanagedObj() {
		DOCWRTSVGPAGE pSvgPage = new DOCWRTSVGPAGE();
		super.fillUnmanaged(pSvgPage.getPage(), zenvitec_2.SIZEOF_DOCWRTSVGPAGE);
		pSvgPage.getPage().setUStructSize(zenvitec_2.SIZEOF_DOCWRTSVGPAGE);

	    ISvgDocument svgDocument = null;
	    if (_svgDocument != null){
	    	svgDocument = _svgDocument;
	    }

	    if (svgDocument != null)
	    {
	    	pSvgPage.setHSvgHandle(svgDocument.getHandle());
	    } else {
	    	pSvgPage.setHSvgHandle(0);
	    }

		pSvgPage.setDPageHeight(_height);
		pSvgPage.setDPageWidth(_width);

		if (_image != null)
		{
			pSvgPage.setPOverlayBitmap(this._image.getCurrentBitmapHandle());
		}

		return pSvgPage;
	}

	DOCWRTPAGE getUnmanagedPage(Object pageObj) {
		if (pageObj != null && pageObj instanceof DOCWRTSVGPAGE)
		{
			DOCWRTSVGPAGE pSvgPage = (DOCWRTSVGPAGE)pageObj;
			return pSvgPage.getPage();
		}
		else{
			return null;
		}
	}

	 void freeUnmanagedObj(Object pPage) {
		if (pPage != null && pPage instanceof DOCWRTSVGPAGE)
		{
			DOCWRTSVGPAGE pSvgPage = (DOCWRTSVGPAGE)pPage;
			pSvgPage.delete();
		}
	}

	void fromUnmanagedObj(Object pPage) {
    	if (pPage != null && pPage instanceof DOCWRTSVGPAGE)
		{
				DOCWRTSVGPAGE pSvgPage = (DOCWRTSVGPAGE)pPage;
				// Zero handles keep the current image and document, but the annotation container
				// is always cleared and the size is always overwritten from the structure.
				if (pSvgPage.getPOverlayBitmap() != 0)
				{
					this._image = RasterImage.createFromBitmapHandle(pSvgPage.getPOverlayBitmap());
				}
				if (pSvgPage.getHSvgHandle() != 0)
				{
						this._svgDocument = SvgDocument.createFromHandle(pSvgPage.getHSvgHandle());
				}
				this._annContainer = null;
				this._height = pSvgPage.getDPageHeight();
				this._width = pSvgPage.getDPageWidth();
		}
	}

	public DocumentWriterPageType getType() {
		return DocumentWriterPageType.SVG;
	}

	/**
	 * The document, image and annotation container are shared by reference with the copy; only the
	 * width and height values are independent.
	 */
	public DocumentWriterPage clone() {
		DocumentWriterSvgPage page = new DocumentWriterSvgPage();
		super.copyGeneralTo(page);
		page._svgDocument = this._svgDocument;
		page._width = this._width;
		page._height = this._height;
		page._image = this._image;
		page._annContainer = this._annContainer;

		return page;
	}

	 private ISvgDocument _svgDocument = null;
	 public ISvgDocument getSvgDocument() {
		 return _svgDocument;
	 }

	 public void setSvgDocument(ISvgDocument svgDocument) {
		 this._svgDocument = svgDocument;
	 }

	private double _width;
	public double getWidth() {
		return _width;
	}

	public void setWidth(double value) {
		this._width = value;
	}

	private double _height;
	public double getHeight() {
		return _height;
	}

	public void setHeight(double value) {
		this._height = value;
	}

	private RasterImage _image;
	public RasterImage getImage() {
		return _image;
	}

    public void setImage(RasterImage value) {
        this._image = value;
    }

    /**
     * Kept only on the Java side, since toUnmanagedObj never writes it.
     */
    private Object _annContainer;

    public Object getAnnotationContainer() {
        return _annContainer;
    }

    public void setAnnotationContainer(Object value) {
        _annContainer = value;
    }

    /**
     * A new page has zero width and height until they are set or read back.
     */
    public DocumentWriterSvgPage () {
		_width = 0.0d;
		_height = 0.0d;
	}

}
