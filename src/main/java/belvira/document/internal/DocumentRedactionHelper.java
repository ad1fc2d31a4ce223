package belvira.document.internal;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnTextRedactionObject;
import belvira.document.DocumentPage;

/**
 * Where the redactions of a page fall: the rectangles of the redaction objects that a conversion
 * applies (those handed out as {@link AnnTransientObject}s), and the colour they are painted with.
 */
public class DocumentRedactionHelper
{
	public static final RasterColor REDACTION_COLOR = new RasterColor(255, 0, 0, 0);

	/**
	 * The redaction rectangles of the page in the pixels of the image.
	 */
	public static LeadRect[] getImageRedactionsBounds(DocumentPage page, RasterImage image)
	{
		// Scales to the image's pixel size, then turns each rectangle into a LeadRect.
		LeadRectD[] bounds = getRedactionsBounds(page, ApplyRedactionType.CONVERSION, image.getImageWidth(), image.getImageHeight());
		LeadRect[] result = new LeadRect[bounds.length];
		for (int i = 0; i < bounds.length; i++)
			result[i] = bounds[i].toLeadRect();
		return result;
	}

	/**
	 * The rectangles of the redactions applied to the page for type, scaled from the page's size to
	 * width x height.
	 */
	public static LeadRectD[] getRedactionsBounds(DocumentPage page, ApplyRedactionType type, double width, double height)
	{
		List<LeadRectD> result = new ArrayList<LeadRectD>();
		AnnContainer container = page.internalGetAnnotations(false, type);
		// A page with no annotations container has no redactions.
		if (container == null)
			return new LeadRectD[0];

		LeadSizeD size = page.getSize();
		// Scales from page units to the target, per axis: a page 850 wide with width 1700 gives
		// scaleX 2, so x 100 becomes 200.
		double scaleX = width / size.getWidth();
		double scaleY = height / size.getHeight();
		for (AnnObject annObject : container.getChildren())
		{
			// Only the objects handed out as transient ones carry an applied redaction; the others
			// are left out.
			if (!(annObject instanceof AnnTransientObject))
				continue;
			AnnObject srcObject = ((AnnTransientObject)annObject).getSrcObject();
			// A text redaction gives each of its rectangles. Any other source is read as an
			// AnnRedactionObject with a single rectangle.
			LeadRectD[] rects = srcObject instanceof AnnTextRedactionObject ? ((AnnTextRedactionObject)srcObject).getRectangles()
					: new LeadRectD[] { ((AnnRedactionObject)srcObject).getRect() };
			for (LeadRectD rect : rects)
				result.add(LeadRectD.create(rect.getX() * scaleX, rect.getY() * scaleY, rect.getWidth() * scaleX, rect.getHeight() * scaleY));
		}
		return result.toArray(new LeadRectD[0]);
	}
}
