/*
 * The work of the document-writer engine's stand-in (see zenvitecJNIStub); not part of the library.
 * A document is started for a file and a format, pages are added or inserted, and on finish the
 * file is written from the pages (DocFormats). LTD is the engine's own page store; a convert reads
 * one and writes any other format. The document builder reads a DOCX and writes RTF, TEXT or DOCX.
 */
package zenvitec;

import static ltkrn.ltkrnJNIStub.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import belvira.L_ERROR;
import belvira.RasterExceptionCode;
import belvira.codecs.RasterCodecs;

final class DocWriterEngine {
	static final int SUCCESS = L_ERROR.SUCCESS.getValue();
	static final int INV_PARAMETER = L_ERROR.ERROR_INV_PARAMETER.getValue();
	static final int FAILURE = RasterExceptionCode.FAILURE.getValue();
	static final int FILE_FORMAT = RasterExceptionCode.FILE_FORMAT.getValue();
	static final int NOT_SUPPORTED = RasterExceptionCode.FEATURE_NOT_SUPPORTED.getValue();

	/** Text at its place on the page: inches from the top left; size in points. */
	static final class Text {
		String text;
		double x, y, width, height, size;
	}

	/** A page: its size in inches, an image covering it (or none; once drawn on, its own copy) and its text. */
	static final class Page {
		double width, height;
		int number;
		BufferedImage image;
		boolean drawnOn;
		List<Text> texts = new ArrayList<>();
	}

	private static final class Doc {
		String file;
		String format;
		long options;
		long callback;
		String[] fonts;
		final List<Page> pages = new ArrayList<>();
		Page current;
	}

	private static final Map<Long, Doc> docs = new ConcurrentHashMap<>();
	private static final Map<Long, String> builders = new ConcurrentHashMap<>();
	private static final AtomicLong nextHandle = new AtomicLong(0x5000000);

	static String formatName(int format) {
		return DOCWRTFORMAT.swigToEnum(format).toString().substring("DOCUMENTFORMAT_".length());
	}

	/** A copy of the format's options struct that holds the given general options. */
	private static long copyOptions(long pOptions) {
		if (pOptions == 0)
			return 0;
		long struct = parentOf(pOptions) != 0 ? parentOf(pOptions) : pOptions;
		long copy = alloc(typeOf(struct));
		ltkrn.ltkrnJNIStub.copy(struct, copy);
		return copy;
	}

	static int init(long[] handle, String file, int format, long pOptions, long callback) {
		if (handle == null || file == null)
			return INV_PARAMETER;
		Doc doc = new Doc();
		doc.file = file;
		doc.format = formatName(format);
		doc.callback = callback;
		if (!DocFormats.isWritable(doc.format))
			return NOT_SUPPORTED;
		doc.options = copyOptions(pOptions);
		handle[0] = nextHandle.addAndGet(16);
		docs.put(handle[0], doc);
		return SUCCESS;
	}

	static int setCallback(long handle, long callback) {
		Doc doc = docs.get(handle);
		if (doc == null)
			return INV_PARAMETER;
		doc.callback = callback;
		return SUCCESS;
	}

	static int setFonts(long handle, String[] fonts, int count) {
		Doc doc = docs.get(handle);
		if (doc == null || fonts == null || count > fonts.length)
			return INV_PARAMETER;
		doc.fonts = java.util.Arrays.copyOf(fonts, count);
		return SUCCESS;
	}

	/**
	 * Adds a page (pageNumber 0) or inserts it at the 1-based pageNumber: before the pages added or
	 * inserted at that number or a later one, so pages inserted in any order (the converter's
	 * threads) stand in the order of their numbers.
	 */
	static int insertPage(long handle, int type, long pPage, int pageNumber) {
		Doc doc = docs.get(handle);
		if (doc == null || pPage == 0 || pageNumber < 0)
			return INV_PARAMETER;
		int ret = zenvitecJNIStub.progress(doc.callback, 0);
		if (ret != SUCCESS)
			return ret;
		long struct = parentOf(pPage);
		String pageType = DOCWRTPAGETYPE.swigToEnum(type).toString().substring("DOCWRTPAGETYPE_".length());
		if (struct == 0 || !typeOf(struct).equals("DOCWRT" + pageType + "PAGE"))
			return INV_PARAMETER;
		Page page;
		try {
			page = PageSources.page(pageType, struct);
		} catch (UnsupportedOperationException e) {
			return NOT_SUPPORTED;
		}
		if (page == null)
			return INV_PARAMETER;
		ret = zenvitecJNIStub.progress(doc.callback, 100);
		if (ret != SUCCESS)
			return ret;
		int index = doc.pages.size();
		page.number = pageNumber == 0 ? index + 1 : pageNumber;
		while (pageNumber != 0 && index > 0 && doc.pages.get(index - 1).number >= pageNumber)
			index--;
		doc.pages.add(index, page);
		doc.current = page;
		return SUCCESS;
	}

	/** The page that the drawing calls draw on: the one last added or inserted; null for none. */
	static Page currentPage(long handle) {
		Doc doc = docs.get(handle);
		return doc == null ? null : doc.current;
	}

	/** Writes the document; the handle is gone afterwards, also when a callback aborts. */
	static int finish(long handle) {
		Doc doc = docs.remove(handle);
		if (doc == null)
			return INV_PARAMETER;
		try {
			return write(doc.pages, doc.file, doc.format, doc.options, doc.callback);
		} finally {
			if (doc.options != 0)
				free(doc.options);
		}
	}

	private static int write(List<Page> pages, String file, String format, long options, long callback) {
		for (int i = 0; i <= pages.size(); i++) {
			int ret = zenvitecJNIStub.progress(callback, 100 * i / (pages.size() + 1));
			if (ret != SUCCESS)
				return ret;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (format.equals("LTD"))
				writeLtd(pages, out);
			else
				DocFormats.write(pages, format, options, out);
		} catch (IOException e) {
			return FAILURE;
		}
		return zenvitecJNIStub.progress(callback, 100);
	}

	static int convert(String ltdFile, String outFile, int format, long pOptions, long callback) {
		if (ltdFile == null || outFile == null)
			return INV_PARAMETER;
		String name = formatName(format);
		if (!DocFormats.isWritable(name))
			return NOT_SUPPORTED;
		List<Page> pages;
		try {
			pages = readLtd(ltdFile);
		} catch (IOException e) {
			return FILE_FORMAT;
		}
		long options = copyOptions(pOptions);
		try {
			return write(pages, outFile, name, options, callback);
		} finally {
			if (options != 0)
				free(options);
		}
	}

	/** Appends the pages of the source LTD to the destination LTD (made when missing). */
	static int appendLtd(String srcFile, String dstFile) {
		if (srcFile == null || dstFile == null)
			return INV_PARAMETER;
		try {
			List<Page> pages = new File(dstFile).exists() ? readLtd(dstFile) : new ArrayList<>();
			pages.addAll(readLtd(srcFile));
			try (FileOutputStream out = new FileOutputStream(dstFile)) {
				writeLtd(pages, out);
			}
			return SUCCESS;
		} catch (IOException e) {
			return FILE_FORMAT;
		}
	}

	// LTD: "LTD1", the page count, and per page its size, its image (PNG) and its text items.

	private static final int LTD_MAGIC = 0x4C544431;

	static void writeLtd(List<Page> pages, java.io.OutputStream stream) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(LTD_MAGIC);
		out.writeInt(pages.size());
		for (Page page : pages) {
			out.writeDouble(page.width);
			out.writeDouble(page.height);
			byte[] png = new byte[0];
			if (page.image != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ImageIO.write(page.image, "png", bytes);
				png = bytes.toByteArray();
			}
			out.writeInt(png.length);
			out.write(png);
			out.writeInt(page.texts.size());
			for (Text t : page.texts) {
				out.writeUTF(t.text);
				for (double v : new double[] { t.x, t.y, t.width, t.height, t.size })
					out.writeDouble(v);
			}
		}
		out.flush();
	}

	static List<Page> readLtd(String file) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			if (in.readInt() != LTD_MAGIC)
				throw new IOException("Not an LTD file");
			int count = in.readInt();
			List<Page> pages = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				Page page = new Page();
				page.width = in.readDouble();
				page.height = in.readDouble();
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				if (png.length > 0)
					page.image = ImageIO.read(new ByteArrayInputStream(png));
				for (int n = in.readInt(); n > 0; n--) {
					Text t = new Text();
					t.text = in.readUTF();
					t.x = in.readDouble(); t.y = in.readDouble(); t.width = in.readDouble();
					t.height = in.readDouble(); t.size = in.readDouble();
					page.texts.add(t);
				}
				pages.add(page);
			}
			return pages;
		}
	}

	// The document builder: reads an editable document (DOCX) and writes it as RTF, TEXT or DOCX.

	static int buildDocument(long[] handle, String srcFile, String dstFile, int format) {
		if (handle == null || srcFile == null || dstFile == null)
			return INV_PARAMETER;
		String name = format == zenvitecJNIStub.c("DOCUMENTBUILDER_RTF") ? "RTF"
			: format == zenvitecJNIStub.c("DOCUMENTBUILDER_TEXT") ? "TXT"
			: format == zenvitecJNIStub.c("DOCUMENTBUILDER_DOCX") ? "DOCX" : null;
		if (name == null)
			return INV_PARAMETER;
		List<Page> pages;
		try (InputStream in = new FileInputStream(srcFile)) {
			pages = readDocx(in);
		} catch (Exception e) {
			return FILE_FORMAT;
		}
		try (FileOutputStream out = new FileOutputStream(dstFile)) {
			DocFormats.write(pages, name, 0, out);
		} catch (IOException e) {
			return FAILURE;
		}
		handle[0] = nextHandle.addAndGet(16);
		builders.put(handle[0], dstFile);
		return SUCCESS;
	}

	static int destroyBuilder(long handle) {
		return builders.remove(handle) != null ? SUCCESS : INV_PARAMETER;
	}

	/** The paragraphs of a DOCX's body (as the library's codecs read them) as text lines, a page per page break, sized by its section. */
	static List<Page> readDocx(InputStream stream) throws Exception {
		double[] size = new double[2];
		List<Page> pages = new ArrayList<>();
		for (List<String> lines : RasterCodecs.readDocx(stream.readAllBytes(), size)) {
			Page page = new Page();
			page.width = size[0] / 72;
			page.height = size[1] / 72;
			pages.add(page);
			for (String line : lines) {
				Text t = new Text();
				t.text = line;
				t.size = 12;
				t.x = 1;
				t.y = 1 + page.texts.size() * 0.25;
				t.height = t.size / 72;
				t.width = t.text.length() * t.size * 0.5 / 72;
				page.texts.add(t);
			}
		}
		return pages;
	}
}
