package belvira.document.writer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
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
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.LeadDynamicStream;
import belvira.LeadStreamFactory;
import belvira.RasterImage;

class DocumentWriterTest {
	@TempDir
	Path dir;

	private String file(String name) {
		return dir.resolve(name).toString();
	}

	/** A letter-size page at 96 dpi with a black box. */
	private static DocumentWriterRasterPage rasterPage() {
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

	private static DocumentWriterEmptyPage emptyPage(double width, double height) {
		DocumentWriterEmptyPage page = new DocumentWriterEmptyPage();
		page.setWidth(width);
		page.setHeight(height);
		return page;
	}

	private static void write(DocumentWriter writer, String fileName, DocumentFormat format, DocumentWriterPage... pages) {
		writer.beginDocument(fileName, format);
		for (DocumentWriterPage page : pages)
			writer.addPage(page);
		writer.endDocument();
	}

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
		writer.setOptions(DocumentFormat.PDF, options);
		String pdfFile = file("out.pdf");
		writer.beginDocument(pdfFile, DocumentFormat.PDF);
		writer.addPage(rasterPage());
		writer.insertPage(emptyPage(4, 6), 1);
		writer.endDocument();

		try (PDDocument pdf = Loader.loadPDF(new File(pdfFile))) {
			assertArrayEquals(new float[][] { { 288, 432 }, { 612, 792 } }, pageSizes(pdf));
			assertFalse(pdf.getPage(0).getResources().getXObjectNames().iterator().hasNext());
			assertTrue(pdf.getPage(1).getResources().getXObjectNames().iterator().hasNext());
			assertEquals("Quarterly report", pdf.getDocumentInformation().getTitle());
			assertEquals("Ann Author", pdf.getDocumentInformation().getAuthor());
		}
	}

	@Test
	void writesLtdConvertsItAndAppendsToIt() throws IOException {
		DocumentWriter writer = new DocumentWriter();
		String ltd = file("a.ltd"), ltd2 = file("b.ltd");
		write(writer, ltd, DocumentFormat.LTD, rasterPage(), emptyPage(5, 5));
		write(writer, ltd2, DocumentFormat.LTD, emptyPage(3, 4));

		writer.convert(ltd, file("a.pdf"), DocumentFormat.PDF);
		try (PDDocument pdf = Loader.loadPDF(new File(file("a.pdf")))) {
			assertArrayEquals(new float[][] { { 612, 792 }, { 360, 360 } }, pageSizes(pdf));
		}

		// Stream form: the LTD from memory, the PDF into memory.
		LeadDynamicStream out = (LeadDynamicStream)LeadStreamFactory.create();
		writer.convert(LeadStreamFactory.create(Files.readAllBytes(Path.of(ltd))), out, DocumentFormat.PDF);
		try (PDDocument pdf = Loader.loadPDF(out.toByteArray())) {
			assertEquals(2, pdf.getNumberOfPages());
		}

		writer.appendLtd(ltd, ltd2);
		writer.convert(ltd2, file("b.pdf"), DocumentFormat.PDF);
		try (PDDocument pdf = Loader.loadPDF(new File(file("b.pdf")))) {
			assertArrayEquals(new float[][] { { 216, 288 }, { 612, 792 }, { 360, 360 } }, pageSizes(pdf));
		}
	}

	@Test
	void optionsSurviveASaveAndLoad() {
		DocumentWriter writer = new DocumentWriter();
		PdfDocumentOptions options = (PdfDocumentOptions)writer.getOptions(DocumentFormat.PDF);
		options.setTitle("Kept title");
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		writer.saveOptions(xml);

		DocumentWriter loaded = new DocumentWriter();
		loaded.loadOptions(new ByteArrayInputStream(xml.toByteArray()));
		assertEquals("Kept title", ((PdfDocumentOptions)loaded.getOptions(DocumentFormat.PDF)).getTitle());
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
		assertEquals(100, seen.get(seen.size() - 1));

		// Cancelling makes the engine stop with ERROR_USER_ABORT, which the writer doesn't raise:
		// the page isn't added and the file isn't written.
		writer.removeProgressListener(listener);
		writer.addProgressListener(e -> e.setCancel(true));
		write(writer, file("cancelled.pdf"), DocumentFormat.PDF, emptyPage(8.5, 11));
		assertFalse(new File(file("cancelled.pdf")).exists());
	}

	/** A DOCX of two pages: two paragraphs, a page break, one paragraph. */
	private static byte[] docx() throws IOException {
		String w = "<w:p><w:r><w:t>%s</w:t></w:r></w:p>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("word/document.xml"));
			zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
				+ String.format(w, "First line") + String.format(w, "Caf\u00e9 {braces}")
				+ "<w:p><w:r><w:br w:type=\"page\"/></w:r></w:p>" + String.format(w, "Second page")
				+ "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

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
		Files.write(Path.of(source), docx());

		DocumentWriter.internalConvertEditableDocument(source, file("out.txt"), DocumentFormat.TEXT);
		String text = Files.readString(Path.of(file("out.txt")), StandardCharsets.UTF_8);
		assertTrue(text.contains("First line\r\nCaf\u00e9 {braces}\r\n"));
		assertTrue(text.contains("Second page"));

		DocumentWriter.internalConvertEditableDocument(source, file("out.rtf"), DocumentFormat.RTF);
		String rtf = Files.readString(Path.of(file("out.rtf")), StandardCharsets.US_ASCII);
		assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("Caf\\u233?") && rtf.contains("\\{braces\\}") && rtf.contains("\\page"));

		// Stream form, DOCX to DOCX: the pages and the text are kept.
		LeadDynamicStream out = (LeadDynamicStream)LeadStreamFactory.create();
		DocumentWriter.internalConvertEditableDocument(LeadStreamFactory.create(docx()), out, DocumentFormat.DOCX);
		String xml = documentXml(out.toByteArray());
		assertTrue(xml.indexOf("First line") < xml.indexOf("w:type=\"page\"") && xml.indexOf("w:type=\"page\"") < xml.indexOf("Second page"));

		assertThrows(InvalidOperationException.class, () -> DocumentWriter.internalConvertEditableDocument(source, file("x.pdf"), DocumentFormat.PDF));
	}

	@Test
	void supportedFormatsOfThisPlatform() {
		List<DocumentFormat> formats = List.of(DocumentWriter.getSupportedFormats());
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
		assertThrows(IllegalArgumentException.class, () -> writer.beginDocument(file("x.xlsx"), DocumentFormat.XLSX));
		writer.beginDocument(file("x.txt"), DocumentFormat.TEXT);
		assertThrows(InvalidOperationException.class, () -> writer.beginDocument(file("y.txt"), DocumentFormat.TEXT));
		writer.endDocument();
		writer.beginDocument(file("y.txt"), DocumentFormat.TEXT);
		writer.endDocument();
		assertTrue(new File(file("y.txt")).exists());
	}
}
