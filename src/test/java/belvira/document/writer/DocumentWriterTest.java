/*
 * Drives DocumentWriter end to end and checks what it writes, with PDFBox or by reading the bytes
 * back. Most tests build pages from the helpers (a letter-size raster page, a 4 by 3 inch SVG page
 * with two text lines, an empty page of given inches), write them through beginDocument, addPage
 * or insertPage and endDocument, then check page sizes in points, text, pixels, metadata or
 * encryption. Other tests cover converting LTD and editable documents, appending one LTD to
 * another, saving and loading options, progress and cancel events, format names and the state
 * checks around beginDocument.
 */
package belvira.document.writer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.LeadDynamicStream;
import belvira.LeadLengthD;
import belvira.LeadRectD;
import belvira.LeadStreamFactory;
import belvira.RasterImage;
import belvira.RasterSupportType;
import belvira.ltkrn_2Stub;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextObject;
import belvira.svg.SvgDocument;

class DocumentWriterTest {
	@TempDir
	Path dir;

	/**
	 * Paths resolve inside the JUnit temporary directory, which is made fresh for each test, so
	 * tests never see each other's files.
	 */
	private String file(String name) {
		return dir.resolve(name).toString();
	}

	/** A letter-size page at 96 dpi with a black box. */
	private static DocumentWriterRasterPage rasterPage() {
		// 816 by 1056 pixels at 96 dpi is 8.5 by 11 inches, which the PDF checks expect as a 612
		// by 792 point page.
		BufferedImage image = new BufferedImage(816, 1056, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 816, 1056);
		g.setColor(Color.BLACK);
		g.fillRect(100, 100, 200, 100);
		g.dispose();
		DocumentWriterRasterPage page = new DocumentWriterRasterPage();
		page.setImage(new RasterImage(image));
		return page;
	}

	/** A 4 by 3 inch SVG page with a blue box and two lines of text. */
	private static DocumentWriterSvgPage svgPage(String line1, String line2) {
		// The viewBox gives 96 units to the inch, and 4 by 3 inches comes out as a 288 by 216
		// point page; the lines go in as raw markup, so callers pass entities such as &amp;
		// already escaped.
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"4in\" height=\"3in\" viewBox=\"0 0 384 288\">"
			+ "<rect x=\"10\" y=\"150\" width=\"100\" height=\"50\" fill=\"blue\"/>"
			+ "<text x=\"48\" y=\"60\" font-size=\"24\">" + line1 + "</text><text x=\"48\" y=\"120\" font-size=\"24\">" + line2 + "</text></svg>";
		byte[] data = svg.getBytes(StandardCharsets.UTF_8);
		DocumentWriterSvgPage page = new DocumentWriterSvgPage();
		page.setSvgDocument(SvgDocument.loadFromMemory(data, 0, data.length, null));
		return page;
	}

	/** The text of a file; of all its entries for a zip file (DOCX, EPUB). */
	private static String contents(String fileName) throws IOException {
		byte[] bytes = Files.readAllBytes(Path.of(fileName));
		// Zip files begin with the bytes "PK"; anything else is read whole as UTF-8 text.
		if (bytes.length < 2 || bytes[0] != 'P' || bytes[1] != 'K')
			return new String(bytes, StandardCharsets.UTF_8);
		StringBuilder s = new StringBuilder();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
			// readAllBytes on a ZipInputStream reads only the current entry, so the texts of all
			// entries are joined in order.
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				s.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		return s.toString();
	}

	private static DocumentWriterEmptyPage emptyPage(double width, double height) {
		DocumentWriterEmptyPage page = new DocumentWriterEmptyPage();
		page.setWidth(width);
		page.setHeight(height);
		return page;
	}

	/**
	 * Keeps the begin, add, end order that the writer checks, so one writer can be reused for
	 * several documents.
	 */
	private static void write(DocumentWriter writer, String fileName, DocumentFormat format, DocumentWriterPage... pages) {
		writer.beginDocument(fileName, format);
		for (DocumentWriterPage page : pages)
			writer.addPage(page);
		writer.endDocument();
	}

	/**
	 * Media box sizes are in points, 72 to the inch.
	 */
	private static float[][] pageSizes(PDDocument pdf) {
		float[][] sizes = new float[pdf.getNumberOfPages()][];
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = new float[] { pdf.getPage(i).getMediaBox().getWidth(), pdf.getPage(i).getMediaBox().getHeight() };
		return sizes;
	}

	@Test
	void writesPdfWithPagesOfTheirSizeImagesAndOptions() throws IOException {
		DocumentWriter writer = new DocumentWriter();
		PdfDocumentOptions options = (PdfDocumentOptions)writer.getOptions(DocumentFormat.PDF);
		options.setTitle("Quarterly report");
		options.setAuthor("Ann Author");
		options.setProtected(true);
		options.setUserPassword("user");
		options.setOwnerPassword("owner");
		// The changed options are set back before beginDocument, so this PDF is written with them.
		writer.setOptions(DocumentFormat.PDF, options);
		String pdfFile = file("out.pdf");
		writer.beginDocument(pdfFile, DocumentFormat.PDF);
		writer.addPage(rasterPage());
		writer.addPage(emptyPage(4, 6));
		// insertPage counts from 1 here: inserted at 2, the SVG page lands between the raster page
		// and the empty page, as the second size pair below shows.
		writer.insertPage(svgPage("Hello PDF", "Second line"), 2);
		// 600 by 400 pixels at 200 dpi is 3 by 2 inches, so 216 by 144 points rather than the
		// larger size 96 dpi would give.
		RasterImage image = new RasterImage(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB));
		image.setXResolution(200);
		image.setYResolution(200);
		DocumentWriterRasterPage page = new DocumentWriterRasterPage();
		page.setImage(image);
		writer.addPage(page);
		writer.endDocument();

		// With protection on, opening without a password fails, while the user password opens the
		// file.
		assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(new File(pdfFile)));
		try (PDDocument pdf = Loader.loadPDF(new File(pdfFile), "user")) {
			assertArrayEquals(new float[][] { { 612, 792 }, { 288, 216 }, { 288, 432 }, { 216, 144 } }, pageSizes(pdf));
			// getPage counts from 0: the raster page carries an image XObject, and index 2, the
			// empty 4 by 6 inch page, has none.
			assertTrue(pdf.getPage(0).getResources().getXObjectNames().iterator().hasNext());
			assertFalse(pdf.getPage(2).getResources().getXObjectNames().iterator().hasNext());
			PDFTextStripper stripper = new PDFTextStripper();
			// The stripper counts from 1, so page 2 is the SVG page, whose text comes out as real
			// text rather than pixels.
			stripper.setStartPage(2);
			stripper.setEndPage(2);
			// Carriage returns are dropped so the check does not depend on the line separator.
			assertEquals("Hello PDF\nSecond line", stripper.getText(pdf).trim().replace("\r", ""));
			stripper.setStartPage(1);
			stripper.setEndPage(1);
			assertEquals("", stripper.getText(pdf).trim());
			assertEquals("Quarterly report", pdf.getDocumentInformation().getTitle());
			assertEquals("Ann Author", pdf.getDocumentInformation().getAuthor());
		}
	}

	@Test
	void writesAnSvgPagesAnnotationsDrawnInPdfAndAsTextInText() throws IOException {
		// Annotation support is unlocked for this test only and locked again in the finally block,
		// so other tests keep the locked state.
		ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
		try {
			// Container units are 1/720 inch: 7.5 to a pixel at 96 dpi.
			AnnContainer container = new AnnContainer();
			AnnRectangleObject box = new AnnRectangleObject();
			// 1500, 750, 750, 300 divided by 7.5 is 200, 100, 100, 40 pixels: the red frame's left
			// edge is sampled at 200, 120 and its unfilled inside at 250, 120.
			box.setRect(new LeadRectD(1500, 750, 750, 300));
			box.setStroke(new AnnStroke(new AnnSolidColorBrush("red"), new LeadLengthD(4)));
			AnnRedactionObject redaction = new AnnRedactionObject();
			// The redaction covers 200, 20 to 260, 60 pixels and is drawn solid black, sampled
			// below at 230, 40.
			redaction.setRect(new LeadRectD(1500, 150, 450, 300));
			AnnTextObject text = new AnnTextObject();
			// The text object covers 150, 200 to 350, 240 pixels.
			text.setRect(new LeadRectD(1125, 1500, 1500, 300));
			text.setText("Annotated note");
			container.getChildren().add(box);
			container.getChildren().add(redaction);
			container.getChildren().add(text);
			// A stamp's outline and text are left out while its fill is drawn, and kept on it.
			AnnStampObject stamp = new AnnStampObject();
			// The stamp covers 360, 200 to 400, 240 pixels; its lime fill is sampled at its
			// middle, 380, 220.
			stamp.setRect(new LeadRectD(2700, 1500, 300, 300));
			stamp.setFill(new AnnSolidColorBrush("lime"));
			stamp.setText("Approved");
			container.getChildren().add(stamp);
			DocumentWriterSvgPage page = svgPage("Hello PDF", "");
			page.setAnnotationContainer(container);
			DocumentWriter writer = new DocumentWriter();
			write(writer, file("annotated.pdf"), DocumentFormat.PDF, page);
			// The same page goes to plain text, where the annotation's text follows the page's
			// text on its own line.
			write(writer, file("annotated.txt"), DocumentFormat.TEXT, page);

			try (PDDocument pdf = Loader.loadPDF(new File(file("annotated.pdf")))) {
				// Rendering at 96 dpi makes one rendered pixel match one page pixel, so the sample
				// points worked out above apply directly.
				BufferedImage drawn = new PDFRenderer(pdf).renderImageWithDPI(0, 96);
				assertEquals(0x000000, drawn.getRGB(230, 40) & 0xFFFFFF);
				Color outline = new Color(drawn.getRGB(200, 120));
				assertTrue(outline.getRed() > 200 && outline.getGreen() < 80, outline.toString());
				assertEquals(0xFFFFFF, drawn.getRGB(250, 120) & 0xFFFFFF);
				// The text's frame runs around its rectangle, not across it.
				assertEquals(0xFFFFFF, drawn.getRGB(300, 230) & 0xFFFFFF);
				// The text stands in its rectangle: 150, 200 to 350, 240 pixels, in points here.
				PDFTextStripperByArea area = new PDFTextStripperByArea();
				// At 0.75 point to the pixel the text rectangle is 112.5, 150 to 262.5, 180
				// points; the region adds a few points of margin on each side.
				area.addRegion("text", new Rectangle2D.Double(110, 145, 160, 40));
				area.extractRegions(pdf.getPage(0));
				assertEquals("Annotated note", area.getTextForRegion("text").trim());
				assertEquals(0x00FF00, drawn.getRGB(380, 220) & 0xFFFFFF);
			}
			assertTrue(contents(file("annotated.txt")).contains("Hello PDF\r\nAnnotated note\r\n"));
			assertNotNull(stamp.getStroke());
			assertEquals("Approved", stamp.getText());
		} finally {
			ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
		}
	}

	@Test
	void writesSvgTextInEachOtherFormat() throws IOException {
		DocumentWriter writer = new DocumentWriter();
		// One writer writes every format in turn, and each file name takes the format's own
		// extension, which the checks after the loop rely on for out.txt, out.xml and out.mob.
		for (DocumentFormat format : List.of(DocumentFormat.TEXT, DocumentFormat.HTML, DocumentFormat.RTF, DocumentFormat.DOCX,
				DocumentFormat.PUB, DocumentFormat.MOB, DocumentFormat.SVG, DocumentFormat.ALTO_XML)) {
			String name = file("out." + DocumentWriter.getFormatFileExtension(format));
			// The "&amp;" entity in the SVG is read as "&", which the text file shows as "Line &
			// more".
			write(writer, name, format, svgPage("Hello formats", "Line &amp; more"), svgPage("Second", ""));
			String text = contents(name);
			assertTrue(text.contains("formats") && text.contains("Second"), format + ": " + text);
		}
		assertTrue(contents(file("out.txt")).contains("Hello formats\r\nLine & more\r\n"));
		// In ALTO output "formats" is the second word of the first line of page 1, and its ID says
		// so.
		assertTrue(contents(file("out.xml")).contains("<String ID=\"Page1_Line1_Word2\" CONTENT=\"formats\""));
		// The Mobipocket file starts with the name "Document" and holds the BOOKMOBI type and
		// creator code.
		assertTrue(contents(file("out.mob")).startsWith("Document", 0) && contents(file("out.mob")).contains("BOOKMOBI"));
	}

	@Test
	void writesLtdConvertsItAndAppendsToIt() throws IOException {
		DocumentWriter writer = new DocumentWriter();
		String ltd = file("a.ltd"), ltd2 = file("b.ltd");
		// a.ltd gets two pages, letter size and 4 by 3 inches; b.ltd gets one 3 by 4 inch page.
		write(writer, ltd, DocumentFormat.LTD, rasterPage(), svgPage("Kept in LTD", ""));
		write(writer, ltd2, DocumentFormat.LTD, emptyPage(3, 4));

		writer.convert(ltd, file("a.pdf"), DocumentFormat.PDF);
		try (PDDocument pdf = Loader.loadPDF(new File(file("a.pdf")))) {
			assertArrayEquals(new float[][] { { 612, 792 }, { 288, 216 } }, pageSizes(pdf));
			assertTrue(new PDFTextStripper().getText(pdf).contains("Kept in LTD"));
		}
		writer.convert(ltd, file("a.txt"), DocumentFormat.TEXT);
		assertTrue(contents(file("a.txt")).contains("Kept in LTD"));

		// Stream form: the LTD from memory, the text into memory.
		LeadDynamicStream out = (LeadDynamicStream)LeadStreamFactory.create();
		writer.convert(LeadStreamFactory.create(Files.readAllBytes(Path.of(ltd))), out, DocumentFormat.TEXT);
		assertTrue(new String(out.toByteArray(), StandardCharsets.UTF_8).contains("Kept in LTD"));

		// appendLtd adds the pages of the first file to the end of the second: b.pdf then has the
		// 3 by 4 inch page, 216 by 288 points, followed by both pages of a.ltd.
		writer.appendLtd(ltd, ltd2);
		writer.convert(ltd2, file("b.pdf"), DocumentFormat.PDF);
		try (PDDocument pdf = Loader.loadPDF(new File(file("b.pdf")))) {
			assertArrayEquals(new float[][] { { 216, 288 }, { 612, 792 }, { 288, 216 } }, pageSizes(pdf));
		}
	}

	@Test
	void optionsSurviveASaveAndLoad() {
		DocumentWriter writer = new DocumentWriter();
		PdfDocumentOptions options = (PdfDocumentOptions)writer.getOptions(DocumentFormat.PDF);
		options.setTitle("Kept title");
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		// The options are saved as a byte stream and loaded into a second writer.
		writer.saveOptions(xml);

		DocumentWriter loaded = new DocumentWriter();
		loaded.loadOptions(new ByteArrayInputStream(xml.toByteArray()));
		assertEquals("Kept title", ((PdfDocumentOptions)loaded.getOptions(DocumentFormat.PDF)).getTitle());
		// A third, fresh writer still has no title, so the kept title came through loadOptions and
		// not from shared defaults.
		assertNull(((PdfDocumentOptions)new DocumentWriter().getOptions(DocumentFormat.PDF)).getTitle());
	}

	@Test
	void progressListenerSeesProgressAndCancelStopsTheWrite() {
		DocumentWriter writer = new DocumentWriter();
		List<Integer> seen = new ArrayList<>();
		ProgressListener listener = e -> seen.add(e.getPercentage());
		writer.addProgressListener(listener);
		write(writer, file("done.pdf"), DocumentFormat.PDF, emptyPage(8.5, 11));
		assertTrue(new File(file("done.pdf")).exists());
		// The last event reports 100 percent once the document is finished.
		assertEquals(100, seen.get(seen.size() - 1));

		// Cancelling makes the engine stop with ERROR_USER_ABORT, which the writer doesn't raise:
		// the page isn't added and the file isn't written.
		writer.removeProgressListener(listener);
		writer.addProgressListener(e -> e.setCancel(true));
		write(writer, file("cancelled.pdf"), DocumentFormat.PDF, emptyPage(8.5, 11));
		assertFalse(new File(file("cancelled.pdf")).exists());
	}

	/**
	 * Returns the main body part of a DOCX, or null when the zip holds no such entry.
	 */
	private static String documentXml(byte[] docx) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(docx))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				if (e.getName().equals("word/document.xml"))
					return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
		}
		return null;
	}

	@Test
	void convertsAnEditableDocumentToRtfTextAndDocx() throws IOException {
		String source = file("in.docx");
		// The source holds a non-ASCII letter and braces, both of which RTF must escape.
		write(new DocumentWriter(), source, DocumentFormat.DOCX, svgPage("First line", "Caf\u00e9 {braces}"), svgPage("Second page", ""));

		DocumentWriter.internalConvertEditableDocument(source, file("out.txt"), DocumentFormat.TEXT);
		String text = Files.readString(Path.of(file("out.txt")), StandardCharsets.UTF_8);
		// Text output ends lines with CR LF.
		assertTrue(text.contains("First line\r\nCaf\u00e9 {braces}\r\n"));
		assertTrue(text.contains("Second page"));

		DocumentWriter.internalConvertEditableDocument(source, file("out.rtf"), DocumentFormat.RTF);
		String rtf = Files.readString(Path.of(file("out.rtf")), StandardCharsets.US_ASCII);
		assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("Caf\\u233?") && rtf.contains("\\{braces\\}") && rtf.contains("\\page"));

		// Stream form, DOCX to DOCX: the pages and the text are kept.
		LeadDynamicStream out = (LeadDynamicStream)LeadStreamFactory.create();
		DocumentWriter.internalConvertEditableDocument(LeadStreamFactory.create(Files.readAllBytes(Path.of(source))), out, DocumentFormat.DOCX);
		String xml = documentXml(out.toByteArray());
		// The page-break element falls between the first page's text and the second's, so the page
		// split survives the round trip.
		assertTrue(xml.indexOf("First line") < xml.indexOf("w:type=\"page\"") && xml.indexOf("w:type=\"page\"") < xml.indexOf("Second page"));

		// Unlike the formats above, PDF is refused as a target of this conversion.
		assertThrows(InvalidOperationException.class, () -> DocumentWriter.internalConvertEditableDocument(source, file("x.pdf"), DocumentFormat.PDF));
	}

	@Test
	void supportedFormatsOfThisPlatform() {
		List<DocumentFormat> formats = List.of(DocumentWriter.getSupportedFormats());
		// The order of the list is checked, not only its members.
		assertEquals(List.of(DocumentFormat.LTD, DocumentFormat.PDF, DocumentFormat.RTF, DocumentFormat.HTML, DocumentFormat.TEXT,
			DocumentFormat.DOCX, DocumentFormat.PUB, DocumentFormat.MOB, DocumentFormat.SVG, DocumentFormat.ALTO_XML), formats);
		assertEquals("epub", DocumentWriter.getFormatFileExtension(DocumentFormat.PUB));
		assertEquals("htm", DocumentWriter.getFormatFileExtension(DocumentFormat.HTML));
		assertEquals("Mobipocket", DocumentWriter.getFormatFriendlyName(DocumentFormat.MOB));
		assertEquals("Analyzed Layout and Text Object", DocumentWriter.getFormatFriendlyName(DocumentFormat.ALTO_XML));
	}

	@Test
	void documentStateIsChecked() {
		DocumentWriter writer = new DocumentWriter();
		assertThrows(InvalidOperationException.class, () -> writer.addPage(emptyPage(1, 1)));
		// XLSX is refused at beginDocument, and no document is left open, since the next
		// beginDocument succeeds.
		assertThrows(IllegalArgumentException.class, () -> writer.beginDocument(file("x.xlsx"), DocumentFormat.XLSX));
		writer.beginDocument(file("x.txt"), DocumentFormat.TEXT);
		// A second beginDocument while one is open is refused; after endDocument a new document
		// can start.
		assertThrows(InvalidOperationException.class, () -> writer.beginDocument(file("y.txt"), DocumentFormat.TEXT));
		writer.endDocument();
		writer.beginDocument(file("y.txt"), DocumentFormat.TEXT);
		writer.endDocument();
		assertTrue(new File(file("y.txt")).exists());
	}
}
