package belvira.document;

import java.io.Serializable;

import belvira.ArgumentNullException;
import belvira.LeadRectD;
import belvira.LeadSize;
import belvira.LeadSizeD;
import belvira.RasterImage;
import belvira.RasterRegionCombineMode;
import belvira.RasterViewPerspective;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnTextRedactionObject;
import belvira.caching.ObjectCache;
import belvira.codecs.CodecsLoadSvgOptions;
import belvira.document.internal.AnnTransientObject;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.internal.DocumentRedactionHelper;
import belvira.imageprocessing.FillCommand;
import belvira.svg.SvgDocument;
import belvira.svg.SvgRedactOptions;

/**
 * A page of a document: its number, the page it is in the document's data (its original page
 * number), its size in document units (1/720 inch) and resolution. Its image, SVG, thumbnail and
 * annotations are those of the original page, which the document reads for it; annotations that a
 * caller sets replace the original ones.
 */
public class DocumentPage implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized: a page read back from a cache has no document until setDocument joins it.
	 */
	private transient LEADDocument _document;
	/**
	 * Set annotations are not serialized either, so a page read back falls back to its original
	 * annotations.
	 */
	private transient AnnContainer _annotations;
	/**
	 * Zero until the document numbers the page. getFormFields uses it, and it is stamped on
	 * annotation containers.
	 */
	private int _pageNumber;
	/**
	 * It can differ from the page number.
	 */
	private int _originalPageNumber;
	private LeadSizeD _size;
	private double _resolution;
	private boolean _isDeleted;
	private boolean _hasEmbeddedAnnotations;
	// -1: as the document says, 0: no, 1: yes.
	private int _isSvgSupported = -1;
	/**
	 * Same -1, 0 and 1 meaning as above.
	 */
	private int _isSvgConversionPreferred = -1;

	DocumentPage(LEADDocument document, LeadSizeD size, double resolution, int originalPageNumber)
	{
		_document = document;
		_size = size;
		_resolution = resolution;
		_originalPageNumber = originalPageNumber;
	}

	/**
	 * Joins a page read back from a cache to its document.
	 */
	void setDocument(LEADDocument document)
	{
		_document = document;
	}

	public LEADDocument getDocument()
	{
		return _document;
	}

	public int getPageNumber()
	{
		return _pageNumber;
	}

	void setPageNumber(int value)
	{
		_pageNumber = value;
	}

	public int getOriginalPageNumber()
	{
		return _originalPageNumber;
	}

	public void internalSetOriginalPageNumber(ObjectCache cache, int value)
	{
		_originalPageNumber = value;
	}

	public LeadSizeD getSize()
	{
		return _size;
	}

	public double getResolution()
	{
		return _resolution;
	}

	public boolean isDeleted()
	{
		return _isDeleted;
	}

	public void setDeleted(boolean value)
	{
		// A read-only document refuses the change before the flag moves.
		_document.checkReadOnly();
		_isDeleted = value;
	}

	public boolean hasEmbeddedAnnotations()
	{
		return _hasEmbeddedAnnotations;
	}

	public void setHasEmbeddedAnnotations(boolean value)
	{
		_hasEmbeddedAnnotations = value;
	}

	// View perspective

	/**
	 * A page is shown as it is stored.
	 */
	public RasterViewPerspective getViewPerspective()
	{
		return RasterViewPerspective.TOP_LEFT;
	}

	public DocumentRotateFlip getRotateFlip()
	{
		return LEADDocument.getRotateFlip(getViewPerspective());
	}

	public boolean isViewPerspectiveRotated()
	{
		// A quarter turn (90 or 270) swaps width and height; 0 and 180 do not.
		return getRotateFlip().getRotationAngle() % 180 != 0;
	}

	/**
	 * Turns the image of the page as its view perspective shows it (apply), or back. The page's
	 * perspective, TOP_LEFT, shows the pixels as they are stored, so they stay.
	 */
	public void applyImageViewPerspective(RasterImage image, boolean apply)
	{
		if (image == null)
			throw new ArgumentNullException("image");
	}

	public void applySvgViewPerspective(SvgDocument svgDocument, boolean apply)
	{
		if (svgDocument == null)
			throw new ArgumentNullException("svgDocument");
		svgDocument.applyViewPerspective(getViewPerspective(), apply);
	}

	public void applyAnnotationsViewPerspective(AnnContainer container, boolean apply)
	{
		if (container == null)
			throw new ArgumentNullException("container");
		// Undoing sets TOP_LEFT, the stored orientation, rather than restoring what the container
		// had before.
		container.setViewPerspective(apply ? getViewPerspective() : RasterViewPerspective.TOP_LEFT);
	}

	// SVG

	public boolean isSvgSupported()
	{
		return _isSvgSupported != -1 ? _isSvgSupported == 1 : _document.internalIsSvgSupported();
	}

	public boolean isSvgConversionPreferred()
	{
		return _isSvgConversionPreferred != -1 ? _isSvgConversionPreferred == 1 : _document.isPageSvgConversionPreferred(this);
	}

	/**
	 * Sets, for this page, whether SVG is supported and preferred for conversion (1 or 0), or
	 * leaves it to the document (-1).
	 */
	public void internalSetSvgPreferred(int isSvgSupported, int isSvgConversionPreferred)
	{
		_isSvgSupported = isSvgSupported;
		_isSvgConversionPreferred = isSvgConversionPreferred;
	}

	/**
	 * Whether the page should stay a raster image rather than be recognized: when redactions are
	 * applied to it for type, its redacted image is what it shows.
	 */
	public boolean internalIsRasterPreferred(ApplyRedactionType type)
	{
		// Measured in a 1x1 space: only whether any redaction rectangle exists matters, not its
		// size.
		return DocumentRedactionHelper.getRedactionsBounds(this, type, 1, 1).length > 0;
	}

	/**
	 * The SVG of the page, or null when the page has none; the caller disposes it.
	 */
	public SvgDocument getSvg(CodecsLoadSvgOptions options)
	{
		// Without SVG support the document is not asked.
		if (!isSvgSupported())
			return null;
		return _document.internalGetPageOriginalSvg(this, options);
	}

	public SvgDocument internalGetSvgOriginalSize(CodecsLoadSvgOptions options)
	{
		return getSvg(options);
	}

	public static void internalFlatAndCalculateBounds(SvgDocument svgDocument)
	{
		if (!svgDocument.isFlat())
			svgDocument.flat(null);
		svgDocument.calculateBounds(false);
	}

	/**
	 * Flattens the SVG and makes it smaller when its larger side is over maximumPixelSize (0: no
	 * maximum); its bounds are calculated.
	 */
	public void internalScaleSvg(SvgDocument svgDocument, int maximumPixelSize)
	{
		internalFlatAndCalculateBounds(svgDocument);
		double scale = DocumentImages.internalGetImageScale(svgDocument.getBounds().getBounds().getSize().toLeadSize(), maximumPixelSize);
		// internalGetImageScale returns exactly 1.0 when no resize is needed, so the exact
		// comparison is enough to skip the second flatten.
		if (scale != 1.0)
		{
			svgDocument.resize(scale);
			internalFlatAndCalculateBounds(svgDocument);
		}
	}

	// Images

	/**
	 * The image of the page at its own resolution.
	 */
	public RasterImage getImage()
	{
		return getImage(0);
	}

	/**
	 * The image of the page at a resolution (0: the page's own).
	 */
	public RasterImage getImage(int resolution)
	{
		return _document.internalGetPageOriginalImage(this, resolution, 0);
	}

	public RasterImage internalGetImageOriginalSize()
	{
		return getImage(0);
	}

	/**
	 * The page's image is always the original one: nothing sets another.
	 */
	public boolean isImageModified()
	{
		return false;
	}

	/**
	 * The page's image fitted into thumbnailPixelSize, or null when that size is empty.
	 */
	public RasterImage getThumbnailImage(LeadSize thumbnailPixelSize)
	{
		return _document.internalGetPageOriginalThumbnailImage(this, thumbnailPixelSize);
	}

	// Annotations

	/**
	 * The annotations of the page: those set on it, else its original ones. A page without
	 * annotations gives null, or an empty container of its size when createEmpty is set.
	 */
	public AnnContainer getAnnotations(boolean createEmpty)
	{
		// Set annotations win, even an empty container. Otherwise the original ones are read on
		// every call.
		AnnContainer container = _annotations != null ? _annotations : _document.internalGetPageOriginalAnnotations(this);
		if (container == null && createEmpty)
		{
			container = new AnnContainer();
			// An empty container takes the page's size in document units.
			container.setSize(_size);
		}
		if (container != null)
			container.setPageNumber(_pageNumber);
		return container;
	}

	void setAnnotations(AnnContainer container)
	{
		_annotations = container;
	}

	/**
	 * As getAnnotations; when the document applies redactions for type (its convert options' mode
	 * is APPLY), a copy in which each redaction object stands as an AnnTransientObject.
	 */
	public AnnContainer internalGetAnnotations(boolean createEmpty, ApplyRedactionType type)
	{
		AnnContainer container = getAnnotations(createEmpty);
		// Other modes return the container from getAnnotations itself, not a copy.
		if (container == null || _document.getAnnotations().getRedactionOptions().getConvertOptions().getMode() != DocumentRedactionMode.APPLY)
			return container;

		// Cloned so that wrapping the redactions leaves the page's own annotations unchanged.
		container = container.clone();
		AnnObjectCollection children = container.getChildren();
		// Replaced by index, so each object keeps its position in the list; other objects stay as
		// they are.
		for (int i = 0; i < children.size(); i++)
		{
			AnnObject child = children.get(i);
			if (child instanceof AnnRedactionObject || child instanceof AnnTextRedactionObject)
				children.set(i, new AnnTransientObject(child));
		}
		return container;
	}

	/**
	 * Paints the redactions applied for type over the image.
	 */
	public void internalApplyImageRedaction(RasterImage image, ApplyRedactionType type)
	{
		LeadRectD[] bounds = DocumentRedactionHelper.getRedactionsBounds(this, type, image.getImageWidth(), image.getImageHeight());
		if (bounds.length == 0)
			return;

		// The first rectangle replaces any region the image had and the rest are added to it, so
		// one fill covers them all.
		RasterRegionCombineMode combineMode = RasterRegionCombineMode.SET;
		for (LeadRectD rect : bounds)
		{
			image.addRectangleToRegion(null, rect.toLeadRect(), combineMode);
			combineMode = RasterRegionCombineMode.OR;
		}
		FillCommand fill = new FillCommand();
		fill.setColor(DocumentRedactionHelper.REDACTION_COLOR);
		fill.run(image);
		// Cleared so that the region does not stay on the image after the fill.
		image.makeRegionEmpty();
	}

	/**
	 * Redacts the SVG of the page (flattened) under the redactions applied for type: their areas
	 * are painted over and the text under them is replaced or removed.
	 */
	public void internalApplySvgRedaction(SvgDocument svgDocument, ApplyRedactionType type)
	{
		// Flattened first so the bounds cover the drawn content.
		internalFlatAndCalculateBounds(svgDocument);
		LeadRectD svgBounds = svgDocument.getBounds().getBounds();
		// The rectangles come relative to the SVG's bounds, measured in their width and height.
		LeadRectD[] bounds = DocumentRedactionHelper.getRedactionsBounds(this, type, svgBounds.getWidth(), svgBounds.getHeight());
		if (bounds.length == 0)
			return;

		for (LeadRectD rect : bounds)
		{
			// Shifted by the origin of the bounds: a rectangle at (10, 20) in an SVG whose bounds
			// start at (5, 5) ends up at (15, 25).
			rect.setX(rect.getX() + svgBounds.getX());
			rect.setY(rect.getY() + svgBounds.getY());
		}
		DocumentRedactionConvertOptions convertOptions = _document.getAnnotations().getRedactionOptions().getConvertOptions();
		SvgRedactOptions options = new SvgRedactOptions();
		options.setRectangles(bounds);
		options.setFillColor(DocumentRedactionHelper.REDACTION_COLOR);
		options.setReplaceChar(convertOptions.getReplaceCharacter());
		options.setIntersectionPercentage(convertOptions.getIntersectionPercentage());
		svgDocument.applyRedact(options);
	}

	// Form fields

	/**
	 * The form fields of the page, or null when it has none.
	 */
	public DocumentFormFieldsContainer getFormFields()
	{
		// Looked up by the current page number, not the original one.
		return _document.getFormFields().get(_pageNumber);
	}
}
