package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTOPTIONS;
import zenvitec.DOCWRTTXTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Contains document options that can be used when saving a document to Text.
 * </p>
 * <p>
 * <b>More information:</b>
 * </p>
 * <p>
 * {@link DocumentOptions} {@link TextDocumentType}
 * </p>
 */
public class TextDocumentOptions extends DocumentOptions
{

	/**
	 * <b>Description:</b>
	 * </p>
	 * <p>
	 * Gets the document format of the output document.
	 * </p>
	 * 
	 * @return
	 * Document format of the output document.
	 */
	@Override
	public DocumentFormat getFormat()
	{
		return DocumentFormat.TEXT;
	}

	/**
	 * <p>
	 * Clones the document options class.
	 * </p>
	 * 
	 * @return
	 * A clone of the current document options.
	 */
	@Override
	public DocumentOptions clone()
	{
		TextDocumentOptions options = new TextDocumentOptions();

		super.copyGeneralTo(options);

		// Each Text-specific field is copied after the general options; a field added later must
		// also be copied here or clones will lose it.
		options._documentType = _documentType;
		options._addPageNumber = _addPageNumber;
		options._addPageBreak = _addPageBreak;
		options._formatted = _formatted;

		return options;
	}

	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags)
	{
		DOCWRTTXTOPTIONS pTxtOptions = new DOCWRTTXTOPTIONS();

		// The base class fills the shared header and is passed the size of the whole Text
		// structure.
		super.fillUnmanaged(pTxtOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTTXTOPTIONS);

		// This throws if the document type was set to null through setDocumentType.
		pTxtOptions.setType(_documentType.value());
		pTxtOptions.setBAddPageBreak(InternalTools.LM_M2UM_BOOL(_addPageBreak));
		pTxtOptions.setBAddPageNumber(InternalTools.LM_M2UM_BOOL(_addPageNumber));
		pTxtOptions.setBFormatted(InternalTools.LM_M2UM_BOOL(_formatted));
		
		// Each matching flag calls setUFlags, which replaces the value instead of OR-ing it in.
		// The last match wins, so the order of these checks decides the result. For example, LEAD
		// together with OPTIMIZE_FONTS gives only DOCWRT_FORCE_OPTIMIZEDFONTS. When no flag
		// matches, uFlags is never set here.
		if((documentWriterFlags & DocumentWriterFlags.LEAD.getValue()) == DocumentWriterFlags.LEAD.getValue()) {
			pTxtOptions.setUFlags(zenvitec_2.DOCWRT_MODE_LEADOCR);
		}
		if((documentWriterFlags & DocumentWriterFlags.OPTIMIZE_FONTS.getValue()) == DocumentWriterFlags.OPTIMIZE_FONTS.getValue()) {
			pTxtOptions.setUFlags(zenvitec_2.DOCWRT_FORCE_OPTIMIZEDFONTS);
		}
		if((documentWriterFlags & DocumentWriterFlags.LEAD_OPTIMIZE_FONTS.getValue()) == DocumentWriterFlags.LEAD_OPTIMIZE_FONTS.getValue()) {
			pTxtOptions.setUFlags(zenvitec_2.DOCWRT_MODE_LEADOCR | zenvitec_2.DOCWRT_FORCE_OPTIMIZEDFONTS);
		}

		return pTxtOptions;
	}

	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
	{
		// Returns null for null or for any structure type other than the Text one.
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTTXTOPTIONS)
		{
			DOCWRTTXTOPTIONS pTxtOptions = (DOCWRTTXTOPTIONS)docWriterOptions;
			return pTxtOptions.getOptions();
		}
		return null;
	}

	@Override
	public void internalFreeUnmanaged(Object options)
	{
		if (options != null && options instanceof DOCWRTTXTOPTIONS)
		{
			DOCWRTTXTOPTIONS pTxtOptions = (DOCWRTTXTOPTIONS)options;
			// Releases the structure made by internalToUnmanagedObj; objects of other types are
			// left alone.
			pTxtOptions.delete();
		}
	}

	@Override
	void writeXml(Document document, Element valuesElement)
	{
		// The document type is written by its name, for example "Ansi", and readXml reads that
		// name back through TextDocumentType.forValue(String).
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "document_type", _documentType.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "add_page_number", DocumentWriterHelper.stringFromBoolean(_addPageNumber)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "add_page_break", DocumentWriterHelper.stringFromBoolean(_addPageBreak)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "formatted", DocumentWriterHelper.stringFromBoolean(_formatted)));
	}

	@Override
	void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values)
	{
		// Keys that are not recognised are skipped, and options that are missing keep their
		// current values. If a key appears more than once, the last entry wins.
		for (AbstractMap.SimpleEntry<String, String> value : values)
		{
			if ("document_type".equals(value.getKey()))
			{
				// A value that is neither a known name nor an integer makes Integer.parseInt throw
				// NumberFormatException.
				_documentType = TextDocumentType.forValue(value.getValue());
			}
			else if ("add_page_number".equals(value.getKey()))
			{
				_addPageNumber = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("add_page_break".equals(value.getKey()))
			{
				_addPageBreak = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("formatted".equals(value.getKey()))
			{
				_formatted = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
		}
	}

	/**
	 * ANSI with every flag off is the default that clone and readXml start from.
	 */
	private TextDocumentType _documentType = TextDocumentType.ANSI;
	private boolean _addPageNumber = false;
	private boolean _addPageBreak = false;
	private boolean _formatted = false;

	/**
	 * <p>
	 * Gets the document type for which text is supported.
	 * </p>
	 * 
	 * @return
	 * Document type for which text is supported.
	 */
	public TextDocumentType getDocumentType()
	{
		return _documentType;
	}

	/**
	 * <p>
	 * Sets the document type for which text is supported.
	 * </p>
	 * 
	 * @param documentType
	 * Document type for which text is supported.
	 */
	public void setDocumentType(TextDocumentType documentType)
	{
		_documentType = documentType;
	}

	/**
	 * <p>
	 * Specifies a value indicating whether page numbers are added as part of the
	 * text document.
	 * </p>
	 * 
	 * @return
	 * <b>true</b> if page numbers are added as part of the text document;
	 * otherwise <b>false</b>.
	 */
	public boolean getAddPageNumber()
	{
		return _addPageNumber;
	}

	/**
	 * <p>
	 * Specifies a value indicating whether page numbers are added as part of the
	 * text document.
	 * </p>
	 * 
	 * @param addPageNumber
	 * <b>true</b> if page numbers are added as part of the text document;
	 * otherwise <b>false</b>.
	 */
	public void setAddPageNumber(boolean addPageNumber)
	{
		_addPageNumber = addPageNumber;
	}

	/**
	 * <p>
	 * Specifies a value indicating whether page breaks are inserted as part of the
	 * text document for documents containing multiple pages.
	 * </p>
	 * 
	 * @return
	 * <b>true</b> if page breaks are inserted as part of the text document for
	 * documents containing multiple pages; otherwise <b>false</b>.
	 */
	public boolean getAddPageBreak()
	{
		return _addPageBreak;
	}

	/**
	 * <p>
	 * Specifies a value indicating whether page breaks are inserted as part of the
	 * text document for documents containing multiple pages.
	 * </p>
	 * 
	 * @param addPageBreak
	 * <b>true</b> if page breaks are inserted as part of the text document for
	 * documents containing multiple pages; otherwise <b>false</b>.
	 */
	public void setAddPageBreak(boolean addPageBreak)
	{
		_addPageBreak = addPageBreak;
	}

	/**
	 * <p>
	 * Specifies a value indicating whether text with multiple paragraphs is
	 * formatted, having blank lines and spaces between paragraphs.
	 * </p>
	 * 
	 * @return
	 * <b>true</b> if text with multiple paragraphs is formatted, having blank lines
	 * and spaces between paragraphs; otherwise <b>false</b>.
	 */
	public boolean getFormatted()
	{
		return _formatted;
	}

	/**
	 * <p>
	 * Specifies a value indicating whether text with multiple paragraphs is
	 * formatted, having blank lines and spaces between paragraphs.
	 * </p>
	 * 
	 * @param formatted
	 * <b>true</b> if text with multiple paragraphs is formatted, having blank lines
	 * and spaces between paragraphs; otherwise <b>false</b>.
	 */
	public void setFormatted(boolean formatted)
	{
		_formatted = formatted;
	}
}
