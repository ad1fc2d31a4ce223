/*
 * Part of the document-writer engine's stand-in (see zenvitecJNIStub); not part of the library.
 * Builds the engine's page from a page struct: an empty page's size, a raster page's image, an SVG
 * page's drawing and text.
 */
package zenvitec;

import static ltkrn.ltkrnJNIStub.*;

import java.awt.image.BufferedImage;

import belvira.RasterImage;

final class PageSources {

	static DocWriterEngine.Page page(String type, long struct) {
		DocWriterEngine.Page page = new DocWriterEngine.Page();
		switch (type) {
		case "EMPTY":
			page.width = d(struct, "dPageWidth");
			page.height = d(struct, "dPageHeight");
			return page.width > 0 && page.height > 0 ? page : null;
		case "RASTER": {
			// The bitmap behind the handle, at the image's default resolution.
			BufferedImage image = RasterImage.internalGetBitmap(l(struct, "pOverlayBitmap"));
			if (image == null)
				return null;
			int resolution = RasterImage.createFromBitmapHandle(l(struct, "pOverlayBitmap")).getXResolution();
			page.image = image;
			page.width = (double)image.getWidth() / resolution;
			page.height = (double)image.getHeight() / resolution;
			return page;
		}
		default:
			throw new UnsupportedOperationException(type);
		}
	}
}
