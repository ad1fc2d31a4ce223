package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTOPTIONS;
import zenvitec.DOCWRTSVGOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Contains document options that can be used when saving a document to
 * Scalable Vector Graphics (SVG).
 * </p>
 * <p>
 * <b>More information:</b>
 * </p>
 * <p>
 * {@link DocumentOptions}
 * </p>
 */
public class SvgDocumentOptions extends DocumentOptions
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
		return DocumentFormat.SVG;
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
		// Only the general options are copied, because this class keeps no SVG-specific state of
		// its own.
		SvgDocumentOptions options = new SvgDocumentOptions();

		super.copyGeneralTo(options);

		return options;
	}

	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags)
	{
		DOCWRTSVGOPTIONS pSvgOptions = new DOCWRTSVGOPTIONS();

		// The base class fills the shared header and is passed the size of the whole SVG
		// structure.
		super.fillUnmanaged(pSvgOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTSVGOPTIONS);

		// The reserved pointer is always set to zero; nothing else in the SVG structure is set.
		pSvgOptions.setPReserved(0L);

		return pSvgOptions;
	}

	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
	{
		// Returns null for null or for any structure type other than the SVG one, so a mismatched
		// object is ignored rather than cast.
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTSVGOPTIONS)
		{
			DOCWRTSVGOPTIONS pSvgOptions = (DOCWRTSVGOPTIONS)docWriterOptions;
			return pSvgOptions.getOptions();
		}
		return null;
	}

	@Override
	public void internalFreeUnmanaged(Object options)
	{
		if (options != null && options instanceof DOCWRTSVGOPTIONS)
		{
			DOCWRTSVGOPTIONS pSvgOptions = (DOCWRTSVGOPTIONS)options;
			// Releases the structure made by internalToUnmanagedObj; objects of other types are
			// left alone.
			pSvgOptions.delete();
		}
	}

	@Override
	void writeXml(Document document, Element valuesElement)
	{

	}

	@Override
	void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values)
	{

	}
}
