/*
 * Exercises the OCR engine from recognition to output: a page of drawn text is recognized, then
 * saved as SVG, PDF or plain text, and the saved words and positions are checked. It also edits
 * recognized characters inside rectangles and adds a graphic zone that drops text from the output.
 * Finally it runs an auto-recognize job over a two-page TIF, checking the operation events before
 * and after each step, a listener's abort and an unreadable input. Each test gets its own started
 * engine, disposed afterwards.
 */
package belvira.ocr;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.LeadDynamicStream;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.codecs.CodecsSavePageMode;
import belvira.codecs.RasterCodecs;
import belvira.document.writer.DocumentFormat;

public class OcrEngineTest {
	@TempDir
	Path dir;

	/**
	 * JUnit makes a new instance for each test method, so each test starts its own engine, and
	 * dispose releases it after the test.
	 */
	private final OcrEngine engine = startedEngine();

	/** The engine as the converter's status runner makes it: by its type's name, started with no options. */
	private static OcrEngine startedEngine() {
		// valueOf throws IllegalArgumentException if the enum has no constant of that name.
		OcrEngine engine = OcrEngineManager.createEngine(OcrEngineType.valueOf("LEAD"));
		engine.startup(null, null, null, null);
		return engine;
	}

	@AfterEach
	void dispose() {
		engine.dispose();
	}

	/** A 150 dpi page with the text in a large font, its baseline at y = 150 and its left at x = 100. */
	public static RasterImage page(String text) {
		// The 1200 x 250 canvas leaves room for a 64-point line of text drawn from x = 100.
		BufferedImage image = new BufferedImage(1200, 250, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1200, 250);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 64));
		g.drawString(text, 100, 150);
		g.dispose();
		RasterImage page = new RasterImage(image);
		page.setXResolution(150);
		page.setYResolution(150);
		return page;
	}

	/** A document with the page recognized, as the converter's SVG worker makes it. */
	private OcrDocument recognized(String text) {
		OcrDocument document = engine.getDocumentManager().createDocument(null, OcrCreateDocumentOptions.IN_MEMORY.getValue());
		RasterImage image = page(text);
		document.getPages().addPage(image, null).recognize(null);
		// The source image is disposed right after recognition, and the later saves still produce
		// the text.
		image.dispose();
		return document;
	}

	private static String save(OcrDocument document, DocumentFormat format) {
		LeadDynamicStream stream = new LeadDynamicStream();
		document.save(stream, format, null);
		// ISO-8859-1 maps each byte to one char, so getBytes with the same charset restores the
		// exact bytes, as the PDF test relies on.
		return new String(stream.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static String pdfText(byte[] pdf) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf)) {
			// Runs of whitespace, including line breaks, collapse to single spaces so the words
			// can be compared as one line.
			return new PDFTextStripper().getText(document).replaceAll("\\s+", " ").trim();
		}
	}

	@Test
	void recognizedWordsAreSvgTextAtTheirPlaces() {
		String svg = save(recognized("Hello brave world"), DocumentFormat.SVG);
		// Groups 1 and 2 capture a text element's x and y, and group 3 its content.
		Matcher text = Pattern.compile("<text x=\"([0-9.]+)\" y=\"([0-9.]+)\"[^>]*>([^<]*)</text>").matcher(svg);
		List<String> words = new ArrayList<>();
		while (text.find()) {
			words.add(text.group(3));
			if (words.size() == 1) {
				// Drawn at 100, 150 pixels at 150 dpi: 48, 72 points.
				assertEquals(48, Double.parseDouble(text.group(1)), 4);
				assertEquals(72, Double.parseDouble(text.group(2)), 8);
			}
		}
		assertEquals(List.of("Hello", "brave", "world"), words);
		assertTrue(svg.contains("<image"), "the page image is under the text");
	}

	@Test
	void recognizedTextIsInPdfAndText() throws IOException {
		OcrDocument document = recognized("Hello brave world");
		assertEquals("Hello brave world", pdfText(save(document, DocumentFormat.PDF).getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("Hello brave world", save(document, DocumentFormat.TEXT).trim());
	}

	@Test
	void replacesTheCharactersInsideARectangleAndLeavesGraphicZonesWithoutText() {
		OcrDocument document = recognized("Hello brave world");
		OcrPage page = document.getPages().get(0);
		OcrPageCharacters characters = page.getRecognizedCharacters();
		// A 50 x 50 box in the top-left corner misses all the text (it starts at x = 100), so
		// nothing is replaced and the call returns false.
		assertFalse(characters.replaceIntersectedCharacters(List.of(new LeadRect(0, 0, 50, 50)), '*', -50));
		// "brave" stands between x = 288 and 462 (pixels).
		assertTrue(characters.replaceIntersectedCharacters(List.of(new LeadRect(280, 60, 190, 120)), '*', -50));
		// The edited characters are set back on the page before saving, and the text output shows
		// the replacement.
		page.setRecognizedCharacters(characters);
		assertEquals("Hello ***** world", save(document, DocumentFormat.TEXT).trim());

		OcrZone zone = new OcrZone();
		zone.setZoneType(OcrZoneType.GRAPHIC);
		// The zone spans x = 480 to 780, over "world", which then disappears from the text output.
		zone.setBounds(new LeadRect(480, 60, 300, 120));
		page.getZones().add(zone);
		assertEquals("Hello *****", save(document, DocumentFormat.TEXT).trim());
	}

	@Test
	void autoRecognizeJobWritesEachPageRaisesOperationsAbortsAndRecordsErrors() throws IOException {
		// Each page is appended to the same file, giving a two-page TIF.
		String tif = dir.resolve("pages.tif").toString();
		RasterCodecs codecs = new RasterCodecs();
		for (String text : new String[] { "First page words", "Second page words" })
			codecs.save(page(text), tif, RasterImageFormat.TIF, 0, 1, 1, 1, CodecsSavePageMode.APPEND);
		OcrAutoRecognizeManager manager = engine.getAutoRecognizeManager();
		List<String> seen = new ArrayList<>();
		// Each event is recorded as "OPERATION before|after page".
		OcrAutoRecognizeJobOperationListener listener = e -> seen.add(e.getOperation() + (e.isPostOperation() ? " after " : " before ") + e.getImagePageNumber());
		manager.addJobOperationListener(listener);

		// Without a page count the job runs to the image's last page.
		OcrAutoRecognizeJobData data = new OcrAutoRecognizeJobData();
		data.setImageFileName(tif);
		data.setFormat(DocumentFormat.PDF);
		String pdf = dir.resolve("out.pdf").toString();
		data.setDocumentFileName(pdf);
		OcrAutoRecognizeJob job = manager.createJob(data);
		// The job reads the TIF, recognizes it and writes a PDF to the given path.
		assertEquals(OcrAutoRecognizeManagerJobStatus.SUCCESS, manager.runJob(job));
		assertTrue(job.getErrors().isEmpty());
		assertEquals("First page words Second page words", pdfText(Files.readAllBytes(Path.of(pdf))));
		// Document-wide operations report page 0; each page runs its five operations in order,
		// each with a before and an after event.
		List<String> expected = new ArrayList<>(List.of("CREATE_DOCUMENT before 0", "CREATE_DOCUMENT after 0"));
		for (int page = 1; page <= 2; page++) {
			for (String operation : new String[] { "LOAD_PAGE", "PREPROCESS_PAGE", "ZONE_PAGE", "RECOGNIZE_PAGE", "SAVE_PAGE" }) {
				expected.add(operation + " before " + page);
				expected.add(operation + " after " + page);
			}
		}
		expected.addAll(List.of("SAVE_DOCUMENT before 0", "SAVE_DOCUMENT after 0", "CONVERT_DOCUMENT before 0", "CONVERT_DOCUMENT after 0"));
		assertEquals(expected, seen);

		// A listener's abort before page 1 is recognized stops the job: nothing more runs or is written.
		seen.clear();
		// This listener is added alongside the recording one, so events are still recorded while
		// this one sets ABORT on recognition.
		manager.addJobOperationListener(e -> {
			if (e.getOperation() == OcrAutoRecognizeManagerJobOperation.RECOGNIZE_PAGE)
				e.setStatus(OcrAutoRecognizeManagerJobStatus.ABORT);
		});
		data.setDocumentFileName(dir.resolve("aborted.pdf").toString());
		assertEquals(OcrAutoRecognizeManagerJobStatus.ABORT, manager.runJob(manager.createJob(data)));
		// The last recorded event is the first recognition's before event, and the output file is
		// never created.
		assertEquals("RECOGNIZE_PAGE before 1", seen.get(seen.size() - 1));
		assertFalse(Files.exists(dir.resolve("aborted.pdf")));

		// An input that isn't an image: the error names page 1 and LOAD_PAGE, and stops the job.
		manager.setJobErrorMode(OcrAutoRecognizeManagerJobErrorMode.ABORT);
		Files.writeString(dir.resolve("not-an-image.tif"), "not an image");
		data.setImageFileName(dir.resolve("not-an-image.tif").toString());
		job = manager.createJob(data);
		assertEquals(OcrAutoRecognizeManagerJobStatus.ABORT, manager.runJob(job));
		assertEquals(1, job.getErrors().size());
		assertEquals(1, job.getErrors().get(0).getImagePageNumber());
		assertEquals(OcrAutoRecognizeManagerJobOperation.LOAD_PAGE, job.getErrors().get(0).getOperation());
	}
}
