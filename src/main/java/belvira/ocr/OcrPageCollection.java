package belvira.ocr;

import java.util.ArrayList;

import belvira.RasterImage;

/**
 * The pages of an {@link OcrDocument}, in order.
 */
public class OcrPageCollection extends ArrayList<OcrPage>
{
	private static final long serialVersionUID = 1L;

	private final OcrEngine _engine;

	OcrPageCollection(OcrEngine engine)
	{
		_engine = engine;
	}

	/**
	 * Adds a page holding a copy of the image, so the caller may dispose the image at once. No
	 * progress is reported, so the callback is not used.
	 */
	public OcrPage addPage(RasterImage image, Object callback)
	{
		// The caller's image is copied here.
		OcrPage page = new OcrPage(_engine, image);
		// Appended last, so pages are written in the order added; the document disposes it with
		// the others.
		add(page);
		return page;
	}
}
