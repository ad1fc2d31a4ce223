/*
 * Builds small TIFF, PNG and PDF inputs in a JUnit temporary directory, then checks that
 * DocumentFactory loads them from files, streams and a FileCache. It checks the loaded documents'
 * format, page sizes, resolution, images, SVG, thumbnails and annotations. Page sizes are compared
 * in 1/720-inch units: pixel size times 720 over the resolution, so 40 pixels at 200 dpi give 144.
 * The test that builds annotation containers unlocks the ANNOTATIONS support and locks it again in
 * a finally block, so the stub's state does not carry into other tests.
 */
package belvira.document;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.LeadRectD;
import belvira.LeadSize;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterSupportType;
import belvira.RasterTagMetadata;
import belvira.RasterTagMetadataDataType;
import belvira.ltkrn_2Stub;
import belvira.annotations.engine.AnnCodecs;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnFormat;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.caching.FileCache;
import belvira.codecs.CodecsSavePageMode;
import belvira.codecs.RasterCodecs;
import belvira.document.internal.AnnTransientObject;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.internal.StreamWrapper;
import belvira.document.raster.RasterDocument;
import belvira.svg.SvgDocument;
import belvira.svg.SvgSaveOptions;

class DocumentFactoryTest
{
	/**
	 * JUnit fills this with a temporary directory; every helper below writes its inputs, and the
	 * tests their outputs, into it.
	 */
	@TempDir
	Path dir;

	/**
	 * Makes an all-white RGB image at 200 dpi; that resolution is what turns the pixel sizes into
	 * the page sizes asserted later. A non-null tag is added to the image's tag list so the TIFF
	 * save can carry it.
	 */
	private static RasterImage image(int width, int height, RasterTagMetadata tag)
	{
		BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bitmap.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		RasterImage image = new RasterImage(bitmap);
		image.setXResolution(200);
		image.setYResolution(200);
		if (tag != null)
			image.getTags().add(tag);
		return image;
	}

	/** Pages of 40x30, 20x10 and 60x20 pixels at 200 dpi; tags, when given, go on the second. */
	private String tiff(String name, RasterTagMetadata tag)
	{
		String fileName = dir.resolve(name).toString();
		RasterCodecs codecs = new RasterCodecs();
		// Turns on tag writing, which the annotations test relies on to find the second page's tag
		// in the saved file.
		codecs.getOptions().getSave().setTags(true);
		// APPEND adds each save as a new page, so the three calls give a three-page file in this
		// order.
		codecs.save(image(40, 30, null), fileName, RasterImageFormat.TIF, 0, 1, 1, 1, CodecsSavePageMode.APPEND);
		codecs.save(image(20, 10, tag), fileName, RasterImageFormat.TIF, 0, 1, 1, 1, CodecsSavePageMode.APPEND);
		codecs.save(image(60, 20, null), fileName, RasterImageFormat.TIF, 0, 1, 1, 1, CodecsSavePageMode.APPEND);
		return fileName;
	}

	private String png()
	{
		String fileName = dir.resolve("a.png").toString();
		// OVERWRITE replaces any earlier a.png, so each call leaves a single-page file.
		new RasterCodecs().save(image(40, 30, null), fileName, RasterImageFormat.PNG, 0, 1, 1, 1, CodecsSavePageMode.OVERWRITE);
		return fileName;
	}

	/** Two pages with "Hello" on the first: 144x72 points (2 x 1 inches), then secondWidth x 72. */
	private String pdf(String name, float secondWidth, String password) throws Exception
	{
		String fileName = dir.resolve(name).toString();
		// try-with-resources closes the PDFBox document after saving, also when protect or save
		// throws.
		try (PDDocument document = new PDDocument())
		{
			PDPage page = new PDPage(new PDRectangle(144, 72));
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page))
			{
				content.beginText();
				content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
				content.newLineAtOffset(10, 30);
				content.showText("Hello");
				content.endText();
			}
			document.addPage(new PDPage(new PDRectangle(secondWidth, 72)));
			// Owner and user passwords are both set to the given one, with default permissions; a
			// null password leaves the file unencrypted.
			if (password != null)
				document.protect(new StandardProtectionPolicy(password, password, new AccessPermission()));
			document.save(new File(fileName));
		}
		return fileName;
	}

	private static LoadDocumentOptions password(String password)
	{
		LoadDocumentOptions options = new LoadDocumentOptions();
		options.setPassword(password);
		return options;
	}

	/**
	 * sizes holds width and height pairs in 1/720-inch units, one pair per page, so its length
	 * must be twice the page count. The count is asserted first so the loop never indexes a
	 * missing page. Sizes are compared within 0.01 and the resolution exactly.
	 */
	private static void assertPages(LEADDocument document, double resolution, double... sizes)
	{
		assertEquals(sizes.length / 2, document.getPages().size());
		for (int i = 0; i < sizes.length / 2; i++)
		{
			DocumentPage page = document.getPages().get(i);
			assertEquals(sizes[2 * i], page.getSize().getWidth(), 0.01);
			assertEquals(sizes[2 * i + 1], page.getSize().getHeight(), 0.01);
			assertEquals(resolution, page.getResolution());
		}
	}

	@Test
	void loadsImagesAndPdfsFromFilesAndStreams() throws Exception
	{
		String[] files = { png(), tiff("a.tif", null), pdf("a.pdf", 144, null) };
		String[] mimeTypes = { "image/png", "image/tiff", "application/pdf" };
		RasterImageFormat[] formats = { RasterImageFormat.PNG, RasterImageFormat.TIF, RasterImageFormat.RAS_PDF };
		for (int i = 0; i < files.length; i++)
		{
			LEADDocument fromFile = DocumentFactory.loadFromFile(files[i], null);
			// The same bytes wrapped in a stream must give a document equal in every checked
			// property to the one read from the file.
			LEADDocument fromStream = DocumentFactory.loadFromStream(LeadStreamFactory.create(Files.readAllBytes(Path.of(files[i]))), null);
			for (LEADDocument document : new LEADDocument[] { fromFile, fromStream })
			{
				assertEquals(mimeTypes[i], document.getMimeType());
				assertEquals(formats[i], document.getFormat());
				// Expected sizes: a 40x30 PNG at 200 dpi is 144x108; the TIFF adds 20x10 -> 72x36
				// and 60x20 -> 216x72. PDF pages of 144x72 points (2x1 inches) are 1440x720 and
				// load at 150 dpi.
				if (i == 0)
					assertPages(document, 200, 144, 108);
				else if (i == 1)
					assertPages(document, 200, 144, 108, 72, 36, 216, 72);
				else
					assertPages(document, 150, 1440, 720, 1440, 720);
				// Both documents are created for each input, so each is disposed inside the inner
				// loop.
				document.dispose();
			}
		}

		Path text = Files.writeString(dir.resolve("a.txt"), "no image");
		// A text file matches no image format, so the load throws with FILE_FORMAT instead of
		// returning a document.
		assertEquals(RasterExceptionCode.FILE_FORMAT, assertThrows(RasterException.class, () -> DocumentFactory.loadFromFile(text.toString(), null)).getCode());

		String secret = pdf("secret.pdf", 72, "secret");
		LEADDocument locked = DocumentFactory.loadFromFile(secret, null);
		// Without a password the encrypted PDF still loads, but it stays undecrypted and has no
		// pages; a wrong password throws instead.
		assertTrue(locked.isEncrypted() && !locked.isDecrypted());
		assertEquals(0, locked.getPages().size());
		assertEquals(RasterExceptionCode.PDF_INVALID_PASSWORD, assertThrows(RasterException.class, () -> DocumentFactory.loadFromFile(secret, password("wrong"))).getCode());
		LEADDocument opened = DocumentFactory.loadFromFile(secret, password("secret"));
		assertTrue(opened.isDecrypted());
		assertEquals(2, opened.getPages().size());
		assertEquals(150, opened.getPages().get(0).getImage().getXResolution());
		// A PDF's pages all take the first page's size unless the caller says they may differ.
		assertPages(opened, 150, 1440, 720, 1440, 720);
		LoadDocumentOptions sizes = password("secret");
		sizes.setMayHaveDifferentPageSizes(true);
		// With different sizes allowed, the 72x72-point second page keeps its own 720x720.
		assertPages(DocumentFactory.loadFromFile(secret, sizes), 150, 1440, 720, 720, 720);

		// The probe after the password looks at the first page that is loaded.
		LEADDocument secondPage = new RasterDocument();
		// Loads only page 2 through the internal begin and end calls, which share this load data
		// and run in that order; the test expects begin to return true.
		DocumentFactory.InternalLoadData loadData = new DocumentFactory.InternalLoadData();
		loadData.document = secondPage;
		loadData.options = password("secret");
		loadData.streamWrapper = new StreamWrapper(null, secret, null);
		loadData.firstPageNumber = 2;
		loadData.lastPageNumber = 2;
		assertTrue(secondPage.internalBeginLoad(loadData));
		secondPage.internalEndLoad(loadData);
		// Only page 2 is loaded and probed, so the single page takes its 720x720 size rather than
		// the first page's 1440x720.
		assertPages(secondPage, 150, 720, 720);
	}

	@Test
	void pagesGiveTheirImageSvgAndThumbnail() throws Exception
	{
		LEADDocument document = DocumentFactory.loadFromFile(pdf("a.pdf", 144, null), null);
		DocumentPage page = document.getPages().get(0);
		// At 72 dpi the 2x1-inch page renders at 144x72 pixels.
		RasterImage image = page.getImage(72);
		assertEquals(144, image.getImageWidth());
		assertEquals(72, image.getImageHeight());
		page.applyImageViewPerspective(image, true);
		// Pixel (5,5) is in the top-left corner, away from the text line, so it stays white after
		// the view perspective is applied.
		assertEquals(Color.WHITE.getRGB(), image.internalGetBitmap().getRGB(5, 5));

		SvgDocument svg = page.getSvg(null);
		page.applySvgViewPerspective(svg, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		svg.saveToStream(out, new SvgSaveOptions());
		// The PDF's text is kept as text in the SVG, so the serialized markup contains the word.
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("Hello"));

		RasterImage thumbnail = page.getThumbnailImage(LeadSize.create(100, 100));
		assertEquals(100, thumbnail.getImageWidth());
		// A 1440x720 page fitted into 100x100 keeps its 2:1 ratio, giving 100x50.
		assertEquals(50, thumbnail.getImageHeight());

		// A raster page such as the PNG's gives no SVG, so getSvg returns null.
		assertNull(DocumentFactory.loadFromFile(png(), null).getPages().get(0).getSvg(null));
	}

	@Test
	void annotationsComeFromTiffTagsAndAnnotationsFiles() throws Exception
	{
		// Without annotations no container is made, so the locked licence is never asked.
		LEADDocument plain = DocumentFactory.loadFromFile(tiff("plain.tif", null), null);
		assertNull(plain.getPages().get(1).getAnnotations(false));

		ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
		try
		{
			AnnContainer container = new AnnContainer();
			AnnRedactionObject redaction = new AnnRedactionObject();
			// 72x54 in 1/720 inch covers the top-left quarter of the 144x108 PNG page, which is
			// 20x15 pixels at 200 dpi.
			redaction.setRect(LeadRectD.create(0, 0, 72, 54));
			container.getChildren().add(redaction);
			// Saves the container as page 1 of a new annotations XML, with no existing XML to
			// merge into.
			String xml = new AnnCodecs().save(container, AnnFormat.ANNOTATIONS, null, 1);

			// The XML goes in as a BYTE tag on the second page only. The loader then returns that
			// page's container with its one redaction, and null for the first page.
			RasterTagMetadata tag = new RasterTagMetadata(32932, RasterTagMetadataDataType.BYTE, xml.getBytes(StandardCharsets.UTF_8));
			LEADDocument tagged = DocumentFactory.loadFromFile(tiff("tagged.tif", tag), null);
			assertNull(tagged.getPages().get(0).getAnnotations(false));
			assertEquals(1, tagged.getPages().get(1).getAnnotations(false).getChildren().size());

			Path annotations = Files.writeString(dir.resolve("a.xml"), xml);
			LoadDocumentOptions options = new LoadDocumentOptions();
			// The annotations URI links the XML file to the loaded document, so the PNG's page 1
			// gets the redaction from it.
			options.setAnnotationsUri(annotations.toUri());
			LEADDocument document = DocumentFactory.loadFromFile(png(), options);
			DocumentPage page = document.getPages().get(0);
			assertTrue(page.getAnnotations(false).getChildren().get(0) instanceof AnnRedactionObject);

			// Saved with an annotations file, a document writes each page's container into it.
			Files.writeString(annotations, new AnnCodecs().save(container, AnnFormat.ANNOTATIONS, xml, 3));
			String saved = dir.resolve("saved.xml").toString();
			DocumentFactory.loadFromFile(tiff("annotated.tif", null), options).saveToFile(dir.resolve("saved.tif").toString(), saved, null);
			// The annotations file was first rewritten with the container merged in as page 3. The
			// TIFF therefore loads containers for pages 1 and 3, and the saved XML lists exactly
			// those two.
			assertArrayEquals(new int[] { 1, 3 }, new AnnCodecs().getInfo(Files.readString(Path.of(saved))).getPages());

			// Applied redactions stand as transient objects and are painted over the page's image.
			document.getAnnotations().getRedactionOptions().getConvertOptions().setMode(DocumentRedactionMode.APPLY);
			assertTrue(page.internalGetAnnotations(false, ApplyRedactionType.CONVERSION).getChildren().get(0) instanceof AnnTransientObject);
			RasterImage image = page.getImage();
			page.internalApplyImageRedaction(image, ApplyRedactionType.CONVERSION);
			// The 20x15-pixel redaction is painted black: (19,14) is its last inside pixel, while
			// (21,16) lies outside and stays white.
			assertEquals(Color.BLACK.getRGB(), image.internalGetBitmap().getRGB(19, 14));
			assertEquals(Color.WHITE.getRGB(), image.internalGetBitmap().getRGB(21, 16));
		}
		finally
		{
			ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
		}
	}

	@Test
	void savesToMultiPageTiffAndToFirstPagePng()
	{
		LEADDocument document = DocumentFactory.loadFromFile(tiff("a.tif", null), null);
		String tif = dir.resolve("saved.tif").toString();
		// With null options the document is saved in its own TIFF format, and all three pages come
		// back with their sizes.
		document.saveToFile(tif, null, null);
		assertPages(DocumentFactory.loadFromFile(tif, null), 200, 144, 108, 72, 36, 216, 72);

		SaveDocumentOptions options = new SaveDocumentOptions();
		options.setFormat(RasterImageFormat.PNG);
		String png = dir.resolve("saved.png").toString();
		document.saveToFile(png, null, options);
		LEADDocument saved = DocumentFactory.loadFromFile(png, null);
		assertEquals(RasterImageFormat.PNG, saved.getFormat());
		// PNG holds one page, so only the first 144x108 page is written.
		assertPages(saved, 200, 144, 108);
	}

	private FileCache cache()
	{
		FileCache cache = new FileCache();
		// The cache directory sits under the temporary directory, so the upload test can check
		// that an aborted document leaves no folder there.
		cache.setCacheDirectory(dir.resolve("cache").toString());
		return cache;
	}

	private static LEADDocument loadFromCache(FileCache cache, String documentId)
	{
		LoadFromCacheOptions options = new LoadFromCacheOptions();
		options.setCache(cache);
		options.setDocumentId(documentId);
		return DocumentFactory.loadFromCache(options);
	}

	@Test
	void savesToACacheAndLoadsBack()
	{
		FileCache cache = cache();
		LEADDocument document = DocumentFactory.loadFromFile(tiff("a.tif", null), null);
		// The document's own id is the key that loadFromCache uses below to read it back.
		document.saveToCache(cache, null);

		LEADDocument loaded = loadFromCache(cache, document.getDocumentId());
		assertEquals("image/tiff", loaded.getMimeType());
		assertPages(loaded, 200, 144, 108, 72, 36, 216, 72);
		assertEquals(60, loaded.getPages().get(2).getImage().getImageWidth());
		// After a cache load, the optimized load data is the only cache key the document lists.
		assertEquals(Set.of("optimized_load_data"), loaded.internalGetPossibleCacheKeys());
	}

	@Test
	void uploadsInChunksAndAbortsLeavingNothing() throws Exception
	{
		FileCache cache = cache();
		byte[] data = Files.readAllBytes(Path.of(tiff("a.tif", null)));
		UploadDocumentOptions options = new UploadDocumentOptions();
		options.setCache(cache);
		options.setDocumentId("uploaded");
		URI uri = DocumentFactory.beginUpload(options);
		// The two chunks are given as offset and length: the first 100 bytes, then the rest from
		// offset 100. Together they cover the file exactly once.
		DocumentFactory.uploadDocument(cache, uri, data, 0, 100);
		DocumentFactory.uploadDocument(cache, uri, data, 100, data.length - 100);
		// The document is loaded only after endUpload, and it keeps the id given to beginUpload.
		DocumentFactory.endUpload(cache, uri);
		LEADDocument uploaded = loadFromCache(cache, "uploaded");
		assertEquals("uploaded", uploaded.getDocumentId());
		assertPages(uploaded, 200, 144, 108, 72, 36, 216, 72);

		options.setDocumentId("aborted");
		uri = DocumentFactory.beginUpload(options);
		DocumentFactory.uploadDocument(cache, uri, data, 0, 100);
		// Aborting drops the partial upload: no document and no folder named by the id remain in
		// the cache directory.
		DocumentFactory.abortUploadDocument(cache, uri);
		assertNull(loadFromCache(cache, "aborted"));
		assertFalse(Files.exists(dir.resolve("cache").resolve("aborted")));
	}
}
