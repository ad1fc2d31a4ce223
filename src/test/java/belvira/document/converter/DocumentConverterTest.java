/*
 * Runs DocumentConverter jobs end to end on small TIFF and PDF inputs built in a temporary
 * directory, and checks the written files with PDFBox, ImageIO and a zip reader. The tests cover
 * raster and document output formats, PDF passwords, empty-page skipping, and listeners that
 * watch, fail or abort jobs. They also cover status jobs kept in a FileCache, editable-content
 * conversion, OCR, PDF forms, redactions and the annotation modes. Jobs are created and run on the
 * calling thread through the converter's job list, except one asynchronous run awaited with a
 * latch. Setup and teardown unlock and relock the annotations support around every test.
 */
package belvira.document.converter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.LeadDynamicStream;
import belvira.LeadRectD;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterSupportType;
import belvira.ltkrn_2Stub;
import belvira.annotations.engine.AnnCodecs;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.rendering.AnnJavaRenderingEngine;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.caching.FileCache;
import belvira.codecs.CodecsSavePageMode;
import belvira.codecs.RasterCodecs;
import belvira.document.DocumentFactory;
import belvira.document.DocumentRedactionMode;
import belvira.document.DocumentTextFormField;
import belvira.document.LEADDocument;
import belvira.document.LoadFromCacheOptions;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.document.writer.PdfDocumentOptions;
import belvira.ocr.OcrEngine;
import belvira.ocr.OcrEngineManager;
import belvira.ocr.OcrEngineTest;
import belvira.ocr.OcrEngineType;

class DocumentConverterTest
{
	/**
	 * Each test gets its own temporary directory; the input helpers and all job outputs write into
	 * it.
	 */
	@TempDir
	Path dir;

	/** Annotation containers need the ANNOTATIONS support. */
	@BeforeEach
	void unlock()
	{
		ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
	}

	@AfterEach
	void lock()
	{
		ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
	}

	/** Three pages of 100x80 pixels at 100 dpi: a black bar, a blank page, a black bar. */
	private String tiff()
	{
		String fileName = dir.resolve("in.tif").toString();
		RasterCodecs codecs = new RasterCodecs();
		// APPEND makes each of the three saves a new page, giving pages 1 to 3 in order.
		for (int i = 0; i < 3; i++)
		{
			BufferedImage bitmap = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bitmap.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 100, 80);
			g.setColor(Color.BLACK);
			// Loop index 1 (page 2) gets no bar, so it is the blank page that SKIP mode leaves out
			// later.
			if (i != 1)
				g.fillRect(10, 10, 60, 20);
			g.dispose();
			RasterImage image = new RasterImage(bitmap);
			image.setXResolution(100);
			image.setYResolution(100);
			codecs.save(image, fileName, RasterImageFormat.TIF, 0, 1, 1, 1, CodecsSavePageMode.APPEND);
		}
		return fileName;
	}

	/** Two pages saying "Hello converter" and "Second page" (the converter works on them on two threads). */
	private String pdf() throws Exception
	{
		return pdf(false, "Hello converter", "Second page");
	}

	/** A page of 200x100 points saying each text; with a form, a text field "name" (Ann) on the first page. */
	private String pdf(boolean form, String... texts) throws Exception
	{
		// The file name comes from the first text, so two calls with the same first text write the
		// same file.
		String fileName = dir.resolve(texts[0] + ".pdf").toString();
		PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		try (PDDocument document = new PDDocument())
		{
			for (String text : texts)
			{
				PDPage page = new PDPage(new PDRectangle(200, 100));
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page))
				{
					content.beginText();
					content.setFont(font, 12);
					content.newLineAtOffset(10, 50);
					content.showText(text);
					content.endText();
				}
			}
			// The field is built by hand: Helvetica is put in the default resources under Helv,
			// the name its DA string refers to when setValue draws the field's appearance.
			if (form)
			{
				PDAcroForm acroForm = new PDAcroForm(document);
				document.getDocumentCatalog().setAcroForm(acroForm);
				acroForm.setDefaultResources(new PDResources());
				acroForm.getDefaultResources().put(COSName.getPDFName("Helv"), font);
				PDTextField field = new PDTextField(acroForm);
				field.setPartialName("name");
				field.getCOSObject().setString(COSName.DA, "/Helv 10 Tf 0 g");
				field.getWidgets().get(0).setRectangle(new PDRectangle(10, 10, 100, 20));
				// The widget is tied to page 1 and also set as that page's only annotation, so the
				// field appears on the page.
				field.getWidgets().get(0).setPage(document.getPage(0));
				document.getPage(0).setAnnotations(List.of(field.getWidgets().get(0)));
				acroForm.getFields().add(field);
				field.setValue("Ann");
			}
			document.save(new File(fileName));
		}
		return fileName;
	}

	private static String pdfText(PDDocument document) throws Exception
	{
		// try (document) closes the passed document after extraction, so callers can hand in a
		// freshly loaded one inline.
		try (document)
		{
			return new PDFTextStripper().getText(document);
		}
	}

	/**
	 * Creates the job from the data and runs it on the calling thread; the returned job carries
	 * the status and errors for the asserts.
	 */
	private static DocumentConverterJob run(DocumentConverter converter, DocumentConverterJobData jobData)
	{
		DocumentConverterJob job = converter.getJobs().createJob(jobData);
		converter.getJobs().runJob(job);
		return job;
	}

	@Test
	void convertsRasterPagesToTiffPngAndProtectedPdf() throws Exception
	{
		String input = tiff();
		DocumentConverter converter = new DocumentConverter();

		String tif = dir.resolve("out.tif").toString();
		// TIFF keeps all three pages in one file, the blank one included, because no empty-page
		// mode is set yet.
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, DocumentConverterJobs.createJobData(input, tif, RasterImageFormat.TIF)).getStatus());
		assertEquals(3, DocumentFactory.loadFromFile(tif, null).getPages().size());

		// PNG holds one page: a file a page.
		DocumentConverterJob job = run(converter, DocumentConverterJobs.createJobData(input, dir.resolve("out.png").toString(), RasterImageFormat.PNG));
		// Three output files are written, each named after its page number, for example
		// out_Page(3).png for the last page.
		assertEquals(3, job.getOutputDocumentFiles().size());
		assertTrue(new File(dir.resolve("out_Page(3).png").toString()).isFile());

		// With the writer's PDF user password: pages 2 to 3 to a file, all pages to a stream, the blank second page skipped.
		DocumentWriter writer = new DocumentWriter();
		((PdfDocumentOptions)writer.getOptions(DocumentFormat.PDF)).setUserPassword("secret");
		// The writer with the password and the SKIP mode stay set on this converter for both PDF
		// jobs below.
		converter.setDocumentWriterInstance(writer);
		converter.getOptions().setEmptyPageMode(DocumentConverterEmptyPageMode.SKIP);
		String pdf = dir.resolve("out.pdf").toString();
		DocumentConverterJobData jobData = DocumentConverterJobs.createJobData(input, pdf, RasterImageFormat.RAS_PDF);
		jobData.setInputDocumentFirstPageNumber(2);
		// Starting at page 2 with SKIP, the blank page 2 is dropped from pages 2 and 3, leaving 1
		// page in the file.
		run(converter, jobData);
		LeadDynamicStream stream = new LeadDynamicStream();
		// A null output file with a stream set sends the PDF into the stream; all three pages
		// minus the blank one give 2.
		jobData = DocumentConverterJobs.createJobData(input, null, RasterImageFormat.RAS_PDF);
		jobData.setOutputDocumentStream(stream);
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		// Both outputs open only with the user password set on the writer.
		PDDocument[] documents = { Loader.loadPDF(new File(pdf), "secret"), Loader.loadPDF(stream.toByteArray(), "secret") };
		for (int i = 0; i < documents.length; i++)
		{
			try (PDDocument document = documents[i])
			{
				assertTrue(document.isEncrypted());
				// Index 0 is the file with 1 page and index 1 the stream with 2, hence i + 1.
				assertEquals(i + 1, document.getNumberOfPages());
			}
		}
	}

	@Test
	void writesTheTextOfAPdfWithoutOcrAndNeedsOcrForRaster() throws Exception
	{
		String input = pdf();
		DocumentConverter converter = new DocumentConverter();
		for (DocumentFormat format : new DocumentFormat[] { DocumentFormat.DOCX, DocumentFormat.TEXT, DocumentFormat.PDF })
			run(converter, DocumentConverterJobs.createJobData(input, dir.resolve("out." + format).toString(), format));
		try (ZipFile docx = new ZipFile(dir.resolve("out.DOCX").toFile()))
		{
			// DOCX is a zip archive; its word/document.xml entry holds the text taken from the
			// PDF.
			assertTrue(new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes()).contains("Hello converter"));
		}
		assertTrue(Files.readString(dir.resolve("out.TEXT")).contains("Second page"));
		// The (?s) flag lets .* cross line breaks, so this checks both pages' text in page order.
		assertTrue(pdfText(Loader.loadPDF(dir.resolve("out.PDF").toFile())).matches("(?s)Hello converter.*Second page.*"));

		DocumentConverterJob job = run(converter, DocumentConverterJobs.createJobData(tiff(), dir.resolve("raster.txt").toString(), DocumentFormat.TEXT));
		// A raster input has no text of its own, and with no OCR engine set the job aborts with
		// this single error.
		assertEquals(DocumentConverterJobStatus.ABORTED, job.getStatus());
		assertEquals(1, job.getErrors().size());
		assertEquals("This conversion requires a valid OCR engine", job.getErrors().get(0).getError().getMessage());
	}

	@Test
	void listenersSeeTheJobAndCanAbortIt() throws Exception
	{
		String input = tiff();
		DocumentConverter converter = new DocumentConverter();
		DocumentConverterJobs jobs = converter.getJobs();
		List<String> seen = new ArrayList<String>();
		jobs.addJobStartedListener(e -> seen.add("started"));
		// The started and completed listeners stay registered for the whole test; after the first
		// run, seen begins with started and ends with completed.
		jobs.addJobCompletedListener(e -> seen.add("completed"));

		// A listener that fails on saving page 2: in CONTINUE mode the job saves the other pages.
		DocumentConverterJobEventListener failing = e -> {
			// Records each operation as name and page number, which is how the order check below
			// finds LOAD_RASTER_PAGE 1.
			seen.add(e.getOperation() + " " + e.getInputDocumentPageNumber());
			if (e.getOperation() == DocumentConverterJobOperation.SAVE_RASTER_PAGE && e.getInputDocumentPageNumber() == 2)
				throw new IllegalStateException("page 2 fails");
		};
		jobs.addJobOperationListener(failing);
		String tif = dir.resolve("out.tif").toString();
		DocumentConverterJob job = run(converter, DocumentConverterJobs.createJobData(input, tif, RasterImageFormat.TIF));
		// Removed right after the run so the later jobs in this test do not fail on page 2.
		jobs.removeJobOperationListener(failing);
		assertEquals(List.of("started", "LOAD_RASTER_PAGE 1"), seen.subList(0, 2));
		assertEquals("completed", seen.get(seen.size() - 1));
		assertEquals(DocumentConverterJobStatus.SUCCESS_WITH_ERRORS, job.getStatus());
		assertEquals(2, job.getErrors().get(0).getInputDocumentPageNumber());
		// The failed save is reported with page number 2, and the output holds only pages 1 and 3.
		assertEquals(2, DocumentFactory.loadFromFile(tif, null).getPages().size());

		DocumentConverterJobEventListener abort = e -> {
			// Setting the event's status to ABORTED when page 2 comes up stops the job there, so
			// out.tif is rewritten with page 1 only.
			if (e.getInputDocumentPageNumber() == 2)
				e.setStatus(DocumentConverterJobStatus.ABORTED);
		};
		jobs.addJobOperationListener(abort);
		assertEquals(DocumentConverterJobStatus.ABORTED, run(converter, DocumentConverterJobs.createJobData(input, tif, RasterImageFormat.TIF)).getStatus());
		jobs.removeJobOperationListener(abort);
		assertEquals(1, DocumentFactory.loadFromFile(tif, null).getPages().size());

		// abortAllJobs called from the started listener aborts the job before any page is written,
		// so none.tif is never created.
		DocumentConverterJobEventListener abortAll = e -> jobs.abortAllJobs();
		jobs.addJobStartedListener(abortAll);
		String none = dir.resolve("none.tif").toString();
		assertEquals(DocumentConverterJobStatus.ABORTED, run(converter, DocumentConverterJobs.createJobData(input, none, RasterImageFormat.TIF)).getStatus());
		jobs.removeJobStartedListener(abortAll);
		assertFalse(new File(none).exists());

		// An asynchronous job clears the abort of all jobs.
		CountDownLatch completed = new CountDownLatch(1);
		jobs.addJobCompletedListener(e -> completed.countDown());
		job = jobs.createJob(DocumentConverterJobs.createJobData(input, none, RasterImageFormat.TIF));
		// runJobAsync returns at once; the latch, counted down by the completed listener, lets the
		// test wait up to 30 seconds for the result.
		jobs.runJobAsync(job);
		assertTrue(completed.await(30, TimeUnit.SECONDS));
		assertEquals(DocumentConverterJobStatus.SUCCESS, job.getStatus());
		// The asynchronous job writes all three pages to none.tif, the file the job aborted before
		// had never created.
		assertEquals(3, DocumentFactory.loadFromFile(none, null).getPages().size());

		// An abort of all jobs while a job works stops it, and it ends aborted too.
		jobs.addJobOperationListener(e -> {
			// Calls abortAllJobs from inside the running job when page 2 comes up; this listener
			// stays registered until the test ends.
			if (e.getInputDocumentPageNumber() == 2)
				jobs.abortAllJobs();
		});
		assertEquals(DocumentConverterJobStatus.ABORTED, run(converter, DocumentConverterJobs.createJobData(input, tif, RasterImageFormat.TIF)).getStatus());
	}

	@Test
	void runsAStatusJobBetweenCachesWithOptionsFromXml()
	{
		DocumentConverter converter = new DocumentConverter();
		// These settings go on the first converter only; the saved string carries them to the
		// second converter and to the status job.
		converter.getOptions().setEmptyPageMode(DocumentConverterEmptyPageMode.SKIP);
		converter.getOptions().setPageNumberingTemplate("##name##-##page##.##extension##");
		converter.getPreprocessor().setDeskew(true);
		String options = converter.getOptions().saveToString();
		DocumentConverter loaded = new DocumentConverter();
		loaded.getOptions().loadFromString(options);
		// Saving the loaded options gives back the same string, so the round trip keeps every
		// setting the string holds.
		assertEquals(options, loaded.getOptions().saveToString());

		FileCache cache = new FileCache();
		cache.setCacheDirectory(dir.resolve("cache").toString());
		LEADDocument input = DocumentFactory.loadFromFile(tiff(), null);
		input.saveToCache(cache, null);
		StatusJobData jobData = new StatusJobData();
		// The runner gets the cache only as its configuration string, and the input only as the id
		// of the document saved there.
		jobData.setStatusCacheConfiguration(cache.getConfigurationString());
		jobData.setDocumentConverterOptions(options);
		// The job token names the status entry that queryJobStatus, abortJob and deleteJob look
		// up.
		jobData.setJobToken("job");
		jobData.setInputDocumentId(input.getDocumentId());
		jobData.setOutputDocumentId("output");
		jobData.setDocumentFormat(DocumentFormat.USER);
		jobData.setRasterImageFormat(RasterImageFormat.TIF);
		StatusJobDataRunner runner = new StatusJobDataRunner();
		runner.prepare(jobData);
		// prepare comes before run; run returns the final status, and the same status is stored
		// under the token.
		assertEquals(DocumentConverterJobStatus.SUCCESS, runner.run());
		StatusJobData status = StatusJobDataRunner.queryJobStatus(cache, null, "job");
		assertTrue(status.isCompleted());
		assertEquals(DocumentConverterJobStatus.SUCCESS, status.getJobStatus());
		// The output id becomes a leadcache: URI that points into the same cache.
		assertEquals("leadcache:output", jobData.getOutputDocumentUri().toString());
		LoadFromCacheOptions load = new LoadFromCacheOptions();
		load.setCache(cache);
		load.setDocumentId("output");
		// The options' empty-page mode left out the blank page.
		assertEquals(2, DocumentFactory.loadFromCache(load).getPages().size());

		jobData.setJobToken("aborted");
		runner.prepare(jobData);
		// An abort by token before run makes run return ABORTED, and that status is stored for the
		// query.
		StatusJobDataRunner.abortJob(cache, null, "aborted");
		assertEquals(DocumentConverterJobStatus.ABORTED, runner.run());
		assertEquals(DocumentConverterJobStatus.ABORTED, StatusJobDataRunner.queryJobStatus(cache, null, "aborted").getJobStatus());
		StatusJobDataRunner.deleteJob(cache, null, "aborted");
		// After deleteJob the status entry is gone, so the query returns null.
		assertNull(StatusJobDataRunner.queryJobStatus(cache, null, "aborted"));
	}

	@Test
	void convertsAnEditableDocumentAndCarriesItInAPdf() throws Exception
	{
		String docx = dir.resolve("in.docx").toString();
		// A DOCX is made first from the two-page PDF, to serve as editable input.
		run(new DocumentConverter(), DocumentConverterJobs.createJobData(pdf(), docx, DocumentFormat.DOCX));
		EditableDocumentConverter converter = new EditableDocumentConverter();
		EditableDocumentConverterOptions options = new EditableDocumentConverterOptions();
		for (DocumentFormat format : new DocumentFormat[] { DocumentFormat.RTF, DocumentFormat.TEXT, DocumentFormat.PDF })
		{
			options.setDocumentFormat(format);
			// One options object is reused with a new target format each pass; the outputs are
			// editable.RTF, editable.TEXT and editable.PDF.
			converter.convertEditableContent(docx, dir.resolve("editable." + format).toString(), options);
		}
		assertTrue(Files.readString(dir.resolve("editable.RTF")).contains("Hello converter"));
		assertTrue(Files.readString(dir.resolve("editable.TEXT")).contains("Hello converter"));
		assertTrue(pdfText(Loader.loadPDF(dir.resolve("editable.PDF").toFile())).matches("(?s)Hello converter.*Second page.*"));

		// The DOCX comes back out of the PDF.
		LeadDynamicStream back = new LeadDynamicStream();
		// The PDF made from editable content carries that content, and getEditableContent writes
		// it into the stream.
		DocumentFactory.loadFromFile(dir.resolve("editable.PDF").toString(), null).getEditableContent(back);
		LeadDynamicStream text = new LeadDynamicStream();
		options.setDocumentFormat(DocumentFormat.TEXT);
		// The recovered content, read from a stream this time, converts to text again with the
		// first page's words.
		converter.convertEditableContent(back, text, options);
		assertTrue(new String(text.toByteArray()).contains("Hello converter"));
	}

	@Test
	void recognizesPrintedWordsAndAListenerStopsTheRecognition() throws Exception
	{
		String input = dir.resolve("words.png").toString();
		// The page image from OcrEngineTest is saved as a 24-bit PNG, so the input has no text
		// layer and needs OCR.
		new RasterCodecs().save(OcrEngineTest.page("Printed words"), input, RasterImageFormat.PNG, 24, 1, 1, 1, CodecsSavePageMode.OVERWRITE);
		OcrEngine engine = OcrEngineManager.createEngine(OcrEngineType.LEAD);
		// The engine is started before the converter gets it; the last part of this test shows the
		// result with an engine that is never started.
		engine.startup(null, null, null, null);
		DocumentConverter converter = new DocumentConverter();
		converter.setOcrEngineInstance(engine, true);
		for (DocumentFormat format : new DocumentFormat[] { DocumentFormat.TEXT, DocumentFormat.PDF })
			assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, DocumentConverterJobs.createJobData(input, dir.resolve("ocr." + format).toString(), format)).getStatus());
		assertTrue(Files.readString(dir.resolve("ocr.TEXT")).contains("Printed words"));
		assertTrue(pdfText(Loader.loadPDF(dir.resolve("ocr.PDF").toFile())).contains("Printed words"));

		// A listener's abort reaches the OCR manager: nothing is written.
		converter.getJobs().addJobOperationListener(e -> {
			if (e.getOperation() == DocumentConverterJobOperation.RECOGNIZE_OCR_PAGE)
				e.setStatus(DocumentConverterJobStatus.ABORTED);
		});
		String aborted = dir.resolve("aborted.txt").toString();
		assertEquals(DocumentConverterJobStatus.ABORTED, run(converter, DocumentConverterJobs.createJobData(input, aborted, DocumentFormat.TEXT)).getStatus());
		assertFalse(new File(aborted).exists());
		// Disposes this converter before a new one is built with a fresh engine.
		converter.dispose();

		// With an engine never started, the job reports the engine's error alone.
		converter = new DocumentConverter();
		converter.setOcrEngineInstance(OcrEngineManager.createEngine(OcrEngineType.LEAD), true);
		// CONTINUE keeps the job going after errors, so several may be collected; each one must
		// carry the same engine message.
		converter.getOptions().setJobErrorMode(DocumentConverterJobErrorMode.CONTINUE);
		DocumentConverterJob job = run(converter, DocumentConverterJobs.createJobData(input, aborted, DocumentFormat.TEXT));
		assertFalse(job.getErrors().isEmpty());
		for (DocumentConverterJobError error : job.getErrors())
			assertEquals("The OCR engine is not started", error.getError().getMessage());
	}

	@Test
	void fillsTheFormOfAPdfAndLeavesOutADeletedPage() throws Exception
	{
		String input = pdf(true, "Page one", "Page two", "Page three");
		DocumentConverter converter = new DocumentConverter();
		LeadDynamicStream stream = new LeadDynamicStream();
		// To a file and to a stream, whose page edits are made on a temporary file.
		for (String output : new String[] { dir.resolve("filled.pdf").toString(), null })
		{
			// The document is loaded afresh each pass, so both outputs get the same edits: the
			// first page's field, made with the value Ann, is set to Bob.
			LEADDocument document = DocumentFactory.loadFromFile(input, null);
			((DocumentTextFormField)document.getPages().get(0).getFormFields().getChildren().get(0)).setValue("Bob");
			document.getPages().get(1).setDeleted(true);
			// A job made from a loaded LEADDocument takes its edited state, both the field value
			// and the deleted page.
			DocumentConverterJobData jobData = DocumentConverterJobs.createJobData(document, output, DocumentFormat.PDF);
			if (output == null)
				jobData.setOutputDocumentStream(stream);
			assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		}
		for (PDDocument output : new PDDocument[] { Loader.loadPDF(dir.resolve("filled.pdf").toFile()), Loader.loadPDF(stream.toByteArray()) })
		{
			assertEquals("Bob", output.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
			// Whitespace is collapsed so line breaks do not matter; page two's text is gone along
			// with its page.
			assertEquals("Page one Page three", pdfText(output).replaceAll("\\s+", " ").trim());
		}
	}

	@Test
	void appliesARedactionToPdfAndPaintsItOnRasterOutput() throws Exception
	{
		LEADDocument document = DocumentFactory.loadFromFile(pdf(), null);
		AnnContainer container = new AnnContainer();
		// setPageNumber binds the container to page 1, so the second page has no container and
		// keeps its text.
		container.setPageNumber(1);
		AnnRedactionObject redaction = new AnnRedactionObject();
		// The upper 60 of the page's 100 points, over "Hello converter" (1/720 inch units).
		redaction.setRect(LeadRectD.create(0, 0, 2000, 600));
		container.getChildren().add(redaction);
		document.getAnnotations().setAnnotations(new AnnContainer[] { container });
		// APPLY mode is what makes the PDF output lose the covered text, as the assert after the
		// run shows.
		document.getAnnotations().getRedactionOptions().getConvertOptions().setMode(DocumentRedactionMode.APPLY);
		DocumentConverter converter = new DocumentConverter();
		DocumentConverterJobData jobData = DocumentConverterJobs.createJobData(document, dir.resolve("redacted.pdf").toString(), DocumentFormat.PDF);
		jobData.setAnnotationsMode(DocumentConverterAnnotationsMode.EMBED);
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		// Only the second page's text is left, because the redaction covers the first page's only
		// line.
		assertEquals("Second page", pdfText(Loader.loadPDF(dir.resolve("redacted.pdf").toFile())).trim());

		jobData = DocumentConverterJobs.createJobData(document, dir.resolve("redacted.png").toString(), RasterImageFormat.PNG);
		// Last page 1 limits the PNG job to the first page, so one file is written under the given
		// name.
		jobData.setInputDocumentLastPageNumber(1);
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		BufferedImage page = ImageIO.read(dir.resolve("redacted.png").toFile());
		// At 90% of the width, right of the short text line, black can only come from the painted
		// redaction; 90% down lies below its upper 60% cover and stays white.
		assertEquals(Color.BLACK.getRGB(), page.getRGB(page.getWidth() * 9 / 10, page.getHeight() / 10));
		assertEquals(Color.WHITE.getRGB(), page.getRGB(page.getWidth() * 9 / 10, page.getHeight() * 9 / 10));
	}

	@Test
	void exportsEmbedsAndOverlaysAnnotations() throws Exception
	{
		LEADDocument document = DocumentFactory.loadFromFile(pdf(), null);
		AnnContainer[] containers = new AnnContainer[2];
		for (int i = 0; i < 2; i++)
		{
			containers[i] = new AnnContainer();
			// Containers are numbered 1 and 2, one per page, each holding the same red rectangle.
			containers[i].setPageNumber(i + 1);
			AnnRectangleObject rectangle = new AnnRectangleObject();
			// The right half of the page, filled red.
			rectangle.setRect(LeadRectD.create(1000, 0, 1000, 1000));
			rectangle.setFill(new AnnSolidColorBrush("red"));
			containers[i].getChildren().add(rectangle);
		}
		document.getAnnotations().setAnnotations(containers);
		DocumentConverter converter = new DocumentConverter();
		// A rendering engine is set on the converter for drawing the annotations in the overlay
		// run at the end.
		converter.setAnnRenderingEngineInstance(new AnnJavaRenderingEngine());

		// Exported to a file: a failure saving the last page's annotations keeps the others.
		DocumentConverterJobEventListener failing = e -> {
			if (e.getOperation() == DocumentConverterJobOperation.SAVE_ANNOTATIONS && e.getInputDocumentPageNumber() == 2)
				throw new IllegalStateException("page 2 fails");
		};
		converter.getJobs().addJobOperationListener(failing);
		DocumentConverterJobData jobData = DocumentConverterJobs.createJobData(document, dir.resolve("out.tif").toString(), RasterImageFormat.TIF);
		jobData.setAnnotationsMode(DocumentConverterAnnotationsMode.EXTERNAL);
		// EXTERNAL writes the annotations to a separate XML, whose name is set here.
		jobData.setOutputAnnotationsFileName(dir.resolve("out.xml").toString());
		assertEquals(DocumentConverterJobStatus.SUCCESS_WITH_ERRORS, run(converter, jobData).getStatus());
		converter.getJobs().removeJobOperationListener(failing);
		// Page 1's container with its one rectangle is in out.xml even though saving page 2's
		// failed.
		assertEquals(1, new AnnCodecs().load(dir.resolve("out.xml").toFile(), 1).getChildren().size());

		// Embedded in a TIFF and in a PDF (the converter has no writer of its own).
		jobData.setAnnotationsMode(DocumentConverterAnnotationsMode.EMBED);
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		// The TIFF's second page reads back with its one embedded rectangle.
		assertEquals(1, DocumentFactory.loadFromFile(dir.resolve("out.tif").toString(), null).getPages().get(1).getAnnotations(false).getChildren().size());
		jobData = DocumentConverterJobs.createJobData(document, dir.resolve("out.pdf").toString(), DocumentFormat.PDF);
		jobData.setAnnotationsMode(DocumentConverterAnnotationsMode.EMBED);
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		try (PDDocument pdf = Loader.loadPDF(dir.resolve("out.pdf").toFile()))
		{
			// PDFBox index 1 is the second page, and it carries exactly one embedded annotation.
			assertEquals(1, pdf.getPage(1).getAnnotations().size());
		}

		// Overlaid on PNG output.
		jobData = DocumentConverterJobs.createJobData(document, dir.resolve("out.png").toString(), RasterImageFormat.PNG);
		jobData.setAnnotationsMode(DocumentConverterAnnotationsMode.OVERLAY);
		// Only page 1 is written as PNG.
		jobData.setInputDocumentLastPageNumber(1);
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		BufferedImage page = ImageIO.read(dir.resolve("out.png").toFile());
		// Three quarters across and half down lies inside the red right half. A quarter across
		// near the top lies in the left half above the text, so it stays white.
		assertEquals(Color.RED.getRGB(), page.getRGB(page.getWidth() * 3 / 4, page.getHeight() / 2));
		assertEquals(Color.WHITE.getRGB(), page.getRGB(page.getWidth() / 4, page.getHeight() / 10));
	}

	@Test
	void writesSvgPagesToAStreamAndGoesOnPastAFailedOverlayImage() throws Exception
	{
		String input = pdf();
		DocumentConverter converter = new DocumentConverter();
		// One page after the other, so that they stand in the stream in their order.
		converter.getOptions().setUseThreads(false);
		LeadDynamicStream stream = new LeadDynamicStream();
		DocumentConverterJobData jobData = DocumentConverterJobs.createJobData(input, null, DocumentFormat.SVG);
		jobData.setOutputDocumentStream(stream);
		assertEquals(DocumentConverterJobStatus.SUCCESS, run(converter, jobData).getStatus());
		// The regex requires two whole SVG documents back to back: the first ends with page 1's
		// text and the second with page 2's.
		assertTrue(new String(stream.toByteArray()).matches("(?s)<\\?xml.*Hello converter</text>\\s*</svg>\\s*<\\?xml.*Second page</text>\\s*</svg>\\s*"));

		// PDF with the page images over the text: in CONTINUE mode a failure after page 1's image
		// is loaded leaves that page without it.
		DocumentWriter writer = new DocumentWriter();
		((PdfDocumentOptions)writer.getOptions(DocumentFormat.PDF)).setImageOverText(true);
		converter.setDocumentWriterInstance(writer);
		// isPostOperation picks the event sent after page 1's image is loaded, so the load has
		// already happened when the listener throws.
		converter.getJobs().addJobOperationListener(e -> {
			if (e.getOperation() == DocumentConverterJobOperation.LOAD_RASTER_PAGE && e.isPostOperation() && e.getInputDocumentPageNumber() == 1)
				throw new IllegalStateException("page 1 fails");
		});
		DocumentConverterJob job = run(converter, DocumentConverterJobs.createJobData(input, dir.resolve("over.pdf").toString(), DocumentFormat.PDF));
		// Only that listener's failure is recorded, and the text of both pages is still in the
		// output.
		assertEquals(1, job.getErrors().size());
		assertTrue(pdfText(Loader.loadPDF(dir.resolve("over.pdf").toFile())).matches("(?s)Hello converter.*Second page.*"));
	}
}
