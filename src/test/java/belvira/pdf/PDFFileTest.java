/*
 * Drives PDFFile's editing operations on small PDFs built with PDFBox, then checks the results by
 * reloading them with PDFBox. The tests cover redaction of text under rectangles and page
 * rotation, annotation clearing and page deletion. They also cover adding an image, converting
 * annotation objects to PDF annotations, and embedding and extracting a document. Encrypted inputs
 * are used to show that the edited file stays encrypted and opens with the same user password.
 */
package belvira.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.ILeadStream;
import belvira.LeadDynamicStream;
import belvira.LeadPointD;
import belvira.LeadStreamFactory;
import belvira.RasterImage;
import belvira.RasterSupportType;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnEllipseObject;
import belvira.annotations.engine.AnnHiliteObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnTextObject;
import belvira.ltkrn_2Stub;
import belvira.pdf.annotations.AnnPDFConvertor;

class PDFFileTest
{
	@TempDir
	File _dir;

	/** Pages of 612 x 792 with "Hello World" at (72, 700) and "Page n" at (72, 650). */
	static byte[] pdf(int pages, StandardProtectionPolicy policy) throws Exception
	{
		// Each page gets its own content stream, and the document is saved to bytes before being
		// closed.
		try (PDDocument document = new PDDocument())
		{
			for (int i = 1; i <= pages; i++)
			{
				PDPage page = new PDPage(PDRectangle.LETTER);
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page))
				{
					content.beginText();
					content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					// Leading of 50 makes newLine move the second line from y = 700 down to 650.
					content.setLeading(50);
					content.newLineAtOffset(72, 700);
					content.showText("Hello World");
					content.newLine();
					content.showText("Page " + i);
					content.endText();
				}
			}
			// With a null policy the PDF is saved unencrypted.
			if (policy != null)
				document.protect(policy);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			document.save(output);
			return output.toByteArray();
		}
	}

	@Test
	void redactRemovesTheTextUnderTheAreaAndPaintsItKeepingTheRest() throws Exception
	{
		ILeadStream stream = LeadStreamFactory.create(pdf(1, new StandardProtectionPolicy("owner", "user", new AccessPermission())));
		List<PDFRedact> redactions = new ArrayList<PDFRedact>();
		// "Hello" and "Page" from the page's top-left corner: baselines 92 and 142 down, 27 wide.
		for (int top : new int[] { 82, 132 })
		{
			// Bounds run from x = 70 to 99 and from top to top + 12, measured down from the page's
			// top. "Hello" has its baseline at 792 - 700 = 92, inside 82 to 94, and "Page" at 792
			// - 650 = 142, inside 132 to 144.
			PDFRedact redact = new PDFRedact();
			redact.setPageNumber(1);
			redact.setBounds(new PDFRect(70, top, 99, top + 12));
			redactions.add(redact);
		}
		// The stream is rewritten in place, so it is read back below as the output.
		PDFFile.redact(stream, "user", redactions);

		try (PDDocument document = Loader.loadPDF(((LeadDynamicStream)stream).toByteArray(), "user"))
		{
			assertTrue(document.isEncrypted());
			String text = new PDFTextStripper().getText(document);
			assertFalse(text.contains("Hello") || text.contains("Page"), text);
			// The words beside the areas, " World" and " 1", remain.
			assertTrue(text.contains(" World") && text.contains(" 1"), text);
			BufferedImage image = new PDFRenderer(document).renderImage(0);
			// renderImage draws at 72 dpi, so pixel (85, 88) lies inside the first painted area,
			// which is black.
			assertEquals(0xff000000, image.getRGB(85, 88));
		}
	}

	@Test
	void rotateClearDeleteImagesAndAnnotationsShowInTheFileOfAnEncryptedPdf() throws Exception
	{
		File file = new File(_dir, "edit.pdf");
		java.nio.file.Files.write(file.toPath(), pdf(3, new StandardProtectionPolicy("owner", "user", new AccessPermission())));
		// The owner password allows adding a Square and a Link to page 1 before saving a copy with
		// annotations.
		try (PDDocument document = Loader.loadPDF(file, "owner"))
		{
			document.getPage(0).setAnnotations(new ArrayList<PDAnnotation>(List.of(new PDAnnotationSquare(), new PDAnnotationLink())));
			document.saveIncremental(new java.io.FileOutputStream(new File(_dir, "annotated.pdf")));
		}
		file = new File(_dir, "annotated.pdf");

		PDFFile pdfFile = new PDFFile(file.getPath(), "user");
		// Page 1 is turned 90 degrees, its annotations are cleared, and page 2 is removed, leaving
		// the pages that read "Page 1" and "Page 3".
		pdfFile.rotatepages(new int[] { 90 }, 1, 1, null);
		pdfFile.clearAnnotations(null);
		pdfFile.deletePages(2, 2, null);

		PDFImageData image = new PDFImageData();
		image.setImage(new RasterImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)));
		PDFImagePosition position = new PDFImagePosition();
		// Page 2 is now the former page 3.
		position.setPageNumber(2);
		position.setBounds(new PDFRect(10, 10, 50, 50));
		image.getImagePosition().add(position);
		// The image is added through a stream opened on the file's path, with the user password.
		PDFFile.internalAddImages(LeadStreamFactory.create(file.getPath()), "user", new ArrayList<PDFImageData>(List.of(image)));

		// Objects of each kind in a container, in 1/720 inch: the rectangle's box is 72, 72 to 144, 144 points from the top-left corner.
		ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
		AnnContainer container = new AnnContainer();
		AnnTextObject text = new AnnTextObject();
		text.setText("FreeText");
		AnnPolylineObject polygon = new AnnPolylineObject();
		polygon.setClosed(true);
		for (AnnObject annObject : new AnnObject[] { new AnnRectangleObject(), new AnnEllipseObject(), new AnnPolylineObject(), new AnnPolylineObject(), polygon, text, new AnnHiliteObject() })
		{
			// The third object added (a polyline, added when the container holds two) gets two
			// points; every other object gets four. The points are (720,720), (1440,720),
			// (1440,1440) and (720,1440), so 720 units are one inch, or 72 points.
			for (int i = 0; i < (container.getChildren().size() == 2 ? 2 : 4); i++)
				annObject.getPoints().add(new LeadPointD(i == 1 || i == 2 ? 1440 : 720, i < 2 ? 720 : 1440));
			annObject.setFill(new AnnSolidColorBrush("blue"));
			container.getChildren().add(annObject);
		}
		// Annotation support is unlocked only while the objects are built and locked again
		// afterwards.
		ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
		List<PDFAnnotation> annotations = new ArrayList<PDFAnnotation>();
		// 792 is the page height used to turn top-down positions into PDF's bottom-up ones.
		AnnPDFConvertor.convertToPDF(container, annotations, 792);
		// The ellipse is moved to page 2, where it shows up as a Circle with an appearance stream.
		annotations.get(1).setPageNumber(2);
		pdfFile.writeAnnotations(annotations, null);

		try (PDDocument document = Loader.loadPDF(file, "user"))
		{
			assertTrue(document.isEncrypted());
			assertEquals(2, document.getNumberOfPages());
			assertEquals(90, document.getPage(0).getRotation());
			assertTrue(new PDFTextStripper().getText(document).contains("Page 3"));
			assertTrue(document.getPage(1).getResources().getXObjectNames().iterator().hasNext());
			List<String> subtypes = new ArrayList<String>();
			for (PDAnnotation annotation : document.getPage(0).getAnnotations())
				subtypes.add(annotation.getSubtype());
			// The Link that was already on the page remains after clearAnnotations, the original
			// Square is gone, and the new annotations follow in container order, except the
			// ellipse.
			assertEquals(List.of("Link", "Square", "Line", "PolyLine", "Polygon", "FreeText", "Highlight"), subtypes);
			PDAnnotation square = document.getPage(0).getAnnotations().get(1);
			// The stroke, 0.75 wide, is centred on the box: PDF draws it inside the rectangle.
			assertArrayEquals(new float[] { 71.25f, 647.25f, 144.75f, 720.75f }, new float[] { square.getRectangle().getLowerLeftX(), square.getRectangle().getLowerLeftY(), square.getRectangle().getUpperRightX(), square.getRectangle().getUpperRightY() });
			// The stroke colour is red, and the blue fill becomes the interior colour.
			assertArrayEquals(new float[] { 1, 0, 0 }, square.getColor().getComponents());
			assertArrayEquals(new float[] { 0, 0, 1 }, ((PDAnnotationSquareCircle)square).getInteriorColor().getComponents());
			// The two-point polyline becomes a Line from (72, 720) to (144, 720) in PDF
			// coordinates.
			assertArrayEquals(new float[] { 72, 720, 144, 720 }, ((PDAnnotationLine)document.getPage(0).getAnnotations().get(2)).getLine());
			PDAnnotation freeText = document.getPage(0).getAnnotations().get(5);
			assertEquals("FreeText", freeText.getContents());
			assertArrayEquals(new float[] { 0, 0, 1 }, freeText.getColor().getComponents());
			// The free text annotation's default appearance ends with black text colour, while its
			// annotation colour takes the blue fill.
			assertTrue(freeText.getCOSObject().getString(COSName.DA).endsWith(" 0.0 0.0 0.0 rg"));
			// The highlight's colour is yellow.
			assertArrayEquals(new float[] { 1, 1, 0 }, document.getPage(0).getAnnotations().get(6).getColor().getComponents());
			PDAnnotation circle = document.getPage(1).getAnnotations().get(0);
			assertEquals("Circle", circle.getSubtype());
			assertNotNull(circle.getAppearance());
		}
	}

	@Test
	void embedCarriesAnEditableDocumentThatExtractGivesBack() throws Exception
	{
		ILeadStream pdf = LeadStreamFactory.create(pdf(1, null));
		ILeadStream extracted = LeadStreamFactory.create();
		// A plain PDF with nothing embedded makes extraction return false.
		assertFalse(PDFFile.internalExtractFromLEADPDF(pdf, extracted));

		byte[] editable = "PK editable document".getBytes(StandardCharsets.UTF_8);
		PDFFile.internalEmbedInLEADPDF(LeadStreamFactory.create(editable), pdf);
		// After embedding, extraction returns the same bytes, and the PDF still holds its page
		// text.
		assertTrue(PDFFile.internalExtractFromLEADPDF(pdf, extracted));
		assertArrayEquals(editable, ((LeadDynamicStream)extracted).toByteArray());
		try (PDDocument document = Loader.loadPDF(((LeadDynamicStream)pdf).toByteArray()))
		{
			assertTrue(new PDFTextStripper().getText(document).contains("Hello World"));
		}
	}
}
