package belvira.document.writer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;

import belvira.ArgumentOutOfRangeException;
import belvira.InvalidOperationException;
import belvira.RasterException;
import belvira.internal.XmlHelper;

import zenvitec.DOCWRTOPTIONS;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides options for the various document formats supported by {@link DocumentWriter}
 *
 */
public abstract class DocumentOptions {
	/**
	 * The {@link DocumentFormat} associated with the {@link DocumentOptions} object.
	 * 
	 * @return The document format for the document
	 */
	public abstract DocumentFormat getFormat();
	
	/**
	 * Returns a duplicate {@link DocumentOptions} object.
	 * 
	 * <p>
	 *  The returned object is a separate instance of the options object with the same settings.
	 * </p>
	 * @return New {@link DocumentOptions} object
	 */
	@Override
	public abstract DocumentOptions clone();
	
	/**
	 * Copies only the settings held by this base class; each subclass clone is expected to copy
	 * its own fields after this. Aspect ratio goes through its setter while the others are
	 * assigned directly, so the range checks in the other setters are skipped.
	 */
	void copyGeneralTo(DocumentOptions options) {
		options._pageRestriction = this._pageRestriction;
		options._emptyPageWidth = this._emptyPageWidth;
		options._emptyPageHeight = this._emptyPageHeight;
		options._emptyPageResolution = this._emptyPageResolution;
		options._documentResolution = this._documentResolution;
		options.setMaintainAspectRatio(this._maintainAspectRatio);
	}
	
	/**
	 * Creates an unmanaged pointer equivalent of the current {@link DocumentOptions} object.
	 * 
	 * <p>
	 *  This method is for internal use only.
	 * </p>
	 * @param structSize Size of the unmanaged structure.
	 * @return {@link Object} object representing the unmanaged pointer.
	 */
	public abstract Object internalToUnmanagedObj(int structSize);
	
	/**
	 * Retrieves the contents of the specified unmanaged structure.
	 * 
	 * <p>
	 *  This method is for internal use only.
	 * </p>
	 * @param handle The unmanaged structure.
	 * @return {@link DOCWRTOPTIONS} found in the unmanaged structure.
	 */	
	public abstract DOCWRTOPTIONS internalGetUnmanagedOptions(Object handle);
	
	/**
	 * Frees the specified unmanaged structure.
	 * 
	 * <p>
	 *  This method is for internal use only.
	 * </p>
	 * @param handle Pointer to an unmanaged structure.
	 */
	public abstract void internalFreeUnmanaged(Object handle);
	
	abstract void writeXml(Document doc, Element valuesElement);
	
	abstract void readXml(Node nav, List<SimpleEntry<String, String>> values);
	
	/**
	 * Returns a fresh options object with built-in defaults for each writable format. XLSX and
	 * USER have no options class here and throw, so callers must filter them out first, as load
	 * does.
	 */
	static DocumentOptions getDefault(DocumentFormat format) {
		switch (format) {
		case LTD:
			return new LtdDocumentOptions();
		case ALTO_XML:
			return new AltoXmlDocumentOptions();
		case SVG:
			return new SvgDocumentOptions();
		case PUB:
			return new PubDocumentOptions();
		case MOB:
			return new MobDocumentOptions();
		case PDF:
			return new PdfDocumentOptions();
		case DOC:
			return new DocDocumentOptions();
		case RTF:
			return new RtfDocumentOptions();
		case HTML:
			return new HtmlDocumentOptions();
		case TEXT:
			return new TextDocumentOptions();
		case EMF:
			return new EmfDocumentOptions();
		case XPS:
			return new XpsDocumentOptions();
		case DOCX:
			return new DocxDocumentOptions();
		case XLS:
			return new XlsDocumentOptions();
		case XLSX:
			throw new IllegalArgumentException("XLSX is not supported in this implementation");
		default:
			throw new IllegalArgumentException("USER is not supported in this implementation");
		}
	}
	
	/**
	 * Confirms the options object is the subclass that matches the format, so an options object of
	 * the wrong type never reaches the writer. XLSX and any other value throw even when options is
	 * of a matching type.
	 */
	static void checkOptions(DocumentFormat format, DocumentOptions options) {
		switch (format) {
		case LTD:
			if (!(options instanceof LtdDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type LtdDocumentOptions");
			break;
		case ALTO_XML:
			if (!(options instanceof AltoXmlDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type AltoXmlDocumentOptions");
			break;
		case SVG:
			if (!(options instanceof SvgDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type SvgDocumentOptions");
			break;
		case PUB:
			if (!(options instanceof PubDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type PubDocumentOptions");
			break;
		case MOB:
			if (!(options instanceof MobDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type MobDocumentOptions");
			break;
		case PDF:
			if (!(options instanceof PdfDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type PdfDocumentOptions");
			break;
		case DOC:
			if (!(options instanceof DocDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type DocDocumentOptions");
			break;
		case RTF:
			if (!(options instanceof RtfDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type RtfDocumentOptions");
			break;
		case HTML:
			if (!(options instanceof HtmlDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type HtmlDocumentOptions");
			break;
		case TEXT:
			if (!(options instanceof TextDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type TextDocumentOptions");
			break;
		case EMF:
			if (!(options instanceof EmfDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type EmfDocumentOptions");
			break;
		case XPS:
			if (!(options instanceof XpsDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type XpsDocumentOptions");
			break;
		case DOCX:
			if (!(options instanceof DocxDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type DocxDocumentOptions");
			break;
		case XLS:
			if (!(options instanceof XlsDocumentOptions))
				throw new IllegalArgumentException("'Options' must be an object of type XlsDocumentOptions");
			break;
		case XLSX:
			throw new IllegalArgumentException("XLSX is not supported in this implementation");
		default:
			throw new IllegalArgumentException("USER is not supported in this implementation");
		}
	}
	
	/**
	 * Copies the common settings into the native structure; uStructSize is written first so the
	 * native side knows which layout it was given. The boolean becomes 1 or 0 because the
	 * structure stores an integer flag.
	 */
	void fillUnmanaged(DOCWRTOPTIONS options, long uStructSize) {
		options.setUStructSize(uStructSize);
		options.setPageRestriction(_pageRestriction.value());
		options.setDEmptyPageWidth(_emptyPageWidth);
		options.setDEmptyPageHeight(_emptyPageHeight);
		options.setNEmptyPageResolution(_emptyPageResolution);
		options.setNDocumentResolution(_documentResolution);
		options.setBMaintainAspectRatio(_maintainAspectRatio ? 1 : 0);
	}

	/**
	 * Exactly one of fileName and stream is expected; a non-null stream wins over fileName. Any
	 * failure, checked or not, is rethrown as a RasterException.
	 */
	private static void doSave(String fileName, OutputStream stream, List<DocumentOptions> options) {
		try {
			Document doc = createXmlDocument(options);
			if (stream != null)
				XmlHelper.write(doc, stream, null);
			else
				XmlHelper.write(doc, fileName, null);
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
	static void save(String fileName, List<DocumentOptions> options) {
		doSave(fileName, null, options);
	}

	static void save(OutputStream stream, List<DocumentOptions> options) {
		doSave(null, stream, options);
	}
	
	/**
	 * fileName takes precedence and stream is read only when fileName is null. The result always
	 * holds one entry per supported format: those read from the file come first in file order,
	 * then defaults for the rest.
	 */
	static List<DocumentOptions> load(String fileName, InputStream stream) {
		List<DocumentOptions> options = new ArrayList<DocumentOptions>();
		Document doc = null;
		if (fileName != null)
			doc = XmlHelper.parseDocument(new File(fileName));
		else
			doc = XmlHelper.parseDocument(stream);

		NodeList formatIter = DocumentWriterHelper.selectNodes(doc, "belvira_document_writer_options/formats/format");
		for (int i = 0; i < formatIter.getLength(); i++) {
			Node formatNav = formatIter.item(i);
			List<SimpleEntry<String, String>> values = DocumentWriterHelper.readValues(formatNav, "values", "value");
			// A format element with no "name" value stays USER and is rejected below as invalid
			// data. If "name" appears more than once, the last one wins.
			DocumentFormat format = DocumentFormat.USER;
			for (SimpleEntry<String, String> value: values) {
				if ("name".equals(value.getKey()))
					format = DocumentFormat.forValue(value.getValue());
			}
			
			if (format == DocumentFormat.USER || format == DocumentFormat.XLSX)
				throw new InvalidOperationException("Invalid XML data");
			
			// General settings are read first and format-specific settings second, each from the
			// same value list, so a subclass can see or override the common keys.
			DocumentOptions docOptions = getDefault(format);
			docOptions.readGeneralXml(formatNav, values);
			docOptions.readXml(formatNav, values);
			options.add(docOptions);
		}
		
		// Add default options for every supported format missing from the file
		for (DocumentFormat format: DocumentFormat.class.getEnumConstants()) {
			// If a format appears twice in the file, both entries are kept, and only formats with
			// no entry at all get a default.
			if (format != DocumentFormat.USER && format != DocumentFormat.XLSX) {
				boolean found = false;
				for (DocumentOptions docOptions : options) {
					if (docOptions.getFormat() == format)
						found = true;
				}
				
				if (!found) {
					DocumentOptions docOptions = getDefault(format);
					options.add(docOptions);
				}
			}
		}
		
		return options;
	}

	/**
	 * Builds belvira_document_writer_options/formats/format/values, the same path load selects.
	 * The "name" value is written first so every format entry identifies its options class.
	 */
	private static Document createXmlDocument(List<DocumentOptions> options) {
		Document document = XmlHelper.newDocument();
		Element rootElement = document.createElement("belvira_document_writer_options");
		document.appendChild(rootElement);

		Element formatsElement = document.createElement("formats");
		for (DocumentOptions docOptions : options) {
			Element formatElement = document.createElement("format");
			formatsElement.appendChild(formatElement);
			Element valuesElement = document.createElement("values");
			valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "name", docOptions.getFormat().getName()));
			docOptions.writeGeneralXml(document, valuesElement);
			docOptions.writeXml(document, valuesElement);
			formatElement.appendChild(valuesElement);
		}
		
		rootElement.appendChild(formatsElement);

		return document;
	}

	/**
	 * Key names here must match readGeneralXml exactly, or saved settings fall back to defaults
	 * when loaded.
	 */
	private void writeGeneralXml(Document document, Element valuesElement) {
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "page_restriction", _pageRestriction.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "empty_page_width", DocumentWriterHelper.stringFromDouble(_emptyPageWidth)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "empty_page_height", DocumentWriterHelper.stringFromDouble(_emptyPageHeight)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "empty_page_resolution", DocumentWriterHelper.stringFromInt32(_emptyPageResolution)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "document_resolution", DocumentWriterHelper.stringFromInt32(_documentResolution)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "maintain_aspect_ratio", DocumentWriterHelper.stringFromBoolean(_maintainAspectRatio)));
	}

	/**
	 * Unknown keys are ignored so that format-specific keys in the same list pass through. Values
	 * read here skip the setter range checks, so a negative size or resolution in the file is
	 * stored as is.
	 */
	private void readGeneralXml(Node nav, List<SimpleEntry<String, String>> values) {
		for (SimpleEntry<String, String> value : values) {
			if ("page_restriction".equals(value.getKey())) {
				_pageRestriction = DocumentPageRestriction.forValue(value.getValue());
			}
			else if ("empty_page_width".equals(value.getKey())) {
				_emptyPageWidth = DocumentWriterHelper.stringToDouble(value.getValue());
			}
			else if ("empty_page_height".equals(value.getKey())) {
				_emptyPageHeight = DocumentWriterHelper.stringToDouble(value.getValue());
			}
			else if ("empty_page_resolution".equals(value.getKey())) {
				_emptyPageResolution = DocumentWriterHelper.stringToInt32(value.getValue());
			}
			else if ("document_resolution".equals(value.getKey())) {
				_documentResolution = DocumentWriterHelper.stringToInt32(value.getValue());
			}
			else if ("maintain_aspect_ratio".equals(value.getKey())) {
				_maintainAspectRatio = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
		}
	}

	/**
	 * Defaults match the getter docs: an 8.5 by 11 empty page, and resolutions of 0, which the
	 * document resolution docs describe as auto-detection.
	 */
	private DocumentPageRestriction _pageRestriction = DocumentPageRestriction.DEFAULT;
	private double _emptyPageWidth = 8.5;
	private double _emptyPageHeight = 11;
	private int _emptyPageResolution = 0;
	private int _documentResolution = 0;
	private boolean _maintainAspectRatio = false;

	/**
	 * Specifies a page restriction.
	 * 
	 * <p>
	 * The following table lists the supported members of this enum.
	 * <table>
	 *   <caption>{@link DocumentPageRestriction}</caption>
	 *   <tr>
	 *     <th>Member</th>
	 *     <th>Description</th>
	 *   </tr>
	 *   <tr>
	 *     <td>Default</td>
	 *     <td>Allows any page type to be in the same document. This can result in over fragmentation of a document. For example, if you mix text and graphic pages together, each page will be a separate section in the document. This can cause bad internal links.  This prevents proper formatting of the document.</td>
	 *   </tr>
	 *   <tr>
	 *     <td>Relaxed</td>
	 *     <td>Allows text pages to stay together in the same document.</td>
	 *   </tr>
	 * </table>
	 * </p>
	 *
	 * @return The page restriction
	 */
	public DocumentPageRestriction getPageRestriction() {
		return _pageRestriction;
	}

	/**
	 * Specifies a page restriction.
	 * 
	 * <p>
	 * The following table lists the supported members of this enum.
	 * <table>
	 *   <caption>{@link DocumentPageRestriction}</caption>
	 *   <tr>
	 *     <th>Member</th>
	 *     <th>Description</th>
	 *   </tr>
	 *   <tr>
	 *     <td>Default</td>
	 *     <td>Allows any page type to be in the same document. This can result in over fragmentation of a document. For example, if you mix text and graphic pages together, each page will be a separate section in the document. This can cause bad internal links.  This prevents proper formatting of the document.</td>
	 *   </tr>
	 *   <tr>
	 *     <td>Relaxed</td>
	 *     <td>Allows text pages to stay together in the same document.</td>
	 *   </tr>
	 * </table>
	 * </p> 
	 *
	 * @param pageRestriction The new page restriction
	 */
	public void setPageRestriction(DocumentPageRestriction pageRestriction) {
		this._pageRestriction = pageRestriction;
	}

	/**
	 * Specifies the width of the empty page.
	 * 
	 * <p>
	 *  A value of <b>8.5</b> is used by default. This value is used only when an empty page is created.
	 * </p>
	 *
	 * @return The width of the empty page
	 */
	public double getEmptyPageWidth() {
		return _emptyPageWidth;
	}

	/**
	 * Specifies the width of the empty page.
	 * 
	 * <p>
	 *  A value of <b>8.5</b> is used by default. This value is used only when an empty page is created.
	 * </p>
	 *
	 * @param width The width of the empty page
	 */
	public void setEmptyPageWidth(double width) {
		// Zero is allowed; only negative sizes are rejected.
		if (width < 0)
			throw new ArgumentOutOfRangeException("Must be a value greater than or equal to zero", Double.toString(width), "EmptyPageWidth");
		this._emptyPageWidth = width;
	}

	/**
	 * Specifies the height of the empty page.
	 * 
	 * <p>
	 *  A value of <b>11</b> is used by default. This value is used only when an empty page is created.
	 * </p>
	 *
	 * @return The height of the empty page
	 */
	public double getEmptyPageHeight() {
		return _emptyPageHeight;
	}

	/**
	 * Specifies the height of the empty page.
	 * 
	 * <p>
	 *  A value of <b>11</b> is used by default. This value is used only when an empty page is created.
	 * </p>
	 *
	 * @param height The height of the empty page
	 */
	public void setEmptyPageHeight(double height) {
		if (height < 0)
			throw new ArgumentOutOfRangeException("Must be a value greater than or equal to zero", Double.toString(height), "EmptyPageHeight");
		this._emptyPageHeight = height;
	}

	/**
	 * Specifies the resolution of the empty page.
	 * 
	 * <p>
	 *  The default value is 0. This value is used only when an empty page is created.
	 * </p>
	 *
	 * @return The resolution of the empty page
	 */
	public int getEmptyPageResolution() {
		return _emptyPageResolution;
	}

	/**
	 * Specifies the resolution of the empty page.
	 * 
	 * <p>
	 *  The default value is 0. This value is used only when an empty page is created.
	 * </p>
	 *
	 * @param resolution The resolution of the empty page
	 */
	public void setEmptyPageResolution(int resolution) {
		if (resolution < 0)
			throw new ArgumentOutOfRangeException("Must be a value greater than or equal to zero", Double.toString(resolution), "EmptyPageResolution");
		this._emptyPageResolution = resolution;
	}

	/**
	 * Specifies the resolution of the document.
	 * 
	 * <p>
	 *  The default is 0 which means auto-detection. This option is used for formats where a pixel count is required
	 * </p>
	 *
	 * @return The resolution of the document
	 */
	public int getDocumentResolution() {
		return _documentResolution;
	}

	/**
	 * Specifies the resolution of the document.
	 * 
	 * <p>
	 *  The default is 0 which means auto-detection. This option is used for formats where a pixel count is required
	 * </p>
	 *
	 * @param resolution The resolution of the document
	 */
	public void setDocumentResolution(int resolution) {
		if (resolution < 0)
			throw new ArgumentOutOfRangeException("Must be a value greater than or equal to zero", Double.toString(resolution), "DocumentResolution");
		this._documentResolution = resolution;
	}

	/**
	 * Specifies whether the aspect ratio should be maintained or recalculated during resolution conversion.
	 *
	 * @return {@code true} if the aspect ratio should be maintained; {@code false} otherwise
	 */
	public boolean getMaintainAspectRatio() {
		return _maintainAspectRatio;
	}

	/**
	 * Specifies whether the aspect ratio should be maintained or recalculated during resolution conversion.
	 *
	 * @param maintainAspectRatio {@code true} to maintain the aspect ratio; {@code false} otherwise
	 */
	public void setMaintainAspectRatio(boolean maintainAspectRatio) {
		this._maintainAspectRatio = maintainAspectRatio;
	}
}
