package belvira.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.ILeadStream;
import belvira.LeadDynamicStream;
import belvira.LeadStreamFactory;
import belvira.RasterColor;
import belvira.RasterImage;

class PDFFileTest
{
	@TempDir
	File _dir;

	/** Pages of 612 x 792 with "Hello World" at (72, 700) and "Page n" at (72, 650). */
	static byte[] pdf(int pages, StandardProtectionPolicy policy) throws Exception
	{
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
					content.setLeading(50);
					content.newLineAtOffset(72, 700);
					content.showText("Hello World");
					content.newLine();
					content.showText("Page " + i);
					content.endText();
				}
			}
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
		ILeadStream stream = LeadStreamFactory.create(pdf(1, null));
		List<PDFRedact> redactions = new ArrayList<PDFRedact>();
		// "Hello" and "Page" from the page's top-left corner: baselines 92 and 142 down, 27 wide.
		for (int top : new int[] { 82, 132 })
		{
			PDFRedact redact = new PDFRedact();
			redact.setPageNumber(1);
			redact.setBounds(new PDFRect(70, top, 99, top + 12));
			redactions.add(redact);
		}
		PDFFile.redact(stream, null, redactions);

		try (PDDocument document = Loader.loadPDF(((LeadDynamicStream)stream).toByteArray()))
		{
			String text = new PDFTextStripper().getText(document);
			assertFalse(text.contains("Hello") || text.contains("Page"), text);
			assertTrue(text.contains(" World") && text.contains(" 1"), text);
			BufferedImage image = new PDFRenderer(document).renderImage(0);
			assertEquals(0xff000000, image.getRGB(85, 88));
		}
	}

	@Test
	void rotateClearDeleteImagesAndAnnotationsShowInTheFileOfAnEncryptedPdf() throws Exception
	{
		File file = new File(_dir, "edit.pdf");
		java.nio.file.Files.write(file.toPath(), pdf(3, new StandardProtectionPolicy("owner", "user", new AccessPermission())));
		try (PDDocument document = Loader.loadPDF(file, "owner"))
		{
			document.getPage(0).setAnnotations(new ArrayList<PDAnnotation>(List.of(new PDAnnotationSquare(), new PDAnnotationLink())));
			document.saveIncremental(new java.io.FileOutputStream(new File(_dir, "annotated.pdf")));
		}
		file = new File(_dir, "annotated.pdf");

		PDFFile pdfFile = new PDFFile(file.getPath(), "user");
		pdfFile.rotatepages(new int[] { 90 }, 1, 1, null);
		pdfFile.clearAnnotations(null);
		pdfFile.deletePages(2, 2, null);

		PDFImageData image = new PDFImageData();
		image.setImage(new RasterImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)));
		PDFImagePosition position = new PDFImagePosition();
		position.setPageNumber(2);
		position.setBounds(new PDFRect(10, 10, 50, 50));
		image.getImagePosition().add(position);
		PDFFile.internalAddImages(LeadStreamFactory.create(file.getPath()), "user", new ArrayList<PDFImageData>(List.of(image)));

		List<PDFAnnotation> annotations = new ArrayList<PDFAnnotation>();
		for (String subtype : new String[] { "Square", "Circle", "Line", "PolyLine", "FreeText", "Highlight" })
		{
			PDFAnnotation annotation = new PDFAnnotation();
			annotation.setPageNumber(subtype.equals("Circle") ? 2 : 1);
			annotation.setSubtype(subtype);
			annotation.setBounds(new PDFRect(100, 400, 200, 300));
			annotation.setPoints(new double[] { 100, 300, 200, 400, 150, 300, 100, 400 });
			annotation.setStrokeColor(new RasterColor(255, 255, 0, 0));
			annotation.setFillColor(new RasterColor(255, 0, 0, 255));
			annotation.setContents(subtype);
			annotations.add(annotation);
		}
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
			{
				subtypes.add(annotation.getSubtype());
				if (annotation.getContents() != null)
					assertEquals(1f, annotation.getColor().getComponents()[0]);
			}
			assertEquals(List.of("Link", "Square", "Line", "PolyLine", "FreeText", "Highlight"), subtypes);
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
		assertFalse(PDFFile.internalExtractFromLEADPDF(pdf, extracted));

		byte[] editable = "PK editable document".getBytes(StandardCharsets.UTF_8);
		PDFFile.internalEmbedInLEADPDF(LeadStreamFactory.create(editable), pdf);
		assertTrue(PDFFile.internalExtractFromLEADPDF(pdf, extracted));
		assertArrayEquals(editable, ((LeadDynamicStream)extracted).toByteArray());
		try (PDDocument document = Loader.loadPDF(((LeadDynamicStream)pdf).toByteArray()))
		{
			assertTrue(new PDFTextStripper().getText(document).contains("Hello World"));
		}
	}
}
