package belvira.pdf.annotations;

import java.util.List;

import belvira.LeadRectD;
import belvira.RasterColor;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnEllipseObject;
import belvira.annotations.engine.AnnHiliteObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextObject;
import belvira.pdf.PDFAnnotation;
import belvira.pdf.PDFRect;

/**
 * Makes PDF annotations of the visible objects of an annotation container: highlights
 * (Highlight), text (FreeText), ellipses (Circle), rectangles (Square), and polylines (Line for
 * two points, Polygon when closed, else PolyLine), with their stroke, fill and text colours;
 * objects of other kinds are left out. Container coordinates are in 1/720 inch from the page's
 * top-left corner; those of a PDF annotation are in points from its bottom-left corner, on a page
 * pageHeight points high. The annotations are made for page 1: the caller puts them on their page.
 */
public class AnnPDFConvertor
{
	/**
	 * Appends to pdfAnnotations and keeps what it already holds; objects go in the container's
	 * order.
	 */
	public static void convertToPDF(AnnContainer container, List<PDFAnnotation> pdfAnnotations, double pageHeight)
	{
		for (AnnObject annObject : container.getChildren())
		{
			if (!annObject.isVisible())
				continue;
			PDFAnnotation annotation = new PDFAnnotation();
			double lineWidth = 0;
			// A highlight has no outline; a stroke's thickness is in pixels at 96 per inch.
			AnnStroke stroke = annObject instanceof AnnHiliteObject ? null : annObject.getStroke();
			if (stroke != null)
			{
				// A thickness of 2 pixels gives 2 * 72 / 96 = 1.5 points.
				lineWidth = stroke.getStrokeThickness().getValue() * 72 / 96;
				annotation.setStrokeColor(color(stroke.getStroke()));
			}
			annotation.setLineWidth(lineWidth);
			if (annObject.getSupportsFill())
				annotation.setFillColor(color(annObject.getFill()));

			// The bounds take in the stroke, which PDF draws inside them.
			LeadRectD bounds = annObject.getBounds();
			// Dividing by 10 turns 1/720 inch into points, and y is flipped: with pageHeight 792,
			// a top of 1000 gives 792 - 100 = 692 before half the line width is added.
			double left = bounds.getLeft() / 10 - lineWidth / 2;
			double right = bounds.getRight() / 10 + lineWidth / 2;
			double top = pageHeight - bounds.getTop() / 10 + lineWidth / 2;
			double bottom = pageHeight - bounds.getBottom() / 10 - lineWidth / 2;
			annotation.setBounds(new PDFRect(left, top, right, bottom));

			if (annObject instanceof AnnHiliteObject)
			{
				annotation.setSubtype("Highlight");
				// One quad of the bounds, top edge first, then bottom edge.
				annotation.setPoints(new double[] { left, top, right, top, left, bottom, right, bottom });
				annotation.setStrokeColor(color(new AnnSolidColorBrush(((AnnHiliteObject)annObject).getHiliteColor())));
				// A highlight's colour travels as its stroke colour, and it has no fill.
				annotation.setFillColor(null);
			}
			else if (annObject instanceof AnnTextObject)
			{
				AnnTextObject text = (AnnTextObject)annObject;
				annotation.setSubtype("FreeText");
				annotation.setContents(text.getText());
				annotation.setStrokeColor(color(text.getTextForeground()));
				annotation.setFontSize(text.getFont().getFontSize());
			}
			else if (annObject instanceof AnnRectangleObject)
			{
				// Ellipses reach this branch as well and are told apart here.
				annotation.setSubtype(annObject instanceof AnnEllipseObject ? "Circle" : "Square");
			}
			else if (annObject instanceof AnnPolylineObject)
			{
				int count = annObject.getPoints().size();
				// Closed is tested first, so a closed two-point polyline is a Polygon, not a Line.
				annotation.setSubtype(((AnnPolylineObject)annObject).isClosed() ? "Polygon" : count == 2 ? "Line" : "PolyLine");
				double[] points = new double[count * 2];
				for (int i = 0; i < count; i++)
				{
					points[i * 2] = annObject.getPoints().get(i).getX() / 10;
					// Points get no half-line-width padding, unlike the bounds.
					points[i * 2 + 1] = pageHeight - annObject.getPoints().get(i).getY() / 10;
				}
				annotation.setPoints(points);
			}
			else
			{
				// Other kinds are dropped here, after their colours were already read.
				continue;
			}
			pdfAnnotations.add(annotation);
		}
	}

	/** The colour of a solid colour brush; null for none, a transparent one or another kind. */
	private static RasterColor color(AnnBrush brush)
	{
		if (!(brush instanceof AnnSolidColorBrush))
			return null;
		RasterColor color = RasterColor.fromHtml(((AnnSolidColorBrush)brush).getColor());
		// Alpha 0 counts as no colour, so the annotation leaves that colour unset rather than
		// holding an invisible one.
		return color.a() == 0 ? null : color;
	}
}
