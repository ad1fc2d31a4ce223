package belvira.document;

import java.awt.image.BufferedImage;

import belvira.LeadSize;
import belvira.LeadSizeD;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.codecs.RasterCodecs;
import belvira.svg.SvgDocument;
import belvira.svg.SvgElementType;
import belvira.svg.SvgRenderOptions;

/**
 * The image settings of a document (SVG support, default bits per pixel), and the sizing and SVG
 * rendering that its pages' images and thumbnails are made with.
 */
public class DocumentImages
{
	private final LEADDocument _document;

	DocumentImages(LEADDocument document)
	{
		_document = document;
	}

	public boolean isSvgSupported()
	{
		return _document.internalIsSvgSupported();
	}

	public boolean isSvgViewingPreferred()
	{
		return _document.internalGetValues().isSvgViewingPreferred();
	}

	public void setDefaultBitsPerPixel(int value)
	{
		_document.internalGetValues().setDefaultBitsPerPixel(value);
	}

	public static RasterCodecs internalCreateDefaultRasterCodecs()
	{
		return new RasterCodecs();
	}

	/**
	 * The scale that brings the larger side of size down to maximumPixelSize; 1 when it is within
	 * it or when there is no maximum (0).
	 */
	public static double internalGetImageScale(LeadSize size, int maximumPixelSize)
	{
		int largest = Math.max(size.getWidth(), size.getHeight());
		// No maximum (0 or below), or already small enough, leaves the size as it is. For example,
		// 2000x1000 with a maximum of 500 gives 0.25.
		if (maximumPixelSize <= 0 || largest <= maximumPixelSize)
			return 1.0;
		return (double)maximumPixelSize / largest;
	}

	public static LeadSize internalScaleImageSize(LeadSize size, double scale)
	{
		// Rounded to the nearest pixel and at least 1, so 3x3 at a scale of 0.1 gives 1x1, not
		// 0x0.
		return LeadSize.create(Math.max(1, (int)(size.getWidth() * scale + 0.5)), Math.max(1, (int)(size.getHeight() * scale + 0.5)));
	}

	/**
	 * The size of a page of pageSize (document units) at resolution, fitted into thumbnailPixelSize
	 * with its aspect kept; empty when the page or the thumbnail size is.
	 */
	public static LeadSize internalGetThumbnailSize(double resolution, LeadSizeD pageSize, LeadSize thumbnailPixelSize)
	{
		// Document units to pixels: a width of 6120 units (8.5 inches) at 96 gives 816.
		double width = pageSize.getWidth() * resolution / LEADDocument.UNITS_PER_INCH;
		double height = pageSize.getHeight() * resolution / LEADDocument.UNITS_PER_INCH;
		if (width <= 0 || height <= 0 || thumbnailPixelSize.isEmpty())
			return LeadSize.create(0, 0);
		// The smaller ratio keeps the aspect, and a small page is scaled up. For example, 816x1056
		// into 128x128 gives a scale of about 0.121, so 99x128.
		double scale = Math.min(thumbnailPixelSize.getWidth() / width, thumbnailPixelSize.getHeight() / height);
		return internalScaleImageSize(LeadSize.create((int)(width + 0.5), (int)(height + 0.5)), scale);
	}

	public static boolean internalHasImagesOrPathTextElements(SvgDocument svgDocument)
	{
		return svgDocument.hasElement(SvgElementType.IMAGE) || svgDocument.hasElement(SvgElementType.TEXT_PATH);
	}

	/**
	 * Whether the page's SVG is text laid over an image (a scanned page with its text): it holds
	 * both images and text.
	 */
	public static boolean internalIsSvgImageOverText(DocumentPage page)
	{
		if (!page.isSvgSupported())
			return false;
		SvgDocument svgDocument = page.internalGetSvgOriginalSize(null);
		try
		{
			// Both an image and text are needed; a page with only one of them gives false.
			return svgDocument.hasElement(SvgElementType.IMAGE) && svgDocument.hasElement(SvgElementType.TEXT);
		}
		finally
		{
			// Disposed even when a check throws; the caller gets only the answer.
			svgDocument.dispose();
		}
	}

	/**
	 * Renders the SVG at its own size and resolution, made smaller when its pixels (3 bytes each)
	 * would take more than maximumMemorySize bytes (0: no maximum).
	 */
	public static RasterImage internalSvgToRaster(SvgDocument svgDocument, long maximumMemorySize)
	{
		DocumentPage.internalFlatAndCalculateBounds(svgDocument);
		LeadSize size = svgDocument.getBounds().getBounds().getSize().toLeadSize();
		// Computed in double so that large sizes don't overflow int: 10000x10000 is 300,000,000
		// bytes.
		double bytes = 3.0 * size.getWidth() * size.getHeight();
		if (maximumMemorySize > 0 && bytes > maximumMemorySize)
			size = internalScaleImageSize(size, Math.sqrt(maximumMemorySize / bytes));
		int resolution = (int)(svgDocument.getBounds().getResolution().getWidth() + 0.5);
		return internalSvgToRasterImage(svgDocument, RasterColor.fromKnownColor(-1L), resolution, size);
	}

	/**
	 * Renders the SVG over the background colour into a new image of size, which gets the
	 * resolution.
	 */
	public static RasterImage internalSvgToRasterImage(SvgDocument svgDocument, RasterColor backColor, int resolution, LeadSize size)
	{
		// TYPE_INT_RGB has no alpha, so the rendered image is opaque.
		RasterImage image = new RasterImage(new BufferedImage(size.getWidth(), size.getHeight(), BufferedImage.TYPE_INT_RGB));
		SvgRenderOptions options = new SvgRenderOptions();
		options.setBackgroundColor(backColor);
		svgDocument.rasterize(image, options);
		// Set after rendering: the resolution labels the pixels and does not change their count.
		image.setXResolution(resolution);
		image.setYResolution(resolution);
		return image;
	}
}
