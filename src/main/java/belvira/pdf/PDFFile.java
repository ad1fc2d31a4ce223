package belvira.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

import belvira.ILeadStream;
import belvira.LeadDynamicStream;
import belvira.LeadFileStream;
import belvira.LeadSeekOrigin;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterExceptionCode;

/**
 * Changes a PDF file: page rotation and deletion, annotations, and, on a file or a stream,
 * redaction, form filling, images, rewriting, and an editable document carried inside.
 * Additions (rotation, deletion, annotations, form values, images, the carried document) are
 * saved as an incremental update, which keeps an encrypted PDF's encryption and the earlier
 * revisions that signatures cover; redaction and rewriting save the whole PDF anew, so no
 * earlier revision keeps the removed text.
 */
public class PDFFile
{
	/** The name under which an editable document is carried in the PDF's embedded files. */
	private static final String EDITABLE_DOCUMENT = "EditableDocument";

	private final String _fileName;
	private final String _password;

	public PDFFile(String fileName, String password)
	{
		_fileName = fileName;
		_password = password;
	}

	/**
	 * Adds angles[i] degrees to the rotation of page firstPage + i (the last angle for the pages
	 * past the array's end), and saves to outputFileName, or to this file when it is null.
	 */
	public void rotatepages(int[] angles, int firstPage, int lastPage, String outputFileName)
	{
		edit(outputFileName, document -> {
			for (int pageNumber = firstPage; pageNumber <= lastPage; pageNumber++)
			{
				PDPage page = document.getPage(pageNumber - 1);
				// floorMod keeps the result in 0..359 for negative angles too, e.g. 90 + -180
				// gives 270. angles must hold at least one entry.
				page.setRotation(Math.floorMod(page.getRotation() + angles[Math.min(pageNumber - firstPage, angles.length - 1)], 360));
			}
		});
	}

	/**
	 * Removes the annotations of every page but the form fields' widgets and the links.
	 */
	public void clearAnnotations(String outputFileName)
	{
		edit(outputFileName, document -> {
			for (PDPage page : document.getPages())
			{
				List<PDAnnotation> annotations = page.getAnnotations();
				// Form widgets and links stay, so form fields and links keep working after the
				// clear.
				annotations.removeIf(annotation -> !(annotation instanceof PDAnnotationWidget) && !(annotation instanceof PDAnnotationLink));
				page.setAnnotations(annotations);
			}
		});
	}

	public void deletePages(int firstPage, int lastPage, String outputFileName)
	{
		edit(outputFileName, document -> {
			// Removing from the last page back keeps the numbers of the pages still to go valid.
			// For pages 2..3 of 5, index 2 goes first, then index 1.
			for (int pageNumber = lastPage; pageNumber >= firstPage; pageNumber--)
				document.removePage(pageNumber - 1);
		});
	}

	/**
	 * Puts each annotation on its page, with an appearance drawn from its values.
	 */
	public void writeAnnotations(List<PDFAnnotation> annotations, String outputFileName)
	{
		edit(outputFileName, document -> {
			for (PDFAnnotation annotation : annotations)
			{
				COSDictionary dictionary = new COSDictionary();
				dictionary.setItem(COSName.TYPE, COSName.ANNOT);
				dictionary.setName(COSName.SUBTYPE, annotation._subtype);
				if (annotation._points != null)
				{
					// Line takes L, Highlight takes QuadPoints, any other subtype takes Vertices.
					// The points go in unconverted, in PDF page space.
					COSName key = annotation._subtype.equals("Line") ? COSName.L : annotation._subtype.equals("Highlight") ? COSName.QUADPOINTS : COSName.VERTICES;
					COSArray points = new COSArray();
					for (double point : annotation._points)
						points.add(new COSFloat((float)point));
					dictionary.setItem(key, points);
				}
				if (annotation._fillColor != null)
					dictionary.setItem(COSName.IC, toColor(annotation._fillColor).toCOSArray());
				if (annotation._subtype.equals("FreeText"))
				{
					RasterColor color = annotation._strokeColor != null ? annotation._strokeColor : new RasterColor(255, 0, 0, 0);
					// %s prints floats with Float.toString, so the decimal mark is a dot in any
					// locale; a size of 12 gives "12.0". The colour parts are scaled to 0..1.
					dictionary.setString(COSName.DA, String.format("/Helv %s Tf %s %s %s rg", (float)annotation._fontSize, color.r() / 255f, color.g() / 255f, color.b() / 255f));
				}
				PDBorderStyleDictionary border = new PDBorderStyleDictionary();
				border.setWidth((float)annotation._lineWidth);
				dictionary.setItem(COSName.BS, border);

				PDAnnotation pdfAnnotation = PDAnnotation.createAnnotation(dictionary);
				PDFRect bounds = annotation._bounds;
				// Unlike redaction and image areas, annotation bounds are taken as PDF
				// coordinates, not through toPdf: width is right - left, height is top - bottom.
				pdfAnnotation.setRectangle(new PDRectangle((float)bounds.getLeft(), (float)bounds.getBottom(), (float)(bounds.getRight() - bounds.getLeft()), (float)(bounds.getTop() - bounds.getBottom())));
				pdfAnnotation.setContents(annotation._contents);
				// The colour of a FreeText is its background; its text takes that of its appearance.
				RasterColor color = annotation._subtype.equals("FreeText") ? annotation._fillColor : annotation._strokeColor;
				if (color != null)
					pdfAnnotation.setColor(toColor(color));
				pdfAnnotation.setPrinted(true);
				// Runs after the rectangle, contents and colour are set, since the appearance is
				// drawn from them.
				pdfAnnotation.constructAppearances(document);

				PDPage page = document.getPage(annotation._pageNumber - 1);
				List<PDAnnotation> pageAnnotations = page.getAnnotations();
				pageAnnotations.add(pdfAnnotation);
				page.setAnnotations(pageAnnotations);
			}
		});
	}

	/**
	 * Removes the text under each area from its page's content and paints the area black.
	 */
	public static void redact(String fileName, String password, List<PDFRedact> redactions)
	{
		// Read and written at the same path. A full save, not incremental, so no earlier revision
		// keeps the redacted text.
		editFile(fileName, fileName, password, false, document -> redact(document, redactions));
	}

	public static void redact(ILeadStream stream, String password, List<PDFRedact> redactions)
	{
		editStream(stream, password, false, document -> redact(document, redactions));
	}

	/**
	 * Writes the fields' values and states into the PDF's form: a text field's first content, a
	 * button's state, a choice field's selected contents.
	 */
	public static void internalFillFormFields(ILeadStream stream, String password, ArrayList<PDFFormField> formFields)
	{
		editStream(stream, password, true, document -> {
			PDAcroForm form = document.getDocumentCatalog().getAcroForm(null);
			for (PDFFormField formField : formFields)
			{
				// Looked up by the fully qualified name that PDFDocument reads. A name with no
				// field matches no branch and is skipped.
				PDField field = form.getField(formField.getName());
				if (field instanceof PDTextField)
				{
					field.setValue(formField.getContents().isEmpty() ? "" : formField.getContents().get(0));
				}
				else if (field instanceof PDButton)
				{
					String onValue = formField.getContentValues().isEmpty() ? null : formField.getContentValues().get(0);
					// State 1 sets the widget's on value. State 0 turns the field Off only while
					// it holds this widget's on value, so clearing one radio widget leaves
					// another's selection alone. Other states change nothing.
					if (formField.getState() == 1 && onValue != null)
						field.setValue(onValue);
					else if (formField.getState() == 0 && ((PDButton)field).getValue().equals(onValue))
						field.setValue(COSName.Off.getName());
				}
				else if (field instanceof PDChoice)
				{
					// The form holds the export values of the options that are shown selected.
					List<String> values = new ArrayList<String>();
					for (String selected : formField.getSelectedContents())
					{
						int index = formField.getContents().indexOf(selected);
						// The reverse of the reading in PDFDocument: display text goes back to its
						// export value, and unknown text is kept as it is.
						values.add(index >= 0 && index < formField.getContentValues().size() ? formField.getContentValues().get(index) : selected);
					}
					if (((PDChoice)field).isMultiSelect())
						((PDChoice)field).setValue(values);
					else
						field.setValue(values.isEmpty() ? "" : values.get(0));
				}
			}
		});
	}

	/**
	 * Draws each image in each of its areas.
	 */
	public static void internalAddImages(ILeadStream stream, String password, ArrayList<PDFImageData> images)
	{
		editStream(stream, password, true, document -> {
			for (PDFImageData data : images)
			{
				// One image object per PDFImageData, drawn at each of its positions, so the PDF
				// stores its pixels once.
				PDImageXObject image = LosslessFactory.createFromImage(document, data._image.internalGetBitmap());
				for (PDFImagePosition position : data.getImagePosition())
				{
					PDPage page = document.getPage(position._pageNumber - 1);
					PDRectangle area = toPdf(page, position._bounds);
					// Appended, compressed, and with the graphics state reset, so the page's own
					// leftover transform cannot move or scale the image.
					try (PDPageContentStream content = new PDPageContentStream(document, page, AppendMode.APPEND, true, true))
					{
						content.drawImage(image, area.getLowerLeftX(), area.getLowerLeftY(), area.getWidth(), area.getHeight());
					}
				}
			}
		});
	}

	/**
	 * Rewrites the PDF whole. PDFBox writes no linearized PDF, so this is the plainest rewrite that
	 * keeps the document.
	 */
	public static void internalLinearize(ILeadStream stream, String password)
	{
		editStream(stream, password, false, document -> {});
	}

	public static void internalLinearize(String fileName, String password)
	{
		editFile(fileName, fileName, password, false, document -> {});
	}

	/**
	 * Carries the editable document that documentStream holds inside the PDF that pdfStream holds,
	 * as an embedded file.
	 */
	public static void internalEmbedInLEADPDF(ILeadStream documentStream, ILeadStream pdfStream)
	{
		byte[] editable = readAll(documentStream);
		// Opened without a password, as "" (see load).
		editStream(pdfStream, null, true, document -> {
			PDComplexFileSpecification specification = new PDComplexFileSpecification();
			specification.setFile(EDITABLE_DOCUMENT);
			specification.setEmbeddedFile(new PDEmbeddedFile(document, new ByteArrayInputStream(editable)));

			PDDocumentCatalog catalog = document.getDocumentCatalog();
			PDDocumentNameDictionary names = catalog.getNames() != null ? catalog.getNames() : new PDDocumentNameDictionary(catalog);
			PDEmbeddedFilesNameTreeNode files = names.getEmbeddedFiles() != null ? names.getEmbeddedFiles() : new PDEmbeddedFilesNameTreeNode();
			// Copying the existing entries keeps the other embedded files; only an earlier
			// EditableDocument is replaced.
			Map<String, PDComplexFileSpecification> map = files.getNames() != null ? new HashMap<String, PDComplexFileSpecification>(files.getNames()) : new HashMap<String, PDComplexFileSpecification>();
			map.put(EDITABLE_DOCUMENT, specification);
			files.setNames(map);
			names.setEmbeddedFiles(files);
			catalog.setNames(names);
		});
	}

	/**
	 * Writes the editable document that the PDF in pdfStream carries into documentStream; false
	 * when it carries none.
	 */
	public static boolean internalExtractFromLEADPDF(ILeadStream pdfStream, ILeadStream documentStream)
	{
		try (PDDocument document = load(readAll(pdfStream), null))
		{
			PDDocumentNameDictionary names = document.getDocumentCatalog().getNames();
			PDEmbeddedFilesNameTreeNode files = names != null ? names.getEmbeddedFiles() : null;
			Map<String, PDComplexFileSpecification> map = files != null ? files.getNames() : null;
			PDComplexFileSpecification specification = map != null ? map.get(EDITABLE_DOCUMENT) : null;
			if (specification == null || specification.getEmbeddedFile() == null)
				return false;
			byte[] data = specification.getEmbeddedFile().toByteArray();
			// Written at documentStream's current position.
			documentStream.write(data, data.length);
			return true;
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	// Load and save

	private interface Edit
	{
		void run(PDDocument document) throws IOException;
	}

	private void edit(String outputFileName, Edit edit)
	{
		editFile(_fileName, outputFileName != null ? outputFileName : _fileName, _password, true, edit);
	}

	private static void editFile(String fileName, String outputFileName, String password, boolean incremental, Edit edit)
	{
		try
		{
			// The whole input is read before anything is written, so fileName and outputFileName
			// may be the same path.
			byte[] data = edit(Files.readAllBytes(Paths.get(fileName)), password, incremental, edit);
			Files.write(Paths.get(outputFileName), data);
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	private static void editStream(ILeadStream stream, String password, boolean incremental, Edit edit)
	{
		byte[] data = edit(readAll(stream), password, incremental, edit);
		try
		{
			if (stream instanceof LeadFileStream)
			{
				// A file stream is closed, and its file is then rewritten by name.
				stream.close();
				Files.write(Paths.get(stream.getFileName()), data);
				return;
			}
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
		stream.seek(LeadSeekOrigin.BEGIN, 0);
		stream.write(data, data.length);
		// Truncating drops the old tail when the new PDF is shorter than the old one.
		if (stream instanceof LeadDynamicStream)
			((LeadDynamicStream)stream).truncate(data.length);
		// Left at its start, as a file stream is once rewritten.
		stream.seek(LeadSeekOrigin.BEGIN, 0);
	}

	private static byte[] edit(byte[] data, String password, boolean incremental, Edit edit)
	{
		try (PDDocument document = load(data, password))
		{
			edit.run(document);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (incremental)
				document.saveIncremental(output);
			else
			{
				// A full save would otherwise give no means to reopen the file with the same
				// password, so the encryption is set up again.
				if (document.isEncrypted())
					protect(document, data, password);
				document.save(output);
			}
			return output.toByteArray();
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	/**
	 * A whole file written again is encrypted again, with the key length and permissions it had:
	 * the password that opened it opens it, as its owner password and, unless the file opens
	 * without a password, as its user password too. Its other password, not given here, is not kept.
	 */
	private static void protect(PDDocument document, byte[] data, String password) throws IOException
	{
		String owner = password != null ? password : "";
		String user = owner;
		// If the file opens with the empty password, it needs no user password, and user stays "".
		try (PDDocument open = Loader.loadPDF(data, ""))
		{
			user = "";
		}
		catch (InvalidPasswordException ex)
		{
			// It needs one to open: the password given.
		}
		// The permissions and key length are copied from the loaded encryption.
		StandardProtectionPolicy policy = new StandardProtectionPolicy(owner, user, new AccessPermission(document.getEncryption().getPermissions()));
		policy.setEncryptionKeyLength(document.getEncryption().getLength());
		document.protect(policy);
	}

	static PDDocument load(byte[] data, String password) throws IOException
	{
		try
		{
			// A null password is tried as the empty one.
			return Loader.loadPDF(data, password != null ? password : "");
		}
		catch (InvalidPasswordException ex)
		{
			// A wrong password gets its own error code; other load failures reach callers as
			// IOException.
			throw new RasterException(ex.getMessage(), RasterExceptionCode.PDF_INVALID_PASSWORD);
		}
	}

	/** All the bytes of the stream, from its start. */
	static byte[] readAll(ILeadStream stream)
	{
		// A stream that cannot seek is read from where it stands.
		if (stream.canSeek())
			stream.seek(LeadSeekOrigin.BEGIN, 0);
		try
		{
			return stream.toInputStream().readAllBytes();
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	// Coordinates: a PDFRect of a page area is measured from the top-left corner of the page's
	// crop box.

	static PDFRect toPage(PDPage page, PDRectangle rect)
	{
		PDRectangle box = page.getCropBox();
		// With crop box (0,0)-(612,792), a rectangle (100,700)-(200,750) gives left 100, top 42,
		// right 200, bottom 92.
		return new PDFRect(rect.getLowerLeftX() - box.getLowerLeftX(), box.getUpperRightY() - rect.getUpperRightY(), rect.getUpperRightX() - box.getLowerLeftX(), box.getUpperRightY() - rect.getLowerLeftY());
	}

	private static PDRectangle toPdf(PDPage page, PDFRect rect)
	{
		PDRectangle box = page.getCropBox();
		// Edges may come in either order. Left 100, top 42, right 200, bottom 92 on that crop box
		// gives x 100, y 700, width 100, height 50.
		return new PDRectangle((float)(box.getLowerLeftX() + Math.min(rect.getLeft(), rect.getRight())), (float)(box.getUpperRightY() - Math.max(rect.getTop(), rect.getBottom())), (float)Math.abs(rect.getRight() - rect.getLeft()), (float)Math.abs(rect.getBottom() - rect.getTop()));
	}

	private static PDColor toColor(RasterColor color)
	{
		return new PDColor(new float[] { color.r() / 255f, color.g() / 255f, color.b() / 255f }, PDDeviceRGB.INSTANCE);
	}

	// Redaction

	private static void redact(PDDocument document, List<PDFRedact> redactions) throws IOException
	{
		// Grouped by page, so each page is searched and rewritten once, whatever the order of the
		// redactions.
		Map<Integer, List<PDFRect>> areas = new HashMap<Integer, List<PDFRect>>();
		for (PDFRedact redaction : redactions)
			areas.computeIfAbsent(redaction._pageNumber, pageNumber -> new ArrayList<PDFRect>()).add(redaction._bounds);

		for (Map.Entry<Integer, List<PDFRect>> entry : areas.entrySet())
		{
			PDPage page = document.getPage(entry.getKey() - 1);
			GlyphFinder finder = new GlyphFinder(entry.getValue());
			// The stripper pages are 1-based too, so only the page being redacted is searched.
			finder.setStartPage(entry.getKey());
			finder.setEndPage(entry.getKey());
			finder.getText(document);

			// The content is rewritten only when a glyph falls in an area; the black boxes below
			// are painted in any case.
			if (!finder._operators.isEmpty())
			{
				// The operators are those the engine drew, in the order of the page's content.
				List<Object> tokens = new ArrayList<Object>();
				List<Object> operands = new ArrayList<Object>();
				// Counts the parsed operators from -1, as GlyphFinder counts the ones it runs, so
				// both give index n to the same operator.
				int index = -1;
				for (Object token : new PDFStreamParser(page).parse())
				{
					if (!(token instanceof Operator))
					{
						operands.add(token);
						continue;
					}
					TextOperator text = finder._operators.get(++index);
					// An operator with no glyph in an area goes back unchanged, with its operands.
					if (text == null)
					{
						tokens.addAll(operands);
						tokens.add(token);
					}
					else
					{
						tokens.addAll(text.rewrite(((Operator)token).getName(), operands));
					}
					operands.clear();
				}
				// The new stream replaces all of the page's content streams.
				PDStream content = new PDStream(document);
				try (OutputStream output = content.createOutputStream(COSName.FLATE_DECODE))
				{
					new ContentStreamWriter(output).writeTokens(tokens);
				}
				page.setContents(content);
			}

			// The graphics state is reset, so the fill lands at the area's place whatever
			// transform the page left open.
			try (PDPageContentStream content = new PDPageContentStream(document, page, AppendMode.APPEND, true, true))
			{
				content.setNonStrokingColor(0f, 0f, 0f);
				for (PDFRect area : entry.getValue())
				{
					PDRectangle rect = toPdf(page, area);
					content.addRect(rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getWidth(), rect.getHeight());
				}
				// One fill covers all the page's rectangles.
				content.fill();
			}
		}
	}

	/**
	 * The glyphs that one text operator of a page's content draws: which fall in a redaction
	 * area, and how far each moves the text on, in thousandths of the font size.
	 */
	private static class TextOperator
	{
		PDFont _font;
		final BitSet _removed = new BitSet();
		/**
		 * Indexed by the glyph's place in the operator, as _removed is.
		 */
		final List<Float> _advances = new ArrayList<Float>();

		/**
		 * The operator as a TJ whose strings lack the removed glyphs, each replaced by its advance,
		 * so the glyphs left stay where they were. ' and " keep their line move and spacing.
		 */
		List<Object> rewrite(String name, List<Object> operands) throws IOException
		{
			List<Object> tokens = new ArrayList<Object>();
			// " takes aw ac string. Setting Tw and Tc first, then T*, does what " did before the
			// string is shown.
			if (name.equals("\""))
			{
				tokens.add(operands.get(0));
				tokens.add(Operator.getOperator("Tw"));
				tokens.add(operands.get(1));
				tokens.add(Operator.getOperator("Tc"));
			}
			if (!name.equals("Tj") && !name.equals("TJ"))
				tokens.add(Operator.getOperator("T*"));

			COSBase last = (COSBase)operands.get(operands.size() - 1);
			// A single string is wrapped, so Tj, ' and " go through the same path as TJ.
			COSArray strings = last instanceof COSArray ? (COSArray)last : new COSArray(List.of(last));
			COSArray array = new COSArray();
			int glyph = 0;
			for (COSBase element : strings)
			{
				if (!(element instanceof COSString))
				{
					// TJ numbers are not glyphs and pass through without moving the glyph count.
					array.add(element);
					continue;
				}
				byte[] bytes = ((COSString)element).getBytes();
				ByteArrayInputStream input = new ByteArrayInputStream(bytes);
				ByteArrayOutputStream kept = new ByteArrayOutputStream();
				while (input.available() > 0)
				{
					int start = bytes.length - input.available();
					// readCode takes one code's bytes (one per code for a simple font, one or more
					// for a composite one), so the glyph count keeps step with the showGlyph
					// calls. _font is set, since an operator is stored only once one of its glyphs
					// was seen.
					_font.readCode(input);
					if (_removed.get(glyph))
					{
						// Bytes kept so far go out before the gap, to keep their order.
						if (kept.size() > 0)
							array.add(new COSString(kept.toByteArray()));
						kept.reset();
						// TJ subtracts its numbers in thousandths of the font size. A glyph 0.5
						// wide at size 10 with Tc 1 advances 6, stored as 600; -600 moves the text
						// on by 6.
						array.add(new COSFloat(-_advances.get(glyph)));
					}
					else
					{
						kept.write(bytes, start, bytes.length - input.available() - start);
					}
					glyph++;
				}
				if (kept.size() > 0)
					array.add(new COSString(kept.toByteArray()));
			}
			tokens.add(array);
			tokens.add(Operator.getOperator("TJ"));
			return tokens;
		}
	}

	/**
	 * Draws a page's text as the text stripper does and keeps, by the number of the content's
	 * operator that draws them, the glyphs whose centre falls in an area. The content of forms
	 * that the page draws is left as it is.
	 */
	private static class GlyphFinder extends PDFTextStripper
	{
		private final List<PDFRect> _areas;
		/**
		 * Only operators with a glyph in an area; redact takes a missing entry to mean "leave as
		 * is".
		 */
		final Map<Integer, TextOperator> _operators = new HashMap<Integer, TextOperator>();
		private int _formDepth;
		private int _operatorDepth;
		/**
		 * Starts at -1, so the first counted operator is 0.
		 */
		private int _operatorIndex = -1;
		private TextOperator _current;

		GlyphFinder(List<PDFRect> areas)
		{
			_areas = areas;
		}

		/**
		 * Counts the operators of the page's content only, not those that an operator runs in turn
		 * (T* runs Td, ' runs T* and Tj) or that a form holds.
		 */
		@Override
		protected void processOperator(Operator operator, List<COSBase> operands) throws IOException
		{
			boolean counted = _formDepth == 0 && _operatorDepth == 0;
			if (counted)
			{
				_operatorIndex++;
				_current = new TextOperator();
			}
			_operatorDepth++;
			try
			{
				super.processOperator(operator, operands);
			}
			finally
			{
				_operatorDepth--;
			}
			// Operators with no glyph in an area are not stored.
			if (counted && !_current._removed.isEmpty())
				_operators.put(_operatorIndex, _current);
		}

		@Override
		public void showForm(PDFormXObject form) throws IOException
		{
			_formDepth++;
			try
			{
				super.showForm(form);
			}
			finally
			{
				_formDepth--;
			}
		}

		@Override
		protected void showGlyph(Matrix textRenderingMatrix, PDFont font, int code, Vector displacement) throws IOException
		{
			// Glyphs inside forms are not recorded, as form content is never rewritten.
			if (_formDepth == 0)
			{
				PDTextState state = getGraphicsState().getTextState();
				float fontSize = state.getFontSize();
				// Word spacing applies only to single-byte code 32, so not in a Type 0 font.
				// Horizontal scaling is left out, since TJ numbers are scaled by it as well.
				float advance = displacement.getX() * fontSize + state.getCharacterSpacing() + (code == 32 && !(font instanceof PDType0Font) ? state.getWordSpacing() : 0);
				_current._font = font;
				// A zero font size records 0, rather than dividing by zero.
				_current._advances.add(fontSize != 0 ? advance * 1000 / fontSize : 0);
			}
			super.showGlyph(textRenderingMatrix, font, code, displacement);
		}

		@Override
		protected void processTextPosition(TextPosition text)
		{
			if (_formDepth > 0)
				return;
			// The glyph's centre, with y measured from the page's top, as the areas are.
			double x = text.getX() + text.getWidth() / 2;
			double y = text.getY() - text.getHeight() / 2;
			for (PDFRect area : _areas)
			{
				if (x >= Math.min(area.getLeft(), area.getRight()) && x <= Math.max(area.getLeft(), area.getRight()) && y >= Math.min(area.getTop(), area.getBottom()) && y <= Math.max(area.getTop(), area.getBottom()))
					_current._removed.set(_current._advances.size() - 1);
			}
		}
	}
}
